package com.quameza.ram.Update_done.MainActivitys;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.quameza.ram.About_LIsence.My_Inista;
import com.quameza.ram.AdsManager;
import com.quameza.ram.AntiVirus.activities.AntiVirusFragment;
import com.quameza.ram.CafeNavigator;
import com.quameza.ram.ConsentAct;
import com.quameza.ram.LocaleUtils;
import com.quameza.ram.R;
import com.quameza.ram.Update_done.Trigger;
import com.quameza.ram.Update_done.whitelist.tabs.user.AppItem;
import com.quameza.ram.old.CleanMasterAccessbilityService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

/**
 * The main screen: the Booster, Cleaner, Battery and Antivirus tabs, the navigation drawer and the
 * banner container. It also holds the state that the tabs, services and small screens share.
 */
public class TabsActivity extends AppCompatActivity {

    /** The current main screen. */
    public static TabsActivity activity;

    /** The Persian (Cafe Bazaar) edition; the global (English) edition is the default. */
    public static boolean bazaarBuild = false;
    /** The global edition shows ads. */
    public static boolean adsEnabled = true;
    /** Right-to-left layouts, on while the chosen language is fa. */
    public static boolean isRtl = false;
    /** The antivirus is part of the app: its tab content, the notification slot and licence. */
    public static boolean libreAvEnabled = true;
    public static boolean showApkScan = true;
    public static boolean canShowDialogs = true;
    public static boolean firstLimitEnabled = true;
    /** Set by the limit gate once the first free runs are used up. */
    public static boolean freeTrialEnded = false;
    public static Boolean flag = false;

    /** The next run of the clean service clears caches instead of stopping apps. */
    public static boolean cacheCleanMode = false;
    public static boolean autoClean = false;
    /** The accessibility service is turned on in the system settings. */
    public static boolean accessibilityEnabled = false;
    /** The accessibility service was seen delivering events. */
    public static boolean accessibilityRunning = false;
    public static boolean accessibilityAgreed = false;
    public static boolean accessibilityBypass = false;
    public static boolean accessibilityDialogPending = false;
    public static boolean accessibilityPromptPending = false;
    public static boolean waitingAccessibility = false;
    /** The overlay's auto-lock switch: lock the screen when the run ends. */
    public static boolean autoLockPending = false;
    public static boolean adsStopped = false;
    public static boolean boostPending = false;
    public static boolean boostFinished = false;
    public static boolean cleanFinished = false;
    public static boolean backFromClean = false;
    public static boolean detectReportPending = false;
    public static boolean firstSetupHidden = false;
    public static boolean whiteListRefreshEnabled = true;
    /** Follow this screen's start and stop. */
    public static boolean isRunning = false, isStopped = true;
    /** The last saved state of the main screen; a language change drops it. */
    public static Bundle cachedState;

    public static Trigger memoryRefresher = new Trigger();
    public static Trigger consentTrigger = new Trigger();
    public static Trigger cleanTrigger = new Trigger();
    public static Trigger restartTrigger = new Trigger();
    public static Trigger whiteListRefreshTrigger = new Trigger();
    public static Trigger readyTrigger = new Trigger();

    /** Installed, launchable, not stopped apps other than this one, as the SystemApps prefs allow. */
    public static List<AppItem> userApps = new ArrayList<>();
    public static List<AppItem> systemApps = new ArrayList<>();
    public static volatile boolean appsLoaded = false;
    /** The listed apps a boost would stop, that is, less the whitelist. */
    public static int runningAppsCount = 0;
    public static AppsLoader appsLoader;

    public static DrawerLayout drawerLayout;
    public static NavigationView navigationView;
    public static LinearLayout bannerContainer;
    ViewPager viewPager;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtils.applyLanguage(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        String language = getSharedPreferences("language", MODE_PRIVATE).getString("language", bazaarBuild ? "fa" : "en");
        isRtl = language.equals("fa");
        setContentView(R.layout.activity_tabs);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        bannerContainer = findViewById(R.id.banner_container);
        viewPager = findViewById(R.id.view_pager);

        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BoosterFragment(), getString(R.string.tab_booster));
        adapter.addFragment(new CleanerFragment(), getString(R.string.tab_cleaner));
        adapter.addFragment(new BatterySaverFragment(), getString(R.string.tab_battery));
        adapter.addFragment(new AntiVirusFragment(), getString(R.string.tab_antivirus));
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
        if (savedInstanceState == null && cachedState != null) {
            viewPager.setCurrentItem(cachedState.getInt("tab"));
        }
        if ("Antivirus".equals(getIntent().getStringExtra("Key"))) {
            viewPager.setCurrentItem(3);
        }

        restartTrigger.setCallback(this::finish);
        whiteListRefreshTrigger.setCallback(() -> appsLoader.reloadApps(true));
        appsLoader = new AppsLoader(getApplicationContext());
        appsLoader.reloadApps(true);
        if (adsEnabled) {
            if (!bazaarBuild) {
                ConsentAct.checkConsent(this, this, false);
            }
            AdsManager.initializeAds(this, this);
        }
        SharedPreferences settings = getSharedPreferences("App_Settings", MODE_PRIVATE);
        if (bazaarBuild && !settings.getBoolean("Inista_Completed", false)) {
            startActivity(new Intent(this, My_Inista.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ("Antivirus".equals(intent.getStringExtra("Key"))) {
            viewPager.setCurrentItem(3);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isRunning = true;
        isStopped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = this;
        accessibilityEnabled = isAccessibilityServiceEnabled(this);
        AdsManager.resumeAds(this, this);
        // The pages are built during the first layout, so the screen counts as ready after it.
        viewPager.post(() -> readyTrigger.complete(true));
    }

    @Override
    protected void onPause() {
        AdsManager.pauseAds(this, this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        isStopped = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (activity == this) {
            isRunning = false;
            activity = null;
            // These call back into this screen's fragments, which a run ending later must not reach.
            memoryRefresher.setCallback(null);
            cleanTrigger.setCallback(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", viewPager.getCurrentItem());
        cachedState = outState;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2296) {
            CafeNavigator.onStorageAccessResult(requestCode, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 112) {
            CafeNavigator.onPermissionResult(requestCode, this, grantResults);
        }
    }

    static boolean isAccessibilityServiceEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) {
            return false;
        }
        ComponentName service = new ComponentName(context, CleanMasterAccessbilityService.class);
        for (String entry : enabled.split(":")) {
            if (service.equals(ComponentName.unflattenFromString(entry))) {
                return true;
            }
        }
        return false;
    }

    /**
     * "pro" after a purchase, "old" when traces of an earlier install were found, else "free".
     */
    public static String getVersionType(Context context) {
        SharedPreferences settings = context.getSharedPreferences("App_Settings", MODE_PRIVATE);
        if (context.getSharedPreferences("kha", MODE_PRIVATE).getBoolean("no_tab", false)
                || settings.getBoolean("cafe_vip", false)) {
            return "pro";
        }
        if (settings.getBoolean("clearData_ReInstall", false)) {
            return "old";
        }
        return "free";
    }

    /**
     * The usage limit of the Persian edition. A VIP purchase passes. While firstLimitEnabled, the
     * first max_first_limit runs are free (the clean service counts them in conter_first_limit)
     * and after them every run is refused with freeTrialEnded set. Without firstLimitEnabled, at
     * most maxConterDay runs a day and maxConterWeek a week; count records a run that passes in
     * the day and week counters.
     */
    public static boolean checkBoostLimit(Context context, boolean count) {
        freeTrialEnded = false;
        if (!bazaarBuild) {
            return true;
        }
        SharedPreferences settings = context.getSharedPreferences("App_Settings", MODE_PRIVATE);
        if (settings.getBoolean("cafe_vip", false)) {
            return true;
        }
        if (firstLimitEnabled) {
            freeTrialEnded = settings.getInt("conter_first_limit", 0) >= settings.getInt("max_first_limit", 7);
            return !freeTrialEnded;
        }
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
        // A week is named by the day it starts on, so a week across New Year stays one week.
        Calendar weekStart = (Calendar) now.clone();
        weekStart.add(Calendar.DAY_OF_YEAR, -((now.get(Calendar.DAY_OF_WEEK) - now.getFirstDayOfWeek() + 7) % 7));
        int week = weekStart.get(Calendar.YEAR) * 1000 + weekStart.get(Calendar.DAY_OF_YEAR);
        int dayRuns = settings.getInt("limit_day", 0) == day ? settings.getInt("limit_day_runs", 0) : 0;
        int weekRuns = settings.getInt("limit_week", 0) == week ? settings.getInt("limit_week_runs", 0) : 0;
        boolean allowed = dayRuns < settings.getInt("maxConterDay", 2) && weekRuns < settings.getInt("maxConterWeek", 2);
        if (allowed && count) {
            settings.edit().putInt("limit_day", day).putInt("limit_day_runs", dayRuns + 1)
                    .putInt("limit_week", week).putInt("limit_week_runs", weekRuns + 1).apply();
        }
        return allowed;
    }

    /** The clean service calls this with false when a boost run ends. */
    public static void updateRunningState(Context context, boolean running) {
        boostFinished = !running;
        if (!running) {
            refreshAfterRun(context);
        }
    }

    /** The clean service calls this when it returns the user here at the end of a run. */
    public static void onCleanFinished(Context context) {
        if (backFromClean) {
            backFromClean = false;
            refreshAfterRun(context);
        }
    }

    static void refreshAfterRun(Context context) {
        if (appsLoader == null) {
            appsLoader = new AppsLoader(context.getApplicationContext());
        }
        appsLoader.reloadApps(true);
        if (cacheCleanMode) {
            cleanTrigger.complete(true);
        } else {
            memoryRefresher.complete(true);
        }
    }

    /** Loads userApps and systemApps. */
    public static class AppsLoader {
        final Context context;

        AppsLoader(Context context) {
            this.context = context;
        }

        /** Reloads the app lists, off the main thread when inBackground. */
        public void reloadApps(boolean inBackground) {
            appsLoaded = false;
            if (inBackground) {
                new Thread(this::loadApps).start();
            } else {
                loadApps();
            }
        }

        synchronized void loadApps() {
            SharedPreferences shown = context.getSharedPreferences("SystemApps", MODE_PRIVATE);
            boolean withSystem = shown.getBoolean("SystemApps", false);
            boolean withUser = shown.getBoolean("UserApps", true);
            Set<String> whitelist = new java.util.HashSet<>();
            for (Object value : context.getSharedPreferences("myPrefsKeys", MODE_PRIVATE).getAll().values()) {
                whitelist.add(String.valueOf(value));
            }
            List<AppItem> users = new ArrayList<>(), systems = new ArrayList<>();
            int count = 0;
            PackageManager pm = context.getPackageManager();
            for (ApplicationInfo app : pm.getInstalledApplications(0)) {
                if (app.packageName.equals(context.getPackageName())
                        || pm.getLaunchIntentForPackage(app.packageName) == null
                        || (app.flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                    continue;
                }
                boolean system = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                if (system ? !withSystem : !withUser) {
                    continue;
                }
                (system ? systems : users).add(new AppItem(pm.getApplicationLabel(app).toString(), null, app.packageName, false));
                if (!whitelist.contains(app.packageName)) {
                    count++;
                }
            }
            userApps = users;
            systemApps = systems;
            runningAppsCount = count;
            appsLoaded = true;
        }
    }
}
