/*
 * Drives the game through GameWindow, a chain of waitFor, then and hold steps in which each wait
 * runs until its condition holds or its limit passes. The first test wraps the static
 * rewarded-video ad to count show calls, then follows the coin button from the intro to the level
 * list and into level 11. The second test puts an Ads screen with no received ad on screen and
 * counts COMPLETED callbacks.
 */
package com.fendeto.games.mrtoc;

import static com.lahcen.jungle.castle.GameWindow.find;
import static com.lahcen.jungle.castle.GameWindow.screen;
import static com.lahcen.jungle.castle.GameWindow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.fendeto.games.mrtoc.levels.Level;
import com.google.android.gms.ads.RewardedVideoAd;
import com.lahcen.jungle.castle.GameWindow;
import com.lahcen.jungle.castle.MrTocAndroid;
import com.melvevio.games.ActorClip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The coin-ads button: once MrTocAndroid reports the rewarded video loaded, the intro, the level
 * list and a level show it; a tap hides it and shows the video.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinAdsTest {

    @Test
    public void shownOnceTheVideoLoadsAndATapShowsTheVideo() {
        // Resets the static flag so the button can appear only after this launch reports the video
        // loaded.
        MrToc.coinAdsLoaded = false;
        MrTocAndroid activity = GameWindow.launch();
        final RewardedVideoAd video = MrTocAndroid.mRewardedVideoAd;
        final int[] shown = {0};
        // Delegates to the real ad but counts show calls. The real ad is put back in finally, so a
        // failing run does not leave the wrapper behind.
        MrTocAndroid.mRewardedVideoAd = new RewardedVideoAd(activity) {
            @Override
            public void loadAd() {
                video.loadAd();
            }

            @Override
            public void show() {
                shown[0]++;
                video.show();
            }
        };
        final Actor[] coin = new Actor[1];
        // coin[0] is filled inside the wait condition, so the next step taps the exact button that
        // was found.
        try {
            new GameWindow(activity)
                    .waitFor("the intro's coin button", 30, () -> screen() instanceof Intro && (coin[0] = coin()) != null)
                    .then(() -> {
                        // The tap hides the button at once, before the video is shown.
                        tap(coin[0]);
                        assertFalse(coin[0].isVisible());
                    })
                    .waitFor("the rewarded video", 2, () -> shown[0] == 1)
                    .waitFor("the play button", 5, () -> find("play") != null)
                    .then(() -> tap("play"))
                    .waitFor("the level list's coin button", 10, () -> screen() instanceof LevelList && coin() != null)
                    .then(() -> tap(find(a -> a instanceof LevelIcon && ((LevelIcon) a).getLevelId() == 11)))
                    .waitFor("the level's coin button", 20, () -> screen() instanceof Level && coin() != null)
                    .run();
        } finally {
            MrTocAndroid.mRewardedVideoAd = video;
        }
    }

    /** The ads screen, with no ad received, reports completed once. */
    @Test
    public void adsScreenWithoutAnAdCompletesOnce() {
        final int[] completed = {0};
        new GameWindow(GameWindow.launch())
                .waitFor("the intro", 30, () -> screen() instanceof Intro && find("play") != null)
                .then(() -> {
                    // With adsReceived false, the Ads screen has no ad to show.
                    MrToc.adsReceived = false;
                    Ads ads = new Ads();
                    // Counts only COMPLETED codes; after half a second exactly one is expected.
                    ads.setCallback(code -> completed[0] += code == Ads.COMPLETED ? 1 : 0);
                    ((MrToc) Gdx.app.getApplicationListener()).setScreen(ads);
                })
                .hold(.5f)
                .then(() -> assertEquals(1, completed[0]))
                .run();
    }

    /**
     * A coin button is an ActorClip whose noPaused flag is set. Returns null when none is on
     * screen.
     */
    private static Actor coin() {
        return find(a -> a instanceof ActorClip && ((ActorClip) a).noPaused);
    }
}
