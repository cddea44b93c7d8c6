/*
 * Draws a HUD box image with an icon and a count label inside it, both centred vertically.
 * Subclasses must assign `icon` in `init`, because the constructor calls it first and then adds
 * and positions `icon` right away.
 */
package com.fendeto.games.mrtoc.levels.panel;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.fendeto.games.mrtoc.MrToc;

public class Box extends Group {
    protected Image icon;
    private Label label;
    private Label.LabelStyle style;

    public Box(){
        init();

        Image box = new Image(MrToc.atlas.findRegion("item_box"));
        setSize(box.getWidth(), box.getHeight());

        addActor(box);
        addActor(icon);

        style = new Label.LabelStyle();
        style.font = MrToc.font24;

        label = new Label("0", style);
        icon.setY((getHeight()-icon.getHeight())/2);
        label.setY((getHeight()-label.getHeight())/2+3);
        addActor(label);
        update(0);
    }

    public void update(int amount){
        label.setText(""+amount);
        // Resizes the label to the new text, so `getWidth` below gives the new width.
        label.pack();
        // Centres the label 22 units right of the box centre. For example, box width 100 and label
        // width 20 give x = 50 + 22 - 10 = 62.
        label.setX(getWidth()/2+22 - label.getWidth()/2);
    }

    protected void init(){

    }

}
