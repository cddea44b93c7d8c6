/*
 * Renders the MRAID placementType entry as the enum's toString() in lower case inside single
 * quotes, built through create or the package-private constructor.
 */
package com.dorvero.android.ads.api;

class PlacementTypeProperty extends MraidProperty {
    private final VmaxAdView.PlacementType placementType;


    PlacementTypeProperty(final VmaxAdView.PlacementType placementType) {
        this.placementType = placementType;
    }


    public static PlacementTypeProperty create(
            final VmaxAdView.PlacementType placementType) {
        return new PlacementTypeProperty(placementType);
    }

    @Override
    public String toPropertyString() {
        return "placementType: '"
                + this.placementType.toString().toLowerCase() + "'";
    }
}
