/*
 * Tests AdsManager under Robolectric, whose ad caches are static. reset clears them, and it runs
 * both at the end of setUp and after each test. The helpers build up requests: request loads
 * through requestAd and drains the main looper, while startServices opens the gate and starts
 * AdMob, Unity and ironSource. The tests cover the conditions under which initializeAds starts the
 * services, the default service and the failure chain of requestAd, the placements that show at
 * once, the order of showInterstitial, the native screen's eight-second skip, and destroyAds.
 */
package com.quameza.ram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import com.adcolony.sdk.AdColony;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;
import com.quameza.ram.Update_done.NativeAds_Activity;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // reset needs the activity built above, so it runs here after it, and again as @After.
        reset();
    }

    /** The ads AdsManager caches are static: none is left for the next test. */
    @After
    public void reset() {
        // A chained assignment clears all five flags; when a flag is set, that SDK's loads fail,
        // as the failure-chain test relies on.
        MobileAds.noFill = AudienceNetworkAds.noFill = UnityAds.noFill = IronSource.noFill = AdColony.noFill = false;
        TabsActivity.bannerContainer = null;
        AdsManager.destroyAds();
        AdsManager.clearInterstitial();
        // Zero means no Unity load has been recorded; the tests check for a value above zero or
        // for zero.
        AdsManager.lastUnityLoadTime = 0;
        AdsManager.initAdColony(activity, activity);
    }

    private SharedPreferences.Editor edit(String file) {
        return activity.getSharedPreferences(file, 0).edit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void request(String placement, String service) {
        AdsManager.requestAd(activity, "unit", placement, activity, service);
        // Draining the looper lets the callbacks posted by the load run before the caller asserts.
        idle();
    }

    /** Opens the gate and starts AdMob, Unity and ironSource as a stored remote setting would. */
    private void startServices() {
        // commit writes synchronously, so initializeAds reads the new value.
        edit("AdsActive2").putBoolean("AdsActive2", true).commit();
        App.prefs.edit().putBoolean("AdMob_Active", true).putBoolean("Unity_Active", true)
                .putBoolean("IronSource_Active", true).commit();
        AdsManager.initializeAds(activity, activity);
        idle();
    }

    @Test
    public void initializeAdsStartsTheStoredServicesOnlyThroughTheGate() {
        App.prefs.edit().putBoolean("AdMob_Active", true).putBoolean("Unity_Active", true)
                .putBoolean("IronSource_Active", true).putBoolean("BannerAds_Active", true).commit();
        LinearLayout container = new LinearLayout(activity);
        TabsActivity.bannerContainer = container;
        idle();
        // Closed in turn: AdsActive2 unset, no_tab bought, AdsActive1 off, the counter below its start.
        SharedPreferences.Editor[] closing = {
                edit("AdsActive2"),
                edit("kha").putBoolean("no_tab", true),
                edit("AdsActive1").putBoolean("AdsActive1", false),
                edit("counterAdsStart").putInt("counterAdsStart", 3)};
        // The opening editors are parallel to closing. Round i closes condition i while the
        // earlier ones have already been opened: in round 3, AdsActive2, no_tab and AdsActive1 are
        // open and counterAdsStart 3 is set while TotalCounter is unset. After that round,
        // TotalCounter 3 is no longer below counterAdsStart 3, so all four conditions are open
        // after the loop.
        SharedPreferences.Editor[] opening = {
                edit("AdsActive2").putBoolean("AdsActive2", true),
                edit("kha").putBoolean("no_tab", false),
                edit("AdsActive1").putBoolean("AdsActive1", true),
                edit("sharePreferenceCounter").putInt("TotalCounter", 3)};
        for (int i = 0; i < closing.length; i++) {
            // closing[0] is an editor with no changes, so AdsActive2 simply stays unset in the
            // first round.
            closing[i].commit();
            AdsManager.initializeAds(activity, activity);
            // Idle right after the call means initializeAds posted nothing to the main looper
            // while the gate was closed.
            assertTrue("gate " + i, shadowOf(Looper.getMainLooper()).isIdle());
            idle();
            assertEquals("gate " + i, 0, container.getChildCount());
            opening[i].commit();
        }
        AdsManager.initializeAds(activity, activity);
        idle();
        assertTrue(container.getChildAt(0) instanceof AdView);
        // A later start (the splash, the notification's boost) replaces the banner.
        AdsManager.initializeAds(activity, activity);
        idle();
        // Still one child: the second start replaced the banner instead of adding another.
        assertEquals(1, container.getChildCount());
        assertTrue(UnityAds.isInitialized());
        request("Others", "IronSource");
        assertTrue(IronSource.isInterstitialReady());
        AdsManager.showInterstitial(activity);
        // Showing uses up the ironSource interstitial.
        assertFalse(IronSource.isInterstitialReady());
    }

    @Test
    public void requestAdAsksTheDefaultOrNamedServiceAndFollowsTheFailureChain() {
        startServices();
        App.prefs.edit().putString("Default_AdService", "Unity").commit();
        // The service "No" makes requestAd use the stored Default_AdService, here Unity, which
        // records a load time.
        request("Others", "No");
        assertTrue(AdsManager.lastUnityLoadTime > 0);
        request("Others", "NativeAd");
        // "NativeAd" fills AdsManager.nativeAd, which is cleared again before the failure chain.
        assertNotNull(AdsManager.nativeAd);
        AdsManager.clearNativeAd();
        AdsManager.lastUnityLoadTime = 0;

        // AdMob (the default default) fails, then FaceBook and Unity by their default keys, then
        // the stored After_Failed_Unity names ironSource.
        App.prefs.edit().remove("Default_AdService").putString("After_Failed_Unity", "IronSource").commit();
        MobileAds.noFill = AudienceNetworkAds.noFill = UnityAds.noFill = true;
        request("Others", "No");
        // No Unity fill, so no load time is recorded; the ad that ends up ready comes from
        // ironSource, named by After_Failed_Unity.
        assertEquals(0, AdsManager.lastUnityLoadTime);
        assertTrue(IronSource.isInterstitialReady());
        AdsManager.showInterstitial(activity);
        assertFalse(AdsManager.isAdAvailable());
    }

    @Test
    public void cpuCoolerAndBatterySaverShowTheAdTheyJustLoaded() {
        startServices();
        request("CpuCooler", "AdMob");
        // CpuCooler and BatterSaver show what they load right away, so nothing is left available
        // after each request.
        assertFalse(AdsManager.isAdAvailable());
        request("BatterSaver", "AdColony");
        assertFalse(AdsManager.isAdAvailable());
        request("CpuCooler", "Unity");
        // A Unity load in this placement also leaves the load time at 0.
        assertEquals(0, AdsManager.lastUnityLoadTime);
        assertFalse(AdsManager.isAdAvailable());
    }

    @Test
    public void showInterstitialShowsTheFirstReadyAdAndTheNativeSkipWaitsEightSeconds() {
        startServices();
        request("Others", "FaceBook");
        request("Others", "NativeAd");
        request("Others", "AdMob");

        AdsManager.showInterstitial(activity);
        idle();
        // The first call shows an ad that starts no activity; the second opens the native screen,
        // and the AdMob ad is left for the third call.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AdsManager.showInterstitial(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NativeAds_Activity.class.getName(), intent.getComponent().getClassName());

        NativeAds_Activity screen = Robolectric.buildActivity(NativeAds_Activity.class, intent).setup().get();
        // The native screen takes the cached native ad, leaving the static field null.
        assertNull(AdsManager.nativeAd);
        Button skip = screen.findViewById(R.id.btClose);
        // At 7900 ms neither skip nor back closes the screen; after another 100 ms, eight seconds
        // in total, skip finishes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        skip.performClick();
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        skip.performClick();
        assertTrue(screen.isFinishing());

        assertTrue(AdsManager.isAdAvailable());
        AdsManager.showInterstitial(activity);
        idle();
        assertFalse(AdsManager.isAdAvailable());
    }

    @Test
    public void aNativeScreenWithoutAnAdClosesItselfAndOnBack() {
        // No native ad is cached after reset, so the screen finishes at once, and back leaves it
        // finishing.
        NativeAds_Activity screen = Robolectric.buildActivity(NativeAds_Activity.class).setup().get();
        assertTrue(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void destroyAdsDropsTheAdsItDestroyed() {
        App.prefs.edit().putBoolean("BannerAds_Active", true).commit();
        TabsActivity.bannerContainer = new LinearLayout(activity);
        startServices();
        request("Others", "NativeAd");
        request("Others", "FaceBook");
        assertNotNull(AdsManager.bannerView);
        AdsManager.destroyAds();
        // destroyAds both destroys the banner and drops the reference, and no loaded ad remains
        // available.
        assertNull(AdsManager.bannerView);
        assertFalse(AdsManager.isAdAvailable());
    }
}
