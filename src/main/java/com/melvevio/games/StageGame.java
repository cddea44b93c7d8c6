package com.melvevio.games;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

/**
 * Screen made of three layers drawn in this order: a background that fills the screen and never
 * moves, the world {@code stage} seen through {@code camera}, and the screen-space
 * {@code overlay}. Both stages are built in the constructor on the app size set by setAppSize,
 * so getWidth()/getHeight() are valid at once. Input goes to the overlay first, then the stage.
 * Named delayed calls come back through onDelayCall(), one pending call per name.
 */
public class StageGame implements Screen, InputProcessor {

    public interface Callback {
        void call(int code);
    }

    private static int appWidth = 960, appHeight = 540;
    private static SpriteBatch sharedBatch;
    private static Application batchOwner;

    protected Stage stage;
    protected Stage overlay;
    protected OrthographicCamera camera;

    private final Group background = new Group();
    private Callback callback;
    private final Array<String> delayNames = new Array<String>();
    private final FloatArray delayTimes = new FloatArray();
    private final Array<String> dueNames = new Array<String>();

    public StageGame() {
        // One batch serves every screen, so screens that skip super.dispose() leak no batch.
        if (sharedBatch == null || batchOwner != Gdx.app) {
            sharedBatch = new SpriteBatch();
            batchOwner = Gdx.app;
        }
        camera = new OrthographicCamera();
        // The world stage sees through the movable camera, while the overlay gets its own fixed
        // camera.
        stage = new Stage(new ExtendViewport(appWidth, appHeight, camera), sharedBatch);
        overlay = new Stage(new ExtendViewport(appWidth, appHeight), sharedBatch);
    }

    /**
     * Virtual screen size of every StageGame made afterwards; only stores the values.
     */
    public static void setAppSize(int width, int height) {
        // Stages that already exist keep the size they were built with.
        appWidth = width;
        appHeight = height;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    protected void call(int code) {
        if (callback != null) callback.call(code);
    }

    /**
     * Calls onDelayCall(name) after sec seconds, counted even while a World is paused. Asking
     * again for a pending name restarts its countdown.
     */
    protected void delayCall(String name, float sec) {
        // With identity set to false, names are compared with equals, not by reference.
        int i = delayNames.indexOf(name, false);
        if (i < 0) {
            delayNames.add(name);
            delayTimes.add(sec);
        } else {
            delayTimes.set(i, sec);
        }
    }

    protected void onDelayCall(String name) {
    }

    /**
     * Runs every frame before the stages act, unless isPaused().
     */
    protected void update(float dt) {
    }

    protected boolean isPaused() {
        return false;
    }

    private void runDelays(float dt) {
        dueNames.clear();
        // The loop walks backwards so removeIndex does not shift entries it has not visited yet.
        for (int i = delayNames.size - 1; i >= 0; i--) {
            float t = delayTimes.get(i) - dt;
            // A countdown at zero or below fires, so a delay of 0 fires on the next render.
            if (t <= 0) {
                dueNames.add(delayNames.removeIndex(i));
                delayTimes.removeIndex(i);
            } else {
                delayTimes.set(i, t);
            }
        }
        // Calls fire only after the list is updated, so onDelayCall may schedule again, even under
        // the same name. Iterating in reverse undoes the reversed collection, so calls go out in
        // list order.
        for (int i = dueNames.size - 1; i >= 0; i--) onDelayCall(dueNames.get(i));
    }

    public float getWidth() {
        // This is the overlay size, which ExtendViewport may make larger than the app size along
        // one axis.
        return overlay.getViewport().getWorldWidth();
    }

    public float getHeight() {
        return overlay.getViewport().getWorldHeight();
    }

    public void addChild(Actor actor) {
        stage.addActor(actor);
    }

    /**
     * Takes the actor off whichever layer holds it.
     */
    public void removeChild(Actor actor) {
        actor.remove();
    }

    protected void addOverlayChild(Actor actor) {
        overlay.addActor(actor);
    }

    protected void removeOverlayChild(Actor actor) {
        actor.remove();
    }

    /**
     * Puts the actor behind both stages, filling the screen; camera moves and zoom do not touch it.
     */
    protected void addBackground(Actor actor, boolean centerX, boolean centerY) {
        fillScreen(actor, centerX, centerY);
        background.addActor(actor);
    }

    /**
     * Resizes the actor to cover the whole screen, keeping its aspect ratio, and centres it on the
     * axes asked for.
     */
    protected void fillScreen(Actor actor, boolean centerX, boolean centerY) {
        // The larger ratio makes both sides cover the screen. Example: a 960x540 screen and an
        // 800x600 actor give max(1.2, 0.9) = 1.2, so the actor becomes 960x720, with y -90 when
        // centred.
        float scale = Math.max(getWidth() / actor.getWidth(), getHeight() / actor.getHeight());
        actor.setSize(actor.getWidth() * scale, actor.getHeight() * scale);
        if (centerX) actor.setX((getWidth() - actor.getWidth()) / 2);
        if (centerY) actor.setY((getHeight() - actor.getHeight()) / 2);
    }

    protected void centerActorX(Actor actor) {
        centerActorX(actor, false);
    }

    protected void centerActorX(Actor actor, boolean rounded) {
        float x = (getWidth() - actor.getWidth()) / 2;
        // Rounding the x avoids sub-pixel placement.
        actor.setX(rounded ? Math.round(x) : x);
    }

    protected void centerActorY(Actor actor) {
        actor.setY((getHeight() - actor.getHeight()) / 2);
    }

    protected void centerActorXY(Actor actor) {
        centerActorX(actor);
        centerActorY(actor);
    }

    /**
     * Physical millimetres to screen units. A density the backend cannot report sensibly (some
     * desktops give 0 or a huge value) is taken as 160 dpi.
     */
    protected int mmToPx(float mm) {
        float ppc = Gdx.graphics.getPpcX();
        // The negated test also catches NaN. The fallback of 160 / 2.54 is about 63 pixels per cm.
        if (!(ppc >= 20 && ppc <= 400)) ppc = 160 / 2.54f;
        // Millimetres become centimetres times pixels per cm. Example: 10 mm at 63 ppc is 63
        // pixels.
        float px = mm / 10 * ppc;
        // Physical pixels become virtual units. Example: on a 1920-pixel-wide screen with a
        // 960-wide overlay, the result halves.
        if (Gdx.graphics.getWidth() > 0) px *= getWidth() / Gdx.graphics.getWidth();
        return Math.round(px);
    }

    /**
     * Overlay y of a world y, through the world camera's position and zoom.
     */
    protected float getStageToOverlayY(float worldY) {
        // The camera is centred on its position, so the bottom edge is half the zoomed view height
        // below it.
        float bottom = camera.position.y - camera.viewportHeight * camera.zoom / 2;
        // Dividing by zoom turns world distances into overlay units; a zoom of 2 halves them.
        return (worldY - bottom) / camera.zoom;
    }

    @Override
    public void render(float delta) {
        // Pause only skips update; the stages still act, so overlay UI keeps working.
        if (!isPaused()) update(delta);
        stage.act(delta);
        overlay.act(delta);
        background.act(delta);
        // Delays count frame time even while the screen is paused.
        runDelays(delta);

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The background is drawn with the overlay camera, so it ignores the world camera's moves
        // and zoom.
        if (background.hasChildren()) {
            overlay.getViewport().apply();
            Camera cam = overlay.getCamera();
            cam.update();
            sharedBatch.setProjectionMatrix(cam.combined);
            sharedBatch.begin();
            background.draw(sharedBatch, 1);
            sharedBatch.end();
        }
        // Each stage applies its own viewport before it draws, because the two can differ after a
        // resize.
        stage.getViewport().apply();
        stage.draw();
        overlay.getViewport().apply();
        overlay.draw();
    }

    @Override
    public void resize(int width, int height) {
        // The world camera is not recentred on resize. The overlay camera is, so its origin stays
        // at the bottom-left.
        stage.getViewport().update(width, height, false);
        overlay.getViewport().update(width, height, true);
    }

    @Override
    public void show() {
        // The static clip pause flag follows whichever screen is shown now.
        ActorClip.paused = isPaused();
        Gdx.input.setInputProcessor(this);
    }

    @Override
    public void hide() {
        // Input is cleared only if no other screen has already taken it.
        if (Gdx.input.getInputProcessor() == this) Gdx.input.setInputProcessor(null);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        // The shared batch is not disposed here, because the next screen reuses it.
        stage.dispose();
        overlay.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        // Both stages get key events; the overlay is asked first but does not block the stage.
        boolean handled = overlay.keyDown(keycode);
        return stage.keyDown(keycode) || handled;
    }

    @Override
    public boolean keyUp(int keycode) {
        boolean handled = overlay.keyUp(keycode);
        return stage.keyUp(keycode) || handled;
    }

    @Override
    public boolean keyTyped(char character) {
        boolean handled = overlay.keyTyped(character);
        return stage.keyTyped(character) || handled;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // A touch down the overlay handles stops there, so pressing a button does not also touch
        // the world.
        return overlay.touchDown(screenX, screenY, pointer, button) || stage.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Touch up goes to both stages, so whichever one took the down gets its release.
        boolean handled = overlay.touchUp(screenX, screenY, pointer, button);
        return stage.touchUp(screenX, screenY, pointer, button) || handled;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        boolean handled = overlay.touchDragged(screenX, screenY, pointer);
        return stage.touchDragged(screenX, screenY, pointer) || handled;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        boolean handled = overlay.mouseMoved(screenX, screenY);
        return stage.mouseMoved(screenX, screenY) || handled;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        boolean handled = overlay.scrolled(amountX, amountY);
        return stage.scrolled(amountX, amountY) || handled;
    }
}
