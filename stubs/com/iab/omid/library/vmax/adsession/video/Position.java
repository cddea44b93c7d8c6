// Stand-in for the Open Measurement SDK's Position.
package com.iab.omid.library.vmax.adsession.video;

public enum Position {
    STANDALONE
}
