/*
 * Runs the booster tab: it shows device memory on an animated arc, lists the apps saved in the
 * "myPrefsKeys" preferences, and on a button press starts CleanMasterAccessbilityService with
 * action "1" once accessibility and, on API 23 to 28, overlay permission are in place.
 * onCreateView wires everything in a fixed order, binding views before any setup step reads them
 * and assigning preference files before the list loads. Static fields and Trigger callbacks are
 * shared with TabsActivity and the services, so other code can refresh the memory reading or the
 * app list, or resume a boost once accessibility is turned on. Switches persist to preference
 * files and lead the user through the permissions each feature needs, and the navigation drawer's
 * items are handled here as well.
 */
package com.quameza.ram.Update_done.MainActivitys;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quameza.ram.About_LIsence.AboutUs;
import com.quameza.ram.About_LIsence.Dialog_Primiseions_AutoLock;
import com.quameza.ram.AdsManager;
import com.quameza.ram.AntiVirus.services.RealTimeService;
import com.quameza.ram.App;
import com.quameza.ram.CafeNavigator;
import com.quameza.ram.ConsentAct;
import com.quameza.ram.LocalTest;
import com.quameza.ram.PermissionUtils;
import com.quameza.ram.R;
import com.quameza.ram.TutorialS;
import com.quameza.ram.Update_done.AutoBooster.AutoBoosterManager;
import com.quameza.ram.Update_done.AutoBooster.Dialog_Introdius_HomeBooster;
import com.quameza.ram.Update_done.AutoBooster.Dialog_Inturdus_AutoBooster;
import com.quameza.ram.Update_done.AutoBooster.Settings_AutoBooster;
import com.quameza.ram.Update_done.Trigger;
import com.quameza.ram.Update_done.booster.BoosterAdapter;
import com.quameza.ram.Update_done.booster.BoosterItem;
import com.quameza.ram.Update_done.whitelist.tabs.WhiteListFragment;
import com.quameza.ram.Update_done.forgrond.foregroundService_s;
import com.quameza.ram.Update_done.forgrond.null_ShortCut;
import com.quameza.ram.Update_done.puruches.InAppBilling;
import com.quameza.ram.Update_done.puruches.pruches_tester;
import com.quameza.ram.old.CleanMasterAccessbilityService;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fragment for the booster tab that also acts as the navigation drawer's item listener; it keeps
 * no arguments and takes all of its settings from SharedPreferences files and TabsActivity
 * statics.
 */
@SuppressLint("NonConstantResourceId")
public class BoosterFragment extends Fragment implements NavigationView.OnNavigationItemSelectedListener {

    private RecyclerView appList;
    BoosterAdapter appAdapter;
    /**
     * selectedAppsPrefs is the "myPrefsKeys" file, in which every value is read as a package name,
     * and notificationPrefs is "NotificationFile", which holds key_notification; both are assigned
     * in initViewState and stay null until it runs.
     */
    SharedPreferences selectedAppsPrefs, notificationPrefs;
    SharedPreferences.Editor notificationEditor;
    /**
     * memoryAvailable holds gigabytes rounded to one decimal and memoryUsedPercent holds a whole
     * percentage; refreshMemoryInfo sets both, and a boost press copies them into the fallback
     * fields.
     */
    double memoryAvailable;
    int memoryUsedPercent;
    TextView totalRamText, availableRamText;
    /**
     * These static widgets point at the most recently inflated view, so other classes reach the
     * current screen's text views through them.
     */
    public static TextView runningText, appNameText, whitelistDescription;
    Button multiBoosterButton, autoBoosterSettingsButton;
    CardView cardFirst, cardSecond;
    RelativeLayout whitelistLayout;
    ArcProgress ramProgress;
    View rootView;
    public static ImageView navigationIcon,noAdIcon;
    /**
     * pendingAssistantCheck is set once the voice-input settings screen has been opened, and the
     * next onResume consumes it; showSystemApps and showUserApps mirror the "SystemApps" and
     * "UserApps" keys of the "SystemApps" preference file.
     */
    Boolean pendingAssistantCheck = false, showSystemApps = false, showUserApps = false;
    /**
     * showAccessibilityGuide sets accessibilityStarted, and showAccessibilityDialog sets
     * accessibilityRequested when it sends the user to the accessibility settings; the
     * accessibilityRefresher callback clears accessibilityRequested again.
     */
    public static Boolean accessibilityStarted = false, accessibilityRequested = false;
    Drawable lastIcon;
    /**
     * This static list is handed to BoosterAdapter by reference, so loadSelectedApps clears and
     * refills it in place and then only needs to notify the adapter, not build a new one.
     */
    public static List<BoosterItem> selectedApps = new ArrayList<>();
    SharedPreferences settingsPrefs, systemAppsPrefs;
    public static Switch systemAppsSwitch, userAppsSwitch, autoBoosterSwitch, homePressSwitch;
    /**
     * The home booster guide names this label as the settings entry to pick; showHomeBoosterGuide
     * replaces it with the label found in the system settings app, and it keeps its initial value
     * when no label is found.
     */
    String assistantLabel = "ss";
    /**
     * Gate against repeated boost presses: a press sets it false and it returns to true 5 s later
     * or at the next onResume, whichever comes first.
     */
    Boolean canBoost = true;
    /**
     * Replaced by setupAppsCallback on each view creation; other code completes it to make this
     * fragment reload its selected-app list.
     */
    public static Trigger appRefresher;
    /**
     * A fresh Trigger is created each time the OK button of either accessibility dialog is
     * pressed; when other code completes it, its callback starts the boosting service.
     */
    public static Trigger accessibilityRefresher;
    public static LinearLayout hintLayout;
    /**
     * Pre-boost readings: fallbackMemory stays 0.0 until the first boost press, so
     * refreshMemoryInfo never substitutes these values before then.
     */
    int fallbackPercent = 100;
    Double fallbackMemory = 0.0;
    /**
     * Reads the language tag saved under "language" (default "en") and pushes it into the
     * fragment's resource configuration, so later string lookups use that locale; any failure is
     * printed and the current locale is left as it is.
     */
    void applyLocale() {
        try {
            SharedPreferences prefs = getContext().getSharedPreferences("language", Context.MODE_PRIVATE);
            String lang = prefs.getString("language", "en");

            Resources res = getResources();
            Configuration config = res.getConfiguration();
            DisplayMetrics dm = res.getDisplayMetrics();
            config.setLocale(Locale.forLanguageTag(lang));
            res.updateConfiguration(config, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both the whitelist row and the empty-list hint open the same whitelist dialog, and
     * TabsActivity.memoryRefresher is pointed at this fragment so that completing it elsewhere
     * redraws the memory arc.
     */
    void setupListeners() {
        whitelistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWhitelistDialog();
            }
        });
        hintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWhitelistDialog();
            }
        });
        // setCallback replaces whatever callback an earlier view of this tab registered, so only
        // the latest fragment instance is refreshed.
        TabsActivity.memoryRefresher.setCallback(new Trigger.Callback() {
            @Override
            public void onComplete() {
                refreshMemoryInfo();
            }
        });
        noAdIcon.setOnClickListener(this::onNoAdClicked);
    }
    /**
     * Shows or hides drawer menu items and the no-ads icon from App_Settings flags, the
     * TabsActivity build and ad statics, and the "kha" preference file; it runs last in
     * onCreateView because it writes to views that bindViews has bound.
     */
    void updateMenuVisibility() {
        SharedPreferences appSetings = getContext().getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
        Menu menuNAV = TabsActivity.navigationView.getMenu();
        MenuItem noAdds = menuNAV.findItem(R.id.No_ads);
        if (appSetings.getBoolean("debug", false))
            menuNAV.findItem(R.id.debug).setVisible(true);

        // Auto booster keeps the notification on (setAutoBoosterEnabled forces key_notification to
        // true), so the item that toggles the notification is hidden while AutoBooster is stored
        // as true.
        if (appSetings.getBoolean("AutoBooster", false))
            menuNAV.findItem(R.id.Notification).setVisible(false);

        if (TabsActivity.bazaarBuild) {
            // Each of these items is hidden only when its stored link is explicitly the empty
            // string; the defaults are non-empty, so the items show when nothing has been stored.
            if (!appSetings.getString("instagram", "https://instagram.com/example_account").equals(""))
                menuNAV.findItem(R.id.instagram).setVisible(true);

            if (!appSetings.getString("HD_Image_Sendr", "https://cafebazaar.ir/app/com.whatsapptools.HQ").equals(""))
                menuNAV.findItem(R.id.HD_Image_Sendr).setVisible(true);
            if (appSetings.getBoolean("cafe_vip", false)) {
                noAdds.setVisible(false);
                noAdIcon.setVisibility(View.INVISIBLE);
                appNameText.setText(getString(R.string.app_name2) + " (VIP)");
            }
            menuNAV.findItem(R.id.privery).setVisible(false);
            menuNAV.findItem(R.id.ConsentItem).setVisible(false);

        }
        if (TabsActivity.adsEnabled) {
            SharedPreferences advance = getContext().getSharedPreferences("AdsActive1", Context.MODE_PRIVATE);
            SharedPreferences advanceCountSPR = getContext().getSharedPreferences("AdsActive2", Context.MODE_PRIVATE);
            SharedPreferences counter = getContext().getSharedPreferences("sharePreferenceCounter", Context.MODE_PRIVATE);
            SharedPreferences startAds = getContext().getSharedPreferences("counterAdsStart", Context.MODE_PRIVATE);
            // All four conditions must hold for the per-version icon flags to apply; the counter
            // test requires TotalCounter to exceed counterAdsStart, e.g. counterAdsStart 3 needs
            // TotalCounter of at least 4, and otherwise the else branch hides both the icon and
            // the menu item.
            if (!getContext().getSharedPreferences("kha", Context.MODE_PRIVATE).getBoolean("no_tab", false) && (advanceCountSPR.getBoolean("AdsActive2", AdsManager.defaultFalse)) && (advance.getBoolean("AdsActive1", true)) && (counter.getInt("TotalCounter", 0) >= startAds.getInt("counterAdsStart", 0) + 1)) {

                SharedPreferences settings = getContext().getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
                // TabsActivity.getVersionType picks which pair of App_Settings flags hides the
                // icon and the menu item; any value other than "free", "old" and "pro" changes
                // nothing here.
                switch (TabsActivity.getVersionType(getContext())) {
                    case "free":
                        if (settings.getBoolean("no_ad_icon_free_invisible", false))
                            noAdIcon.setVisibility(View.INVISIBLE);

                        if (settings.getBoolean("no_ad_donate_icon_free_invisible", false))
                            noAdds.setVisible(false);

                        break;
                    case "old":
                        if (settings.getBoolean("no_ad_icon_old_invisible", false))
                            noAdIcon.setVisibility(View.INVISIBLE);

                        if (settings.getBoolean("no_ad_donate_icon_old_invisible", false))
                            noAdds.setVisible(false);
                        break;
                    case "pro":
                        if (settings.getBoolean("no_ad_icon_pro_invisible", false))
                            noAdIcon.setVisibility(View.INVISIBLE);

                        if (settings.getBoolean("no_ad_donate_icon_pro_invisible", false))
                            noAdds.setVisible(false);
                        break;
                }
            } else {

                noAdIcon.setVisibility(View.INVISIBLE);
                noAdds.setVisible(false);
            }

        }

        if (!TabsActivity.bazaarBuild) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("kha", Context.MODE_PRIVATE);
            if (sharedPreferences.getBoolean("no_tab", false)) {
                noAdds.setVisible(false);
                noAdIcon.setVisibility(View.INVISIBLE);
            }

            MenuItem consentItem = menuNAV.findItem(R.id.ConsentItem);
            // The consent item can be revealed later by TabsActivity.consentTrigger, and the try
            // catches a failure to change an item whose menu may no longer be on screen when the
            // callback runs.
            TabsActivity.consentTrigger.setCallback(() -> {
                try {
                    consentItem.setVisible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // Besides the trigger, the consent item is shown at once when InEurope is stored as
            // true and no_tab is not set in "kha".
            if (appSetings.getBoolean("InEurope", false) && !sharedPreferences.getBoolean("no_tab", false))
                consentItem.setVisible(true);
        }
    }
    /**
     * Reads ActivityManager.MemoryInfo, turns it into the used percentage and available gigabytes,
     * writes the two text views, and animates the arc from 0 to the used percentage;
     * setupListeners makes TabsActivity.memoryRefresher call it again after a boost.
     */
    void refreshMemoryInfo() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) getContext().getSystemService(Activity.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        // Long division by 0x100000 (one MiB) truncates to whole megabytes before widening to
        // double, e.g. an availMem of 3,221,225,472 bytes gives 3072.0.
        double availableMB = memoryInfo.availMem / 0x100000;
        double total = memoryInfo.totalMem / 0x100000;
        // Used share is 100 minus the truncated available share: 3072 of 7629 MB available is
        // 40.27 %, which is cast to 40, so the arc shows 60.
        memoryUsedPercent = 100 - (int) ((availableMB / total) * 100);
        // Megabytes are divided by 1000 and rounded to one decimal: 3072 becomes 30.72 tenths,
        // which rounds to 31, giving 3.1.
        memoryAvailable = Math.round((availableMB / 1000) * Math.pow(10, 1)) / Math.pow(10, 1);
        // Debug print of the service's pending package count, wrapped in a try so that a failure
        // there does not stop the refresh.
        try {
            System.out.println("my test : " + CleanMasterAccessbilityService.pendingPackages.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Once a boost press has stored the earlier readings, a later reading with less available
        // memory than that is replaced by the stored pair, so after a boost the display never
        // falls below what it showed at the press.
        if (fallbackMemory > memoryAvailable) {
            memoryAvailable = fallbackMemory;
            memoryUsedPercent = fallbackPercent;
        }

        if (!TabsActivity.isRtl) {
            // totalRamText receives the available figure and availableRamText the total, each in
            // gigabytes with one decimal; the right-to-left branch drops the " GB" suffix.
            totalRamText.setText(getString(R.string.Avalible_memory) + memoryAvailable + " GB");
            availableRamText.setText(getString(R.string.TotalMemory) + (Math.round((total / 1000) * Math.pow(10, 1)) / Math.pow(10, 1)) + " GB");
        } else {
            totalRamText.setText(getString(R.string.Avalible_memory) + memoryAvailable);
            availableRamText.setText(getString(R.string.TotalMemory) + (Math.round((total / 1000) * Math.pow(10, 1)) / Math.pow(10, 1)));

        }
        ramProgress.setBottomText(getString(R.string.Ram));
        // The animation runs from 0 to memoryUsedPercent over 4000 ms on every refresh, so each
        // refresh restarts the arc from empty.
        ObjectAnimator animation = ObjectAnimator.ofInt(ramProgress, "progress", 0, memoryUsedPercent);
        animation.setDuration(4000);
        // In the right-to-left layout the arc is mirrored with a negative X scale, which would
        // mirror its own text too, so three separate text views show the value and this listener
        // copies each animated value into one of them.
        if (TabsActivity.isRtl) {
            TextView valueText = rootView.findViewById(R.id.valueProgeres);
            TextView percentSignText = rootView.findViewById(R.id.valueProgeres2);
            TextView ramLabel = rootView.findViewById(R.id.ramid);

            valueText.setVisibility(View.VISIBLE);
            percentSignText.setVisibility(View.VISIBLE);
            ramLabel.setVisibility(View.VISIBLE);
            ramProgress.setScaleX(-1);
            ramProgress.setTextColor(Color.parseColor("#fafafa"));
            animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    String paddedValue = "";
                    // Values below 10 are padded to two digits, e.g. 7 becomes "07", so the
                    // separate label keeps a constant width.
                    if (value < 10) {
                        paddedValue = "0" + value;
                    } else {
                        paddedValue = "" + value;
                    }
                    valueText.setText(paddedValue);
                }
            });
        }
        animation.start();
    }
    /**
     * Rebuilds the shared selectedApps list from "myPrefsKeys" and toggles the empty-list hint;
     * setupAppList calls it directly and appRefresher calls it when other code changes the
     * selection.
     */
    void loadSelectedApps() {
        selectedApps.clear();
        // Only the values matter: each is taken as a package name, and the keys are never read.
        for (Map.Entry<String, ?> entry : selectedAppsPrefs.getAll().entrySet()) {
            System.out.println("turbo 7 selected apps: " + entry.getValue().toString());
            String packageName = entry.getValue().toString();
            PackageManager pm = getContext().getPackageManager();
            ApplicationInfo ai;
            // A package that is no longer installed makes the lookup throw, so its entry is
            // skipped silently and stays in the preference file.
            try {
                ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                final String applicationName = (String) pm.getApplicationLabel(ai);
                Drawable appIcon = pm.getApplicationIcon(packageName);
                lastIcon = appIcon;
                selectedApps.add(new BoosterItem(applicationName, appIcon, packageName));
            } catch (Exception e) {

            }
        }

        appAdapter.notifyDataSetChanged();
        // The hint that opens the whitelist dialog is visible only while no stored package
        // resolved to an installed app.
        if (appAdapter.getItemCount() == 0)
            hintLayout.setVisibility(View.VISIBLE);
        else
            hintLayout.setVisibility(View.GONE);
    }
    /**
     * Shows WhiteListFragment as a dialog; setCancelable(false) stops back presses and outside
     * taps from dismissing it, so it closes only through its own controls.
     */
    void showWhitelistDialog() {
        DialogFragment bottomSheetDialogFragment = new WhiteListFragment();//call dialog
        bottomSheetDialogFragment.show(getFragmentManager(), "Tag");
        bottomSheetDialogFragment.setCancelable(false);
    }

    /**
     * Applies first-state rules from preferences, the build, the manufacturer and the API level,
     * starts the services the user enabled, and assigns the two preference files that setupAppList
     * and the drawer depend on, so it must run after bindViews and before setupAppList.
     */
    @SuppressLint("ClickableViewAccessibility")
    void initViewState() {
        SharedPreferences vipSPR = getContext().getSharedPreferences("kha", Context.MODE_PRIVATE);
        // When no_tab is set in "kha", the title gets a VIP suffix ("VIP+" when
        // TabsActivity.adsEnabled is true) and the no-ads icon is removed from the layout.
        if (vipSPR.getBoolean("no_tab", false)) {
            if (TabsActivity.adsEnabled)
                appNameText.setText(getString(R.string.app_name2) + " (VIP+)");
            else
                appNameText.setText(getString(R.string.app_name2) + " (VIP)");
            noAdIcon.setVisibility(View.GONE);
        }
        selectedAppsPrefs = getContext().getSharedPreferences("myPrefsKeys", Context.MODE_PRIVATE);
        notificationPrefs = getContext().getSharedPreferences("NotificationFile", Context.MODE_PRIVATE);
        // Replaces the do-nothing drawer listener that bindViews installed; this is what routes
        // drawer taps to onNavigationItemSelected.
        TabsActivity.navigationView.setNavigationItemSelectedListener(this);
        // key_notification defaults to true, so the foreground notification service starts unless
        // the user has turned it off from the drawer.
        if (notificationPrefs.getBoolean("key_notification", true)) {
            try {
                getContext().startService(new Intent(getContext(), foregroundService_s.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A tap shows the full whitelist text and posts a restore 14000 ms later; each tap posts
        // its own restore, so taps at 0 s and 10 s bring the short text back at 14 s and again at
        // 24 s.
        whitelistDescription.setOnClickListener(view -> {
            whitelistDescription.setText(R.string.text_descripton_whitelistfull);
            new Handler().postDelayed(() -> {
                try {
                    whitelistDescription.setText(R.string.description_whitelist);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 14000);
        });

        // The real-time service is started only on API 26 and up, and only when the default
        // preference "realTime" is true.
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("realTime", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            try {
                getContext().startService(new Intent(getContext(), RealTimeService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        SharedPreferences counter = getContext().getSharedPreferences("sharePreferenceCounter", Context.MODE_PRIVATE);
        // The new-feature view is hidden until TotalCounter has reached 1, and it is also hidden
        // for one manufacturer below.
        if (counter.getInt("TotalCounter", 0) < 1) {
            rootView.findViewById(R.id.New_Fueture).setVisibility(View.GONE);
        }
        if(!TabsActivity.bazaarBuild){
            autoBoosterSwitch.setVisibility(View.GONE);
            autoBoosterSettingsButton.setVisibility(View.GONE);
        }
        // getManufacturer returns Build.MANUFACTURER unchanged, so these are exact, case-sensitive
        // matches.
        if (getManufacturer().equals("Xiaomi")) {
            rootView.findViewById(R.id.New_Fueture).setVisibility(View.GONE);
        }
        if (getManufacturer().equals("HUAWEI") || (getManufacturer().equals("realme"))) {
            autoBoosterSwitch.setVisibility(View.GONE);
            autoBoosterSettingsButton.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            homePressSwitch.setVisibility(View.GONE);
        }
        // Below API 28 the auto booster controls are hidden unless the app may write system
        // settings; from API 23 that is asked through Settings.System.canWrite, and on older
        // versions through the manifest permission check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.System.canWrite(getContext()) : ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED)) {
            autoBoosterSwitch.setVisibility(View.GONE);
            autoBoosterSettingsButton.setVisibility(View.GONE);
        }
    }
    /**
     * Opens Dialog_Primiseions_AutoLock with the given action, which names the missing step, e.g.
     * "Lock_Setting" or "Notification_Service" from setAutoBoosterEnabled.
     */
    public static void openPermissionDialog(String action, Context context, Activity activity) {
        Intent intent = new Intent(context, Dialog_Primiseions_AutoLock.class);
        intent.setAction(action);
        context.startActivity(intent);
    }
    /**
     * Records consent in App.prefs so that checkAccessibilityAndRun skips the consent dialog from
     * then on, then runs the requested steps, the guide before the dialog when both flags are
     * true.
     */
    private void onAccessibilityAgreed(AlertDialog alertDialog, Boolean showGuide, Boolean showDialog, View view) {
        App.prefsEditor.putBoolean("Agree_Accessibility_Service", true).apply();
        alertDialog.dismiss();
        if (showGuide)
            showAccessibilityGuide();
        if (showDialog)
            showAccessibilityDialog();
    }
    /**
     * Runs from the OnShowListener because AlertDialog.getButton returns the buttons only once the
     * dialog is showing; the neutral slot holds "Agree" and the positive slot "Cancel", as
     * checkAccessibilityAndRun labelled them.
     */
    private void setupAccessibilityDialog(AlertDialog alertDialog, Boolean showGuide, Boolean showDialog, DialogInterface dialogInterface) {
        Button cancelButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button agreeButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        agreeButton.setOnClickListener(view -> onAccessibilityAgreed(alertDialog, showGuide, showDialog, view));
        cancelButton.setOnClickListener(view -> alertDialog.dismiss());
    }
    /**
     * True only when the app's own package is among the packages with notification-listener
     * access; an empty set gives false.
     */
    private Boolean isNotificationListenerEnabled(Context context) {
        boolean enabled = false;
        for (String packageName : NotificationManagerCompat.getEnabledListenerPackages(context)) {
            if (packageName.equals(context.getPackageName())) {
                enabled = true;
            }
        }
        return enabled;
    }
    /**
     * Asks for consent once before any accessibility prompt; App.prefs.contains means that any
     * stored value, even false, counts as already agreed, and afterwards the flags choose between
     * the guide and the dialog.
     */
    public void checkAccessibilityAndRun(Boolean showGuide, Boolean showDialog) {
        if (!App.prefs.contains("Agree_Accessibility_Service")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.AccSubject);
            builder.setMessage(R.string.Agree_Accessibility_Service);
            builder.setNeutralButton("Agree", null);
            builder.setPositiveButton("Cancel", null);
            builder.setCancelable(false);
            AlertDialog alertDialog = builder.create();
            alertDialog.setOnShowListener(dialogInterface -> setupAccessibilityDialog(alertDialog, showGuide, showDialog, dialogInterface));
            alertDialog.show();
        } else {
            if (showGuide)
                showAccessibilityGuide();
            if (showDialog)
                showAccessibilityDialog();
        }
    }
    /**
     * Without the accessibility service it asks for that first and leaves home booster unchecked.
     * With it, it opens voice-input settings and overlays a guide naming the entries to pick.
     */
    void showHomeBoosterGuide() {
        if (!TabsActivity.accessibilityEnabled) {
            if (TabsActivity.bazaarBuild) {
                showAccessibilityGuide();
            } else {
                checkAccessibilityAndRun(true, false);
            }
            // Unchecking fires onHomePressToggled with false, which stores Home_Booster as false,
            // so the switch and the preference stay in step while accessibility is missing.
            homePressSwitch.setChecked(false);
        } else {
            try {
                Intent settingsIntent = new Intent("android.settings.VOICE_INPUT_SETTINGS");
                startActivityForResult(settingsIntent, 0);
                // The flag is set only after the settings activity has started, so if
                // startActivityForResult throws, onResume does not run the assistant check.
                pendingAssistantCheck = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The label comes from the system settings app's own resources, so the guide names
                // the entry exactly as it appears on this device; on API 30 and up one identifier
                // is tried first and the older one is the fallback.
                Context otherContext = this.getContext().getApplicationContext();

                Resources otherResources = otherContext.getPackageManager()
                        .getResourcesForApplication("com.android.settings");

                int resourceId = 0;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    resourceId = otherResources.getIdentifier("default_digital_assistant_title", "string", "com.android.settings");

                    if (resourceId <= 0) {
                        resourceId = otherResources.getIdentifier("assist_and_voice_input_title", "string", "com.android.settings");
                    }
                } else {
                    resourceId = otherResources.getIdentifier("assist_and_voice_input_title", "string", "com.android.settings");
                }
                // getIdentifier returns 0 when no such string exists, so assistantLabel keeps its
                // previous value.
                if (resourceId > 0) {
                    assistantLabel = otherResources.getString(resourceId);
                }

            } catch (Exception e) {
                System.out.println("MyDebug ERORR " + e.getMessage());
            }
            // The 700 ms delay lets the settings screen come to the front before the guide is
            // drawn over it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The dialog is built on the running accessibility service's context and typed
                    // as an accessibility overlay, so it can appear above the settings activity;
                    // this relies on CleanMasterAccessbilityService.serviceInstance, and this
                    // branch is reached only when TabsActivity.accessibilityEnabled is true.
                    AlertDialog.Builder builder = new AlertDialog.Builder(CleanMasterAccessbilityService.serviceInstance, R.style.CustomDialog);
                    builder.setMessage(getString(R.string.giude_home_booster1) + "\"" + assistantLabel + "\"\n" + getString(R.string.giude_home_booster2) + "\"" + getContext().getString(R.string.app_name) + "\"\n" + getString(R.string.giude_home_booster3));
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.ok, null);
                    builder.setNeutralButton(R.string.more_help, null);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {

                            Button yesButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            final Button moreHelpButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                            yesButton.setOnClickListener(view -> alertDialog.dismiss());
                            moreHelpButton.setOnClickListener(view -> openTutorial(alertDialog, view));
                            // The more-help button is hidden as soon as the dialog shows, so OK is
                            // the only visible action.
                            moreHelpButton.setVisibility(View.GONE);
                        }

                        private void openTutorial(AlertDialog alertDialog, View view) {
                            alertDialog.dismiss();
                            TutorialS.accessibilityTutorial = false;
                            startActivity(new Intent(getContext(), TutorialS.class));
                        }
                    });
                    alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
                    alertDialog.show();
                }
            }, 700);
        }
    }
    String getManufacturer() {
        return Build.MANUFACTURER;
    }
    /**
     * Installs the boost button's handler, which checks the boost limit, debounces presses with
     * canBoost, asks for overlay or accessibility permission when it is missing, and otherwise
     * starts CleanMasterAccessbilityService with action "1" from a short-lived background thread.
     */
    void setupBoosterButton() {
        multiBoosterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both AutoBoosterManager mode flags are cleared before a boost started from this
                // button.
                AutoBoosterManager.multiMode = false;
                AutoBoosterManager.screenOffMode = false;
                PermissionUtils.applyFirstOpenSettings(getContext(), getActivity());
                // When TabsActivity.checkBoostLimit returns false, only the limit dialog opens and
                // the press does nothing else.
                if (!(TabsActivity.checkBoostLimit(getContext(), true))) {
                    CafeNavigator.openLimitDialog(getContext());
                } else {
                    try {
                        if (canBoost) {
                            // A new interstitial is requested only when AdsManager has none
                            // available.
                            if (!AdsManager.isAdAvailable()) {
                                AdsManager.requestAd(getContext(), App.prefs.getString("InterstitialEnd", getString(R.string.Ads_end)), "NormalBooster", null, "No");
                            }
                            TabsActivity.boostPending = false;
                            canBoost = false;
                            foregroundService_s.startRequested = false;
                            TabsActivity.boostFinished = false;
                            // Stores the readings taken before the boost so that refreshMemoryInfo
                            // can keep showing them if a later reading looks worse.
                            fallbackMemory = memoryAvailable;
                            fallbackPercent = memoryUsedPercent;
                            TabsActivity.boostFinished = false;
                            // The button turns grey and both cards lose background and elevation
                            // as feedback; the delayed runnable below restores them after 2000 ms.
                            multiBoosterButton.setBackgroundColor(Color.parseColor("#c8c8c8"));
                            cardFirst.setCardBackgroundColor(Color.TRANSPARENT);
                            cardSecond.setCardBackgroundColor(Color.TRANSPARENT);
                            cardFirst.setCardElevation(0);
                            cardSecond.setCardElevation(0);
                            // Only on API 23 to 28, and only without overlay permission, does a
                            // press stop at this dialog; its button opens the overlay-permission
                            // screen with request code 1001, and no boost starts on that press.
                            if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setTitle(R.string.premition_settings_change_title);
                                builder.setMessage(R.string.premition_settings_change_description);
                                // OK goes into the positive slot for right-to-left layouts and the
                                // neutral slot otherwise, and the OnShowListener reads back the
                                // same slot.
                                if (TabsActivity.isRtl) {
                                    builder.setPositiveButton(R.string.ok, null);
                                } else {
                                    builder.setNeutralButton(R.string.ok, null);
                                }

                                builder.setCancelable(false);

                                AlertDialog alertDialog = builder.create();
                                alertDialog.setOnShowListener(dialogInterface -> {

                                    Button yesButton = null;
                                    if (TabsActivity.isRtl) {
                                        yesButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                    } else {
                                        yesButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                                    }


                                    yesButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + (getContext()).getPackageName()));
                                            startActivityForResult(intent, 1001);
                                            alertDialog.dismiss();
                                        }
                                    });
                                });

                                alertDialog.show();

                            } else {
                                // Without accessibility, and unless
                                // TabsActivity.accessibilityBypass is set, the press only asks for
                                // it: some builds go straight to the settings dialog, while others
                                // ask for consent first.
                                if (!TabsActivity.accessibilityEnabled && !TabsActivity.accessibilityBypass) {
                                    if (TabsActivity.bazaarBuild) {
                                        showAccessibilityDialog();
                                    } else {
                                        checkAccessibilityAndRun(false, true);
                                    }
                                } else {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Waits for TabsActivity.appsLoaded at most twice,
                                                // so the thread sleeps 0, 2 or 4 seconds and then
                                                // goes on even if the apps are still not loaded.
                                                if (!TabsActivity.appsLoaded)
                                                    Thread.sleep(2000);
                                                if (!TabsActivity.appsLoaded)
                                                    Thread.sleep(2000);
                                                TabsActivity.activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // The service is started only when
                                                            // TabsActivity.runningAppsCount is above zero;
                                                            // otherwise a toast reports that all apps are
                                                            // already stopped.
                                                            if (TabsActivity.runningAppsCount > 0) {
                                                                Intent startIntent = new Intent(getContext(), CleanMasterAccessbilityService.class);
                                                                startIntent.setAction("1");
                                                                getContext().startService(startIntent);

                                                            } else {
                                                                Toast.makeText(getContext(), R.string.All_apps_stoped, Toast.LENGTH_LONG).show();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }


                                                    }
                                                });

                                            } catch (Exception e) {

                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();

                                }
                            }
                            // After 2000 ms the button and card styling returns, and canBoost
                            // comes back 3000 ms after that, 5 s after the press in all, unless
                            // onResume has set it earlier.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    multiBoosterButton.setBackgroundColor(Color.parseColor("#214291"));
                                    cardFirst.setCardBackgroundColor(Color.parseColor("#fafafa"));
                                    cardSecond.setCardBackgroundColor(Color.parseColor("#00FF1616"));
                                    cardFirst.setCardElevation(1);
                                    cardSecond.setCardElevation(1);
                                    new Handler().postDelayed(() -> enableBoost(), 3000);
                                }

                                private void enableBoost() {
                                    canBoost = true;
                                }
                            }, 2000);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * The static appRefresher is replaced on each view creation and its callback is bound to this
     * instance, so completing it reloads this fragment's list; it is set up after setupAppList,
     * which has already done the first load directly.
     */
    void setupAppsCallback() {
        appRefresher = new Trigger();
        appRefresher.setCallback(new Trigger.Callback() {
            @Override
            public void onComplete() {
                loadSelectedApps();
            }
        });
    }
    /**
     * The adapter wraps the shared static list, and the immediate load relies on initViewState
     * having assigned selectedAppsPrefs.
     */
    void setupAppList() {
        appAdapter = new BoosterAdapter(selectedApps, getContext());
        appList.setLayoutManager(new LinearLayoutManager(getContext()));
        appList.setAdapter(appAdapter);
        loadSelectedApps();
    }
    /**
     * Restores all four switches from preferences with setChecked before any listener is attached,
     * so restoring does not run the enable logic; attaching the listeners first would replay,
     * e.g., setAutoBoosterEnabled every time the view is created.
     */
    void setupSwitches() {
        settingsPrefs = getContext().getSharedPreferences("App_Settings", Context.MODE_PRIVATE);

        systemAppsPrefs = getContext().getSharedPreferences("SystemApps", Context.MODE_PRIVATE);
        // SystemApps defaults to false and UserApps to true, so a fresh install shows only user
        // apps.
        showSystemApps = systemAppsPrefs.getBoolean("SystemApps", false);
        showUserApps = systemAppsPrefs.getBoolean("UserApps", true);
        systemAppsSwitch.setChecked(showSystemApps);
        userAppsSwitch.setChecked(showUserApps);

        autoBoosterSwitch.setChecked(settingsPrefs.getBoolean("AutoBooster", false));

        if (settingsPrefs.getBoolean("AutoBooster", false))
            autoBoosterSettingsButton.setVisibility(View.VISIBLE);

        homePressSwitch.setChecked(settingsPrefs.getBoolean("Home_Booster", false));

        systemAppsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onSystemAppsToggled(buttonView, isChecked);
        });

        autoBoosterSettingsButton.setOnClickListener(this::openAutoBoosterSettings);
        homePressSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onHomePressToggled(buttonView, isChecked));

        autoBoosterSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onAutoBoosterToggled(buttonView, isChecked));

        userAppsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onUserAppsToggled(buttonView, isChecked));

        System.out.println("switch user " + userAppsSwitch.isChecked() + " sys " + userAppsSwitch);

    }

    /**
     * The call order is fixed: bindViews fills every view field, initViewState assigns the
     * preference files and takes over the drawer listener that bindViews left as a no-op,
     * setupAppList then reads those preferences, and updateMenuVisibility writes to views that are
     * by then bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (TabsActivity.isRtl) {
            rootView = inflater.inflate(R.layout.fragment_booster_rtl, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_booster, container, false);
        }
        bindViews();
        initViewState();
        setupListeners();
        setupAppList();
        setupBoosterButton();
        refreshMemoryInfo();
        setupAppsCallback();
        setupSwitches();
        updateMenuVisibility();
        return rootView;
    }

    /**
     * Each item id is checked by its own if, so only the matching branch acts; every path then
     * closes the drawer and returns true so the tap counts as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        if (itemID == R.id.ConsentItem) {
            ConsentAct.checkConsent(getContext(), getActivity(), true);

        }
        if (itemID == R.id.privery) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privce)));
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (itemID == R.id.ADSTester) {
            startActivity(new Intent(getContext(), pruches_tester.class));
        }
        // Opens the same purchase screen as the no-ads icon, chosen by TabsActivity.bazaarBuild.
        if (itemID == R.id.No_ads) {
            if (TabsActivity.bazaarBuild) {
                CafeNavigator.openCafeActivity(getContext());
            } else {
                startActivity(new Intent(getContext(), InAppBilling.class));
            }
        }
        // Opens a chooser for a mail intent with a feedback subject; the recipient depends on
        // TabsActivity.bazaarBuild.
        if (itemID == R.id.Feedback) {
            Intent gmail;
            if (TabsActivity.bazaarBuild) {
                gmail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@mail.example", null));
                gmail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback));
            } else
                gmail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", getString(R.string.gmail), null));
            gmail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback));
            startActivity(Intent.createChooser(gmail, ""));
        }
        if (itemID == R.id.Language_problem) {
            Intent gmail;
            if (TabsActivity.bazaarBuild) {
                gmail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@mail.example", null));
                gmail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.translation_problems));
            } else
                gmail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", getString(R.string.gmail), null));
            gmail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.translation_problems));
            startActivity(Intent.createChooser(gmail, ""));
        }

        if (itemID == R.id.Booster_problem) {
            Intent gmail;
            if (TabsActivity.bazaarBuild) {
                gmail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@mail.example", null));
                gmail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.booster_problems));
            } else
                gmail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", getString(R.string.gmail), null));
            gmail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.booster_problems));
            startActivity(Intent.createChooser(gmail, ""));
        }


        if (itemID == R.id.ForceStop_Mode) {
            startActivity(new Intent(getContext(), settings_MultiBooster.class));
        }

        if (itemID == R.id.Language) {
            startActivity(new Intent(getContext(), language_Activity.class));
        }
        if (itemID == R.id.debug) {
            startActivity(new Intent(getContext(), LocalTest.class));
        }
        // Tries the dedicated app package first, and if it is not installed opens the stored link
        // with any app that can view it.
        if (itemID == R.id.instagram) {
            try {
                SharedPreferences appSetings = getContext().getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
                Intent instagram = new Intent(Intent.ACTION_VIEW, Uri.parse(appSetings.getString("instagram", "https://instagram.com/example_account")));
                instagram.setPackage("com.instagram.android");
                startActivity(instagram);
            } catch (android.content.ActivityNotFoundException anfe) {
                SharedPreferences appSetings = getContext().getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appSetings.getString("instagram", "https://instagram.com/example_account"))));
            }
        }
        if (itemID == R.id.HD_Image_Sendr) {
            SharedPreferences appSetings = getContext().getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
            // HD_Image_Sendr_Bazar defaults to true; when it is stored as false the item does
            // nothing, and otherwise the store app is tried first with a fallback to any viewer.
            if (appSetings.getBoolean("HD_Image_Sendr_Bazar", true)) {
                try {
                    Intent bazar = new Intent(Intent.ACTION_VIEW, Uri.parse(appSetings.getString("HD_Image_Sendr", "https://cafebazaar.ir/app/com.whatsapptools.HQ")));
                    bazar.setPackage("com.farsitel.bazaar");
                    startActivity(bazar);
                } catch (android.content.ActivityNotFoundException anfe) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appSetings.getString("HD_Image_Sendr", "https://cafebazaar.ir/app/com.whatsapptools.HQ"))));
                }
            }
        }
        if (itemID == R.id.ShortCut) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ShortcutManager shortcutManager = getContext().getSystemService(ShortcutManager.class);

                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && shortcutManager.isRequestPinShortcutSupported()) {
                    // The fixed id "pinned-shortcut2" means repeated requests refer to the same
                    // pinned shortcut, and its intent opens null_ShortCut with action
                    // "ShortCutAction".
                    Intent shortcutIntent = new Intent(getContext().getApplicationContext(), null_ShortCut.class);
                    shortcutIntent.setAction("ShortCutAction");
                    ShortcutInfo pinShortcutInfo =
                            new ShortcutInfo.Builder(getContext(), "pinned-shortcut2")
                                    .setIcon(Icon.createWithResource(getContext(), R.mipmap.ic_launcher))
                                    .setIntent(shortcutIntent)
                                    .setShortLabel(getString(R.string.shortcut_name))
                                    .build();
                    Intent pinnedShortcutCallbackIntent =
                            shortcutManager.createShortcutResultIntent(pinShortcutInfo);
                    PendingIntent successCallback = null;
                    // From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
                    // passed there and 0 below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        successCallback = PendingIntent.getBroadcast(getContext(), 0,
                                pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        successCallback = PendingIntent.getBroadcast(getContext(), 0,
                                pinnedShortcutCallbackIntent, 0);
                    }

                    shortcutManager.requestPinShortcut(pinShortcutInfo,
                            successCallback.getIntentSender());
                }


            } else {
                // Below API 26 the shortcut is requested with the legacy launcher install
                // broadcast, and "duplicate" false asks the launcher not to add a second copy.
                Intent shortcutIntent = new Intent(getContext(), null_ShortCut.class);
                shortcutIntent.setAction(Intent.ACTION_MAIN);
                Intent addIntent = new Intent();
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.shortcut_name));
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getContext(), R.mipmap.ic_launcher));
                addIntent.putExtra("duplicate", false);
                addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                getContext().sendBroadcast(addIntent);

            }
        }


        if (itemID == R.id.nav_share) {
            String msg;
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // Builds with TabsActivity.bazaarBuild share a fixed message; the others append the
            // package name to shareText and add a subject.
            if (TabsActivity.bazaarBuild)
                msg = "سلام شما میتونید گوشیتو سریع کن را از لینک زیر نصب کنید \n" + "https://cafebazaar.ir/app/com.quameza.ram";
            else {
                msg = getString(R.string.shareText) + getContext().getPackageName();
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
            }
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        }

        // Toggles the foreground notification: the stored key_notification decides the direction,
        // and the new value is written after the service has been stopped or started.
        if (itemID == R.id.Notification) {

            notificationEditor = notificationPrefs.edit();
            if (notificationPrefs.getBoolean("key_notification", true)) {
                try {
                    // Messages 1 and 2 are cleared from the service's static handler before
                    // stopping it; the try lets the service still be stopped if that fails.
                    foregroundService_s.handler.removeMessages(2);
                    foregroundService_s.handler.removeMessages(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    getContext().stopService(new Intent(getContext(), foregroundService_s.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Toast.makeText(getContext(), R.string.Notification_Disabled, Toast.LENGTH_SHORT).show();
                notificationEditor.putBoolean("key_notification", false);
                notificationEditor.apply();
            } else {
                Toast.makeText(getContext(), R.string.Notification_Enabled, Toast.LENGTH_SHORT).show();
                try {
                    Intent notificationIntent = new Intent(getContext(), foregroundService_s.class);
                    // This action starts the service in foreground mode, unlike the plain start
                    // used in initViewState.
                    notificationIntent.setAction("com.quameza.ram.action.startforeground");
                    getContext().startService(notificationIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notificationEditor.putBoolean("key_notification", true);
                notificationEditor.apply();
            }
        }
        if (itemID == R.id.AboutUs)
            startActivity(new Intent(getContext(), AboutUs.class));
        TabsActivity.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Writes the new UserApps value, reads both flags back into the fields, and asks
     * TabsActivity.appsLoader to reload only once TabsActivity.appsLoaded is true, on the UI
     * thread.
     */
    private void onUserAppsToggled(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editUser = systemAppsPrefs.edit();
        editUser.putBoolean("UserApps", isChecked);
        editUser.apply();
        showSystemApps = systemAppsPrefs.getBoolean("SystemApps", false);
        showUserApps = systemAppsPrefs.getBoolean("UserApps", true);
        try {
            if (TabsActivity.appsLoaded) {
                try {
                    TabsActivity.activity.runOnUiThread(() -> {
                        try {
                            TabsActivity.appsLoader.reloadApps(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Re-enables boosting at once, so coming back from a settings screen cuts the 5 s debounce
     * short, and performs the one-shot assistant check left by showHomeBoosterGuide.
     */
    @Override
    public void onResume() {
        canBoost = true;
        if (pendingAssistantCheck) {
            pendingAssistantCheck = false;
            Boolean assistantCheck = false, voiceCheck = false;
            try {
                // The component's string form is searched for this package name; a null component
                // makes toString throw, which is caught and leaves the check false.
                assistantCheck = getAssistantComponent(getContext()).toString().contains(getContext().getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                voiceCheck = getVoiceInteractionComponent(getContext()).toString().contains(getContext().getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // setChecked(true) on the unchecked switch fires onHomePressToggled, which runs
            // setHomeBoosterEnabled(true) to store Home_Booster and open the introduction.
            if (assistantCheck || voiceCheck) {
                homePressSwitch.setChecked(true);
            }
        }
        super.onResume();
    }
    /**
     * Same flow as onUserAppsToggled, but it writes the SystemApps key.
     */
    private void onSystemAppsToggled(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editSys = systemAppsPrefs.edit();
        editSys.putBoolean("SystemApps", isChecked);
        editSys.apply();
        showSystemApps = systemAppsPrefs.getBoolean("SystemApps", false);
        showUserApps = systemAppsPrefs.getBoolean("UserApps", true);
        try {
            if (TabsActivity.appsLoaded) {
                try {
                    TabsActivity.activity.runOnUiThread(() -> {
                        try {
                            TabsActivity.appsLoader.reloadApps(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openAutoBoosterSettings(View view) {
        startActivity(new Intent(getContext(), Settings_AutoBooster.class));
    }

    private void onHomePressToggled(CompoundButton buttonView, boolean isChecked) {
        setHomeBoosterEnabled(isChecked);
    }

    private void onAutoBoosterToggled(CompoundButton buttonView, boolean isChecked) {
        setAutoBoosterEnabled(isChecked);

    }

    /**
     * Purchase entry for the no-ads icon; TabsActivity.bazaarBuild chooses between the
     * store-specific screen and InAppBilling.
     */
    private void onNoAdClicked(View view) {
        if (TabsActivity.bazaarBuild) {
            CafeNavigator.openCafeActivity(getContext());
        } else {
            startActivity(new Intent(getContext(), InAppBilling.class));
        }
    }

    /**
     * Turning on passes through the gates in order: trial or VIP, accessibility,
     * notification-listener access, then lock setting, and only when all pass is AutoBooster
     * stored as true; turning off always stores false, unchecks the switch and hides the settings
     * button.
     */
    void setAutoBoosterEnabled(Boolean enabled) {

        SharedPreferences appSetings = getContext().getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appSetings.edit();

        if (enabled) {
            // On a device without a secure lock screen the lock step is recorded as done at once,
            // so the Lock_Setting_Ok gate further down passes.
            if (!isKeyguardSecured()) {
                editor.putBoolean("Lock_Setting_Ok", true).apply();
            }
            // trial period of two days since Start_Test_Time
            if (!appSetings.getBoolean("cafe_vip", false) && appSetings.getLong("Start_Test_Time", 0) + 172800000L <= System.currentTimeMillis()) {

                // Start_Test_Time defaults to 0, so when it was never stored 0 + 172800000 ms is
                // far in the past and a non-VIP user gets Dialog_Inturdus_AutoBooster instead.
                startActivity(new Intent(getContext(), Dialog_Inturdus_AutoBooster.class));
                // setChecked(false) fires onAutoBoosterToggled with false, which runs the off
                // branch and stores AutoBooster as false.
                autoBoosterSwitch.setChecked(false);
            } else {
                if (!TabsActivity.accessibilityEnabled) {//Accessibility
                    if (TabsActivity.bazaarBuild) {
                        showAccessibilityGuide();
                    } else {
                        checkAccessibilityAndRun(true, false);
                    }
                    autoBoosterSwitch.setChecked(false);

                } else {//Accessibility
                    if (isNotificationListenerEnabled(getContext())) {//notification Permission
                        if (appSetings.getBoolean("Lock_Setting_Ok", false)) {//lock setting confirmed
                            // On success the notification is forced on and its drawer toggle is
                            // hidden, the same rule updateMenuVisibility applies while AutoBooster
                            // is true.
                            editor.putBoolean("AutoBooster", true).apply();
                            autoBoosterSettingsButton.setVisibility(View.VISIBLE);
                            SharedPreferences preferences = getContext().getSharedPreferences("NotificationFile", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorPref = preferences.edit();
                            try {//Start Notification Service
                                editorPref.putBoolean("key_notification", true).apply();
                                Intent notificationIntent = new Intent(getContext(), foregroundService_s.class);
                                getContext().startService(notificationIntent);
                                System.out.println("MyDebug " + "Before ");
                                TabsActivity.navigationView.getMenu().findItem(R.id.Notification).setVisible(false);
                                System.out.println("MyDebug " + "After ");
                            } catch (Exception e) {


                                e.printStackTrace();
                            }
                        } else {
                            // Calls itself with false to store the off state and reset the
                            // controls, then opens the permission screen for the step that is
                            // missing.
                            setAutoBoosterEnabled(false);
                            openPermissionDialog("Lock_Setting", getContext(), getActivity());
                        }
                    } else {
                        setAutoBoosterEnabled(false);
                        openPermissionDialog("Notification_Service", getContext(), getActivity());
                    }
                }
            }
        } else {
            editor.putBoolean("AutoBooster", false).apply();
            autoBoosterSwitch.setChecked(false);
            autoBoosterSettingsButton.setVisibility(View.GONE);
        }
    }
    /**
     * Enabling succeeds only when this app is already the assistant in either the "assistant"
     * secure setting or the voice interaction lookup; otherwise the guide runs and the switch is
     * unchecked, which fires the listener again with false and stores Home_Booster as false.
     */
    void setHomeBoosterEnabled(Boolean enabled) {
        SharedPreferences settings = getContext().getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (enabled) {
            Boolean assistantCheck = false, voiceCheck = false;
            try {
                assistantCheck = getAssistantComponent(getContext()).toString().contains(getContext().getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                voiceCheck = getVoiceInteractionComponent(getContext()).toString().contains(getContext().getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Either source is enough, e.g. an assistant setting whose string form contains this
            // package name passes even when the reflective lookup returned null.
            if (assistantCheck || voiceCheck) {
                editor.putBoolean("Home_Booster", true).apply();
                startActivity(new Intent(getContext(), Dialog_Introdius_HomeBooster.class));
            } else {
                showHomeBoosterGuide();
                homePressSwitch.setChecked(false);
            }
        } else {
            editor.putBoolean("Home_Booster", false).apply();
        }
    }
    /**
     * Points the user to the accessibility settings with OK and to TutorialS with more help; OK
     * also arms accessibilityRefresher so the boost can start once other code completes the
     * trigger.
     */
    public void showAccessibilityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.AccDialogTitel2);
        builder.setMessage(R.string.AccDialog_message);
        if (TabsActivity.isRtl) {
            builder.setPositiveButton(R.string.ok, null);
            builder.setNeutralButton(R.string.more_help, null);
        } else {
            builder.setNeutralButton(R.string.ok, null);
            builder.setPositiveButton(R.string.more_help, null);
        }

        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button yesButton = null;
                final Button moreHelpButton;
                if (TabsActivity.isRtl) {
                    yesButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    moreHelpButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                } else {
                    yesButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                    moreHelpButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                }
                moreHelpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TutorialS.accessibilityTutorial = true;
                        startActivity(new Intent(getContext(), TutorialS.class));
                    }
                });
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The callback restarts the boost by starting
                        // CleanMasterAccessbilityService with action "1", and it clears both
                        // waiting flags through a chained assignment.
                        accessibilityRefresher = new Trigger();
                        accessibilityRefresher.setCallback(new Trigger.Callback() {
                            @Override
                            public void onComplete() {
                                TabsActivity.waitingAccessibility = accessibilityRequested = false;
                                Intent startIntent = new Intent(getContext(), CleanMasterAccessbilityService.class);
                                startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startIntent.setAction("1");
                                getContext().startService(startIntent);
                                System.out.println("bv2Test :" + accessibilityRefresher.isDone());
                            }
                        });
                        alertDialog.dismiss();
                        // Marks that the user has been sent to the accessibility settings; the
                        // refresher callback clears it.
                        accessibilityRequested = true;
                        try {
                            // The vendor-specific accessibility screen is tried first; when no
                            // activity handles it, startActivity throws and the standard
                            // accessibility settings screen opens instead.
                            Intent accessibility = new Intent("com.samsung.accessibility.installed_service");
                            accessibility.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(accessibility);
                        } catch (Exception e) {
                            Intent accessibility = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            accessibility.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(accessibility);
                        }
                    }
                });
            }
        });
        // Applies the saved locale to the fragment's resources just before the dialog is shown.
        applyLocale();
        alertDialog.show();
    }
    /**
     * Same dialog as showAccessibilityDialog, but the more-help button is made invisible, and OK
     * sets accessibilityStarted to true and accessibilityRequested to false.
     */
    public void showAccessibilityGuide() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.AccDialogTitel2);
        builder.setMessage(R.string.AccDialog_message);
        if (TabsActivity.isRtl) {
            builder.setPositiveButton(R.string.ok, null);
            builder.setNeutralButton(R.string.more_help, null);
        } else {
            builder.setNeutralButton(R.string.ok, null);
            builder.setPositiveButton(R.string.more_help, null);
        }

        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button yesButton = null;
                final Button moreHelpButton;
                if (TabsActivity.isRtl) {
                    yesButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    moreHelpButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                } else {
                    yesButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                    moreHelpButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                }
                // INVISIBLE keeps the button's space in the button bar, whereas GONE would let the
                // other button shift into it.
                moreHelpButton.setVisibility(View.INVISIBLE);
                moreHelpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TutorialS.accessibilityTutorial = true;
                        startActivity(new Intent(getContext(), TutorialS.class));
                    }
                });
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        accessibilityRefresher = new Trigger();
                        accessibilityRefresher.setCallback(new Trigger.Callback() {
                            @Override
                            public void onComplete() {
                                TabsActivity.waitingAccessibility = accessibilityRequested = false;
                                Intent startIntent = new Intent(getContext(), CleanMasterAccessbilityService.class);
                                startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startIntent.setAction("1");
                                getContext().startService(startIntent);
                                System.out.println("bv2Test :" + accessibilityRefresher.isDone());
                            }
                        });
                        alertDialog.dismiss();
                        accessibilityRequested = false;
                        try {
                            accessibilityStarted = true;
                            Intent accessibility = new Intent("com.samsung.accessibility.installed_service");
                            accessibility.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(accessibility);
                        } catch (Exception e) {
                            Intent accessibility = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            accessibility.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(accessibility);
                        }
                    }
                });
            }
        });
        applyLocale();
        alertDialog.show();
    }

    /**
     * Looks up every widget the later setup steps use; the static view fields are overwritten on
     * each inflate, so they always point at the newest view.
     */
    void bindViews() {
        LinearLayout linearMainBooster = rootView.findViewById(R.id.linear_main_booster);
        appNameText = rootView.findViewById(R.id.Text_tester);
        noAdIcon = rootView.findViewById(R.id.NoADIcon);
        whitelistDescription = rootView.findViewById(R.id.text_descripton_whitelist);

        systemAppsSwitch = rootView.findViewById(R.id.systemAppId);
        userAppsSwitch = rootView.findViewById(R.id.userAppId);
        homePressSwitch = rootView.findViewById(R.id.HomePress_Switch);
        autoBoosterSwitch = rootView.findViewById(R.id.AutoBooster_Switch);
        whitelistLayout = rootView.findViewById(R.id.textView7_Whitedialog);
        appList = rootView.findViewById(R.id.recycleView);
        totalRamText = rootView.findViewById(R.id.TotalRam);
        availableRamText = rootView.findViewById(R.id.AvalibleRam);
        runningText = rootView.findViewById(R.id.TxtRunning);
        multiBoosterButton = rootView.findViewById(R.id.multi_booster);
        cardFirst = rootView.findViewById(R.id.cardView5);
        cardSecond = rootView.findViewById(R.id.cardView6);
        ramProgress = rootView.findViewById(R.id.arc_progress);

        navigationIcon = rootView.findViewById(R.id.Navigation_icon);
        hintLayout = rootView.findViewById(R.id.cons_text_hint_recycle);

        // Tapping the navigation icon opens the drawer from the start edge, which is the left in
        // left-to-right layouts.
        navigationIcon.setOnClickListener(view -> TabsActivity.drawerLayout.openDrawer(GravityCompat.START));

        // Interim listener that handles nothing; initViewState replaces it with this fragment
        // right after bindViews returns.
        TabsActivity.navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                return false;

            }
        });
        // Replaces the listener that an earlier view of this tab set, so the drawer keeps no old fragment.
        TabsActivity.drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }
        });
        autoBoosterSettingsButton = rootView.findViewById(R.id.setting_AutoBooster);
    }
    /**
     * Reads the "assistant" secure setting, a flattened "package/class" string, and parses it; the
     * result is null when the setting is unset or has no slash.
     */
    public ComponentName getAssistantComponent(Context context) {

        final String name = Settings.Secure.getString(context.getContentResolver(), "assistant");
        return name != null ? ComponentName.unflattenFromString(name) : null;
    }
    /**
     * Reads the current user id through UserHandle.myUserId by reflection, then asks the internal
     * AssistUtils class for that user's assist component; any reflective failure is printed and
     * null is returned, which the callers treat as "not this app".
     */
    public ComponentName getVoiceInteractionComponent(Context context) {
        try {
            Method myUserId = UserHandle.class.getDeclaredMethod("myUserId");
            myUserId.setAccessible(true);
            Integer userId = (Integer) myUserId.invoke(null);
            if (userId != null) {
                Class<?> assistUtilsClass = Class.forName("com.android.internal.app.AssistUtils");
                Constructor<?> assistUtilsConstructor = assistUtilsClass.getConstructor(Context.class);
                Object assistUtils = assistUtilsConstructor.newInstance(context);
                Method getAssistComponentForUser = assistUtils.getClass().getDeclaredMethod("getAssistComponentForUser", int.class);
                getAssistComponentForUser.setAccessible(true);
                return (ComponentName) getAssistComponentForUser.invoke(assistUtils, userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * True when the lock screen is secured, e.g. by a PIN, pattern or password;
     * setAutoBoosterEnabled records the lock step as done only when this is false.
     */
    Boolean isKeyguardSecured() {
        return ((KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
    }
}
