/*
 * Coordinates interstitial, native and banner ads across AdMob, Facebook, Unity, IronSource and
 * AdColony, using static state shared by every method. initializeAds must run first: behind a gate
 * of SharedPreferences flags and a usage counter, it calls the init method of each SDK whose
 * *_Active flag is set, and the AdMob, Unity and IronSource init callbacks later set the ready
 * flags that requestAd checks. requestAd picks a service by name and calls its request method,
 * whose failure callback reads an After_Failed_* setting and calls requestAd again with the next
 * name, forming a configurable fallback chain. Load callbacks complete splash triggers for the
 * OnStartAds placement and call showInterstitial at once for CpuCooler and BatterSaver.
 * showInterstitial shows the first usable ad in a fixed priority order.
 */
package com.quameza.ram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.adcolony.sdk.AdColony;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;
import com.quameza.ram.Update_done.MySplash;
import com.quameza.ram.Update_done.NativeAds_Activity;
import com.quameza.ram.Update_done.Trigger;
import com.quameza.ram.Update_done.forgrond.PreStartACC_Forgrund;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public class AdsManager {
    /**
     * Loaded AdMob interstitial, or null when none is held. The load callback sets it. It is
     * cleared when the ad starts showing, when a load fails, or by a timer 30 minutes after
     * loading. showInterstitial and isAdAvailable treat non-null as ready to show.
     */
    private static InterstitialAd interstitialAd;
    /**
     * Current Facebook interstitial object. It is created before the load starts, so non-null does
     * not mean loaded; readers also check isAdLoaded and isAdInvalidated.
     */
    private static com.facebook.ads.InterstitialAd facebookAd;
    /**
     * AdColony interstitial from the last filled request, reset to null by initAdColony; readers
     * check isExpired before using it.
     */
    private static com.adcolony.sdk.AdColonyInterstitial adColonyAd;
    /**
     * Loaded native ad. showInterstitial opens NativeAds_Activity when this is non-null and no
     * AdMob interstitial is held. It is cleared 30 minutes after loading or by clearNativeAd, and
     * destroyed in destroyAds.
     */
    public static NativeAd nativeAd;
    /**
     * Banner created by loadBanner and placed in TabsActivity.bannerContainer; pauseAds, resumeAds
     * and destroyAds act on it only when it is non-null.
     */
    public static AdView bannerView;
    public static String adsLogPrefix = "Ads_Log : ";
    /**
     * Each following default is assigned from the one before, so every service flag default and
     * bannerActiveDefault is Boolean.FALSE: a service or the banner stays off unless its
     * preference is explicitly true.
     */
    public static final Boolean defaultFalse = Boolean.FALSE;
    public static final Boolean adMobActiveDefault = defaultFalse;
    public static final Boolean unityActiveDefault = adMobActiveDefault;
    public static final Boolean facebookActiveDefault = unityActiveDefault;
    public static final Boolean ironSourceActiveDefault = facebookActiveDefault;
    public static final Boolean adColonyActiveDefault = ironSourceActiveDefault;
    public static final Boolean bannerActiveDefault = adColonyActiveDefault;
    /**
     * Wall-clock milliseconds of the last Unity load, or 0 when no usable Unity ad is held. Unity
     * counts as available while currentTimeMillis minus this is under 600000 (10 minutes). With 0
     * the difference is the full epoch time, far above that, so the check fails. Every show event
     * and load failure resets it to 0.
     */
    public static long lastUnityLoadTime = 0;

    // When set, overrides the configured default ad service
    public static final String forcedAdService = null;

    /**
     * Also Boolean.FALSE through the same chain. It is the starting value of the ready flags below
     * and the test-mode argument passed to Unity.
     */
    private static final Boolean defaultDisabled = bannerActiveDefault;
    /**
     * Ready flags are set true by the SDK initialization callbacks and read by requestAd before
     * calling a service's request method. AdMob and Unity reset their flag to false when
     * re-initialized. Facebook and AdColony have no such flag and are requested without a check.
     */
    private static Boolean admobReady = defaultDisabled;
    private static Boolean unityReady = defaultDisabled;
    private static Boolean ironSourceReady = defaultDisabled;

    /**
     * Initialize Ads.
     * this must be called before requesting ads.
     */
    public static void initializeAds(Context context , Activity activity) {
        // Five preference files feed the gate below, opened with mode 0, which is MODE_PRIVATE;
        // file name and key often match, such as AdsActive1 inside AdsActive1.
        SharedPreferences active = context.getSharedPreferences("AdsActive1", 0);
        SharedPreferences active2 = context.getSharedPreferences("AdsActive2", 0);
        SharedPreferences counterPref = context.getSharedPreferences("sharePreferenceCounter", 0);
        SharedPreferences adsStartCounter = context.getSharedPreferences("counterAdsStart", 0);
        SharedPreferences TabNote = context.getSharedPreferences("kha", 0);

        System.out.println("MyDebug " + adsLogPrefix + "AdsInitialize  " + !TabNote.getBoolean("no_tab", false)
                        + active2.getBoolean("AdsActive2", defaultFalse) + active.getBoolean("AdsActive1", true)
                        + (counterPref.getInt("TotalCounter", 0) >= adsStartCounter.getInt("counterAdsStart", 0))
        );

        // Ads run only when not disabled and the usage counter has reached its threshold
        if (!TabNote.getBoolean("no_tab", false)
                & active2.getBoolean("AdsActive2", defaultFalse)
                & active.getBoolean("AdsActive1", true)
                & counterPref.getInt("TotalCounter", 0) >= adsStartCounter.getInt("counterAdsStart", 0)
        ) {
            // The gate uses non-short-circuit &, so every preference is read whatever the earlier
            // terms give. With fresh preferences it fails until AdsActive2 is set true, since that
            // default is false. AdsActive1 defaults to true and both counters default to 0, and 0
            // >= 0 passes. Each SDK below then starts only when its *_Active flag in App.prefs is
            // true; all of them default to false.
            if (App.prefs.getBoolean("AdMob_Active", adMobActiveDefault)) {
                initAdMob(context);
            }
            if (App.prefs.getBoolean("Unity_Active", unityActiveDefault)) {
                // A new initializer object is also its own completion listener, so unityReady is
                // set by its own callback.
                new UnityAdsInitializer().initialize(context);
            }
            if (App.prefs.getBoolean("FaceBook_Active", facebookActiveDefault)) {
                initFacebook(context);
            }
            if (App.prefs.getBoolean("IronSource_Active", ironSourceActiveDefault)) {
                // IronSource and AdColony are configured with the Activity, not just the Context.
                initIronSource(context,activity);
            }
            if (App.prefs.getBoolean("AdColony_Active", adColonyActiveDefault)) {
                initAdColony(context,activity);
            }

        }
    }

    /**
     * Requests an ad from the default service when requestedService is "No",
     * otherwise from the service named by requestedService.
     */
    public static void requestAd(Context context, String admobAdUnitId, String placement,Activity activity,String requestedService) {
        // Every request re-checks the same gate as initializeAds, so fallback calls from failure
        // callbacks are also blocked once ads are switched off. Any exception during selection, or
        // in the synchronous part of a request method, is caught and logged.
        try {
            Log.i(("MyDebug " + adsLogPrefix),"AdsRequest");
            SharedPreferences t = context.getSharedPreferences("kha", 0);
            SharedPreferences active = context.getSharedPreferences("AdsActive1", 0);
            SharedPreferences active2 = context.getSharedPreferences("AdsActive2", 0);
            SharedPreferences counterPref = context.getSharedPreferences("sharePreferenceCounter", 0);
            SharedPreferences adsStartCounter = context.getSharedPreferences("counterAdsStart", 0);
            SharedPreferences appsettings = context.getSharedPreferences("App_Settings", Context.MODE_PRIVATE);

            System.out.println("MyDebug " + adsLogPrefix + "TotalConter " + counterPref.getInt("TotalCounter", 0)
                    +"MinToStartAds "+adsStartCounter.getInt("counterAdsStart",0)+" resualt:"
                            +(counterPref.getInt("TotalCounter", 0) >= adsStartCounter.getInt("counterAdsStart", 0))
            );
            System.out.println("MyDebug " + adsLogPrefix + "AdsRequest : " + !t.getBoolean("no_tab", false)
                            + active2.getBoolean("AdsActive2", defaultFalse) + active.getBoolean("AdsActive1", true)
                            + (counterPref.getInt("TotalCounter", 0) >= adsStartCounter.getInt("counterAdsStart", 0))
            );
            if (!t.getBoolean("no_tab", false)
                    & active2.getBoolean("AdsActive2", defaultFalse)
                    & active.getBoolean("AdsActive1", true)
                    & counterPref.getInt("TotalCounter", 0) >= adsStartCounter.getInt("counterAdsStart", 0)
            ) {
                // Any other value, including a fallback name from a failure callback, selects that
                // service directly and skips the default lookup. A null requestedService throws here
                // and is caught below.
                if (requestedService.equals("No")) {
                    String adService = "";
                    if (forcedAdService != null && forcedAdService != "null") {
                        adService = forcedAdService;
                        System.out.println("MyDebug " + adsLogPrefix + ".........IMPORTANT........fORCE_AdService is Running :" + adService);
                    } else
                        adService = App.prefs.getString("Default_AdService", "AdMob");
                    System.out.println("MyDebug " + adsLogPrefix + "Default_AdService" + appsettings.getString("Default_AdService", "AdMob"));


                    // Service names are matched exactly and case-sensitively; an unknown name
                    // matches no case and nothing is requested. AdMob, NativeAd, Unity and
                    // IronSource are skipped silently while their ready flag is false, for example
                    // when a request comes before MobileAds reports initialization. NativeAd
                    // shares admobReady.
                    switch (adService) {
                        case "AdMob":
                            if (admobReady) {
                                requestAdMob(context, admobAdUnitId, placement,activity);
                            }
                            break;
                        case "NativeAd":
                            if (admobReady) {
                                requestNativeAd(context, admobAdUnitId, placement,activity);
                            }
                            break;
                        case "FaceBook":
                            requestFacebookAd(context, admobAdUnitId, placement,activity);
                            break;
                        case "Unity":
                            if (unityReady) {
                                requestUnityAd(context, admobAdUnitId, placement,activity);
                            }
                            break;
                        case "IronSource":
                            if (ironSourceReady) {
                                requestIronSourceAd(context, admobAdUnitId, placement,activity);
                            }
                            break;
                        case "AdColony":
                                // This is the last case, so no break is needed; no ready flag
                                // guards AdColony.
                                requestAdColony(context, admobAdUnitId, placement,activity);

                    }
                } else {
                    // Fallback path: the name arrives from a failure callback's After_Failed_*
                    // setting, or from a caller naming a service directly.
                    System.out.println("MyDebug " + adsLogPrefix + "Request_Form_Failed_Load");
                    String adService = requestedService;



                    // This branch uses the same dispatch and ready checks as the default branch,
                    // so a fallback to a service whose SDK is not ready ends the chain without a
                    // request. Example: AdMob fails with After_Failed_AdMob unset, so FaceBook is
                    // chosen, and requestFacebookAd runs without any readiness check.
                    switch (adService) {
                        case "AdMob":
                            if (admobReady) {
                                requestAdMob(context, admobAdUnitId, placement,activity);
                            }
                            break;
                        case "NativeAd":
                            System.out.println("MyDebug " + adsLogPrefix + "AdMob_Initalized :" + admobReady);
                            if (admobReady) {
                                requestNativeAd(context, admobAdUnitId, placement,activity);
                            }
                            break;

                        case "FaceBook":
                            requestFacebookAd(context, admobAdUnitId, placement,activity);
                            break;
                        case "Unity":
                            if (unityReady) {
                                requestUnityAd(context, admobAdUnitId, placement,activity);
                            }
                            break;
                        case "IronSource":
                            if (ironSourceReady) {
                                requestIronSourceAd(context, admobAdUnitId, placement,activity);
                            }
                            break;
                        case "AdColony":
                            requestAdColony(context, admobAdUnitId, placement,activity);

                    }
                }
            }
        } catch (Exception e) {
            System.out.println("MyDebug " + adsLogPrefix + "AdsRequest Error " + e.getMessage());

        }

    }

    public static void requestAdColony(Context context, String admobAdUnitId, String placement,Activity activity){
        // The listener captures the request's context, unit id, placement and activity, so a
        // not-filled response can start the fallback with the same arguments.
        com.adcolony.sdk.AdColonyInterstitialListener adColonyAdListener = new com.adcolony.sdk.AdColonyInterstitialListener() {
            @Override
            public void onExpiring(com.adcolony.sdk.AdColonyInterstitial ad) {
                super.onExpiring(ad);
                System.out.println("MyDebug " + adsLogPrefix + "AdColony Interstitial Expiring");
            }

            @Override
            public void onRequestFilled(com.adcolony.sdk.AdColonyInterstitial ad) {
                // For OnStartAds, a filled request completes MySplash.splashTrigger with true. The
                // null check covers a request made while no splash trigger is set.
                if (placement.equals("OnStartAds")) {
                    Trigger tr = MySplash.splashTrigger;
                    if (tr != null) tr.complete(true);
                }
                // The ad is stored before the immediate show below so showInterstitial can find
                // it. Even so, it is reached only when no AdMob, native, Facebook, Unity or
                // IronSource ad is usable, since those come first in the show order.
                adColonyAd = ad;
                if (placement.equals("CpuCooler") ||placement.equals("BatterSaver") ) {
                    showInterstitial(activity);
                }

                System.out.println("MyDebug " + adsLogPrefix + "AdColony Loaded");
            }

            @Override
            public void onRequestNotFilled(com.adcolony.sdk.AdColonyZone info) {
                super.onRequestNotFilled(info);
                System.out.println("MyDebug " + adsLogPrefix + "AdColony Failed To Load ");

                // The AdColony fallback reads App.prefs and defaults to empty. Empty matches no
                // case, so with no setting a failure ends the chain.
                String adService_ = App.prefs.getString("After_Failed_AdColony","");

                switch (adService_) {

                    case "AdMob":
                        requestAd(context, admobAdUnitId, placement,activity,"AdMob");

                        break;
                    case "NativeAd":
                        requestAd(context, admobAdUnitId, placement,activity,"NativeAd");
                        break;
                    case "FaceBook":
                        requestAd(context, admobAdUnitId, placement,activity,"FaceBook");
                        break;

                    case "IronSource":
                        requestAd(context, admobAdUnitId, placement,activity,"IronSource");
                        break;
                    case "AdColony":
                        requestAd(context, admobAdUnitId, placement,activity,"AdColony");
                        break;
                    case "Unity":
                        requestAd(context, admobAdUnitId, placement,activity,"Unity");

                }

            }
        };
        // The zone id comes from UnitIDAdColony in App.prefs; the admobAdUnitId argument is only
        // passed on to fallbacks.
        AdColony.requestInterstitial(App.prefs.getString("UnitIDAdColony","YOUR_ADCOLONY_ZONE_ID"), adColonyAdListener);
    }

    //---------------------------------------------AdMob-----------------------------//
    public static void requestAdMob(Context context, String adUnitId, String placement,Activity activity) {

        // adUnitId is the caller's AdMob interstitial unit. Each call starts an independent load
        // whose callbacks write the shared interstitialAd.
        AdRequest adRequest = new AdRequest.Builder().build();
InterstitialAd.load(context, adUnitId, adRequest, new InterstitialAdLoadCallback() {
    @Override
    public void onAdLoaded(@NonNull InterstitialAd interAd) {
        if (placement.equals("OnStartAds")) {
            Trigger tr = MySplash.splashTrigger;
            if (tr != null) tr.complete(true);
        }

// A Handler bound to the callback thread's looper clears the held interstitial after 1800000 ms
// (30 minutes), dropping an old ad from the show and availability checks.
new Handler().postDelayed(
        () -> clearInterstitial(), 1800000L);

        interstitialAd = interAd;
        System.out.println("MyDebug " + adsLogPrefix + "onAdLoaded");
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                // Dismissal, not loading, completes MySplash.finishTrigger for OnStartAds. For
                // Forground_Booster it completes PreStartACC_Forgrund.initTask, which is used
                // without a null check, so that flow must set it before requesting.
                if (placement.equals("OnStartAds")) {
                    Trigger tr = MySplash.finishTrigger;
                    if (tr != null) tr.complete(true);
                }
                if (placement.equals("Forground_Booster")) {
                    PreStartACC_Forgrund.initTask.complete(true);
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Clearing on show means a shown interstitial is never shown again; the next
                // showInterstitial falls through to the other sources.
                clearInterstitial();
            }
        });
        // CpuCooler and BatterSaver show as soon as an ad loads; other placements keep the ad for
        // a later showInterstitial call.
        if (placement.equals("CpuCooler") ||placement.equals("BatterSaver")) {
            showInterstitial(activity);
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        System.out.println("MyDebug " + adsLogPrefix + "onAdFailedToLoad AdMob :" + loadAdError.getMessage());

        // This also drops any earlier interstitial, so a failed reload leaves AdMob with nothing
        // to show.
        clearInterstitial();
        SharedPreferences appsettings = context.getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
        System.out.println("MyDebug " + adsLogPrefix + "After_Failed_AdMob : Now Time To Load :" + appsettings.getString("After_Failed_AdMob", "FaceBook"));
        // The fallback name comes from App_Settings and defaults to FaceBook, so an AdMob failure
        // with no setting tries Facebook next. The same adUnitId is passed on, but only
        // requestAdMob uses it.
        String adService_ = appsettings.getString("After_Failed_AdMob", "FaceBook");

        switch (adService_) {

            case "AdMob":
                requestAd(context, adUnitId, placement,activity,"AdMob");

                break;
            case "NativeAd":
                requestAd(context, adUnitId, placement,activity,"NativeAd");
                break;
            case "FaceBook":
                requestAd(context, adUnitId, placement,activity,"FaceBook");
                break;
            case "Unity":
                requestAd(context, adUnitId, placement,activity,"Unity");
                break;
            case "IronSource":
                requestAd(context, adUnitId, placement,activity,"IronSource");
                break;
            case "AdColony":
                requestAd(context, adUnitId, placement,activity,"AdColony");
                break;
        }
    }
});
    }

    //---------------------------------------------FaceBook-----------------------------//
    public static void requestFacebookAd(Context context,String adUnitId, String placement,Activity activity) {
        SharedPreferences appsettings = context.getSharedPreferences("App_Settings", Context.MODE_PRIVATE);

        // Each request destroys the previous ad object and replaces facebookAd with a new one. The
        // id comes from Id_FB in App_Settings, falling back to the bundled string resource.
        if (facebookAd != null) facebookAd.destroy();
        facebookAd = new com.facebook.ads.InterstitialAd(context, appsettings.getString("Id_FB", context.getString(R.string.Ad_UnitId_FaceBook)));

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                if (placement.equals("OnStartAds")) {
                    // As with AdMob, dismissal completes finishTrigger for OnStartAds and initTask
                    // for Forground_Booster.
                    Trigger tr = MySplash.finishTrigger;
                    if (tr != null) tr.complete(true);
                }
                if (placement.equals("Forground_Booster")) {
                    PreStartACC_Forgrund.initTask.complete(true);
                }

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                System.out.println("MyDebug " + adsLogPrefix + "Facebook Ad Failed to load :" + adError.getErrorMessage());
                SharedPreferences appsettings = context.getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
                System.out.println("MyDebug " + adsLogPrefix + "After_Failed_FaceBook : Now Time To Load :" +appsettings.getString("After_Failed_FaceBook", "Unity"));
                // Facebook's fallback defaults to Unity when After_Failed_FaceBook is unset; Unity
                // then loads only if unityReady is true.
                String adService_ = appsettings.getString("After_Failed_FaceBook", "Unity");
                switch (adService_) {

                    case "AdMob":
                        requestAd(context, adUnitId, placement,activity,"AdMob");

                        break;
                    case "NativeAd":
                        requestAd(context, adUnitId, placement,activity,"NativeAd");
                        break;
                    case "FaceBook":
                        requestAd(context, adUnitId, placement,activity,"FaceBook");
                        break;
                    case "Unity":
                        requestAd(context, adUnitId, placement,activity,"Unity");
                        break;
                    case "IronSource":
                        requestAd(context, adUnitId, placement,activity,"IronSource");
                        break;
                    case "AdColony":
                        requestAd(context, adUnitId, placement,activity,"AdColony");
                        break;
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                System.out.println("MyDebug " + adsLogPrefix + "Facebook Ad Loaded :");
                // Nothing is stored on load because facebookAd already refers to this ad;
                // showInterstitial checks isAdLoaded on it.
                if (placement.equals("OnStartAds")) {
                    Trigger tr = MySplash.splashTrigger;
                    if (tr != null) tr.complete(true);
                }
                if (placement.equals("CpuCooler") ||placement.equals("BatterSaver")) {
                    showInterstitial(activity);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // The listener is attached through the load config, and results arrive through the
        // callbacks above.
        facebookAd.loadAd(
                facebookAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }


    //---------------------------------------------IronSource-----------------------------//
    public static void requestIronSourceAd(Context context, String adUnitId, String placement,Activity activity) {
        System.out.println("MyDebug " + adsLogPrefix + "IronSource Send Request");

        // IronSource holds a single interstitial listener set through this static setter. Each
        // call replaces the previous request's listener, so only the latest placement and activity
        // receive callbacks.
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                System.out.println("MyDebug " + adsLogPrefix + "IronSource onInterstitialAdReady");

                if (placement.equals("OnStartAds")) {
                    Trigger tr = MySplash.splashTrigger;
                    if (tr != null) tr.complete(true);
                }
                if (placement.equals("CpuCooler") ||placement.equals("BatterSaver")) {
                    showInterstitial(activity);
                }
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                System.out.println("MyDebug " + adsLogPrefix + "IronSource onInterstitialAdLoadFailed " + ironSourceError.getErrorMessage());
                System.out.println("MyDebug " + adsLogPrefix + "After_Failed_IronSource : Now Time To Load :" + App.prefs.getString("After_Failed_IronSource", ""));
                // This defaults to empty, so with no After_Failed_IronSource setting a failure
                // ends the chain.
                String adService_ = App.prefs.getString("After_Failed_IronSource", "");

                switch (adService_) {

                    case "AdMob":
                        requestAd(context, adUnitId, placement,activity,"AdMob");

                        break;
                    case "NativeAd":
                        requestAd(context, adUnitId, placement,activity,"NativeAd");
                        break;
                    case "FaceBook":
                        requestAd(context, adUnitId, placement,activity,"FaceBook");
                        break;
                    case "IronSource":
                        requestAd(context, adUnitId, placement,activity,"IronSource");
                        break;
                    case "AdColony":
                        requestAd(context, adUnitId, placement,activity,"AdColony");
                        break;
                    case "Unity":
                        requestAd(context, adUnitId, placement,activity,"Unity");
                }
            }

            @Override
            public void onInterstitialAdOpened() {
                //Invoked when the interstitial ad opened.
            }

            @Override
            public void onInterstitialAdClosed() {
            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                System.out.println("MyDebug " + adsLogPrefix + "IronSource onInterstitialAdShowFailed " + ironSourceError.getErrorMessage());

            }

            @Override
            public void onInterstitialAdClicked() {
            }
        });

        // Nothing is stored on load; showInterstitial asks IronSource.isInterstitialReady instead.
        IronSource.loadInterstitial();
    }

    //---------------------------------------------Unity-----------------------------//
    public static void requestUnityAd(Context context, String adUnitId, String placement,Activity activity) {
        // Unity keeps no ad object here. Success is recorded only as a timestamp that the show and
        // availability checks compare against the clock.
        IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                if (placement.equals("OnStartAds")) {
                    Trigger tr = MySplash.splashTrigger;
                    if (tr != null) tr.complete(true);
                }
                System.out.println("MyDebug " + adsLogPrefix + "UnityAdsLoaded : ");
                // The load time is recorded before the immediate show below, so that show can find
                // it; Unity then counts as ready for the next 10 minutes.
                lastUnityLoadTime = System.currentTimeMillis();
                if (placement.equals("CpuCooler") ||placement.equals("BatterSaver")) {
                    showInterstitial(activity);
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                System.out.println("MyDebug " + adsLogPrefix + "Unity Ad Failed to load :" + error + message);
                System.out.println("MyDebug " + adsLogPrefix + "After_Failed_Unity : Now Time To Load :" + App.prefs.getString("After_Failed_Unity", ""));
                // Zeroed so an earlier successful load no longer counts as available.
                lastUnityLoadTime = 0 ;
                // This defaults to empty, so without After_Failed_Unity a failure ends the chain.
                String adService_ = App.prefs.getString("After_Failed_Unity", "");

                switch (adService_) {

                    case "AdMob":
                        requestAd(context, adUnitId, placement,activity,"AdMob");

                        break;
                    case "NativeAd":
                        requestAd(context, adUnitId, placement,activity,"NativeAd");
                        break;
                    case "FaceBook":
                        requestAd(context, adUnitId, placement,activity,"FaceBook");
                        break;
                    case "Unity":
                        requestAd(context, adUnitId, placement,activity,"Unity");
                        break;
                    case "IronSource":
                        requestAd(context, adUnitId, placement,activity,"IronSource");
                        break;
                    case "AdColony":
                        requestAd(context, adUnitId, placement,activity,"AdColony");
                        break;
                }
            }
        };
        // The unit id comes from adUnitId_Unity in App.prefs, falling back to
        // R.string.adUnitId_Unity. showInterstitial uses the same lookup, so load and show resolve
        // to the same placement.
        UnityAds.load(App.prefs.getString("adUnitId_Unity", context.getString(R.string.adUnitId_Unity)), loadListener);
    }

    //---------------------------------------------Showing Ads-----------------------------//
    public static void showInterstitial(Activity activity) {
        System.out.println("MyDebug " + adsLogPrefix + "Ads Show()");
        //--------ShowingProcess----//
        try {
            // Setting no_tab to true in the kha preferences suppresses every show; the same flag
            // blocks requests.
            SharedPreferences t = activity.getSharedPreferences("kha", 0);
            if (!t.getBoolean("no_tab", false)) {

                // Sources are tried in a fixed order and only the first usable one is shown: AdMob
                // interstitial, native ad, Facebook, Unity, IronSource, then AdColony. If none is
                // usable, nothing happens.
                if (interstitialAd != null) {
                    interstitialAd.show(activity);
                } else if (nativeAd != null) {
                    // Native ads have no show call here; NativeAds_Activity is started and
                    // nativeAd stays set.
                    activity.startActivity(new Intent(activity, NativeAds_Activity.class));

                } else if (facebookAd != null && facebookAd.isAdLoaded() && !facebookAd.isAdInvalidated()) {
                    // Facebook needs both a completed load and an ad that has not been
                    // invalidated.
                    facebookAd.show();
                } else if (UnityAds.isInitialized() && System.currentTimeMillis() - lastUnityLoadTime < 600000L ) {

                    // Unity counts as usable only when its SDK is initialized and a load finished
                    // less than 600000 ms ago. For example, a load at time T is usable until
                    // T+599999. Every show outcome zeroes lastUnityLoadTime, so the same load is
                    // not shown twice.
                    IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
                        @Override
                        public void onUnityAdsShowFailure(String placementId,
                                                          UnityAds.UnityAdsShowError error,
                                                          String message) {
                            // A failed show also zeroes the time, so Unity is not tried again
                            // until a new load succeeds.
                            lastUnityLoadTime = 0;
                            Log.e("UnityAdsExample", "Unity Ads failed to show ad for " + placementId +
                                    " with error: [" + error + "] " + message);

                        }

                        @Override
                        public void onUnityAdsShowStart(String placementId) {
                            lastUnityLoadTime = 0;
                        }

                        @Override
                        public void onUnityAdsShowClick(String placementId) {
                            lastUnityLoadTime = 0;
                        }

                        @Override
                        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                            lastUnityLoadTime = 0;
                        }
                    };

                    // The ad is shown with the same unit id lookup as requestUnityAd.
                    UnityAds.show(activity,
                            App.prefs.getString("adUnitId_Unity", activity.getString(R.string.adUnitId_Unity)),
                            new UnityAdsShowOptions(), showListener);
                } else if (IronSource.isInterstitialReady()) {
                    // IronSource shows the interstitial it holds itself; no ad object for it is
                    // kept in this class.
                    IronSource.showInterstitial();
                } else if (adColonyAd != null && !adColonyAd.isExpired() ){
                    System.out.println("MyDebug " + adsLogPrefix + "Ad_AdColony Show()");
                    adColonyAd.show();
                }

            }
        } catch (Exception err) {
            // Exceptions from any show call are printed and logged rather than passed to the
            // caller.
            err.printStackTrace();
            System.out.println("MyDebug " + adsLogPrefix + "Error on Ads_Show :" + err.getMessage());
        }
    }

    //---------------------------------------------Banner-----------------------------//
    public static void loadBanner(Context context) {
        // This needs TabsActivity.bannerContainer to exist and BannerAds_Active to be true. Each
        // call replaces the container's banner and bannerView with a new AdView.
        if(TabsActivity.bannerContainer!=null)
        { if(App.prefs.getBoolean("BannerAds_Active", bannerActiveDefault)) {

            // The unit id comes from BannerID in App.prefs, else R.string.banner_Id, and the size
            // is the standard BANNER.
            bannerView = new AdView(context);
            bannerView.setAdSize(AdSize.BANNER);
            bannerView.setAdUnitId(App.prefs.getString("BannerID", context.getString(R.string.banner_Id)));
            // Earlier views are removed before the new one is added, so the container holds only
            // this banner.
            TabsActivity.bannerContainer.removeAllViews();
            TabsActivity.bannerContainer.addView(bannerView);
            System.out.println("MyDebug " + adsLogPrefix + "Banner send request ");
            // The container is made visible before the load result arrives; a failed load only
            // logs and leaves it visible.
            TabsActivity.bannerContainer.setVisibility(View.VISIBLE);
            //load ad
            AdRequest adBannerRequest = new AdRequest.Builder().build();
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    System.out.println("MyDebug " + adsLogPrefix + "Banner onAdFailedToLoad  " + loadAdError.getMessage());

                }

                @Override
                public void onAdLoaded() {
                    System.out.println("MyDebug " + adsLogPrefix + "Banner Loaded");

                }
            });
            // The load result only reaches the logging listener above; nothing retries a failed
            // banner.
            bannerView.loadAd(adBannerRequest);
        }}
    }

    //---------------------------------------------AdColony-----------------------------//

    public static void initAdColony(Context context,Activity activity){
        // Any ad from a previous configuration is dropped so showInterstitial cannot reach it.
        // Configuration uses the Activity and the AdColonyId app id from App.prefs.
        adColonyAd = null;
        AdColony.configure(activity,
                App.prefs.getString("AdColonyId", "YOUR_ADCOLONY_APP_ID"));
    }

        //---------------------------------------------AdMob-----------------------------//

    public static void initAdMob(Context context) {
        // Readiness is cleared first, so requests made during initialization are skipped.
        // AdMob_AppID_Dynamic_Static chooses the path. Dynamic passes the AppIdAdMob app id and
        // marks AdMob ready after a fixed delay. Any other value, default Static, waits for the
        // SDK's completion callback. Both paths then call loadBanner, so a banner load follows
        // every AdMob initialization.
        admobReady = false;
        if (App.prefs.getString("AdMob_AppID_Dynamic_Static", "Static").equals("Dynamic")) {

            MobileAds.initialize(context, App.prefs.getString("AppIdAdMob", context.getString(R.string.appIdAdds)));

            // The 800 ms wait is fixed and not tied to the SDK's progress; a request inside that
            // window is skipped.
            new Handler().postDelayed(() -> {
                admobReady = true;
                AdsManager.loadBanner(context);
            }, 800);
        } else {
            MobileAds.initialize(context, initializationStatus -> {
                admobReady = true;
                AdsManager.loadBanner(context);
            });
        }
    }

    //---------------------------------------------FaceBook-----------------------------//
    public static void initFacebook(Context context) {

           }

//---------------------------------------------Unity-----------------------------//
    public static class UnityAdsInitializer implements IUnityAdsInitializationListener {
        /**
         * unityReady stays false until onInitializationComplete runs. The third argument to
         * UnityAds.initialize is the test-mode flag, here defaultDisabled, which is false.
         * lastUnityLoadTime is reset so loads from before re-initialization no longer count.
         */
        void initialize(Context context) {
            unityReady = false;
            UnityAds.initialize(context.getApplicationContext(), App.prefs.getString("Id_unity", context.getString(R.string.Id_unity)), defaultDisabled, this);
            lastUnityLoadTime = 0 ;
        }

        @Override
        public void onInitializationComplete() {
            unityReady = true;
            System.out.println("MyDebug " + adsLogPrefix + "Unity Initialization Completed");
        }

        @Override
        public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
            // On failure unityReady remains false, so every Unity request is skipped until a later
            // initialize succeeds.
            System.out.println("MyDebug " + adsLogPrefix + "Unity Initialization Failed : " + error + message);
        }
    }

    //---------------------------------------------IronSource-----------------------------//
    public static void initIronSource(Context context,Activity activity) {

        // ironSourceReady is never reset in this class; it turns true when this listener runs and
        // stays true after that.
        InitializationListener iSinitializationListener = () -> {
            System.out.println("MyDebug " + adsLogPrefix + "IronSource onInitializationComplete");
            ironSourceReady = true;
        };
        // Only the interstitial unit is initialized, with the AppId_IronSource id or the bundled
        // string; validateIntegration then checks the SDK integration for this activity.
        IronSource.init(activity, App.prefs.getString("AppId_IronSource", context.getString(R.string.AppId_IronSource)), iSinitializationListener, IronSource.AD_UNIT.INTERSTITIAL);
        IntegrationHelper.validateIntegration(activity);

           }

    //---------------------------------------------pubic tools-----------------------------//
    public static void clearInterstitial() {
        // Only the AdMob interstitial is cleared; the other services keep their ads.
        interstitialAd = null;
    }

    public static Boolean isAdAvailable() {

        // The order matches showInterstitial, but this ignores the no_tab flag and does not check
        // UnityAds.isInitialized.
        if (null != interstitialAd) {
            return true;
        } else if (null != nativeAd) {
            return true;
        } else if (facebookAd != null && facebookAd.isAdLoaded() && !facebookAd.isAdInvalidated()) {
            return true;
        } else if (System.currentTimeMillis() - lastUnityLoadTime < 600000L) {
            return true;
        } else if (IronSource.isInterstitialReady()) {
            return true;
        } else return adColonyAd != null && !adColonyAd.isExpired();
    }

    public static void clearNativeAd(){
        // Called by the 30-minute timer set in requestNativeAd; it drops the reference without
        // calling destroy.
        nativeAd = null;
    }
    /**
     * Loads a native ad using the unit id from R.string.Ads_Native; admobAdUnitId is not used. A
     * failed native load is only logged.
     */
    public static void requestNativeAd(Context context,String admobAdUnitId, String placement,Activity activity )   {

        try {
            // Each call builds a new AdLoader; loaded ads arrive in onNativeAdLoaded below.
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.Ads_Native));
            builder.forNativeAd(
                    new NativeAd.OnNativeAdLoadedListener() {


                        @Override
                        public void onNativeAdLoaded(NativeAd loadedAd) {
                            System.out.println("MyDebug " + adsLogPrefix + "NativeAd  onAdLoaded");
                            // A native activity still open is finished before nativeAd is replaced
                            // with the new ad.
                            if (NativeAds_Activity.currentActivity != null) {
                                NativeAds_Activity.currentActivity.finish();
                            }
                            nativeAd = loadedAd;
                            if (placement.equals("OnStartAds")) {
                                Trigger tr = MySplash.splashTrigger;
                                if (tr != null) tr.complete(true);
                            }
                            if (placement.equals("CpuCooler") ||placement.equals("BatterSaver")) {
                                showInterstitial(activity);
                            }

                            // The 1800000 ms timer clears nativeAd 30 minutes later, the same
                            // lifetime as AdMob interstitials.
                            new Handler().postDelayed(
                                    () -> clearNativeAd(), 1800000L);
                        }
                    });


            AdLoader adLoader = builder.withAdListener(
                    new AdListener() {


                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // The error's domain, integer code and message are formatted into one
                            // log line; no fallback service is requested.
                            String error =
                                    String.format(
                                            "domain: %s, code: %d, message: %s",
                                            loadAdError.getDomain(),
                                            loadAdError.getCode(),
                                            loadAdError.getMessage());
                            System.out.println("MyDebug " + adsLogPrefix + "Native Error "+error);

                        }
                    })
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }catch(Exception e){
                // Errors while building or starting the loader are printed and otherwise ignored.
                e.printStackTrace();
        }

    }

    public static void destroyAds(){
        // The Facebook, banner and native ads are released and their fields nulled so the show and
        // availability checks skip them, then any open native activity is finished. The AdMob
        // interstitial and the AdColony ad are left as they are.
        try {
            // Destroy ad during app clean up lifecycle event
            if (facebookAd != null) {
                facebookAd.destroy();
                facebookAd = null;
            }
            if (bannerView != null) {
                bannerView.destroy();
                bannerView = null;
            }
            // Destroy ad during app clean up lifecycle event
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
            if (NativeAds_Activity.currentActivity != null) {
                NativeAds_Activity.currentActivity.finish();
      }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void pauseAds(Context context,Activity activity){
        // The host activity's pause is forwarded to IronSource and the banner is paused; resumeAds
        // undoes both, so the two should be called in matching pairs.
        IronSource.onPause(activity);
        if (bannerView != null) {
            bannerView.pause();
        }
    }
    public static void resumeAds(Context context,Activity activity){
        // This mirrors pauseAds: IronSource gets the resume and the banner, if any, resumes
        // loading.
        IronSource.onResume(activity);
        if (bannerView != null) {
            bannerView.resume();
        }
    }
}
