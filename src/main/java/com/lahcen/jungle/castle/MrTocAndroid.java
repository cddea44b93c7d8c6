/*
 * Starts the game on libGDX with this activity as its IHandler. It keeps one interstitial and one
 * rewarded video loaded by asking for a new ad each time one is closed. Rewarded-video results are
 * gathered from the ad callbacks and posted into the game loop with postRunnable. Platform events
 * from the game are run on the UI thread.
 */
package com.lahcen.jungle.castle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.fendeto.games.mrtoc.IHandler;
import com.fendeto.games.mrtoc.MrToc;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.RewardedVideoAd;

/**
 * The game's activity: hands MrToc to libGDX and holds the ads the game shows. Ad results come back
 * into the game on its own thread.
 */
public class MrTocAndroid extends AndroidApplication implements IHandler {

    /**
     * These static fields let code without a reference reach the activity and the ads. They are
     * set in onCreate and are null before it runs.
     */
    public static Activity baseActivity;
    public static RewardedVideoAd mRewardedVideoAd;
    public static InterstitialAd coinAds;

    private MrToc game;
    /**
     * Set by onRewarded, then read and cleared in onClosed, so each video decides one revive.
     */
    private boolean rewarded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = this;

        game = new MrToc(this);
        // The game must be built before initialize hands it to libGDX.
        initialize(game, new AndroidApplicationConfiguration());

        coinAds = new InterstitialAd(this);
        coinAds.setListener(new InterstitialAd.Listener() {
            @Override
            public void onAdClosed() {
                // Reloading after each close keeps an ad ready for the next show.
                coinAds.loadAd();
            }
        });
        coinAds.loadAd();

        mRewardedVideoAd = new RewardedVideoAd(this);
        mRewardedVideoAd.setListener(new RewardedVideoAd.Listener() {
            @Override
            public void onLoaded() {
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so the game hears of the load on its own render thread.
                        MrToc.onCoinAdsLoaded(true);
                    }
                });
            }

            @Override
            public void onRewarded() {
                rewarded = true;
            }

            @Override
            public void onClosed() {
                // The flag is copied into a final local before the reset because the runnable runs
                // later. Reading the field there would always see false.
                final boolean revive = rewarded;
                rewarded = false;
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (revive) game.revive();
                        else game.canNotRevive();
                    }
                });
                mRewardedVideoAd.loadAd();
            }
        });
        mRewardedVideoAd.loadAd();
    }

    /** Share, market and twitter open their pages; exit ends the task, launcher included. */
    @Override
    public void onEvent(final int event) {
        // One market link serves both the shared text and the market page.
        final String market = "market://details?id=" + getPackageName();
        // The intents are started through runOnUiThread, whatever thread the game calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An event code not listed here does nothing.
                if (event == MrToc.ON_SHARE) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, market);
                    startActivity(share);
                } else if (event == MrToc.ON_OPEN_MARKET) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market)));
                } else if (event == MrToc.ON_OPEN_TWITTER) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/")));
                } else if (event == MrToc.ON_EXIT) {
                    finishAffinity();
                }
            }
        });
    }
}
