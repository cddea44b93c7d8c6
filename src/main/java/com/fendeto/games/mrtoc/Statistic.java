/*
 * Group that shows a "Statistic" title, a jewel icon with a count and a coin icon with a
 * percentage beneath it, laid out from the group's width and height. It reads its fonts, atlas
 * regions and jewel count through MrToc's static fields.
 */
package com.fendeto.games.mrtoc;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class Statistic extends Group {

    private Image jewel,coin;
    public Statistic(float w, float h, int star,int jewels) {
        setSize(w,h);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = MrToc.font36;
        labelStyle.fontColor = new Color(0x5d6630ff);

        Label statisticLabel = new Label("Statistic",labelStyle);
        addActor(statisticLabel);
        statisticLabel.setX((getWidth() - statisticLabel.getWidth()) / 2);
        statisticLabel.setY(getHeight()-statisticLabel.getHeight());

        jewel = new Image(MrToc.atlas.findRegion("jewel_blue_icon3"));
        addActor(jewel);
        jewel.setY(statisticLabel.getY() - jewel.getHeight());
        jewel.setX(getWidth()/2 - 100);

        Label.LabelStyle labelStyle24 = new Label.LabelStyle();
        labelStyle24.font = MrToc.font24;
        labelStyle24.fontColor = new Color(0x5d6630ff);

        // The count shown comes from MrToc.data, not from the jewels argument.
        Label jewelLabel = new Label(""+MrToc.data.getNumJewels(),labelStyle24);
        addActor(jewelLabel);
        jewelLabel.setY(jewel.getY()-5);
        jewelLabel.setX(jewel.getX() + 35);

        coin = new Image(MrToc.atlas.findRegion("coin_label3"));
        addActor(coin);
        coin.setY(jewel.getY());
        coin.setX(getWidth()/2 - coin.getWidth() + 60);

        // Float division, then truncation: star 3 and jewels 4 give 0.75, shown as 0%. With jewels
        // 0, a star above 0 gives Infinity, cast to Integer.MAX_VALUE, and star 0 gives NaN, cast
        // to 0.
        Label starLabel = new Label((int)((float) star / jewels)+"%",labelStyle24);
        addActor(starLabel);
        starLabel.setY(jewelLabel.getY());
        starLabel.setX(coin.getX() + 30);

    }
}
