// Stand-in for the Open Measurement SDK's Partner.
package com.iab.omid.library.vmax.adsession;

public class Partner {
    public static Partner createPartner(String name, String version) {
        return new Partner();
    }
}
