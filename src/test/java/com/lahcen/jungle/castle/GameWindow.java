package com.lahcen.jungle.castle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowAdapter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.dorvero.android.service.VmaxServiceManager;
import com.fendeto.games.mrtoc.LevelList;
import com.melvevio.games.StageGame;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The host's window: draws the game that runs in MrTocAndroid through libGDX's desktop backend,
 * since Robolectric's GL surface never draws. Each frame it first runs what the Android side queued
 * for the game thread and posted to its main thread, as a phone would. Tests add steps (actions and
 * waits) that run in order on the game's thread; a frame runs steps until one is still waiting.
 */
public class GameWindow {

    private final MrTocAndroid activity;
    private final ArrayDeque<BooleanSupplier> steps = new ArrayDeque<>();
    private File prefsDir;

    public GameWindow(MrTocAndroid activity) {
        this.activity = activity;
    }

    /**
     * Starts the app as its launcher does: VmaxServiceManager, then the activity it starts. Each
     * launch stands for a fresh start of the app, so the level list's page (a static) starts at 1.
     */
    public static MrTocAndroid launch() {
        try {
            java.lang.reflect.Field page = LevelList.class.getDeclaredField("curShowedEps");
            page.setAccessible(true);
            page.setInt(null, 1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        VmaxServiceManager launcher = Robolectric.buildActivity(VmaxServiceManager.class).setup().get();
        // The launcher's start ad holds its loading screen for 4 s before the game is started.
        Intent intent = null;
        for (int i = 0; i < 200 && (intent = shadowOf(launcher).getNextStartedActivity()) == null; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull("the launcher started nothing", intent);
        return Robolectric.buildActivity(MrTocAndroid.class, intent).setup().get();
    }

    /** Keeps the game's preferences in the given folder (tests get a fresh one by default). */
    public GameWindow prefs(File dir) {
        prefsDir = dir;
        return this;
    }

    public GameWindow then(Runnable action) {
        steps.add(() -> {
            action.run();
            return true;
        });
        return this;
    }

    /** Waits a frame at a time until the condition holds; fails after the given seconds. */
    public GameWindow waitFor(String what, float seconds, BooleanSupplier condition) {
        long[] end = {0};
        steps.add(() -> {
            if (end[0] == 0) end[0] = System.nanoTime() + (long) (seconds * 1e9);
            if (condition.getAsBoolean()) return true;
            if (System.nanoTime() > end[0]) fail("timed out waiting for " + what);
            return false;
        });
        return this;
    }

    /** Lets the game run on for the given seconds. */
    public GameWindow hold(float seconds) {
        long[] end = {0};
        steps.add(() -> {
            if (end[0] == 0) end[0] = System.nanoTime() + (long) (seconds * 1e9);
            return System.nanoTime() >= end[0];
        });
        return this;
    }

    /** Opens the window and runs the steps, then closes it; without steps it stays until closed. */
    public void run() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Mr Toc");
        config.setWindowedMode(960, 540);
        boolean scripted = !steps.isEmpty();
        if (scripted && prefsDir == null) {
            try {
                prefsDir = java.nio.file.Files.createTempDirectory("prefs").toFile();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        if (prefsDir != null) config.setPreferencesConfig(prefsDir.getAbsolutePath(), com.badlogic.gdx.Files.FileType.Absolute);
        config.setWindowListener(new Lwjgl3WindowAdapter() {
            @Override
            public void created(Lwjgl3Window window) {
                window.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        pumpAndroid();
                        while (!steps.isEmpty() && steps.peek().getAsBoolean()) steps.poll();
                        if (scripted && steps.isEmpty()) Gdx.app.exit();
                        else Gdx.app.postRunnable(this);
                    }
                });
            }
        });
        new Lwjgl3Application(activity.getApplicationListener(), config);
    }

    private void pumpAndroid() {
        Array<Runnable> queued = new Array<>();
        synchronized (activity.getRunnables()) {
            queued.addAll(activity.getRunnables());
            activity.getRunnables().clear();
        }
        for (Runnable r : queued) r.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Screen screen() {
        return ((Game) Gdx.app.getApplicationListener()).getScreen();
    }

    /** The shown actor, on the current screen's overlay or stage, drawn from the named region. */
    public static Actor find(String region) {
        return find(actor -> region.equals(regionOf(actor)));
    }

    /** The shown text button, label or text area reading the given text, overlay first, then stage. */
    public static Actor findText(String text) {
        return find(actor -> actor instanceof TextButton && text.equals(((TextButton) actor).getText().toString())
                || actor instanceof Label && text.equals(((Label) actor).getText().toString())
                || actor instanceof TextField && text.equals(((TextField) actor).getText()));
    }

    /** The shown actor, on the current screen's overlay or stage, that passes the test. */
    public static Actor find(Predicate<Actor> test) {
        for (String layer : new String[] {"overlay", "stage"}) {
            Actor found = find(stage(screen(), layer).getRoot(), test);
            if (found != null) return found;
        }
        return null;
    }

    public static Stage stage(Screen screen, String layer) {
        try {
            java.lang.reflect.Field field = StageGame.class.getDeclaredField(layer);
            field.setAccessible(true);
            return (Stage) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Actor find(Group group, String region) {
        return find(group, actor -> region.equals(regionOf(actor)));
    }

    /** The shown actor in the group (itself not included) that passes the test. */
    public static Actor find(Group group, Predicate<Actor> test) {
        for (int i = group.getChildren().size - 1; i >= 0; i--) {
            Actor actor = group.getChildren().get(i);
            if (!actor.isVisible()) continue;
            if (test.test(actor)) return actor;
            if (actor instanceof Group) {
                Actor found = find((Group) actor, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String regionOf(Actor actor) {
        Drawable drawable = actor instanceof Image ? ((Image) actor).getDrawable()
                : actor instanceof Button ? ((Button) actor).getStyle().up : null;
        if (drawable instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) drawable).getRegion() instanceof TextureAtlas.AtlasRegion) {
            return ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) drawable).getRegion()).name;
        }
        return null;
    }

    /** Touches the actor's centre and lets go, through the screen's input processor. */
    public static void tap(Actor actor) {
        Vector2 p = onScreen(actor, 0.5f);
        Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
        Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
    }

    /** Touches the actor at the given share of its width, mid-height, with that pointer, or lets go there. */
    public static void touch(Actor actor, float fx, int pointer, boolean down) {
        Vector2 p = onScreen(actor, fx);
        if (down) Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, pointer, Input.Buttons.LEFT);
        else Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, pointer, Input.Buttons.LEFT);
    }

    private static Vector2 onScreen(Actor actor, float fx) {
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() * fx, actor.getHeight() / 2));
        return actor.getStage().stageToScreenCoordinates(p);
    }

    public static void tap(String region) {
        Actor actor = find(region);
        assertNotNull("nothing shows " + region, actor);
        tap(actor);
    }

    public static void key(int keycode, boolean down) {
        if (down) Gdx.input.getInputProcessor().keyDown(keycode);
        else Gdx.input.getInputProcessor().keyUp(keycode);
    }
}
