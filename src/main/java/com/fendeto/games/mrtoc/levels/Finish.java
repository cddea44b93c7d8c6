/*
 * The level exit. It shows a row of finish blocks and a stop sign, plus a hidden label that
 * explains why the exit is still shut. setOpen marks the exit open and hides the sign. showMessage
 * shows the label for 0.2 s, and update counts that time down. setMinCoins and requireJewel set
 * the label text, and the last call wins. The group is drawn at the entity's position, with
 * children offset by half the size so they center on it.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class Finish extends Entity
{
    private Group group = new Group();
    private boolean open = false;
    private Image stopSign;
    private TextArea label;
    private float time;

    public Finish(int width)
    {
        setSize(width,128);
        noLandCollision = true;
        noGravity = true;

        // Integer division drops any remainder; for example, width 200 gives three blocks covering
        // 192 px.
        int fullBlock = width / 64;

        for (int x = 0; x < fullBlock; x++)
        {
            Image gate = new Image(MrToc.atlas.findRegion("finish_block"));
            gate.setX(x*64 - getWidth()/2);
            gate.setY(-getHeight()/2);
            group.addActor(gate);
        }

        stopSign = new Image(MrToc.atlas.findRegion("stop_sign"));
        group.addActor(stopSign);
        stopSign.setX(-getWidth()/2);
        TextField.TextFieldStyle style = new TextField.TextFieldStyle();
        style.font = MrToc.font36;
        style.fontColor = new Color(0xffffffff);

        label = new TextArea("",style);
        label.setSize(260,120);
        group.addActor(label);
        label.setX(stopSign.getX() + stopSign.getWidth()+ 10);
        label.setY(50);

        label.setVisible(false);
    }

    public void draw(Batch batch,float alpha)
    {
        super.draw(batch, alpha);
        group.setPosition(getX(), getY());
        group.draw(batch,alpha);
    }

    public boolean isOpen()
    {
        return open;
    }

    public void setOpen()
    {
        open = true;
        stopSign.setVisible(false);
    }

    public void showMessage()
    {
        label.setVisible(true);
        // Calling this every frame keeps the label shown; it hides 0.2 s after the last call.
        time = 0.2f;
    }

    @Override
    public void update(float delta)
    {
        if ( time > 0)
        {
            time  -= delta;
            if ( time <= 0)
                label.setVisible(false);
        }
        super.update(delta);
    }

    public void setMinCoins(int minCoin)
    {
        label.setText("Need " + minCoin + " coins");
    }

    public void requireJewel()
    {
        label.setText("You need a jewel to exit");
    }
}
