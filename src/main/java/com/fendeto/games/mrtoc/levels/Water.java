/*
 * Fills a rectangle with a nine-patch water body, a row of animated surface strips along its top
 * edge, and bubbles that rise and vanish at the surface. create must run before draw, because draw
 * walks the surfaces array that create builds. update runs two countdowns: one throttles bubbles
 * requested through createBubble, and the other spawns random bubbles at a rate scaled by the
 * water's area. Bubble and strip positions are offsets from getX()/getY(), so draw moves the
 * bubble group to the entity each frame.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.melvevio.games.ActorClip;
import com.melvevio.games.Clip;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class Water extends Entity {
    protected String regionName;
    protected String surfaceRegionName;
    private Array<Surface> surfaces;
    private float time;
    /**
     * Countdown to the next random bubble, first firing after 0.2 s; later intervals are divided
     * by area.
     */
    private float rTime;
    /**
     * Ratio of this water's area to 500×200; for example, 1000×200 gives 2, which halves the gap
     * between random bubbles.
     */
    private float area;
    private Array<Image> bubbles;

    /**
     * Popped bubbles are freed back here and reused by addBubble instead of building new Images.
     */
    private Pool<Image> bubblePool = new Pool<Image>(10) {
        protected Image newObject() {
            return new Image(MrToc.atlas.findRegion("bubble"));
        }
    };
    private Group group = new Group();
    private Array<Image> tmp = new Array<Image>();

    public Water(float width, float height) {
        setSize(width, height);
        noGravity = true;
        noLandCollision = true;
        bubbles = new Array<Image>();
        rTime = 0.2f;
        area = width * height;
        area = area / (500 * 200);

        regionName = "water";
        surfaceRegionName = "water_surface";
    }

    public void create() {
        Image img = new Image(new NinePatch(MrToc.atlas.findRegion(regionName), 3, 3, 3, 3));
        img.setSize(getWidth(), getHeight() - 6);
        setImage(img);
        imgOffsetY = -3;

        surfaces = new Array<Surface>();
        // One 64-px strip per started 64 px of width: a width of 200 gives ceil(3.125) = 4 strips,
        // and the last one overhangs the right edge.
        int n = (int) Math.ceil(getWidth() / 64);
        float left = -getWidth() / 2;
        float stripBottom = getHeight() / 2 - 16;
        for (int i = 0; i < n; i++) {
            Surface surface = new Surface(surfaceRegionName);
            surfaces.add(surface);
            // Strip centres step 64 px from the left edge, starting at 32, which is half a strip
            // in.
            surface.x = i * 64 + left + 32;
            // height/2 - 8 is the centre of a 16-px strip whose top sits on the top edge.
            surface.y = stripBottom + 8;
        }
    }

    public void createBubble(Vector2 pos) {
        // Only when the throttle has run out and the point is at least 20 px below the top; the
        // world position is made relative by subtracting getX()/getY().
        if (time <= 0) {
            if (pos.y + 20 <= getTop()) {
                addBubble(pos.x - this.getX(), pos.y - this.getY());
                // Next request is accepted after 0.2–0.5 s.
                time = (float) (0.2 + Math.random() * 0.3);

            }
        }
    }

    private void addBubble(float x, float y) {
        Image b = bubblePool.obtain();
        b.setScale((float) (0.3 + Math.random() * 0.7));
        bubbles.add(b);
        b.setPosition(x, y);
        // Random jitter of up to 10 px on each axis so bubbles from one spot don't stack.
        b.moveBy((float) (Math.random() * 10), (float) (Math.random() * 10));
        group.addActor(b);
    }

    private void removeBubble(Image b) {
        b.remove();
        bubblePool.free(b);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (!skipDraw) {
            for (int i = 0; i < surfaces.size; i++) {
                Surface s = surfaces.get(i);
                Clip c = s.clip;
                c.setPosition(getX() + s.x, getY() + s.y);
                float dt = Gdx.graphics.getDeltaTime();
                // While clips are paused, a zero step freezes the surface animation in place.
                if (ActorClip.paused)
                    dt = 0;
                c.drawClip(batch, dt);
            }
            group.setPosition(getX(), getY());
            group.draw(batch, parentAlpha);
        }
    }

    @Override
    public void update(float dt) {
        if (time > 0) time -= dt;

        if (rTime > 0) {
            rTime -= dt;
            if (rTime <= 0) {
                addBubble((float) (Math.random() * getWidth()) - getWidth() / 2, (float) (Math.random() * getHeight()) - getHeight() / 2);
                // With area 2 the next random bubble comes after (2..4)/2 = 1–2 s.
                rTime = (float) (2 + Math.random() * 2) / area;
            }
        }

        for (Image b : bubbles) {
            b.moveBy(0, 100 * dt);
            // A bubble is dropped once its top passes the water's top edge, half the height above
            // the origin.
            if (b.getTop() > getHeight() / 2) {
                removeBubble(b);
                // Collected in tmp and taken out after the loop so bubbles isn't changed while it
                // is being iterated.
                tmp.add(b);
            }
        }
        for (Image b : tmp) bubbles.removeValue(b, true);
        tmp.clear();

        super.update(dt);
    }

    private static class Surface {
        public float x;
        public float y;
        public Clip clip;

        public Surface(String regionName) {
            clip = new Clip(MrToc.atlas.findRegion(regionName), 64, 16);
            int defaultOrder[] = {0, 1, 2};
            // One of five frame orders is chosen at random so neighbouring strips ripple out of
            // step.
            int i = (int) (Math.random() * 5);
            int order[] = i == 0 ? new int[]{0, 1, 2} : defaultOrder;
            order = i == 1 ? new int[]{1, 2, 0} : order;
            order = i == 2 ? new int[]{2, 1, 0} : order;
            order = i == 3 ? new int[]{0, 2, 1} : order;
            order = i == 4 ? new int[]{1, 0, 2} : order;
            clip.setFPS(6);
            clip.playFrames(order, true);
        }
    }

}
