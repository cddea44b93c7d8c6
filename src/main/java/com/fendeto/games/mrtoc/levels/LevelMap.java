/*
 * Draws a minimap made of a background image plus markers for the hero, finish flag, fruit, food,
 * batsuits and tunnels. Each marker is placed by converting world coordinates with a single scale
 * factor. Each setter adds actors, so later markers draw over earlier ones.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.MrToc;

public class LevelMap extends Group{
    private Image finish;
    private Image pointer;
    private float scale;

    public LevelMap(Image bgImage,float worldUnitsWidth){
        this.finish = new Image(MrToc.atlas.findRegion("finish_flag"));
        this.pointer = new Image(MrToc.atlas.findRegion("map_pointer"));

        // Map pixels per world unit. Example: a 300-wide image over a 1500-unit world gives 0.2,
        // so world x 500 maps to 100.
        scale = bgImage.getWidth() / worldUnitsWidth;
        addActor(bgImage);

        setSize(bgImage.getWidth(),bgImage.getHeight());
    }

    public void setCurrentLoc(float x,float y){
        // Re-adding the same pointer moves it to the top of the draw order. x is shifted by half
        // its width to centre it on the location, and y puts its bottom edge there.
        addActor(pointer);
        pointer.setPosition(scale * x - pointer.getWidth() / 2,scale * y);
    }

    public void setFlagLoc(float x,float y){
        addActor(finish);
        finish.setPosition(scale * x - finish.getWidth() / 2,scale * y);
    }

    public void setFruitsLoc(Array<Vector2> fruits){
        for(Vector2 fruit:fruits) {
            Image m = new Image(MrToc.atlas.findRegion("fruit_map"));
            // Fruit, food and batsuit markers are centred horizontally and raised 4 units above
            // the scaled point.
            m.setPosition(scale * fruit.x - m.getWidth() / 2f, scale * fruit.y + 4);
            addActor(m);
        }
    }

    public void setFoodLocs(Array<Vector2> foods) {
        for(Vector2 food:foods) {
            Image m = new Image(MrToc.atlas.findRegion("food_map"));
            m.setPosition(scale * food.x - m.getWidth() / 2f, scale * food.y + 4);
            addActor(m);
        }
    }

    public void setBatsuitesLocs(Array<Vector2> batsuites) {
        for(Vector2 batsuit:batsuites) {
            Image m = new Image(MrToc.atlas.findRegion("batflap_map"));
            m.setPosition(scale * batsuit.x - m.getWidth() / 2f, scale * batsuit.y + 4);
            addActor(m);
        }
    }

    public void setTunnelsLoc(Array<Tunnel> tunnels) {
        for(Tunnel tunnel:tunnels) {
            Image m = null;
            // The image is picked by tunnel id, with ids 1 and 2 each having their own marker;
            // tunnel markers get no 4-unit lift.
            if(tunnel.id == 1)
                m = new Image(MrToc.atlas.findRegion("tunnel1_map"));
            else if(tunnel.id == 2)
                m = new Image(MrToc.atlas.findRegion("tunnel2_map"));

            m.setPosition(scale * tunnel.getX() - m.getWidth() / 2f, scale * tunnel.getY());
            addActor(m);
        }
    }
}
