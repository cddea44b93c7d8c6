package com.fendeto.games.mrtoc.levels;

/**
 * Kung fu master helper, drawn from frames 0-2 of the "other" sheet.
 */
public class HelperKungfu extends Helper
{
	@Override
	protected void initHelper()
	{
		// Uses cells 0 to 2 of the sheet, and the icon reuses the first of them.
		frames = new int[]{0,1,2};
		frameAsIcon = 0;
	}
}
