/*
 * Lists the installed apps so the user can choose what to scan. onCreate reads withSysApps, sets
 * up the RecyclerView and starts LoadAppsTask on the thread pool. The task's onPreExecute runs on
 * the UI thread, where it fetches the package manager and shows a progress dialog. doInBackground
 * then lists, filters, sorts and publishes the apps to the static applications field. Finally
 * onPostExecute dismisses the dialog and gives that list to an InstalledAppsAdapter.
 */
package com.quameza.ram.AntiVirus.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quameza.ram.R;
import com.quameza.ram.apps.ui.InstalledAppsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomScanActivity extends AppCompatActivity {
    /**
     * Static, so it outlives the screen; each completed load replaces it with a new sorted list.
     */
    public static List<ApplicationInfo> applications;
    ProgressDialog progressDialog;
    LoadAppsTask loadAppsTask;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    boolean withSysApps;
    /**
     * Stays null until onPreExecute assigns it on the UI thread, which happens before
     * doInBackground reads it.
     */
    private PackageManager packageManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults to false when the extra is missing, which hides system apps.
        withSysApps = intent.getBooleanExtra("withSysApps", false);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle(getString(R.string.custom_scan));
        setContentView(R.layout.antivirus_activity_result);

        recyclerView = findViewById(R.id.resultList);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        loadAppsTask = new LoadAppsTask();
        // The thread pool lets the load run alongside other AsyncTasks rather than waiting behind
        // them on the serial executor.
        loadAppsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The load ends with the screen, and its dialog with it.
        loadAppsTask.cancel(true);
        progressDialog.dismiss();
    }

    class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            // Built in a list of this task's own and published when sorted, so a task still
            // running for an earlier screen does not write into it.
            List<ApplicationInfo> applications = new ArrayList<>();
            // With system apps included, the installed list is used exactly as the package manager
            // returned it, with no null check.
            if (withSysApps)
                applications = installedApplications;
            else
                for (ApplicationInfo appInfo : installedApplications)
                    if (appInfo != null && ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0))
                        applications.add(appInfo);
            // The comparator orders apps by their display labels, which it loads through the
            // package manager; this happens off the UI thread.
            Collections.sort(applications, new ApplicationInfo.DisplayNameComparator(packageManager));
            CustomScanActivity.applications = applications;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog is dismissed only if it exists and is still showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Inside the task, applications refers to the static field, so the adapter receives
            // the list that doInBackground just published.
            InstalledAppsAdapter adapter = new InstalledAppsAdapter(CustomScanActivity.this, applications);
            recyclerView.setAdapter(adapter);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // The package manager is fetched here on the UI thread, before the background step
            // that uses it starts.
            packageManager = getPackageManager();
            progressDialog = new ProgressDialog(CustomScanActivity.this);
            progressDialog.setMessage("Loading applications..");
            progressDialog.show();
            super.onPreExecute();
        }
    }

}
