// Stand-in for the Open Measurement SDK's AdSessionContextType.
package com.iab.omid.library.vmax.adsession;

public enum AdSessionContextType {
    HTML, NATIVE
}
