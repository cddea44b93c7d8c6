package com.dorvero.android.ads.api;

/**
 * Turns the view state into its lower-case enum name in quotes, e.g. a state named DEFAULT becomes
 * 'default'.
 */
class StateProperty extends MraidProperty {
    private final VmaxAdView.ViewState state;


    StateProperty(final VmaxAdView.ViewState state) {
        this.state = state;
    }


    public static StateProperty create(final VmaxAdView.ViewState state) {
        return new StateProperty(state);
    }

    @Override
    public String toPropertyString() {
        return "state: '" + this.state.toString().toLowerCase() + "'";
    }
}
