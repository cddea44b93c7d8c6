package com.fendeto.games.mrtoc.levels;

/**
 * Child helper, drawn from frames 3-5 of the "other" sheet.
 */
public class HelperChild extends Helper
{
	@Override
	protected void initHelper()
	{
		// Uses cells 3 to 5 of the sheet, and the icon reuses the first of them.
		frames = new int[]{3,4,5};
		frameAsIcon = 3;
	}
}
