// Stand-in for the ad SDK's MraidProperty: one MRAID property, written as its property string.
package com.dorvero.android.ads.api;

abstract class MraidProperty {
    public abstract String toPropertyString();

    @Override
    public String toString() {
        return toPropertyString();
    }
}
