/*
 * Drives TabsActivity under Robolectric to check its booster tab: the RAM figures and bar, the
 * list of apps stored in the myPrefsKeys preferences, the boost button's path through the limit
 * dialog, the accessibility consent and the service start, and the home-press switch. Each test
 * builds a fresh activity. Flags such as bazaarBuild and accessibilityRequested, and the
 * hintLayout and switch views, are static, so setUp and tearDown reset the flags the tests change.
 * The helpers idle the main looper before they read fragments or dialogs, because fragment commits
 * and dialog shows are posted to it.
 */
package com.quameza.ram.Update_done.MainActivitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quameza.ram.R;
import com.quameza.ram.TestApps;
import com.quameza.ram.cafeOnly.cafePruches.limit_dialog_cafe;
import com.quameza.ram.old.CleanMasterAccessbilityService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BoosterFragmentTest {
    /**
     * The shared Robolectric application; its shadow records the activity and service starts that
     * the assertions read.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Static flags outlive each test in the same JVM, so they are set back to false before
        // every test.
        TabsActivity.bazaarBuild = TabsActivity.accessibilityBypass = BoosterFragment.accessibilityRequested = false;
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // This is 3072 MiB free of 8192 MiB. The tab's expected labels agree with these counts
        // divided by 1000 and shown to one decimal: 3.072 gives 3.1 GB and 8.192 gives 8.2 GB.
        memory.availMem = 3072L << 20;
        memory.totalMem = 8192L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        TestApps.install("com.example.alpha", "Alpha", 0);
        app.getSharedPreferences("App_Settings", 0).edit().putBoolean("FirstOpen", false).apply();
    }

    @After
    public void tearDown() {
        // isRtl is static and the activity turns it on for a right-to-left language, so it is
        // reset together with bazaarBuild.
        TabsActivity.bazaarBuild = TabsActivity.isRtl = false;
    }

    /**
     * Idles the main looper so the tab fragments' transactions have run, then returns the first
     * BoosterFragment the activity holds, failing with an AssertionError when none is attached.
     */
    static BoosterFragment booster(ActivityController<TabsActivity> controller) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BoosterFragment) return (BoosterFragment) fragment;
        }
        throw new AssertionError("no booster tab");
    }

    /**
     * Runs posted work first so that a dialog shown by a click is the latest one ShadowDialog
     * recorded; the cast fails if that dialog is not an AppCompat AlertDialog.
     */
    static AlertDialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Takes the next entry from the application's queue of service starts, so each call consumes
     * one. A boost is a start of CleanMasterAccessbilityService with action 1.
     */
    void assertBoostStarted() {
        Intent run = shadowOf(app).getNextStartedService();
        assertEquals(CleanMasterAccessbilityService.class.getName(), run.getComponent().getClassName());
        assertEquals("1", run.getAction());
    }

    @Test
    public void tabShowsTheRamFiguresAndTheWhitelistedApps() throws Exception {
        // The whitelist stores each package under its own name; alpha was installed in setUp.
        app.getSharedPreferences("myPrefsKeys", 0).edit().putString("com.example.alpha", "com.example.alpha").apply();
        BoosterFragment booster = booster(Robolectric.buildActivity(TabsActivity.class).setup());

        // totalRamText carries the available figure and availableRamText carries the total, as
        // these assertions expect.
        assertEquals(booster.getString(R.string.Avalible_memory) + "3.1 GB", booster.totalRamText.getText().toString());
        assertEquals(booster.getString(R.string.TotalMemory) + "8.2 GB", booster.availableRamText.getText().toString());
        // Four seconds of looper time let the bar animation reach its end value: 5120 MiB used of
        // 8192 is 62.5%, shown as 63.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(63, booster.ramProgress.getProgress());

        View row = ((RecyclerView) booster.rootView.findViewById(R.id.recycleView)).getChildAt(0);
        assertEquals("Alpha", ((TextView) row.findViewById(R.id.Apk_Name)).getText().toString());
        assertSame(app.getPackageManager().getApplicationIcon("com.example.alpha"), ((ImageView) row.findViewById(R.id.packageImage)).getDrawable());
        assertEquals(View.GONE, BoosterFragment.hintLayout.getVisibility());
        // Tapping the row's checkbox removes the app from the stored whitelist; with the list
        // empty, the hint layout becomes visible.
        row.findViewById(R.id.appSelect_booster_main).performClick();
        assertTrue(app.getSharedPreferences("myPrefsKeys", 0).getAll().isEmpty());
        assertEquals(View.VISIBLE, BoosterFragment.hintLayout.getVisibility());
    }

    @Test
    public void aSecondTapOnARowBeingRemovedKeepsTheNextApp() {
        TestApps.install("com.example.beta", "Beta", 0);
        SharedPreferences whitelist = app.getSharedPreferences("myPrefsKeys", 0);
        whitelist.edit().putString("com.example.alpha", "com.example.alpha").putString("com.example.beta", "com.example.beta").apply();
        BoosterFragment booster = booster(Robolectric.buildActivity(TabsActivity.class).setup());
        // Both clicks go to the view at position 0. The second one lands while alpha is being
        // removed and must not remove beta, which moves into that position.
        View remove = ((RecyclerView) booster.rootView.findViewById(R.id.recycleView)).getChildAt(0).findViewById(R.id.appSelect_booster_main);
        remove.performClick();
        remove.performClick();
        // One entry left, both in the preferences and in the static selectedApps list, means only
        // the first click took effect.
        assertEquals(1, whitelist.getAll().size());
        assertEquals(1, BoosterFragment.selectedApps.size());
    }

    @Test
    public void boostPassesTheLimitAsksForTheServiceAndStartsTheRun() throws Exception {
        ActivityController<TabsActivity> controller = Robolectric.buildActivity(TabsActivity.class).setup();
        BoosterFragment booster = booster(controller);
        // The Persian edition's limit, used up: the limit dialog opens instead.
        TabsActivity.bazaarBuild = true;
        // These stored counters put the bazaarBuild edition past its limit, so the click starts
        // limit_dialog_cafe instead of a boost.
        app.getSharedPreferences("App_Settings", 0).edit().putInt("conter_first_limit", 7).putInt("maxConterDay", 0).apply();
        booster.multiBoosterButton.performClick();
        assertEquals(limit_dialog_cafe.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        TabsActivity.bazaarBuild = false;

        // Service off: consent, then the dialog whose OK opens the accessibility settings.
        booster.multiBoosterButton.performClick();
        // The first dialog asks for consent; its neutral button leads on to the second dialog.
        shownDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = settings.activityInfo.name = "com.android.settings";
        // The resolver entry for the accessibility settings intent is registered before
        // checkActivities is turned on, so that start is recorded instead of failing as
        // unresolved.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), settings);
        shadowOf(app).checkActivities(true);
        shownDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // The user turns the service on: it starts the boost.
        shadowOf(app).clearStartedServices();
        CleanMasterAccessbilityService service = Robolectric.buildService(CleanMasterAccessbilityService.class).create().get();
        // onServiceConnected is called through reflection, as the system would call it when the
        // service is enabled; a boost was requested earlier, so the call starts the run.
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        assertBoostStarted();

        // Service on: the button starts the boost at once.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, CleanMasterAccessbilityService.class).flattenToString());
        // Pausing and resuming makes the activity read the enabled-services setting again; the
        // test then waits for appsLoaded before it clicks.
        controller.pause().resume();
        TestApps.waitFor(() -> TabsActivity.appsLoaded);
        shadowOf(app).clearStartedServices();
        booster.multiBoosterButton.performClick();
        // The start may be queued from another thread, so the test polls until a service start
        // appears.
        TestApps.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertBoostStarted();
    }

    @Test
    public void homePressSwitchWithoutTheServiceLeavesTheAutoBoosterOn() {
        // With bazaarBuild on and AutoBooster stored as true, turning on home press without the
        // accessibility service leaves that switch off. The AutoBooster switch and its stored
        // value stay on.
        TabsActivity.bazaarBuild = true;
        app.getSharedPreferences("App_Settings", 0).edit().putBoolean("AutoBooster", true).apply();
        booster(Robolectric.buildActivity(TabsActivity.class).setup());
        BoosterFragment.homePressSwitch.performClick();
        assertFalse(BoosterFragment.homePressSwitch.isChecked());
        assertTrue(BoosterFragment.autoBoosterSwitch.isChecked());
        assertTrue(app.getSharedPreferences("App_Settings", 0).getBoolean("AutoBooster", false));
    }
}
