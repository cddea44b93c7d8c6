package com.melvevio.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Actor that draws a Clip and/or a still Image at its position. The clip is moved on by the frame
 * time each time it is drawn, and stands still while paused is set (unless noPaused). The image
 * is held centred on the position; callers may move it relative to that centre. Both follow the
 * actor's scale, rotation and colour.
 */
public class ActorClip extends Actor {

    /** Set while a World is paused: clips freeze. */
    public static boolean paused;
    /** Animate even while paused. */
    public boolean noPaused;
    public float clipOffsetX, clipOffsetY;
    protected float imgOffsetY;
    protected boolean clipOnTop = true;

    private Clip clip;
    private final Group imageHolder = new Group();
    private final Matrix4 oldTransform = new Matrix4();
    private final Matrix4 transform = new Matrix4();

    public ActorClip() {
        // The holder has no transform of its own, so drawImage applies scale and rotation itself.
        imageHolder.setTransform(false);
    }

    public ActorClip(Clip clip) {
        this();
        this.clip = clip;
    }

    protected void setClip(Clip clip) {
        this.clip = clip;
    }

    /**
     * Shows the image centred on the actor; null removes it.
     */
    public void setImage(Image image) {
        imageHolder.clearChildren();
        // Null only clears the holder, and nothing is added.
        if (image == null) return;
        imageHolder.addActor(image);
        // The image's centre sits on the holder origin, so the actor's position is where the image
        // is centred.
        image.setPosition(-image.getWidth() / 2, -image.getHeight() / 2);
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // A zero step freezes the clip but still draws it.
        float dt = paused && !noPaused ? 0 : Gdx.graphics.getDeltaTime();
        // clipOnTop decides whether the clip is drawn under or over the image.
        if (clip != null && !clipOnTop) drawClip(batch, parentAlpha, dt);
        if (imageHolder.hasChildren()) drawImage(batch, parentAlpha);
        if (clip != null && clipOnTop) drawClip(batch, parentAlpha, dt);
    }

    private void drawClip(Batch batch, float parentAlpha, float dt) {
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        // The clip advances on every draw, so drawing it twice in one frame plays it twice as
        // fast.
        clip.update(dt);
        clip.draw(batch, getX() + clipOffsetX, getY() + clipOffsetY, getScaleX(), getScaleY(), getRotation());
    }

    private void drawImage(Batch batch, float parentAlpha) {
        // Only alpha passes to the image; the actor's tint does not reach it.
        imageHolder.getColor().a = getColor().a;
        // With no scale or rotation, moving the holder is enough and the batch matrix stays
        // untouched.
        if (getScaleX() == 1 && getScaleY() == 1 && getRotation() == 0) {
            imageHolder.setPosition(getX(), getY() + imgOffsetY);
            imageHolder.draw(batch, parentAlpha);
            return;
        }
        // The batch matrix is saved before the change and restored after, so later draws are
        // unaffected.
        oldTransform.set(batch.getTransformMatrix());
        // Translate, then rotate, then scale: the image turns and grows about the actor's
        // position.
        transform.set(oldTransform).translate(getX(), getY() + imgOffsetY, 0)
                .rotate(0, 0, 1, getRotation()).scale(getScaleX(), getScaleY(), 1);
        batch.setTransformMatrix(transform);
        // The holder goes to 0,0 because the transform already carries the position.
        imageHolder.setPosition(0, 0);
        imageHolder.draw(batch, parentAlpha);
        batch.setTransformMatrix(oldTransform);
    }
}
