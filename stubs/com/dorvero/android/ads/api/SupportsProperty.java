// Stand-in for the ad SDK's SupportsProperty: the MRAID "supports" property.
package com.dorvero.android.ads.api;

class SupportsProperty extends MraidProperty {
    private boolean tel, sms, calendar, storePicture, inlineVideo;

    SupportsProperty setTel(boolean tel) {
        this.tel = tel;
        return this;
    }

    SupportsProperty setSms(boolean sms) {
        this.sms = sms;
        return this;
    }

    SupportsProperty setCalendar(boolean calendar) {
        this.calendar = calendar;
        return this;
    }

    SupportsProperty setStorePicture(boolean storePicture) {
        this.storePicture = storePicture;
        return this;
    }

    SupportsProperty setInlineVideo(boolean inlineVideo) {
        this.inlineVideo = inlineVideo;
        return this;
    }

    @Override
    public String toPropertyString() {
        return "supports: {sms: " + sms + ", tel: " + tel + ", calendar: " + calendar + ", storePicture: " + storePicture
                + ", inlineVideo: " + inlineVideo + "}";
    }
}
