/*
 * Renders a native ad as a small tappable image that opens a full-window popup with title,
 * description, call-to-action, ad-choice badge and media, in a portrait or a landscape layout.
 * setNativeAd, or setUnityNativeAd and setCocos2dNativeAd when a game-engine flag is set, picks
 * image URLs, inflates both layouts, binds them in bindPopupLayouts and downloads the queued
 * images before reporting to the NativeViewListener. Taps, video-minimise callbacks or the engine
 * show methods then reach showPopUp, which fills the media area and shows the popup after 100 ms.
 * The orientation callbacks dismiss a visible popup and show it again with the other layout.
 */
package com.dorvero.android.ads.nativeHelper.Icon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvero.android.ads.api.ImageLoader;
import com.dorvero.android.ads.api.NativeAd;
import com.dorvero.android.ads.api.NativeImageDownload;
import com.dorvero.android.ads.api.NativeImageDownloadListener;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeads.NativeViewListener;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.util.IntentUtils;
import com.dorvero.android.ads.util.Utility;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Wraps one NativeAd and one VmaxAdView per instance. Most fields are filled during rendering and
 * read later when the popup is shown or rotated, so the show and rotation methods assume a render
 * call has already run.
 */
public class VmaxNativeIcon {

    private String adTitle = "";
    private String ctaText = "";
    private String adDesc = "";
    private RelativeLayout portraitLayout;
    private RelativeLayout landscapeLayout;
    private RelativeLayout portraitContainer;
    private RelativeLayout landscapeContainer;
    private Button portraitCtaButton;
    private Button landscapeCtaButton;
    private ImageView portraitIconImage;
    private ImageView portraitMainImage;
    private ImageView landscapeIconImage;
    private ImageView landscapeMainImage;
    private ImageView popupIconImage;
    private ImageView portraitAdChoiceImage;
    private ImageView landscapeAdChoiceImage;
    private ImageView portraitCloseButton;
    private TextView portraitDescText;
    private TextView landscapeDescText;
    private TextView portraitSponsoredText;
    private TextView portraitSourceText;
    private TextView landscapeSourceText;
    private TextView landscapeSponsoredText;
    private TextView portraitTitleText;
    private TextView landscapeTitleText;
    private NativeAd nativeAd;
    /**
     * Set the first time the popup is shown, so registerViewsForInteraction runs once per
     * instance. showAd still registers again on every show for the flurry partner.
     */
    private boolean hasShownPopup;
    private RelativeLayout portraitMediaContainer;
    private RelativeLayout landscapeMediaContainer;
    private VmaxAdView adView;
    private String adPartner;
    /**
     * Every image to fetch, created lazily by queueImageDownload and handed as a whole to one
     * ImageLoader in bindPopupLayouts. Nothing here clears it, so later queue calls add to the
     * same set.
     */
    private HashSet<NativeImageDownload> imageDownloads;
    private NativeViewListener nativeViewListener;
    private PopupWindow popupWindow;
    /**
     * Pixel size of the tappable image, set in setNativeAd from the dp size chosen by imageType.
     * The game-engine paths never set it, and they also never create the tappable image.
     */
    private ViewGroup.LayoutParams imageLayoutParams;
    /**
     * Container given to renderIconAd; the tappable image is added to it and it is passed back
     * through onAttachSuccess once the images have loaded.
     */
    private ViewGroup adContainerGroup;
    /**
     * Records which portrait layout was inflated; bindPopupLayouts uses it to pick the close
     * button's right margin, 275 dp for the large layout and 194 dp for the small one.
     */
    private boolean isLargePortraitPopup;
    private boolean isLargeLandscapePopup;
    /**
     * Display size in pixels, read once in the constructor and never refreshed on rotation. The
     * landscape pair below starts as a copy of the same two values and only decides which
     * landscape layout is inflated.
     */
    private int deviceWidth;
    private int deviceHeight;
    private int landscapeHeight;
    private int landscapeWidth;
    /**
     * True only when the constructor could load and construct the facebook MediaView class by
     * reflection. When false, nativeAd.getMediaView is never read as facebook media.
     */
    private boolean isMediaViewAvailable;
    private Context context;
    private String adChoiceUrl;

    /**
     * mediaViewInstance is the MediaView built in the constructor, the object on which
     * setMediaLayout invokes setAutoplay. The two Fb fields hold what nativeAd.getMediaView
     * returns, and those are the views placed in the media containers.
     */
    private Class mediaViewClass = null;
    private Object mediaViewInstance = null;
    private Object portraitFbMedia = null;
    private Object landscapeFbMedia = null;

    // url, width, height of the image shown as the icon
    private Object[] primaryImageData = new Object[3];
    // url, width, height of the main image in the popup
    private Object[] mainImageData = new Object[3];
    // url, width, height of the ad choice image
    private Object[] adChoiceImageData = new Object[3];
    // url, width, height of the icon image in the popup
    private Object[] iconImageData = new Object[3];

    /**
     * Stores the name as both the current style and the style used on the engine paths. When the
     * popup already exists, the name is resolved with getIdentifier in the app package, which
     * gives 0 for an unknown name, and the identifier is passed to ColorDrawable as its color
     * value. A null or empty name falls back to vmax_iconPopup.
     */
    public void setIconStyleName(String styleName) {
        this.styleName = styleName;
        this.customStyleName = styleName;
        if (popupWindow != null) {
            if (this.styleName != null && !this.styleName.equals("")) {
                Utility.showInfoLog("vmax", "Set custom icon style");
                popupWindow.setBackgroundDrawable(new ColorDrawable(adView.getContext().getResources().getIdentifier(this.styleName, "style",
                        adView.getContext().getPackageName())));
            } else {
                popupWindow.setBackgroundDrawable(new ColorDrawable(adView.getContext().getResources().getIdentifier("vmax_iconPopup", "style",
                        adView.getContext().getPackageName())));
            }
        }
    }

    /**
     * Default style name. customStyleName stays null until setIconStyleName runs, and
     * renderNativeAd treats null as a request for a plain ColorDrawable background.
     */
    private String styleName = "vmax_iconPopup";
    private String customStyleName = null;

    /**
     * Set in setMediaLayout by trying to load the InMobi native class; it is only checked for the
     * inmobi partner.
     */
    private boolean isInmobiPresent;
    private Class inmobiNativeClass = null;
    private Object inmobiPrimaryView = null;
    /**
     * Set to true by every orientation callback just before it dismisses the popup. The dismiss
     * listener resets it to false unless it returned early because a Vmax video was fullscreen.
     */
    private boolean configurationChanging;
    /**
     * Assigned only when the partner is exactly "Vmax" and getMediaView returns non-null. Both
     * fields come from the same getMediaView call, and the dismiss listener and setMediaLayout
     * need all four media references to be non-null before touching video.
     */
    private VmaxNativeMediaView portraitVmaxMedia = null;
    private VmaxNativeMediaView landscapeVmaxMedia = null;

    /**
     * Expected to be imageIcon, imageMain or imageMedium. It selects which URL becomes
     * primaryImageData and, in setNativeAd, the dp size of the tappable image. Any other value
     * makes both render methods fail with onAttachFailed.
     */
    private String imageType = "imageIcon";
    /**
     * Set to true only after showAtLocation succeeds. It is cleared by the close buttons, the back
     * key and the public setter; dismissExpandView and the dismiss listener leave it unchanged.
     */
    private boolean isPopupVisible = false;

    /**
     * Read during rendering, so it only takes effect if called before setNativeAd,
     * setUnityNativeAd or setCocos2dNativeAd.
     */
    public void setImageElement(String imageEle) {
        this.imageType = imageEle;
    }

    /**
     * Captures the partner name and ad-choice URL, probes for the facebook MediaView class, and
     * creates the popup with its dismiss listener. It also records the display size used later to
     * pick layouts. No rendering happens here.
     */
    public VmaxNativeIcon(VmaxAdView adView, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        adPartner = this.nativeAd.getNativeAdPartner();
        adChoiceUrl = this.nativeAd.getAdChoiceUrl();
        Utility.showInfoLog("vmax", "nativeAdPartner: " + adPartner);
        this.adView = adView;
        this.context = this.adView.getContext();

        // Any failure, whether the class is missing or its constructor throws, is caught and
        // leaves isMediaViewAvailable false with both reflective references null.
        try {
            mediaViewClass = Class.forName("com.facebook.ads.MediaView");
            mediaViewInstance = mediaViewClass.getConstructor(Context.class).newInstance(this.adView.getContext());
            isMediaViewAvailable = true;
        } catch (Exception e) {
            Utility.showInfoLog("vmax", "VmaxNativeIcon check mediaview class exception: " + e.getMessage());
            isMediaViewAvailable = false;
            mediaViewClass = null;
            mediaViewInstance = null;
        }

        // The popup fills the window and is focusable so it can receive the back key. Its content
        // starts as adView and is replaced with a portrait or landscape layout in showPopUp.
        popupWindow = new PopupWindow(this.adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                this.adView.getContext().getResources().getIdentifier("vmax_iconPopup", "style", this.adView.getContext().getPackageName())));

        // Runs on every dismiss, including those the rotation callbacks trigger before they show
        // the popup again. For Vmax media it either returns early or pauses the video.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Utility.showInfoLog("vmax", "native icon popup dismissed");

                // A fullscreen Vmax video means the popup was dismissed to let the video take
                // over, so the method returns without pausing it. The portrait view is checked in
                // either orientation, the landscape view only in landscape.
                if (adPartner != null && adPartner.equals("Vmax") && portraitVmaxMedia != null && portraitMediaContainer != null
                        && landscapeMediaContainer != null && landscapeVmaxMedia != null) {
                    if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                            && landscapeVmaxMedia.isFullscreen) {
                        return;
                    }
                    if (portraitVmaxMedia.isFullscreen) {
                        return;
                    }
                }

                if (configurationChanging) {
                    configurationChanging = false;
                }

                // Pauses the media view for the current orientation. setMediaLayout later calls
                // handleResumeVideo when the popup is rebuilt.
                if (adPartner != null && adPartner.equals("Vmax") && portraitVmaxMedia != null && portraitMediaContainer != null
                        && landscapeMediaContainer != null && landscapeVmaxMedia != null) {
                    VmaxNativeMediaView view =
                            adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                                    landscapeVmaxMedia : portraitVmaxMedia;
                    view.handlePauseVideo();
                }
            }
        });

        // Resources.getSystem gives display metrics that do not depend on this context. The values
        // are those at construction time, so a device built in portrait keeps portrait width and
        // height here.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        deviceWidth = displayMetrics.widthPixels;
        Utility.showInfoLog("vmax", "Icon device width: " + deviceWidth);
        deviceHeight = displayMetrics.heightPixels;
        Utility.showInfoLog("vmax", "Icon device height: " + deviceHeight);
        // For example, a 720x1280 display gives landscapeWidth 720 and landscapeHeight 1280. This
        // passes the later check height >= 480 and width <= 800, so the smaller landscape layout
        // is inflated.
        landscapeHeight = deviceHeight;
        landscapeWidth = deviceWidth;
    }

    /**
     * Picks the popup's icon URL with a fallback chain: the icon at 48x48, then the main image at
     * 320x200, then the medium image at 320x200. If none has a non-empty URL, iconImageData keeps
     * its previous contents, which are all null on a first render.
     */
    private void loadIconImageData() {
        if (nativeAd.getIcon() != null && nativeAd.getIcon().getUrl() != null && !TextUtils.isEmpty(nativeAd.getIcon().getUrl())) {
            iconImageData[0] = nativeAd.getIcon().getUrl();
            iconImageData[1] = 48;
            iconImageData[2] = 48;
        } else if (nativeAd.getImageMain() != null && nativeAd.getImageMain().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMain().getUrl())) {
            iconImageData[0] = nativeAd.getImageMain().getUrl();
            iconImageData[1] = 320;
            iconImageData[2] = 200;
        } else if (nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMedium().getUrl())) {
            iconImageData[0] = nativeAd.getImageMedium().getUrl();
            iconImageData[1] = 320;
            iconImageData[2] = 200;
        }
    }

    /**
     * Looks up a view tagged vmaxAdClose and makes it dismiss the popup. A missing view or any
     * exception leaves the layout unchanged. It is used for the flurry partner.
     */
    private void addCloseClickListener(View view) {
        try {
            ImageView Close = (ImageView) view.findViewWithTag("vmaxAdClose");
            if (Close != null) {
                Close.setClickable(true);
                Close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissExpandView();
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Collects every ad element into fields, inflates both orientation layouts and hands them to
     * bindPopupLayouts, which queues and starts the downloads. Any exception cancels rendering on
     * the NativeAd and reports onAttachFailed with the exception message.
     */
    private void renderIconAd(ViewGroup adContainer) {
        try {
            this.adContainerGroup = adContainer;

            // Only the element named by imageType is accepted; there is no fallback to another
            // type. For example, imageType imageMain on an ad with only an icon URL reaches the
            // else branch and fails.
            if (imageType.equals("imageIcon") && nativeAd.getIcon() != null && nativeAd.getIcon().getUrl() != null && !TextUtils.isEmpty(nativeAd.getIcon().getUrl())) {
                primaryImageData[0] = nativeAd.getIcon().getUrl();
                primaryImageData[1] = 48;
                primaryImageData[2] = 48;
            } else if (imageType.equals("imageMain") && nativeAd.getImageMain() != null && nativeAd.getImageMain().getUrl() != null
                    && !TextUtils.isEmpty(nativeAd.getImageMain().getUrl())) {
                primaryImageData[0] = nativeAd.getImageMain().getUrl();
                primaryImageData[1] = 320;
                primaryImageData[2] = 200;
            } else if (imageType.equals("imageMedium") && nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getUrl() != null
                    && !TextUtils.isEmpty(nativeAd.getImageMedium().getUrl())) {
                primaryImageData[0] = nativeAd.getImageMedium().getUrl();
                primaryImageData[1] = 320;
                primaryImageData[2] = 200;
            } else {
                if (nativeAd != null) {
                    nativeAd.cancelRenderingNativeAd(adView);
                }
                if (nativeViewListener != null) {
                    nativeViewListener.onAttachFailed("Cannot display " + imageType + " ,Insufficient native elements.");
                }
                return;
            }

            // load icon image
            loadIconImageData();

            // load main image
            if (nativeAd.getImageMain() != null && nativeAd.getImageMain().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMain().getUrl())) {
                mainImageData[0] = nativeAd.getImageMain().getUrl();
                mainImageData[1] = 320;
                mainImageData[2] = 200;
            }

            // When the facebook class is present, whatever getMediaView returns is kept for both
            // orientations. A throw from getMediaView leaves both fields null, so the main image
            // is used instead.
            if (isMediaViewAvailable) {
                try {
                    portraitFbMedia = nativeAd.getMediaView();
                    landscapeFbMedia = nativeAd.getMediaView();
                } catch (Exception e) {
                    portraitFbMedia = null;
                    landscapeFbMedia = null;
                }
            } else {
                portraitFbMedia = null;
                landscapeFbMedia = null;
            }

            // vmax media view instance
            if (adPartner != null && adPartner.equals("Vmax") && nativeAd.getMediaView() != null) {
                portraitVmaxMedia = (VmaxNativeMediaView) nativeAd.getMediaView();
                landscapeVmaxMedia = (VmaxNativeMediaView) nativeAd.getMediaView();

                portraitVmaxMedia.setVmaxNativeVideoViewListener(new VmaxNativeMediaView.VmaxNativeVideoViewListener() {

                    @Override
                    public void onVideoMinimized() {
                        Utility.showInfoLog("vmax", "onVideoMinimized");
                        if (VmaxAdView.isUnityPresent) {
                            showUnityNativeIconAd();
                        } else if (VmaxAdView.isCocos2dPresent) {
                            showCocos2dNativeIconAd();
                        } else {
                            showAd();
                        }
                    }

                    @Override
                    public void onVideoMaximised() {
                        dismissExpandView();
                        portraitVmaxMedia.handleResumeVideo();
                    }

                    @Override
                    public void didVideoInteracted() {
                        Utility.showInfoLog("vmax", "didVideoInteracted");
                    }
                });

                landscapeVmaxMedia.setVmaxNativeVideoViewListener(new VmaxNativeMediaView.VmaxNativeVideoViewListener() {

                    @Override
                    public void onVideoMinimized() {
                        Utility.showInfoLog("vmax", "onVideoMinimized");
                        if (VmaxAdView.isUnityPresent) {
                            showUnityNativeIconAd();
                        } else if (VmaxAdView.isCocos2dPresent) {
                            showCocos2dNativeIconAd();
                        } else {
                            showAd();
                        }
                    }

                    @Override
                    public void onVideoMaximised() {
                        dismissExpandView();
                        landscapeVmaxMedia.handleResumeVideo();
                    }

                    @Override
                    public void didVideoInteracted() {
                        Utility.showInfoLog("vmax", "didVideoInteracted");
                    }
                });
            }

            // load media image
            if (portraitFbMedia != null && landscapeFbMedia != null) {
                Utility.showInfoLog("vmax", "get fb media image");
            } else if (mainImageData[0] == null && nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getUrl() != null
                    && !TextUtils.isEmpty(nativeAd.getImageMedium().getUrl())) {
                Utility.showInfoLog("vmax", "get other image: Medium");
                mainImageData[0] = nativeAd.getImageMedium().getUrl();
                mainImageData[1] = 320;
                mainImageData[2] = 200;
            }

            // load title
            adTitle = nativeAd.getTitle();

            // load CTA text
            ctaText = nativeAd.getCtaText();

            // load adchoice image
            if (nativeAd.getImageAdChoice() != null && nativeAd.getImageAdChoice().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageAdChoice().getUrl())) {
                adChoiceImageData[0] = nativeAd.getImageAdChoice().getUrl();
                adChoiceImageData[1] = 15;
                adChoiceImageData[2] = 15;
            }

            // load desc
            adDesc = nativeAd.getDesc();
            // A null or empty first description is replaced by the second one, which may itself be
            // null or empty.
            if (adDesc == null || (adDesc != null && adDesc.equals(""))) {
                Utility.showInfoLog("vmax", "get second desc");
                adDesc = nativeAd.getDesc2();
            }

            RelativeLayout vmaxLayout;
            LayoutInflater inflater = (LayoutInflater) (adView.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE));

            // The small portrait layout is chosen only when both sides are at most 480 px. For
            // example, 480x800 has height 800 > 480 and gets vmax_icon_480, while 320x480 gets
            // vmax_icon. getIdentifier returns 0 for a missing layout name, and inflate then
            // throws into the catch below.
            if (deviceWidth <= 480 && deviceHeight <= 480) {
                isLargePortraitPopup = false;
                Utility.showInfoLog("vmax", "Load 240x320 icon popup Ad");
                vmaxLayout = (RelativeLayout) inflater
                        .inflate(adView.getContext().getResources().getIdentifier("vmax_icon", "layout", adView.getContext().getPackageName()), null);
            } else {
                isLargePortraitPopup = true;
                Utility.showInfoLog("vmax", "Load 320x480 icon popup Ad");
                vmaxLayout =
                        (RelativeLayout) inflater
                                .inflate(adView.getContext().getResources().getIdentifier("vmax_icon_480", "layout",
                                                adView.getContext().getPackageName()),
                                        null);
            }

            portraitLayout = vmaxLayout;

            RelativeLayout landscapeRootLayout;
            // Uses the copies of the construction-time size. For example, 1080x1920 has width 1080
            // > 800 and gets vmax_icon_480_landscape, while 720x1280 gets vmax_icon_landscape.
            if (landscapeHeight >= 480 && landscapeWidth <= 800) {
                Utility.showInfoLog("vmax", "Load 320x240 icon popup Ad");
                isLargeLandscapePopup = false;
                landscapeRootLayout =
                        (RelativeLayout) inflater.inflate(adView.getContext().getResources().getIdentifier("vmax_icon_landscape", "layout",
                                adView.getContext().getPackageName()), null);
            } else {
                Utility.showInfoLog("vmax", "Load 480x320 icon popup Ad");
                isLargeLandscapePopup = true;
                landscapeRootLayout =
                        (RelativeLayout) inflater.inflate(adView.getContext().getResources().getIdentifier("vmax_icon_480_landscape", "layout",
                                adView.getContext().getPackageName()), null);
            }

            landscapeLayout = landscapeRootLayout;

            // Both layouts are inflated without a parent and kept in fields; only showPopUp
            // attaches one of them to the popup.
            bindPopupLayouts(portraitLayout, landscapeLayout);
        } catch (Exception ex) {
            ex.printStackTrace();
            // cancel rendering of native ad
            if (nativeAd != null) {
                nativeAd.cancelRenderingNativeAd(adView);
            }
            if (nativeViewListener != null) {
                nativeViewListener.onAttachFailed(ex.getMessage());
            }
        }
    }

    /**
     * Looks up the child views of both layouts by resource name, fills text, sets partner-specific
     * branding and click handlers, and queues every image. It then runs one ImageLoader whose
     * result decides between onAttachSuccess and onAttachFailed. If a required view is missing
     * from a layout, the unconditional calls on it throw into the catch, which cancels rendering.
     */
    private void bindPopupLayouts(RelativeLayout portraitViews, RelativeLayout landscapeViews) {
        try {
            this.portraitContainer = portraitViews;
            this.landscapeContainer = landscapeViews;

            // For admob the roots are tagged Icon. The code shown does not read this tag back.
            if (adPartner != null && adPartner.equals("admob")) {
                portraitContainer.setTag("Icon");
                landscapeContainer.setTag("Icon");
            }

            portraitTitleText =
                    (TextView) portraitViews.findViewById(adView.getContext().getResources().getIdentifier("vmax_title", "id", adView.getContext().getPackageName()));
            portraitIconImage =
                    (ImageView) portraitViews.findViewById(adView.getContext().getResources().getIdentifier("vmax_icon", "id", adView.getContext().getPackageName()));
            portraitCtaButton =
                    (Button) portraitViews.findViewById(adView.getContext().getResources().getIdentifier("vmax_cta", "id", adView.getContext().getPackageName()));
            portraitMainImage =
                    (ImageView) portraitViews.findViewById(adView.getContext().getResources().getIdentifier("vmax_image", "id", adView.getContext().getPackageName()));

            portraitAdChoiceImage =
                    (ImageView) portraitViews.findViewById(context.getResources().getIdentifier("vmax_adchoice", "id", context.getPackageName()));
            portraitSponsoredText =
                    (TextView) portraitViews.findViewById(context.getResources().getIdentifier("vmax_sponsored", "id", context.getPackageName()));
            portraitSourceText =
                    (TextView) portraitViews.findViewById(context.getResources().getIdentifier("adSource", "id", context.getPackageName()));
            // Opens adChoiceUrl when it is non-empty, in either a Custom Tab or an external
            // activity. Utility.handleChromeandExternalClick decides which one by returning either
            // an Intent or a CustomTabsIntent.
            portraitAdChoiceImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (adChoiceUrl != null && !TextUtils.isEmpty(adChoiceUrl)) {
                        final Uri uri = Uri.parse(adChoiceUrl);
                        // A plain Intent is started with context.startActivity. Any other return
                        // value is treated as a CustomTabsIntent and its launchUrl is used. The
                        // URL is also set as the data of the underlying intent.
                        Object intentObject = Utility.handleChromeandExternalClick(context);

                        Intent intent;
                        boolean isChromeCustomTabs = false;
                        if (intentObject != null && intentObject instanceof Intent) {
                            isChromeCustomTabs = false;
                            intent = (Intent) intentObject;
                        } else {
                            isChromeCustomTabs = true;
                            intent = ((CustomTabsIntent) intentObject).intent;
                        }

                        intent.setData(Uri.parse(uri.toString()));

                        if (isChromeCustomTabs) {
                            ((CustomTabsIntent) intentObject).launchUrl(context, Uri.parse(uri.toString()));
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            });

            // Both close buttons mark the popup as hidden before dismissing it, so
            // isPopupVisibleOnScreen turns false right away.
            portraitCloseButton =
                    (ImageView) portraitViews.findViewById(adView.getContext().getResources().getIdentifier("vmax_close_iconAd", "id", adView.getContext().getPackageName()));
            portraitCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isPopupVisible = false;
                    dismissExpandView();
                }
            });

            // portrait media view
            portraitMediaContainer =
                    (RelativeLayout) portraitViews.findViewById(adView.getContext().getResources().getIdentifier("fb_media_view", "id", adView.getContext().getPackageName()));

            // portrait desc
            portraitDescText =
                    (TextView) portraitViews.findViewById(adView.getContext().getResources().getIdentifier("vmax_desc", "id", adView.getContext().getPackageName()));

            landscapeTitleText =
                    (TextView) landscapeViews.findViewById(adView.getContext().getResources().getIdentifier("vmax_title", "id", adView.getContext().getPackageName()));
            landscapeIconImage =
                    (ImageView) landscapeViews.findViewById(adView.getContext().getResources().getIdentifier("vmax_icon", "id", adView.getContext().getPackageName()));
            landscapeCtaButton =
                    (Button) landscapeViews.findViewById(adView.getContext().getResources().getIdentifier("vmax_cta", "id", adView.getContext().getPackageName()));
            landscapeMainImage =
                    (ImageView) landscapeViews.findViewById(adView.getContext().getResources().getIdentifier("vmax_image", "id", adView.getContext().getPackageName()));
            // The landscape close button is kept only as a local, because later code only needs
            // the portrait one to adjust its layout params.
            ImageView landscapeCloseButton =
                    (ImageView) landscapeViews.findViewById(adView.getContext().getResources().getIdentifier("vmax_close_iconAd", "id", adView.getContext().getPackageName()));

            landscapeCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isPopupVisible = false;
                    dismissExpandView();
                }
            });

            landscapeAdChoiceImage =
                    (ImageView) landscapeViews.findViewById(context.getResources().getIdentifier("vmax_adchoice", "id", context.getPackageName()));
            landscapeSponsoredText =
                    (TextView) landscapeViews.findViewById(context.getResources().getIdentifier("vmax_sponsored", "id", context.getPackageName()));
            landscapeSourceText =
                    (TextView) landscapeViews.findViewById(context.getResources().getIdentifier("adSource", "id", context.getPackageName()));

            // Same ad-choice handling as the portrait badge, so either orientation opens
            // adChoiceUrl the same way.
            landscapeAdChoiceImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (adChoiceUrl != null && !TextUtils.isEmpty(adChoiceUrl)) {
                        final Uri uri = Uri.parse(adChoiceUrl);
                        Object intentObject = Utility.handleChromeandExternalClick(context);

                        Intent intent;
                        boolean isChromeCustomTabs = false;
                        if (intentObject != null && intentObject instanceof Intent) {
                            isChromeCustomTabs = false;
                            intent = (Intent) intentObject;
                        } else {
                            isChromeCustomTabs = true;
                            intent = ((CustomTabsIntent) intentObject).intent;
                        }

                        intent.setData(Uri.parse(uri.toString()));

                        if (isChromeCustomTabs) {
                            ((CustomTabsIntent) intentObject).launchUrl(context, Uri.parse(uri.toString()));
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            });

            // landscape media view
            landscapeMediaContainer =
                    (RelativeLayout) landscapeViews.findViewById(adView.getContext().getResources().getIdentifier("fb_media_view", "id", adView.getContext().getPackageName()));

            // landscape desc
            landscapeDescText =
                    (TextView) landscapeViews.findViewById(adView.getContext().getResources().getIdentifier("vmax_desc", "id", adView.getContext().getPackageName()));

            // title
            portraitTitleText.setText(adTitle);
            // The portrait CTA is hidden when there is no text. The landscape CTA below gets the
            // text unconditionally, so it can show empty.
            if (ctaText != null && !TextUtils.isEmpty(ctaText)) {
                portraitCtaButton.setText(ctaText);
            } else {
                portraitCtaButton.setVisibility(View.GONE);
            }

            // Descriptions are made visible here, but setMediaLayout hides them again for any ad
            // type other than CONTENT_AD.
            portraitDescText.setText(adDesc);
            portraitDescText.setVisibility(View.VISIBLE);

            landscapeTitleText.setText(adTitle);
            landscapeCtaButton.setText(ctaText);
            landscapeDescText.setText(adDesc);
            landscapeDescText.setVisibility(View.VISIBLE);

            // Always non-null when reached from the render methods, since both return early when
            // no primary image is found.
            if (primaryImageData[0] != null) {
                // don't create popup icon image in unity and cocos2d case
                if (!VmaxAdView.isUnityPresent && !VmaxAdView.isCocos2dPresent) {
                    // The tappable image exists only outside Unity and Cocos2d. Its download is
                    // queued here, and its click is the normal way the popup opens through showAd.
                    popupIconImage = new ImageView(context);
                    queueImageDownload((String) primaryImageData[0], popupIconImage, (Integer) primaryImageData[1], (Integer) primaryImageData[2]);
                    popupIconImage.setLayoutParams(imageLayoutParams);
                    popupIconImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utility.showDebugLog("vmax", "On click on icon");
                            showAd();
                        }
                    });
                }

                if (portraitIconImage != null && iconImageData[0] != null) {
                    queueImageDownload((String) iconImageData[0], portraitIconImage, (Integer) iconImageData[1], (Integer) iconImageData[2]);
                }

                if (landscapeIconImage != null && iconImageData[0] != null) {
                    queueImageDownload((String) iconImageData[0], landscapeIconImage, (Integer) iconImageData[1], (Integer) iconImageData[2]);
                }

                // Branding per partner. facebook shows the ad-choice image and hides both texts;
                // flurry shows the ad-choice image and puts getSponsored into the source text.
                // Every other partner shows the sponsored label only.
                if (adPartner != null && adPartner.equals("facebook")) {
                    if (portraitAdChoiceImage != null && adChoiceImageData[0] != null) {
                        queueImageDownload((String) adChoiceImageData[0], portraitAdChoiceImage, (Integer) adChoiceImageData[1], (Integer) adChoiceImageData[2]);
                        portraitAdChoiceImage.setVisibility(View.VISIBLE);
                    }
                    if (portraitSponsoredText != null) {
                        portraitSponsoredText.setVisibility(View.GONE);
                    }
                    if (portraitSourceText != null) {
                        portraitSourceText.setVisibility(View.GONE);
                    }
                } else if (adPartner != null && adPartner.equals("flurry")) {
                    if (portraitAdChoiceImage != null && adChoiceImageData[0] != null) {
                        queueImageDownload((String) adChoiceImageData[0], portraitAdChoiceImage, (Integer) adChoiceImageData[1], (Integer) adChoiceImageData[2]);
                        portraitAdChoiceImage.setVisibility(View.VISIBLE);
                    }
                    if (portraitSourceText != null && nativeAd.getSponsored() != null) {
                        portraitSourceText.setVisibility(View.VISIBLE);
                        portraitSourceText.setText(nativeAd.getSponsored());
                    }
                    if (portraitSponsoredText != null) {
                        portraitSponsoredText.setVisibility(View.GONE);
                    }
                } else {
                    if (portraitSponsoredText != null) {
                        portraitSponsoredText.setVisibility(View.VISIBLE);
                    }
                    if (portraitSourceText != null) {
                        portraitSourceText.setVisibility(View.GONE);
                    }
                    // Only partners other than admob, facebook and flurry reach this, including a
                    // null partner, for which no change is made. The close button becomes 30 dp
                    // square with a right margin that depends on the portrait layout size.
                    if (adPartner != null && !adPartner.equals("admob")) {
                        if (isLargePortraitPopup) {
                            // The params are LinearLayout.LayoutParams, so the close button's
                            // parent in the inflated layout must be a LinearLayout. Posting runs
                            // the change on the view's message queue instead of during this
                            // binding pass.
                            portraitCloseButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    LinearLayout.LayoutParams cloImgLp =
                                            new LinearLayout.LayoutParams(Utility.convertDpToPixel(30), Utility.convertDpToPixel(30));
                                    cloImgLp.rightMargin = Utility.convertDpToPixel(275);
                                    portraitCloseButton.setLayoutParams(cloImgLp);
                                }
                            });
                        } else {
                            portraitCloseButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    LinearLayout.LayoutParams cloImgLp =
                                            new LinearLayout.LayoutParams(Utility.convertDpToPixel(30), Utility.convertDpToPixel(30));
                                    cloImgLp.rightMargin = Utility.convertDpToPixel(194);
                                    portraitCloseButton.setLayoutParams(cloImgLp);
                                }
                            });
                        }
                    }
                }

                if (adPartner != null && adPartner.equals("facebook")) {
                    if (landscapeAdChoiceImage != null && adChoiceImageData[0] != null) {
                        queueImageDownload((String) adChoiceImageData[0], landscapeAdChoiceImage, (Integer) adChoiceImageData[1], (Integer) adChoiceImageData[2]);
                        landscapeAdChoiceImage.setVisibility(View.VISIBLE);
                    }

                    if (landscapeSponsoredText != null) {
                        landscapeSponsoredText.setVisibility(View.GONE);
                    }
                    if (landscapeSourceText != null) {
                        landscapeSourceText.setVisibility(View.GONE);
                    }
                } else if (adPartner != null && adPartner.equals("flurry")) {
                    if (landscapeAdChoiceImage != null && adChoiceImageData[0] != null) {
                        queueImageDownload((String) adChoiceImageData[0], landscapeAdChoiceImage, (Integer) adChoiceImageData[1], (Integer) adChoiceImageData[2]);
                        landscapeAdChoiceImage.setVisibility(View.VISIBLE);
                    }
                    if (landscapeSourceText != null && nativeAd.getSponsored() != null) {
                        landscapeSourceText.setVisibility(View.VISIBLE);
                        landscapeSourceText.setText(nativeAd.getSponsored());
                    }
                    if (landscapeSponsoredText != null) {
                        landscapeSponsoredText.setVisibility(View.GONE);
                    }
                } else {
                    if (landscapeSponsoredText != null) {
                        landscapeSponsoredText.setVisibility(View.VISIBLE);
                    }
                    if (landscapeSourceText != null) {
                        landscapeSourceText.setVisibility(View.GONE);
                    }
                    // Same partner filter as the close button. The landscape title is resized to
                    // 30 dp high and 435 dp wide for the large layout or 275 dp for the small one.
                    if (adPartner != null && !adPartner.equals("admob")) {
                        if (isLargeLandscapePopup) {
                            landscapeTitleText.post(new Runnable() {
                                @Override
                                public void run() {
                                    LinearLayout.LayoutParams layoutParams =
                                            new LinearLayout.LayoutParams(Utility.convertDpToPixel(435), Utility.convertDpToPixel(30));
                                    landscapeTitleText.setLayoutParams(layoutParams);
                                }
                            });
                        } else {
                            landscapeTitleText.post(new Runnable() {
                                @Override
                                public void run() {
                                    LinearLayout.LayoutParams layoutParams =
                                            new LinearLayout.LayoutParams(Utility.convertDpToPixel(275), Utility.convertDpToPixel(30));
                                    landscapeTitleText.setLayoutParams(layoutParams);
                                }
                            });
                        }
                    }
                }

                // Main images are queued for both layouts whenever a main URL exists, even when
                // the popup will show video media instead. setMediaLayout decides their
                // visibility.
                if (portraitMainImage != null && mainImageData[0] != null) {
                    queueImageDownload((String) mainImageData[0], portraitMainImage, (Integer) mainImageData[1], (Integer) mainImageData[2]);
                }

                if (landscapeMainImage != null && mainImageData[0] != null) {
                    queueImageDownload((String) mainImageData[0], landscapeMainImage, (Integer) mainImageData[1], (Integer) mainImageData[2]);
                }

                // Outside the game engines the container gets the tappable image, and
                // onAttachSuccess returns that container so the caller can place it.
                if (adContainerGroup != null && !VmaxAdView.isUnityPresent && !VmaxAdView.isCocos2dPresent) {
                    adContainerGroup.addView(popupIconImage, imageLayoutParams);

                    // On this path the set is never empty, because the tappable image was queued
                    // above. The failure branch below only guards a set that is missing or empty.
                    if (imageDownloads != null && imageDownloads.size() != 0) {
                        final ImageLoader imageLoader = new ImageLoader(imageDownloads);
                        imageLoader.setNativeImageDownloadListener(new NativeImageDownloadListener() {

                            @Override
                            public void onTaskError() {
                                if (nativeViewListener != null) {
                                    nativeViewListener.onAttachFailed("Native ad rendition error");
                                }
                            }

                            @Override
                            public void onTaskDone() {
                                if (nativeViewListener != null) {
                                    if (adView != null) {
                                        adView.isVMAXICON = true;
                                    }
                                    if (nativeAd != null) {
                                        nativeAd.showNativeAd();
                                    }

                                    nativeViewListener.onAttachSuccess(adContainerGroup);
                                }
                            }
                        });
                        imageLoader.execute();
                    } else {
                        if (nativeViewListener == null)
                            return;
                        nativeViewListener.onAttachFailed("Insufficient elements for Native Ad");
                    }
                } else {
                    if (imageDownloads != null && imageDownloads.size() != 0) {
                        final ImageLoader imageLoader = new ImageLoader(imageDownloads);
                        imageLoader.setNativeImageDownloadListener(new NativeImageDownloadListener() {

                            @Override
                            public void onTaskError() {
                                if (nativeViewListener != null) {
                                    nativeViewListener.onAttachFailed("Native ad rendition error");
                                }
                            }

                            @Override
                            public void onTaskDone() {
                                if (nativeViewListener != null) {
                                    if (adView != null) {
                                        adView.isVMAXICON = true;
                                    }
                                    if (nativeAd != null) {
                                        nativeAd.showNativeAd();
                                    }
                                    nativeViewListener.onAttachSuccess(null);
                                }
                            }
                        });
                        imageLoader.execute();
                    } else {
                        if (nativeViewListener == null)
                            return;
                        nativeViewListener.onAttachFailed("Insufficient elements for Native Ad");
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // cancel rendering of native ad
            if (nativeAd != null) {
                nativeAd.cancelRenderingNativeAd(adView);
            }
            if (nativeViewListener != null) {
                nativeViewListener.onAttachFailed(e.getMessage());
            }
        }
    }

    /**
     * Records one URL, target view and pixel size for the shared downloader. Width and height come
     * from the Integer slots of the image data arrays, so those slots must hold numbers whenever a
     * URL is set.
     */
    private void queueImageDownload(String url, ImageView view, int width, int height) {
        if (imageDownloads == null) {
            imageDownloads = new HashSet<NativeImageDownload>();
        }
        imageDownloads.add(new NativeImageDownload(url, view, width, height));
    }

    /**
     * Makes the current content view focusable in touch mode so it receives key events while the
     * popup is open. It must run after setContentView, because the listener is attached to
     * whatever content view is current.
     */
    private void setBackKeyListener() {
        Utility.showInfoLog("vmax", "native icon ad setBackKeyListnrToPopup");
        if (popupWindow != null) {
            popupWindow.setFocusable(true);
            popupWindow.getContentView().setFocusableInTouchMode(true);
            popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the back key's down event is consumed, which marks the popup hidden and
                    // dismisses it. Every other key, and the back key's up event, returns false so
                    // normal handling continues.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        isPopupVisible = false;
                        dismissExpandView();
                        return true;
                    } else {
                        Utility.showInfoLog("vmax", "dismiss");
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Makes a view tagged AdChoiceImage open a URL read by reflection from a static field of the
     * flurry mediation class. A missing class or field, or a null value, is swallowed and nothing
     * opens.
     */
    private void addAdChoiceClickListener(View view) {
        try {
            ImageView adChoice = (ImageView) view.findViewWithTag("AdChoiceImage");
            if (adChoice != null) {
                adChoice.setClickable(true);
                adChoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Class flurryNativeClass = Class.forName("com.dorvero.android.ads.mediation.partners.FlurryNative");
                            Field declaredField = flurryNativeClass.getDeclaredField("Flurry_adchoice_Action_url");
                            String flurry_adchoice_action_url = (String) declaredField.get(null);

                            // The URL opens only when it is non-empty, a browser is available, and
                            // some activity can handle it, as checked by IntentUtils.
                            if (flurry_adchoice_action_url != null && !TextUtils.isEmpty(flurry_adchoice_action_url) && IntentUtils.isBrowserAvailable(context)
                                    && IntentUtils.isIntentActivityAvailable(context, flurry_adchoice_action_url)) {
                                final Uri uri = Uri.parse(flurry_adchoice_action_url);
                                final Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(uri.toString()));
                                context.startActivity(intent);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Entry point for showing the popup outside the game engines; it does nothing when nativeAd is
     * null or either engine flag is set.
     */
    private void showAd() {
        if (nativeAd != null && !VmaxAdView.isUnityPresent
                && !VmaxAdView.isCocos2dPresent) {
            Utility.showDebugLog("vmax", "calling showPopup");
            showPopUp();
            // Views are registered only on the first show, except for flurry, where the popup's
            // containers are registered again on every show.
            if (!hasShownPopup || (adPartner != null && adPartner.equals("flurry"))) {
                hasShownPopup = true;
                registerViewsForInteraction();
            }
        }
    }

    /**
     * Engine variant of renderIconAd. It first rejects Inmobi Carousel ads and applies the custom
     * popup background, then runs the same element collection and layout inflation without
     * creating a tappable image. Exceptions are reported the same way, but without a stack trace.
     */
    private void renderNativeAd() {
        // The rejection is reported after a 1000 ms delay on a Handler for the calling thread's
        // looper, so the caller gets its return value before onAttachFailed arrives.
        if (nativeAd.getNativeAdType() != null && nativeAd.getNativeAdType().equalsIgnoreCase("Inmobi Carousel")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (nativeAd != null) {
                            nativeAd.cancelRenderingNativeAd(adView);
                        }
                        if (nativeViewListener != null) {
                            nativeViewListener.onAttachFailed("Cannot Render Inmobi carousel Ads in Vmax Icon format");
                        }
                    } catch (Exception e) {
                    }
                }
            }, 1000);
            return;
        }

        // A null customStyleName gives the popup a transparent ColorDrawable. An empty name leaves
        // the background set in the constructor. Any other name is resolved as a style identifier
        // like in setIconStyleName.
        if (popupWindow != null) {
            if (customStyleName == null) {
                popupWindow.setBackgroundDrawable(new ColorDrawable());
            } else if (customStyleName != null && !customStyleName.equals("")) {
                Utility.showInfoLog("vmax", "Set custom Unity icon style");
                popupWindow.setBackgroundDrawable(new ColorDrawable(adView.getContext().getResources().getIdentifier(customStyleName, "style",
                        adView.getContext().getPackageName())));
            }
        }

        // Same primary-image rule as renderIconAd. For example, imageType imageIcon with an empty
        // icon URL cancels rendering even when main and medium images exist.
        try {
            if (imageType.equals("imageIcon") && nativeAd.getIcon() != null && nativeAd.getIcon().getUrl() != null && !TextUtils.isEmpty(nativeAd.getIcon().getUrl())) {
                primaryImageData[0] = nativeAd.getIcon().getUrl();
                primaryImageData[1] = 48;
                primaryImageData[2] = 48;
            } else if (imageType.equals("imageMain") && nativeAd.getImageMain() != null && nativeAd.getImageMain().getUrl() != null
                    && !TextUtils.isEmpty(nativeAd.getImageMain().getUrl())) {
                primaryImageData[0] = nativeAd.getImageMain().getUrl();
                primaryImageData[1] = 320;
                primaryImageData[2] = 200;
            } else if (imageType.equals("imageMedium") && nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getUrl() != null
                    && !TextUtils.isEmpty(nativeAd.getImageMedium().getUrl())) {
                primaryImageData[0] = nativeAd.getImageMedium().getUrl();
                primaryImageData[1] = 320;
                primaryImageData[2] = 200;
            } else {
                if (nativeAd != null) {
                    nativeAd.cancelRenderingNativeAd(adView);
                }
                if (nativeViewListener != null) {
                    nativeViewListener.onAttachFailed("Cannot display " + imageType + " ,Insufficient native elements.");
                }
                return;
            }

            // load icon image
            loadIconImageData();

            // load main image
            if (nativeAd.getImageMain() != null && nativeAd.getImageMain().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMain().getUrl())) {
                mainImageData[0] = nativeAd.getImageMain().getUrl();
                mainImageData[1] = 320;
                mainImageData[2] = 200;
            }

            if (isMediaViewAvailable) {
                try {
                    portraitFbMedia = nativeAd.getMediaView();
                    landscapeFbMedia = nativeAd.getMediaView();
                } catch (Exception e) {
                    portraitFbMedia = null;
                    landscapeFbMedia = null;
                }
            } else {
                portraitFbMedia = null;
                landscapeFbMedia = null;
            }

            // vmax media view instance
            if (adPartner != null && adPartner.equals("Vmax") && nativeAd.getMediaView() != null) {
                portraitVmaxMedia = (VmaxNativeMediaView) nativeAd.getMediaView();
                landscapeVmaxMedia = (VmaxNativeMediaView) nativeAd.getMediaView();

                portraitVmaxMedia.setVmaxNativeVideoViewListener(new VmaxNativeMediaView.VmaxNativeVideoViewListener() {

                    @Override
                    public void onVideoMinimized() {
                        Utility.showInfoLog("vmax", "onVideoMinimized");
                        if (VmaxAdView.isUnityPresent) {
                            showUnityNativeIconAd();
                        } else if (VmaxAdView.isCocos2dPresent) {
                            showCocos2dNativeIconAd();
                        } else {
                            showAd();
                        }
                    }

                    @Override
                    public void onVideoMaximised() {
                        dismissExpandView();
                        portraitVmaxMedia.handleResumeVideo();
                    }

                    @Override
                    public void didVideoInteracted() {
                        Utility.showInfoLog("vmax", "didVideoInteracted");
                    }
                });

                landscapeVmaxMedia.setVmaxNativeVideoViewListener(new VmaxNativeMediaView.VmaxNativeVideoViewListener() {

                    @Override
                    public void onVideoMinimized() {
                        Utility.showInfoLog("vmax", "onVideoMinimized");
                        if (VmaxAdView.isUnityPresent) {
                            showUnityNativeIconAd();
                        } else if (VmaxAdView.isCocos2dPresent) {
                            showCocos2dNativeIconAd();
                        } else {
                            showAd();
                        }
                    }

                    @Override
                    public void onVideoMaximised() {
                        dismissExpandView();
                        landscapeVmaxMedia.handleResumeVideo();
                    }

                    @Override
                    public void didVideoInteracted() {
                        Utility.showInfoLog("vmax", "didVideoInteracted");
                    }
                });
            }

            // load media image

            if (portraitFbMedia != null && landscapeFbMedia != null) {
                Utility.showInfoLog("vmax", "get fb media image");
            } else if (mainImageData[0] == null && nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getUrl() != null
                    && !TextUtils.isEmpty(nativeAd.getImageMedium().getUrl())) {
                Utility.showInfoLog("vmax", "get other image");
                mainImageData[0] = nativeAd.getImageMedium().getUrl();
                mainImageData[1] = 320;
                mainImageData[2] = 200;
            }

            // load title
            adTitle = nativeAd.getTitle();

            // load CTA text
            ctaText = nativeAd.getCtaText();

            // load adchoice image
            if (nativeAd.getImageAdChoice() != null && nativeAd.getImageAdChoice().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageAdChoice().getUrl())) {
                adChoiceImageData[0] = nativeAd.getImageAdChoice().getUrl();
                adChoiceImageData[1] = 15;
                adChoiceImageData[2] = 15;
            }

            // load desc
            adDesc = nativeAd.getDesc();
            if (adDesc == null || (adDesc != null && adDesc.equals(""))) {
                Utility.showInfoLog("vmax", "get second desc");
                adDesc = nativeAd.getDesc2();
            }

            RelativeLayout vmaxLayout;
            LayoutInflater inflater = (LayoutInflater) (adView.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE));

            if (deviceWidth <= 480 && deviceHeight <= 480) {
                isLargePortraitPopup = false;
                Utility.showInfoLog("vmax", "Load 240x320 icon popup Ad");
                vmaxLayout = (RelativeLayout) inflater
                        .inflate(adView.getContext().getResources().getIdentifier("vmax_icon", "layout", adView.getContext().getPackageName()), null);
            } else {
                isLargePortraitPopup = true;
                Utility.showInfoLog("vmax", "Load 320x480 icon popup Ad");
                vmaxLayout =
                        (RelativeLayout) inflater
                                .inflate(adView.getContext().getResources().getIdentifier("vmax_icon_480", "layout",
                                                adView.getContext().getPackageName()),
                                        null);
            }

            portraitLayout = vmaxLayout;

            RelativeLayout landscapeRootLayout;
            if (landscapeHeight >= 480 && landscapeWidth <= 800) {
                Utility.showInfoLog("vmax", "Load 320x240 icon popup Ad");
                isLargeLandscapePopup = false;
                landscapeRootLayout =
                        (RelativeLayout) inflater.inflate(adView.getContext().getResources().getIdentifier("vmax_icon_landscape", "layout",
                                adView.getContext().getPackageName()), null);
            } else {
                Utility.showInfoLog("vmax", "Load 480x320 icon popup Ad");
                isLargeLandscapePopup = true;
                landscapeRootLayout =
                        (RelativeLayout) inflater.inflate(adView.getContext().getResources().getIdentifier("vmax_icon_480_landscape", "layout",
                                adView.getContext().getPackageName()), null);
            }

            landscapeLayout = landscapeRootLayout;

            bindPopupLayouts(portraitLayout, landscapeLayout);
        } catch (Exception ex) {
            // cancel rendering of native ad
            if (nativeAd != null) {
                nativeAd.cancelRenderingNativeAd(adView);
            }
            if (nativeViewListener != null) {
                nativeViewListener.onAttachFailed(ex.getMessage());
            }
        }
    }

    /**
     * Puts the layout for the current orientation into the popup, then schedules the delayed show
     * and attaches the back-key listener in that order. If the orientation is neither portrait nor
     * landscape, the content view stays as it was and is still shown.
     */
    private void showPopUp() {
        try {
            Utility.showInfoLog("vmax", "Inside showPopUp");
            if (popupWindow != null) {
                if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Media is moved into the layout only when the popup is not already showing,
                    // so a repeated show does not detach and re-add a media view that is on
                    // screen.
                    if (!popupWindow.isShowing()) {
                        setMediaLayout();
                    }
                    popupWindow.setContentView(landscapeLayout);
                } else if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (!popupWindow.isShowing()) {
                        setMediaLayout();
                    }
                    popupWindow.setContentView(portraitLayout);
                }

                showPopupWithDelay();
                setBackKeyListener();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the popup 100 ms later, centered over adView. When the context is an Activity, nothing
     * is scheduled if it is finishing or, on API 17 and later, destroyed.
     */
    private void showPopupWithDelay() {
        try {
            // A MutableContextWrapper is unwrapped so that the Activity checks run against the
            // real base context.
            Context activityContext = adView.getContext() instanceof MutableContextWrapper ?
                    ((MutableContextWrapper) adView.getContext()).getBaseContext() : adView.getContext();
            boolean isTargetActivityFinished = false;
            if (activityContext instanceof Activity) {
                WeakReference<Activity> weakReferenceActivity = new WeakReference<>((Activity) activityContext);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    isTargetActivityFinished = weakReferenceActivity.get().isDestroyed();
                }
                Utility.showInfoLog("vmax", "WeakReference Activity isTargetActivityFinished: " + isTargetActivityFinished);
                if (weakReferenceActivity.get() != null && !weakReferenceActivity.get().isFinishing() && !isTargetActivityFinished) {
                    Utility.showInfoLog("vmax", "WeakReference Activity.");
                    // The delay and the show both run through a Handler created on the calling
                    // thread. isPopupVisible becomes true only if showAtLocation does not throw.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                popupWindow.showAtLocation(adView, Gravity.CENTER, 0, 0);
                                isPopupVisible = true;
                            } catch (Exception e) {
                                Utility.showInfoLog("vmax", "WeakReference icon Popup showAtLocation ." + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }, 100);
                } else {
                    Utility.showInfoLog("vmax", "Cannot show icon PopUp on finish of Activity.");
                }
            } else {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            popupWindow.showAtLocation(adView, Gravity.CENTER, 0, 0);
                            isPopupVisible = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 100);
            }
        } catch (Exception e) {
            Utility.showInfoLog("vmax", "WeakReference icon: " + e.getMessage());
        }
    }

    /**
     * Fills the media area of the layout for the current orientation. CONTENT_AD ads show only the
     * description; other ads hide it and show, in priority order, facebook media, InMobi's primary
     * view, Vmax video, or the downloaded main image. Each branch's exceptions are caught, so a
     * failed media attach leaves the area as it was.
     */
    private void setMediaLayout() {
        Utility.showInfoLog("vmax", "setMediaLayout");
        try {
            // CONTENT_AD hides both media containers and both main images, so the popup shows text
            // only.
            if (nativeAd.getNativeAdType() != null && nativeAd.getNativeAdType().equals("CONTENT_AD")) {
                landscapeDescText.setVisibility(View.VISIBLE);
                portraitDescText.setVisibility(View.VISIBLE);
                portraitMediaContainer.setVisibility(View.GONE);
                landscapeMediaContainer.setVisibility(View.GONE);
                portraitMainImage.setVisibility(View.GONE);
                landscapeMainImage.setVisibility(View.GONE);
            } else {
                portraitDescText.setVisibility(View.GONE);
                landscapeDescText.setVisibility(View.GONE);
                if (adPartner != null && adPartner.equals("facebook") && portraitFbMedia != null && portraitMediaContainer != null && landscapeMediaContainer != null
                        && landscapeFbMedia != null) {
                    // get mediaview instance and add to layouts

                    try {
                        if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // A view can have only one parent, so the media view is first removed
                            // from wherever it was attached, such as the other orientation's
                            // container, and only then added here.
                            View parent = ((View) portraitFbMedia);
                            if (parent.getParent() != null) {
                                ((ViewGroup) parent.getParent()).removeView(parent);
                            }
                            portraitMediaContainer.removeAllViews();
                            portraitMediaContainer.addView((RelativeLayout) portraitFbMedia);

                            Class[] paramTypes = new Class[1];
                            paramTypes[0] = boolean.class;

                            // setAutoplay(true) is invoked on the MediaView created in the
                            // constructor, not on the view just added. getDeclaredMethod requires
                            // the class to declare the method itself.
                            Method method = mediaViewClass.getDeclaredMethod("setAutoplay", paramTypes);
                            method.invoke(mediaViewInstance, true);

                            portraitMediaContainer.setVisibility(View.VISIBLE);
                        } else if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                            View parent = ((View) landscapeFbMedia);
                            if (parent.getParent() != null) {
                                ((ViewGroup) parent.getParent()).removeView(parent);
                            }
                            landscapeMediaContainer.removeAllViews();
                            landscapeMediaContainer.addView((RelativeLayout) landscapeFbMedia);

                            Class[] paramTypes = new Class[1];
                            paramTypes[0] = boolean.class;

                            Method method = mediaViewClass.getDeclaredMethod("setAutoplay", paramTypes);
                            method.invoke(mediaViewInstance, true);

                            landscapeMediaContainer.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if (adPartner != null && adPartner.equals("inmobi") && portraitMediaContainer != null && landscapeMediaContainer != null) {
                    // for inmobi large image
                    try {
                        inmobiNativeClass = Class.forName("com.inmobi.ads.InMobiNative");
                        isInmobiPresent = true;
                    } catch (Exception e) {
                        Utility.showInfoLog("vmax", "VmaxNativeContentStream check mediaview class exception: " + e.getMessage());
                        isInmobiPresent = false;
                        inmobiNativeClass = null;
                    }

                    try {
                        inmobiPrimaryView = isInmobiPresent ? nativeAd.getImobiPrimaryView() : null;

                        if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            try {
                                Class[] cArg = new Class[4];
                                cArg[0] = Context.class;
                                cArg[1] = View.class;
                                cArg[2] = ViewGroup.class;
                                cArg[3] = int.class;

                                // getPrimaryViewOfWidth is passed the container's current width,
                                // which is 0 before the container has been laid out.
                                Method method = inmobiNativeClass.getDeclaredMethod("getPrimaryViewOfWidth", cArg);
                                View inmobiPrimaryViewGet = (View) method.invoke(inmobiPrimaryView, context, portraitContainer, portraitMediaContainer, portraitMediaContainer.getWidth());
                                Utility.showInfoLog("vmax", "Inmobi media view to layout");

                                if (inmobiPrimaryViewGet.getParent() != null) {
                                    ((ViewGroup) inmobiPrimaryViewGet.getParent()).removeView(inmobiPrimaryViewGet);
                                }
                                portraitMediaContainer.removeAllViews();
                                portraitMediaContainer.addView(inmobiPrimaryViewGet);
                                portraitMediaContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            try {
                                Class[] cArg = new Class[4];
                                cArg[0] = Context.class;
                                cArg[1] = View.class;
                                cArg[2] = ViewGroup.class;
                                cArg[3] = int.class;

                                Method method = inmobiNativeClass.getDeclaredMethod("getPrimaryViewOfWidth", cArg);
                                View inmobiPrimaryViewGet = (View) method.invoke(inmobiPrimaryView, context, portraitContainer, landscapeMediaContainer, landscapeMediaContainer.getWidth());
                                Utility.showInfoLog("vmax", "Inmobi media view to layout");
                                if (inmobiPrimaryViewGet.getParent() != null) {
                                    ((ViewGroup) inmobiPrimaryViewGet.getParent()).removeView(inmobiPrimaryViewGet);
                                }
                                landscapeMediaContainer.removeAllViews();
                                landscapeMediaContainer.addView((RelativeLayout) inmobiPrimaryViewGet);
                                landscapeMediaContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (adPartner != null && adPartner.equals("Vmax") && portraitVmaxMedia != null && portraitMediaContainer != null && landscapeMediaContainer != null
                        && landscapeVmaxMedia != null) {
                    // get mediaview instance and add to layouts
                    try {
                        if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            Utility.showInfoLog("vmax", "add vmax media view to portrait layout");
                            View parent = (portraitVmaxMedia);
                            if (parent.getParent() != null) {
                                ((ViewGroup) parent.getParent()).removeView(parent);
                            }

                            // The video is resumed before being placed in the container, which
                            // undoes the pause the dismiss listener applied. requestFocus
                            // afterwards gives the video view focus inside the popup.
                            portraitVmaxMedia.handleResumeVideo();

                            portraitMediaContainer.removeAllViews();
                            portraitMediaContainer.addView(portraitVmaxMedia);
                            portraitVmaxMedia.requestFocus();

                            portraitMediaContainer.setVisibility(View.VISIBLE);
                        } else if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            Utility.showInfoLog("vmax", "add vmax media view to landscape layout");
                            View parent = (landscapeVmaxMedia);
                            if (parent.getParent() != null) {
                                ((ViewGroup) parent.getParent()).removeView(parent);
                            }

                            landscapeVmaxMedia.handleResumeVideo();

                            landscapeMediaContainer.removeAllViews();
                            landscapeMediaContainer.addView(landscapeVmaxMedia);

                            landscapeVmaxMedia.requestFocus();

                            landscapeMediaContainer.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        Utility.showInfoLog("vmax", "Exception in popup: " + ex.getMessage());
                        ex.printStackTrace();
                    }
                } else {
                    if (portraitMainImage != null && mainImageData[0] != null) {
                        portraitMainImage.setVisibility(View.VISIBLE);
                    }
                    if (landscapeMainImage != null && mainImageData[0] != null) {
                        landscapeMainImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            Utility.showInfoLog("vmax", "Exception in popup: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Landscape-only version of setMediaLayout used by onOrientationChangedToLandscape. It has no
     * InMobi branch, and its image fallback queues the main images again into the shared download
     * set besides making them visible.
     */
    private void setLandscapeMediaLayout() {
        try {
            if (nativeAd.getNativeAdType() != null && nativeAd.getNativeAdType().equals("CONTENT_AD")) {
                landscapeDescText.setVisibility(View.VISIBLE);
                portraitDescText.setVisibility(View.VISIBLE);
                portraitMediaContainer.setVisibility(View.GONE);
                landscapeMediaContainer.setVisibility(View.GONE);
                portraitMainImage.setVisibility(View.GONE);
                landscapeMainImage.setVisibility(View.GONE);
            } else {
                portraitDescText.setVisibility(View.GONE);
                landscapeDescText.setVisibility(View.GONE);
                if (adPartner != null && adPartner.equals("facebook") && portraitFbMedia != null && portraitMediaContainer != null && landscapeMediaContainer != null
                        && landscapeFbMedia != null) {
                    // get mediaview instance and add to layouts

                    try {
                        // No orientation check here: the caller has already decided the layout is
                        // landscape, so the facebook media is always moved into the landscape
                        // container.
                        View parent = ((View) landscapeFbMedia);
                        if (parent.getParent() != null) {
                            ((ViewGroup) parent.getParent()).removeView(parent);
                        }
                        landscapeMediaContainer.removeAllViews();
                        landscapeMediaContainer.addView((RelativeLayout) landscapeFbMedia);

                        Class[] paramTypes = new Class[1];
                        paramTypes[0] = boolean.class;

                        Method method = mediaViewClass.getDeclaredMethod("setAutoplay", paramTypes);
                        method.invoke(mediaViewInstance, true);

                        landscapeMediaContainer.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (adPartner != null && adPartner.equals("Vmax") && landscapeMediaContainer != null && landscapeVmaxMedia != null) {
                    // get mediaview instance and add to layouts
                    try {
                        Utility.showInfoLog("vmax", "add vmax media view to landscape layout");
                        View parent = (landscapeVmaxMedia);
                        if (parent.getParent() != null) {
                            ((ViewGroup) parent.getParent()).removeView(parent);
                        }

                        landscapeVmaxMedia.handleResumeVideo();

                        landscapeMediaContainer.removeAllViews();
                        landscapeMediaContainer.addView(landscapeVmaxMedia);

                        landscapeVmaxMedia.requestFocus();

                        landscapeMediaContainer.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    if (portraitMainImage != null && mainImageData[0] != null) {
                        queueImageDownload((String) mainImageData[0], portraitMainImage, (Integer) mainImageData[1], (Integer) mainImageData[2]);
                        portraitMainImage.setVisibility(View.VISIBLE);
                    }
                    if (landscapeMainImage != null && mainImageData[0] != null) {
                        queueImageDownload((String) mainImageData[0], landscapeMainImage, (Integer) mainImageData[1], (Integer) mainImageData[2]);
                        landscapeMainImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Portrait mirror of setLandscapeMediaLayout, used by onOrientationChangedToPortrait. It moves
     * facebook or Vmax media into the portrait container, or else queues and shows the main
     * images.
     */
    private void setPortraitMediaLayout() {
        try {
            if (nativeAd.getNativeAdType() != null && nativeAd.getNativeAdType().equals("CONTENT_AD")) {
                landscapeDescText.setVisibility(View.VISIBLE);
                portraitDescText.setVisibility(View.VISIBLE);
                portraitMediaContainer.setVisibility(View.GONE);
                landscapeMediaContainer.setVisibility(View.GONE);
                portraitMainImage.setVisibility(View.GONE);
                landscapeMainImage.setVisibility(View.GONE);
            } else {
                portraitDescText.setVisibility(View.GONE);
                landscapeDescText.setVisibility(View.GONE);
                if (adPartner != null && adPartner.equals("facebook") && portraitFbMedia != null && portraitMediaContainer != null && landscapeMediaContainer != null
                        && landscapeFbMedia != null) {
                    // get mediaview instance and add to layouts

                    try {
                        View parent = ((View) portraitFbMedia);
                        if (parent.getParent() != null) {
                            ((ViewGroup) parent.getParent()).removeView(parent);
                        }
                        portraitMediaContainer.removeAllViews();
                        portraitMediaContainer.addView((RelativeLayout) portraitFbMedia);

                        Class[] paramTypes = new Class[1];
                        paramTypes[0] = boolean.class;

                        Method method = mediaViewClass.getDeclaredMethod("setAutoplay", paramTypes);
                        method.invoke(mediaViewInstance, true);

                        portraitMediaContainer.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (adPartner != null && adPartner.equals("Vmax") && portraitVmaxMedia != null && portraitMediaContainer != null) {
                    // get mediaview instance and add to layouts
                    try {
                        Utility.showInfoLog("vmax", "add vmax media view to portrait layout");
                        View parent = (portraitVmaxMedia);
                        if (parent.getParent() != null) {
                            ((ViewGroup) parent.getParent()).removeView(parent);
                        }

                        portraitVmaxMedia.handleResumeVideo();

                        portraitMediaContainer.removeAllViews();
                        portraitMediaContainer.addView(portraitVmaxMedia);

                        portraitVmaxMedia.requestFocus();

                        portraitMediaContainer.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    if (portraitMainImage != null && mainImageData[0] != null) {
                        queueImageDownload((String) mainImageData[0], portraitMainImage, (Integer) mainImageData[1], (Integer) mainImageData[2]);
                        portraitMainImage.setVisibility(View.VISIBLE);
                    }
                    if (landscapeMainImage != null && mainImageData[0] != null) {
                        queueImageDownload((String) mainImageData[0], landscapeMainImage, (Integer) mainImageData[1], (Integer) mainImageData[2]);
                        landscapeMainImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the container for the current orientation with the NativeAd as both the ad view
     * and the clickable view. Both CTA buttons are the extra clickables. Exceptions are only
     * printed, so a failed registration leaves the popup shown but unregistered.
     */
    private void registerViewsForInteraction() {
        try {
            Utility.showDebugLog("vmax", "VmaxADView=== " + adView);
            if (adPartner != null && adPartner.equals("facebook")) {
                if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Both orientations' CTA buttons are added, and only when the portrait button
                    // exists, so one registration covers whichever layout is showing later.
                    List<View> clickables = new ArrayList<View>();
                    if (portraitCtaButton != null) {
                        clickables.add(portraitCtaButton);
                        clickables.add(landscapeCtaButton);
                    }

                    if (nativeAd == null) {
                        return;
                    }
                    nativeAd.registerViewForInteraction(adView, portraitContainer, portraitContainer, clickables);
                } else if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    List<View> clickables = new ArrayList<View>();
                    if (portraitCtaButton != null) {
                        clickables.add(portraitCtaButton);
                        clickables.add(landscapeCtaButton);
                    }

                    if (nativeAd == null) {
                        return;
                    }
                    nativeAd.registerViewForInteraction(adView, landscapeContainer, landscapeContainer, clickables);
                }
            } else {
                List<View> clickables = new ArrayList<View>();
                if (portraitCtaButton != null) {
                    clickables.add(portraitCtaButton);
                    clickables.add(landscapeCtaButton);
                }

                if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (nativeAd != null) {
                        nativeAd.registerViewForInteraction(adView, portraitContainer, portraitContainer, clickables);
                    }

                    // For flurry the close handler is also attached to any view tagged vmaxAdClose
                    // inside the registered container.
                    if (adPartner != null && adPartner.equals("flurry")) {
                        addCloseClickListener(portraitContainer);
                    }

                } else if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (nativeAd != null) {
                        nativeAd.registerViewForInteraction(adView, landscapeContainer, landscapeContainer, clickables);
                    }
                    if (adPartner != null && adPartner.equals("flurry")) {
                        addCloseClickListener(landscapeContainer);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismissing runs the constructor's dismiss listener, which may pause Vmax video.
     * isPopupVisible is left as it is.
     */
    public void dismissExpandView() {
        Utility.showInfoLog("vmax", "native icon ad dismissExpandView");
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Reports the flag kept by the show and close paths, not a live PopupWindow.isShowing check.
     */
    public boolean isPopupVisibleOnScreen() {
        return isPopupVisible;
    }

    /**
     * Rebuilds a visible popup for the new orientation: dismiss, move media, adjust the ad-choice
     * views, swap the content view, then show again after the usual delay. A popup that is not
     * showing is left alone, apart from configurationChanging becoming true.
     */
    public void onConfigurationChanged() {
        Utility.showInfoLog("vmax", "onConfigurationChanged icon");
        Utility.showInfoLog("vmax", "onConfigurationChanged icon res config orien: " + adView.getContext().getResources().getConfiguration().orientation);
        configurationChanging = true;
        if (adView != null && nativeAd != null) {
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    // Dismissing first pauses Vmax video through the listener. setMediaLayout then
                    // resumes it in the new orientation's container.
                    popupWindow.dismiss();

                    if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Utility.showInfoLog("vmax", "onConfigurationChanged landscape");

                        setMediaLayout();
                        // Show the ad choice action icon.
                        String adchoiceActionUrl = nativeAd.getAdchoiceActionUrl();
                        // When an ad-choice action URL exists, the action image is shown and the
                        // vmax_adChoiceLayout block is hidden. The action image must exist in the
                        // layout, or the visibility call throws out of this method.
                        if (adchoiceActionUrl != null && !TextUtils.isEmpty(adchoiceActionUrl)) {
                            ImageView imageAdChoice = (ImageView) landscapeLayout.findViewById(context.getResources().getIdentifier(
                                    "vmax_adchoice_action", "id", context.getPackageName()));

                            imageAdChoice.setVisibility(View.VISIBLE);

                            LinearLayout llYoutubeView =
                                    (LinearLayout) landscapeLayout.findViewById(context.getResources().getIdentifier("vmax_adChoiceLayout", "id", context.getPackageName()));

                            if (llYoutubeView != null) {
                                llYoutubeView.setVisibility(View.GONE);
                            }
                        }

                        popupWindow.setContentView(landscapeLayout);

                        // For flurry, views are registered again and the ad-choice and close
                        // handlers are attached to the new layout, since its views were not wired
                        // on the first show.
                        if (adPartner != null && adPartner.equals("flurry")) {
                            registerViewsForInteraction();
                            addAdChoiceClickListener(landscapeLayout);
                            addCloseClickListener(landscapeLayout);
                        }
                    } else if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        Utility.showInfoLog("vmax", "onConfigurationChanged portrait");

                        setMediaLayout();
                        // Show the ad choice action icon.
                        String adchoiceActionUrl = nativeAd.getAdchoiceActionUrl();
                        if (adchoiceActionUrl != null && !TextUtils.isEmpty(adchoiceActionUrl)) {
                            ImageView imageAdChoice = (ImageView) portraitLayout.findViewById(context.getResources().getIdentifier("vmax_adchoice_action",
                                    "id", context.getPackageName()));

                            imageAdChoice.setVisibility(View.VISIBLE);

                            LinearLayout llYoutubeView =
                                    (LinearLayout) portraitLayout.findViewById(context.getResources().getIdentifier("vmax_adChoiceLayout", "id", context.getPackageName()));

                            if (llYoutubeView != null) {
                                llYoutubeView.setVisibility(View.GONE);
                            }
                        }

                        popupWindow.setContentView(portraitLayout);

                        if (adPartner != null && adPartner.equals("flurry")) {
                            registerViewsForInteraction();
                            addAdChoiceClickListener(portraitLayout);
                            addCloseClickListener(portraitLayout);
                        }

                    } else {
                        return;
                    }

                    showPopupWithDelay();
                    setBackKeyListener();
                }
            }
        }
    }

    /**
     * Variant for callers that already know the new orientation is landscape. It rebuilds with
     * setLandscapeMediaLayout and shows again, but skips the ad-choice and flurry steps of
     * onConfigurationChanged.
     */
    public void onOrientationChangedToLandscape() {
        Utility.showInfoLog("vmax", "onOrientationChangedToLandscape icon");
        configurationChanging = true;
        if (adView != null && nativeAd != null) {
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    Utility.showInfoLog("vmax", "onOrientationChangedToLandscape Popup");
                    setLandscapeMediaLayout();
                    popupWindow.setContentView(landscapeLayout);

                    showPopupWithDelay();
                    setBackKeyListener();
                }
            }
        }
    }

    /**
     * Portrait counterpart of onOrientationChangedToLandscape, using setPortraitMediaLayout and
     * the portrait layout.
     */
    public void onOrientationChangedToPortrait() {
        Utility.showInfoLog("vmax", "onOrientationChangedToPortrait icon");
        configurationChanging = true;
        if (adView != null && nativeAd != null) {
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    Utility.showInfoLog("vmax", "onOrientationChangedToPortrait Popup");
                    setPortraitMediaLayout();
                    popupWindow.setContentView(portraitLayout);

                    showPopupWithDelay();
                    setBackKeyListener();
                }
            }
        }
    }

    /**
     * Renders only when the Cocos2d flag is set; otherwise the call does nothing.
     */
    public void setCocos2dNativeAd() {
        if (VmaxAdView.isCocos2dPresent) {
            renderNativeAd();
        }

    }

    /**
     * Lets the host correct the visibility flag, for example after dismissing the popup by a path
     * that does not clear it.
     */
    public void setIsPopupVisibleOnScreen(boolean isPopupVisible) {
        this.isPopupVisible = isPopupVisible;
    }

    /**
     * Entry point outside the game engines. It rejects Inmobi Carousel ads after a 1000 ms delay,
     * sizes the tappable image from imageType, and renders into a new RelativeLayout that becomes
     * the attach container.
     */
    public void setNativeAd() {
        try {
            if (!VmaxAdView.isUnityPresent && !VmaxAdView.isCocos2dPresent) {
                if (nativeAd.getNativeAdType() != null && nativeAd.getNativeAdType().equalsIgnoreCase("Inmobi Carousel")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (nativeAd != null) {
                                    nativeAd.cancelRenderingNativeAd(adView);
                                }
                                if (nativeViewListener != null) {
                                    nativeViewListener.onAttachFailed("Cannot Render Inmobi carousel Ads in Vmax Icon format");
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, 1000);
                    return;
                }
                // Sizes in dp per imageType: imageMain 1200x628, imageMedium 300x250, imageIcon
                // 80x80. Any other value keeps 80x80, but renderIconAd then fails because no
                // primary image matches.
                int imageWidth = 80;
                int imageHeight = 80;
                if (imageType.equals("imageMain")) {
                    imageWidth = 1200;
                    imageHeight = 628;
                } else if (imageType.equals("imageMedium")) {
                    imageWidth = 300;
                    imageHeight = 250;
                } else if (imageType.equals("imageIcon")) {
                    imageWidth = 80;
                    imageHeight = 80;
                }

                // Two separate params objects with the same size: one for the container, one kept
                // in imageLayoutParams for the tappable image added to it.
                ViewGroup.LayoutParams layoutParams =
                        new ViewGroup.LayoutParams(Utility.convertDpToPixel(imageWidth), Utility.convertDpToPixel(imageHeight));
                imageLayoutParams =
                        new ViewGroup.LayoutParams(Utility.convertDpToPixel(imageWidth), Utility.convertDpToPixel(imageHeight));

                RelativeLayout vmaxLayout = new RelativeLayout(context);
                vmaxLayout.setLayoutParams(layoutParams);
                renderIconAd(vmaxLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // cancel rendering of native ad
            if (nativeAd != null) {
                nativeAd.cancelRenderingNativeAd(adView);
            }
            if (nativeViewListener != null) {
                nativeViewListener.onAttachFailed(e.getMessage());
            }
        }
    }

    /**
     * Must be set before rendering, because attach results and failures are sent only to a
     * listener present when they happen.
     */
    public void setNativeViewListener(NativeViewListener nvl) {
        nativeViewListener = nvl;
    }

    /**
     * Renders only when the Unity flag is set. Showing is then left to showUnityNativeIconAd.
     */
    public void setUnityNativeAd() {
        if (VmaxAdView.isUnityPresent) {
            renderNativeAd();
        }
    }

    /**
     * Cocos2d counterpart of showAd. It calls onAdExpandVmax on every show, and unlike showAd it
     * registers views only on the first show, even for flurry.
     */
    public void showCocos2dNativeIconAd() {
        if (nativeAd != null && VmaxAdView.isCocos2dPresent) {
            if (nativeAd != null) {
                nativeAd.onAdExpandVmax();
            }
            showPopUp();
            if (!hasShownPopup) {
                hasShownPopup = true;
                registerViewsForInteraction();
            }
        }
    }

    /**
     * Unity counterpart of showAd with the same steps as showCocos2dNativeIconAd: notify the ad of
     * expansion, show the popup, and register views once.
     */
    public void showUnityNativeIconAd() {
        if (nativeAd != null && VmaxAdView.isUnityPresent) {
            if (nativeAd != null) {
                nativeAd.onAdExpandVmax();
            }
            showPopUp();
            if (!hasShownPopup) {
                hasShownPopup = true;
                registerViewsForInteraction();
            }
        }
    }

}
