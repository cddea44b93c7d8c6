// Stand-in for the ad SDK's NativeViewListener: whether a native ad could be put on screen.
package com.dorvero.android.ads.nativeads;

import android.view.ViewGroup;

public interface NativeViewListener {
    void onAttachSuccess(ViewGroup adLayout);

    void onAttachFailed(String error);
}
