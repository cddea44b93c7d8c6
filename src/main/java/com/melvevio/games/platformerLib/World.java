package com.melvevio.games.platformerLib;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.melvevio.games.ActorClip;
import com.melvevio.games.StageGame;

/**
 * Platformer screen. Each frame, unless paused, it moves the non-fixed lands, then every entity
 * inside the update zone around the camera (gravity, update(), then out of the lands), reports
 * each overlapping pair of visible, collidable entities once through onCollide(), and lets the
 * camera follow. Entities may be removed and added again from inside any hook.
 */
public class World extends StageGame {

    static final float EPS = 0.5f;
    private static final float GRAVITY = 1200;
    /**
     * Physics steps are capped at 1/30 s, so a long frame moves bodies at most that far and slows
     * the game instead. The camera still gets the full dt.
     */
    private static final float MAX_STEP = 1 / 30f;
    private static final float MIN_BOUNCE = 50;

    protected CameraController camController;

    /**
     * Iterated between begin() and end(), so hooks may add or remove entries mid-loop without
     * disturbing the pass in progress.
     */
    private final SnapshotArray<Entity> entities = new SnapshotArray<Entity>(true, 64, Entity.class);
    private final SnapshotArray<Entity> lands = new SnapshotArray<Entity>(true, 64, Entity.class);
    private final Array<Entity> colliders = new Array<Entity>(Entity.class);
    private final Vector2 tmp = new Vector2();
    private boolean paused;
    private float zoneX, zoneY, viewW, viewH;

    public World() {
        camController = new CameraController(camera);
    }

    public Array<Entity> getEntityList() {
        return entities;
    }

    /**
     * Puts the entity into the physics and onto the stage (on top).
     */
    public void addEntity(Entity e) {
        // Adding an entity already in this World only raises it on the stage. It never enters the
        // list twice.
        if (e.world != this) {
            entities.add(e);
            e.world = this;
            e.skipUpdate = false;
            // Drops any standOn kept from before.
            e.setInAir();
        }
        stage.addActor(e);
    }

    /**
     * Takes the entity out of the physics and off the stage at once; also takes off an actor that
     * was only added with addChild.
     */
    public void removeEntity(Entity e) {
        if (e.world == this && entities.removeValue(e, true)) e.world = null;
        e.remove();
    }

    /**
     * A land blocks entities. A fixed one never moves; any other gets update() each frame.
     */
    public void addLand(Entity land, boolean fix) {
        land.fixedLand = fix;
        land.world = this;
        // Gives the first collision check a previous place to judge sides from.
        savePrev(land);
        lands.add(land);
        stage.addActor(land);
    }

    public void removeLand(Entity land) {
        lands.removeValue(land, true);
        land.world = null;
        land.remove();
    }

    protected void onCollide(Entity e1, Entity e2, float force) {
    }

    /** Hook for subclasses; the World itself never calls it. */
    protected void doAfterPause(String pauseName) {
    }

    /**
     * Stops entity updates and the update() hook and freezes clips; both stages still act and
     * draw, and input and delayed calls go on.
     */
    public void pauseWorld() {
        paused = true;
        ActorClip.paused = true;
    }

    public void resumeWorld() {
        paused = false;
        ActorClip.paused = false;
    }

    @Override
    protected boolean isPaused() {
        return paused;
    }

    @Override
    protected void update(float dt) {
        super.update(dt);
        float step = Math.min(dt, MAX_STEP);
        viewW = camera.viewportWidth * camera.zoom;
        viewH = camera.viewportHeight * camera.zoom;
        // The update zone follows the camera as it was before this frame's camController.update.
        zoneX = camera.position.x;
        zoneY = camera.position.y;

        Entity[] ls = lands.begin();
        // Every land's place, fixed or not, is saved before any land moves. Sides are then judged
        // from where each land was before this step.
        for (int i = 0, n = lands.size; i < n; i++) savePrev(ls[i]);
        for (int i = 0, n = lands.size; i < n; i++) {
            Entity l = ls[i];
            // Skips lands removed by an earlier hook in this frame.
            if (l.fixedLand || l.world != this) continue;
            if (inZone(l)) {
                l.skipUpdate = false;
                l.update(step);
            } else {
                l.skipUpdate = true;
                l.onSkipUpdate();
            }
        }
        lands.end();

        Entity[] es = entities.begin();
        for (int i = 0, n = entities.size; i < n; i++) {
            Entity e = es[i];
            if (e.world != this) continue;
            if (!inZone(e)) {
                e.skipUpdate = true;
                e.onSkipUpdate();
                continue;
            }
            e.skipUpdate = false;
            // Saved before gravity and update(), so prev* is the place at the start of this step.
            savePrev(e);
            if (!e.noGravity) e.v.y -= GRAVITY * e.gravityRatio * step;
            e.update(step);
            // update() may have removed the entity.
            if (e.world == this) {
                e.setInAir();
                if (!e.noLandCollision) collideLands(e);
            }
        }
        entities.end();

        colliders.clear();
        // Reads the live list, so entities added by hooks this frame join the pair test. addEntity
        // clears their skipUpdate.
        for (int i = 0; i < entities.size; i++) {
            Entity e = entities.get(i);
            if (!e.skipUpdate && !e.noCollision && e.isVisible()) colliders.add(e);
        }
        Entity[] cs = colliders.items;
        for (int i = 0, n = colliders.size; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                Entity e1 = cs[i], e2 = cs[j];
                // Once e1 has been removed by onCollide, none of its remaining pairs matter. The
                // flags are rechecked because onCollide can hide, disable or remove either entity.
                if (e1.world != this) break;
                if (e2.world != this || e1.noCollision || e2.noCollision || !e1.isVisible() || !e2.isVisible()) continue;
                if (e1.hitTestEntity(e2)) onCollide(e1, e2, 0);
            }
        }
        colliders.clear();

        camController.update(dt);
    }

    private boolean inZone(Entity e) {
        float ratio = e.edgeUpdateLimRatio;
        // For example, an 800 px wide view, ratio 0.25 and a 40 px wide entity keep it in the zone
        // while |dx| <= 800 * 0.75 + 20 = 620.
        return Math.abs(e.getX() - zoneX) <= viewW * (0.5f + ratio) + e.getWidth() / 2
                && Math.abs(e.getY() - zoneY) <= viewH * (0.5f + ratio) + e.getHeight() / 2;
    }

    private static void savePrev(Entity e) {
        e.prevLeft = e.getLeft();
        e.prevRight = e.getRight();
        e.prevBottom = e.getBottom();
        e.prevTop = e.getTop();
    }

    /**
     * Pushes the entity out of every land it overlaps, on the side it came from (judged from both
     * bodies' places before this step; if it was already inside, the side of least overlap).
     */
    private void collideLands(Entity e) {
        Entity[] ls = lands.begin();
        // Stops once a hitLand or hitWall hook has removed the entity.
        for (int i = 0, n = lands.size; i < n && e.world == this; i++) {
            Entity l = ls[i];
            if (l.world != this || e.getRight() <= l.getLeft() || e.getLeft() >= l.getRight()
                    || e.getTop() <= l.getBottom() || e.getBottom() >= l.getTop()) continue;
            int side;
            // Tested in the order above, below, left, right, so a corner approach resolves
            // vertically. EPS absorbs sub-pixel gaps.
            if (e.prevBottom >= l.prevTop - EPS) side = 0;
            else if (e.prevTop <= l.prevBottom + EPS) side = 1;
            else if (e.prevRight <= l.prevLeft + EPS) side = 2;
            else if (e.prevLeft >= l.prevRight - EPS) side = 3;
            else {
                float up = l.getTop() - e.getBottom(), down = e.getTop() - l.getBottom();
                float left = e.getRight() - l.getLeft(), right = l.getRight() - e.getLeft();
                float min = Math.min(Math.min(up, down), Math.min(left, right));
                // Equal overlaps resolve in the order up, down, left, right.
                side = min == up ? 0 : min == down ? 1 : min == left ? 2 : 3;
            }
            if (side == 0) {
                // The move takes effect at once, so lands later in the loop test against the
                // corrected place.
                e.setY(l.getTop() + e.getHeight() / 2);
                if (e.v.y < 0) e.v.y = bounce(e.v.y, e.restitution);
                e.hitLand(l);
            } else if (side == 1) {
                e.setY(l.getBottom() - e.getHeight() / 2);
                if (e.v.y > 0) e.v.y = bounce(e.v.y, e.restitution);
                e.hitLand(l);
            } else {
                e.setX(side == 2 ? l.getLeft() - e.getWidth() / 2 : l.getRight() + e.getWidth() / 2);
                if (side == 2 ? e.v.x > 0 : e.v.x < 0) e.v.x = bounce(e.v.x, e.restitution);
                e.hitWall(l);
            }
        }
        lands.end();
    }

    private static float bounce(float speed, float restitution) {
        float b = -speed * restitution;
        // Example: falling at 300 px/s with restitution 0.2 bounces at 60. At 200 the bounce would
        // be 40, below MIN_BOUNCE, so the entity settles.
        return Math.abs(b) < MIN_BOUNCE ? 0 : b;
    }

    /**
     * True when the point lies inside no land.
     */
    public boolean isHole(Vector2 p) {
        for (int i = 0; i < lands.size; i++) {
            Entity l = lands.get(i);
            // Edges count as land.
            if (p.x >= l.getLeft() && p.x <= l.getRight() && p.y >= l.getBottom() && p.y <= l.getTop()) return false;
        }
        return true;
    }

    /**
     * Distance straight down from p to the first land, probed every step px; max if none is met
     * sooner.
     */
    public int getDistanceToLand(Vector2 p, int step, int max) {
        // step must be positive. The result is a multiple of step, and d = 0 tests p itself.
        for (int d = 0; d < max; d += step) {
            if (!isHole(tmp.set(p.x, p.y - d))) return d;
        }
        return max;
    }

    /**
     * True when no land lies on the segment between the two centres, probed every step px.
     */
    public boolean isLOS(Entity from, Entity to, int step) {
        float dx = to.getX() - from.getX(), dy = to.getY() - from.getY();
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        // Both centres are excluded, so land under either body is not seen. Equal centres give
        // true. step must be positive.
        for (float d = step; d < len; d += step) {
            if (!isHole(tmp.set(from.getX() + dx * d / len, from.getY() + dy * d / len))) return false;
        }
        return true;
    }
}
