package com.fendeto.games.mrtoc.levels.panel;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Panel box counting the fruits the hero can throw.
 */
public class BulletBox extends Box {

    @Override
    protected void init() {
        // The fruit label icon is all that sets this box apart from CoinBox.
        icon = new Image(MrToc.atlas.findRegion("fruit_label"));
    }
}
