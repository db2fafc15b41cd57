package com.quameza.ram.Update_done.AutoBooster;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.R;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;
import com.quameza.ram.Update_done.Trigger;
import com.quameza.ram.Update_done.forgrond.foregroundService_s;
import com.quameza.ram.old.CleanMasterAccessbilityService;

/**
 * The dark screen AutoBoosterManager.openBoosterLayout opens after it woke the screen for a
 * screen-off boost. It runs the boost as the clean service's multi-mode run:
 * 1. While the start is pending (START_DELAY) screenOffMode is set, so a new screen-off or a call
 *    completes boosterListener, which cancels the start and closes this screen.
 * 2. Then it sets multiMode (the service collects the launchable apps itself, keeps the
 *    notification-kept ones and shows its auto panel on black), asks for the end-of-run lock
 *    (TabsActivity.autoLockPending, under which finishCleaning locks the screen, clears multiMode
 *    and stores lastRunTime) and starts CleanMasterAccessbilityService with action "1".
 * 3. A watch on the main looper follows the run and closes this screen when it ends, or resets
 *    the flags when the service never starts the run (START_TIMEOUT).
 * The intent carries FLAG_ACTIVITY_NO_HISTORY, so the system also finishes this screen as soon as
 * the first Settings screen of the run covers it; the watch is therefore static and does not end
 * with the activity.
 */
public class AutoBoosterLayoutActivity extends AppCompatActivity {

    static final int START_DELAY = 500;
    static final int WATCH_INTERVAL = 250;
    static final long START_TIMEOUT = 5000;

    static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The latest instance; cleared in onDestroy.
     */
    public static AutoBoosterLayoutActivity activeInstance;
    /**
     * Set once the watch has seen CleanMasterAccessbilityService.running for the current run.
     */
    static Boolean runSeen = false;
    /**
     * SystemClock.uptimeMillis() of the start request, the clock the Handler delays use.
     */
    static long startRequestTime = 0;
    static final Runnable watchRunnable = AutoBoosterLayoutActivity::watchRun;

    String logTag = "AutoBoosterLayoutActivity";
    Boolean startPending = false;
    final Runnable startRunnable = this::startBoost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        setContentView(R.layout.autobooster_layout);
        hideSystemUi();
        overridePendingTransition(0, 0);
        activeInstance = this;

        // Nothing to do when the auto booster was turned off meanwhile, or a run is already going.
        if (!getSharedPreferences("App_Settings", Context.MODE_PRIVATE).getBoolean("AutoBooster", false)
                || CleanMasterAccessbilityService.running) {
            System.out.println("MyDebug-" + logTag + " nothing to start");
            finishLayout();
            return;
        }

        AutoBoosterManager.screenOffMode = true;
        if (AutoBoosterManager.boosterListener == null) {
            AutoBoosterManager.boosterListener = new Trigger();
        }
        // Completed from the screen receiver or the call monitor; handled on the main looper.
        AutoBoosterManager.boosterListener.setCallback(() -> handler.post(this::onBoosterReleased));

        startPending = true;
        handler.postDelayed(startRunnable, START_DELAY);
    }

    public void hideSystemUi() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * The screen went off again or a call came. Before the start this cancels it; once the run is
     * going, CleanUiOverlay's homeListener stops the run and this screen only closes.
     */
    void onBoosterReleased() {
        System.out.println("MyDebug-" + logTag + " booster released, start pending " + startPending);
        cancelPendingStart();
        finishLayout();
    }

    void cancelPendingStart() {
        if (startPending) {
            startPending = false;
            handler.removeCallbacks(startRunnable);
            AutoBoosterManager.screenOffMode = false;
        }
    }

    void startBoost() {
        startPending = false;
        AutoBoosterManager.screenOffMode = false;
        // The same conditions AutoBoosterManager checked 680 ms after the screen went off.
        if (CleanMasterAccessbilityService.running || CallStateMonitor.inCall) {
            finishLayout();
            return;
        }

        AutoBoosterManager.multiMode = true;
        TabsActivity.cacheCleanMode = false;
        // A run started outside the main screen: the service builds its own app list.
        foregroundService_s.startRequested = true;
        TabsActivity.autoLockPending = true;
        try {
            Intent intent = new Intent(this, CleanMasterAccessbilityService.class);
            intent.setAction("1");
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            AutoBoosterManager.multiMode = false;
            TabsActivity.autoLockPending = false;
            finishLayout();
            return;
        }
        System.out.println("MyDebug-" + logTag + " multi-mode run requested");

        runSeen = false;
        startRequestTime = SystemClock.uptimeMillis();
        handler.removeCallbacks(watchRunnable);
        handler.postDelayed(watchRunnable, WATCH_INTERVAL);
    }

    /**
     * Follows the run started by startBoost on the main looper.
     */
    static void watchRun() {
        if (CleanMasterAccessbilityService.running) {
            if (!runSeen) {
                runSeen = true;
                // Showing the overlay unchecks its auto-lock switch, which clears autoLockPending
                // if a manual run left it checked; the auto run must end on the lock path.
                TabsActivity.autoLockPending = true;
            }
        } else if (runSeen || !AutoBoosterManager.multiMode) {
            // The run has ended (or another start took the service over).
            System.out.println("MyDebug-" + "AutoBoosterLayoutActivity" + " run ended");
            finishActive();
            return;
        } else if (SystemClock.uptimeMillis() - startRequestTime > START_TIMEOUT) {
            // The service never began the run (not connected): nothing will clear the flags.
            System.out.println("MyDebug-" + "AutoBoosterLayoutActivity" + " run did not start");
            AutoBoosterManager.multiMode = false;
            TabsActivity.autoLockPending = false;
            finishActive();
            return;
        }
        handler.postDelayed(watchRunnable, WATCH_INTERVAL);
    }

    static void finishActive() {
        if (activeInstance != null) {
            activeInstance.finishLayout();
        }
    }

    void finishLayout() {
        if (!isFinishing()) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Closed before the start (Back, or NO_HISTORY when something else came up): no run.
        cancelPendingStart();
        if (activeInstance == this) {
            activeInstance = null;
        }
        super.onDestroy();
    }
}
