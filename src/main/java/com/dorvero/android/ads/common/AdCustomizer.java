/*
 * Holds a fixed set of display options for an ad container. These cover which overlay elements to
 * hide (ad badge, call-to-action, skip button, skip counter, numeric progress, progress bar),
 * their texts, colors and sizes, a skip icon value and a landscape-expand flag. Callers chain
 * setters on the nested Builder, each returning the same Builder, then call build(), whose private
 * constructor copies every Builder field into the new instance. Color setters store only hex
 * strings that pass the Builder's pattern check; otherwise they log an error and leave the field
 * unchanged. Options never set keep Java defaults: false, 0 or null.
 */
package com.dorvero.android.ads.common;

import com.dorvero.android.ads.util.Utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Used to set the customizable message on the ViMax Ad Container.
 */

public class AdCustomizer {

    /**
     * Each disable flag is true when the matching element should be hidden; all default to false,
     * so nothing is hidden unless a Builder hide method sets it.
     */
    private boolean disableAdText;
    private boolean disableCta;
    private boolean disableSkipCounter;
    private boolean disableSkipAd;
    private boolean disableNumericalAdProgress;
    private boolean disableProgressBar;

    /**
     * Color strings here can only hold values that passed isValidColorCode, or null if no valid
     * color was ever set; size ints are 0 when unset.
     */
    private String adText;
    private String adTextColor;
    private int adTextSize;

    private String skipAdText;
    private String skipAdTextColor;
    private String skipAdTextBgColor;
    private int skipAdTextSize;
    /**
     * Stored exactly as passed to setSkipAdIcon, with no check; 0 when unset.
     */
    private int skipAdIcon;

    private String skipCounterText;
    private String skipCounterTextColor;
    private String skipCounterTextBgColor;
    private int skipCounterTextSize;

    private String ctaText;
    private String ctaTextColor;
    private String ctaTextBgColor;
    private int ctaTextSize;

    private String numericalAdProgressTextColor;
    private int numericalAdProgressTextSize;

    private String progressbarColor;

    /**
     * Set through Builder.setExpandToLandscape and read back through isSetExpandToLandscape.
     */
    private boolean enableExpandToLandscape;

    /**
     * Copies each Builder field once; because the fields are primitives or String references,
     * later setter calls on the same Builder do not change an AdCustomizer already built.
     */
    private AdCustomizer(Builder builder) {
        this.disableAdText = builder.disableAdText;
        this.adText = builder.adText;
        this.adTextSize = builder.adTextSize;
        this.adTextColor = builder.adTextColor;

        this.disableNumericalAdProgress = builder.disableNumericalAdProgress;
        this.numericalAdProgressTextSize = builder.numericalAdProgressTextSize;
        this.numericalAdProgressTextColor = builder.numericalAdProgressTextColor;

        this.disableProgressBar = builder.disableProgressBar;
        this.progressbarColor = builder.progressbarColor;

        this.disableSkipAd = builder.disableSkipAd;
        this.skipAdText = builder.skipAdText;
        this.skipAdTextSize = builder.skipAdTextSize;
        this.skipAdTextColor = builder.skipAdTextColor;
        this.skipAdIcon = builder.skipAdIcon;
        this.skipAdTextBgColor = builder.skipAdTextBgColor;

        this.disableCta = builder.disableCta;
        this.ctaText = builder.ctaText;
        this.ctaTextColor = builder.ctaTextColor;
        this.ctaTextSize = builder.ctaTextSize;
        this.ctaTextBgColor = builder.ctaTextBgColor;

        this.disableSkipCounter = builder.disableSkipCounter;
        this.skipCounterText = builder.skipCounterText;
        this.skipCounterTextColor = builder.skipCounterTextColor;
        this.skipCounterTextSize = builder.skipCounterTextSize;
        this.skipCounterTextBgColor = builder.skipCounterTextBgColor;
        this.enableExpandToLandscape = builder.enableExpandToLandscape;
    }

    /**
     * The getters below only return stored values; a String getter gives null and an int getter
     * gives 0 for any option the Builder never set.
     */
    public String getAdText() {
        return adText;
    }

    public String getAdTextColor() {
        return adTextColor;
    }

    public int getAdTextSize() {
        return adTextSize;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getCtaTextBgColor() {
        return ctaTextBgColor;
    }

    public String getCtaTextColor() {
        return ctaTextColor;
    }

    public int getCtaTextSize() {
        return ctaTextSize;
    }

    public String getNumericalAdProgressTextColor() {
        return numericalAdProgressTextColor;
    }

    public int getNumericalAdProgressTextSize() {
        return numericalAdProgressTextSize;
    }

    public String getProgressbarColor() {
        return progressbarColor;
    }

    public int getSkipAdIcon() {
        return skipAdIcon;
    }

    public String getSkipAdText() {
        return skipAdText;
    }

    public String getSkipAdTextBgColor() {
        return skipAdTextBgColor;
    }

    public String getSkipAdTextColor() {
        return skipAdTextColor;
    }

    public int getSkipAdTextSize() {
        return skipAdTextSize;
    }

    public String getSkipCounterText() {
        return skipCounterText;
    }

    public String getSkipCounterTextBgColor() {
        return skipCounterTextBgColor;
    }

    public String getSkipCounterTextColor() {
        return skipCounterTextColor;
    }

    public int getSkipCounterTextSize() {
        return skipCounterTextSize;
    }

    /**
     * Each is method reports a hide flag as stored, though the Builder names differ: hideAdBadge
     * feeds isDisableAdText and hideSkipAfterCounter feeds isDisableSkipCounter.
     */
    public boolean isDisableAdText() {
        return disableAdText;
    }

    public boolean isDisableCta() {
        return disableCta;
    }

    public boolean isDisableNumericalAdProgress() {
        return disableNumericalAdProgress;
    }

    public boolean isDisableProgressBar() {
        return disableProgressBar;
    }

    public boolean isDisableSkipAd() {
        return disableSkipAd;
    }

    public boolean isDisableSkipCounter() {
        return disableSkipCounter;
    }

    public boolean isSetExpandToLandscape() {
        return enableExpandToLandscape;
    }

    /**
     * Builder class for ViMax builder
     */
    public static class Builder {
        /**
         * Mirrors the outer fields, filled by the chained setters and copied by build(); defaults
         * are false, null and 0.
         */
        private boolean disableAdText;
        private boolean disableCta;
        private boolean disableSkipCounter;
        private boolean disableSkipAd;
        private boolean disableNumericalAdProgress;
        private boolean disableProgressBar;

        private String adText;
        private String adTextColor;
        private int adTextSize;

        private String skipAdText;
        private String skipAdTextColor;
        private String skipAdTextBgColor;
        private int skipAdTextSize;
        private int skipAdIcon;

        private String skipCounterText;
        private String skipCounterTextColor;
        private String skipCounterTextBgColor;
        private int skipCounterTextSize;

        private String ctaText;
        private String ctaTextColor;
        private String ctaTextBgColor;
        private int ctaTextSize;

        private String numericalAdProgressTextColor;
        private int numericalAdProgressTextSize;

        private String progressbarColor;

        private boolean enableExpandToLandscape;

        /**
         * Takes no arguments because every option is optional and may be set in any order; a later
         * call to the same setter replaces the earlier value (for color setters, only when the new
         * value is valid).
         */
        public Builder() {
        }

        /**
         * Precondition: colorCode must be non-null, since toLowerCase is called on it before
         * matching.
         */
        private boolean isValidColorCode(String colorCode) {
            // Accepts a '#' followed by exactly 3, 6 or 8 hex digits; lowercasing the input first
            // lets upper-case digits pass, so '#FFF' becomes '#fff' and matches, while '#FFFF' (4
            // digits) or 'FFF' (no '#') fail.
            String regex = "#([0-9a-f]{3}|[0-9a-f]{6}|[0-9a-f]{8})";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(colorCode.toLowerCase());
            // matches() requires the whole string to fit, so '#fff ' with a trailing space or the
            // 10-digit '#ffffff00aa' is rejected.
            return matcher.matches();
        }


        /**
         * Each call creates a new AdCustomizer from the Builder's current values, so one Builder
         * can produce several instances.
         */
        public AdCustomizer build() {

            return new AdCustomizer(this);
        }


        /**
         * The parameter name differs from the field: true here hides the ad badge by setting
         * disableAdText.
         */
        public Builder hideAdBadge(boolean disableAdBadge) {
            this.disableAdText = disableAdBadge;
            return this;
        }

        public Builder hideCta(boolean disableCta) {
            this.disableCta = disableCta;
            return this;
        }

        public Builder hideNumericalAdProgress(boolean disableNumericalAdProgress) {
            this.disableNumericalAdProgress = disableNumericalAdProgress;
            return this;
        }

        public Builder hideProgressBar(boolean disableProgressBar) {
            this.disableProgressBar = disableProgressBar;
            return this;
        }

        public Builder hideSkipAd(boolean disableSkipAd) {
            this.disableSkipAd = disableSkipAd;
            return this;
        }

        /**
         * Writes disableSkipCounter, which isDisableSkipCounter reports.
         */
        public Builder hideSkipAfterCounter(boolean disableSkipAfterCounter) {
            this.disableSkipCounter = disableSkipAfterCounter;
            return this;
        }

        /**
         * Text values are stored without any check, so null or empty strings are kept as given.
         */
        public Builder setAdBadgeText(String adText) {
            this.adText = adText;
            return this;
        }

        public Builder setAdBadgeTextColor(String adTextColor) {
            // Only a valid code replaces the field; on failure the previous value (null if none)
            // is kept and the chain still continues.
            if (isValidColorCode(adTextColor)) {
                this.adTextColor = adTextColor;
            } else {
                // Passes tag "vmax" and a message to Utility.showErrorLog instead of throwing, so
                // an invalid color does not stop the chain or build().
                Utility.showErrorLog("vmax", "Invalid color code");
            }
            return this;
        }

        /**
         * Sizes are stored without range checks; zero or negative values pass through.
         */
        public Builder setAdBadgeTextSize(int adTextSize) {
            this.adTextSize = adTextSize;
            return this;
        }

        public Builder setCtaText(String ctaText) {
            this.ctaText = ctaText;
            return this;
        }

        public Builder setCtaTextBgColor(String ctaTextBgColor) {
            if (isValidColorCode(ctaTextBgColor)) {
                this.ctaTextBgColor = ctaTextBgColor;
            } else {
                Utility.showErrorLog("vmax", "Invalid color code");
            }
            return this;
        }

        public Builder setCtaTextColor(String ctaTextColor) {
            if (isValidColorCode(ctaTextColor)) {
                this.ctaTextColor = ctaTextColor;
            } else {
                Utility.showErrorLog("vmax", "Invalid color code");
            }
            return this;
        }

        public Builder setCtaTextSize(int ctaTextSize) {
            this.ctaTextSize = ctaTextSize;
            return this;
        }

        /**
         * Unlike the hide methods, true here turns an option on; the value is read through
         * isSetExpandToLandscape.
         */
        public Builder setExpandToLandscape(boolean setExpandToLandscape) {
            this.enableExpandToLandscape = setExpandToLandscape;
            return this;
        }

        public Builder setNumericalAdProgressTextColor(String numericalAdProgressTextColor) {
            if (isValidColorCode(numericalAdProgressTextColor)) {
                this.numericalAdProgressTextColor = numericalAdProgressTextColor;
            } else {
                Utility.showErrorLog("vmax", "Invalid color code");
            }
            return this;
        }

        public Builder setNumericalAdProgressTextSize(int numericalAdProgressTextSize) {
            this.numericalAdProgressTextSize = numericalAdProgressTextSize;
            return this;
        }

        public Builder setProgressbarColor(String progressbarColor) {
            if (isValidColorCode(progressbarColor)) {
                this.progressbarColor = progressbarColor;
            } else {
                Utility.showErrorLog("vmax", "Invalid color code");
            }
            return this;
        }

        /**
         * Stored as a plain int with no validation.
         */
        public Builder setSkipAdIcon(int skipAdIcon) {
            this.skipAdIcon = skipAdIcon;
            return this;
        }

        public Builder setSkipAdText(String skipAdText) {
            this.skipAdText = skipAdText;
            return this;
        }

        public Builder setSkipAdTextBgColor(String skipAdTextBgColor) {
            if (isValidColorCode(skipAdTextBgColor)) {
                this.skipAdTextBgColor = skipAdTextBgColor;
            } else {
                Utility.showErrorLog("vmax", "Invalid color code");
            }
            return this;
        }

        public Builder setSkipAdTextColor(String skipAdTextColor) {
            if (isValidColorCode(skipAdTextColor)) {
                this.skipAdTextColor = skipAdTextColor;
            } else {
                Utility.showErrorLog("vmax", "Invalid color code");
            }
            return this;
        }

        public Builder setSkipAdTextSize(int skipAdTextSize) {
            this.skipAdTextSize = skipAdTextSize;
            return this;
        }

        /**
         * The skip-after-counter setters write the skipCounter fields read by getSkipCounterText
         * and its related getters.
         */
        public Builder setSkipAfterCounterText(String skipAfterCounterText) {
            this.skipCounterText = skipAfterCounterText;
            return this;
        }

        public Builder setSkipAfterCounterTextColor(String skipAfterCounterTextColor) {
            if (isValidColorCode(skipAfterCounterTextColor)) {
                this.skipCounterTextColor = skipAfterCounterTextColor;
            } else {
                Utility.showErrorLog("vmax", "Invalid color code");
            }
            return this;
        }

        public Builder setSkipAfterCounterTextSize(int skipAfterCounterTextSize) {
            this.skipCounterTextSize = skipAfterCounterTextSize;
            return this;
        }

        /**
         * Follows the same validate-or-log rule as the other color setters; despite the shorter
         * name, it writes the same skipCounter group as the setSkipAfterCounter methods.
         */
        public Builder setSkipCounterTextBgColor(String skipAfterCounterTextBg) {
            if (isValidColorCode(skipAfterCounterTextBg)) {
                this.skipCounterTextBgColor = skipAfterCounterTextBg;
            } else {
                Utility.showErrorLog("vmax", "Invalid color code");
            }
            return this;
        }
    }

}
