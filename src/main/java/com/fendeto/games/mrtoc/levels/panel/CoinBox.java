/*
 * Gives a Box panel counter the coin label image as its icon.
 */
package com.fendeto.games.mrtoc.levels.panel;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Panel box counting the coins collected.
 */
public class CoinBox extends Box {

    @Override
    protected void init() {
        icon = new Image(MrToc.atlas.findRegion("coin_label"));
    }
}
