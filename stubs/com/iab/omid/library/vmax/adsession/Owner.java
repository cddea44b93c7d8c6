// Stand-in for the Open Measurement SDK's Owner.
package com.iab.omid.library.vmax.adsession;

public enum Owner {
    NATIVE
}
