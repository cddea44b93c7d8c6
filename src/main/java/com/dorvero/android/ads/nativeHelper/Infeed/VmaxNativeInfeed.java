/*
 * Renders one native ad into a new fixed-size container (320x50 dp, or 728x90 dp on large screens
 * or when forced) and reports the outcome to a NativeViewListener. setNativeAd builds the
 * container and hands it to attachNativeAd. attachNativeAd routes by ad type: two SDK-rendered
 * types register the container directly, a carousel type is rejected, and all others get an
 * inflated layout filled by registerAndShowFeed. That method binds text and partner-specific
 * ad-choice and label views, adds the feed, registers clicks, then runs the queued image downloads
 * and reports success once they finish. setStrictSize and setNativeViewListener are read while
 * setNativeAd runs, so they take effect only if called before it.
 */
package com.dorvero.android.ads.nativeHelper.Infeed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvero.android.ads.api.ImageLoader;
import com.dorvero.android.ads.api.NativeAd;
import com.dorvero.android.ads.api.NativeImageDownload;
import com.dorvero.android.ads.api.NativeImageDownloadListener;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeads.NativeViewListener;
import com.dorvero.android.ads.util.Utility;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class VmaxNativeInfeed {
    private NativeAd nativeAd;
    private VmaxAdView adView;
    private RelativeLayout feedLayout;
    private Context context;
    private Button ctaButton;
    ImageView bannerImage;
    LinearLayout adChoiceLayout,elementContainer;
    private ImageView iconView;
    private ImageView adChoiceView;
    private TextView titleView;
    private TextView sponsoredView;
    private TextView adSourceView;
    private NativeViewListener nativeViewListener;
    private ViewGroup.LayoutParams layoutParams;
    private RelativeLayout containerLayout;
    private HashSet<NativeImageDownload> imageDownloads;
    private VmaxAdView.AdspotSize strictSize;
    private Class mediaViewClass=null;
    private boolean useBannerImage=false;
    private boolean hasMediaView;
    private Object primaryView=null;
    private String title="",ctaText="",description="";
    private String adPartner;
    /**
     * Context and partner name are captured once here; registerAndShowFeed calls equals on
     * adPartner, so a null partner throws there, and that failure is reported to the listener.
     */
    public VmaxNativeInfeed(VmaxAdView adView, NativeAd nativeAd){
        this.nativeAd = nativeAd;
        this.context=adView.getContext();
        this.adPartner=nativeAd.getNativeAdPartner();
        this.adView=adView;
    }




    /**
     * Uses the fields filled by registerAndShowFeed, so it must run after them. The click list
     * holds the CTA button, or the banner image instead when useBannerImage is set. feedLayout is
     * passed both as the ad view and as its container. Exceptions are only printed and never reach
     * the listener.
     */
    private void registerViews() {
        try {
            List<View> clickableViews = new ArrayList<View>();
            if (ctaButton != null && !useBannerImage) {
                clickableViews.add(ctaButton);
            }

            if(useBannerImage && bannerImage != null){
                clickableViews.add(bannerImage);
            }
            if (nativeAd != null) {
                nativeAd.registerViewForInteraction(adView, feedLayout, feedLayout, clickableViews);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void attachNativeAd(final RelativeLayout container) {
        try {
            // Both fields are reset on every attach so that a previous render's banner choice or
            // downloads cannot leak into this one.
            useBannerImage=false;
            // Each attach queues its own image downloads.
            imageDownloads=null;
            containerLayout = container;
            Utility.showInfoLog("vmax", "Inside attachNativeAd");

            // Clears anything left from an earlier attach, so the container only ever holds the
            // current ad.
            if(containerLayout.getChildCount() > 0)
                containerLayout.removeAllViews();

             // type is null when the ad or its type is missing. Such an ad falls to the inflate
             // branch, where a null nativeAd throws at getTitle and ends in the catch below.
             final String type = nativeAd != null && nativeAd.getNativeAdType() != null ? nativeAd.getNativeAdType() : null;
            if (type != null && (type.equals("APP_INSTALL_AD") || type.equals("CONTENT_AD"))) {
                containerLayout.setTag("Infeed");
                // For these two types the container itself is registered with no inflated layout
                // and no clickable list. Success is reported after a fixed 1000 ms delay rather
                // than after any download.
                nativeAd.registerViewForInteraction(adView, containerLayout, containerLayout, null);
                // new Handler() binds to the calling thread's Looper, so this method must be
                // called on a Looper thread such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (nativeViewListener != null) {
                                nativeViewListener.onAttachSuccess(containerLayout);
                            }
                        } catch (Exception e) {

                        }
                    }
                }, 1000);
            }
            else if (type != null && type.equals("Inmobi Carousel")){
                // The carousel type is never drawn here: rendering is cancelled and failure
                // reported, also after 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(nativeAd != null){
                                nativeAd.cancelRenderingNativeAd(adView);
                            }
                            if(nativeViewListener!=null) {
                                nativeViewListener.onAttachFailed("Cannot Render Inmobi carousel Ads in Vmax Infeed Container(320x80)");
                            }

                        } catch (Exception e) {

                        }
                    }
                }, 1000);
            }
            else {
                // Wrap-content params, used later when registerAndShowFeed adds feedLayout to the
                // container.
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // These texts are read here and bound to the views in registerAndShowFeed. The
                // description comes from getDesc2.
                title=nativeAd.getTitle();
                ctaText=nativeAd.getCtaText();
                description=nativeAd.getDesc2();
                // Layouts are looked up by name at run time. A missing name yields id 0, inflate
                // throws, and the catch reports failure.
                RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(context.getResources().getIdentifier("vmax_in_feed","layout",context.getPackageName()), null, false);
                // The order matters: start from the 320x50 layout, switch to 728x90 on a large
                // screen, then let strictSize override either choice. For example, a large tablet
                // with STANDARD_BANNER_320x50 ends on vmax_in_feed. This mirrors the sizing in
                // setNativeAd.
                if(isLargeScreen(context)){
                    layout= (RelativeLayout) layoutInflater.inflate(context.getResources().getIdentifier("vmax_in_feed_728x90", "layout",context.getPackageName()), null, false);
                }
                if(strictSize !=null && strictSize == VmaxAdView.AdspotSize.LEADERBOARD_728x90){
                    layout= (RelativeLayout) layoutInflater.inflate(context.getResources().getIdentifier("vmax_in_feed_728x90", "layout",context.getPackageName()), null, false);
                }else if(strictSize !=null && strictSize == VmaxAdView.AdspotSize.STANDARD_BANNER_320x50){
                    layout = (RelativeLayout) layoutInflater.inflate(context.getResources().getIdentifier("vmax_in_feed", "layout",context.getPackageName()), null, false);
                }
                registerAndShowFeed(layout);
            }
        } catch (Exception e) {
            Utility.showInfoLog("vmax", "Inside attachNativeAd Exception: " + e);
            e.printStackTrace();
            if(nativeAd != null){
                nativeAd.cancelRenderingNativeAd(adView);
            }
            if(nativeViewListener!=null) {
                nativeViewListener.onAttachFailed(e.getMessage());
            }
        }
    }


    /**
     * Downloads are collected here and run together by an ImageLoader in registerAndShowFeed; the
     * set starts afresh on every attach.
     */
    private void queueImageDownload(String imageUrl,
                                    ImageView imageView, int width, int height) {

        // The set is created lazily, so it stays null when nothing is queued; the emptiness check
        // in registerAndShowFeed relies on this.
        if (imageDownloads == null)
            imageDownloads = new HashSet<NativeImageDownload>();

        NativeImageDownload imageDownload = new NativeImageDownload(imageUrl,
                imageView, width, height);

        imageDownloads.add(imageDownload);
    }

    /**
     * Masks the size bits of screenLayout. Both LARGE and XLARGE compare as at least LARGE, so
     * both use the 728x90 format.
     */
    private boolean isLargeScreen(Context context){
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private void registerAndShowFeed(RelativeLayout view) {
        try {
            Utility.showInfoLog("vmax", "Inside registerAndShowNewsFeed");

            feedLayout = view;
            // Views are found by resource name, and any that are absent come back null. The
            // description, title, ad-choice view and CTA button are used without null checks, so
            // the layout must contain them or the catch below reports failure. The sponsored and
            // source labels are checked before use.
            TextView descriptionView = (TextView) feedLayout.findViewById(context.getResources().getIdentifier("vmax_tv_desc","id",context.getPackageName()));
            titleView = (TextView) feedLayout.findViewById(context.getResources().getIdentifier("vmax_tv_title","id",context.getPackageName()));
            iconView = (ImageView) feedLayout.findViewById(context.getResources().getIdentifier("vmax_iv_icon","id",context.getPackageName()));
            adChoiceView = (ImageView) feedLayout.findViewById(context.getResources().getIdentifier("vmax_adchoice","id",context.getPackageName()));
            adChoiceLayout= (LinearLayout) feedLayout.findViewById(context.getResources().getIdentifier("vmax_adChoiceLayout","id",context.getPackageName()));
            sponsoredView = (TextView) feedLayout.findViewById(context.getResources().getIdentifier("vmax_sponsored","id",context.getPackageName()));
            adSourceView = (TextView) feedLayout.findViewById(context.getResources().getIdentifier("adSource","id",context.getPackageName()));
            bannerImage = (ImageView) feedLayout.findViewById(context.getResources().getIdentifier("recoverBannerImage","id",context.getPackageName()));
            elementContainer=(LinearLayout)feedLayout.findViewById(context.getResources().getIdentifier("infeedElementContainer","id",context.getPackageName()));

            // The ad-choice click opens getAdChoiceUrl. If the helper returns an Intent, the URL
            // becomes its data and an activity is started. Otherwise the result is treated as a
            // CustomTabsIntent and launched as a custom tab.
            adChoiceView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {

                    Uri uri = Uri.parse(nativeAd.getAdChoiceUrl());

                    Object object  = Utility.handleChromeandExternalClick(context);
                    Intent intent = null;
                    boolean showChromeView = false;
                    if(object != null && object instanceof Intent){
                        intent = (Intent) object;
                    }else{
                        intent =  ((CustomTabsIntent) object).intent;
                        showChromeView = true;
                    }
                    intent.setData(Uri.parse(uri.toString()));
                    if(showChromeView){
                        ((CustomTabsIntent) object).launchUrl(context, Uri.parse(uri.toString()));
                    }else {
                        context.startActivity(intent);
                    }
                }
            });

            ctaButton = (Button) feedLayout.findViewById(context.getResources().getIdentifier("vmax_cta","id",context.getPackageName()));

            titleView.setText(title);
            descriptionView.setText(description);

            // An empty CTA hides the button. registerViews still adds it to the click list.
            if (ctaText == null || TextUtils.isEmpty(ctaText)) {
                ctaButton.setVisibility(View.GONE);
            } else {
                ctaButton.setText(ctaText);
            }

            if (nativeAd.getIcon() != null && nativeAd.getIcon().getUrl() != null && !TextUtils.isEmpty(nativeAd.getIcon().getUrl())) {

                // The icon is the only download queued for every partner, at 48x48.
                queueImageDownload(nativeAd.getIcon().getUrl(), iconView, 48, 48);
            }
            // For facebook, the ad-choice image is queued at 15x15. INVISIBLE keeps the sponsored
            // label's space while GONE collapses the source label.
            if(adPartner.equals("facebook")) {
                if (nativeAd.getImageAdChoice() != null && nativeAd.getImageAdChoice().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageAdChoice().getUrl())) {
                    queueImageDownload(nativeAd.getImageAdChoice().getUrl(), adChoiceView, 15, 15);
                    adChoiceView.setVisibility(View.VISIBLE);
                }
                if (sponsoredView != null) {
                        sponsoredView.setVisibility(View.INVISIBLE);
                }
                if (adSourceView != null) {
                    adSourceView.setVisibility(View.GONE);
                }
            }else if(adPartner.equals("inmobi")){

                try {
                    // The InMobi class is probed by name, so this works whether or not that SDK is
                    // linked. If it is absent, the class and primary view stay null.
                    mediaViewClass=Class.forName("com.inmobi.ads.InMobiNative");
                    hasMediaView=true;
                }catch (Exception e){
                    Utility.showInfoLog("vmax","VmaxNativeContentStream check mediaview class exception: "+e.getMessage());
                    hasMediaView=false;
                    mediaViewClass=null;
                }
                try {
                    if(hasMediaView) {
                        primaryView=nativeAd.getImobiPrimaryView();
                    } else {
                        primaryView=null;
                    }
                }catch(Exception e){
                    primaryView=null;
                }
                try{
                    //Call the getPrimaryViewOfWidth method of native ad of adunit
                    Method getPrimaryView =mediaViewClass.getDeclaredMethod("getPrimaryViewOfWidth", new Class[] { Context.class, View.class, ViewGroup.class, int.class });
                    View inMobiPrimaryView=(View)getPrimaryView.invoke(primaryView,new Object[] {context,feedLayout,adChoiceLayout, 25});
                    //Add inmobi media view to the ad choice layout
                    Utility.showInfoLog("vmax","Inmobi media view to layout");
                    // A View may have only one parent, and addView throws if it already has one,
                    // so the view is detached first.
                    if(inMobiPrimaryView.getParent() != null)
                        ((ViewGroup)inMobiPrimaryView.getParent()).removeView(inMobiPrimaryView);
                    adChoiceLayout.removeAllViews();
                    adChoiceLayout.addView(inMobiPrimaryView);
                    adChoiceLayout.setVisibility(View.VISIBLE);
                }catch(Exception e){
                    e.printStackTrace();
                }

            }else if (adPartner.equals("flurry")) {

                 // For flurry, the ad-choice image is queued as for facebook. The sponsored text
                 // goes into the source label instead of the sponsored label.
                 if (nativeAd.getImageAdChoice() != null && nativeAd.getImageAdChoice().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageAdChoice().getUrl())) {
                    queueImageDownload(nativeAd.getImageAdChoice().getUrl(), adChoiceView, 15,15);
                    adChoiceView.setVisibility(View.VISIBLE);
                }

                if (adSourceView != null && nativeAd.getSponsored() != null) {
                        adSourceView.setVisibility(View.VISIBLE);
                        adSourceView.setText(nativeAd.getSponsored());
                }

                if (sponsoredView != null) {
                    sponsoredView.setVisibility(View.INVISIBLE);
                }
            }else {
                if (sponsoredView != null) {
                    sponsoredView.setVisibility(View.VISIBLE);
                }
                if (adSourceView != null) {
                    adSourceView.setVisibility(View.GONE);
                }
                // Partners other than the named ones show the sponsored label. The title is
                // resized to 223x24 dp in a posted runnable that runs after the current layout
                // pass is queued. The LinearLayout params assume the title sits in a LinearLayout.
                titleView.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utility.convertDpToPixel(223), Utility.convertDpToPixel(24));
                        titleView.setLayoutParams(params);
                    }
                });

            }

            // The feed is added before registerViews so that views are registered while attached
            // to the container.
            containerLayout.addView(feedLayout, layoutParams);
            registerViews();
            // With no queued image download (no icon URL and no ad-choice image), rendering is
            // cancelled and the attach reported as failed, though the feed view was already added
            // to the container and registered.
            if (imageDownloads == null || imageDownloads.size() == 0) {
                if (nativeAd != null) {
                    nativeAd.cancelRenderingNativeAd(adView);
                }
                if (nativeViewListener != null) {
                    nativeViewListener.onAttachFailed("Insufficient element for Native Ad");
                }

                return;
            }
            // All queued downloads run together. onTaskDone reports success with the container,
            // and onTaskError reports a rendition failure to the listener.
            ImageLoader imageLoader = new ImageLoader(imageDownloads);
            imageLoader.setNativeImageDownloadListener(new NativeImageDownloadListener() {
                @Override
                public void onTaskDone() {
                    if (nativeViewListener != null) {
                        nativeViewListener.onAttachSuccess(containerLayout);
                    }
                }

                @Override
                public void onTaskError() {
                    if (nativeViewListener != null){
                        nativeViewListener.onAttachFailed("Native ad rendition error");
                    }
                }
            });

            imageLoader.execute();
        } catch (Exception e) {
            Utility.showInfoLog("vmax", "Inside registerAndShowNewsFeed Exception: " + e);
            e.printStackTrace();
            if (nativeAd != null) {
                nativeAd.cancelRenderingNativeAd(adView);
            }
            if (nativeViewListener != null) {
                nativeViewListener.onAttachFailed(e.getMessage());
            }

        }
    }

    /**
     * Sizes are in dp before conversion: 320x50 by default, 728x90 on large screens, and
     * strictSize overrides both. For example, a phone with LEADERBOARD_728x90 gets a 728x90 dp
     * container.
     */
    public void setNativeAd(){
        try {
            boolean isLargeScreen=isLargeScreen(context);
            int pixelWidth=320;
            int pixelHeight=50;
            if(isLargeScreen){
                pixelWidth=728;
                pixelHeight=90;
            }
            if(strictSize !=null && strictSize == VmaxAdView.AdspotSize.LEADERBOARD_728x90){
                pixelWidth=728;pixelHeight=90;
            }else if(strictSize !=null && strictSize == VmaxAdView.AdspotSize.STANDARD_BANNER_320x50){
                pixelWidth=320;pixelHeight=50;
            }

            // The container is local and not returned. It reaches the caller only through
            // onAttachSuccess, after attachNativeAd stores it in the field.
            RelativeLayout containerLayout=new RelativeLayout(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(Utility.convertDpToPixel(pixelWidth), Utility.convertDpToPixel(pixelHeight));
            containerLayout.setLayoutParams(layoutParams);
            attachNativeAd(containerLayout);

        } catch (Exception e) {
            e.printStackTrace();
            if(nativeAd != null){
                nativeAd.cancelRenderingNativeAd(adView);
            }
            if(nativeViewListener!=null) {
                nativeViewListener.onAttachFailed(e.getMessage());
            }
        }

    }

    /**
     * Read when callbacks fire, including the delayed ones, so it should be set before
     * setNativeAd.
     */
    public void setNativeViewListener(NativeViewListener nativeViewListener) {
        this.nativeViewListener = nativeViewListener;
    }

    /**
     * Read by setNativeAd and attachNativeAd to pick container size and layout. Null leaves the
     * choice to screen size.
     */
    public void setStrictSize(VmaxAdView.AdspotSize strictSize) {
        this.strictSize = strictSize;
    }

}
