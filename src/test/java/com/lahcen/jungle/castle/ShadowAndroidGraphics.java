package com.lahcen.jungle.castle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: Robolectric has no EGL, so this answers libGDX's device check for GLES 2 as a
 * phone would; the frames themselves are drawn by the desktop backend (GameWindow).
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    /**
     * isInAndroidSdk is false because the shadowed class comes from libGDX, not the Android SDK.
     */
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
