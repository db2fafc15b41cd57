/*
 * Decides whether an automatic memory boost should start and, when it should, wakes the screen and
 * opens the booster screen. runAutoBooster reads the "App_Settings" preferences and ends an
 * expired trial. It then shows permission prompts through checkPermissionPrompts and, for service
 * calls, gates the run on wasRecentlyRun and hasEnoughRunningApps before a delayed keyguard check.
 * State is kept in static fields that other classes also read and complete: the Trigger listeners,
 * the mode flags, the error counters and the hourly prompt throttles. prefs and editor are
 * assigned at the top of runAutoBooster, so checkPermissionPrompts relies on runAutoBooster having
 * assigned them first.
 */
package com.quameza.ram.Update_done.AutoBooster;

import android.app.ActivityOptions;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.provider.Telephony;

import com.quameza.ram.About_LIsence.Dialog_Primiseions_AutoLock;
import com.quameza.ram.Update_done.Trigger;
import com.quameza.ram.old.CleanMasterAccessbilityService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AutoBoosterManager {



    /**
     * Reassigned from the passed context on every runAutoBooster call and reused by
     * checkPermissionPrompts and the delayed check.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;


    /**
     * Triggers completed with true here and in CallStateMonitor to end a run in progress;
     * openBoosterLayout creates a fresh boosterListener before each launch.
     */
    public static Trigger homeListener;
    public static Trigger boosterListener;
    public static Trigger screenListener;
    public static Trigger lockListener;



    /**
     * When set and the delayed check finds the device locked, it is cleared and the
     * "Error_Lock_Settings" counter goes up by one.
     */
    public static Boolean lockErrorFlag = false;
    /**
     * Wall-clock millisecond limits before which the accessibility prompt and the lock-settings
     * dialog are not shown again.
     */
    public static long permissionCheckTime = 0;
    public static long lockDialogTime = 0;
    /**
     * Set to the negation of lockPending after each delayed check; when true, a non-service call
     * opens the permission checker.
     */
    public static Boolean accErrorFlag = false;



    public static String logTag = "Auto_Booster_Manager";
    public static Boolean overlayShown = false;
    /**
     * Cleared by completePendingRunner when no pending runner exists; it must still be true,
     * together with lockAutoEnabled, for the booster screen to open.
     */
    public static Boolean lockPending = false;
    public static Boolean lockAutoEnabled = false;
    public static Boolean multiMode = false;
    public static Boolean screenOffMode = false;
    /**
     * Compared against the minimum interval in wasRecentlyRun; at 0 the elapsed time equals the
     * current clock, so the first check counts as not recent.
     */
    public static long lastRunTime = 0;
    /**
     * Created once and not reference counted, so a single release ends it however many times it
     * was acquired.
     */
    static PowerManager.WakeLock boostWakeLock;

    /**
     * Runs its checks in a fixed order: feature switch, trial expiry, prompts, screen-off mode,
     * multi mode, and finally the delayed boost for service calls. Each of the first checks can
     * return before the later ones run.
     */
    public static void runAutoBooster(Context context, Boolean serviceCall) {
        prefs = context.getSharedPreferences("App_Settings", Context.MODE_PRIVATE) ;
        editor = prefs.edit() ;

        // The "AutoBooster" switch defaults to false, so nothing runs until it has been enabled.
        if (!prefs.getBoolean("AutoBooster", false))
            return ;


        // trial period of two days has ended
        if ( (prefs.getBoolean("OnTest" , false)) && (!prefs.getBoolean("cafe_vip", false)) &&
                (prefs.getLong("Start_Test_Time" , 0) + 172800000L < System.currentTimeMillis() )) {
            // 172800000 ms is 48 hours, so a trial started 49 hours ago ends here. Turning
            // "AutoBooster" off makes every later call return at the first check.
            editor.putBoolean("OnTest", false).apply() ;
            editor.putBoolean("Dialog_End_Test_Time", true).apply() ;
            editor.putBoolean("AutoBooster", false).apply();

            context.startActivity(new Intent(context, Dialog_End_Test_Time.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) ;
            return ;

        }

        // Passes serviceCall as forceRun, so prompts only appear on non-service calls.
        checkPermissionPrompts(context, serviceCall);

        // While a screen-off run is active, a service call only finishes that run and starts
        // nothing new.
        if (screenOffMode && serviceCall) {
            if (boosterListener !=null)
                boosterListener.complete(true);
            return ;
        }

        // screenListener is completed without a null check, so it must be set whenever multiMode
        // is true.
        if (multiMode && serviceCall) {
            screenListener.complete(true);
            overlayShown = true ;
            if (homeListener != null)
                homeListener.complete(true);
            return ;
        }

        // The && order means the app count is computed only when the minimum interval has passed.
        if (serviceCall && !wasRecentlyRun(context) && hasEnoughRunningApps(context)){

            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one; the keyguard state is read 680 ms after the call, not at call time.
            new Handler().postDelayed(() -> {

                boolean isLocked = isDeviceLocked(context);
                // Runs before lockPending is read below, because it may clear that flag.
                completePendingRunner();

                if (isLocked) {
                    if (lockErrorFlag) {
                        lockErrorFlag = false;
                        // Once this counter exceeds 4 (the fifth increment),
                        // checkPermissionPrompts shows the lock-settings dialog.
                        editor.putInt("Error_Lock_Settings", prefs.getInt("Error_Lock_Settings", 0) + 1).apply();
                    }
                } else {
                    // An unlocked device with auto-lock enabled resets the failure count to 0.
                    if (lockAutoEnabled)
                        editor.putInt("Error_Lock_Settings", 0).apply();
                }

                // Becomes true when lockPending ended false, which makes the next non-service call
                // show the accessibility prompt.
                accErrorFlag = !lockPending;
                System.out.println("MyDebug Error Manager : " + prefs.getInt("Error_Lock_Settings" , 0) + accErrorFlag);

                // Opens the booster only when the device is unlocked, auto-lock is enabled, a lock
                // is still pending, the accessibility service is not running and no call is
                // ringing or active.
                if (!isLocked && lockAutoEnabled && lockPending) {
                    if (!CleanMasterAccessbilityService.running && !CallStateMonitor.inCall) {

                        wakeScreen(context);
                        openBoosterLayout(context);
                        keepScreenOnForBoost(true, false, context);

                    }
                }

            }, 680);

        }
    }

    /**
     * Completes the accessibility service's pending runner with true if one exists; otherwise it
     * clears lockPending.
     */
    public static void completePendingRunner(){
        if (CleanMasterAccessbilityService.pendingRunner != null) {
            System.out.println("MyDebug-" + logTag + "bvTestAct called");
            CleanMasterAccessbilityService.pendingRunner.complete(true);
        } else {
            lockPending = false;
        }

    }

    /**
     * Returns the keyguard's restricted-input state, which is true while the lock screen is
     * showing.
     */
    public static Boolean isDeviceLocked(Context context) {
        boolean isLocked = false;

        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        //  is used to check if the device currently has any lock
        boolean inKeyguardRestrictedInputMode = keyguardManager.inKeyguardRestrictedInputMode();
        System.out.println("IsDeviceLocked " +inKeyguardRestrictedInputMode);
        if (inKeyguardRestrictedInputMode) {
            isLocked = true;
        } else {
            isLocked = false;
        }

        return isLocked;
    }

    /**
     * ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired; the lock is then
     * released at once.
     */
    public static void wakeScreen(Context context){
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |

                PowerManager.ACQUIRE_CAUSES_WAKEUP, "");
        wl.acquire();
        wl.release();
    }

    /**
     * Counts launchable apps that are not in the stopped state, after the filters and exclusions
     * below, and compares the count with "Min_size_Apps_To_AutoBooster". For example, 3 counted
     * user apps with system counting off and the default threshold of 4 returns false.
     */
    public static Boolean hasEnoughRunningApps(Context context) {
        System.out.println("MyDebug-" + logTag + "delay0 Running_Apps");

        List<String> persistentAppsList = new ArrayList<>();
        List<String> packageSystemList = new ArrayList<>();
        List<String> packageUserList = new ArrayList<>();
        List<String> filterPackageProvider = new ArrayList<>();
        List<String> filterPackageInput = new ArrayList<>();




        //======================================= Generate Apps  ===============================================
        //  this case get all launcher application and remove app that has stopped flag

        // generate list of filter ( remove application that has this text inside it )
        // generate list of application
        // run foreach
        // extract app info
        filterPackageInput.clear();
        // Any package whose name contains one of these substrings is dropped from the system list,
        // and from the user list only in multi mode.
        filterPackageInput.add("input");
        filterPackageInput.add("time");
        filterPackageInput.add("clock");
        filterPackageInput.add("provider");
        filterPackageInput.add("system");
        filterPackageInput.add("launcher");
        filterPackageInput.add("package");




        packageUserList.clear();
        packageSystemList.clear();
        filterPackageProvider.clear();
        persistentAppsList.clear();

        PackageManager pm = context.getPackageManager();
        // getLaunchIntentForPackage below returns null for packages with no launcher entry, so
        // those are skipped.
        List<ApplicationInfo> installedApplications = pm.getInstalledApplications(0);
        for (ApplicationInfo app : installedApplications) {

            //  if the app is just not launchable ever it just hidden application dont show it
            if (pm.getLaunchIntentForPackage(app.packageName) != null) {

                // The masked flag is either 0 or the positive FLAG_STOPPED value, so "<= 0" keeps
                // only apps whose stopped bit is clear.
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) ==
                        ApplicationInfo.FLAG_SYSTEM) {

                    // skip app that has stopped flag
                    if ( (app.flags & ApplicationInfo.FLAG_STOPPED )  <= 0) {
                        // this app was system
                        packageSystemList.add(app.packageName);

                        for (String each : filterPackageInput)
                            if (app.packageName.contains(each)) {
                                // The package was just added, so remove drops that entry; break
                                // stops at the first matching substring.
                                packageSystemList.remove(app.packageName);
                                break;
                            }
                    }

                } else {
                    // this app was not system yet

                    // skip app that has stopped flag
                    if ((app.flags & ApplicationInfo.FLAG_STOPPED) <= 0) {
                        packageUserList.add(app.packageName);

                        // in multi mode also clear user application from list with filter
                            if (multiMode)
                                for (String each : filterPackageInput) {
                                    if (app.packageName.contains(each)) {
                                        packageUserList.remove(app.packageName);
                                        break;
                                    }
                                }



                    }
                }
            }
        }

        //  add exception to not close
        packageUserList.remove(context.getPackageName());

        // Together with the app's own package removed from the user list just above, the default
        // SMS app and a fixed set of package names are never counted as system apps. remove
        // ignores names that are not in the list.
        packageSystemList.remove(Telephony.Sms.getDefaultSmsPackage(context));
        packageSystemList.remove("com.android.chrome");
        packageSystemList.remove("com.android.settings");
        packageSystemList.remove("com.samsung.android.calendar");
        packageSystemList.remove("com.samsung.android.app.reminder");
        packageSystemList.remove("com.samsung.android.email.provider");
        packageSystemList.remove("com.samsung.android.messaging");
        packageSystemList.remove("com.google.android.gm");
        packageSystemList.remove("com.google.android.calendar");
        packageSystemList.remove("com.google.android.apps.messaging");
        packageSystemList.remove("com.google.android.deskclock");
        packageSystemList.remove("com.samsung.android.gearoplugin");
        packageSystemList.remove("com.samsung.accessory");
        packageSystemList.remove("com.samsung.accessibility");
        packageSystemList.remove("com.google.android.googlequicksearchbox");
        packageSystemList.remove("com.samsung.android.bixby.agent");


        // A fixed set of user packages is never counted.
        packageUserList.remove("com.instagram.android");
        packageUserList.remove("com.whatsapp");
        packageUserList.remove("org.telegram.messenger");


        // remove exceptions
        packageSystemList.removeAll(loadExcludedApps( context));
        packageUserList.removeAll(loadExcludedApps( context));

        // remove packages kept by the notification listener
        if(NotificationListenerService.persistentPackages != null) {
            // Packages the notification listener reports as persistent are not counted; this step
            // is skipped while that list is null.
            packageSystemList.removeAll(NotificationListenerService.persistentPackages);
            packageUserList.removeAll(NotificationListenerService.persistentPackages);
        }

        // By default only user apps count; system apps count only when enabled. For example, 5
        // user and 3 system apps with both enabled give 8, and with both disabled the count is 0.
        SharedPreferences multibooster_prefs = context.getSharedPreferences("SystemApps", Context.MODE_PRIVATE);
        Boolean countSystemApps = multibooster_prefs.getBoolean("SystemApps", false);
        Boolean countUserApps = multibooster_prefs.getBoolean("UserApps", true);

        int countApps = 0;
        if (countUserApps)
            countApps += packageUserList.size();

        if (countSystemApps)
            countApps += packageSystemList.size();

        SharedPreferences prefs = context.getSharedPreferences("App_Settings", Context.MODE_PRIVATE);

        System.out.println("MyDebug Count_TotalApps_For_AutoBoost " + countApps);
        System.out.println("MyDebug Count_TotalApps_For_AutoBoost share " + prefs.getInt("Min_size_Apps_To_AutoBooster", 4));
        System.out.println("MyDebug Count_TotalApps_For_AutoBoost resualt " + (countApps >= prefs.getInt("Min_size_Apps_To_AutoBooster", 4)));
        // The comparison is inclusive, so a count exactly equal to the threshold passes: 4 apps
        // against the default of 4 returns true.
        if (countApps >= prefs.getInt("Min_size_Apps_To_AutoBooster", 4)){

            return true ;
        }

        return false ;
    }

    /**
     * turnScreenOff saves the current timeout when it is above 10 s and sets it to 100 ms.
     * restoreTimeout puts the saved value back. Any exception, including one from writing
     * system settings, is caught and printed.
     */
    public static void setScreenTimeout(Boolean turnScreenOff, Boolean restoreTimeout, Context context) {
        System.out.println("MyDebug Screen_TimeOut_Manager "+turnScreenOff + "  "+restoreTimeout );

        try {
            int currentTime;
            int savedTimeout;

            SharedPreferences prefs = context.getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            // save the current screen time out and set it to a minimum to turn the screen off
            if (turnScreenOff) {


                currentTime = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
                // Only timeouts above 10 s are saved, so a lowered 100 ms value is never stored as
                // the one to restore. For example, 30000 is saved and 100 is not.
                if (currentTime > 10 * 1000)
                    editor.putInt("Screen_TimeOut", currentTime).apply();


                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.SCREEN_OFF_TIMEOUT, 100);

                System.out.println("Turn_Screen_Off 3");
                System.out.println("Auto_Booster_Manager Set_Turn_Screen_Off");

            }

            if (restoreTimeout) {
                System.out.println("Auto_Booster_Manager Set_Logical_ScreenTime");

                currentTime = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
                // When nothing has been saved, the restore value is 60111 ms.
                savedTimeout = prefs.getInt("Screen_TimeOut", 60000 + 111);

                // Restores only while the timeout is still below 10 s, so a longer timeout set in
                // the meantime is left as it is.
                if (currentTime < 10 * 1000)
                    Settings.System.putInt(context.getContentResolver(),
                            Settings.System.SCREEN_OFF_TIMEOUT, savedTimeout);

            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A fresh boosterListener is created before the launch. NEW_TASK lets a non-activity context
     * start the screen; NO_HISTORY keeps it off the back stack, and both animations are 0.
     */
    public static void openBoosterLayout(Context context){
        boosterListener = new Trigger();
        ActivityOptions options = ActivityOptions.
                makeCustomAnimation(context, 0, 0);
        Intent intent = new Intent(context, AutoBoosterLayoutActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NO_ANIMATION);

        context.startActivity(intent, options.toBundle());
    }

    /**
     * turnOnScreen keeps the screen on while the screen-off boost clicks through Settings (at most
     * a minute); resetTimer lets the screen's own timeout run again once the run is over.
     */
    public static void keepScreenOnForBoost(Boolean turnOnScreen, Boolean resetTimer, Context context) {
        if (turnOnScreen) {
            // The wake lock is created lazily on first use and then reused.
            if (boostWakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                boostWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ram:auto_booster");
                boostWakeLock.setReferenceCounted(false);
            }
            // The 60-second timeout releases the lock by itself if no reset call arrives.
            boostWakeLock.acquire(60 * 1000L);
        }
        // Release happens only while the lock is held; when both flags are passed, it is acquired
        // and then released in the same call.
        if (resetTimer && boostWakeLock != null && boostWakeLock.isHeld()) {
            boostWakeLock.release();
        }
    }


    /**
     * Does nothing when forceRun is true. The accessibility prompt takes precedence and returns
     * before the lock check. Each prompt is throttled to once an hour: one shown at 10:00 is
     * skipped until 11:00.
     */
    public static void checkPermissionPrompts(Context context, Boolean forceRun) {
        // show some prompt if necessary
        if (!forceRun) {
            if (accErrorFlag) {
                if (System.currentTimeMillis() < permissionCheckTime)
                    return;

                ActivityOptions options = ActivityOptions.
                        makeCustomAnimation(context, 0, 0);
                Intent stepIntent = new Intent(context, ACT_Alwayes_Permistion_Checker_AutoBooster.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(stepIntent, options.toBundle());

                // errorType is a static field set right after the launch.
                ACT_Alwayes_Permistion_Checker_AutoBooster.errorType = "ACC_Error";
                // show again at most once an hour
                permissionCheckTime = System.currentTimeMillis() + 3600000L;
                return;
            }

            // Needs more than 4 recorded lock failures. "Lock_Setting_Ok" is reset to false before
            // the dialog opens.
            if (prefs.getInt("Error_Lock_Settings", 0) > 4) {
                if (System.currentTimeMillis() < lockDialogTime)
                    return;

                ACT_Alwayes_Permistion_Checker_AutoBooster.errorType = "Error_Lock_Settings";
                editor.putBoolean("Lock_Setting_Ok", false).apply();
                ActivityOptions options = ActivityOptions.
                        makeCustomAnimation(context, 0, 0);

                Intent stepIntent = new Intent(context, Dialog_Primiseions_AutoLock.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NO_ANIMATION).setAction("Lock_Setting");

                context.startActivity(stepIntent, options.toBundle());
                lockDialogTime = System.currentTimeMillis() + 3600000L;
            }
        }

    }

    /**
     * Returns true while less than "Min_Time_Betwin_Runs" (default 14400000 ms, 4 hours) has
     * passed since lastRunTime. A run 3 hours ago gives 10800000, which is not above the limit, so
     * the result is true; exactly 4 hours also counts as recent.
     */
    public static Boolean wasRecentlyRun(Context context) {
        SharedPreferences booster_prefs = context.getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
        if (System.currentTimeMillis() - lastRunTime > booster_prefs.getInt("Min_Time_Betwin_Runs", 14400000)) {
            return false;
        }else {
            return true;
        }

    }

    /**
     * Collects the string form of every value in "myPrefsKeys" and ignores the keys; an empty file
     * gives an empty list.
     */
    public static List<String> loadExcludedApps(Context context){
        SharedPreferences prefs = context.getSharedPreferences("myPrefsKeys" , Context.MODE_PRIVATE);
        List<String> apps = new ArrayList<>();

        Map<String,?> keys = prefs.getAll();

        for (Map.Entry<String,?> entry : keys.entrySet())
            apps.add(entry.getValue().toString());

        return apps ;
    }

}
