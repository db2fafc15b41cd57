/*
 * Drives the cleaner tab of TabsActivity under Robolectric: the storage bar, the cache list built
 * from StorageStatsManager figures with its selection and the white_list_cache preferences, the
 * permission and accessibility checks before a run, and a full run in which
 * CleanMasterAccessbilityService walks two apps' settings screens. Packages, cache sizes, the
 * usage-stats app op and the enabled accessibility services are all faked through Robolectric
 * shadows. install records each cache size in caches, and openCleanerTab copies those sizes into
 * the StorageStatsManager shadow after the activity is created and before it starts. The tab loads
 * on worker threads, so tests poll with waitFor, or idle the main looper with settle, before they
 * read views. Static state of TabsActivity, CleanerFragment, the service and CleanUiOverlay
 * outlives each test, so setUp resets it.
 */
package com.quameza.ram.Update_done.MainActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.moos.library.HorizontalProgressView;
import com.quameza.ram.R;
import com.quameza.ram.old.CleanMasterAccessbilityService;
import com.quameza.ram.old.CleanMasterAccessbilityServiceTest;
import com.quameza.ram.old.CleanUiOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Installs the ShadowSettingsNode shadow defined in CleanMasterAccessbilityServiceTest and fixes
 * the screen at 411 by 891 dp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CleanMasterAccessbilityServiceTest.ShadowSettingsNode.class, qualifiers = "w411dp-h891dp")
public class CleanerFragmentTest {

    Application app;
    /**
     * Maps each package to its cache bytes; LinkedHashMap keeps install order when openCleanerTab
     * registers them.
     */
    Map<String, Long> caches = new LinkedHashMap<>();
    ActivityController<TabsActivity> controller;
    TabsActivity activity;
    /**
     * The cleaner fragment's root view, set by openCleanerTab; the row and text helpers search
     * inside it.
     */
    View page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TabsActivity.cacheCleanMode = false;
        TabsActivity.accessibilityAgreed = true;
        TabsActivity.backFromClean = false;
        CleanerFragment.cacheItems.clear();
        CleanMasterAccessbilityService.running = false;
        CleanMasterAccessbilityService.pendingPackages.clear();
        CleanUiOverlay.isShowing = false;
        CleanUiOverlay.adsStopped = false;
        // 31,250 MiB in all, 7,812 MiB free: 76% used.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8_000_000, 2_000_000, 2_000_000);
    }

    /**
     * Installs a package with a label and a red icon, optionally with a launcher activity, and
     * records its cache size for later. The size is not registered here because it goes to the
     * activity's StorageStatsManager, which exists only once openCleanerTab has created the
     * activity.
     */
    void install(String pkg, String label, boolean launchable, long cacheBytes) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.RED));
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        caches.put(pkg, cacheBytes);
    }

    /**
     * Registers cacheBytes as the package's cache on the default volume for the current user.
     * clearOne calls it again after a run so the rescan reads the new figure.
     */
    void setCache(String pkg, long cacheBytes) {
        StorageStats stats = new StorageStats();
        stats.cacheBytes = cacheBytes;
        shadowOf(activity.getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    /**
     * Allows the usage-stats app op for this app's uid; the cache scan depends on it.
     */
    void grantUsageAccess() {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Lists CleanMasterAccessbilityService in the secure setting of enabled accessibility
     * services.
     */
    void enableAccessibility() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, CleanMasterAccessbilityService.class).flattenToString());
    }

    /** The tab loads on worker threads that post to the main looper. */
    void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round advances the main looper by 10 ms of fake time and sleeps 10 ms of real time
        // so worker threads can post. After at most 500 rounds, about five seconds of each, a last
        // 100 ms idle runs trailing posts, and the assertion fails if the condition is still
        // false.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(done.getAsBoolean());
    }

    void openCleanerTab() throws InterruptedException {
        // Only create runs at first, so setCache can reach this activity's StorageStatsManager
        // before start and resume begin the scan.
        controller = Robolectric.buildActivity(TabsActivity.class).create();
        activity = controller.get();
        caches.forEach(this::setCache);
        controller.start().postCreate(null).resume().visible();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Selecting tab 1 attaches the CleanerFragment; the page is taken from whichever fragment
        // of that type the manager lists.
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CleanerFragment) page = ((CleanerFragment) f).getView();
        }
        // The tab counts as ready once the static cleanButton has a click listener and the list
        // has an adapter.
        waitFor(() -> CleanerFragment.cleanButton != null && CleanerFragment.cleanButton.hasOnClickListeners()
                && recycler().getAdapter() != null);
    }

    /**
     * Advances 100 ms of looper time so the UI updates posted after a click have run.
     */
    void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Drains the queue of started activities and returns the last one, or null, so older starts
     * from the activity's startup do not get in the way.
     */
    Intent lastStartedActivity() {
        Intent last = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) last = next;
        return last;
    }

    /**
     * Drains every queued service start and returns the last one aimed at
     * CleanMasterAccessbilityService, or null; starts of other services are skipped.
     */
    Intent startedCleanService() {
        Intent found = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (CleanMasterAccessbilityService.class.getName().equals(next.getComponent().getClassName())) found = next;
        }
        return found;
    }

    RecyclerView recycler() {
        return page.findViewById(R.id.recycleView);
    }

    View row(int i) {
        // Position lookup returns null for a row that is not laid out, so reading a row off screen
        // fails here with a NullPointerException.
        return recycler().findViewHolderForAdapterPosition(i).itemView;
    }

    String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    boolean ticked(int i) {
        return ((CheckBox) row(i).findViewById(R.id.appSelect_booster_main)).isChecked();
    }

    String whiteList() {
        // A TreeMap sorts the whitelisted package names, so the string compares the same whatever
        // order the preferences hold.
        return new java.util.TreeMap<>(app.getSharedPreferences("white_list_cache", Context.MODE_PRIVATE).getAll()).keySet().toString();
    }

    @Test
    public void cleanerTabShowsStorageAndAnimatesTheBarToTheUsedShare() throws Exception {
        openCleanerTab();
        // Six seconds of looper time let the bar animation finish before its value is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("Free space: 7.8 GB / 31.3 GB", text(page, R.id.txtStorage));
        assertEquals(76f, ((HorizontalProgressView) page.findViewById(R.id.progressView_horizontal)).getProgress(), 0.01f);
        assertEquals("76% ", text(page, R.id.textProgerss));
    }

    @Test
    public void listsLargeCachesLargestFirstAndKeepsTheSelection() throws Exception {
        grantUsageAccess();
        // Only Big and Mid are expected in the list. Hidden registers no launcher activity, and
        // Small, the one launchable app left out, has the smallest cache.
        install("com.example.small", "Small", true, 8_600_000);
        install("com.example.mid", "Mid", true, 12_400_000);
        install("com.example.big", "Big", true, 30_900_000);
        install("com.example.hidden", "Hidden", false, 50_000_000);
        // Mid is whitelisted, so it is listed unticked and left out of the clean total.
        app.getSharedPreferences("white_list_cache", Context.MODE_PRIVATE).edit().putString("com.example.mid", "").commit();
        openCleanerTab();

        // Rows come largest cache first. The sizes agree with bytes converted to MiB and rounded
        // up: 30,900,000 bytes is 29.5 MiB, shown as 30 MB; 12,400,000 is 11.8, shown as 12; both
        // together are 41.3, shown as 42.
        assertEquals(2, recycler().getAdapter().getItemCount());
        assertEquals("Big", text(row(0), R.id.Apk_Name));
        assertEquals("30 MB", text(row(0), R.id.size_cache));
        assertNotNull(((ImageView) row(0).findViewById(R.id.packageImage)).getDrawable());
        assertEquals("Mid", text(row(1), R.id.Apk_Name));
        assertTrue(ticked(0));
        assertFalse(ticked(1));
        // Select-all is checked only while every row is ticked.
        assertFalse(CleanerFragment.selectAllCheckBox.isChecked());
        assertEquals("Cache size: 42 MB", text(page, R.id.AllcacheSize));
        assertEquals("Clean cache (30 MB)", CleanerFragment.cleanButton.getText().toString());

        // Ticking Mid removes it from the whitelist. Unticking Big then adds Big, and the button
        // total drops to Mid's 12 MB.
        row(1).performClick();
        settle();
        assertTrue(ticked(1));
        assertTrue(CleanerFragment.selectAllCheckBox.isChecked());
        assertEquals("[]", whiteList());
        assertEquals("Clean cache (42 MB)", CleanerFragment.cleanButton.getText().toString());

        row(0).performClick();
        settle();
        assertFalse(ticked(0));
        assertFalse(CleanerFragment.selectAllCheckBox.isChecked());
        assertEquals("[com.example.big]", whiteList());
        assertEquals("Clean cache (12 MB)", CleanerFragment.cleanButton.getText().toString());

        // The first click on select-all ticks every row and empties the whitelist. The second
        // unticks all rows, whitelists both apps and leaves 0 MB.
        CleanerFragment.selectAllCheckBox.performClick();
        settle();
        assertTrue(ticked(0) && ticked(1));
        assertEquals("[]", whiteList());
        assertEquals("Clean cache (42 MB)", CleanerFragment.cleanButton.getText().toString());

        CleanerFragment.selectAllCheckBox.performClick();
        settle();
        assertFalse(ticked(0) || ticked(1));
        assertEquals("[com.example.big, com.example.mid]", whiteList());
        assertEquals("Clean cache (0 MB)", CleanerFragment.cleanButton.getText().toString());
    }

    @Test
    public void withoutUsageAccessTheCleanAsksForIt() throws Exception {
        // MODE_IGNORED denies usage access, so the scan lists nothing and the hint shows.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        install("com.example.big", "Big", true, 30_900_000);
        openCleanerTab();
        assertEquals(0, recycler().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.text_hint_cleaner).getVisibility());

        // With no access, the clean button opens a dialog whose neutral button starts the usage
        // access settings; cacheCleanMode stays off because no run began.
        CleanerFragment.cleanButton.performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Intent settings = lastStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        assertFalse(TabsActivity.cacheCleanMode);

        // Back from the settings with access granted, the list loads.
        grantUsageAccess();
        // Pausing and resuming reruns the scan, now with access granted.
        controller.pause().resume();
        settle();
        assertEquals("Big", text(row(0), R.id.Apk_Name));
        assertEquals(View.GONE, page.findViewById(R.id.text_hint_cleaner).getVisibility());
    }

    @Test
    public void aRunThatDoesNotStartLeavesCacheModeOff() throws Exception {
        grantUsageAccess();
        install("com.example.big", "Big", true, 30_900_000);
        openCleanerTab();

        // Accessibility is off: the help dialog opens instead of a run.
        CleanerFragment.cleanButton.performClick();
        // With accessibility off, the click shows the help dialog once the posted delays have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(TabsActivity.cacheCleanMode);

        // Nothing selected: a toast instead of a run.
        TabsActivity.accessibilityEnabled = true;
        // Big was ticked, so select-all unticks it and leaves nothing to clean.
        CleanerFragment.selectAllCheckBox.performClick();
        CleanerFragment.cleanButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(app.getString(R.string.All_cache_cleard), ShadowToast.getTextOfLatestToast());
        assertFalse(TabsActivity.cacheCleanMode);
        // No start of the clean service may be queued either.
        assertEquals(null, startedCleanService());
    }

    /**
     * Builds a clickable, enabled node with the given text and full-width bounds from top to
     * bottom, and attaches its children through the node's shadow.
     */
    AccessibilityNodeInfo node(String text, int top, int bottom, AccessibilityNodeInfo... children) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setBoundsInScreen(new Rect(0, top, 1080, bottom));
        node.setClickable(true);
        node.setEnabled(true);
        for (AccessibilityNodeInfo child : children) ((ShadowAccessibilityNodeInfo) Shadow.extract(node)).addChild(child);
        return node;
    }

    /**
     * Makes root the active window and delivers a window-state-changed event with the given class
     * name, then idles 100 ms so work posted by the service runs.
     */
    void showWindow(CleanMasterAccessbilityService service, String windowClass, AccessibilityNodeInfo root) {
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName(windowClass);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(root);
        service.onAccessibilityEvent(event);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * True when the node's shadow recorded an ACTION_CLICK performed on it.
     */
    boolean clicked(AccessibilityNodeInfo node) {
        return ((ShadowAccessibilityNodeInfo) Shadow.extract(node)).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK);
    }

    /** Opens the app's details, clicks Storage, then Clear cache, which leaves the app keepBytes. */
    void clearOne(CleanMasterAccessbilityService service, String pkg, long keepBytes) {
        // Each app's turn in the run begins with the details screen opened for that package.
        Intent details = lastStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + pkg, details.getDataString());
        // The Storage row is a container whose children hold the title and the used-size text. The
        // run must click the container and leave the Force stop node above it alone.
        AccessibilityNodeInfo storage = node(null, 800, 1000, node("Storage & cache", 800, 880),
                node("30 MB used in internal storage", 880, 1000));
        AccessibilityNodeInfo forceStop = node("Force stop", 200, 300);
        showWindow(service, "com.android.settings.applications.InstalledAppDetailsTop", node(null, 0, 2000, forceStop, storage));
        assertTrue(clicked(storage));
        assertFalse(clicked(forceStop));

        AccessibilityNodeInfo clearStorage = node("Clear storage", 300, 400);
        AccessibilityNodeInfo clearCache = node("Clear cache", 400, 500);
        // On the storage sub-screen, only Clear cache may be clicked, not Clear storage.
        showWindow(service, "com.android.settings.SubSettings", node(null, 0, 2000, clearStorage, clearCache));
        assertTrue(clicked(clearCache));
        assertFalse(clicked(clearStorage));
        // The cache left after clearing is registered before the idle, so the rescan after the run
        // sees it.
        setCache(pkg, keepBytes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void cleanRunClearsEachSelectedCacheAndRescans() throws Exception {
        grantUsageAccess();
        enableAccessibility();
        install("com.example.mid", "Mid", true, 12_400_000);
        install("com.example.big", "Big", true, 30_900_000);
        openCleanerTab();

        // With usage access and accessibility on, the click sets cacheCleanMode and queues the
        // service with action 1 in its start intent.
        CleanerFragment.cleanButton.performClick();
        assertTrue(TabsActivity.cacheCleanMode);
        Intent start = startedCleanService();
        assertEquals("1", start.getAction());
        // The service is built from that same intent and given a start command, as the system
        // would do.
        CleanMasterAccessbilityService service = Robolectric.buildService(CleanMasterAccessbilityService.class, start)
                .create().startCommand(0, 1).get();
        settle();
        assertTrue(CleanUiOverlay.isShowing);
        assertEquals(app.getString(R.string.cache_cleaner_is_runing), CleanUiOverlay.txtRunningStatus.getText().toString());
        assertEquals("Big", CleanUiOverlay.txtAppName.getText().toString());
        // Big, the larger cache, is cleared first. The percent counts the app in progress: 1 of 2
        // shows 50%, then 2 of 2 shows 100%.
        assertEquals("50%", CleanUiOverlay.txtPercent.getText().toString());

        clearOne(service, "com.example.big", 0);
        assertEquals("Mid", CleanUiOverlay.txtAppName.getText().toString());
        assertEquals("100%", CleanUiOverlay.txtPercent.getText().toString());
        // Mid keeps 9,100,000 bytes, 8.7 MiB, which the rescan shows as 9 MB; Big is left with
        // none and drops out of the list.
        clearOne(service, "com.example.mid", 9_100_000);

        // After the last app, the service stops running, hides the overlay and clears
        // cacheCleanMode.
        assertFalse(CleanMasterAccessbilityService.running);
        assertFalse(CleanUiOverlay.isShowing);
        assertFalse(TabsActivity.cacheCleanMode);
        waitFor(() -> recycler().getAdapter().getItemCount() == 1 && "Mid".equals(text(row(0), R.id.Apk_Name)));
        assertEquals("9 MB", text(row(0), R.id.size_cache));
        assertEquals("Clean cache (9 MB)", CleanerFragment.cleanButton.getText().toString());
    }
}
