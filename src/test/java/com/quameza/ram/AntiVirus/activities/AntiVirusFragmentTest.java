/*
 * Drives the antivirus screens under Robolectric: setUp installs four test packages and builds the
 * main tabs screen, and each test clicks through to the scan, result, custom-scan, real-time and
 * about screens, checking what each one shows or starts. AsyncTask work is captured in the
 * background list instead of being run, so each test decides when scan steps run and then idles
 * the main looper to deliver their results. The static fields TabsActivity.canShowDialogs and
 * ResultActivity.results are shared between screens and between tests, so setUp sets them before
 * anything is built.
 */
package com.quameza.ram.AntiVirus.activities;

import static com.quameza.ram.TestApps.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quameza.ram.AntiVirus.receiver.AppListener;
import com.quameza.ram.AntiVirus.services.RealTimeService;
import com.quameza.ram.R;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AntiVirusFragmentTest {

    /** The scan tasks' background work, run when the test says so. */
    private final List<Runnable> background = new ArrayList<>();
    /**
     * The main screen built in setUp; every test reaches the antivirus screens through clicks on
     * its views.
     */
    private TabsActivity tabs;

    @Before
    public void setUp() {
        // Routes AsyncTask executions into the background list, so no scan step runs until
        // runBackground runs them or a test removes and runs one.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // Static flags live on across tests in the same process, so they are set here instead of
        // being left to an earlier test.
        TabsActivity.canShowDialogs = true;
        // Cleared so that a result list left by an earlier test cannot satisfy the size checks.
        ResultActivity.results = null;
        // There are four packages: one asks only for INTERNET, one asks for two permissions the
        // scan treats as risky, one asks for SEND_SMS but the full-scan test expects it to be left
        // out, and one is flagged as a system app.
        install("com.example.clean", 0, true, "android.permission.INTERNET");
        install("com.example.spy", 0, true, "android.permission.SEND_SMS", "android.permission.READ_CALL_LOG");
        install("ru.zdevs.zarchiver", 0, true, "android.permission.SEND_SMS");
        install("com.example.sys", ApplicationInfo.FLAG_SYSTEM, true, "android.permission.READ_SMS");
        // setup() runs create, start and resume, and the idle that follows delivers anything those
        // steps posted to the main looper.
        tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, which is where background results and
        // UI updates arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void runBackground() {
        // The loop checks isEmpty on every pass, so any work a task queues while it runs is picked
        // up in the same drain, in posting order.
        while (!background.isEmpty())
            background.remove(0).run();
        // Idling afterwards delivers the completions the background work posted back to the main
        // thread.
        idle();
    }

    private Intent clickInTab(int id) {
        // Returns the next activity intent started since the last read, or null if the click
        // started none.
        tabs.findViewById(id).performClick();
        return shadowOf(tabs).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checks that the intent targets the expected class before building it, so a wrong
        // navigation fails here as a class-name mismatch rather than later as a missing view.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.resultList);
        // findViewHolderForAdapterPosition gives null for a position that has not been laid out,
        // so callers only ask for rows that are on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void fullScanReportsRiskyUserAppsAndUninstallDropsTheRow() {
        // Stop cancels: the scan never reports.
        ScanActivity stopped = start(ScanActivity.class, clickInTab(R.id.scanButton));
        stopped.findViewById(R.id.stopButton).performClick();
        assertTrue(stopped.isFinishing());
        // The captured work runs only after the screen has finished, so the null below shows that
        // nothing was started from the cancelled scan.
        runBackground();
        assertNull(shadowOf(stopped).getNextStartedActivity());
        // So does a scan screen destroyed otherwise, as by rotation.
        ActivityController<ScanActivity> rotated = Robolectric.buildActivity(ScanActivity.class, clickInTab(R.id.scanButton)).setup();
        rotated.destroy();
        runBackground();
        assertNull(shadowOf(rotated.get()).getNextStartedActivity());

        ScanActivity scan = start(ScanActivity.class, clickInTab(R.id.scanButton));
        // Runs only the first captured task and one main-looper task, so the screen can be checked
        // mid-scan: progress still reads 0% and the status names a package under com.example.
        background.remove(0).run();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("0%", ((TextView) scan.findViewById(R.id.percentText)).getText().toString());
        assertTrue(((TextView) scan.findViewById(R.id.statusText)).getText().toString().startsWith("Scanning App com.example."));
        // Idling now delivers the rest of the scan, after which the scan screen has finished and
        // has started the result screen.
        idle();
        assertTrue(scan.isFinishing());
        ResultActivity result = start(ResultActivity.class, shadowOf(scan).getNextStartedActivity());
        // Neither the clean app, the excluded one nor the system app is reported.
        assertEquals(1, ResultActivity.results.size());
        View row = row(result, 0);
        assertEquals("App com.example.spy", ((TextView) row.findViewById(R.id.itemLabel)).getText().toString());
        // The spy package asks for SEND_SMS and READ_CALL_LOG, and both count as risky, so the
        // label shows a count of 2.
        assertEquals("2 risky permissions found", ((TextView) row.findViewById(R.id.itemSecondaryLabel)).getText().toString());
        RecyclerView permissions = row.findViewById(R.id.permissionList);
        // The nested permission list shows SEND_SMS in its first row, and clicking that row is
        // expected to open a dialog.
        View sms = permissions.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("android.permission.SEND_SMS", ((TextView) sms.findViewById(R.id.name)).getText().toString());
        sms.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        row.findViewById(R.id.uninstallButton).performClick();
        // The uninstall is started for a result; the shadow only records that intent, so the test
        // removes the package itself before delivering RESULT_OK.
        Intent uninstall = shadowOf(result).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.example.spy", uninstall.getDataString());
        shadowOf(result.getPackageManager()).removePackage("com.example.spy");
        shadowOf(result).receiveResult(uninstall, Activity.RESULT_OK, null);
        idle();
        // After RESULT_OK the row for the removed package is expected to be dropped, leaving an
        // empty list.
        assertEquals(0, ((RecyclerView) result.findViewById(R.id.resultList)).getAdapter().getItemCount());

        // The full scan stores its time under lastScan in the default preferences, and the main
        // screen's label is expected to show that same string.
        String lastScan = PreferenceManager.getDefaultSharedPreferences(tabs).getString("lastScan", null);
        assertNotNull(lastScan);
        assertEquals("Last full scan: " + lastScan, ((TextView) tabs.findViewById(R.id.lastScan)).getText().toString());
    }

    @Test
    public void customScanListsAppsAndScansTheTappedOne() {
        Intent intent = clickInTab(R.id.customScan);
        CustomScanActivity custom = start(CustomScanActivity.class, intent);
        // The custom scan loads its app list through captured background work, so that work must
        // run before any rows exist.
        runBackground();
        RecyclerView list = custom.findViewById(R.id.resultList);
        // User apps only.
        List<String> shown = new ArrayList<>();
        // Each row's secondary label holds a package name; the names are collected so membership
        // can be checked without relying on row order.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            shown.add(((TextView) row(custom, i).findViewById(R.id.itemSecondaryLabel)).getText().toString());
        assertTrue(shown.containsAll(Arrays.asList("com.example.clean", "com.example.spy")));
        assertFalse(shown.contains("com.example.sys"));
        int spy = shown.indexOf("com.example.spy");

        // Tapping a row scans only that app; runBackground then lets the screen start the result
        // screen.
        row(custom, spy).performClick();
        runBackground();
        ResultActivity result = start(ResultActivity.class, shadowOf(custom).getNextStartedActivity());
        // The results list is static, so it is read directly as well as through the row's label.
        assertEquals("com.example.spy", ResultActivity.results.get(0).getPackageName());
        assertEquals("2 risky permissions found",
                ((TextView) row(result, 0).findViewById(R.id.itemSecondaryLabel)).getText().toString());

        // With system apps, a system app is badged.
        CustomScanActivity withSys = start(CustomScanActivity.class, intent.putExtra("withSysApps", true));
        runBackground();
        RecyclerView all = withSys.findViewById(R.id.resultList);
        boolean badged = false;
        for (int i = 0; i < all.getAdapter().getItemCount(); i++) {
            String text = ((TextView) row(withSys, i).findViewById(R.id.itemSecondaryLabel)).getText().toString();
            // A badged system row has further text after the package name, separated by two
            // spaces, so a prefix check that includes the separator finds it.
            badged |= text.startsWith("com.example.sys  ");
        }
        assertTrue(badged);
    }

    /** Robolectric also registers the manifest's AppListener, so the ones registered are counted. */
    private static int appListeners() {
        int count = 0;
        // Counts only registered receivers whose object is an AppListener; the real-time test
        // compares counts taken before and after the service runs.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            count += receiver.broadcastReceiver instanceof AppListener ? 1 : 0;
        return count;
    }

    @Test
    public void realTimeSwitchRunsTheServiceThatAlertsOnRiskyInstalls() {
        Context app = RuntimeEnvironment.getApplication();
        Switch realTime = tabs.findViewById(R.id.Switch_RealTime);
        // Clears the services started during setUp, so the next started service is the one that
        // the switch launches.
        shadowOf(tabs).clearStartedServices();
        realTime.performClick();
        // The click is expected to store realTime as true in the default preferences and to start
        // RealTimeService.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("realTime", false));
        Intent started = shadowOf(tabs).getNextStartedService();
        assertEquals(RealTimeService.class.getName(), started.getComponent().getClassName());

        // Taken before the service is created, so the one extra listener it registers shows up as
        // a difference of one.
        int fromManifest = appListeners();
        // create() and then startCommand stand for the system starting the service, which is
        // expected to go into the foreground with a notification.
        ServiceController<RealTimeService> service = Robolectric.buildService(RealTimeService.class, started).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertEquals(fromManifest + 1, appListeners());

        install("com.example.new", 0, true, "android.permission.REQUEST_INSTALL_PACKAGES");
        // Installing does not send a broadcast here, so the test sends ACTION_PACKAGE_ADDED
        // itself; idle delivers it and runBackground runs any check it queued.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.new")));
        idle();
        runBackground();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The alert is looked up by the package name's hashCode as its notification id, so each
        // package has its own alert.
        Notification alert = shadowOf(manager).getNotification("com.example.new".hashCode());
        assertEquals("App com.example.new may be harmful", alert.extras.getString(Notification.EXTRA_TITLE));
        // A later alert does not change what the earlier one shows, even in a new process.
        install("com.example.newer", 0, true, "android.permission.SEND_SMS");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.newer")));
        idle();
        runBackground();
        // Cleared so that the report screen must rebuild its results from the first alert's saved
        // intent, as it would in a new process.
        ResultActivity.results = null;
        // getSavedIntent gives the intent held in the notification's PendingIntent, and the report
        // is expected to list only com.example.new, not the later package.
        ResultActivity report = start(ResultActivity.class, shadowOf(alert.contentIntent).getSavedIntent());
        assertEquals(1, ResultActivity.results.size());
        assertEquals("App com.example.new", ((TextView) row(report, 0).findViewById(R.id.itemLabel)).getText().toString());

        // A second click turns the switch off, stores realTime as false and stops the service.
        realTime.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("realTime", true));
        assertEquals(RealTimeService.class.getName(), shadowOf(tabs).getNextStoppedService().getComponent().getClassName());
        // Destroying the service is expected to unregister its listener, which brings the count
        // back to the manifest's.
        service.destroy();
        assertEquals(fromManifest, appListeners());
    }

    @Test
    public void aboutShowsTheRiskyPermissions() {
        // The about screen is expected to show the intro string and a permissions text that names
        // SEND_SMS.
        About_Antivirus about = start(About_Antivirus.class, clickInTab(R.id.About_Antivirus));
        assertEquals(about.getString(R.string.av_about_intro), ((TextView) about.findViewById(R.id.aboutIntro)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.aboutPermissions)).getText().toString().contains("android.permission.SEND_SMS"));
    }
}
