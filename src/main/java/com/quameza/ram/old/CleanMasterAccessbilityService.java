/*
 * Drives the device's Settings screens through the accessibility API to work through a queue of
 * apps one package at a time, either pressing the force-stop button and its confirmation or
 * clearing each app's cache. A start intent with action "1" loads the Settings app's own button
 * labels and posts message 1 to the main-looper handler, which runs startClean. startClean fills
 * the static pendingPackages queue and posts message 0; each message 0 or 2 calls advanceNext,
 * which pops a package, opens its app-details page and arms a timeout. Accessibility events click
 * matching buttons and schedule message 2 to move on, and an empty queue ends in finishCleaning.
 * The static running flag gates all of this, and TabsActivity.cacheCleanMode picks the
 * cache-clearing or force-stop path.
 */
package com.quameza.ram.old;

import android.accessibilityservice.AccessibilityService;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.provider.Telephony;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;
import android.widget.Toast;


import com.quameza.ram.R;
import com.quameza.ram.Update_done.AutoBooster.ACT_Alwayes_Permistion_Checker_AutoBooster;
import com.quameza.ram.Update_done.AutoBooster.NotificationListenerService;
import com.quameza.ram.Update_done.AutoBooster.AutoBoosterManager;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;
import com.quameza.ram.Update_done.MainActivitys.BoosterFragment;
import com.quameza.ram.Update_done.MainActivitys.CleanerFragment;
import com.quameza.ram.Update_done.OnEndAds_Activity;
import com.quameza.ram.Update_done.Trigger;
import com.quameza.ram.Update_done.forgrond.PreStartACC_Forgrund;
import com.quameza.ram.Update_done.forgrond.foregroundService_s;
import com.quameza.ram.Update_done.cache.CacheItem;
import com.quameza.ram.Update_done.whitelist.tabs.user.AppItem;
import com.quameza.ram.StringUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CleanMasterAccessbilityService extends AccessibilityService {
    /**
     * Filled by advanceNext during a first run that falls back to method 2: two t/f letters for
     * detailsSeen and dialogSeen, the Settings stop and OK labels, then brand, SDK level and model
     * run together.
     */
    public static String resultTag = "";
    /**
     * Set to this service each time startClean begins a run.
     */
    public static Context activeInstance;
    /**
     * Set in onCreate, so it refers to the most recently created instance of the service.
     */
    public static Context serviceInstance;
    /**
     * Static Trigger created in onCreate whose callback runs finishCycle, letting other classes
     * push this service to the next package.
     */
    public static Trigger cleanupRunner;
    /**
     * Static Trigger created in onCreate whose callback runs pressBack.
     */
    public static Trigger pendingRunner;
    /**
     * System-stream volume saved by setMuted(true) and restored by setMuted(false); 2 is what gets
     * restored if no mute happened first.
     */
    static int savedVolume = 2;
    /**
     * Read from the "First_Time" preferences at the start of every run; while it is true,
     * dispatchWindowEvent records what the Settings screens show, and advanceNext or
     * finishCleaning use that to choose the click method.
     */
    public static Boolean firstTime = false;
    /**
     * True from startClean until finishCleaning; onAccessibilityEvent and handler messages 0 and 2
     * do nothing while it is false.
     */
    public static boolean running = false;
    /**
     * Static queue consumed from index 0 by advanceNext and cleared at the end of each run.
     * Synchronized, as the size callbacks below API 26 add to it from binder threads.
     */
    public static List<String> pendingPackages = Collections.synchronizedList(new ArrayList<>());
    /**
     * Constant true that appears only inside conditions, so those conditions reduce to their other
     * parts.
     */
    final Boolean alwaysTrue = true;
    String logTag = "CleanMasterAccessbilityService";
    /**
     * Cleared when the cache page opens and set again by advanceNext in cache mode; every
     * clickInPhaseN checks it when its delayed click fires.
     */
    Boolean enabled = true;
    /**
     * Cache mode only: startClean sets 0 and advanceNext cycles it 0→1→2→3→4→1, so packages take
     * turns 1 to 4. A delayed clickInPhaseN runs only while phase still equals N, so clicks posted
     * for the previous package are dropped once the phase moves on.
     */
    int phase = 1;
    /**
     * Number of delayed clicks posted for the current package; each one fires clickCounter *
     * delayMs + 10 ms after posting. Reset by advanceNext in cache mode only.
     */
    int clickCounter = 0;
    /**
     * Queue size right after loading in force-stop mode, so initialCount minus the current queue
     * size is the number of packages already taken.
     */
    int initialCount = 0;
    /**
     * 1 selects the step machine in handleDetailsClicks; any other value selects the tree search
     * in handleWindowScan. Read from preferences in startClean and may switch to 2 mid-run in
     * advanceNext.
     */
    int method = 1;
    PackageManager packageManager;
    CacheItem currentItem;
    SharedPreferences keysPrefs;
    SharedPreferences systemAppsPrefs;
    SharedPreferences whiteListPrefs;
    SharedPreferences firstTimePrefs;
    SharedPreferences methodPrefs;
    /**
     * Stagger between delayed clicks: 20 ms on API 26 and above, 25 ms below; set only when a
     * cache run starts.
     */
    int delayMs;
    /**
     * How many times handleWindowScan clicked an OK-like button for the current package;
     * advanceNext resets it to 0 only when method is 2.
     */
    private int retryCount = 0;
    private ScanState state = ScanState.INIT;
    /**
     * Bound to the main looper, so every message and every advanceNext it triggers runs on the
     * main thread whatever thread sent it.
     */
    private ServiceHandler handler = new ServiceHandler(Looper.getMainLooper());
    CountDownTimer timer = null;
    /**
     * Progress overlay built in onCreate; startClean shows it and finishCleaning hides it and
     * stops its ads.
     */
    private CleanUiOverlay progressUi;
    /**
     * stopClicked, okClicked and forceStopClicked record what handleDetailsClicks found for the
     * current package and are reset by each advanceNext.
     */
    Boolean stopClicked = false;
    Boolean okClicked = false;
    Boolean forceStopClicked = false;
    /**
     * detailsSeen and dialogSeen are set during a first run and are never reset per package, so
     * one sighting lasts for the rest of the service's life.
     */
    Boolean detailsSeen = false;
    Boolean dialogSeen = false;

    /**
     * Selection read from the "SystemApps" preferences in loadPendingApps; system apps default to
     * off and user apps to on.
     */
    Boolean systemAppsEnabled = false;
    Boolean userAppsEnabled = false;
    /**
     * Filled by collectInstalledApps, which clears both lists first.
     */
    List<String> userPackages = new ArrayList<>();
    List<String> systemPackages = new ArrayList<>();
    /**
     * English defaults for the labels searched on Settings screens; loadResourceStrings replaces
     * each with the Settings app's own string when it finds one.
     */
    String stopLabel = "Stop";
    String okLabel = "ok";
    String storageLabel = "Internal storage";
    String cacheLabel = "cache";
    /**
     * Step index of handleDetailsClicks, running 0 to 4 for each package; advanceNext sets it back
     * to 0.
     */
    int actionStep = 0;

    public CleanMasterAccessbilityService() {
    }

    /**
     * Target of a delayed click posted by clickNodeAtPhase2. It checks enabled, phase and
     * TabsActivity.cleanFinished when it fires, not when it was posted, so it does nothing if the
     * run finished or moved to another package meanwhile.
     */
    private void clickInPhase2(AccessibilityNodeInfo node) {
        if (!enabled) {
            return;
        }

        if (phase == 2) {
            if (!TabsActivity.cleanFinished) {
                node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        }
    }

    /**
     * Same checks at firing time as the other delayed clicks, for phase 3 leaf nodes.
     */
    private void clickInPhase3(AccessibilityNodeInfo node) {
        if (!enabled) {
            return;
        }

        if (phase == 3) {
            if (!TabsActivity.cleanFinished) {
                node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        }
    }

    /**
     * Phase 3 counterpart used for nodes that have children; its checks match clickInPhase3.
     */
    private void clickInPhase3Alt(AccessibilityNodeInfo node) {
        if (!enabled) {
            return;
        }

        if (phase == 3) {
            if (!TabsActivity.cleanFinished) {
                node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        }
    }

    /**
     * Same firing-time checks for phase 4 leaf nodes.
     */
    private void clickInPhase4(AccessibilityNodeInfo node) {
        if (!enabled) {
            return;
        }
        if (phase == 4) {
            if (!TabsActivity.cleanFinished) {
                node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        }
    }

    /**
     * Phase 4 counterpart used for nodes that have children.
     */
    private void clickInPhase4Alt(AccessibilityNodeInfo node) {
        if (!enabled) {
            return;
        }
        if (phase == 4) {
            if (!TabsActivity.cleanFinished) {
                node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        }
    }

    /**
     * Callback of AutoBoosterManager.lockListener; locks the screen unconditionally.
     */
    private void lockScreen() {
        performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
    }

    /**
     * Locks only while AutoBoosterManager.lockAutoEnabled is set at the moment it runs.
     */
    private void lockScreenIfEnabled() {
        if (!AutoBoosterManager.lockAutoEnabled) {
            return;
        }
        performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
    }

    /**
     * Callback of AutoBoosterManager.screenListener; waits 800 ms on a Handler of the calling
     * thread's looper before trying lockScreenIfEnabled.
     */
    private void postLockScreen() {
        new Handler().postDelayed(() -> lockScreenIfEnabled(), 800);
    }

    /**
     * Callback of pendingRunner; whether the system accepted the back action is stored in
     * AutoBoosterManager.lockPending.
     */
    private void pressBack() {
        System.out.println("MyDebug-" + logTag + "bvTestAct run ");
        AutoBoosterManager.lockPending = performGlobalAction(GLOBAL_ACTION_BACK);
        System.out.println("MyDebug-" + logTag + "press back :" + AutoBoosterManager.lockPending);
    }

    /**
     * Callback of cleanupRunner; moves straight on to the next queued package, or ends the run if
     * the queue is empty.
     */
    private void finishCycle() {
        advanceNext();
    }

    /**
     * Shown 500 ms after onServiceConnected sends the user home following an "ACC_Error"
     * permission check.
     */
    private void showDoneToast() {
        Toast.makeText(this, getString(R.string.Settings_completed_successfully), Toast.LENGTH_LONG).show();
    }

    /**
     * Ends a run. If no run is active it only cancels the timeout. Otherwise it marks the clean
     * finished, unmutes, records first-run results and counters, stops the handler loop, empties
     * the queue, and then (unless CleanUiOverlay.adsStopped) picks the next screen: auto-lock, the
     * end-of-run activity, or back to TabsActivity.
     */
    private void finishCleaning() {
            if (!running) {
                try {
                    cancelTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            // Set before anything else so delayed clickInPhaseN runnables still queued see
            // cleanFinished and skip their clicks.
            TabsActivity.cleanFinished = true;
            setMuted(false);
            // Only force-stop runs update TabsActivity's running state; cache runs leave it
            // unchanged.
            if (TabsActivity.cacheCleanMode == false) {
                TabsActivity.updateRunningState(CleanMasterAccessbilityService.this, false);
            }

            try {
                cancelTimer();
            } catch (Exception e) {
                e.printStackTrace();
            }

            System.out.println("Intelgence OnBeforeTest : first time :" + firstTime + " tafregh : " + (initialCount - pendingPackages.size()) + " resultfregh : " + ((initialCount - pendingPackages.size()) > 5));

            // A first force-stop run that saw both the details page and the confirmation dialog
            // stores method 1. Runs that missed either are settled in advanceNext instead.
            if (firstTime && !TabsActivity.cacheCleanMode && detailsSeen && dialogSeen) {
                firstTime = false;
                try{
                    CleanUiOverlay.cardFirstSetupOut.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                SharedPreferences.Editor editor = firstTimePrefs.edit();
                SharedPreferences.Editor editor2 = methodPrefs.edit();
                editor.putBoolean("First_Time", false);
                editor.apply();
                System.out.println("Intelgence OnTest :boolean1 && boolean2 :" + detailsSeen + " " + dialogSeen);
                System.out.println("myToast Mode " + 1 + " selected");
                editor2.putInt("Metode_MultiBooster", 1);
                editor2.apply();
            }

            // Records today's day number for later comparison by other code.
            recordUsageDay();

            // Three counters each grow by one per finished run: rateKey, TotalCounter and
            // conter_first_limit, in three separate preference files.
            SharedPreferences sharedPreferences = getSharedPreferences("sharePreferenceRate", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = sharedPreferences.edit();
            int ratenumber = sharedPreferences.getInt("rateKey", 0);
            System.out.println("rate " + ratenumber);
            editor1.putInt("rateKey", (ratenumber + 1));
            editor1.apply();

            sharedPreferences = getSharedPreferences("sharePreferenceCounter", Context.MODE_PRIVATE);
            editor1 = sharedPreferences.edit();
            ratenumber = sharedPreferences.getInt("TotalCounter", 0);
            editor1.putInt("TotalCounter", ratenumber + 1);
            editor1.apply();


            sharedPreferences = getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
            editor1 = sharedPreferences.edit();
            ratenumber = sharedPreferences.getInt("conter_first_limit", 0);
            editor1.putInt("conter_first_limit", ratenumber + 1);
            editor1.apply();


            // Clearing running and removing queued messages 0 and 2 keeps a pending advance from
            // reopening Settings after the run ended.
            running = false;
            handler.removeMessages(2);
            handler.removeMessages(0);
            progressUi.setShowing(false);
            progressUi.stopAds();

            clearPending();

            // When the overlay's adsStopped flag is set, no screen is opened or finished here.
            if (!CleanUiOverlay.adsStopped) {
                // Auto-lock path: persists ADS_AutoLock, starts BackgroundStartHelper, locks the
                // screen unless an overlay was shown, and closes whichever activity launched the
                // run.
                if (TabsActivity.autoLockPending) {
                    SharedPreferences.Editor editor = getSharedPreferences("ADS_AutoLock", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("ADS_AutoLock", true);
                    editor.apply();
                    BackgroundStartHelper.start(this);
                    TabsActivity.autoLockPending = false;
                    if (!AutoBoosterManager.overlayShown) {
                        performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
                    }

                    AutoBoosterManager.overlayShown = false;
                    // A multi-mode boost also restores the screen settings changed for it (the
                    // timeout only below API 28) and stamps lastRunTime before leaving multi mode.
                    if (AutoBoosterManager.multiMode) {
                        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                            AutoBoosterManager.setScreenTimeout(true, false, CleanMasterAccessbilityService.this);
                        }
                        AutoBoosterManager.keepScreenOnForBoost(false, true, CleanMasterAccessbilityService.this);
                        AutoBoosterManager.lastRunTime = System.currentTimeMillis();
                        AutoBoosterManager.multiMode = false;
                    }
                    // startRequested tells which activity owns the run: TabsActivity for a UI
                    // start, PreStartACC_Forgrund for a foreground-service start.
                    if (foregroundService_s.startRequested == false) {
                        try {
                            TabsActivity.activity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            PreStartACC_Forgrund.activeInstance.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (foregroundService_s.startRequested) {
                    try {
                        TabsActivity.activity.finish();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    Intent intent = new Intent(CleanMasterAccessbilityService.this, OnEndAds_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent, android.app.ActivityOptions.makeCustomAnimation(CleanMasterAccessbilityService.this, 0, 0).toBundle());
                } else {
                    TabsActivity.backFromClean = true;
                    Intent intent = new Intent(this, TabsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    TabsActivity.onCleanFinished(this);
                }
            }
    }

    /**
     * Empties the shared static queue, so any later advanceNext sees no packages left.
     */
    private void clearPending() {
        pendingPackages.clear();
    }

    /**
     * Moves on by one package and always returns false. It may first settle the first-run click
     * method, then resets per-package state, cancels the old timeout and pops the queue head. It
     * opens that app's details page under a new timeout. A null, unknown or failing package is
     * skipped by posting message 2, and an empty queue ends the run.
     */
    private boolean advanceNext() {

        // Settles the first-run method once more than four packages were taken. For example,
        // initialCount 20 and a queue of 15 gives 5 > 4. First_Time is stored as false either way.
        if (firstTime == true && TabsActivity.cacheCleanMode == false && (initialCount - pendingPackages.size()) > 4) {
            try {
                CleanUiOverlay.cardFirstSetupOut.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            firstTime = false;
            SharedPreferences.Editor editor = firstTimePrefs.edit();
            SharedPreferences.Editor editor2 = methodPrefs.edit();
            editor.putBoolean("First_Time", false);
            editor.apply();
            System.out.println("Intelgence OnTest :boolean1 && boolean2 :" + detailsSeen + " " + dialogSeen);
            // Both screens seen: method 1 is stored for future runs and the current run keeps its
            // method.
            if ((detailsSeen == true && dialogSeen == true)) {
                System.out.println("myToast Mode " + 1 + " selected");
                editor2.putInt("Metode_MultiBooster", 1);
                editor2.apply();
            } else {
                // Otherwise the current run switches to method 2 at once, and 2 is stored.
                // Settings labels are looked up again to build resultTag.
                method = 2;
                String stopStr = "NonForceStop";
                String dialogBtnStr = "NonOk";

                // settingsRes stays null if the Settings package is not found; the next block then
                // throws and is caught, leaving "NonForceStop" and "NonOk".
                Resources settingsRes = null;
                try {
                    settingsRes = getApplicationContext().getPackageManager().getResourcesForApplication("com.android.settings");
                }catch(PackageManager.NameNotFoundException e){

                }


                try {
                    int stopLabelId = settingsRes.getIdentifier("force_stop", "string", "com.android.settings");
                    int okLabelId = settingsRes.getIdentifier("okay", "string", "com.android.settings");
                    if (stopLabelId > 0)
                        stopStr = settingsRes.getString(stopLabelId);

                    if (okLabelId > 0)
                        dialogBtnStr = settingsRes.getString(okLabelId);
                }catch (Exception e){

                }

                // Builds resultTag. For detailsSeen true and dialogSeen false it starts "tf", then
                // a space, the stop label, a space, the OK label, and brand, SDK level and model
                // with no separators.
                final String[] seenFlags = {""};
                final String[] deviceInfo = {""};
                try {
                    if (detailsSeen) {
                        seenFlags[0] = "t";
                    } else {
                        seenFlags[0] = "f";
                    }

                    if (dialogSeen) {
                        seenFlags[0] += "t";
                    } else {
                        seenFlags[0] += "f";
                    }

                    seenFlags[0] += (" " + stopStr + " " + dialogBtnStr);
                    deviceInfo[0] = android.os.Build.BRAND + android.os.Build.VERSION.SDK_INT + android.os.Build.MODEL;

                    resultTag = seenFlags[0] + deviceInfo[0];
                    TabsActivity.detectReportPending = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                editor2.putInt("Metode_MultiBooster", 2);
                editor2.apply();
            }
        }

        // Restarts handleDetailsClicks at step 0 for the page about to open.
        actionStep = 0;

        // Cache mode moves phase to the next value so stale delayed clicks are dropped, and
        // re-enables clicking, which handleAppDetailsEvent turned off on the cache page.
        if (TabsActivity.cacheCleanMode) {
            clickCounter = 0;
            if (phase == 4) {
                phase = 1;
            } else {
                phase = phase + 1;
            }

            enabled = true;
        }

        stopClicked = false;
        okClicked = false;
        forceStopClicked = false;
        // The old timer must be cancelled before startTimeout replaces it, or its onFinish could
        // advance a second time.
        cancelTimer();

        if (pendingPackages.size() > 0) {
            // Takes the head of the queue; removal keeps every package from being opened twice in
            // one run.
            String pkg = pendingPackages.remove(0);
            if (pkg != null) {
                try {
                    if (method == 2) {
                        retryCount = 0;
                        state = ScanState.INIT;
                    }

                    PackageManager pm = getApplicationContext().getPackageManager();
                    ApplicationInfo ai = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                    // The label only feeds the overlay; an unknown package throws here and is
                    // skipped through the catch below.
                    String label = (String) pm.getApplicationLabel(ai);
                    progressUi.updateProgress(label);

                    // Armed before the page opens, so a page that never produces a usable event
                    // still leads to the next package after the timeout.
                    startTimeout();

                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // NEW_TASK is required to start an activity from a service; CLEAR_TOP,
                    // NO_HISTORY and NO_ANIMATION keep one details page per package and open it
                    // without a transition.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setData(Uri.fromParts("package", pkg, null));
                    android.app.ActivityOptions options = android.app.ActivityOptions.makeCustomAnimation(CleanMasterAccessbilityService.this, 0, 0);

                    // Once adsStopped is set, the queue is emptied and message 2 is posted; the
                    // resulting advanceNext finds nothing left and calls finishCleaning.
                    if (CleanUiOverlay.adsStopped == false) {
                        startActivity(intent, options.toBundle());
                    } else {
                        pendingPackages.clear();
                        handler.removeMessages(2);
                        handler.sendEmptyMessage(2);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    handler.removeMessages(2);
                    handler.sendEmptyMessage(2);
                }
            } else {
                handler.removeMessages(2);
                handler.sendEmptyMessage(2);
            }
        } else {
            finishCleaning();
            handler.sendEmptyMessage(3);
        }

        return false;
    }

    /**
     * Depth-first search that clicks the first clickable, enabled node whose text matches okLabel
     * or stopLabel through StringUtils.containsIgnoreCase, and returns true at once. Disabled
     * matches are not clicked and the search goes on into their children and siblings; null roots
     * and nodes without text return false or only recurse.
     */
    private boolean findStopButton(AccessibilityNodeInfo root) {
        if (root != null) {
            int childCount = root.getChildCount();
            CharSequence text = root.getText();
            if (text != null) {
                String textStr = root.getText().toString();

                if (StringUtils.containsIgnoreCase(textStr, okLabel) || StringUtils.containsIgnoreCase(textStr, stopLabel)) {
                    if (root.isClickable()) {
                        if (root.isEnabled()) {
                            root.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                            return true;
                        } else {
                            state.ordinal();
                            ScanState.FOUND.ordinal();
                        }
                    }
                }
            }

            for (int i = 0; i < childCount; i++) {
                AccessibilityNodeInfo child = root.getChild(i);
                if (findStopButton(child)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same depth-first search as findStopButton but matched against fixed strings, including "ok"
     * through StringUtils.containsIgnoreCase, instead of the Settings labels; it also stops at the
     * first clickable, enabled match.
     */
    private boolean findOkButton(AccessibilityNodeInfo root) {
        if (root != null) {
            int childCount = root.getChildCount();
            CharSequence text = root.getText();
            if (text != null) {
                String textStr = root.getText().toString();
                if (StringUtils.containsText(textStr, "hihi") || StringUtils.containsIgnoreCase(textStr, "ok")) {
                    if (root.isClickable() && root.isEnabled()) {
                        root.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        return true;
                    }
                }
            }

            for (int i = 0; i < childCount; i++) {
                AccessibilityNodeInfo child = root.getChild(i);
                if (findOkButton(child)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Fills the queue for a new run. Cache mode with a foreground start scans installed apps for
     * large caches, and cache mode from the UI takes the selected CleanerFragment items.
     * Force-stop mode takes user and/or system packages from PackageManager or from TabsActivity's
     * lists, depending on the start.
     */
    private void loadPendingApps() {
        clearPending();
        systemAppsPrefs = getSharedPreferences("SystemApps", MODE_PRIVATE);
        if (TabsActivity.cacheCleanMode) {
            // Queries started here may add packages later from callbacks below API 26, which is
            // why startClean waits 2500 ms in cache mode before reading the queue size.
            if (foregroundService_s.startRequested) {
                whiteListPrefs = getSharedPreferences("white_list_cache", Context.MODE_PRIVATE);
                scanInstalledApps();
            } else {
                for (int i = 0; i <= CleanerFragment.cacheItems.size() - 1; i++) {
                    currentItem = CleanerFragment.cacheItems.get(i);
                    if (currentItem.getSelected()) {
                        pendingPackages.add(currentItem.getKey());
                    }
                }
            }
        } else {
            // With both SystemApps and UserApps off the queue stays empty. With both on, system
            // packages come first.
            if (foregroundService_s.startRequested) {
                collectInstalledApps();
                try {
                    systemAppsEnabled = systemAppsPrefs.getBoolean("SystemApps", false);
                    userAppsEnabled = systemAppsPrefs.getBoolean("UserApps", true);

                    if (userAppsEnabled && !systemAppsEnabled) {
                        pendingPackages.addAll(userPackages);
                    } else if (!userAppsEnabled && systemAppsEnabled) {
                        pendingPackages.addAll(systemPackages);
                    } else if (userAppsEnabled && systemAppsEnabled) {
                        pendingPackages.addAll(systemPackages);
                        pendingPackages.addAll(userPackages);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    systemAppsEnabled = systemAppsPrefs.getBoolean("SystemApps", false);
                    userAppsEnabled = systemAppsPrefs.getBoolean("UserApps", true);

                    if (userAppsEnabled && !systemAppsEnabled) {
                        for (AppItem app : TabsActivity.userApps) pendingPackages.add(app.getPackageName());
                    } else if (!userAppsEnabled && systemAppsEnabled) {
                        for (AppItem app : TabsActivity.systemApps) pendingPackages.add(app.getPackageName());
                    } else if (userAppsEnabled && systemAppsEnabled) {
                        for (AppItem app : TabsActivity.systemApps) pendingPackages.add(app.getPackageName());
                        for (AppItem app : TabsActivity.userApps) pendingPackages.add(app.getPackageName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Removes every queued package equal to any value stored in myPrefsKeys, then records
            // the starting size used by the first-run check. Cache runs skip both steps.
            pendingPackages.removeAll(loadKeysList());
            initialCount = pendingPackages.size();
        }

        pendingPackages.size();
    }

    /**
     * Phase 1 delayed click for leaf nodes; the firing-time checks match the other phases.
     */
    private void clickInPhase1(AccessibilityNodeInfo node) {
        if (!enabled) {
            return;
        }

        if (phase == 1) {
            if (!TabsActivity.cleanFinished) {
                node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
            System.out.println("turbo10 cliked");
        }
    }

    /**
     * Phase 1 delayed click for nodes that have children.
     */
    private void clickInPhase1Alt(AccessibilityNodeInfo node) {
        if (!enabled) {
            return;
        }

        if (phase == 1) {
            if (!TabsActivity.cleanFinished) {
                node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
            System.out.println("turbo10 clikeds");
        }
    }

    /**
     * Phase 2 delayed click; clickNodeAtPhase2 uses this one for leaf nodes and clickInPhase2 for
     * parents, and the two bodies are identical.
     */
    private void clickInPhase2Alt(AccessibilityNodeInfo node) {
        if (!enabled) {
            return;
        }

        if (phase == 2) {
            if (!TabsActivity.cleanFinished) {
                node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        }
    }

    /**
     * Rebuilds userPackages and systemPackages from installed apps that have a launch intent and
     * are not in the stopped state. System packages whose name contains any listed substring are
     * left out; user packages get that filter only in multi mode. Fixed package names, this app,
     * the default SMS app and, in multi mode, NotificationListenerService.persistentPackages are
     * then removed.
     */
    public void collectInstalledApps() {
        List<String> whitesListforkeepApps = new ArrayList<>();
        whitesListforkeepApps.clear();
        whitesListforkeepApps.add("input");
        whitesListforkeepApps.add("time");
        whitesListforkeepApps.add("clock");
        whitesListforkeepApps.add("provider");
        whitesListforkeepApps.add("system");
        whitesListforkeepApps.add("launcher");
        whitesListforkeepApps.add("package");

        userPackages.clear();
        systemPackages.clear();
        PackageManager manager = getPackageManager();

        List<ApplicationInfo> apps = manager.getInstalledApplications(0);

        for (ApplicationInfo app : apps) {
            // skip! app is not possible to launch
            if (manager.getLaunchIntentForPackage(app.packageName) == null) {
                continue;
            }

            // FLAG_SYSTEM is bit 0, so the masked value equals 1 exactly for system apps.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                // Apps already in the stopped state are never queued.
                if ((app.flags & ApplicationInfo.FLAG_STOPPED) <= 0) {
                    systemPackages.add(app.packageName);
                    for (String item : whitesListforkeepApps) {
                        if (app.packageName.contains(item)) {
                            systemPackages.remove(app.packageName);
                            break;
                        }
                    }
                }
            } else if ((app.flags & ApplicationInfo.FLAG_STOPPED) <= 0) {
                userPackages.add(app.packageName);
                if (AutoBoosterManager.multiMode) {
                    for (String item : whitesListforkeepApps) {
                        if (app.packageName.contains(item)) {
                            System.out.println("MyDebug-" + "whitelisted auto booster" + app.packageName);
                            userPackages.remove(app.packageName);
                            break;
                        }
                    }
                }
            }
        }

        userPackages.remove(getPackageName());
        systemPackages.remove(Telephony.Sms.getDefaultSmsPackage(this));
        systemPackages.remove("com.android.chrome");
        systemPackages.remove("com.android.settings");

        systemPackages.remove("com.samsung.android.calendar");
        systemPackages.remove("com.samsung.android.app.reminder");
        systemPackages.remove("com.samsung.android.email.provider");
        systemPackages.remove("com.samsung.android.messaging");
        systemPackages.remove("com.google.android.gm");
        systemPackages.remove("com.google.android.calendar");
        systemPackages.remove("com.google.android.apps.messaging");
        systemPackages.remove("com.google.android.deskclock");
        systemPackages.remove("com.samsung.android.gearoplugin");
        systemPackages.remove("com.samsung.accessory");
        systemPackages.remove("com.samsung.accessibility");
        systemPackages.remove("com.google.android.googlequicksearchbox");
        systemPackages.remove("com.samsung.android.bixby.agent");

        userPackages.remove("com.instagram.android");
        userPackages.remove("com.whatsapp");
        userPackages.remove("org.telegram.messenger");
        if (NotificationListenerService.persistentPackages != null && AutoBoosterManager.multiMode) {
            systemPackages.removeAll(NotificationListenerService.persistentPackages);
            userPackages.removeAll(NotificationListenerService.persistentPackages);
        }
    }

    /**
     * Method 2 handler for content and state changes. A stop/OK match schedules message 2 in 700
     * ms; otherwise an OK match counts a retry and schedules message 2 in 500 ms. The fourth OK
     * match advances at once. After that every event schedules 700 ms. Each send first removes a
     * queued message 2, so repeated events keep pushing the advance back.
     */
    void handleWindowScan(AccessibilityNodeInfo rootNode, int eventType, AccessibilityEvent event) {
        boolean posted = false;
        if (eventType == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED || eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            if (retryCount <= 3) {
                posted = findStopButton(rootNode);
                if (posted) {
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, 700);
                } else {
                    posted = findOkButton(rootNode);
                    if (posted) {
                        retryCount++;
                        if (retryCount > 3) {
                            advanceNext();
                        } else {
                            handler.removeMessages(2);
                            handler.sendEmptyMessageDelayed(2, 500);
                        }
                    }
                }
            } else {
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 700);
            }
        }
    }

    /**
     * Returns the stored values of myPrefsKeys as strings, not their keys, in a new list each
     * call; an empty file gives an empty list.
     */
    public List<String> loadKeysList() {
        keysPrefs = getSharedPreferences("myPrefsKeys", MODE_PRIVATE);
        List<String> values = new ArrayList<>();
        Map<String, ?> allEntries = keysPrefs.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            values.add(entry.getValue().toString());
        }

        return values;
    }

    /**
     * Cache-mode handler for window state changes. On an app details page it taps the centre of
     * every node showing storageLabel through clickAt. On a sub-settings page it turns off the
     * phase clicks, clicks every node matching cacheLabel and schedules the next package 200 ms
     * later.
     */
    void handleAppDetailsEvent(AccessibilityNodeInfo nodeInfo, int eventType, AccessibilityEvent event) {
        if (eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            AccessibilityNodeInfo rootNode = getRootInActiveWindow();
            System.out.println("turbo6 accReceved  act : " + actionStep);
            if (rootNode == null) {
                return;
            }

            System.out.println("turbo6 : " + event.getClassName());
            if (event.getClassName().equals("com.android.settings.applications.InstalledAppDetailsTop")) {
                System.out.println("iam run");
                if (!nodeInfo.findAccessibilityNodeInfosByText("STORAGE").isEmpty()) {

                }

                List<AccessibilityNodeInfo> list = nodeInfo.findAccessibilityNodeInfosByText(storageLabel);

                for (AccessibilityNodeInfo n : list) {
                    Rect rect = new Rect();
                    n.getBoundsInScreen(rect);
                    System.out.println("turbo6 Storage location: " + rect);
                    System.out.println("turbo6 Storage location2: " + rect.exactCenterY());
                    clickAt((int) rect.exactCenterX(), (int) rect.exactCenterY());
                }

            } else if (event.getClassName().equals("com.android.settings.SubSettings")) {
                // Turning off enabled stops delayed clicks still queued from the details page from
                // firing on the cache page; advanceNext turns it back on.
                enabled = false;

                List<AccessibilityNodeInfo> listClear = nodeInfo.findAccessibilityNodeInfosByText(cacheLabel);

                for (AccessibilityNodeInfo n : listClear) {
                    n.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                }

                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 200);
            }
        }
    }

    /**
     * Stores a day number as yy*365 + (month-1)*30 + day, counting every month as 30 days. For
     * example, two-digit year 24, month 3, day 15 gives 8760 + 60 + 15 = 8835. "yy" is the
     * two-digit calendar year in SimpleDateFormat. The 2021 default is used only if that parse
     * fails.
     */
    void recordUsageDay() {
        try {
            int day = Integer.parseInt(new SimpleDateFormat("dd").format(new Date()));
            int months = Integer.parseInt(new SimpleDateFormat("MM").format(new Date()));
            int year = 2021;
            try {
                year = Integer.parseInt(new SimpleDateFormat("yy").format(new Date()));

            } catch (Exception e) {
                e.printStackTrace();
            }

            System.out.println("turbo10 last usage Day: " + day + " Month :" + months + "current_day_of_Milad" + ((year * 365) + ((months - 1) * 30) + (day)));
            SharedPreferences prefs = getSharedPreferences("current_day_of_Milad", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("current_day_of_Milad", ((year * 365) + ((months - 1) * 30) + (day)));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Muting saves the current system-stream volume and sets it to 0; unmuting writes the saved
     * value back. A second mute before an unmute would save 0. Any AudioManager failure is printed
     * and ignored.
     */
    void setMuted(Boolean muted) {
        try {

            AudioManager aud = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (muted) {
                savedVolume = aud.getStreamVolume(AudioManager.STREAM_SYSTEM);
                aud.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
            } else {
                aud.setStreamVolume(AudioManager.STREAM_SYSTEM, savedVolume, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a run: reads the first-run flag and method, sets mode-specific texts (fa, de and ru
     * have their own strings, anything else the default), marks running, shows the overlay and
     * mutes. A foreground start loads the queue after 300 ms and checks it after another 2500 ms
     * (cache) or 10 ms. A UI start loads and starts at once.
     */
    public void startClean() {
        TabsActivity.cleanFinished = false;
        firstTime = firstTimePrefs.getBoolean("First_Time", true);
        method = methodPrefs.getInt("Metode_MultiBooster", 1);
        System.out.println("Intelgence startClean: first time :" + firstTime + " intMetod : " + method);
        if (TabsActivity.cacheCleanMode) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                delayMs = 20;
            } else {
                delayMs = 25;
            }

            String lang = getSharedPreferences("language", MODE_PRIVATE).getString("language", "en");
            if (lang.equals("fa")) {
                CleanUiOverlay.txtRunningStatus.setText(R.string.cache_cleaner_is_runing_fa);
            } else if (lang.equals("de")) {
                CleanUiOverlay.txtRunningStatus.setText(R.string.cache_cleaner_is_runing_de);
            } else if (lang.equals("ru")) {
                CleanUiOverlay.txtRunningStatus.setText(R.string.cache_cleaner_is_runing_ru);
            } else {
                CleanUiOverlay.txtRunningStatus.setText(R.string.cache_cleaner_is_runing);
            }
            // 0 so the first advanceNext raises it to 1.
            phase = 0;
        } else {
            String lang = getSharedPreferences("language", MODE_PRIVATE).getString("language", "en");
            if (lang.equals("fa")) {
                CleanUiOverlay.hideProcessSwitch.setText(R.string.hide_process_fa);
                CleanUiOverlay.autoLockSwitch.setText(R.string.automatic_exit_and_lock_fa);
                CleanUiOverlay.txtAppName.setText(R.string.starting_fa);
                CleanUiOverlay.txtRunningStatus.setText(R.string.multibooster_is_running_fa);
            } else if (lang.equals("de")) {
                CleanUiOverlay.hideProcessSwitch.setText(R.string.hide_process_de);
                CleanUiOverlay.autoLockSwitch.setText(R.string.automatic_exit_and_lock_de);
                CleanUiOverlay.txtAppName.setText(R.string.starting_de);
                CleanUiOverlay.txtRunningStatus.setText(R.string.multibooster_is_running_de);
            } else if (lang.equals("ru")) {
                CleanUiOverlay.hideProcessSwitch.setText(R.string.hide_process_ru);
                CleanUiOverlay.autoLockSwitch.setText(R.string.automatic_exit_and_lock_ru);
                CleanUiOverlay.txtAppName.setText(R.string.starting_ru);
                CleanUiOverlay.txtRunningStatus.setText(R.string.multibooster_is_running_ru);
            } else {
                CleanUiOverlay.hideProcessSwitch.setText(R.string.hide_process);
                CleanUiOverlay.autoLockSwitch.setText(R.string.automatic_exit_and_lock);
                CleanUiOverlay.txtAppName.setText(R.string.starting);
                CleanUiOverlay.txtRunningStatus.setText(R.string.multibooster_is_running);
            }
        }

        running = true;
        activeInstance = this;
        progressUi.setShowing(true);

        if (foregroundService_s.startRequested) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPendingApps();
                    int delayEssential;
                    if (TabsActivity.cacheCleanMode) {
                        delayEssential = 2500;
                    } else {
                        delayEssential = 10;
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // An empty queue shows 100% right away; finishProgress runs 1500 ms
                            // later and calls finishCleaning 2000 ms after that, about 3.5 s in
                            // all.
                            if (pendingPackages.size() == 0) {

                                try {
                                    CleanUiOverlay.donutProgress.setProgress(100.0F);
                                    CleanUiOverlay.txtPercent.setText("100%");
                                    CleanUiOverlay.autoBoosterHint.setText(getString(R.string.autobooster_hint) + " 100%");
                                    CleanUiOverlay.txtAppName.setText(R.string.complated);
                                    new Handler().postDelayed(() -> finishProgress(), 1500);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }

                            progressUi.setTotalCount(pendingPackages.size());
                            // Message 0 makes ServiceHandler call advanceNext for the first
                            // package.
                            handler.sendEmptyMessage(0);
                            try {
                                PreStartACC_Forgrund.dismissTask.complete(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void finishProgress() {

                            try {
                                PreStartACC_Forgrund.dismissTask.complete(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finishCleaning();
                                }
                            }, 2000);

                        }
                    }, delayEssential);
                }
            }, 300);

        } else {
            loadPendingApps();
            progressUi.setTotalCount(pendingPackages.size());
            handler.sendEmptyMessage(0);
        }
        setMuted(true);
    }

    /**
     * Method 1 step machine, driven by window state changes on the details page or an AlertDialog.
     * Each such event uses one step even if no node matches: 0 clicks stop, 1 clicks stop and OK,
     * 2 and 3 click both again, 4 waits. Steps 1 and 2 advance only when enough flags are set, and
     * step 3 always does. For example, details then dialog gives stopClicked and okClicked, so
     * message 2 goes out 200 ms after step 1.
     */
    void handleDetailsClicks(AccessibilityNodeInfo nodeInfo, int eventType, AccessibilityEvent event) {
        if (!alwaysTrue || eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            return;
        }

        AccessibilityNodeInfo rootNode = getRootInActiveWindow();
        System.out.println("debug5+  act : " + actionStep);
        if (rootNode == null) {
            return;
        }

        System.out.println("debug5+ : " + event.getClassName());
        System.out.println(("turbo6 boolean : " + event.getClassName()).equals("com.android.settings.applications.InstalledAppDetailsTop"));

        if (!(event.getClassName().equals("com.android.settings.applications.InstalledAppDetailsTop")
                || (event.getClassName().equals("android.app.AlertDialog")
                || ((event.getClassName().equals("androidx.appcompat.app.AlertDialog")))))) {
            return;
        }

        switch (actionStep) {
            case 0:
                List<AccessibilityNodeInfo> list = nodeInfo.findAccessibilityNodeInfosByText(stopLabel);
                for (AccessibilityNodeInfo n : list) {
                    // The flag is set even when adsStopped suppresses the click, so the step logic
                    // still moves on.
                    stopClicked = true;
                    if (CleanUiOverlay.adsStopped == false) {
                        n.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    }

                    Rect rect = new Rect();
                    n.getBoundsInScreen(rect);
                    System.out.println("debug5+ acc location x: " + rect.exactCenterX());
                }
                actionStep = 1;
                break;
            case 1:
                List<AccessibilityNodeInfo> list_ok = nodeInfo.findAccessibilityNodeInfosByText(okLabel);
                System.out.println("turbo6 list.size : " + list_ok.size());

                List<AccessibilityNodeInfo> list_stop = nodeInfo.findAccessibilityNodeInfosByText(stopLabel);

                for (AccessibilityNodeInfo n : list_stop) {
                    if (CleanUiOverlay.adsStopped == false) {
                        n.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    }

                    Rect rect = new Rect();
                    n.getBoundsInScreen(rect);
                    System.out.println("debug5+ acc location x: " + rect.exactCenterX());
                    okClicked = true;
                }

                for (AccessibilityNodeInfo n : list_ok) {
                    if (CleanUiOverlay.adsStopped == false) {
                        n.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    }

                    okClicked = true;
                }

                actionStep = 2;
                // Any queued advance is dropped first; a new one is posted only when both stop and
                // OK were found.
                handler.removeMessages(2);
                System.out.println("debug5+ " + okClicked + "" + stopClicked);
                if (okClicked && stopClicked) {
                    handler.sendEmptyMessageDelayed(2, 200);
                }
                break;

            case 2:
                handler.removeMessages(2);
                List<AccessibilityNodeInfo> list_ok2 = nodeInfo.findAccessibilityNodeInfosByText(okLabel);
                for (AccessibilityNodeInfo n : list_ok2) {
                    if (CleanUiOverlay.adsStopped == false) {
                        n.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    }
                    forceStopClicked = true;
                }

                List<AccessibilityNodeInfo> list_stop2 = nodeInfo.findAccessibilityNodeInfosByText(stopLabel);
                for (AccessibilityNodeInfo n : list_stop2) {
                    if (CleanUiOverlay.adsStopped == false) {
                        n.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    }
                    forceStopClicked = true;
                }

                actionStep = 3;
                // Any two of the three flags are enough to schedule the next package here.
                if ((stopClicked && okClicked) || (okClicked && forceStopClicked) || (stopClicked && forceStopClicked)) {
                    handler.sendEmptyMessageDelayed(2, 200);
                }

                break;

            case 3:
                handler.removeMessages(2);
                List<AccessibilityNodeInfo> list_ok3 = nodeInfo.findAccessibilityNodeInfosByText(okLabel);
                for (AccessibilityNodeInfo n : list_ok3) {
                    if (CleanUiOverlay.adsStopped == false) {
                        n.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    }
                }

                List<AccessibilityNodeInfo> list_stop3 = nodeInfo.findAccessibilityNodeInfosByText(stopLabel);
                for (AccessibilityNodeInfo n : list_stop3) {
                    if (CleanUiOverlay.adsStopped == false) {
                        n.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    }
                }

                // Step 3 always schedules the advance, so step 4 only waits for it to reset
                // actionStep.
                actionStep = 4;
                handler.sendEmptyMessageDelayed(2, 200);
                break;

            case 4:
                break;
        }
    }

    /**
     * Arms a one-shot timeout of 6500 ms in cache mode and 4000 ms otherwise; only onFinish acts.
     * On expiry it drops a queued message 2 and advances, unless adsStopped is set.
     */
    void startTimeout() {
        int ms = TabsActivity.cacheCleanMode ? 6500 : 4000;
        timer = new CountDownTimer(ms, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                System.out.println("debug end_tiiiimeend");
                handler.removeMessages(2);
                if (CleanUiOverlay.adsStopped == false) {
                    advanceNext();
                }
            }
        }.start();
    }

    /**
     * During a first run it notes whether the details page shows a stopLabel node (detailsSeen)
     * and whether a dialog shows a stop or OK node (dialogSeen); those flags decide the stored
     * method later. It then hands the event to the handler chosen by method.
     */
    void dispatchWindowEvent(AccessibilityNodeInfo nodeInfo, int eventType, AccessibilityEvent event) {

        System.out.println("Intelgence OnMultiBoosterMetodes :metode " + method);
        if (firstTime == true) {
            if (alwaysTrue && event.getClassName().equals("com.android.settings.applications.InstalledAppDetailsTop")) {
                List<AccessibilityNodeInfo> list = nodeInfo.findAccessibilityNodeInfosByText(stopLabel);

                for (AccessibilityNodeInfo n : list) {
                    detailsSeen = true;
                }
            } else if (event.getClassName().equals("android.app.AlertDialog") || event.getClassName().equals("androidx.appcompat.app.AlertDialog")) {
                List<AccessibilityNodeInfo> list_ok = nodeInfo.findAccessibilityNodeInfosByText(okLabel);
                System.out.println("turbo6 list.size : " + list_ok.size());

                List<AccessibilityNodeInfo> list_stop = nodeInfo.findAccessibilityNodeInfosByText(stopLabel);

                for (AccessibilityNodeInfo n : list_stop) {
                    dialogSeen = true;
                }

                for (AccessibilityNodeInfo n : list_ok) {
                    dialogSeen = true;
                }
            }
        }

        if (method == 1) {
            handleDetailsClicks(nodeInfo, eventType, event);
        } else {
            handleWindowScan(nodeInfo, eventType, event);
        }

    }

    /**
     * API 26+ path: queues the package when its cache on the default volume for the current user
     * exceeds 8,600,000 bytes (about 8.2 MiB), unless it is this app or a key in white_list_cache.
     * Any exception skips the package.
     */
    void checkCacheSize(String pkg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StorageStatsManager ssm = (StorageStatsManager) getSystemService(Context.STORAGE_STATS_SERVICE);
            UserHandle userHandle = android.os.Process.myUserHandle();
            UUID primaryVolume = StorageManager.UUID_DEFAULT;

            try {
                StorageStats stats = ssm.queryStatsForPackage(primaryVolume, pkg, userHandle);
                if (stats.getCacheBytes() > 8600000) {
                    if (pkg.equals(getPackageName())) {
                        return;
                    }

                    if (whiteListPrefs.contains(pkg)) {
                        return;
                    }

                    pendingPackages.add(pkg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Pre-API 26 path: calls PackageManager's getPackageSizeInfo through reflection and applies
     * the same threshold and exclusions in the observer callback, which adds to the queue later
     * rather than before this method returns. If the method cannot be found or invoked, the
     * package is skipped.
     */
    void queryPackageSize(String pkg) {
        PackageManager pm = getPackageManager();
        try {
            Method getSizeInfo = pm.getClass().getMethod(
                    "getPackageSizeInfo",
                    String.class,
                    IPackageStatsObserver.class);

            getSizeInfo.invoke(pm, pkg,
                    new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats pStats,
                                                    boolean succeeded) {

                            Log.i("my_caches", "codeSize: " + pStats.cacheSize);
                            Log.i("my_caches", "codeSize: " + pStats.packageName);

                            if (pStats.cacheSize > 8600000) {
                                if (pkg.equals(getPackageName())) {
                                    return;
                                }

                                if (whiteListPrefs.contains(pkg)) {
                                    return;
                                }

                                pendingPackages.add(pkg);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes every launchable installed app and lets the size checks above decide which packages
     * are queued.
     */
    public void scanInstalledApps() {
        packageManager = getPackageManager();

        List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);

        for (ApplicationInfo app : apps) {
            // skip! app is not possible to launch
            if (packageManager.getLaunchIntentForPackage(app.packageName) == null) {
                continue;
            }

            // System apps are sized only when CleanerFragment.INCLUDE_SYSTEM_APPS is set.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                if (CleanerFragment.INCLUDE_SYSTEM_APPS) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        checkCacheSize(app.packageName);
                    } else {
                        queryPackageSize(app.packageName);
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    checkCacheSize(app.packageName);
                } else {
                    queryPackageSize(app.packageName);
                }
            }
        }
    }

    /**
     * Does nothing when no timer has been started yet.
     */
    void cancelTimer() {
        System.out.println("debug Timer cancelled");
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Every event marks TabsActivity.accessibilityRunning, even outside a run. Events are handled
     * only while running and only when they carry a source node, which is passed on as nodeInfo.
     * The type checks before the routing only log. Cache runs go to handleAppDetailsEvent and
     * force-stop runs to dispatchWindowEvent.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        System.out.println("ACC Is On");
        try {
            TabsActivity.accessibilityRunning = true;
        } catch (Exception e) {

        }

        if (!running) {
            return;
        }

        System.out.println("turbo10 n" + clickCounter);
        AccessibilityNodeInfo nodeInfo = event.getSource();
        if (nodeInfo == null) {
            return;
        }

        int eventType = event.getEventType();
        System.out.println("turbo6 even type :" + eventType);

        if (eventType == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            System.out.println("turbo10");
        }

        if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            System.out.println("turbo10");
        }

        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            System.out.println("turbo6 even type content change");
        }


        if (eventType == AccessibilityEvent.TYPE_VIEW_CONTEXT_CLICKED) {
            System.out.println("turbo6 even type content change");
        }

        if (eventType == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER) {
            System.out.println("turbo6 even type content change");
        }

        if (TabsActivity.cacheCleanMode) {
            handleAppDetailsEvent(nodeInfo, eventType, event);
        } else {
            dispatchWindowEvent(nodeInfo, eventType, event);
        }
    }

    @Override
    public void onInterrupt() {
    }

    /**
     * Wires the static Triggers to this instance (lockListener → lockScreen, screenListener →
     * postLockScreen, pendingRunner → pressBack, cleanupRunner → finishCycle). It also loads the
     * preference files and builds the overlay that startClean needs.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        serviceInstance = CleanMasterAccessbilityService.this;
        AutoBoosterManager.screenListener = new Trigger();
        AutoBoosterManager.lockListener = new Trigger();
        AutoBoosterManager.lockListener.setCallback(() -> lockScreen());
        pendingRunner = new Trigger();
        AutoBoosterManager.screenListener.setCallback(() -> postLockScreen());
        pendingRunner.setCallback(() -> pressBack());
        System.out.println("MyDebug-" + logTag + "bvTestAct Init ");
        firstTimePrefs = getSharedPreferences("First_Time", MODE_PRIVATE);
        methodPrefs = getSharedPreferences("Metode_MultiBooster", MODE_PRIVATE);
        progressUi = new CleanUiOverlay(this);
        cleanupRunner = new Trigger();
        cleanupRunner.setCallback(() -> finishCycle());
    }

    /**
     * Reacts to the service being enabled, checking in order: a pending accessibility request
     * completes the foreground or fragment future, else a started flag reopens TabsActivity, else
     * an "ACC_Error" state sends the user home and shows the done toast 500 ms later.
     */
    @Override
    protected void onServiceConnected() {
        System.out.println("ComeBackToMainT5 " + BoosterFragment.accessibilityRequested);
        try {
            if (BoosterFragment.accessibilityRequested) {
                if (foregroundService_s.startRequested) {
                    PreStartACC_Forgrund.accessibilityTask.complete(false);
                } else {
                    BoosterFragment.accessibilityRefresher.complete(false);
                }
            } else if (BoosterFragment.accessibilityStarted) {
                BoosterFragment.accessibilityStarted = false;
                Intent intent = new Intent(CleanMasterAccessbilityService.this, TabsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            } else if (ACT_Alwayes_Permistion_Checker_AutoBooster.errorType.equals("ACC_Error")) {
                ACT_Alwayes_Permistion_Checker_AutoBooster.errorType = "";
                performGlobalAction(GLOBAL_ACTION_HOME);
                new Handler().postDelayed(() -> showDoneToast(), 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action "1" loads the Settings labels first and then starts a run through message 1, so
     * labels are in place before any event is handled. Action "3" ends the run at once; other
     * actions and null intents are ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        System.out.println("onStartCommend");
        if (intent != null) {
            if ("1".equals(intent.getAction())) {
                loadResourceStrings();
                handler.sendEmptyMessage(1);
            } else if ("3".equals(intent.getAction())) {
                finishCleaning();
                handler.sendEmptyMessage(3);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Recursive hit test: every node in the tree whose screen bounds contain (x, y), parent and
     * child alike, gets its own delayed phase 1 click. The delays are staggered by clickCounter:
     * with delayMs 20, three hits fire at 10, 30 and 50 ms.
     */
    void clickNodeAtPhase1(int x, int y, AccessibilityNodeInfo nodeInfo) {
        if (nodeInfo == null) {
            return;
        }

        if (nodeInfo.getChildCount() == 0) {
            Rect nodeRect = new Rect();
            nodeInfo.getBoundsInScreen(nodeRect);

            if (nodeRect.contains(x, y)) {
                new Handler().postDelayed(() -> clickInPhase1(nodeInfo), clickCounter * delayMs + 10);
                clickCounter++;
                System.out.println("1º - Node Information: " + nodeInfo.toString());
            }
        } else {
            Rect nodeRect = new Rect();
            nodeInfo.getBoundsInScreen(nodeRect);

            if (nodeRect.contains(x, y)) {
                new Handler().postDelayed(() -> clickInPhase1Alt(nodeInfo), clickCounter * delayMs + 10);
                clickCounter++;
                System.out.println("2º - Node Information: " + nodeInfo.toString());
            }


            for (int i = 0; i < nodeInfo.getChildCount(); i++) {
                AccessibilityNodeInfo childInfo = nodeInfo.getChild(i);
                clickNodeAtPhase1(x, y, childInfo);
            }
        }
    }

    /**
     * Phase 2 version of the same hit test; the leaf and parent targets are swapped compared with
     * phase 1, but both targets run identical checks.
     */
    void clickNodeAtPhase2(int x, int y, AccessibilityNodeInfo nodeInfo) {
        if (nodeInfo == null) {
            return;
        }

        if (nodeInfo.getChildCount() == 0) {
            Rect nodeRect = new Rect();
            nodeInfo.getBoundsInScreen(nodeRect);

            if (nodeRect.contains(x, y)) {
                new Handler().postDelayed(() -> clickInPhase2Alt(nodeInfo), clickCounter * delayMs + 10);
                clickCounter++;
                System.out.println("1º - Node Information: " + nodeInfo.toString());
            }
        } else {
            Rect nodeRect = new Rect();
            nodeInfo.getBoundsInScreen(nodeRect);

            if (nodeRect.contains(x, y)) {
                new Handler().postDelayed(() -> clickInPhase2(nodeInfo), clickCounter * delayMs + 10);
                clickCounter++;
                System.out.println("2º - Node Information: " + nodeInfo.toString());
            }


            for (int i = 0; i < nodeInfo.getChildCount(); i++) {
                AccessibilityNodeInfo childInfo = nodeInfo.getChild(i);
                clickNodeAtPhase2(x, y, childInfo);
            }
        }
    }

    /**
     * Phase 3 version of the same staggered hit test.
     */
    void clickNodeAtPhase3(int x, int y, AccessibilityNodeInfo nodeInfo) {
        if (nodeInfo == null) {
            return;
        }

        if (nodeInfo.getChildCount() == 0) {
            Rect nodeRect = new Rect();
            nodeInfo.getBoundsInScreen(nodeRect);

            if (nodeRect.contains(x, y)) {
                new Handler().postDelayed(() -> clickInPhase3(nodeInfo), clickCounter * delayMs + 10);
                clickCounter++;
                System.out.println("1º - Node Information: " + nodeInfo.toString());
            }
        } else {
            Rect nodeRect = new Rect();
            nodeInfo.getBoundsInScreen(nodeRect);

            if (nodeRect.contains(x, y)) {
                new Handler().postDelayed(() -> clickInPhase3Alt(nodeInfo), clickCounter * delayMs + 10);
                clickCounter++;
                System.out.println("2º - Node Information: " + nodeInfo.toString());
            }

            for (int i = 0; i < nodeInfo.getChildCount(); i++) {
                AccessibilityNodeInfo childInfo = nodeInfo.getChild(i);
                clickNodeAtPhase3(x, y, childInfo);
            }
        }
    }

    /**
     * Phase 4 version of the same staggered hit test.
     */
    void clickNodeAtPhase4(int x, int y, AccessibilityNodeInfo nodeInfo) {
        if (nodeInfo == null) {
            return;
        }

        if (nodeInfo.getChildCount() == 0) {
            Rect nodeRect = new Rect();
            nodeInfo.getBoundsInScreen(nodeRect);

            if (nodeRect.contains(x, y)) {
                new Handler().postDelayed(() -> clickInPhase4(nodeInfo), clickCounter * delayMs + 10);
                clickCounter++;
                System.out.println("1º - Node Information: " + nodeInfo.toString());
            }
        } else {
            Rect nodeRect = new Rect();
            nodeInfo.getBoundsInScreen(nodeRect);

            if (nodeRect.contains(x, y)) {
                new Handler().postDelayed(() -> clickInPhase4Alt(nodeInfo), clickCounter * delayMs + 10);
                clickCounter++;
                System.out.println("2º - Node Information: " + nodeInfo.toString());
            }


            for (int i = 0; i < nodeInfo.getChildCount(); i++) {
                AccessibilityNodeInfo childInfo = nodeInfo.getChild(i);
                clickNodeAtPhase4(x, y, childInfo);
            }
        }
    }

    /**
     * Runs the hit test matching the current phase; phase changes only in advanceNext, so at most
     * one block runs, and phase 0 clicks nothing. A null root window ends each search at once.
     */
    public void clickAt(int x, int y) {
        if (phase == 1) {
            clickNodeAtPhase1(x, y, getRootInActiveWindow());
            System.out.println("turbo10 block1");
        }

        if (phase == 2) {
            clickNodeAtPhase2(x, y, getRootInActiveWindow());
            System.out.println("turbo10 block2");
        }

        if (phase == 3) {
            clickNodeAtPhase3(x, y, getRootInActiveWindow());
            System.out.println("turbo10 block3");
        }

        if (phase == 4) {
            clickNodeAtPhase4(x, y, getRootInActiveWindow());
            System.out.println("turbo10 block4");
        }
    }

    /**
     * Looks up Settings string resources by name: force_stop for stopLabel, storage_type_internal
     * then storage_label for storageLabel, okay for okLabel, clear_cache_btn_text for cacheLabel.
     * A missing name keeps the English default; if the Settings package is not found, settingsRes
     * is null, every lookup throws and is caught, and all defaults stay.
     */
    void loadResourceStrings() {
        Resources settingsRes = null;
        try {
            settingsRes = getApplicationContext().getPackageManager().getResourcesForApplication("com.android.settings");
        } catch ( PackageManager.NameNotFoundException e) {

        }

        try {
            int stopLabelId = settingsRes.getIdentifier("force_stop", "string", "com.android.settings");
            if (stopLabelId > 0) {
                stopLabel = settingsRes.getString(stopLabelId);
                System.out.println("mira find string = " + settingsRes.getString(stopLabelId));
            } else {
                try {
                    TextView t = null;
                    t.setText("asasa");
                } catch (Exception e) {

                }

                System.out.println("Turbo6 NotFound force_stop");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int storageLabelId = settingsRes.getIdentifier("storage_type_internal", "string", "com.android.settings");
            if (storageLabelId > 0) {
                storageLabel = settingsRes.getString(storageLabelId);
                System.out.println("find string storage new " + settingsRes.getString(storageLabelId));
            } else {
                try {
                    int storageLabelId2 = settingsRes.getIdentifier("storage_label", "string", "com.android.settings");
                    if (storageLabelId2 > 0) {
                        storageLabel = settingsRes.getString(storageLabelId2);
                        System.out.println("find string storage old " + settingsRes.getString(storageLabelId2));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int okLabelId = settingsRes.getIdentifier("okay", "string", "com.android.settings");
            if (okLabelId > 0) {
                okLabel = settingsRes.getString(okLabelId);
                System.out.println("mira find string = " + settingsRes.getString(okLabelId));
            } else {
                try {
                    TextView t = null;
                    t.setText("asasa");
                } catch (Exception e) {

                }

                System.out.println("Turbo6 NotFound OK");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int clearLabelId = settingsRes.getIdentifier("clear_cache_btn_text", "string", "com.android.settings");
            if (clearLabelId > 0) {
                cacheLabel = settingsRes.getString(clearLabelId);
                System.out.println("mira find string = " + settingsRes.getString(clearLabelId));
            } else {
                try {
                    TextView t = null;
                    t.setText("asasa");
                } catch (Exception e) {

                }

                System.out.println("Turbo6 Clear catch NOT FOUND!" + cacheLabel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values held by state; advanceNext sets it back to INIT for method 2.
     */
    public enum ScanState {
        /**
         * Initial
         */
        INIT,
        FOUND
    }

    /**
     * Runs on the main looper. Messages 0 and 2 call advanceNext while a run is active, 1 starts a
     * run, and 3 does nothing. Most senders of message 2 remove any queued one first, so usually
     * only one advance waits at a time.
     */
    private class ServiceHandler extends Handler {

        public ServiceHandler(Looper mLooper) {
            super(mLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                case 2:
                    if (running)
                        advanceNext();
                    break;
                case 1:
                    startClean();
                    break;

                case 3:
                    break;
            }
        }
    }
}
