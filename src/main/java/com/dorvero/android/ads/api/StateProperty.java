/*
 * Renders the MRAID state entry by lower-casing the ad state's toString() and single-quoting it,
 * so a state printing EXPANDED yields state: 'expanded'.
 */
package com.dorvero.android.ads.api;

class StateProperty extends MraidProperty {
    private final VmaxAdView.AdState state;


    StateProperty(final VmaxAdView.AdState state) {
        this.state = state;
    }


    public static StateProperty create(final VmaxAdView.AdState state) {
        return new StateProperty(state);
    }

    @Override
    public String toPropertyString() {
        return "state: '" + this.state.toString().toLowerCase() + "'";
    }
}
