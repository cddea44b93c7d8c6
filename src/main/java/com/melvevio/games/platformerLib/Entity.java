package com.melvevio.games.platformerLib;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.melvevio.games.ActorClip;

/**
 * Body of the platformer World. Its position (getX, getY, pos) is its CENTRE; its collision
 * shape is the width x height box, or a circle of radius r after setRadius. update() is one
 * physics step (acceleration, friction, speed caps, movement, spin); the World adds gravity,
 * keeps it out of lands and reports touches through hitLand/hitWall.
 */
public class Entity extends ActorClip {

    /** Acceleration and velocity in px/s^2 and px/s. */
    public Vector2 a = new Vector2();
    public Vector2 v = new Vector2();
    /** Centre, kept in step with the actor position. */
    public Vector2 pos = new Vector2();

    public boolean noGravity, noLandCollision, noCollision;
    /** True while outside the World's update zone. */
    public boolean skipUpdate;
    /** Share of the speed kept when bouncing off land. */
    public float restitution = 0.2f;
    /**
     * Share of the horizontal speed lost per 1/60 s while not pushed along it: friction on the
     * ground, airFriction in the air. aFriction does the same to the spin.
     */
    public float friction = 0.3f, airFriction = 0.05f, aFriction = 0.1f;
    /** Update zone = camera view grown on each side by this ratio of the view size. */
    public float edgeUpdateLimRatio;
    /** Extra margin in px before the entity counts as off screen for drawing. */
    public float drawEdgeTol;
    /** Circle radius; 0 for a box. */
    public float r;

    protected float gravityRatio = 1;
    /** Caps on |v.x| and |v.y|; 0 means none. */
    protected float maxSpeedX, maxSpeedY;
    /** Below 0, the lowest v.y allowed; 0 means none. */
    protected float maxFallSpeed;
    /** Carried along by the moving land it stands on. */
    protected boolean dragWithLand;
    /** Set by draw() when off camera. */
    protected boolean skipDraw;
    protected boolean ignoreSkipDraw;
    /** Land stood on, or null. */
    protected Entity standOn;

    private float aSpeed;
    private boolean inAir = true;

    World world;
    boolean fixedLand;
    float prevLeft, prevRight, prevBottom, prevTop;

    public void update(float dt) {
        v.x += a.x * dt;
        v.y += a.y * dt;
        float f = inAir ? airFriction : friction;
        // Friction only acts when nothing pushes along x or the push opposes the motion. Raising
        // to dt*60 keeps it frame-rate independent: f = 0.3 over 1/30 s keeps 0.7^2 = 0.49 of the
        // speed. Math.max stops f > 1 from flipping the sign.
        if (f > 0 && (a.x == 0 || a.x * v.x < 0)) v.x *= (float) Math.pow(Math.max(0, 1 - f), dt * 60);
        if (maxSpeedX > 0) v.x = MathUtils.clamp(v.x, -maxSpeedX, maxSpeedX);
        if (maxSpeedY > 0) v.y = MathUtils.clamp(v.y, -maxSpeedY, maxSpeedY);
        // Checked after the symmetric cap, so a fall limit tighter than maxSpeedY still holds.
        if (maxFallSpeed < 0 && v.y < maxFallSpeed) v.y = maxFallSpeed;

        float x = getX() + v.x * dt, y = getY() + v.y * dt;
        // Adds the land's own step. Moving lands are updated before entities in the World, so this
        // follows where the land has just gone.
        if (dragWithLand && !inAir && standOn != null) {
            x += standOn.v.x * dt;
            y += standOn.v.y * dt;
        }
        // setPosition calls positionChanged, which keeps pos equal to the centre.
        setPosition(x, y);

        if (aSpeed != 0) {
            rotateBy(aSpeed * dt);
            // Spin decays with the same per-1/60 s rule as friction.
            if (aFriction > 0) aSpeed *= (float) Math.pow(Math.max(0, 1 - aFriction), dt * 60);
        }
    }

    /**
     * Touched a land from any side but the left or right; from above it now stands on it.
     */
    public void hitLand(Entity land) {
        // A bottom within EPS (0.5 px) of the land's top counts as standing. A hit from below
        // leaves the entity in the air.
        if (getBottom() >= land.getTop() - World.EPS) {
            inAir = false;
            standOn = land;
        }
    }

    /**
     * Blocked sideways by a land.
     */
    public void hitWall(Entity land) {
    }

    /**
     * Called by the World instead of update() while outside the update zone.
     */
    public void onSkipUpdate() {
    }

    public boolean isInAir() {
        return inAir;
    }

    /**
     * The World calls this before each land check, so the ground state is rebuilt by hitLand every
     * step.
     */
    void setInAir() {
        inAir = true;
        standOn = null;
    }

    @Override
    protected void positionChanged() {
        // Circle tests in hitTestEntity read pos, so it must follow every move.
        pos.set(getX(), getY());
    }

    @Override
    public float getTop() {
        return getY() + getHeight() / 2;
    }

    @Override
    public float getRight() {
        return getX() + getWidth() / 2;
    }

    public float getBottom() {
        return getY() - getHeight() / 2;
    }

    public float getLeft() {
        return getX() - getWidth() / 2;
    }

    public void setRadius(float r) {
        this.r = r;
        // The box becomes the circle's bounding square. Land collision and draw culling use that
        // square, not the circle.
        setSize(r * 2, r * 2);
    }

    public void setV(float x, float y) {
        v.set(x, y);
    }

    public void setVX(float x) {
        v.x = x;
    }

    public void setVY(float y) {
        v.y = y;
    }

    public void setVDeg(float speed, float deg) {
        setVRad(speed, deg * MathUtils.degreesToRadians);
    }

    public void setVRad(float speed, float rad) {
        v.set(speed * (float) Math.cos(rad), speed * (float) Math.sin(rad));
    }

    /** Spin in degrees per second. */
    public void setASpeed(float degPerSec) {
        aSpeed = degPerSec;
    }

    /**
     * Overlap of the two shapes (box or circle each).
     */
    public boolean hitTestEntity(Entity e) {
        if (r > 0 && e.r > 0) {
            float d = r + e.r;
            // Compares squared distances, so no square root is needed. Exactly touching shapes do
            // not count.
            return pos.dst2(e.pos) < d * d;
        }
        if (r > 0) return e.boxHitsCircle(getX(), getY(), r);
        if (e.r > 0) return boxHitsCircle(e.getX(), e.getY(), e.r);
        // Centre distance times 2 is compared with the summed sizes, so nothing is halved. Shared
        // edges do not count.
        return Math.abs(getX() - e.getX()) * 2 < getWidth() + e.getWidth()
                && Math.abs(getY() - e.getY()) * 2 < getHeight() + e.getHeight();
    }

    private boolean boxHitsCircle(float cx, float cy, float cr) {
        // Distance from the circle centre to the nearest point of the box. It is 0 when the centre
        // lies inside the box, which is then a hit.
        float dx = cx - MathUtils.clamp(cx, getLeft(), getRight());
        float dy = cy - MathUtils.clamp(cy, getBottom(), getTop());
        return dx * dx + dy * dy < cr * cr;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Camera cam = getStage().getCamera();
        float zoom = cam instanceof OrthographicCamera ? ((OrthographicCamera) cam).zoom : 1;
        // Non-orthographic cameras are treated as zoom 1. skipDraw is still set when
        // ignoreSkipDraw forces drawing.
        skipDraw = Math.abs(getX() - cam.position.x) > (cam.viewportWidth * zoom + getWidth()) / 2 + drawEdgeTol
                || Math.abs(getY() - cam.position.y) > (cam.viewportHeight * zoom + getHeight()) / 2 + drawEdgeTol;
        if (ignoreSkipDraw || !skipDraw) super.draw(batch, parentAlpha);
    }
}
