/*
 * Maps each preference onto a zero-based SeekBar whose progress is the value minus its minimum, so
 * the apps bar covers 1 to 30 and the hours bar 1 to 24. onCreate reads and clamps the stored
 * values, and both bars share one listener that refreshes the labels. Save converts hours back to
 * milliseconds. An out-of-range or fractional-hour stored value is rewritten as its clamped or
 * rounded form only when Save is pressed.
 */
package com.quameza.ram.Update_done.AutoBooster;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.R;

/**
 * Edits the two limits AutoBoosterManager reads from App_Settings:
 * Min_size_Apps_To_AutoBooster (hasEnoughRunningApps, an app count, default 4) and
 * Min_Time_Betwin_Runs (wasRecentlyRun, an int in milliseconds, default 14400000 = 4 h), offered
 * here in whole hours. Save stores both and closes; Close leaves them unchanged.
 */
public class Settings_AutoBooster extends AppCompatActivity {

    static final int DEFAULT_MIN_APPS = 4;
    static final int MIN_APPS = 1;
    static final int MAX_APPS = 30;
    static final int DEFAULT_MIN_TIME = 14400000;
    static final int HOUR = 3600000;
    static final int MIN_HOURS = 1;
    /**
     * 24 h is 86400000 ms, well within the int the manager reads.
     */
    static final int MAX_HOURS = 24;

    SharedPreferences prefs;
    SeekBar minAppsSeek, minTimeSeek;
    TextView minAppsValue, minTimeValue;
    Button saveButton, closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.autobooster_settings);
        prefs = getSharedPreferences("App_Settings", Context.MODE_PRIVATE);

        minAppsSeek = findViewById(R.id.autobooster_min_apps_seek);
        minTimeSeek = findViewById(R.id.autobooster_min_time_seek);
        minAppsValue = findViewById(R.id.autobooster_min_apps_value);
        minTimeValue = findViewById(R.id.autobooster_min_time_value);
        saveButton = findViewById(R.id.autobooster_settings_save);
        closeButton = findViewById(R.id.autobooster_settings_close);

        // SeekBar.setMin needs API 26, so progress 0 stands for the lowest value.
        minAppsSeek.setMax(MAX_APPS - MIN_APPS);
        // Max is the width of the range, 24 − 1 = 23 steps, so progress 23 shows 24 h.
        minTimeSeek.setMax(MAX_HOURS - MIN_HOURS);

        // A stored count outside 1–30, for example 50, shows as 30 and is saved as 30.
        int minApps = clamp(prefs.getInt("Min_size_Apps_To_AutoBooster", DEFAULT_MIN_APPS), MIN_APPS, MAX_APPS);
        // Rounded to the nearest hour, e.g. 5400000 ms (1.5 h) shows as 2 h.
        int hours = clamp(Math.round(prefs.getInt("Min_Time_Betwin_Runs", DEFAULT_MIN_TIME) / (float) HOUR), MIN_HOURS, MAX_HOURS);

        // No listener is attached yet, so these calls update no label; showValues then fills in
        // both labels.
        minAppsSeek.setProgress(minApps - MIN_APPS);
        minTimeSeek.setProgress(hours - MIN_HOURS);
        showValues();

        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Called for either bar and also for changes made in code, so both labels are
                // redrawn each time.
                showValues();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        minAppsSeek.setOnSeekBarChangeListener(listener);
        minTimeSeek.setOnSeekBarChangeListener(listener);

        saveButton.setOnClickListener(this::onSaveClicked);
        closeButton.setOnClickListener(v -> finish());
    }

    /**
     * Bounds value to [min, max], for example clamp(0, 1, 30) = 1 and clamp(45, 1, 30) = 30.
     */
    static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Reverses the progress offset: progress 3 gives 3 + 1 = 4 apps.
     */
    int getMinApps() {
        return minAppsSeek.getProgress() + MIN_APPS;
    }

    /**
     * Progress 3 gives 3 + 1 = 4 h.
     */
    int getHours() {
        return minTimeSeek.getProgress() + MIN_HOURS;
    }

    void showValues() {
        minAppsValue.setText(getString(R.string.autobooster_settings_apps_value, getMinApps()));
        minTimeValue.setText(getString(R.string.autobooster_settings_hours_value, getHours()));
    }

    private void onSaveClicked(View view) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Min_size_Apps_To_AutoBooster", getMinApps());
        // Stores hours as milliseconds, for example 4 × 3600000 = 14400000, the unit
        // wasRecentlyRun reads.
        editor.putInt("Min_Time_Betwin_Runs", getHours() * HOUR);
        // apply writes to disk in the background, but other readers of App_Settings see the new
        // values at once.
        editor.apply();
        System.out.println("MyDebug AutoBooster settings " + getMinApps() + " apps, " + getHours() + " h");
        Toast.makeText(this, R.string.autobooster_saved, Toast.LENGTH_SHORT).show();
        finish();
    }
}
