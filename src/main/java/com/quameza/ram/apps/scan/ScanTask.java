/*
 * Judges one installed package on a background thread, then acts on the verdict on the main
 * thread. doInBackground passes the context and package name to PermissionScanner.judge, which
 * returns null when the package is not installed. onPostExecute branches on scanType: the realtime
 * path only alerts for a reported app and ends silently otherwise, while every other type shows a
 * toast for a missing app or opens the result screen with a one-element list. An alert creates the
 * alert channel, then builds a PendingIntent and posts a notification, both keyed by the package
 * name's hash.
 */
package com.quameza.ram.apps.scan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.quameza.ram.AntiVirus.activities.ResultActivity;
import com.quameza.ram.R;
import com.quameza.ram.scanner.PermissionScanner;
import com.quameza.ram.scanner.models.ScanResult;

import java.util.ArrayList;

/**
 * Scans one installed app. scanType "realtime_scan" (a newly installed app, from AppListener) raises
 * a notification when the app is reported; any other type ("custom_scan", from the custom scan list)
 * opens the report with this one result.
 */
public class ScanTask extends AsyncTask<Void, Void, ScanResult> {

    /**
     * Used both to create the channel and to build the notification; on Android 8 and later a
     * notification naming a channel that was never created is not shown.
     */
    public static final String ALERT_CHANNEL_ID = "antivirus_alerts";

    private final Context context;
    private final String packageName;
    private final String scanType;

    public ScanTask(Context context, String packageName, String scanType) {
        this.context = context;
        this.packageName = packageName;
        this.scanType = scanType;
    }

    @Override
    protected ScanResult doInBackground(Void... voids) {
        // Runs here because judge loads the label and icon; a package that is not installed gives
        // null, which onPostExecute handles on both paths.
        return PermissionScanner.judge(context, packageName);
    }

    @Override
    protected void onPostExecute(ScanResult result) {
        // The constant is on the left, so a null scanType takes the custom-scan path instead of
        // throwing.
        if ("realtime_scan".equals(scanType)) {
            if (result != null && result.isReported())
                notifyReported(result);
            return;
        }
        if (result == null) {
            Toast.makeText(context, context.getString(R.string.av_app_not_found), Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<ScanResult> results = new ArrayList<>();
        results.add(result);
        PermissionScanner.showResults(context, results);
    }

    /**
     * One notification per reported package; tapping it opens the report with that app.
     */
    private void notifyReported(ScanResult result) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so running
            // this on every alert is harmless.
            NotificationChannel channel = new NotificationChannel(ALERT_CHANNEL_ID,
                    context.getString(R.string.av_channel_alerts), NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
        // FLAG_UPDATE_CURRENT makes a later alert for the same package replace the extras of the
        // earlier PendingIntent; FLAG_IMMUTABLE exists only from API 23, hence the version check.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flags |= PendingIntent.FLAG_IMMUTABLE;
        // The same package always gives the same number, so a repeat alert replaces its earlier
        // notification and PendingIntent instead of stacking a second one; a negative hash is a
        // valid id.
        int requestCode = result.getPackageName().hashCode();

        // The report screen judges the app the alert names when it is tapped.
        Intent reportIntent = new Intent(context, ResultActivity.class);
        reportIntent.putExtra(ResultActivity.EXTRA_PACKAGE, result.getPackageName());
        // The context may not be an activity, and an activity started from outside an activity
        // needs a new task.
        reportIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent reportPending = PendingIntent.getActivity(context, requestCode, reportIntent, flags);

        Notification notification = new NotificationCompat.Builder(context, ALERT_CHANNEL_ID)
                .setSmallIcon(R.drawable.antivirus1_white)
                .setContentTitle(context.getString(R.string.av_threat_title, result.getLabel()))
                .setContentText(context.getString(R.string.av_threat_text, result.getFoundPermissions().size()))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(reportPending)
                .build();
        // The id equals the request code, so there is one notification per package, replaced on
        // each new alert.
        manager.notify(requestCode, notification);
    }
}
