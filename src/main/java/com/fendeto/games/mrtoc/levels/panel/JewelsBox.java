/*
 * Shows a jewel rack whose blue, green and purple icons stay hidden until `addJewel` reveals them.
 * A highlight behind the rack can pulse for 3 seconds. `animate` only arms a timer and a
 * direction; `act` then counts the timer down each frame, ramps the highlight's alpha up and down,
 * and clears it when the time runs out.
 */
package com.fendeto.games.mrtoc.levels.panel;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;
import com.fendeto.games.mrtoc.levels.Jewel;

public class JewelsBox extends Group{
    private Image blue;
    private Image green;
    private Image purple;
    private Image hilite = new Image(MrToc.atlas.findRegion("jewels_rack_hilite"));
    private boolean alphaUp;

    private float animateTime;

    public JewelsBox() {
        // The highlight is added before the rack, so it draws behind it.
        addActor(hilite);
        Image box = new Image(MrToc.atlas.findRegion("jewels_rack"));
        addActor(box);
        setSize(box.getWidth(), box.getHeight());

        hilite.setX((getWidth()-hilite.getWidth())/2);
        hilite.setY((getHeight()-hilite.getHeight())/2);
        // Alpha 0 keeps the highlight invisible until a pulse starts.
        hilite.setColor(1,1,1,0);

        blue = new Image(MrToc.atlas.findRegion("jewel_blue_icon"));
        addActor(blue);
        blue.setY(9.35f);
        blue.setX(18.21f);

        green = new Image(MrToc.atlas.findRegion("jewel_green_icon"));
        addActor(green);
        // The icons sit left to right with a 2-unit gap, all at blue's height.
        green.setX(blue.getX()+blue.getWidth()+2);
        green.setY(blue.getY());

        purple = new Image(MrToc.atlas.findRegion("jewel_purple_icon"));
        addActor(purple);
        purple.setX(green.getX()+green.getWidth()+2);
        purple.setY(blue.getY());

        blue.setVisible(false);
        green.setVisible(false);
        purple.setVisible(false);
    }

    public void addJewel(int jewelType){
        // By default, adding a jewel also starts the pulse.
        addJewel(jewelType, true);
    }

    /**
     * BLUE, GREEN and PURPLE show their jewel; any other value shows nothing but still pulses
     * when animate is true.
     */
    public void addJewel(int jewelType, boolean animate){
        if(jewelType==Jewel.BLUE){
            blue.setVisible(true);
        }
        if(jewelType==Jewel.GREEN){
            green.setVisible(true);
        }
        if(jewelType==Jewel.PURPLE){
            purple.setVisible(true);
        }
        if(animate) {
            animate();
        }
    }

    private void animate(){
        // Calling this again restarts the full 3 seconds. Alpha is not reset, so the pulse
        // continues from its current value, now rising.
        animateTime = 3;
        alphaUp = true;
    }

    @Override
    public void act(float delta) {
        if(animateTime>0){
            animateTime -= delta;
            // When time runs out, alpha is forced back to 0 whatever phase the pulse was in.
            if(animateTime<=0){
                hilite.setColor(1,1,1,0);
            } else {
                if (alphaUp) {
                    float upAlpha = hilite.getColor().a;
                    // Alpha moves 3 per second, so going from 0 to 1 takes about a third of a
                    // second. The step that crosses a bound is still applied, and only then does
                    // the direction flip.
                    upAlpha += 3 * delta;
                    if (upAlpha >= 1) {
                        alphaUp = false;
                    }
                    hilite.setColor(1, 1, 1, upAlpha);
                } else {
                    float downAlpha = hilite.getColor().a;
                    downAlpha -= 3 * delta;
                    if (downAlpha <= 0) {
                        alphaUp = true;
                    }
                    hilite.setColor(1, 1, 1, downAlpha);
                }
            }
        }
        // The super call lets child actors and their actions update too.
        super.act(delta);
    }
}
