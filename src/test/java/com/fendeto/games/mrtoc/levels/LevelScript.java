package com.fendeto.games.mrtoc.levels;

import static com.fendeto.games.mrtoc.levels.LevelRoute.level;
import static com.lahcen.jungle.castle.GameWindow.find;
import static com.lahcen.jungle.castle.GameWindow.screen;
import static com.lahcen.jungle.castle.GameWindow.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.fendeto.games.mrtoc.levels.panel.HealthBox;
import com.lahcen.jungle.castle.GameWindow;

/**
 * What the level tests touch and read in a level being played: the way in (LevelRoute, with the
 * levels before it saved), the touch controls, and the HUD and world as they are shown.
 */
final class LevelScript {

    private LevelScript() {
    }

    /** Launches the app, plays the level with that id and waits until the touch controls slid in. */
    static GameWindow open(int levelId) {
        GameWindow w = new GameWindow(GameWindow.launch()).then(() -> LevelRoute.unlockUpTo(levelId));
        return controls(LevelRoute.play(w, levelId));
    }

    static GameWindow controls(GameWindow w) {
        return w.waitFor("the touch controls", 5, () -> find("joystick") != null
                && find("joystick").localToStageCoordinates(new Vector2()).y >= 15);
    }

    static Hero hero() {
        return level().hero;
    }

    /** The first actor of that type on the level's overlay, shown or not. */
    static <T extends Actor> T actor(Class<T> type) {
        return first(stage(screen(), "overlay").getRoot(), type);
    }

    /** True while an actor of that type is on the overlay and shown. */
    static boolean shows(Class<? extends Actor> type) {
        Actor a = actor(type);
        return a != null && a.isVisible();
    }

    /** The first actor of that type in the level's world. */
    static <T extends Actor> T inWorld(Class<T> type) {
        return first(stage(screen(), "stage").getRoot(), type);
    }

    /** The width of the health bar, 180 when full. */
    static float healthBar() {
        return actor(HealthBox.class).getChildren().get(1).getWidth();
    }

    /** The text of the label in a HUD box. */
    static String text(Group box) {
        for (Actor a : box.getChildren()) if (a instanceof Label) return ((Label) a).getText().toString();
        return null;
    }

    /** Touches the touch control drawn from that region, at that share of its width, and holds it. */
    static void press(String region, float fx, int pointer) {
        GameWindow.touch(find(region), fx, pointer, true);
    }

    /** Lets go of what that pointer holds. */
    static void release(int pointer) {
        Gdx.input.getInputProcessor().touchUp(0, 0, pointer, Input.Buttons.LEFT);
    }

    private static <T extends Actor> T first(Group group, Class<T> type) {
        for (Actor a : group.getChildren()) {
            if (type.isInstance(a)) return type.cast(a);
            T found = a instanceof Group ? first((Group) a, type) : null;
            if (found != null) return found;
        }
        return null;
    }
}
