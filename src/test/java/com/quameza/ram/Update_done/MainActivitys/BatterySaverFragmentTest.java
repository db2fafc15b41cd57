/*
 * Tests the battery tab of TabsActivity: its readout, the save-battery button, the CPU cooler and
 * the settings_battery_saver screen. Static helpers fake the system state the code reads: the
 * battery broadcast and capacity, the WRITE_SETTINGS app op and the screen brightness. Other
 * helpers read the results back: the package last stopped, the run counter preference and the
 * texts a button passes through. setUp resets TabsActivity's static flags, installs GAME, grants
 * write access and sets brightness 128 before building the activity, and tearDown destroys it.
 * Background work posts to the paused main looper, so tests mix await, which polls in real time,
 * with idle, which advances the looper clock.
 */
package com.quameza.ram.Update_done.MainActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quameza.ram.R;
import com.quameza.ram.TestApps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverFragmentTest {
    /**
     * Package of the user app setUp installs; killed() should report it after a saver or cooler
     * run.
     */
    static final String GAME = "com.example.game";
    Application app;
    SharedPreferences other;
    ActivityController<TabsActivity> controller;
    TabsActivity tabs;

    /** The battery as the system reports it: a sticky broadcast and the capacity property. */
    public static void battery(Context context, int health, int plugged, int level) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_HEALTH, health);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        // A scale of 100 makes the level a percentage directly: level 57 is shown as 57%.
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        // The status stays charging in every call; the tests expect "Discharging" when plugged is
        // 0, so the shown status follows the plugged extra.
        intent.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        // A sticky broadcast is kept by the system, so a receiver registered later still gets this
        // latest intent back from registerReceiver.
        context.sendStickyBroadcast(intent);
        // The capacity property is set to the same level so both ways of reading the battery
        // agree.
        shadowOf(context.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level);
    }

    /** Write-settings access as the system grants it: the WRITE_SETTINGS app op. */
    public static void writeAccess(Context context, boolean allowed) {
        // MODE_ERRORED is the denied mode; the uid and package are this app's own, which is what a
        // self-check queries.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), context.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    static String killed(Context context) {
        // Robolectric's shadow returns the last package passed to killBackgroundProcesses, or null
        // if none was.
        return shadowOf(context.getSystemService(ActivityManager.class)).getBackgroundPackage();
    }

    /** Runs the main looper until the condition holds; background threads post to it. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Five seconds of wall-clock time, not looper time, because the work being waited for runs
        // on real threads.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping gives background threads real time to post, and idling the main looper then
            // runs what they posted.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void idle(long millis) {
        // idleFor moves the paused main looper's clock forward and runs every message due within
        // it, without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Records the texts a button shows from now on, each change once. */
    static List<String> record(TextView button) {
        List<String> seen = new ArrayList<>();
        button.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Only a text that differs from the last one seen is added, so repeated sets of
                // the same text count once.
                if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(text.toString())) seen.add(text.toString());
            }

            public void afterTextChanged(Editable text) {
            }
        });
        return seen;
    }

    /** The start text, a count that passes 50 %, then 100 %, the completed text and the label. */
    static void assertProgress(List<String> seen, String starting, String label) {
        // The whole list is the failure message, so a mismatch shows every text the button passed
        // through.
        assertEquals(seen.toString(), starting, seen.get(0));
        assertTrue(seen.toString(), seen.contains("50%"));
        // The last three texts must be exactly these, in this order.
        assertEquals(seen.toString(), Arrays.asList("100%", "Completed", label), seen.subList(seen.size() - 3, seen.size()));
    }

    String text(int id) {
        return ((TextView) tabs.findViewById(id)).getText().toString();
    }

    int brightness() {
        // Reads -1 when no brightness is stored.
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    int runs() {
        // The counter the runs store; mode 0 is MODE_PRIVATE. The tests expect one more after each
        // run the gate lets through.
        return app.getSharedPreferences("counter_cpu_battery", 0).getInt("counter_cpu_battery", 0);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        other = app.getSharedPreferences("Other", 0);
        // The static flags keep their values from earlier tests, so each is set before the
        // activity reads it.
        TabsActivity.isRtl = false;
        TabsActivity.isRunning = false;
        TabsActivity.isStopped = true;
        // Good health, USB power and level 57 are the figures the first test expects on screen.
        battery(app, BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_PLUGGED_USB, 57);
        // A user app that the saver and the cooler stop.
        TestApps.install(GAME, 0, true);
        writeAccess(app, true);
        // 128 is the base for the brightness arithmetic in the tests.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        controller = Robolectric.buildActivity(TabsActivity.class).setup();
        tabs = controller.get();
        // 100 ms of looper time lets the work posted during start-up run.
        idle(100);
    }

    @After
    public void tearDown() {
        // Ends the battery monitor's loop.
        controller.pause().stop().destroy();
    }

    @Test
    public void batteryTabShowsTheFiguresAndRefreshesThem() throws InterruptedException {
        assertEquals("Battery health: Good", text(R.id.battery_Healthy));
        // The core count is compared with the host JVM's figure, since that is what the code
        // reports.
        assertEquals("CPU cores: " + Runtime.getRuntime().availableProcessors(), text(R.id.cores));
        // The range comes from the cpufreq files, which a host may not have.
        assertTrue(text(R.id.Frequency), text(R.id.Frequency)
                .matches("Frequency: \\d+MHz - [\\d.]+GHz|Frequency: unknown"));
        // The level comes from the monitor loop on a background thread, so the test polls for it.
        await(() -> text(R.id.battery_level).equals("Battery level: 57%"));
        assertEquals("Charging (USB)", text(R.id.battery_status));
        assertTrue(text(R.id.up_time), text(R.id.up_time).matches("Up time: \\d+ days \\d\\d:\\d\\d:\\d\\d"));

        // A new sticky broadcast replaces the old one; the monitor must pick up the change on its
        // own.
        battery(app, BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_PLUGGED_AC, 88);
        await(() -> text(R.id.battery_level).equals("Battery level: 88%"));
        await(() -> text(R.id.battery_status).equals("Charging (AC)"));
        battery(app, BatteryManager.BATTERY_HEALTH_GOOD, 0, 12);
        await(() -> text(R.id.battery_status).equals("Discharging"));
    }

    @Test
    public void saveBatteryAsksForWriteAccessThenAppliesTheOptionsOncePer40Minutes() throws InterruptedException {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        ContentResolver.setMasterSyncAutomatically(true);
        // With write access denied, the button shows a dialog instead of running.
        writeAccess(app, false);
        tabs.findViewById(R.id.btn_saving_battery).performClick();
        // idle(0) runs the messages already due, so the dialog is showing before it is fetched.
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The settings screen is started for a result, so the answer can be handled when the user
        // comes back.
        Intent settings = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        // The settings screen is opened for this package only.
        assertEquals("package:com.quameza.ram", settings.getDataString());
        assertFalse(dialog.isShowing());
        // While access is denied nothing is applied: brightness and Wi-Fi are as before.
        assertEquals(128, brightness());
        assertTrue(wifi.isWifiEnabled());

        writeAccess(app, true);
        // Recording starts before the click, so the starting text is the first entry.
        List<String> seen = record(tabs.findViewById(R.id.btn_saving_battery));
        tabs.findViewById(R.id.btn_saving_battery).performClick();
        // 128 of 255 is 50 %, lowered by 15 points to 35 %, which is 89.
        assertEquals(89, brightness());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertFalse(wifi.isWifiEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        // Stopping apps happens on a background thread, hence the poll.
        await(() -> GAME.equals(killed(app)));
        idle(2000);
        // The counter is written within two seconds of looper time.
        assertEquals(1, runs());
        // Another 15 seconds lets the progress count reach 100 % and the button return to its
        // label.
        idle(15000);
        assertProgress(seen, "Saving battery…", "Save battery");

        // Within 40 minutes only the untimed part runs: the screen is not dimmed below its level.
        tabs.findViewById(R.id.btn_saving_battery).performClick();
        // Inside the gate the button shows "Completed" at once instead of the starting text.
        assertEquals("Completed", text(R.id.btn_saving_battery));
        assertEquals(89, brightness());
        idle(3000);
        // The gated part did not run again, so the counter is unchanged.
        assertEquals(1, runs());

        // 41 minutes later.
        other.edit().putInt("battery_time", other.getInt("battery_time", 0) - 41).apply();
        // The stored time above was moved back by 41, so the 40-minute gate treats the last run as
        // expired.
        tabs.findViewById(R.id.btn_saving_battery).performClick();
        assertEquals("Saving battery…", text(R.id.btn_saving_battery));
        idle(2000);
        assertEquals(2, runs());
    }

    @Test
    public void cpuCoolerStopsAppsWithItsOwnGate() throws InterruptedException {
        List<String> seen = record(tabs.findViewById(R.id.cpu_cooler));
        tabs.findViewById(R.id.cpu_cooler).performClick();
        await(() -> GAME.equals(killed(app)));
        // The cooler does not touch the brightness, unlike the saver.
        assertEquals(128, brightness());
        idle(2000);
        assertEquals(1, runs());
        // The cooler's progress needs 18 seconds here, against 15 for the saver.
        idle(18000);
        assertProgress(seen, "Cooling the CPU…", "Cool down now");

        tabs.findViewById(R.id.cpu_cooler).performClick();
        assertEquals("Completed", text(R.id.cpu_cooler));
        idle(3000);
        // A second cooler run inside its gate does not count.
        assertEquals(1, runs());
        // The saver's gate is its own.
        tabs.findViewById(R.id.btn_saving_battery).performClick();
        assertEquals("Saving battery…", text(R.id.btn_saving_battery));
    }

    @Test
    public void saverOptionsAndBrightnessRules() {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        // With "kill" and "limite" off, only the Wi-Fi option remains on.
        other.edit().putBoolean("kill", false).putBoolean("limite", false).apply();
        tabs.findViewById(R.id.btn_saving_battery).performClick();
        assertEquals(128, brightness());
        assertFalse(wifi.isWifiEnabled());
        // No package was stopped, so the shadow still reports null.
        assertNull(killed(app));

        // A dim screen goes to 5 % (12); within the gate, a screen brightened since is dimmed
        // again, one that was not is left alone.
        other.edit().putBoolean("limite", true).putInt("battery_time_day", 0).apply();
        // 40 of 255 is about 16 %, a dim screen in the sense of the comment above.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 40);
        tabs.findViewById(R.id.btn_saving_battery).performClick();
        assertEquals(12, brightness());
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 30);
        tabs.findViewById(R.id.btn_saving_battery).performClick();
        assertEquals(30, brightness());
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 204);
        tabs.findViewById(R.id.btn_saving_battery).performClick();
        // 204 is 80 %, less 15 is 65 %: 165.
        assertEquals(165, brightness());
    }

    @Test
    public void saverSettingsStoreTheSwitchesAndAskForWriteAccess() {
        writeAccess(app, false);
        tabs.findViewById(R.id.settings_battery_saver).performClick();
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        // The settings button opens settings_battery_saver as an explicit component.
        assertEquals(settings_battery_saver.class.getName(), opened.getComponent().getClassName());
        // The screen is built from the same intent the tab sent, as the system would.
        ActivityController<settings_battery_saver> screen = Robolectric.buildActivity(settings_battery_saver.class, opened).setup();
        settings_battery_saver activity = screen.get();
        Switch kill = activity.findViewById(R.id.switch_kill_background);
        Switch limit = activity.findViewById(R.id.switch_Limit_bright);
        Switch wifi = activity.findViewById(R.id.switch_turnoff_wifi);
        // With no stored values, all three switches start on.
        assertTrue(kill.isChecked() && limit.isChecked() && wifi.isChecked());
        kill.performClick();
        wifi.performClick();
        // The reads default to true, so the asserts pass only if false was actually stored.
        assertFalse(other.getBoolean("kill", true));
        assertFalse(other.getBoolean("off", true));

        limit.performClick();
        // With access denied, touching the brightness switch asks for write access through the
        // system settings screen.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertFalse(other.getBoolean("limite", true));
        limit.performClick();
        // A second touch while access is still denied leaves the switch off and stored as false.
        assertFalse(limit.isChecked());
        assertFalse(other.getBoolean("limite", true));
        // Cleared so the null check below sees only activities started after this point.
        shadowOf(activity).clearNextStartedActivities();

        writeAccess(app, true);
        // Pausing and resuming stands in for coming back from the settings screen; with access now
        // granted, the pending request turns the option on.
        screen.pause().resume();
        assertTrue(limit.isChecked());
        assertTrue(other.getBoolean("limite", false));
        limit.performClick();
        assertFalse(other.getBoolean("limite", true));
        // With access granted, turning the switch off opens no settings screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The granted request has ended: a later resume keeps the switch off.
        screen.pause().resume();
        assertFalse(limit.isChecked());
        assertFalse(other.getBoolean("limite", true));
    }
}
