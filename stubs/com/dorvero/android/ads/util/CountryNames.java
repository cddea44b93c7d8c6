// Stand-in for the ad SDK's CountryNames: a country given by its mobile country codes.
package com.dorvero.android.ads.util;

public class CountryNames {
    private final int[] values;

    public CountryNames(int... values) {
        this.values = values;
    }

    public int[] getAllValues() {
        return values;
    }
}
