/*
 * Renders the MRAID screenSize entry from sizes in dip, cut to whole numbers when stored.
 */
package com.dorvero.android.ads.api;

class ScreenSizeProperty extends MraidProperty {
    private final int height;
    private final int width;


    ScreenSizeProperty(final float widthDip, final float heightDip) {
        // The cast truncates toward zero, so widthDip 360.7 and heightDip 640.2 render as
        // screenSize: { width: 360, height: 640 }.
        this.width = (int) widthDip;
        this.height = (int) heightDip;
    }


    public static ScreenSizeProperty create(final float widthDip,
                                            final float heightDip) {
        return new ScreenSizeProperty(widthDip, heightDip);
    }

    @Override
    public String toPropertyString() {
        return "screenSize: { width: " + this.width + ", height: "
                + this.height + " }";
    }


}
