// Stand-in for the ad SDK's CountryAttributes: whether a country list blocks (EXCLUDE) or allows.
package com.dorvero.android.ads.util;

public enum CountryAttributes {
    INCLUDE, EXCLUDE
}
