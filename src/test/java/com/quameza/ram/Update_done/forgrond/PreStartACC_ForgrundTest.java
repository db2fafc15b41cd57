/*
 * Tests the screen that starts a boost run through the accessibility service, and
 * OnEndAds_Activity, which ends the flow, under Robolectric. setUp resets static flags spread over
 * TabsActivity, the foreground service, the shortcut, the booster fragment and AdsManager. It then
 * creates one accessibility service; each test triggers that service's events, start command and
 * connection by hand. A run shows up as a started service intent compared with RUN. The tests
 * follow a run into OnEndAds_Activity and check that the flow closes with or without an ad. They
 * also check that the daily limit, usage access and the accessibility setting are tested before
 * any run begins.
 */
package com.quameza.ram.Update_done.forgrond;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.app.AlertDialog;

import com.quameza.ram.AdsManager;
import com.quameza.ram.Update_done.MainActivitys.BoosterFragment;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;
import com.quameza.ram.Update_done.OnEndAds_Activity;
import com.quameza.ram.cafeOnly.cafePruches.limit_dialog_cafe;
import com.quameza.ram.old.CleanMasterAccessbilityService;
import com.quameza.ram.old.CleanUiOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PreStartACC_ForgrundTest {
    /**
     * Class name and action joined by a colon, the same form nextService builds, so a single
     * equality covers both.
     */
    static final String RUN = "com.quameza.ram.old.CleanMasterAccessbilityService:1";
    Application app;
    ServiceController<CleanMasterAccessbilityService> accessibility;

    /**
     * Static flags outlive the activities of a test, so each is set back here before a test builds
     * its screens.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TabsActivity.bazaarBuild = false;
        TabsActivity.cacheCleanMode = false;
        TabsActivity.accessibilityEnabled = false;
        TabsActivity.accessibilityRunning = false;
        foregroundService_s.startRequested = false;
        PreStartACC_Forgrund.finishRequested = false;
        CleanUiOverlay.adsStopped = false;
        null_ShortCut.isActive = false;
        BoosterFragment.accessibilityRequested = false;
        AdsManager.clearInterstitial();
        AdsManager.clearNativeAd();
        AdsManager.lastUnityLoadTime = 0;
        // Created but never started by the framework; the tests pass it the run intent, events and
        // connection call themselves.
        accessibility = Robolectric.buildService(CleanMasterAccessbilityService.class).create();
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    String nextService() {
        Intent next = shadowOf(app).getNextStartedService();
        // Null when no service start is queued, which lets a test assert that nothing was started.
        return next == null ? null : next.getComponent().getClassName() + ":" + next.getAction();
    }

    /**
     * Waits one second after setup so the screen's delayed steps have run before the caller looks
     * at what it started.
     */
    PreStartACC_Forgrund open(Intent intent, boolean accessibilityOn) {
        PreStartACC_Forgrund pre = Robolectric.buildActivity(PreStartACC_Forgrund.class, intent).setup().get();
        if (accessibilityOn) {
            // The service sees the screen open, which marks accessibility as working.
            accessibility.get().onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        }
        idle(1000);
        return pre;
    }

    /** Opens the screen as the notification's Boost button does. */
    PreStartACC_Forgrund boostFromNotification() {
        // Sets the flag the notification button sets, then opens the screen with no intent and
        // with accessibility marked working.
        foregroundService_s.startRequested = true;
        return open(null, true);
    }

    @Test
    public void boostFromTheNotificationRunsAndEndsInOnEndAdsWhichClosesTheFlow() {
        PreStartACC_Forgrund pre = boostFromNotification();
        Intent run = shadowOf(app).getNextStartedService();
        assertEquals(RUN, run.getComponent().getClassName() + ":" + run.getAction());
        // Robolectric only records the started service, so the run intent is handed to
        // onStartCommand here.
        accessibility.withIntent(run).startCommand(0, 1);
        // Four seconds let the run finish and open OnEndAds_Activity.
        idle(4000);
        Intent end = shadowOf(app).getNextStartedActivity();
        assertEquals(OnEndAds_Activity.class.getName(), end.getComponent().getClassName());
        // No ad is ready: the flow closes at once.
        OnEndAds_Activity onEnd = Robolectric.buildActivity(OnEndAds_Activity.class, end).setup().get();
        assertTrue(onEnd.isFinishing() && pre.isFinishing());
        // finishRequested staying false shows the flow was closed directly and not by an ad's
        // dismissal.
        assertFalse(PreStartACC_Forgrund.finishRequested);
    }

    PreStartACC_Forgrund boostWithAnAdLoaded() {
        // Turns on the two ad switches in AdsActive2 and App_Settings, so the boost loads an ad,
        // which isAdAvailable then confirms.
        app.getSharedPreferences("AdsActive2", 0).edit().putBoolean("AdsActive2", true).apply();
        app.getSharedPreferences("App_Settings", 0).edit().putBoolean("AdMob_Active", true).apply();
        PreStartACC_Forgrund pre = boostFromNotification();
        assertTrue(AdsManager.isAdAvailable());
        return pre;
    }

    @Test
    public void onEndAdsShowsAReadyAdAndClosesTheFlowWhenItIsDismissed() {
        PreStartACC_Forgrund pre = boostWithAnAdLoaded();
        OnEndAds_Activity onEnd = Robolectric.buildActivity(OnEndAds_Activity.class).setup().get();
        // The ad was shown (and used up); its dismissal closed the flow.
        assertTrue(PreStartACC_Forgrund.finishRequested);
        assertFalse(AdsManager.isAdAvailable());
        assertTrue(onEnd.isFinishing() && pre.isFinishing());
    }

    @Test
    public void afterTheRemoveAdsPurchaseOnEndAdsClosesTheFlowDespiteALoadedAd() {
        PreStartACC_Forgrund pre = boostWithAnAdLoaded();
        // With no_tab set in kha, OnEndAds_Activity closes the flow without showing the ad, so
        // finishRequested stays false.
        app.getSharedPreferences("kha", 0).edit().putBoolean("no_tab", true).apply();
        OnEndAds_Activity onEnd = Robolectric.buildActivity(OnEndAds_Activity.class).setup().get();
        assertFalse(PreStartACC_Forgrund.finishRequested);
        assertTrue(onEnd.isFinishing() && pre.isFinishing());
    }

    @Test
    public void shortcutAndAssistStartABoost() {
        // Cache mode is set before the shortcut; by the time the boost screen is open both it and
        // null_ShortCut.isActive are cleared.
        TabsActivity.cacheCleanMode = true;
        null_ShortCut shortcut = Robolectric.buildActivity(null_ShortCut.class).setup().get();
        // The intent the shortcut started is the one the boost screen is built with, as the system
        // would do.
        open(shadowOf(shortcut).getNextStartedActivity(), true);
        assertTrue(shortcut.isFinishing());
        assertTrue(foregroundService_s.startRequested);
        assertFalse(TabsActivity.cacheCleanMode || null_ShortCut.isActive);

        Intent assist = new Intent(Intent.ACTION_ASSIST);
        // The manifest routes the assist action to PreStartACC_Forgrund.
        assertEquals(PreStartACC_Forgrund.class.getName(), app.getPackageManager().resolveActivity(assist, 0).activityInfo.name);
        foregroundService_s.startRequested = false;
        // Opened from an assist intent with the booster on, the screen stays open and requests the
        // foreground start.
        assertFalse(open(assist, true).isFinishing());
        assertTrue(foregroundService_s.startRequested);
        // With the home-press booster off the gesture only closes the screen.
        app.getSharedPreferences("App_Settings", 0).edit().putBoolean("Home_Booster", false).apply();
        // Android destroys a screen that finishes in onCreate without resuming it.
        assertTrue(Robolectric.buildActivity(PreStartACC_Forgrund.class, assist).create().get().isFinishing());
    }

    @Test
    public void limitUsageAccessAndAccessibilityAreCheckedBeforeTheRun() throws Exception {
        // Persian edition with the free runs and the day's runs used up: the limit screen opens.
        TabsActivity.bazaarBuild = true;
        app.getSharedPreferences("App_Settings", 0).edit().putBoolean("FirstOpen", false)
                .putInt("conter_first_limit", 7).putInt("maxConterDay", 0).apply();
        // Only created, because the limit check finishes the screen inside onCreate.
        PreStartACC_Forgrund limited = Robolectric.buildActivity(PreStartACC_Forgrund.class).create().get();
        assertTrue(limited.isFinishing());
        // The closing screen puts up no overlay.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(limited.getSystemService(Context.WINDOW_SERVICE))).getViews().isEmpty());
        // The limit screen that opens is limit_dialog_cafe.
        assertEquals(limit_dialog_cafe.class.getName(), shadowOf(limited).getNextStartedActivity().getComponent().getClassName());
        TabsActivity.bazaarBuild = false;

        // Cache mode needs usage access: without it the screen asks for it and starts nothing.
        for (int mode : new int[] {AppOpsManager.MODE_IGNORED, AppOpsManager.MODE_ALLOWED}) {
            // The same open is tried with usage access refused and then granted; only the granted
            // pass starts a run.
            shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                    .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
            TabsActivity.cacheCleanMode = true;
            open(null, true);
            assertEquals(mode == AppOpsManager.MODE_ALLOWED ? RUN : null, nextService());
        }
        // Left within the second, the screen asks for nothing until it is back.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        TabsActivity.cacheCleanMode = true;
        ActivityController<PreStartACC_Forgrund> left = Robolectric.buildActivity(PreStartACC_Forgrund.class).setup();
        // Clears dialogs from the loop above so the null check below sees only this screen's.
        ShadowDialog.reset();
        left.pause();
        // Paused right after setup, the screen stays quiet for a second; after resume its
        // usage-access dialog appears within a second.
        idle(1000);
        assertNull(ShadowDialog.getLatestDialog());
        left.resume();
        idle(1000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissed so it is not mistaken for the accessibility dialog that follows.
        ShadowDialog.getLatestDialog().dismiss();

        // Accessibility off: its dialog leads to the settings; the run starts once it is connected.
        foregroundService_s.startRequested = true;
        // With no accessibility event the service is not marked working, so no run starts and the
        // accessibility dialog is shown instead.
        PreStartACC_Forgrund pre = open(null, false);
        assertNull(nextService());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Samsung's list of accessibility services is tried first (Robolectric resolves any intent).
        assertEquals("com.samsung.accessibility.installed_service", shadowOf(pre).getNextStartedActivity().getAction());
        assertTrue(BoosterFragment.accessibilityRequested);
        // onServiceConnected is protected in AccessibilityService, so reflection calls it the way
        // the system would on connection.
        java.lang.reflect.Method connected = CleanMasterAccessbilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(accessibility.get());
        // The connection starts the run that was pending.
        assertEquals(RUN, nextService());
    }
}
