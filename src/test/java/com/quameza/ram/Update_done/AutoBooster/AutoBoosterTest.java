/*
 * Tests the auto-booster through the main screen's switches, its settings screen, and the handling
 * of screen-on, screen-off and unlock events. Much of the state lives in static fields of
 * AutoBoosterManager, TabsActivity, the services and the dialogs, so reset clears them both before
 * and after each test and also marks the notification's hourly work as already saved, which keeps
 * screen-on from starting it. Screen events are handed straight to a new
 * StartActivityOnBootReceiver, delays are passed by moving the main looper's clock with idleFor,
 * and started activities and services are read back from the application's shadow. Apps are
 * installed through TestApps with a label, an icon and a launcher activity.
 */
package com.quameza.ram.Update_done.AutoBooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

import com.quameza.ram.About_LIsence.Dialog_Primiseions_AutoLock;
import com.quameza.ram.R;
import com.quameza.ram.TestApps;
import com.quameza.ram.Update_done.MainActivitys.BoosterFragment;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;
import com.quameza.ram.Update_done.forgrond.PreStartACC_Forgrund;
import com.quameza.ram.Update_done.forgrond.StartActivityOnBootReceiver;
import com.quameza.ram.Update_done.forgrond.foregroundService_s;
import com.quameza.ram.old.CleanMasterAccessbilityService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AutoBoosterTest {

    /**
     * One hour in milliseconds; run spacing, trial length and the stored time limit are all
     * compared in this unit.
     */
    static final long HOUR = 3600000L;
    Application app;
    SharedPreferences settings;

    @Before
    @After
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        // The App_Settings file holds the flags these tests set and check, such as AutoBooster,
        // cafe_vip, OnTest and the stored limits.
        settings = app.getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
        TabsActivity.bazaarBuild = false;
        TabsActivity.accessibilityEnabled = false;
        TabsActivity.autoLockPending = false;
        TabsActivity.cacheCleanMode = false;
        AutoBoosterManager.lastRunTime = 0;
        AutoBoosterManager.multiMode = false;
        AutoBoosterManager.screenOffMode = false;
        AutoBoosterManager.lockPending = false;
        AutoBoosterManager.lockAutoEnabled = false;
        AutoBoosterManager.lockErrorFlag = false;
        AutoBoosterManager.accErrorFlag = false;
        AutoBoosterManager.permissionCheckTime = 0;
        AutoBoosterManager.lockDialogTime = 0;
        AutoBoosterManager.boosterListener = null;
        AutoBoosterManager.overlayShown = false;
        CleanMasterAccessbilityService.running = false;
        CleanMasterAccessbilityService.pendingRunner = null;
        CleanMasterAccessbilityService.pendingPackages.clear();
        CallStateMonitor.inCall = false;
        NotificationListenerService.persistentPackages = null;
        ACT_Alwayes_Permistion_Checker_AutoBooster.errorType = "";
        foregroundService_s.startRequested = false;
        // The notification's work counts as scheduled this hour, so screen-on does not ask for it.
        app.getSharedPreferences("NotificationFile", 0).edit()
                .putLong(foregroundService_s.lastSaveHoursKey, System.currentTimeMillis() / HOUR).apply();
    }

    void idle(long ms) {
        // Moves the main looper clock forward by ms and runs every task that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void install(String pkg, int flags) {
        // The package name also serves as the label, and TestApps adds an icon and a launcher
        // activity.
        TestApps.install(pkg, pkg, flags);
    }

    /** Screen on/off and unlock as foregroundService_s's runtime receiver gets them. */
    void screen(String action) {
        // A new receiver is built for each event, so any state carried from one event to the next
        // has to sit in static fields or preferences.
        new StartActivityOnBootReceiver().onReceive(app, new Intent(action));
    }

    Intent nextActivity() {
        // Pops the application's next started activity, or null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    String nextActivityClass() {
        Intent next = nextActivity();
        // Gives null when nothing was started, so assertNull and class-name checks both work on
        // the result.
        return next == null ? null : next.getComponent().getClassName();
    }

    void drainStarted() {
        while (nextActivity() != null) ;
    }

    /** The button of the wizard's hint panel, which floats in the service's window manager. */
    static View hintButton(ShadowWindowManagerImpl windows, int id) {
        // Searches every view added to the service's window manager and returns the first match,
        // since the hint panel sits in no activity's view tree.
        for (View each : windows.getViews()) {
            if (each.findViewById(id) != null) return each.findViewById(id);
        }
        throw new AssertionError("no hint panel");
    }

    @Test
    public void switchGoesThroughTrialAccessibilityListenerAndLockWizard() throws Exception {
        TabsActivity.bazaarBuild = true;
        app.getSharedPreferences("language", 0).edit().putString("language", "en").apply();
        settings.edit().putBoolean("Inista_Completed", true).apply();
        ActivityController<TabsActivity> tabs = Robolectric.buildActivity(TabsActivity.class).setup();
        idle(100);
        // Building the main screen may start activities of its own; draining them keeps those
        // starts from being read as the switch's.
        drainStarted();
        Switch autoSwitch = BoosterFragment.autoBoosterSwitch;
        // A PIN is set, so the lock settings need the wizard's confirmation.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);

        // No VIP and no trial: the intro opens; its trial button starts the 48 h clock.
        autoSwitch.performClick();
        assertEquals(Dialog_Inturdus_AutoBooster.class.getName(), nextActivityClass());
        assertFalse(autoSwitch.isChecked());
        // The intro is built without the started intent; its trial button is all that this step
        // needs.
        Dialog_Inturdus_AutoBooster intro = Robolectric.buildActivity(Dialog_Inturdus_AutoBooster.class).setup().get();
        intro.findViewById(R.id.autobooster_intro_trial).performClick();
        // The trial stores OnTest and its start time; the trial-end test shows that 49 hours after
        // that time end it, while 47 do not.
        assertTrue(settings.getBoolean("OnTest", false));
        assertTrue(settings.getLong("Start_Test_Time", 0) > 0);
        // The intro turned the switch back on, which now asks for the accessibility service.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(autoSwitch.isChecked());

        // The accessibility service is enabled in secure settings, and the screen is paused and
        // resumed so it reads the setting again; the next click then moves on to the notification
        // listener step.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, CleanMasterAccessbilityService.class).flattenToString());
        tabs.pause().resume();
        autoSwitch.performClick();
        Intent permission = nextActivity();
        assertEquals(Dialog_Primiseions_AutoLock.class.getName(), permission.getComponent().getClassName());
        // The dialog's action picks the step: Notification_Service here, and Lock_Setting once the
        // listener is enabled.
        assertEquals("Notification_Service", permission.getAction());
        assertFalse(autoSwitch.isChecked());

        // The listener is enabled through the raw enabled_notification_listeners key.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListenerService.class).flattenToString());
        autoSwitch.performClick();
        Intent lock = nextActivity();
        assertEquals("Lock_Setting", lock.getAction());
        // AutoBooster stays false until the wizard confirms the lock settings.
        assertFalse(settings.getBoolean("AutoBooster", false));

        // The wizard floats its hint over Settings through the accessibility service; its done
        // button confirms the lock settings and turns the switch on for good.
        CleanMasterAccessbilityService service = Robolectric.buildService(CleanMasterAccessbilityService.class).create().get();
        // The shadow of the service's window manager, where the wizard adds its floating hint
        // views.
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // Cancel closes the hint and leaves the switch off, with no new trip through the wizard.
        Dialog_Primiseions_AutoLock cancelled = Robolectric.buildActivity(Dialog_Primiseions_AutoLock.class, lock).setup().get();
        cancelled.findViewById(R.id.GoToSettingButton).performClick();
        // The settings screen started by GoToSettingButton is drained, so the checks after cancel
        // see only what cancel starts.
        drainStarted();
        hintButton(windows, R.id.Cancel_hint).performClick();
        assertFalse(autoSwitch.isChecked());
        // Cancel is expected to bring back TabsActivity and nothing else, with no second trip
        // through the wizard.
        assertEquals(TabsActivity.class.getName(), nextActivityClass());
        assertNull(nextActivity());

        Dialog_Primiseions_AutoLock wizard = Robolectric.buildActivity(Dialog_Primiseions_AutoLock.class, lock).setup().get();
        wizard.findViewById(R.id.GoToSettingButton).performClick();
        // The success button turns the switch on, stores AutoBooster and shows the booster's
        // settings entry on the main screen.
        hintButton(windows, R.id.Sucess_Hint).performClick();
        assertTrue(autoSwitch.isChecked());
        assertTrue(settings.getBoolean("AutoBooster", false));
        assertEquals(View.VISIBLE, tabs.get().findViewById(R.id.setting_AutoBooster).getVisibility());
    }

    @Test
    public void settingsScreenStoresTheLimitsTheManagerReads() throws Exception {
        for (int i = 0; i < 3; i++) install("com.example.app" + i, 0);
        // With the default minimum of four apps, three installed apps are not enough.
        assertFalse(AutoBoosterManager.hasEnoughRunningApps(app));
        // Two hours ago lies within the default four-hour spacing, so the last run counts as
        // recent.
        AutoBoosterManager.lastRunTime = System.currentTimeMillis() - 2 * HOUR;
        assertTrue(AutoBoosterManager.wasRecentlyRun(app));

        Settings_AutoBooster screen = Robolectric.buildActivity(Settings_AutoBooster.class).setup().get();
        // Shown as stored defaults: 4 apps and 4 hours.
        assertEquals(3, ((SeekBar) screen.findViewById(R.id.autobooster_min_apps_seek)).getProgress());
        assertEquals(3, ((SeekBar) screen.findViewById(R.id.autobooster_min_time_seek)).getProgress());
        ((SeekBar) screen.findViewById(R.id.autobooster_min_apps_seek)).setProgress(2);
        ((SeekBar) screen.findViewById(R.id.autobooster_min_time_seek)).setProgress(0);
        screen.findViewById(R.id.autobooster_settings_save).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(3, settings.getInt("Min_size_Apps_To_AutoBooster", 0));
        assertEquals((int) HOUR, settings.getInt("Min_Time_Betwin_Runs", 0));
        // With the minimum at three, the three installed apps are now enough, and a run two hours
        // ago is past the one-hour spacing.
        assertTrue(AutoBoosterManager.hasEnoughRunningApps(app));
        assertFalse(AutoBoosterManager.wasRecentlyRun(app));
    }

    @Test
    public void homePressSwitchWaitsForTheAppToBeTheAssistant() {
        ActivityController<TabsActivity> tabs = Robolectric.buildActivity(TabsActivity.class).setup();
        idle(100);
        drainStarted();
        Switch homeSwitch = BoosterFragment.homePressSwitch;
        // Accessibility is enabled and the screen resumed so it reads the setting again, and the
        // service is created so that an instance of it exists.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, CleanMasterAccessbilityService.class).flattenToString());
        tabs.pause().resume();
        Robolectric.buildService(CleanMasterAccessbilityService.class).create();

        // Not the assistant yet: the voice-input settings open with the guide over them.
        homeSwitch.performClick();
        assertFalse(homeSwitch.isChecked());
        assertEquals("android.settings.VOICE_INPUT_SETTINGS", shadowOf(tabs.get()).getNextStartedActivity().getAction());
        // The guide dialog is expected only after 800 ms have passed, following the start of the
        // voice-input settings.
        idle(800);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(settings.getBoolean("Home_Booster", false));

        // Back from Settings as the assistant: the switch turns on and the intro explains it.
        Settings.Secure.putString(app.getContentResolver(), "assistant",
                new ComponentName(app, PreStartACC_Forgrund.class).flattenToString());
        tabs.pause().resume();
        assertTrue(homeSwitch.isChecked());
        assertTrue(settings.getBoolean("Home_Booster", false));
        assertEquals(Dialog_Introdius_HomeBooster.class.getName(), shadowOf(tabs.get()).getNextStartedActivity().getComponent().getClassName());
        Dialog_Introdius_HomeBooster intro = Robolectric.buildActivity(Dialog_Introdius_HomeBooster.class).setup().get();
        intro.findViewById(R.id.autobooster_home_ok).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void screenOffBoostsThroughTheBoostScreenKeepingNotifiedAndWhitelistedApps() throws Exception {
        // AutoBooster and cafe_vip are set in App_Settings before the screen-off event, and with
        // them the boost below goes ahead.
        settings.edit().putBoolean("AutoBooster", true).putBoolean("cafe_vip", true).apply();
        for (int i = 0; i < 5; i++) install("com.example.app" + i, 0);
        // Six apps are installed: app0 is then kept through myPrefsKeys and the player posts an
        // ongoing notification, so both are expected to be left out of the pending list.
        install("com.example.player", 0);
        app.getSharedPreferences("myPrefsKeys", 0).edit().putString("kept", "com.example.app0").apply();
        Notification playing = new Notification();
        playing.flags |= Notification.FLAG_ONGOING_EVENT;
        // An ongoing notification posted through the listener makes its package one that is kept
        // from the boost.
        Robolectric.setupService(NotificationListenerService.class).onNotificationPosted(new StatusBarNotification(
                "com.example.player", "com.example.player", 1, null, 10001, 0, 0, playing, Process.myUserHandle(), 0));
        Robolectric.buildService(CleanMasterAccessbilityService.class).create();

        screen(Intent.ACTION_SCREEN_OFF);
        // After a screen-off and 700 ms, the boost screen is expected to start in a new task, and
        // the manager's wake lock is expected to be held.
        idle(700);
        Intent layout = nextActivity();
        assertEquals(AutoBoosterLayoutActivity.class.getName(), layout.getComponent().getClassName());
        assertTrue((layout.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(AutoBoosterManager.boostWakeLock.isHeld());

        // Building the boost screen sets screenOffMode; 500 ms later it starts the accessibility
        // service with action "1" and sets multiMode and autoLockPending.
        Robolectric.buildActivity(AutoBoosterLayoutActivity.class, layout).setup();
        assertTrue(AutoBoosterManager.screenOffMode);
        idle(500);
        Intent run = shadowOf(app).getNextStartedService();
        assertEquals(CleanMasterAccessbilityService.class.getName(), run.getComponent().getClassName());
        assertEquals("1", run.getAction());
        assertTrue(AutoBoosterManager.multiMode);
        assertTrue(TabsActivity.autoLockPending);

        Robolectric.buildService(CleanMasterAccessbilityService.class, run).create().startCommand(0, 1);
        // The service fills pendingPackages off the main thread, so the loop idles one millisecond
        // at a time, at most 400 times, until the list is no longer empty.
        for (int i = 0; i < 400 && CleanMasterAccessbilityService.pendingPackages.isEmpty(); i++) idle(1);
        // Sorted because the test does not fix the order in which packages are queued.
        Collections.sort(CleanMasterAccessbilityService.pendingPackages);
        assertEquals(Arrays.asList("com.example.app1", "com.example.app2", "com.example.app3", "com.example.app4"),
                CleanMasterAccessbilityService.pendingPackages);
    }

    @Test
    public void trialEndStoresItsFlagsAndOpensTheEndDialog() {
        // 47 hours into the trial is under the 48-hour trial, so a screen-on changes nothing and
        // starts nothing.
        settings.edit().putBoolean("AutoBooster", true).putBoolean("OnTest", true)
                .putLong("Start_Test_Time", System.currentTimeMillis() - 47 * HOUR).apply();
        screen(Intent.ACTION_SCREEN_ON);
        assertTrue(settings.getBoolean("AutoBooster", false));
        assertNull(nextActivity());

        // At 49 hours a screen-on ends the trial: AutoBooster and OnTest are cleared,
        // Dialog_End_Test_Time is marked and the end dialog starts.
        settings.edit().putLong("Start_Test_Time", System.currentTimeMillis() - 49 * HOUR).apply();
        screen(Intent.ACTION_SCREEN_ON);
        assertFalse(settings.getBoolean("AutoBooster", false));
        assertFalse(settings.getBoolean("OnTest", true));
        assertTrue(settings.getBoolean("Dialog_End_Test_Time", false));
        Intent end = nextActivity();
        assertEquals(Dialog_End_Test_Time.class.getName(), end.getComponent().getClassName());
    }

    @Test
    public void accessibilityAndLockErrorsPromptAtMostHourly() throws Exception {
        settings.edit().putBoolean("AutoBooster", true).putBoolean("cafe_vip", true).apply();
        for (int i = 0; i < 4; i++) install("com.example.app" + i, 0);

        // The service is gone: the screen-off run cannot press Back, and the next screen-on asks.
        screen(Intent.ACTION_SCREEN_OFF);
        idle(700);
        // The screen-off itself starts nothing; the accessibility error is only prompted at the
        // next screen-on.
        assertNull(nextActivity());
        screen(Intent.ACTION_SCREEN_ON);
        assertEquals(ACT_Alwayes_Permistion_Checker_AutoBooster.class.getName(), nextActivityClass());
        assertEquals("ACC_Error", ACT_Alwayes_Permistion_Checker_AutoBooster.errorType);
        // A second screen-on right after the prompt starts nothing, because the prompt is limited
        // to once an hour.
        screen(Intent.ACTION_SCREEN_ON);
        assertNull(nextActivity());

        // With the service back, five screen-offs that find the phone already locked after an
        // unlock count as lock errors.
        Robolectric.buildService(CleanMasterAccessbilityService.class).create();
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // A secure keyguard in restricted input mode makes each screen-off after an unlock find
        // the phone already locked.
        shadowOf(keyguard).setIsKeyguardSecure(true);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        for (int i = 0; i < 5; i++) {
            screen(Intent.ACTION_USER_PRESENT);
            screen(Intent.ACTION_SCREEN_OFF);
            idle(700);
        }
        // Five rounds of unlock and screen-off raise the count to five without prompting yet.
        assertEquals(5, settings.getInt("Error_Lock_Settings", 0));
        assertNull(nextActivity());
        screen(Intent.ACTION_SCREEN_ON);
        Intent lock = nextActivity();
        assertEquals(Dialog_Primiseions_AutoLock.class.getName(), lock.getComponent().getClassName());
        assertEquals("Lock_Setting", lock.getAction());
        screen(Intent.ACTION_SCREEN_ON);
        assertNull(nextActivity());

        // An hour on, it asks again.
        AutoBoosterManager.lockDialogTime = System.currentTimeMillis() - 1;
        screen(Intent.ACTION_SCREEN_ON);
        assertEquals(Dialog_Primiseions_AutoLock.class.getName(), nextActivityClass());
    }

    @Test
    public void runSpacingAndRunningAppCountGateTheScreenOffBoost() throws Exception {
        settings.edit().putBoolean("AutoBooster", true).putBoolean("cafe_vip", true).apply();
        Robolectric.buildService(CleanMasterAccessbilityService.class).create();
        for (int i = 0; i < 4; i++) install("com.example.app" + i, 0);
        // Three hours since the last run is inside the default four-hour spacing, so screen-off
        // starts nothing; five hours is past it.
        AutoBoosterManager.lastRunTime = System.currentTimeMillis() - 3 * HOUR;
        screen(Intent.ACTION_SCREEN_OFF);
        idle(700);
        assertNull(nextActivity());
        AutoBoosterManager.lastRunTime = System.currentTimeMillis() - 5 * HOUR;
        screen(Intent.ACTION_SCREEN_OFF);
        idle(700);
        assertEquals(AutoBoosterLayoutActivity.class.getName(), nextActivityClass());

        // Kept, stopped and (by default) system apps do not count.
        app.getSharedPreferences("myPrefsKeys", 0).edit().putString("kept", "com.example.app0").apply();
        install("com.example.stopped", ApplicationInfo.FLAG_STOPPED);
        install("com.vendor.gallery", ApplicationInfo.FLAG_SYSTEM);
        install("com.vendor.clock", ApplicationInfo.FLAG_SYSTEM);
        // Once app0 is kept, only app1 to app3 count, three apps in all, which is below the
        // minimum of four; the stopped app and the two system apps do not count.
        assertFalse(AutoBoosterManager.hasEnoughRunningApps(app));
        // With system apps on, those without a filter word count.
        app.getSharedPreferences("SystemApps", 0).edit().putBoolean("SystemApps", true).apply();
        // Exactly one of the two system packages can count here: that makes four, which meets the
        // minimum, while with both counted the total would be five, and taking away app1 would
        // still leave four.
        assertTrue(AutoBoosterManager.hasEnoughRunningApps(app));
        // Packages in the listener's persistentPackages set are left out, so app1 drops the count
        // back to three.
        NotificationListenerService.persistentPackages = Collections.singleton("com.example.app1");
        assertFalse(AutoBoosterManager.hasEnoughRunningApps(app));
    }
}
