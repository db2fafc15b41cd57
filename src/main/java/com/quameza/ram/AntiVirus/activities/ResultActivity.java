/*
 * In onCreate the saved language is applied before super.onCreate, and the RecyclerView is set up.
 * When EXTRA_PACKAGE is given, the static results list is replaced by one holding only
 * PermissionScanner's verdict for that package. The list is then handed to a ResultAdapter. When
 * an activity result arrives with request code 1 and RESULT_OK, a local "uninstall" broadcast is
 * sent.
 */
package com.quameza.ram.AntiVirus.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quameza.ram.R;
import com.quameza.ram.scanner.PermissionScanner;
import com.quameza.ram.scanner.adapters.ResultAdapter;
import com.quameza.ram.scanner.models.ScanResult;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows the static results list, which must be filled before this activity starts, or the verdict
 * of the installed app named by EXTRA_PACKAGE.
 */
public class ResultActivity extends AppCompatActivity {
    /**
     * Intent extra key whose value is the package name to judge.
     */
    public static final String EXTRA_PACKAGE = "package";
    /**
     * Static and shared; it is replaced only when EXTRA_PACKAGE is present, otherwise it is shown
     * as already filled.
     */
    public static ArrayList<ScanResult> results;
    RecyclerView recyclerView;
    ResultAdapter adapter;
    RecyclerView.LayoutManager layoutManager;

    private void notifyUninstall() {
        // The action and the extra both use "uninstall", and LocalBroadcastManager delivers them
        // only inside this app's process.
        Intent intent = new Intent("uninstall");
        // add data
        intent.putExtra("uninstall", "yes");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    void applySavedLocale() {
        SharedPreferences prefs = getSharedPreferences("language", Context.MODE_PRIVATE);
        // Falls back to "en" when no language has been saved.
        String lang = prefs.getString("language", "en");
        try {
            Resources res = getResources();
            // Change locale settings in the app.
            Configuration conf = res.getConfiguration();
            DisplayMetrics dm = res.getDisplayMetrics();
            // The saved value is read as a BCP 47 tag; for example, "en" becomes an English
            // locale.
            conf.setLocale(Locale.forLanguageTag(lang));
            res.updateConfiguration(conf, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every other request code or result is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            notifyUninstall();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that the title and layout inflated below use the saved
        // locale.
        applySavedLocale();
        super.onCreate(savedInstanceState);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle(getString(R.string.report));
        setContentView(R.layout.antivirus_activity_result);

        recyclerView = findViewById(R.id.resultList);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        String packageName = getIntent().getStringExtra(EXTRA_PACKAGE);
        if (packageName != null) {
            // A fresh list, so results from an earlier screen are not shown next to this verdict.
            results = new ArrayList<>();
            ScanResult result = PermissionScanner.judge(this, packageName);
            // A null verdict leaves the list empty, so the screen shows nothing.
            if (result != null)
                results.add(result);
        }
        adapter = new ResultAdapter(this, results);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishes on the home button, but still lets super handle the item.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
