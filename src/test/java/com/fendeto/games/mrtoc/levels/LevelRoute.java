package com.fendeto.games.mrtoc.levels;

import static com.lahcen.jungle.castle.GameWindow.find;
import static com.lahcen.jungle.castle.GameWindow.screen;
import static com.lahcen.jungle.castle.GameWindow.stage;
import static com.lahcen.jungle.castle.GameWindow.tap;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.Intro;
import com.fendeto.games.mrtoc.LevelIcon;
import com.fendeto.games.mrtoc.LevelList;
import com.fendeto.games.mrtoc.MrToc;
import com.lahcen.jungle.castle.GameWindow;

/** A player's way into a level: the intro's play, the list's pages and icon, the pre-level panel. */
class LevelRoute {

    /** Saves a coin share and all jewels for every level before the given one, so the list opens it. */
    static void unlockUpTo(int levelId) {
        Array<Integer> jewels = new Array<Integer>(new Integer[] {1, 2, 3});
        for (int id = 11; id != levelId; id = id % 10 == 6 ? id + 5 : id + 1) {
            MrToc.data.saveLevelData(id, jewels, 100, 60);
        }
    }

    /** Steps from the intro into the level with the given id, playing once its panel is tapped. */
    static GameWindow play(GameWindow w, int levelId) {
        return enter(w.waitFor("the intro's play", 30, () -> screen() instanceof Intro && find("play") != null)
                .then(() -> tap("play")), levelId);
    }

    /** Steps from the level list into the level with the given id, playing once its panel is tapped. */
    static GameWindow enter(GameWindow w, int levelId) {
        return start(w.waitFor("level " + levelId + " on the list", 30, () -> openIcon(levelId)));
    }

    /** Taps the pre-level panel of the level being loaded, which starts play. */
    static GameWindow start(GameWindow w) {
        return w.waitFor("the pre-level panel", 30, () -> screen() instanceof Level && find("ready") != null)
                .then(() -> tap("ready"))
                .waitFor("play", 5, () -> level().state == Level.PLAY);
    }

    static Level level() {
        return (Level) screen();
    }

    /** Turns the list's pages toward the level's icon, a tap at a time, then taps the icon. */
    static boolean openIcon(int levelId) {
        if (!(screen() instanceof LevelList)) return false;
        LevelIcon icon = icon(levelId);
        if (icon == null || icon.getParent().hasActions()) return false;
        float x = icon.localToStageCoordinates(new Vector2()).x;
        if (x < 0 || x >= screenWidth()) tap((Actor) field(screen(), LevelList.class, x < 0 ? "prevEps" : "nextEps"));
        else tap(icon);
        return x >= 0 && x < screenWidth();
    }

    private static float screenWidth() {
        return stage(screen(), "stage").getViewport().getWorldWidth();
    }

    /** The list's icon of the level. */
    static LevelIcon icon(int levelId) {
        return (LevelIcon) find(stage(screen(), "stage").getRoot(), a -> a instanceof LevelIcon && ((LevelIcon) a).getLevelId() == levelId);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, Class<?> owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
