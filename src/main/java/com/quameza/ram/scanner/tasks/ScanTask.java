/*
 * Runs the full scan as an AsyncTask. The setters wire optional views and the system-app choice
 * before execute, and each view that stays null is skipped. doInBackground first filters the
 * installed apps (system apps unless requested, excluded packages, this app), then judges each one
 * in turn, publishing percent, label and package name before each judgment and keeping only
 * reported results. onPostExecute shows 100%, stores the formatted scan date under "lastScan" and
 * shows it on the fragment when that view exists. It then opens the report even when it is empty,
 * after a toast, and finishes the scan activity.
 */
package com.quameza.ram.scanner.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quameza.ram.AntiVirus.activities.AntiVirusFragment;
import com.quameza.ram.AntiVirus.activities.ScanActivity;
import com.quameza.ram.R;
import com.quameza.ram.apps.ExcludedPackages;
import com.quameza.ram.scanner.PermissionScanner;
import com.quameza.ram.scanner.models.ScanResult;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The full scan: judges every installed app (system apps only when asked), shows its progress on
 * the scan screen, then opens the report with the apps that were reported, records the date of the
 * scan and closes the scan screen. Stops early when cancelled.
 */
public class ScanTask extends AsyncTask<Void, Object, ArrayList<ScanResult>> {

    private final Context context;
    private final Activity activity;
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView statusText;
    private TextView secondaryStatusText;
    /**
     * Defaults to false, so system apps are skipped unless setWithSysApps(true) is called before
     * execute.
     */
    private boolean withSysApps;

    public ScanTask(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setPercentText(TextView percentText) {
        this.percentText = percentText;
    }

    public void setStatusText(TextView statusText) {
        this.statusText = statusText;
    }

    public void setSecondaryStatusText(TextView secondaryStatusText) {
        this.secondaryStatusText = secondaryStatusText;
    }

    public void setWithSysApps(boolean withSysApps) {
        this.withSysApps = withSysApps;
    }

    @Override
    protected ArrayList<ScanResult> doInBackground(Void... voids) {
        PackageManager pm = context.getPackageManager();
        // Filtering before judging makes the percentage's total count only the apps that will
        // actually be judged.
        List<ApplicationInfo> apps = new ArrayList<>();
        for (ApplicationInfo appInfo : pm.getInstalledApplications(0)) {
            if (!withSysApps && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                continue;
            // The excluded packages are not scanned, nor is this app itself.
            if (ExcludedPackages.isExcludedPackage(appInfo.packageName)
                    || appInfo.packageName.equals(context.getPackageName()))
                continue;
            apps.add(appInfo);
        }

        ArrayList<ScanResult> reported = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            // Checked once per app, so a cancel takes effect between judgments; a cancelled
            // AsyncTask then calls onCancelled instead of onPostExecute, so the partial list opens
            // no report.
            if (isCancelled())
                break;
            ApplicationInfo appInfo = apps.get(i);
            // The percent uses integer division before the app is judged: with 3 apps it goes 0,
            // 33, 66, and 100 is only set in onPostExecute. The loop body never runs for an empty
            // list, so the divisor is never zero. onProgressUpdate depends on this value order.
            publishProgress(i * 100 / apps.size(), appInfo.loadLabel(pm).toString(), appInfo.packageName);
            try {
                // Read again with PACKAGE_FLAGS because the info from getInstalledApplications(0)
                // carries no permissions, services or receivers.
                PackageInfo info = pm.getPackageInfo(appInfo.packageName, PermissionScanner.PACKAGE_FLAGS);
                // A null filePath makes judge treat the package as installed, without a second
                // lookup.
                ScanResult result = PermissionScanner.judge(context, info, null);
                if (result.isReported())
                    reported.add(result);
            } catch (PackageManager.NameNotFoundException e) {
                // Removed while the scan was running: nothing left to judge.
                e.printStackTrace();
            }
        }
        return reported;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // The cast relies on the order of values in publishProgress: an autoboxed Integer first,
        // then the label, then the package name.
        int percent = (Integer) values[0];
        if (progressBar != null)
            progressBar.setProgress(percent);
        // A static view, which is null whenever the scan screen has not set it.
        if (ScanActivity.donutProgress != null)
            ScanActivity.donutProgress.setProgress(percent);
        if (percentText != null)
            percentText.setText(percent + "%");
        if (statusText != null)
            statusText.setText(context.getString(R.string.av_scanning_app, (String) values[1]));
        if (secondaryStatusText != null)
            secondaryStatusText.setText((String) values[2]);
    }

    @Override
    protected void onPostExecute(ArrayList<ScanResult> results) {
        if (progressBar != null)
            progressBar.setProgress(100);
        if (ScanActivity.donutProgress != null)
            ScanActivity.donutProgress.setProgress(100);
        if (percentText != null)
            percentText.setText("100%");

        // Stored as the text AntiVirusFragment shows after "Last full scan:".
        String lastScan = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date());
        // apply writes in the background; the value is display text in the device locale, not a
        // timestamp to parse.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("lastScan", lastScan).apply();
        if (AntiVirusFragment.lastScanText != null)
            AntiVirusFragment.lastScanText.setText(context.getString(R.string.lastFullScan) + " " + lastScan);

        // An empty result only adds the toast; the report screen still opens with the empty list.
        if (results.isEmpty())
            Toast.makeText(context, context.getString(R.string.av_no_threats), Toast.LENGTH_SHORT).show();
        PermissionScanner.showResults(context, results);
        // Finishing after startActivity keeps the scan screen out of the back stack; activity must
        // not be null.
        activity.finish();
    }
}
