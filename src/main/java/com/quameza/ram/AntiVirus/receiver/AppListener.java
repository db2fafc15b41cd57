/*
 * Starts a background scan of each newly installed package when the realTime preference is on.
 * Every broadcast re-reads the default shared preferences and ignores any action other than
 * ACTION_PACKAGE_ADDED. The package name goes to ScanTask on the shared thread pool, so onReceive
 * returns without waiting for the scan.
 */
package com.quameza.ram.AntiVirus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.quameza.ram.apps.scan.ScanTask;

public class AppListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            SharedPreferences mainPref = PreferenceManager.getDefaultSharedPreferences(context);
            if (mainPref.getBoolean("realTime", false)) {
                if (intent.getAction() != null) {
                    if (intent.getAction()
                            .equals(Intent.ACTION_PACKAGE_ADDED)) {
                        if (intent.getDataString() != null) {

                            // The data string has the form package:name; removing the scheme
                            // leaves the bare name, e.g. package:com.example.app becomes
                            // com.example.app.
                            String appPackage = intent.getDataString().replace("package:", "");
                            ScanTask scanTask = new ScanTask(context, appPackage, "realtime_scan");
                            scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
