// Stand-in for the Open Measurement SDK's InteractionType.
package com.iab.omid.library.vmax.adsession.video;

public enum InteractionType {
    CLICK
}
