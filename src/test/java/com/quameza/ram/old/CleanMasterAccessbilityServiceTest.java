/*
 * Drives the accessibility service that force-stops apps one at a time through the system's app
 * details screens. Each test starts the service with action 1 and plays each screen with a
 * hand-built node tree, sent in a window-state event carrying the window's class. The nested
 * shadow makes text search work on these trees. setUp lists Alpha, Beta and Gamma as running user
 * apps, whitelists Gamma, and resets the static flags that the service, its overlay and the tabs
 * screen share. The tests cover a full run, a run ending in a screen lock, cancel from the
 * overlay, the second click method, and the queue built for a start from the notification.
 */
package com.quameza.ram.old;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.quameza.ram.R;
import com.quameza.ram.TestApps;
import com.quameza.ram.Update_done.AutoBooster.AutoBoosterManager;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;
import com.quameza.ram.Update_done.forgrond.foregroundService_s;
import com.quameza.ram.Update_done.whitelist.tabs.user.AppItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CleanMasterAccessbilityServiceTest.ShadowSettingsNode.class)
public class CleanMasterAccessbilityServiceTest {
    /**
     * Window class names sent with the events: the app details screen and the confirm dialog.
     */
    static final String DETAILS = "com.android.settings.applications.InstalledAppDetailsTop", DIALOG = "android.app.AlertDialog";

    /** Android's text search in a node's subtree (ignoring case), which otherwise needs a window connection. */
    @Implements(AccessibilityNodeInfo.class)
    public static class ShadowSettingsNode extends ShadowAccessibilityNodeInfo {
        @RealObject AccessibilityNodeInfo real;

        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String query) {
            List<AccessibilityNodeInfo> found = new ArrayList<>();
            if (real.getText() != null && real.getText().toString().toLowerCase().contains(query.toLowerCase())) found.add(real);
            for (int i = 0; i < real.getChildCount(); i++) found.addAll(real.getChild(i).findAccessibilityNodeInfosByText(query));
            return found;
        }
    }

    /**
     * Builds an enabled node with the given text and clickable flag; children are attached through
     * the shadow, in order.
     */
    static AccessibilityNodeInfo node(String text, boolean clickable, AccessibilityNodeInfo... children) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setClickable(clickable);
        node.setEnabled(true);
        for (AccessibilityNodeInfo child : children) shadowOf(node).addChild(child);
        return node;
    }

    /**
     * True only if ACTION_CLICK was performed on this very node, not on any child of it.
     */
    static boolean clicked(AccessibilityNodeInfo node) {
        return shadowOf(node).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK);
    }

    Application app = RuntimeEnvironment.getApplication();
    ServiceController<CleanMasterAccessbilityService> controller;
    CleanMasterAccessbilityService service;
    /**
     * Set by the memory refresher callback when a run finishes.
     */
    boolean memoryRefreshed;

    @Before
    public void setUp() {
        // These statics are shared with the tabs screen, the notification service and the overlay
        // and outlive a test, so each one is reset here.
        TabsActivity.cacheCleanMode = TabsActivity.autoLockPending = false;
        TabsActivity.appsLoader = null;
        foregroundService_s.startRequested = AutoBoosterManager.multiMode = false;
        CleanMasterAccessbilityService.running = false;
        CleanMasterAccessbilityService.pendingPackages.clear();
        CleanUiOverlay.isShowing = CleanUiOverlay.adsStopped = false;
        TabsActivity.memoryRefresher.setCallback(() -> memoryRefreshed = true);
        // The running user apps as the main screen listed them; gamma is whitelisted.
        TabsActivity.userApps = new ArrayList<>();
        for (String name : new String[]{"Alpha", "Beta", "Gamma"}) {
            String pkg = "com.example." + name.toLowerCase();
            TestApps.install(pkg, name, 0);
            TabsActivity.userApps.add(new AppItem(name, null, pkg, false));
        }
        // A whitelist entry is the package name, used as both key and value in myPrefsKeys.
        app.getSharedPreferences("myPrefsKeys", 0).edit().putString("com.example.gamma", "com.example.gamma").apply();
        // Only created here; each test starts the run itself through start.
        controller = Robolectric.buildService(CleanMasterAccessbilityService.class).create();
        service = controller.get();
    }

    @After
    public void tearDown() {
        foregroundService_s.startRequested = false;
    }

    void start() {
        // Action 1 begins a boost run with start id 1, and idling lets it open the first details
        // screen.
        controller.withIntent(new Intent(app, CleanMasterAccessbilityService.class).setAction("1")).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Package of the next details screen the service opened, read from the package: URI's
     * scheme-specific part; it consumes that entry and fails if a different kind of screen was
     * started.
     */
    String nextDetailsScreen() {
        Intent intent = shadowOf(service).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        return intent.getData().getSchemeSpecificPart();
    }

    /**
     * Sets the active window's root and sends a window-state-changed event whose class and source
     * are that window.
     */
    void show(String windowClass, AccessibilityNodeInfo root) {
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName(windowClass);
        shadowOf(event).setSourceNode(root);
        service.onAccessibilityEvent(event);
    }

    /**
     * A finished run clears the running flag, hides the overlay and starts the tabs screen.
     */
    void assertLandedOnTheTabs() {
        assertFalse(CleanMasterAccessbilityService.running || CleanUiOverlay.isShowing);
        assertEquals(TabsActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
    }

    /** Force-stops Alpha and Beta as Settings shows them; Gamma is whitelisted. */
    void forceStopTheQueuedApps() {
        // The overlay shows progress by app: the first of two apps is 50% and the second 100%.
        for (String[] app : new String[][]{{"Alpha", "50%"}, {"Beta", "100%"}}) {
            assertEquals("com.example." + app[0].toLowerCase(), nextDetailsScreen());
            assertEquals(app[0], CleanUiOverlay.txtAppName.getText().toString());
            assertEquals(app[1], CleanUiOverlay.txtPercent.getText().toString());
            AccessibilityNodeInfo forceStop = node("Force stop", true), ok = node("OK", true);
            // Only Force stop may be clicked on the details screen, and then OK rather than Cancel
            // in the dialog.
            show(DETAILS, node(null, false, node(app[0], false), forceStop, node("Uninstall", true)));
            assertTrue(clicked(forceStop));
            show(DIALOG, node(null, false, node("Force stop?", false), node("Cancel", true), ok));
            assertTrue(clicked(ok));
            // 200 ms let the service move on to the next queued package.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void boostForceStopsEachAppButTheWhitelistedAndReturnsToTheTabs() {
        start();
        forceStopTheQueuedApps();
        assertLandedOnTheTabs();
        assertTrue(memoryRefreshed);
        // A finished run raises TotalCounter, rateKey and conter_first_limit from 0 to 1.
        assertEquals(1, app.getSharedPreferences("sharePreferenceCounter", 0).getInt("TotalCounter", 0));
        assertEquals(1, app.getSharedPreferences("sharePreferenceRate", 0).getInt("rateKey", 0));
        assertEquals(1, app.getSharedPreferences("App_Settings", 0).getInt("conter_first_limit", 0));
    }

    @Test
    public void aScreenOffBoostEndsNormallyAfterTheMainScreenWasClosed() {
        // The tabs screen is built and destroyed, so the run ends with it closed.
        Robolectric.buildActivity(TabsActivity.class).setup().pause().stop().destroy();
        AutoBoosterManager.lastRunTime = 0;
        AutoBoosterManager.multiMode = TabsActivity.autoLockPending = true;
        start();
        forceStopTheQueuedApps();
        assertFalse(CleanMasterAccessbilityService.running || CleanUiOverlay.isShowing || AutoBoosterManager.multiMode);
        assertTrue(AutoBoosterManager.lastRunTime > 0);
        // Instead of starting the tabs screen, this run clears multiMode, stamps lastRunTime and
        // locks the screen as its only global action.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN), shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void cancelStopsTheRun() {
        start();
        assertEquals("com.example.alpha", nextDetailsScreen());
        // After Cancel on the overlay, a details screen shown later gets no click, and a service
        // intent with action 3 is started.
        CleanUiOverlay.txtAppName.getRootView().findViewById(R.id.cancel_cleanui).performClick();
        AccessibilityNodeInfo forceStop = node("Force stop", true);
        show(DETAILS, node(null, false, forceStop));
        assertFalse(clicked(forceStop));
        Intent cancel = shadowOf(app).getNextStartedService();
        assertEquals("3", cancel.getAction());
        // Delivering that intent and then 10 s of looper time must end the run with an empty queue
        // and no screen started.
        controller.withIntent(cancel).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertFalse(CleanMasterAccessbilityService.running || CleanUiOverlay.isShowing);
        assertTrue(CleanMasterAccessbilityService.pendingPackages.isEmpty());
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    @Test
    public void methodTwoClicksTheFirstEnabledClickableStopOrOkNode() {
        // Method 2, with First_Time off, selects the other click path; removing Beta leaves Alpha
        // as the only app queued, since Gamma is whitelisted.
        app.getSharedPreferences("Metode_MultiBooster", 0).edit().putInt("Metode_MultiBooster", 2).apply();
        app.getSharedPreferences("First_Time", 0).edit().putBoolean("First_Time", false).apply();
        TabsActivity.userApps.remove(1);
        start();
        assertEquals("com.example.alpha", nextDetailsScreen());

        // Searched depth first, the Stop label is not clickable and the outer Force stop is
        // disabled, so the inner STOP is the first node that qualifies and the only one clicked.
        AccessibilityNodeInfo inner = node("STOP", true), disabled = node("Force stop", true, inner),
                later = node("Force stop", true), label = node("Stop", false), ok = node("OK", true);
        disabled.setEnabled(false);
        show(DETAILS, node("Alpha", true, label, disabled, later));
        assertTrue(clicked(inner));
        assertFalse(clicked(label) || clicked(disabled) || clicked(later));
        show(DIALOG, node(null, false, node("Cancel", true), ok));
        assertTrue(clicked(ok));
        // 700 ms let the run with a single app finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertLandedOnTheTabs();
    }

    @Test
    public void notificationStartQueuesTheRunningLaunchableAppsButTheKeptOnes() {
        // A start from the notification builds its own queue from the installed apps rather than
        // from userApps.
        foregroundService_s.startRequested = true;
        app.getSharedPreferences("SystemApps", 0).edit().putBoolean("SystemApps", true).apply();
        // Besides Gamma on the whitelist, the stopped app, WhatsApp, the launcher and Chrome must
        // be left out, while the system app Tool joins because system apps are on.
        TestApps.install("com.example.stopped", "Stopped", ApplicationInfo.FLAG_STOPPED);
        TestApps.install("com.whatsapp", "WhatsApp", 0);
        TestApps.install("com.example.tool", "Tool", ApplicationInfo.FLAG_SYSTEM);
        TestApps.install("com.vendor.launcher", "Launcher", ApplicationInfo.FLAG_SYSTEM);
        TestApps.install("com.android.chrome", "Chrome", ApplicationInfo.FLAG_SYSTEM);
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(310));

        // The full queue is the pending packages plus the one already opened; its order is not
        // checked.
        List<String> queue = new ArrayList<>(CleanMasterAccessbilityService.pendingPackages);
        queue.add(nextDetailsScreen());
        assertEquals(3, queue.size());
        assertEquals(new HashSet<>(Arrays.asList("com.example.tool", "com.example.alpha", "com.example.beta")), new HashSet<>(queue));
    }
}
