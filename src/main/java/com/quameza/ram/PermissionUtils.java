/*
 * Permission checks plus first-launch reinstall detection. ensureWriteSettings also shows a dialog
 * when access is missing. applyFirstOpenSettings runs once per install, on the App_Settings
 * FirstOpen flag. It treats three signs as an earlier install: the screen-timeout marker from
 * checkScreenTimeout, granted usage access, and granted overlay permission. Any one of them stores
 * clearData_ReInstall and can lower the first-use limit counter.
 */
package com.quameza.ram;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.quameza.ram.Update_done.MainActivitys.BatterySaverFragment;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;

public class PermissionUtils {

    /**
     * Gates the debug toasts in applyFirstOpenSettings.
     */
    public static final Boolean DEBUG_MODE = false;


    /**
     * From API 23 the check uses Settings.System.canWrite; on older versions the manifest
     * permission check decides. When access is missing, BatterySaverFragment's dialog is shown,
     * and the status is returned either way.
     */
    public static Boolean ensureWriteSettings(Context context, Activity activity, String Activty_name) {
        boolean writeSettings_checked;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            writeSettings_checked = Settings.System.canWrite(context);
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                writeSettings_checked = true;
            } else {
                writeSettings_checked = false;
            }
        }

        if (!writeSettings_checked) {
            BatterySaverFragment.showWriteSettingsDialog(context, activity);
        }

        return writeSettings_checked;
    }


    /**
     * Only API 23 to 28 can return true; earlier and API 29+ devices always get false.
     */
    public static Boolean hasOverlayPermission(Context mind) {
        Boolean has_it = false;

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)) {
            if (Settings.canDrawOverlays(mind)) {
                has_it = true;
            }

        }

        return has_it;
    }

    /**
     * Compares the app-op mode for this app's uid with MODE_ALLOWED, so MODE_DEFAULT counts as not
     * granted. A missing package returns false.
     */
    public static boolean hasUsageStatsAccess(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = 0;
            mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * With the timeout between 10 s and 1 h exclusive, a value whose milliseconds part is 111
     * counts as marked and returns true; otherwise 111 ms is added and false is returned. Example:
     * 60000 % 1000 = 0, so 60111 is written; the next call sees 60111 % 1000 = 111 and returns
     * true. Values outside the range, or an unreadable one, return false without a write.
     */
    public static Boolean checkScreenTimeout(Context mind, Activity activity) {
        Boolean Cheter = false;
        try {

            int delay = 0;
            try {
                int defultTime;
                defultTime = Settings.System.getInt(mind.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
                delay = defultTime;
                System.out.println("delay " + delay);
            } catch (Exception e_2) {
                e_2.printStackTrace();
            }

            if (delay > 10000 && delay < 3600000) {
                if (delay % 1000 == 111) { /* Cheter deraj shode ast */
                    Cheter = true;

                } else {
                    // Writing needs WRITE_SETTINGS access; a failure is caught by the outer try,
                    // and the method returns false.
                    Settings.System.putInt(mind.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, delay + 111); /* soratta neshan midahim androoid cheter vasle konad */
                }

            }


        } catch (Exception exo) {
            exo.printStackTrace();
        }
        return Cheter;
    }

    // On first launch, flags a reinstall when traces of an earlier install are found
    public static void applyFirstOpenSettings(Context mind, Activity activity) {
        try {


            SharedPreferences mySharedPref = mind.getSharedPreferences("App_Settings", mind.MODE_PRIVATE);
            SharedPreferences.Editor mySharedPref_Editor = mySharedPref.edit();

            // FirstOpen is stored as false before any check, so the detection runs only once even
            // if a check throws.
            if (mySharedPref.getBoolean("FirstOpen", true) == true) {
                mySharedPref_Editor.putBoolean("FirstOpen", false).apply();
                if (checkScreenTimeout(mind, activity)) {
                    mySharedPref_Editor.putBoolean("clearData_ReInstall", true).apply();
                    if(TabsActivity.firstLimitEnabled) {
                        // With the default max of 7, the counter is set to 7 - 2 = 5. The same
                        // store repeats for each sign found, so several signs give the same result
                        // as one.
                        App.prefsEditor.putInt("conter_first_limit", App.prefs.getInt("max_first_limit", 7)-2).apply();
                    }
                    if (PermissionUtils.DEBUG_MODE==true)   {
                        Toast.makeText(mind, "byTime", Toast.LENGTH_LONG).show();
                    }

                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (hasUsageStatsAccess(mind)) {
                        mySharedPref_Editor.putBoolean("clearData_ReInstall", true).apply();
                        if(TabsActivity.firstLimitEnabled) {
                            App.prefsEditor.putInt("conter_first_limit", App.prefs.getInt("max_first_limit", 7)-2).apply();
                        }
                    }
                }
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)) {
                    if (hasOverlayPermission(mind)) {
                        mySharedPref_Editor.putBoolean("clearData_ReInstall", true).apply();
                        if(TabsActivity.firstLimitEnabled) {
                            App.prefsEditor.putInt("conter_first_limit", App.prefs.getInt("max_first_limit", 7)-2).apply();
                        }
                        if (PermissionUtils.DEBUG_MODE==true)   {
                            Toast.makeText(mind, "byOverlay", Toast.LENGTH_LONG).show();
                        }

                    }

                }
            } else {
                // On later launches the call keeps the marker in place, re-adding 111 ms if the
                // timeout was changed since.
                checkScreenTimeout(mind, activity);
            }

            // new Handler() binds to the calling thread's looper, so this method must run on a
            // looper thread such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PermissionUtils.DEBUG_MODE==true) Toast.makeText(mind, "cheter? " + mySharedPref.getBoolean("clearData_ReInstall", false), Toast.LENGTH_SHORT).show();
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
