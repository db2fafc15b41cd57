/*
 * In onCreate the saved language is applied before super.onCreate, and the layout is inflated. The
 * withSysApps flag is read, and one ScanTask receives the progress bar and the three status texts
 * through its setters before it runs on the thread pool. The stop button and onDestroy both cancel
 * that task.
 */
package com.quameza.ram.AntiVirus.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.R;
import com.quameza.ram.scanner.tasks.ScanTask;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.Locale;

/**
 * Starts a scan as soon as it is created and shows its progress. The only way out is the stop
 * button; a screen destroyed otherwise, as by rotation, cancels its scan.
 */
public class ScanActivity extends AppCompatActivity {
    /**
     * Static, so it points at the donut view of the most recently created screen; it is reassigned
     * in each onCreate.
     */
    public static DonutProgress donutProgress;
    ScanTask scanTask;

    void applySavedLocale() {
        SharedPreferences prefs = getSharedPreferences("language", Context.MODE_PRIVATE);
        String lang = prefs.getString("language", "en");
        try {
            Resources res = getResources();
            // Change locale settings in the app.
            Configuration conf = res.getConfiguration();
            DisplayMetrics dm = res.getDisplayMetrics();
            conf.setLocale(Locale.forLanguageTag(lang));
            res.updateConfiguration(conf, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applySavedLocale();
        super.onCreate(savedInstanceState);
        System.out.println("AntiVirus debuger 4");
        setContentView(R.layout.antivirus_activity_scan);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle(getString(R.string.scanning));
        Intent intent = getIntent();
        boolean withSysApps = intent.getBooleanExtra("withSysApps", false);
        donutProgress = findViewById(R.id.Donatprogerss);
        ProgressBar progressBar = findViewById(R.id.progressfack);
        // The bar restarts at zero on every creation, including after rotation.
        progressBar.setProgress(0);
        TextView percentText = findViewById(R.id.percentText);
        TextView statusText = findViewById(R.id.statusText);
        TextView secondaryStatusText = findViewById(R.id.secondaryStatusText);
        Button stopButton = findViewById(R.id.stopButton);
        // for using Progress Bar
        progressBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        scanTask = new ScanTask(this, this);
        scanTask.setProgressBar(progressBar);
        scanTask.setPercentText(percentText);
        scanTask.setStatusText(statusText);
        scanTask.setSecondaryStatusText(secondaryStatusText);
        // Every setter runs before execution so the task has all its views and options when it
        // starts.
        scanTask.setWithSysApps(withSysApps);
        scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        stopButton.setOnClickListener(v -> {
            // Passing true allows the background thread to be interrupted; the onDestroy that
            // follows finish cancels again, which has no effect on a task that is already
            // cancelled.
            scanTask.cancel(true);
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scanTask.cancel(true);
    }

    @Override
    public void onBackPressed() {
    }
}
