package com.quameza.ram.old;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * start is called just before an activity is opened while the app is in the background (a
 * notification button in foregroundService_s, or the end of a run in CleanMasterAccessbilityService).
 * It keeps the CPU awake so the launch and the screens that follow are not cut off by the device
 * going to sleep. OnEndAds_Activity calls stopBackground when that flow ends; a start nobody stops
 * ends by itself after START_TIMEOUT_MS. restartService and clearState are the recovery
 * CleanUiOverlay runs when its window was lost.
 */
public class BackgroundStartHelper {
    static final long START_TIMEOUT_MS = 30000;
    static final String WAKE_LOCK_TAG = "quameza:BackgroundStart";
    /**
     * Not reference counted: a second start only re-arms the timeout, and one stopBackground
     * releases it.
     */
    static PowerManager.WakeLock wakeLock;

    public static synchronized void start(Context context) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire(START_TIMEOUT_MS);
    }

    /**
     * Safe to call more than once, and after the timeout has already released the lock.
     */
    public static synchronized void stopBackground(Context context) {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Stops and starts the accessibility service again, as MyWorkManager does for
     * foregroundService_s. The start carries no action, so it begins no run; a service that is
     * created by it builds a new CleanUiOverlay in onCreate.
     */
    public static void restartService(Context context) {
        Intent serviceIntent = new Intent(context, CleanMasterAccessbilityService.class);
        context.stopService(serviceIntent);
        context.startService(serviceIntent);
    }

    /**
     * Clears the overlay's static flags, so the next setShowing(true) adds the window again
     * instead of taking it as still shown.
     */
    public static void clearState() {
        CleanUiOverlay.isShowing = false;
        CleanUiOverlay.adsStopped = false;
    }
}
