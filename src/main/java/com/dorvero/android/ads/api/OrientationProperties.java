/*
 * Renders the MRAID orientationProperties entry from a boolean and a forced orientation, so
 * create(true, "portrait") gives orientationProperties: {allowOrientationChange: true,
 * forceOrientation: 'portrait' }.
 */
package com.dorvero.android.ads.api;

class OrientationProperties extends MraidProperty {
    private final String allowOrientationChange;
    private final String forceOrientation;


    OrientationProperties(final boolean allowOrientationChange,
                          final String forceOrientation) {
        this.forceOrientation = forceOrientation;
        // Stored as the text true or false so toPropertyString can insert it unquoted, where it
        // reads as a boolean literal.
        this.allowOrientationChange = (allowOrientationChange) ? "true"
                : "false";
    }


    public static OrientationProperties create(
            final boolean allowOrientationChange, final String forceOrientation) {
        return new OrientationProperties(allowOrientationChange, forceOrientation);
    }

    @Override
    public String toPropertyString() {
        // forceOrientation is inserted in single quotes, as a script string.
        return "orientationProperties: {allowOrientationChange: "
                + this.allowOrientationChange + ", forceOrientation: '"
                + this.forceOrientation + "' }";
    }


}
