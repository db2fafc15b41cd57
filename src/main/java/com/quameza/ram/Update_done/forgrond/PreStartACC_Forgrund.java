/*
 * Full-screen activity that covers the screen with a window-manager overlay saying cleaning or
 * boosting is running, then gets the needed permissions and starts CleanMasterAccessbilityService.
 * onCreate applies the saved language and may finish early for the boost limit or an assist
 * launch. A surviving instance requests an interstitial ad, registers dismissTask so other code
 * can remove the overlay, and adds the overlay. Each onResume shows the auto or manual layout,
 * checks the minimum version and posts checkPermissionsAndStart one second later, and onPause
 * cancels that post. The check asks in turn for overlay permission below Android 10, usage access
 * in cache-clean mode, and accessibility through a dialog whose accessibilityTask callback starts
 * the service.
 */
package com.quameza.ram.Update_done.forgrond;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.AdsManager;
import com.quameza.ram.App;
import com.quameza.ram.R;
import com.quameza.ram.Update_done.AutoBooster.AutoBoosterManager;
import com.quameza.ram.Update_done.MainActivitys.Activity_Force_Update;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;
import com.quameza.ram.Update_done.MainActivitys.BoosterFragment;
import com.quameza.ram.Update_done.Trigger;
import com.quameza.ram.old.CleanMasterAccessbilityService;
import com.quameza.ram.old.CleanUiOverlay;
import com.quameza.ram.CafeNavigator;
import com.quameza.ram.PermissionUtils;

import java.util.Locale;

public class PreStartACC_Forgrund extends AppCompatActivity {
    /**
     * Set in onCreate. Its callback removes the overlay and closes any stored dialog when other
     * code fires it.
     */
    public static Trigger dismissTask;
    /**
     * Replaced whenever the accessibility request path runs. Its callback clears
     * BoosterFragment.accessibilityRequested and starts the service with action "1".
     */
    public static Trigger accessibilityTask;
    /**
     * A fresh Trigger per onCreate, with no callback set on it here.
     */
    public static Trigger initTask;
    WindowManager windowManager;
    View overlayView;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Static handle to the latest instance, set in onCreate only after the early-finish checks
     * pass.
     */
    public static Activity activeInstance;
    /**
     * Static flag reset in onCreate. When it is true at onResume, the activity finishes instead of
     * checking permissions.
     */
    public static Boolean finishRequested = false;
    /**
     * Fallback bottom padding in pixels, replaced by the platform navigation_bar_height dimension
     * when that resource exists. addOverlayView applies it to two layouts.
     */
    int navigationBarHeight = 200;
    LinearLayout mainLayout,cleanerLayout,manualLayout;
    RelativeLayout autoLayout;
/**
 * Last dialog built by showAccessibilityDialog or showUsageDialog. dismissOverlay closes it if it
 * is showing.
 */
AlertDialog dialog;
    /**
     * Posts the permission check on each resume; onPause drops a check not yet run.
     */
    Handler checkHandler = new Handler();
    /**
     * Steps run in this order: the UI is hidden and the locale set before super.onCreate, then the
     * assist and limit checks may finish the activity, and only after that come ads, dismissTask
     * and the overlay.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        System.out.println("MyDebug getAction"+getIntent().getAction());
        hideSystemUi();
        PermissionUtils.applyFirstOpenSettings(this,this);
        // getIdentifier returns 0 when the platform has no such dimension, which keeps the default
        // of 200.
        int navigationBarHeightId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (navigationBarHeightId > 0) {
             navigationBarHeight = getResources().getDimensionPixelSize(navigationBarHeightId);
        }
        initTask=new Trigger();

        applyLanguage();
        super.onCreate(savedInstanceState);
        handleAssistIntent();
       // When checkBoostLimit returns false, the limit dialog opens and the activity finishes, and
       // the isFinishing check below then stops setup.
       if (!TabsActivity.checkBoostLimit(this, true)){
           CafeNavigator.openLimitDialog(this);
           finish();}
        // finish() does not return, so a closing instance, here or in handleAssistIntent, stops
        // before it adds its overlay, asks for an ad or marks a start.
        if (isFinishing()) return;
        // The flag is static, so a value left by an earlier instance is cleared here.
        finishRequested = false;
        AdsManager.initializeAds(this,this);

        Handler handler = new Handler();
        // The ad request runs 500 ms later on the main thread.
        handler.postDelayed(() -> showInterstitialAd(), 500);
        dismissTask=new Trigger();
        dismissTask.setCallback(() ->dismissOverlay());
        activeInstance =this;
        // Marks the accessibility run as not started, so startCleanService then depends on
        // accessibilityEnabled alone.
        TabsActivity.accessibilityRunning =false;
        setupOverlayView();
        addOverlayView();
        // If null_ShortCut.isActive, clears cache-clean mode and that flag, requests a
        // foreground-service start and finishes null_ShortCut.activeInstance. Any exception, such
        // as a null instance, is printed and ignored.
        if(null_ShortCut.isActive){
            try {
                TabsActivity.cacheCleanMode = false;
                null_ShortCut.isActive = false;
                foregroundService_s.startRequested = true;
                null_ShortCut.activeInstance.finish();
            }catch (Exception e){e.printStackTrace();}
        }
    }

    /**
     * Inflates the overlay with no parent and caches its sub-layouts for addOverlayView and
     * onResume. It then sets the running text from the saved language and the mode.
     */
    private void setupOverlayView() {
        overlayView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_clean_ui, null);
        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
             getResources().getDimensionPixelSize(statusBarHeightId);
        }
        int navigationBarHeightId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (navigationBarHeightId > 0) {
            navigationBarHeight = getResources().getDimensionPixelSize(navigationBarHeightId);
        }
     manualLayout =overlayView.findViewById(R.id.Linear_Manule);
     cleanerLayout =overlayView.findViewById(R.id.MainLinear_cleanerUi);
     autoLayout =overlayView.findViewById(R.id.Linear_Auto);
     mainLayout =overlayView.findViewById(R.id.MainMainLinear_cleanerUi);
     mainLayout.setPadding(0, 0, 0, 0);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
            Switch autoLock=overlayView.findViewById(R.id.autoLock);
            autoLock.setVisibility(View.GONE);
        }
        TextView runningText = overlayView.findViewById(R.id.isRunningCleanUi);
        // Cache-clean mode uses the cache-cleaner strings and any other mode the multibooster
        // strings. Within each set, fa, de and ru have their own resource, and every other code,
        // including the default en, gets the base one.
        if (TabsActivity.cacheCleanMode) {
            SharedPreferences sharedPreferences = getSharedPreferences("language", MODE_PRIVATE);
            String lang = sharedPreferences.getString("language", "en");
            if (lang.equals("fa")) {
                runningText.setText(R.string.cache_cleaner_is_runing_fa);
            } else if (lang.equals("de")) {
                runningText.setText(R.string.cache_cleaner_is_runing_de);
            } else if (lang.equals("ru")) {
                runningText.setText(R.string.cache_cleaner_is_runing_ru);
            } else {
                runningText.setText(R.string.cache_cleaner_is_runing);
            }
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences("language", MODE_PRIVATE);
            String lang = sharedPreferences.getString("language", "en");
            if (lang.equals("fa")) {
                runningText.setText(R.string.multibooster_is_running_fa);
            } else if (lang.equals("de")) {
                runningText.setText(R.string.multibooster_is_running_de);
            } else if (lang.equals("ru")) {
                runningText.setText(R.string.multibooster_is_running_ru);
            } else {
                runningText.setText(R.string.multibooster_is_running);
            }
        }
    }

    /**
     * Returns true below Android 8 without asking. From Android 8 it reads the usage-stats app op
     * for this app's uid, and only MODE_ALLOWED counts. A NameNotFoundException leaves the result
     * false.
     */
    private boolean hasUsageAccess() {
        boolean hasAccess = false;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true;

            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
            int mode = 0;

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
            }
            hasAccess = (mode == AppOpsManager.MODE_ALLOWED);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return hasAccess;
    }

    /**
     * Must pick the same button the builder added (positive or neutral per TabsActivity.isRtl),
     * otherwise getButton returns null.
     */
    private void setupUsageButton(AlertDialog dialog, DialogInterface dialogInterface) {
        Button btn = TabsActivity.isRtl ? dialog.getButton(DialogInterface.BUTTON_POSITIVE) : dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        btn.setOnClickListener(v -> {
            // First opens usage-access settings aimed at this package. If that start throws, it
            // retries the same action without data.
            try {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
            // The dialog closes after either attempt.
            dialog.dismiss();
        });
    }

    /**
     * Takes the ad unit id stored under InterstitialEnd in App.prefs, falling back to the Ads_end
     * string resource.
     */
    private void showInterstitialAd() {
        String adUnitId = App.prefs.getString("InterstitialEnd", getString(R.string.Ads_end));
        AdsManager.requestAd(this, adUnitId, "Forground_Booster", null, "No");
    }

    /**
     * Removes the overlay, then closes the stored dialog if it is showing. Exceptions are printed.
     */
    private void dismissOverlay() {
        try {
            windowManager.removeView(overlayView);
            Dialog shownDialog = this.dialog;
            if (shownDialog != null && shownDialog.isShowing()) {
                this.dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 23 to 28 without overlay permission, opens the overlay settings screen with request
     * code 1001. In cache-clean mode, it starts only with usage access and otherwise shows the
     * usage dialog. In any other case it starts directly. Returning from settings resumes the
     * activity, which posts this check again. Example: API 30 in cache-clean mode without usage
     * access goes to showUsageDialog.
     */
    private void checkPermissionsAndStart() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.Q && sdk >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivityForResult(intent, 1001);
        } else if (TabsActivity.cacheCleanMode) {
            if (hasUsageAccess()) {
                startCleanService();
            } else {
                showUsageDialog();
            }
        } else {
            startCleanService();
        }
    }

    /**
     * Acts only on actions containing ASSIST. If Home_Booster (default true) is on, it requests a
     * foreground-service start, and otherwise it finishes. A null or other action changes nothing.
     */
    void handleAssistIntent() {
        if (getIntent().getAction() != null) {
            if (getIntent().getAction().contains("ASSIST")){
                SharedPreferences sharedPref =getSharedPreferences("App_Settings",MODE_PRIVATE);
                if (sharedPref.getBoolean("Home_Booster",true)){
                foregroundService_s.startRequested =true;}
                else {
                    finish();
                }
            }

        }
    }
    void startCleanService() {
        // & and | evaluate both sides, which gives the same result as && and || for these plain
        // booleans.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q&Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {

            Intent intent = new Intent (Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);

            startActivityForResult(intent, 1001);
        } else {
            // If accessibility is running or enabled, the service starts with action "1".
            // Otherwise the user is asked through showAccessibilityDialog.
            if (TabsActivity.accessibilityRunning |TabsActivity.accessibilityEnabled) {
                Intent cacheServiceIntent = new Intent(this, CleanMasterAccessbilityService.class);
                cacheServiceIntent.setAction("1");
                cacheServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startService(cacheServiceIntent);
            } else {
                showAccessibilityDialog();
            }
        }
    }


    /**
     * accessibilityTask is set before the dialog is built, so whichever code fires it starts the
     * service even if the dialog is never tapped. The OK button installs an identical task, sets
     * BoosterFragment.accessibilityRequested, opens accessibility settings and closes the dialog.
     */
    public void showAccessibilityDialog() {
        accessibilityTask=new Trigger();
        accessibilityTask.setCallback(new Trigger.Callback() {
            public void onComplete() {
                BoosterFragment.accessibilityRequested =false;
                Intent cacheServiceIntent = new Intent(PreStartACC_Forgrund.this, CleanMasterAccessbilityService.class);
                cacheServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION) ;
                cacheServiceIntent.setAction("1");
                startService(cacheServiceIntent);

            }
        });
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.AccDialogTitel2);
            builder.setMessage(R.string.AccDialog_message);
            builder.setPositiveButton(R.string.ok, null);
            // Back and outside taps do not close it, so only the OK button does.
            builder.setCancelable(false);

            final AlertDialog dialog = builder.create();
            this.dialog = dialog;
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    // This replaces the button's default handler, so the dialog stays open until
                    // the dismiss call below.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TabsActivity.accessibilityDialogPending =false;
                            accessibilityTask=new Trigger();
                            accessibilityTask.setCallback(new Trigger.Callback() {
                                public void onComplete() {
                                    BoosterFragment.accessibilityRequested =false;
                                    Intent cacheServiceIntent = new Intent(PreStartACC_Forgrund.this, CleanMasterAccessbilityService.class);
                                    cacheServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION) ;
                                    cacheServiceIntent.setAction("1");
                                    startService(cacheServiceIntent);

                                }
                            });
                            BoosterFragment.accessibilityRequested =true;
                            // A vendor-specific accessibility settings action is tried first. If
                            // no activity handles it, startActivity throws and the standard
                            // accessibility settings open instead.
                            try {
                                Intent intent = new Intent("com.samsung.accessibility.installed_service");
                                intent.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                            } catch (Exception e) {
                                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                intent.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                            }

                            dialog.dismiss();


                        }
                    });

                }
            });
            // Re-applies the saved locale just before showing.
            applyLanguage();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            accessibilityTask=new Trigger();
            accessibilityTask.setCallback(new Trigger.Callback() {
                public void onComplete() {
                    BoosterFragment.accessibilityRequested =false;
        Intent cacheServiceIntent = new Intent(PreStartACC_Forgrund.this, CleanMasterAccessbilityService.class);
        cacheServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION) ;
        cacheServiceIntent.setAction("1");
        startService(cacheServiceIntent);

                }
            });
            BoosterFragment.accessibilityRequested =true;
            try {
                Intent intent = new Intent(
                        "com.samsung.accessibility.installed_service");
                intent.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            } catch (Exception e2) {
                Intent intent2 = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                intent2.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent2);
            }
        }
    }


    /**
     * cacheCleanMode is cleared first. The next checkPermissionsAndStart, posted on each resume,
     * then goes straight to startCleanService without checking usage access again.
     */
    void showUsageDialog() {
        System.out.println("turbo10 CacheCleanner=false");
        TabsActivity.cacheCleanMode = false;
        // From Android 10, a dialog explains the request and its button opens settings through
        // setupUsageButton. Below that, settings open at once and ShowDialogTask adds a hint 700
        // ms later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.need_permsion);
            builder.setMessage(R.string.message_permission_overlay);

            if (TabsActivity.isRtl ) {
                builder.setPositiveButton(R.string.ok, null);
            } else {
                builder.setNeutralButton(R.string.ok, null);
            }
            builder.setCancelable(false);

            final AlertDialog dialog = builder.create();
            this.dialog = dialog;
            dialog.setOnShowListener(dialogInterface -> setupUsageButton(dialog, dialogInterface));
            dialog.show();
        } else {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            intent.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            new Handler().postDelayed(new ShowDialogTask(this),700);
        }

    }
    /**
     * Hides the action bar and requests immersive flags, so the status and navigation bars are
     * hidden while the layout extends behind them.
     */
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
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
        );
    }
    /**
     * Sets the shared Resources locale to the saved tag (default en), so later getString calls and
     * inflation use it. Errors are printed and ignored.
     */
    void applyLanguage() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("language", MODE_PRIVATE);
            String lang = sharedPreferences.getString("language", "en");
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            configuration.setLocale(Locale.forLanguageTag(lang));
            resources.updateConfiguration(configuration, displayMetrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * setupOverlayView must run first, because cleanerLayout and autoLayout are padded here. The
     * window fills the height and is centred at the top. Bottom padding of navigationBarHeight
     * keeps content above the navigation bar. A failing addView is printed, and the activity goes
     * on without the overlay.
     */
    public void addOverlayView() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        this.layoutParams =  new WindowManager.LayoutParams();
         layoutParams.format = PixelFormat.RGBA_8888;
         layoutParams.flags = 1800;
         layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
         layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        cleanerLayout.setPadding(0, 0, 0, navigationBarHeight);
        autoLayout.setPadding(0, 0, 0, navigationBarHeight);
        try {
            windowManager.addView(overlayView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // If dismissOverlay already removed the view, this throws, and the exception is
            // printed and ignored.
            windowManager.removeView(overlayView);

        } catch (Exception e) {
            e.printStackTrace();
        }

        System.out.println("Debug2 prestart onDestroy ");
    }
    /**
     * Stays 1000 if the package lookup in onResume fails.
     */
    int versionCode = 1000;

    @Override
    protected void onPause() {
        super.onPause();
        checkHandler.removeCallbacksAndMessages(null);
    }

    /**
     * adsStopped wins: it is cleared and the activity finishes. Next, finishRequested finishes the
     * activity. Otherwise the version check runs.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (AutoBoosterManager.multiMode){
            autoLayout.setVisibility(View.VISIBLE);
            manualLayout.setVisibility(View.GONE);}
        else {
            autoLayout.setVisibility(View.GONE);
            manualLayout.setVisibility(View.VISIBLE);
        }

        if (!CleanUiOverlay.adsStopped) {
            if (!finishRequested) {
                System.out.println("Debug2 prestart onResume ");
                Log.d("lang_delay", "delay1");
                applyLanguage();

                try {
                    // Compared with MinMinVer from the MinMinVer preferences, default 5. Example:
                    // code 3 against 5 opens Activity_Force_Update and posts no check, while code
                    // 7 posts the check after 1000 ms.
                    versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
                    System.out.println("versionCode " + versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                SharedPreferences MinMinVer = this.getSharedPreferences("MinMinVer", 0);
                System.out.println("MinMinVer " + MinMinVer.getInt("MinMinVer", 5) + (versionCode < MinMinVer.getInt("MinMinVer", 5)));
                if (versionCode < MinMinVer.getInt("MinMinVer", 5)) {
                    Intent force = new Intent(PreStartACC_Forgrund.this, Activity_Force_Update.class);
                    startActivity(force);
                } else {
                    Log.d("lang_delay", "delay2");

                    // Posted rather than run at once, so a quick pause cancels it through
                    // checkHandler.
                    checkHandler.postDelayed(() -> checkPermissionsAndStart(), 1000);
                }
                }else {
                // Logs the last dot-separated segment of getLocalClassName.
                System.out.println("MyDebug-" + getLocalClassName().split("\\.")[getLocalClassName().split("\\.").length - 1] + "finish-else1");
                finish();
            }
         } else {
            CleanUiOverlay.adsStopped = false;
            finish();
        }
    }
}
