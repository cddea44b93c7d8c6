// Stand-in for the Open Measurement SDK's PlayerState.
package com.iab.omid.library.vmax.adsession.video;

public enum PlayerState {
    NORMAL, EXPANDED, COLLAPSED, FULLSCREEN
}
