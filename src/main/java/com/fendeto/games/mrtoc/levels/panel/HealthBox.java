/*
 * Draws a health frame with a nine-patch bar inside it. `update` animates the bar's width to a
 * share of `fullWidth` over 0.4 seconds.
 */
package com.fendeto.games.mrtoc.levels.panel;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class HealthBox extends Group {

    private Image bar;
    private final float fullWidth = 180;

    public HealthBox() {
        Image background = new Image(MrToc.atlas.findRegion("hero_health_box"));
        addActor(background);
        setSize(background.getWidth(), background.getHeight());

        // The nine-patch lets the bar stretch to any width while its edge insets keep their shape.
        bar = new Image(new NinePatch(MrToc.atlas.findRegion("hero_health_bar"),5,5,7,7));
        addActor(bar);
        bar.setY(5.87f);
        bar.setX(43.37f);
    }

    public void update(float healthRatio){
        // No clamping is done: a ratio of 0.5 gives 90, and a ratio above 1 gives a bar wider than
        // 180.
        float barWidth = fullWidth * healthRatio;
        bar.addAction(Actions.sizeTo(barWidth,bar.getHeight(), 0.4f, Interpolation.fade));
        // Visibility uses the target width and changes at once, while the resize is still
        // animating. A target under 11 units hides the bar.
        if(barWidth<11)
            bar.setVisible(false);
        else
            bar.setVisible(true);
    }
}
