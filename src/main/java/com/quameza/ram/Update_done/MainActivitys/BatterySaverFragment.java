/*
 * Shows battery and CPU details and runs two timed actions: a battery saver and a CPU cooler.
 * onCreateView registers a callback on a Trigger. On the first run the callback binds the views,
 * opens the "Other" preferences, wires the buttons, reads CPU frequencies and battery health, and
 * fills the static texts; on every run it starts a one-second polling thread for uptime, level and
 * charge state. Each button first checks write-settings permission, then compares the clock with a
 * stored day and minute-of-day pair. When the action is due, it stores the time plus 40 minutes,
 * kills background apps, animates a percentage on the button, bumps a counter and requests an ad.
 * The batteryTimeDue field is shared: the saver click sets it just before adjustBrightness reads
 * it.
 */
package com.quameza.ram.Update_done.MainActivitys;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.quameza.ram.AdsManager;
import com.quameza.ram.PermissionUtils;
import com.quameza.ram.R;
import com.quameza.ram.Update_done.Trigger;
import com.quameza.ram.old.BrightnessHelper;

import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BatterySaverFragment extends Fragment {

    /**
     * These views, and the fields down to adsLayout, stay null until the first Trigger callback
     * binds them, so the click handlers and the polling thread depend on that callback having run.
     */
    TextView statusText,frequencyText,coresText,levelText,upTimeText,healthText;
    /**
     * Forces the battery icon to be set on the first UI pass, even when the computed index happens
     * to equal lastLevelIndex.
     */
    Boolean firstRun = true;
    /**
     * batteryLevelIndex is a 1..7 bucket written by the polling thread; lastLevelIndex starts at 0
     * so the first bucket always differs from it.
     */
    int batteryLevelIndex = 0,lastLevelIndex = 0;
    /**
     * Remains empty when the health extra matches none of the handled constants, so the health
     * label then shows only its prefix.
     */
    String healthString = "";
    IntentFilter batteryFilter;
    /**
     * Sticky ACTION_BATTERY_CHANGED snapshot taken once at first load; only readBatteryHealth
     * reads it, while the monitor fetches a fresh copy each pass.
     */
    Intent batteryIntent;
    SharedPreferences prefs;
    /**
     * One editor serves every prefs write in this fragment; each put is followed by its own apply.
     */
    SharedPreferences.Editor prefsEditor;
    Button saveBatteryButton, cpuCoolerButton;
    /**
     * Stays 1 if availableProcessors throws, so the frequency loop then checks only cpu0.
     */
    int coreCount = 1;
    /**
     * batteryTimeDue is recomputed on each button click from that button's own preference keys.
     */
    Boolean batteryTimeDue,cpuCoolerIdle;
    RelativeLayout batterySaverSettingsView;
    LinearLayout adsLayout;
    ImageView batteryIcon;
    /**
     * Re-read from preferences on every saver click, each defaulting to true when the key is
     * absent.
     */
    Boolean killApps, limitApps, radiosOff;
    /**
     * Lets the view binding and the static texts run once even if the ready callback fires again.
     */
    Boolean firstLoad = true;

    /**
     * Frequencies in kHz as read from sysfs; they stay 0 when no core can be read, and 0 selects
     * the unknown-frequency text.
     */
    int minCpuFreq, maxCpuFreq, currentMinFreq, currentMaxFreq;

    public BatterySaverFragment() {
    }

    /**
     * Shows a non-cancelable dialog that sends the user to grant WRITE_SETTINGS. The OK button is
     * positive in RTL layouts and neutral otherwise. Because it is fetched inside the show
     * listener, getButton returns a real button rather than null.
     */
    public static void showWriteSettingsDialog(Context context , Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.premition_settings_change_title);
        builder.setMessage(R.string.premition_settings_change_description);
        if(TabsActivity.isRtl)
        builder.setPositiveButton(R.string.ok, null);
        else
            builder.setNeutralButton(R.string.ok, null);
        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();

        DialogInterface.OnShowListener onShowListener = dialogInterface -> {
            Button button = TabsActivity.isRtl ? alertDialog.getButton(AlertDialog.BUTTON_POSITIVE):alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            // Replacing the button's click listener stops the dialog from closing on its own,
            // which is why dismiss is called at the end.
            button.setOnClickListener(view -> {
                try {
                    // On API 23+ the permission can only be granted on the system screen for this
                    // package, opened with request code 1; older releases use a runtime permission
                    // request instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, 1);
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_SETTINGS}, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs even if starting the settings screen threw, so the dialog never stays stuck
                // on screen.
                alertDialog.dismiss();
            });
        };

        alertDialog.setOnShowListener(onShowListener);
        alertDialog.show();
    }

    private void showAd() {
        AdsManager.showInterstitial(getActivity());
    }

    /**
     * Animation listener for the saver button. It shows the animated value as a percentage, and
     * once the value hits 100 it schedules two steps: "completed" after 200 ms, then the normal
     * label, colour and background 1000 ms later. Over the 12 s run from 5 to 100 the number rises
     * about 8 points per second.
     */
    private void updateSaveProgress(ValueAnimator valueAnimator) {
        try {
            int number = (Integer)valueAnimator.getAnimatedValue();
            System.out.println(number);
            saveBatteryButton.setText(number + "%");
            if (number == 100) {
                // Handler() binds to the looper of the thread calling the listener, which is the
                // thread that started the animator.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            saveBatteryButton.setText(getString(R.string.complated));
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        saveBatteryButton.setText(R.string.battrySaver);
                                        saveBatteryButton.setTextColor(Color.parseColor("#fafafa"));
                                        saveBatteryButton.setBackgroundResource(R.drawable.mybtn_tools);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 200);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once when PermissionUtils reports that write-settings access is missing; the
     * string is the message passed for that case.
     */
    private void onSaveBatteryClick(View v) {
        if (!PermissionUtils.ensureWriteSettings(getContext(), getActivity(),
                "لطفا کلید بالا را روشن کنید سپس مجددا ذخیره ی باتری را فشار دهید")) return;
        killApps = prefs.getBoolean("kill", true);
        limitApps = prefs.getBoolean("limite", true);
        radiosOff = prefs.getBoolean("off", true);
        SimpleDateFormat minuteDateFormat = new SimpleDateFormat("mm");
        SimpleDateFormat hourFateFormat = new SimpleDateFormat("HH");
        SimpleDateFormat dayDateFormat = new SimpleDateFormat("dd");
        int hour = Integer.parseInt(hourFateFormat.format(new Date()));
        int min = Integer.parseInt(minuteDateFormat.format(new Date()));
        int day = Integer.parseInt(dayDateFormat.format(new Date()));
        System.out.println("day : " + day);

        // Minute of the day, e.g. 14:25 gives 14*60+25 = 865.
        int minuteOfDay = hour * 60 + min;
        // test1 to test3 only feed the log lines and repeat the due check computed below.
        Boolean test1 = prefs.getInt("battery_time_day", 0) != day;
        Boolean test2 = prefs.getInt("battery_time", 0) < minuteOfDay;
        Boolean test3 = prefs.getInt("battery_time_day", 0) != day || prefs.getInt("battery_time", 0) < minuteOfDay;
        System.out.println("test battery saver :" + test1 + " " + test2 + " " + test3);
        // Due when the stored day of the month differs from today, or the stored minute is already
        // past. Example: a run at 14:25 stores 905, so at 14:50 (890) nothing is due and at 15:06
        // (906) it is due again. A run at 23:40 stores 1460, which no time of day reaches, so the
        // next run waits for the day to change.
        batteryTimeDue = (prefs.getInt("battery_time_day", 0) != day || prefs.getInt("battery_time", 0) < minuteOfDay);

        // Radio shut-off and brightness run on every click whether or not the saver is due;
        // adjustBrightness reads the batteryTimeDue value set just above.
        if (radiosOff) disableRadios();
        if (limitApps) adjustBrightness();

        // The timed part needs at least one option enabled and the 40-minute wait to have passed;
        // otherwise the button only flashes "completed".
        if ((killApps || limitApps || radiosOff) && batteryTimeDue) {
            System.out.println("test battery saver2 :" + test1 + " " + test2 + " " + test3);
            // the saver may run again 40 minutes from now
            prefsEditor.putInt("battery_time", (minuteOfDay + 40));
            prefsEditor.apply();
            prefsEditor.putInt("battery_time_day", day);
            prefsEditor.apply();
            // Killing runs on its own thread, so the animation setup below does not wait for it.
            if (killApps) killBackgroundApps();
            // Runs from 5 to 100 over 12 s. It starts after a 2 s delay, so the update listener
            // added below is attached before the first frame.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(5, 100);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setStartDelay(0L);
            valueAnimator.setDuration(12000L);
            saveBatteryButton.setText(R.string.BatterySaverStarting);
            saveBatteryButton.setTextColor(Color.parseColor("#214291"));
            saveBatteryButton.setBackgroundResource(R.drawable.mybtn_tools_clicked);
            // After the delay the animation starts, the shared usage counter is increased, and an
            // ad is requested or scheduled.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    valueAnimator.start();
                    incrementCounter();
                    loadAd();
                }
            }, 2000);
            valueAnimator.addUpdateListener(animatorValue -> updateSaveProgress(animatorValue));
        } else {
            // Not due, or all options off: show "completed" for one second, then restore the idle
            // look.
            saveBatteryButton.setText(getString(R.string.complated));
            saveBatteryButton.setBackgroundResource(R.drawable.mybtn_tools_clicked);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        saveBatteryButton.setText(R.string.battrySaver);
                        saveBatteryButton.setTextColor(Color.parseColor("#fafafa"));
                        saveBatteryButton.setBackgroundResource(R.drawable.mybtn_tools);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }
    }

    void loadAd(){
        // On the notification's CpuCooler and BatterySaver screens the fragment has a "placement"
        // argument: the request carries it and that screen, and AdsManager shows the ad as soon
        // as it loads.
        if (getArguments() != null) {
            AdsManager.requestAd(getContext(), getString(R.string.Ads_Others), getArguments().getString("placement"), getActivity(), "No");
            return;
        }
        // Outside the notification screens a new request is made only when none is ready, and the
        // interstitial is shown 8 s later whether or not a load finished.
        if (!AdsManager.isAdAvailable()) {
            AdsManager.requestAd(getContext(), getString(R.string.Ads_Others), "Others", null, "No");
        }
        new Handler().postDelayed(() -> showAd(), 8000L);
    }

    @SuppressLint("StringFormatInvalid")
    void setupCpuCoolerClick() {
        try {
        cpuCoolerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (PermissionUtils.ensureWriteSettings(getContext(), getActivity(),
                        "لطفا کلید بالا را روشن کنید سپس مجددا بهینه سازی پردازنده را فشار دهید")) {
                    SimpleDateFormat minuteDateFormat = new SimpleDateFormat("mm");
                    SimpleDateFormat hourFateFormat = new SimpleDateFormat("HH");
                    SimpleDateFormat dayDateFormat = new SimpleDateFormat("dd");
                    int hour = Integer.parseInt(hourFateFormat.format(new Date()));
                    int min = Integer.parseInt(minuteDateFormat.format(new Date()));
                    int day = Integer.parseInt(dayDateFormat.format(new Date()));
                    int minuteOfDay = hour * 60 + min;
                    // These three values are built from the battery saver's keys and are only
                    // logged; the cooler's decision uses the CpuCooler keys on the line after
                    // them.
                    Boolean test1 = prefs.getInt("battery_time_day", 0) != day;
                    Boolean test2 = prefs.getInt("battery_time", 0) < minuteOfDay;
                    Boolean test3 = prefs.getInt("battery_time_day", 0) != day || prefs.getInt("battery_time", 0) < minuteOfDay;
                    System.out.println("test battery saver :" + test1 + " " + test2 + " " + test3);
                    batteryTimeDue = (prefs.getInt("CpuCoolerDay", 0) != day || prefs.getInt("CpuCoolerTime", 0) < minuteOfDay);

                    if (batteryTimeDue) {
                        killBackgroundApps();
                        prefsEditor.putInt("CpuCoolerTime", (minuteOfDay + 40));
                        prefsEditor.apply();
                        prefsEditor.putInt("CpuCoolerDay", day);
                        prefsEditor.apply();
                        // Counts 0 to 100 over 15 s once the 2 s delay below has passed.
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
                        valueAnimator.setInterpolator(new LinearInterpolator());
                        valueAnimator.setStartDelay(0);
                        valueAnimator.setDuration(15000L);
                        cpuCoolerIdle = false;
                        cpuCoolerButton.setText(R.string.CpuCooler_starting);
                        cpuCoolerButton.setTextColor(Color.parseColor("#214291"));
                        cpuCoolerButton.setBackgroundResource(R.drawable.mybtn_tools_clicked);

                        // Unlike the saver, this increments the counter and requests the ad before
                        // starting the animation.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    incrementCounter();
                                    loadAd();
                                    valueAnimator.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 2000);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                                try {
                                    int number = (Integer) valueAnimator.getAnimatedValue();
                                    cpuCoolerButton.setText(number + "%");
                                    // Same completion chain as the saver: "completed" after 200
                                    // ms, then the coolingNow label and idle styling 1000 ms
                                    // later.
                                    if (number == 100) {
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                cpuCoolerButton.setText(R.string.complated);
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        try {
                                                            cpuCoolerButton.setText(R.string.coolingNow);
                                                            cpuCoolerButton.setTextColor(Color.parseColor("#fafafa"));
                                                            cpuCoolerButton.setBackgroundResource(R.drawable.mybtn_tools);
                                                        }catch (Exception e){
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }, 1000);
                                            }
                                        }, 200);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // Not due yet: show "completed" for one second, then restore the idle
                        // label.
                        cpuCoolerButton.setText(getString(R.string.complated));
                        cpuCoolerButton.setBackgroundResource(R.drawable.mybtn_tools_clicked);
                        new Handler().postDelayed((new Runnable() {
                            public void run() {
                                try {
                                    cpuCoolerButton.setText(R.string.coolingNow);
                                    cpuCoolerButton.setTextColor(Color.parseColor("#fafafa"));
                                    cpuCoolerButton.setBackgroundResource(R.drawable.mybtn_tools);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }), 1000);
                    }
                }
            }
        });
    }catch (Exception e){
            e.printStackTrace();
    }
    }

    /**
     * Wires the saver button to onSaveBatteryClick and the settings row to the battery-saver
     * settings activity; it must run after the views are bound.
     */
    void setupClickListeners()
    {
        try {
            saveBatteryButton.setOnClickListener(v -> onSaveBatteryClick(v));
            batterySaverSettingsView.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), settings_battery_saver.class);
                    startActivity(intent);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    void readCpuFrequencies() {
        try {
            coreCount = Runtime.getRuntime().availableProcessors();
        }catch (Exception e){
            e.printStackTrace();
        }
        for (int i = 0; i < coreCount; i++) {
            try (RandomAccessFile maxfreq = new RandomAccessFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq", "r");
                 RandomAccessFile minfreq = new RandomAccessFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_min_freq", "r")) {
                this.currentMaxFreq = Integer.parseInt(maxfreq.readLine());
                this.currentMinFreq = Integer.parseInt(minfreq.readLine());
                // keep the min/max pair of the core with the highest max frequency
                if (i == 0) {
                    this.maxCpuFreq = this.currentMaxFreq;
                    this.minCpuFreq = this.currentMinFreq;
                } else if (this.maxCpuFreq < this.currentMaxFreq) {
                    this.maxCpuFreq = this.currentMaxFreq;
                    this.minCpuFreq = this.currentMinFreq;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the health extra of the load-time sticky intent into a localized label; a null
     * batteryIntent lands in the catch and leaves the label empty.
     */
    void readBatteryHealth()
    {
        try {
            // Any other value, or 0 when the extra is missing, leaves healthString as it was.
            switch (batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0))   {
                case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                    healthString = getString(R.string.Unknow);
                    break;
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    healthString =  getString(R.string.Good);
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    healthString =  getString(R.string.overHeat);
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    healthString =  getString(R.string.dead);
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    healthString =  getString(R.string.overVoltage);
                    break;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    healthString =  getString(R.string.failor);
                    break;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    void disableRadios() {
        try {
            // Turns off account auto-sync, Wi-Fi, and then Bluetooth if an adapter exists and is
            // on. An error in any step stops the rest.
            ContentResolver.setMasterSyncAutomatically(false);
            ((WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
            // getDefaultAdapter returns null on devices without Bluetooth, hence the null check.
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.disable();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps a running count in its own "counter_cpu_battery" file with a key of the same name;
     * both buttons call it when their animation begins.
     */
    void incrementCounter() {
        try {
            SharedPreferences preferences = getContext().getSharedPreferences("counter_cpu_battery", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            int number = preferences.getInt("counter_cpu_battery", 0) + 1;
            editor.putInt("counter_cpu_battery", number);
            editor.apply();
            System.out.println("counter " + number);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on a new thread and asks ActivityManager to kill the background processes of each
     * installed package returned by getInstalledApplications(0). Errors inside the thread, such as
     * getContext() returning null after the fragment detaches, end the loop silently; the outer
     * catch covers only thread creation.
     */
    void killBackgroundApps() {
        try {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        @SuppressLint("QueryPermissionsNeeded") List<ApplicationInfo> packages = getContext().getPackageManager().getInstalledApplications(0);
                        ActivityManager activityManager = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
                        for (ApplicationInfo appInfo : packages) {
                            // System apps and this app itself are never passed to
                            // killBackgroundProcesses.
                            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)
                                continue;
                            if (appInfo.packageName.equals(getContext().getPackageName()))
                                continue;
                            // This only ends processes the system treats as background; apps in
                            // the foreground are left running.
                            activityManager.killBackgroundProcesses(appInfo.packageName);
                            System.out.println("kill");
                        }
                    } catch (Exception exception) {}
                }
            }).start();
        } catch (Exception exception) {
            System.out.println("error found");
        }
    }

    public View onCreateView(LayoutInflater inflater,final ViewGroup container, Bundle savedInstanceState)
    {
        // The view is returned at once; the callback below may fill it later, once the tab's
        // trigger completes.
        View root = inflater.inflate(R.layout.fragment_others_ads, container, false);
        try {
            // Outside the tabs (the notification's screens, which pass arguments) the fragment
            // waits on a trigger of its own, completed below, so the tab's callback stays set.
            Trigger ready = getArguments() == null ? TabsActivity.readyTrigger : new Trigger();
            // The callback binds views on the first completion only, but it starts a new monitor
            // thread on every completion.
            ready.setCallback(new Trigger.Callback() {
                @Override
                public void onComplete() {
                    if(firstLoad) {
                        firstLoad = false;
                        try {
                            upTimeText = root.findViewById(R.id.up_time);
                            healthText = root.findViewById(R.id.battery_Healthy);
                            levelText = root.findViewById(R.id.battery_level);
                            statusText = root.findViewById(R.id.battery_status);
                            coresText = root.findViewById(R.id.cores);
                            frequencyText = root.findViewById(R.id.Frequency);
                            batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                            // Registering a null receiver registers nothing and just returns the
                            // current sticky battery intent.
                            batteryIntent = getContext().registerReceiver(null, batteryFilter);
                            batteryIcon = root.findViewById(R.id.battery_icon);
                            saveBatteryButton = root.findViewById(R.id.btn_saving_battery);
                            cpuCoolerButton = root.findViewById(R.id.cpu_cooler);
                            batterySaverSettingsView = root.findViewById(R.id.settings_battery_saver);
                            prefs = getContext().getSharedPreferences("Other", Context.MODE_PRIVATE);
                            prefsEditor = prefs.edit();
                            adsLayout = root.findViewById(R.id.LinearAds_others);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Listeners are wired after binding because they dereference the buttons
                        // and prefs set just above; the reads must finish before the texts below
                        // use coreCount, the frequencies and healthString.
                        setupClickListeners();
                        setupCpuCoolerClick();
                        readCpuFrequencies();
                        readBatteryHealth();
                        try {
                            healthText.setText(getString(R.string.battery_healthy) + healthString);
                            coresText.setText(getString(R.string.cores) + coreCount);
                            // Max is shown in GHz with two decimals, truncated: 2400000 kHz /
                            // 10000 = 240, then / 100.0 = 2.4; 2265600 gives 226, shown as 2.26.
                            // Min is shown in MHz, e.g. 300000 kHz becomes 300.
                            if (minCpuFreq != 0 && maxCpuFreq != 0)
                                frequencyText.setText(getString(R.string.frequency) + (minCpuFreq / 1000) + "MHz" + " - " + maxCpuFreq / 10000 / 100.0 + "GHz");
                            else frequencyText.setText(getString(R.string.freqenceUnknow));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    startBatteryMonitor();
                }
            });
            // A fresh trigger is completed right away so the notification screens run the callback
            // without waiting on the tabs.
            if (ready != TabsActivity.readyTrigger) ready.complete(true);
        }catch (Exception e){
            e.printStackTrace();
        }
        return root;
    }

    void adjustBrightness()
    {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? (!Settings.System.canWrite(getContext())) :
                   (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED)) {
                return;
            }
            // Falls back to 50 when the brightness setting cannot be read.
            int brightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 50);
            // Integer division happens before the float cast: 200 gives 200*100/255 = 78.
            float persentBrightnes = (float) (brightness * 100 / 255);
            System.out.println(brightness + "mira brightness");
            System.out.println(persentBrightnes + "mira br2darsad");
            // Values of 20% or more drop by 15 points; lower values are pinned to 5%.
            if (persentBrightnes >= 20.0F)
                persentBrightnes -= 15.0F;
            else
                persentBrightnes = 5.0F;
            // The cast binds to persentBrightnes before the multiply: 78 to 63, then 63*255/100 =
            // 160; a pinned 5% gives 12.
            int finaleBrightness = (int) persentBrightnes * 255 / 100;
            // test1 is only logged and does not take part in the decision.
            Boolean test1 = prefs.getInt("last_bright", 50) < finaleBrightness;
            System.out.println("mira debug3: " + test1 + prefs.getInt("last_bright", 50) + "  " + finaleBrightness);
            if (finaleBrightness < 0 || finaleBrightness > 255) finaleBrightness = 100;

            // When the saver is due, the current level is saved as last_bright and the dimmed
            // level is applied. Otherwise it dims only if the user raised brightness above the
            // saved level. Example: saved 160, now 200, so 160 is applied and saved again.
            if (batteryTimeDue) {
                prefsEditor.putInt("last_bright", brightness);
                prefsEditor.apply();
                Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, finaleBrightness);
            } else if (prefs.getInt("last_bright", 50) < brightness) {
                prefsEditor.putInt("last_bright", finaleBrightness);
                prefsEditor.apply();
                Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, finaleBrightness);
            }
            BrightnessHelper.apply(getContext(), false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    void startBatteryMonitor()
    {
        try {
            final Activity host = getActivity();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Polls once a second while the hosting screen allows it: the main screen
                        // while it is started, a notification screen until it is destroyed. UI
                        // changes go through the host on the UI thread.
                        while (host instanceof TabsActivity ? TabsActivity.isRunning && !TabsActivity.isStopped : !host.isDestroyed()) {
                            try {
                                // Elapsed realtime includes deep sleep. Example: 93784 s splits
                                // into 1 day, 26-24 = 2 h, 1563-1440-120 = 3 min and
                                // 93784-86400-7200-180 = 4 s.
                                long uptimeSeconds = SystemClock.elapsedRealtime() / 1000L;
                                int day = (int)(uptimeSeconds / 3600L / 24L);
                                int hour = (int)(uptimeSeconds / 3600L - (day*24));
                                int min = (int)(uptimeSeconds / 60L - (day*24*60) - (hour * 60));
                                int sec = (int)(uptimeSeconds - (day*24*60*60) - (hour * 3600) - (min * 60));
                                // Formatted with an English locale so the numbers use ASCII digits
                                // whatever the device language.
                                String up = String.format(Locale.forLanguageTag("en"), getContext().getString(R.string.days),  day, hour, min, sec);
                                BatteryManager batteryManager =(BatteryManager)getContext().getSystemService(Context.BATTERY_SERVICE);
                                // Level is read as a percentage through BatteryManager rather than
                                // from the sticky intent.
                                int batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                                // The sticky broadcast is re-read on each pass to get the current
                                // plug state. Any value other than AC or USB, including -1 when
                                // the extra is missing, is shown as discharging.
                                Intent intent = getContext().registerReceiver(null, batteryFilter);
                                int charging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                                boolean usbCharge = (charging == BatteryManager.BATTERY_PLUGGED_USB);
                                boolean acCharge = (charging == BatteryManager.BATTERY_PLUGGED_AC);

                                // Maps the level to seven icon buckets: 15 gives 1, 50 gives 4, 89
                                // gives 6 and 90 or more gives 7.
                                if(batteryLevel < 16)   batteryLevelIndex = 1;
                                else if(batteryLevel < 31)   batteryLevelIndex = 2;
                                else if(batteryLevel < 45)   batteryLevelIndex = 3;
                                else if(batteryLevel < 62)   batteryLevelIndex = 4;
                                else if(batteryLevel < 75)   batteryLevelIndex = 5;
                                else if(batteryLevel < 90)   batteryLevelIndex = 6;
                                else batteryLevelIndex = 7;

                                host.runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            // The icon resource is swapped only when the bucket
                                            // changes, and lastLevelIndex records the bucket that
                                            // was drawn.
                                            if(firstRun || batteryLevelIndex != lastLevelIndex) {
                                                System.out.println("turbo 8 test");
                                                switch (batteryLevelIndex){
                                                    case 1: batteryIcon.setImageResource(R.drawable.battery_zerooo); lastLevelIndex = 1;
                                                        firstRun = false; break;
                                                    case 2: batteryIcon.setImageResource(R.drawable.battery_posetiveposetivee); lastLevelIndex = 2;
                                                        firstRun = false; break;
                                                    case 3: batteryIcon.setImageResource(R.drawable.battery_posetivee); lastLevelIndex = 3;
                                                        firstRun = false; break;
                                                    case 4: batteryIcon.setImageResource(R.drawable.battery_nime); lastLevelIndex = 4;
                                                        firstRun = false; break;
                                                    case 5: batteryIcon.setImageResource(R.drawable.battery_pluss); lastLevelIndex = 5;
                                                        firstRun = false; break;
                                                    case 6: batteryIcon.setImageResource(R.drawable.battery_pluspluss); lastLevelIndex = 6;
                                                        firstRun = false; break;
                                                    case 7: batteryIcon.setImageResource(R.drawable.battery_fulllllllll); lastLevelIndex = 7;
                                                        firstRun = false; break;
                                                }
                                            }
                                            upTimeText.setText(getString(R.string.up_time) + up);
                                            levelText.setText(getString(R.string.battery_level) + batteryLevel +"%");
                                            if(!acCharge && !usbCharge)
                                                statusText.setText(R.string.discharge);
                                            else if(acCharge)
                                                statusText.setText(R.string.AcCharger);
                                            else if(usbCharge)
                                                statusText.setText(R.string.Usb);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // An interrupt is only printed; the loop carries on and checks its
                                // condition again.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
