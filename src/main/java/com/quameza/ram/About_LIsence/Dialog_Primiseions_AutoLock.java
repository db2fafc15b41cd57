/*
 * Walks the user through the device settings the auto booster needs. onCreate picks the text from
 * the intent action, either "Lock_Setting" or "Notification_Service". The settings button then
 * opens either the notification-listener settings or the lock-screen settings. For the lock step
 * it also adds a hint panel through the accessibility service's WindowManager, so the panel floats
 * over the settings app. The success button stores Lock_Setting_Ok and turns on the booster
 * switch; cancel only goes back. resumePending is set before leaving for settings, so onResume
 * rechecks the notification listener only after such a trip. hintShown, windowManager and hintView
 * are shared so that returnToMain and onDestroy can remove the panel.
 */
package com.quameza.ram.About_LIsence;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.quameza.ram.R;
import com.quameza.ram.Update_done.AutoBooster.ACT_Alwayes_Permistion_Checker_AutoBooster;
import com.quameza.ram.Update_done.AutoBooster.AutoBoosterManager;
import com.quameza.ram.Update_done.MainActivitys.BoosterFragment;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;
import com.quameza.ram.old.CleanMasterAccessbilityService;

import java.util.Locale;
import java.util.Set;

public class Dialog_Primiseions_AutoLock extends AppCompatActivity {


    Button goToSettingButton;
    TextView titleText, detailsText;

    TextView hintText;
    Button cancelButton, successButton;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    View hintView;
    LayoutInflater inflater;
    /**
     * Stops showHintDialog from adding the panel a second time; returnToMain clears it.
     */
    Boolean hintShown = false;
    /**
     * Holds the intent action; onResume can move it from Notification_Service to Lock_Setting once
     * the listener is granted.
     */
    String action = "null";
    /**
     * Set just before opening a settings screen, so onResume can tell a return from settings apart
     * from other resumes.
     */
    Boolean resumePending = false;

    /**
     * Collapses the panel to the help button in the top-right corner with wrap-content width,
     * leaving the settings screen usable. Any touch on the root layout does this, whatever its
     * action, and returning true consumes the touch.
     */
    private boolean onRootTouched(LinearLayout linearLayout, Button helpButton, View view, MotionEvent event) {
        linearLayout.setVisibility(View.GONE);
        helpButton.setVisibility(View.VISIBLE);
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.updateViewLayout(hintView, layoutParams);
        return true;
    }

    /**
     * Reverses onRootTouched: expands the steps again as a full-width panel at the bottom.
     */
    private void onHelpClicked(LinearLayout linearLayout, Button helpButton, View view) {
        linearLayout.setVisibility(View.VISIBLE);
        helpButton.setVisibility(View.GONE);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowManager.updateViewLayout(hintView, layoutParams);
    }

    /**
     * The editor belongs to the App_Settings preferences from showHintDialog. Lock_Setting_Ok also
     * makes later showHintDialog calls do nothing. The switch is null when BoosterFragment has not
     * created it yet.
     */
    private void onSuccessClicked(SharedPreferences.Editor editor, View view) {
        editor.putBoolean("Lock_Setting_Ok", true).apply();
        if (BoosterFragment.autoBoosterSwitch != null) {
            BoosterFragment.autoBoosterSwitch.setChecked(true);
        }
        returnToMain();
    }

    private void onCancelClicked(View v) {
        returnToMain();
    }

    /**
     * The panel is added before settings opens, so it is already on screen when the settings app
     * appears.
     */
    private void onLockSettingsClicked(View v) {
        resumePending = true;
        showHintDialog();
        openLockScreenSettings();
    }

    private void onNotificationClicked(View v) {
        resumePending = true;
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        startActivity(intent);
    }

    /**
     * 8 * 3600000 = 28,800,000 ms, which is eight hours and fits in an int. lockDialogTime becomes
     * now plus eight hours.
     */
    private void onLaterClicked(View v) {
        int t = 8 * 3600000;
        AutoBoosterManager.lockDialogTime = System.currentTimeMillis() + t;
        finish();
    }

    int getLockTimeout () {
       // Reads the secure setting as a long and narrows it to int; 11 is used when the setting is
       // absent.
       int timeout = (int) Settings.Secure.getLong(getContentResolver(), "lock_screen_lock_after_timeout", 11);
        System.out.println("MyDebug "+timeout);
        return timeout;
    }


    /**
     * Tries the lock-screen settings action first. If no activity handles it, startActivity throws
     * and the general security settings open instead.
     */
    void openLockScreenSettings () {
        try {
            Intent intent = new Intent("com.android.settings.LOCKSCREEN_SETTINGS");
            startActivity(intent);
        }
        catch (Exception e) {
            Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            startActivity(intent);
        }
    }
    /**
     * Needs CleanMasterAccessbilityService.serviceInstance to be set, since the overlay's
     * WindowManager comes from it and an accessibility overlay window needs that service's
     * context. Skipped entirely once Lock_Setting_Ok is stored.
     */
    void showHintDialog() {
        SharedPreferences sharedPreferences = getSharedPreferences("App_Settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (!sharedPreferences.getBoolean("Lock_Setting_Ok", false)) {
            if (hintShown == false) {
                hintShown = true;
                inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                hintView = inflater.inflate(R.layout.dialog_hint, null);

                hintText = hintView.findViewById(R.id.details_hint);
                cancelButton = hintView.findViewById(R.id.Cancel_hint);
                successButton = hintView.findViewById(R.id.Sucess_Hint);
                LinearLayout linearLayout = hintView.findViewById(R.id.linear_root);
                LinearLayout linearLayout_guid = hintView.findViewById(R.id.Linear_Selector);
                LinearLayout linearLayout_open = hintView.findViewById(R.id.Linear_Open);
                Button Help = hintView.findViewById(R.id.Help);

                // The touch listener and the help button switch the panel between its collapsed
                // and expanded layouts.
                linearLayout.setOnTouchListener((v, event) -> {
                    return onRootTouched(linearLayout_open, Help, v, event);
                });
                Help.setOnClickListener((v) -> onHelpClicked(linearLayout_open, Help, v));
                successButton.setOnClickListener((v) -> onSuccessClicked(editor, v));
                cancelButton.setOnClickListener(u -> onCancelClicked(u));
                // windowManager is only assigned here, so a null windowManager elsewhere means the
                // panel was never added.
                windowManager = (WindowManager) CleanMasterAccessbilityService.serviceInstance.getSystemService(Context.WINDOW_SERVICE);
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                        , PixelFormat.TRANSLUCENT);
                // The panel starts expanded: full width, anchored to the bottom.
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.screenOrientation = Configuration.ORIENTATION_PORTRAIT;
                // Below API 22 the window type falls back to TYPE_TOAST, because the accessibility
                // overlay type is only available from API 22.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
                windowManager.addView(hintView, layoutParams);
                // The hint text is filled after the view is attached, so the panel can appear
                // before the Settings app lookups finish.
                fillHintText();

            }

        }
    }

    /**
     * Replaces the button's listener, so the next tap opens lock settings instead of notification
     * access.
     */
    void showLockSettingsText() {
        titleText.setText("نیاز به تنظیمات");
        detailsText.setText("لطفا مطابق با راهنما تنظیمات لازم را انجام دهید");
        goToSettingButton.setOnClickListener(u -> onLockSettingsClicked(u));
    }

    void showNotificationText() {
        titleText.setText("نیاز به مجوز");
        detailsText.setText("لطفا در صفحه ی بعدی اسم برنامه را پیدا کنید و آن را فعال سازید سپس به برنامه باز گردید");
        goToSettingButton.setOnClickListener(u -> onNotificationClicked(u));
    }
    /**
     * Scans the packages that hold notification-listener access and reports whether this app's
     * package name is among them.
     */
    Boolean isNotificationListenerEnabled() {
        String pkgName = getPackageName();
        final Set<String> enabledSet = NotificationManagerCompat.getEnabledListenerPackages(this);
        boolean enabled = false;
        for (String enabledPackage : enabledSet) {
            if (enabledPackage.equals(pkgName)) {
                enabled = true;
            }
        }
        return enabled;
    }

    /**
     * Reads labels from the system Settings app's own resources by name, so the steps use the
     * device's wording. Each label keeps its English default when its identifier is 0. If the
     * Settings package cannot be loaded, every label keeps its default.
     */
    void fillHintText() {
        PackageManager packageManager = getApplicationContext().getPackageManager();
        Resources res = null;
        int identifier = 0;


        String Secure_Lock_Settings = "⚙";
        String Power_button_Locks = "power button instantly";

        String Lock_Time = "lock after timeout";
        try {
            res = packageManager.getResourcesForApplication("com.android.settings");
            identifier = res.getIdentifier("lock_screen_secured_lock_settings_title", "string", "com.android.settings");
            Secure_Lock_Settings = identifier > 0 ? res.getString(identifier) : Secure_Lock_Settings;
            identifier = res.getIdentifier("lockpattern_settings_enable_power_button_instantly_locks", "string", "com.android.settings");
            Power_button_Locks = identifier > 0 ? res.getString(identifier) : Power_button_Locks;
            identifier =  res.getIdentifier("lock_after_timeout", "string", "com.android.settings");
            Lock_Time = identifier > 0 ? res.getString(identifier) : Lock_Time;
        } catch (Exception e) {
            System.out.println("MyDebug ERORR "+e.getMessage());

        }
        System.out.println("MyDebug Secure_Lock_Settings :"+Secure_Lock_Settings);
        int lockTimeout = getLockTimeout();
        // Builds three numbered Persian steps around the three labels, one per line.
        hintText.setText("1.روی " + Secure_Lock_Settings + " کلیک کنید" + "\n" + "2.ء" + Power_button_Locks + " را غیر فعال کنید" + "\n" + "3.ء" + Lock_Time + " را روی حداقل 5 قرار دهید");

    }

    /**
     * Removes the hint panel; the switch is turned on by the success button alone. Always reopens
     * TabsActivity in a new task.
     */
    void returnToMain() {
        // Cleared first so onDestroy does not try to remove the panel again. removeView throws
        // when the view is not attached, and that exception is caught.
        hintShown = false;
        if (windowManager != null) {
            try {
                windowManager.removeView(hintView);
            } catch (Exception E) {
                E.printStackTrace();
            }
        }
        Intent intent = new Intent(Dialog_Primiseions_AutoLock.this, TabsActivity.class);
        // FLAG_ACTIVITY_NEW_TASK starts TabsActivity in a new task; this activity is then
        // finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Uses the saved "language" preference, defaulting to "en". It runs before setContentView so
     * the layout inflates with that locale, and a failure only logs.
     */
    void applyLanguage() {
        SharedPreferences sharedPreferences = getSharedPreferences("language", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "en");
        try {
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();

            configuration.setLocale(Locale.forLanguageTag(language));
            resources.updateConfiguration(configuration, displayMetrics);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyLanguage();
        setContentView(R.layout.activity_dialog_primiseions_auto_lock);
        titleText = findViewById(R.id.title);
        detailsText = findViewById(R.id.details);
        goToSettingButton = findViewById(R.id.GoToSettingButton);


        // An action other than the three handled cases leaves the layout's default texts and the
        // button without a listener.
        action = getIntent().getAction();
        switch (action) {
            case "Lock_Setting":
                showLockSettingsText();
                break;
            case "Notification_Service":
                showNotificationText();
                break;
            case "Assist":
                break;
        }

        // errorType is cleared as it is read, so the Later button and longer title appear only for
        // the first open after the checker reports the error.
        if (ACT_Alwayes_Permistion_Checker_AutoBooster.errorType.equals("Error_Lock_Settings")) {
            ACT_Alwayes_Permistion_Checker_AutoBooster.errorType = "";
            titleText.setText("افزایش دهنده ی سرعت خودکار نیاز به تنظیمات دارد");
            Button Later = findViewById(R.id.Later);
            Later.setVisibility(View.VISIBLE);
            Later.setOnClickListener(u -> onLaterClicked(u));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A panel still shown, as when the screen is left without success or cancel, goes with it.
        if (hintShown && windowManager != null) {
            try {
                windowManager.removeView(hintView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag first means a later resume without a settings trip does nothing.
        if (resumePending) {
            System.out.println("MyDebug onResume "+action);
            resumePending = false;
            switch (action) {
                case "Lock_Setting":
                    break;
                case "Notification_Service":
                    // Once the listener is granted, the screen moves on to the lock step and the
                    // action follows it, so the next button tap opens lock settings.
                    if (isNotificationListenerEnabled()) {
                        showLockSettingsText();
                        action = "Lock_Setting";
                    }
                    break;
                case "Assist":
                    break;
            }
        }
    }

}
