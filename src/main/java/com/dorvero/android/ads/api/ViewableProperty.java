/*
 * Renders the MRAID viewable entry as an unquoted boolean literal, for example viewable: true,
 * from the flag given to create or the constructor.
 */
package com.dorvero.android.ads.api;

class ViewableProperty extends MraidProperty {
    private final boolean viewable;


    ViewableProperty(final boolean viewable) {
        this.viewable = viewable;
    }


    public static ViewableProperty create(final boolean viewable) {
        return new ViewableProperty(viewable);
    }

    @Override
    public String toPropertyString() {
        return "viewable: " + ((this.viewable) ? "true" : "false");
    }

}
