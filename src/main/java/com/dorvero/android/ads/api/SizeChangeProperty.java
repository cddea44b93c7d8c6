/*
 * Renders the MRAID sizeChange entry from a width and height in dip.
 */
package com.dorvero.android.ads.api;

class SizeChangeProperty extends MraidProperty {
    private final int width;
    private final int height;


    SizeChangeProperty(final float widthDip, final float heightDip) {
        // Casting drops the fraction, so 320.9 by 50.5 becomes sizeChange: { width: 320, height:
        // 50 }.
        this.width = (int) widthDip;
        this.height = (int) heightDip;
    }


    public static SizeChangeProperty create(final float widthDip,
                                            final float heightDip) {
        return new SizeChangeProperty(widthDip, heightDip);
    }

    @Override
    public String toPropertyString() {
        return "sizeChange: { width: " + this.width + ", height: "
                + this.height + " }";
    }

}
