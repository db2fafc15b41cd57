/*
 * Runs a full-screen progress overlay for a clean run, built as a plain object from a Context
 * rather than through an activity lifecycle. The constructor inflates the layout, binds views and
 * wires the switches, the cancel buttons and the boost-finished callback. Each run calls
 * setShowing(true), which resets the views and adds the root view to the accessibility service's
 * window manager. setTotalCount then sets the denominator, each updateProgress call advances the
 * counter, and setShowing(false) removes the window. A stored hideProcess flag picks between an
 * opaque panel with a donut and percent, and a transparent one with only an "n of m" counter.
 */
package com.quameza.ram.old;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.quameza.ram.R;
import com.quameza.ram.Update_done.AutoBooster.AutoBoosterManager;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;
import com.quameza.ram.Update_done.Trigger;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.Locale;

/**
 * Full-screen overlay shown while a clean runs, counting apps handled. Many views are static so
 * other classes can update them, and each new instance overwrites them along with
 * AutoBoosterManager.homeListener, so only the latest instance is reachable.
 */
public class CleanUiOverlay extends AppCompatActivity {
    /**
     * Application context, not the caller's, so an Activity passed in is not retained. It is used
     * for inflating, preferences and strings.
     */
    private Context appContext;
    public static TextView autoBoosterHint;
    /**
     * Set true by either cancel button and reset to false by resetViews each time the overlay is
     * shown.
     */
    public static Boolean adsStopped = false;
    /**
     * Static, so it is shared across instances. setShowing compares against it to ignore a request
     * for the state it is already in.
     */
    public static boolean isShowing = false;
    TextView txtNumber, txtNumber2;
    public static TextView txtPercent;
    public static TextView txtAppName;
    public static DonutProgress donutProgress;
    public static CardView cardFirstSetupOut;
    CardView cardCancelOut, cardCancelIn, cardOptionsIn, cardOptionsOut, cardFirstSetup;
    LinearLayout mainLinear, root_Linear;
    RelativeLayout Linear_Auto;
    LinearLayout Linear_Manule;
    LinearLayout adViewBox;
    public static TextView txtRunningStatus;
    public static TextView txtFirstSetup, txtFirstSetup2;
    public static Switch hideProcessSwitch, autoLockSwitch;
    WindowManager wm;
    WindowManager.LayoutParams params;
    Button cancel, cancel_Auto;
    Boolean nightModeOn = false;
    /**
     * Falls back to 200 px when the framework has no navigation_bar_height dimen; otherwise
     * initViews replaces it with that height.
     */
    int bottomPadding = 200;
    /**
     * Apps handled in the current run. It is reset to 0 by setShowing and resetViews and
     * incremented by updateProgress.
     */
    int progressCount = 0;
    /**
     * Denominator for the counter and percent, set only by setTotalCount.
     */
    int totalToClean = 0;
    View rootView;
    /**
     * Preference file "share_cleanUi", which holds the hideProcess choice; readers default it to
     * true.
     */
    SharedPreferences cleanUiPrefs;
    SharedPreferences.Editor cleanUiEditor;

    public CleanUiOverlay(Context context) {
        this.appContext = context.getApplicationContext();
        initViews();
    }

    /**
     * applyLanguage runs before inflate so that strings resolved while inflating use the stored
     * locale.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        applyLanguage();
        // A null parent drops the root's layout params, so the window size comes only from the
        // params built in setShowing.
        rootView = inflater.inflate(R.layout.activity_clean_ui, null);
        txtAppName = rootView.findViewById(R.id.txt_appName);
        txtNumber = rootView.findViewById(R.id.txt_number);
        autoBoosterHint = rootView.findViewById(R.id.Darsa_Auto);
        txtNumber2 = rootView.findViewById(R.id.txt_number2);
        txtPercent = rootView.findViewById(R.id.txt_precent);
        txtRunningStatus = rootView.findViewById(R.id.isRunningCleanUi);
        txtFirstSetup = rootView.findViewById(R.id.first_Setup_text);
        txtFirstSetup2 = rootView.findViewById(R.id.first_setup_text2);
        hideProcessSwitch = rootView.findViewById(R.id.hideProses);
        donutProgress = rootView.findViewById(R.id.DonutProgress_claenUi);
        autoLockSwitch = rootView.findViewById(R.id.autoLock);
        cancel = rootView.findViewById(R.id.cancel_cleanui);
        cancel_Auto = rootView.findViewById(R.id.cancel_cleanui_Auto);
        mainLinear = rootView.findViewById(R.id.MainLinear_cleanerUi);
        LinearLayout rootRoot = rootView.findViewById(R.id.MainMainLinear_cleanerUi);
        Linear_Auto = rootView.findViewById(R.id.Linear_Auto);
        Linear_Manule = rootView.findViewById(R.id.Linear_Manule);
        root_Linear = rootView.findViewById(R.id.root_linear);
        cardCancelIn = rootView.findViewById(R.id.card_cancel_in);
        cardCancelOut = rootView.findViewById(R.id.card_cancel_out);
        cardOptionsIn = rootView.findViewById(R.id.options_cleanui_cardin);
        cardOptionsOut = rootView.findViewById(R.id.options_cleanui_cardout);
        cardFirstSetupOut = rootView.findViewById(R.id.first_Setup_cardout);
        cardFirstSetup = rootView.findViewById(R.id.first_Setup_card);

        // The auto-lock switch is hidden below API 28 but keeps its listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            autoLockSwitch.setVisibility(View.GONE);
        }

        cleanUiPrefs = appContext.getSharedPreferences("share_cleanUi", Context.MODE_PRIVATE);

        int statusBarHeight = 0;
        int statusBarResId = appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarResId > 0) {
            statusBarHeight = appContext.getResources().getDimensionPixelSize(statusBarResId);
        }

        int navbarheight = 0;
        // getIdentifier returns 0 when the framework dimen is absent, so bottomPadding then keeps
        // its default.
        int navBarResId = appContext.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (navBarResId > 0) {
            navbarheight = appContext.getResources().getDimensionPixelSize(navBarResId);
            bottomPadding = navbarheight;
        }

        // One editor is kept for the life of the instance, and applyHideMode writes through it on
        // every toggle.
        cleanUiEditor = cleanUiPrefs.edit();

        // The switch only mirrors into TabsActivity.autoLockPending. resetViews unchecks it on
        // every show, which sets the flag back to false.
        autoLockSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> TabsActivity.autoLockPending = isChecked);

        // Toggling also saves the choice, so the next resetViews restores the same mode. Calling
        // setChecked there with a changed value fires this listener as well.
        hideProcessSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> applyHideMode(buttonView, isChecked));

        cancel.setOnClickListener(view -> onCancelClick(view));
        cancel_Auto.setOnClickListener(view -> onCancelAutoClick(view));

        (AutoBoosterManager.homeListener = new Trigger()).setCallback(() -> onBoostFinished());
    }

    /**
     * Checked gives the opaque panel with the donut, percent and per-app status; unchecked gives a
     * transparent background with the "n of m" counter and possibly the first-setup card. The same
     * two looks are built again in resetViews, so a style change must be made in both places.
     */
    private void applyHideMode(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mainLinear.setBackgroundColor(Color.parseColor("#f2f2f2"));
            donutProgress.setVisibility(View.VISIBLE);
            txtAppName.setVisibility(View.VISIBLE);
            txtRunningStatus.setVisibility(View.VISIBLE);
            txtNumber.setVisibility(View.VISIBLE);
            txtNumber2.setVisibility(View.GONE);
            cardFirstSetupOut.setVisibility(View.GONE);
            txtPercent.setVisibility(View.VISIBLE);
            cleanUiEditor.putBoolean("hideProcess", true);
            cleanUiEditor.apply();
            txtAppName.setTextColor(Color.parseColor("#A9000000"));
            cardCancelOut.setCardBackgroundColor(Color.parseColor("#A9000000"));
            cardCancelIn.setCardBackgroundColor(Color.parseColor("#f2f2f2"));
            cancel.setTextColor(Color.parseColor("#214291"));
            hideProcessSwitch.setTextColor(Color.parseColor("#A9000000"));
            autoLockSwitch.setTextColor(Color.parseColor("#A9000000"));
            autoLockSwitch.setTextColor(Color.parseColor("#A9000000"));
            txtNumber2.setTextColor(Color.parseColor("#A9000000"));
            txtFirstSetup.setTextColor(Color.parseColor("#A9000000"));
            txtFirstSetup2.setTextColor(Color.parseColor("#A9000000"));
            cardOptionsOut.setCardBackgroundColor(Color.parseColor("#A9000000"));
            cardFirstSetupOut.setCardBackgroundColor(Color.parseColor("#A9000000"));
            cardOptionsIn.setCardBackgroundColor(Color.parseColor("#f2f2f2"));
            cardFirstSetup.setCardBackgroundColor(Color.parseColor("#f2f2f2"));
        } else {
            // In the unchecked mode the donut becomes INVISIBLE rather than GONE, so it keeps its
            // space in the layout.
            mainLinear.setBackgroundColor(Color.parseColor("#00000000"));
            donutProgress.setVisibility(View.INVISIBLE);
            txtAppName.setVisibility(View.VISIBLE);
            if (nightModeOn) {
                txtAppName.setTextColor(Color.parseColor("#e6e6e6"));
            } else {
                txtAppName.setTextColor(Color.parseColor("#525252"));
            }
            txtRunningStatus.setVisibility(View.GONE);
            txtNumber.setVisibility(View.GONE);
            txtNumber2.setVisibility(View.VISIBLE);

            // The first-setup card appears only while the service's firstTime flag is set and
            // TabsActivity has not hidden it; anything thrown while reading those flags is
            // ignored.
            try {
                if (CleanMasterAccessbilityService.firstTime) {
                    if (!TabsActivity.firstSetupHidden) {
                        cardFirstSetupOut.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
            }
            txtPercent.setVisibility(View.GONE);
            cleanUiEditor.putBoolean("hideProcess", false);
            cleanUiEditor.apply();
            cardCancelOut.setCardBackgroundColor(Color.parseColor("#25000000"));
            cardCancelIn.setCardBackgroundColor(Color.parseColor("#00000000"));
            cancel.setTextColor(Color.parseColor("#4f4f4f"));
            hideProcessSwitch.setTextColor(Color.parseColor("#A9000000"));
            autoLockSwitch.setTextColor(Color.parseColor("#A9000000"));
            txtNumber2.setTextColor(Color.parseColor("#A9000000"));
            txtFirstSetup.setTextColor(Color.parseColor("#A9000000"));
            txtFirstSetup2.setTextColor(Color.parseColor("#A9000000"));
            // These night-mode colors override the ones set just above, because the later
            // setTextColor and setCardBackgroundColor calls win.
            if (nightModeOn) {
                cancel.setTextColor(Color.parseColor("#e6e6e6"));
                hideProcessSwitch.setTextColor(Color.parseColor("#e6e6e6"));
                autoLockSwitch.setTextColor(Color.parseColor("#e6e6e6"));
                txtNumber2.setTextColor(Color.parseColor("#e6e6e6"));
                txtFirstSetup.setTextColor(Color.parseColor("#e6e6e6"));
                txtFirstSetup2.setTextColor(Color.parseColor("#e6e6e6"));
                cardCancelOut.setCardBackgroundColor(Color.parseColor("#56F2F2F2"));
                cardOptionsOut.setCardBackgroundColor(Color.parseColor("#6b6b6b"));
                cardFirstSetupOut.setCardBackgroundColor(Color.parseColor("#6b6b6b"));
                cardOptionsIn.setCardBackgroundColor(Color.parseColor("#00000000"));
                cardFirstSetup.setCardBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    /**
     * Both cancel buttons set adsStopped, so the service makes no more clicks and opens no screen
     * when the run ends, and send the same service action; cancel in the manual layout,
     * cancel_Auto in the auto one.
     */
    private void onCancelClick(View view) {
        adsStopped = true;
        ServiceStarter.startCleanService(appContext);
    }

    private void onCancelAutoClick(View view) {
        adsStopped = true;
        ServiceStarter.startCleanService(appContext);
    }

    /**
     * Fired through the Trigger; it forwards only while the service has a run going (running).
     */
    private void onBoostFinished() {
        if (CleanMasterAccessbilityService.running) {
            ServiceStarter.startCleanService(appContext);
        }
    }

    /**
     * Call after setShowing(true), where progressCount is already 0, so the text reads "0 of N",
     * for example "0 of 12", and the donut and percent start at zero.
     */
    public void setTotalCount(int count) {
        totalToClean = count;
        txtNumber.setText(progressCount + appContext.getString(R.string.of) + count);
        txtNumber2.setText(progressCount + appContext.getString(R.string.of) + count);
        donutProgress.setProgress(0);
        txtPercent.setText(0 + "%");
        autoBoosterHint.setText(appContext.getString(R.string.autobooster_hint) + 0 + "%");
    }

    /**
     * Sets TabsActivity.adsStopped, a separate flag from this class's adsStopped. Any exception
     * from clearing the ad container is caught and printed, so the flag is set either way.
     */
    public void stopAds() {
        System.out.println("Ads Cube_stop_");
        try {
            TabsActivity.adsStopped = true;
            adViewBox.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Ads Cube error onStop " + e);
        }
    }

    /**
     * The counter is incremented before drawing, so the first call already shows 1. With
     * totalToClean 8, the third call computes 3/8*100 = 37.5: the text casts it to "37%", while
     * the donut gets 37.5.
     */
    public void updateProgress(String appName) {
        System.out.println("cTimer cancel");
        System.out.println("cTimer Start");
        progressCount++;
        // The float cast comes before the division; with plain int division 3/8 would give 0, and
        // every step before the last would show 0%.
        txtPercent.setText((int) ((float) progressCount / totalToClean * 100) + "%");
        autoBoosterHint.setText(appContext.getString(R.string.autobooster_hint) + (int) ((float) progressCount / totalToClean * 100) + "%");
        donutProgress.setProgress(((float) progressCount / totalToClean) * 100);
        txtNumber.setText(progressCount + appContext.getString(R.string.of) + totalToClean);
        txtNumber2.setText(progressCount + appContext.getString(R.string.of) + totalToClean);
        txtAppName.setText(appName);
    }

    /**
     * Reads the "language" preference, default "en", and writes that locale into the shared
     * application Resources. Later string lookups through appContext anywhere in the app use it
     * too. Failures are only printed, and the current locale stays.
     */
    void applyLanguage() {
        try {
            SharedPreferences prefs = appContext.getSharedPreferences("language", Context.MODE_PRIVATE);
            String language = prefs.getString("language", "en");
            Resources resources = appContext.getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Locale locale = Locale.forLanguageTag(language);
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, displayMetrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the layout choice and the progressCount reset happen on hide as well as show. multiMode
     * picks the auto layout on a black root or the manual layout on a transparent one.
     */
    public void setShowing(boolean show) {
        if (isShowing == show) return;

        if (AutoBoosterManager.multiMode) {
            root_Linear.setBackgroundColor(Color.parseColor("#000000"));
            Linear_Auto.setVisibility(View.VISIBLE);
            Linear_Manule.setVisibility(View.GONE);
        } else {
            root_Linear.setBackgroundColor(Color.parseColor("#00000000"));
            Linear_Auto.setVisibility(View.GONE);
            Linear_Manule.setVisibility(View.VISIBLE);
        }

        progressCount = 0;
        System.out.println("debug OnShow " + show);

        if (show) {
            resetViews();
            // The window manager comes from the running accessibility service, because a
            // TYPE_ACCESSIBILITY_OVERLAY window has to be added through that service's context.
            // This requires activeInstance to be set.
            wm = (WindowManager) CleanMasterAccessbilityService.activeInstance.getSystemService(Context.WINDOW_SERVICE);
            // FLAG_NOT_FOCUSABLE sends key input to the window underneath, and FLAG_KEEP_SCREEN_ON
            // keeps the display awake while the overlay is up.
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP;
            // This replaces the assignment on the line above, so the window is pinned to the top
            // and centred horizontally.
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // The height is taken from index 1 of ScreenHelper's result instead of staying
            // MATCH_PARENT.
            params.height = ScreenHelper.getScreenSize(appContext)[1];
            // The bottom padding keeps the buttons clear of the navigation bar, since the layout
            // flags let the window extend under it.
            Linear_Auto.setPadding(0, 0, 0, bottomPadding);
            mainLinear.setPadding(0, 0, 0, bottomPadding);
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            // The window type depends on the API level: 25 uses TYPE_PHONE, 26 to 28 use
            // TYPE_APPLICATION_OVERLAY, below 25 uses TYPE_TOAST, and 29 and above keep
            // TYPE_ACCESSIBILITY_OVERLAY.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT && Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                    params.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }

            wm.addView(rootView, params);
        } else {
            try {
                // If removal throws, as when this instance never added the view and wm is still
                // null, the service is restarted through BackgroundStartHelper and its state is
                // cleared.
                wm.removeView(rootView);
            } catch (Exception e) {
                System.out.println("kill by me");
                try {
                    BackgroundStartHelper.restartService(appContext);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                BackgroundStartHelper.clearState();
            }
        }
        // isShowing is updated even when removal failed, so the next show goes ahead.
        isShowing = show;
    }

    /**
     * Night mode is read from UiModeManager, and nightModeOn keeps its old value if that read
     * fails. progressCount and the texts are cleared, so each run starts at zero.
     */
    void resetViews() {
        try {
            UiModeManager uiModeManager = (UiModeManager) appContext.getSystemService(Context.UI_MODE_SERVICE);
            nightModeOn = (uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressCount = 0;
        // With no saved choice the default is true, so a first run shows the opaque panel.
        if (cleanUiPrefs.getBoolean("hideProcess", true)) {
            hideProcessSwitch.setChecked(true);
            mainLinear.setBackgroundColor(Color.parseColor("#f2f2f2"));
            donutProgress.setVisibility(View.VISIBLE);
            txtAppName.setVisibility(View.VISIBLE);
            txtRunningStatus.setVisibility(View.VISIBLE);
            txtNumber.setVisibility(View.VISIBLE);
            txtNumber2.setVisibility(View.GONE);
            cardFirstSetupOut.setVisibility(View.GONE);
            txtPercent.setVisibility(View.VISIBLE);
            txtAppName.setTextColor(Color.parseColor("#A9000000"));
            cardCancelOut.setCardBackgroundColor(Color.parseColor("#A9000000"));
            cardCancelIn.setCardBackgroundColor(Color.parseColor("#f2f2f2"));
            cancel.setTextColor(Color.parseColor("#214291"));
            hideProcessSwitch.setTextColor(Color.parseColor("#A9000000"));
            autoLockSwitch.setTextColor(Color.parseColor("#A9000000"));
            txtNumber2.setTextColor(Color.parseColor("#A9000000"));
            txtFirstSetup.setTextColor(Color.parseColor("#A9000000"));
            txtFirstSetup2.setTextColor(Color.parseColor("#A9000000"));
            cardOptionsOut.setCardBackgroundColor(Color.parseColor("#A9000000"));
            cardFirstSetupOut.setCardBackgroundColor(Color.parseColor("#A9000000"));
            cardOptionsIn.setCardBackgroundColor(Color.parseColor("#f2f2f2"));
            cardFirstSetup.setCardBackgroundColor(Color.parseColor("#f2f2f2"));
        } else {
            hideProcessSwitch.setChecked(false);
            mainLinear.setBackgroundColor(Color.parseColor("#00000000"));
            donutProgress.setVisibility(View.INVISIBLE);
            txtAppName.setVisibility(View.VISIBLE);
            txtRunningStatus.setVisibility(View.GONE);
            txtNumber.setVisibility(View.GONE);
            if (nightModeOn) {
                txtAppName.setTextColor(Color.parseColor("#e6e6e6"));
            } else {
                txtAppName.setTextColor(Color.parseColor("#525252"));
            }
            txtNumber2.setVisibility(View.VISIBLE);
            try {
                if (CleanMasterAccessbilityService.firstTime) {
                    if (!TabsActivity.firstSetupHidden) {
                        cardFirstSetupOut.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
            }
            // In this mode the percent becomes INVISIBLE, while applyHideMode's unchecked branch
            // makes it GONE.
            txtPercent.setVisibility(View.INVISIBLE);
            cardCancelOut.setCardBackgroundColor(Color.parseColor("#25000000"));
            cardCancelIn.setCardBackgroundColor(Color.parseColor("#00000000"));
            cancel.setTextColor(Color.parseColor("#4f4f4f"));
            hideProcessSwitch.setTextColor(Color.parseColor("#A9000000"));
            autoLockSwitch.setTextColor(Color.parseColor("#A9000000"));
            txtNumber2.setTextColor(Color.parseColor("#A9000000"));
            txtFirstSetup.setTextColor(Color.parseColor("#A9000000"));
            txtFirstSetup2.setTextColor(Color.parseColor("#A9000000"));
            cardOptionsOut.setCardBackgroundColor(Color.parseColor("#A9000000"));
            cardFirstSetupOut.setCardBackgroundColor(Color.parseColor("#A9000000"));
            cardOptionsIn.setCardBackgroundColor(Color.parseColor("#f2f2f2"));
            cardFirstSetup.setCardBackgroundColor(Color.parseColor("#f2f2f2"));
            if (nightModeOn) {
                cancel.setTextColor(Color.parseColor("#e6e6e6"));
                hideProcessSwitch.setTextColor(Color.parseColor("#e6e6e6"));
                autoLockSwitch.setTextColor(Color.parseColor("#e6e6e6"));
                txtNumber2.setTextColor(Color.parseColor("#e6e6e6"));
                txtFirstSetup.setTextColor(Color.parseColor("#e6e6e6"));
                txtFirstSetup2.setTextColor(Color.parseColor("#e6e6e6"));
                cardCancelOut.setCardBackgroundColor(Color.parseColor("#56F2F2F2"));
                cardOptionsOut.setCardBackgroundColor(Color.parseColor("#6b6b6b"));
                cardFirstSetupOut.setCardBackgroundColor(Color.parseColor("#6b6b6b"));
                cardOptionsIn.setCardBackgroundColor(Color.parseColor("#00000000"));
                cardFirstSetup.setCardBackgroundColor(Color.parseColor("#00000000"));
            }
        }
        // Unchecking fires the listener set in initViews, clearing TabsActivity.autoLockPending
        // for the new run.
        autoLockSwitch.setChecked(false);
        donutProgress.setProgress(0);
        txtPercent.setText(0 + "%");
        autoBoosterHint.setText(appContext.getString(R.string.autobooster_hint) + " 0%");
        txtNumber.setText("");
        txtNumber2.setText("");
        // Clears the cancel flag so a cancel from the last run does not carry into this one.
        adsStopped = false;
    }
}
