/*
 * Checks SafeWebView.destroy in two cases. A view inside a FrameLayout is removed from its parent,
 * and a view with no parent reports isDestroyed. In both, Robolectric's web view shadow confirms
 * that WebView.destroy ran.
 */
package com.dorvero.android.ads.api;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SafeWebView leaving its parent and releasing the web view when destroyed. */
@RunWith(RobolectricTestRunner.class)
public class SafeWebViewTest {

    @Test
    public void destroyReleasesTheViewWithOrWithoutAParent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SafeWebView shown = new SafeWebView(activity);
        // The FrameLayout serves only as a parent for destroy to detach from.
        new FrameLayout(activity).addView(shown);
        shown.destroy();
        assertNull(shown.getParent());
        assertTrue(shadowOf(shown).wasDestroyCalled());

        SafeWebView detached = new SafeWebView(activity);
        detached.destroy();
        assertTrue(detached.isDestroyed());
        assertTrue(shadowOf(detached).wasDestroyCalled());
    }
}
