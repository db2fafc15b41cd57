/*
 * Drives the two notification screens, CpuCooler and BatterySaver, on the paused main looper and
 * checks the job each one runs while the tabs screen is stopped. The cooler must kill the
 * background package, wait about two seconds before starting the native ad screen, and add one to
 * the shared run counter. It must also keep its result across re-creation and follow live battery
 * changes. setUp installs one game, sets brightness to 128 and turns ads on as native ads, so an
 * ad shows up as a started activity. The counter in counter_cpu_battery is shared, so the saver's
 * run takes it from 1 to 2.
 */
package com.quameza.ram.Update_done.forgroundActivites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.quameza.ram.AdsManager;
import com.quameza.ram.App;
import com.quameza.ram.R;
import com.quameza.ram.TestApps;
import com.quameza.ram.Update_done.MainActivitys.BatterySaverFragmentTest;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;
import com.quameza.ram.Update_done.NativeAds_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BatteryJobActivityTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The screens must behave as though the tabs screen is stopped and not running.
        TabsActivity.isRunning = false;
        TabsActivity.isStopped = true;
        BatterySaverFragmentTest.writeAccess(app, true);
        // A user app for the cooler's job to find, and the package the polling loop below waits to
        // see killed.
        TestApps.install("com.example.game", 0, true);
        // The starting brightness of 128: the cooler leaves it as is, and the saver lowers it to
        // 89.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        // Ads on, served as native ads (their screen is an activity a test can see started).
        app.getSharedPreferences("AdsActive2", 0).edit().putBoolean("AdsActive2", true).apply();
        App.prefs.edit().putString("Default_AdService", "NativeAd").apply();
        // Drops any native ad left by an earlier test, runs the ad init, then runs only the tasks
        // already due without moving the looper clock.
        AdsManager.clearNativeAd();
        AdsManager.initAdMob(app);
        idle(0);
    }

    @After
    public void tearDown() {
        // The ready flag is static and outlives a single test, so reflection resets it for the
        // next setUp.
        ReflectionHelpers.setStaticField(AdsManager.class, "admobReady", false);
        AdsManager.clearNativeAd();
    }

    /**
     * Moves the paused main looper's clock forward by millis and runs every task due by then, so
     * idle(0) runs only what is already due.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Count of finished jobs in counter_cpu_battery, or 0 when it was never written.
     */
    int runs() {
        return app.getSharedPreferences("counter_cpu_battery", 0).getInt("counter_cpu_battery", 0);
    }

    /**
     * Class name of the next activity this screen started, or null; each call takes one entry off
     * the screen's started queue.
     */
    String adShownOver(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void notificationScreensRunTheTabsJobsAndShowTheirAdAtOnce() throws InterruptedException {
        ActivityController<CpuCooler> cooler = Robolectric.buildActivity(CpuCooler.class).setup();
        assertEquals("Cooling the CPU…", text(cooler.get(), R.id.cpu_cooler));
        assertEquals(128, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        ActivityManager activityManager = app.getSystemService(ActivityManager.class);
        // The kill is not driven by the main looper, so the test polls on the wall clock for up to
        // 5000 ms in 20 ms steps.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(activityManager).getBackgroundPackage() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());
        // At 1900 ms there is still no ad; by 2100 ms the job has counted one run and started the
        // native ad screen.
        idle(1900);
        assertNull(adShownOver(cooler.get()));
        idle(200);
        assertEquals(1, runs());
        assertEquals(NativeAds_Activity.class.getName(), adShownOver(cooler.get()));
        // 20 more seconds let the cooling finish and the label switch to its final text.
        idle(20000);
        assertEquals("Cool down now", text(cooler.get(), R.id.cpu_cooler));
        // A re-created screen keeps its fragment and does not run the job again.
        cooler.recreate();
        idle(3000);
        assertEquals("Cool down now", text(cooler.get(), R.id.cpu_cooler));
        assertEquals(1, runs());
        // The live figures follow this screen, the main screen being closed.
        BatterySaverFragmentTest.battery(app, BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_PLUGGED_USB, 57);
        BatterySaverFragmentTest.await(() -> text(cooler.get(), R.id.battery_level).equals("Battery level: 57%"));
        assertEquals("Charging (USB)", text(cooler.get(), R.id.battery_status));
        cooler.pause().stop().destroy();

        ActivityController<BatterySaver> saver = Robolectric.buildActivity(BatterySaver.class).setup();
        assertEquals("Saving battery…", text(saver.get(), R.id.btn_saving_battery));
        assertEquals(89, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        // The saver's job starts with no cached native ad.
        AdsManager.clearNativeAd();
        idle(2100);
        // The counter is shared, so the saver's single run makes it 2.
        assertEquals(2, runs());
        assertEquals(NativeAds_Activity.class.getName(), adShownOver(saver.get()));
        saver.pause().stop().destroy();
    }
}
