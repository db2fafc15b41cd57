package com.quameza.ram.apk.tasks;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quameza.ram.R;
import com.quameza.ram.scanner.PermissionScanner;
import com.quameza.ram.scanner.models.ScanResult;

import java.util.ArrayList;

/**
 * Scans an .apk file picked in the file picker and opens the report with its result; a file that
 * is not a readable package shows an error instead.
 */
public class SelectedFileTask extends AsyncTask<Void, Void, ScanResult> {

    private final Context context;
    private final String path;

    public SelectedFileTask(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    @Override
    protected ScanResult doInBackground(Void... voids) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, PermissionScanner.PACKAGE_FLAGS);
        if (info == null)
            return null;
        // Without the file as its source the archive's label and icon cannot be loaded.
        if (info.applicationInfo != null) {
            info.applicationInfo.sourceDir = path;
            info.applicationInfo.publicSourceDir = path;
        }
        return PermissionScanner.judge(context, info, path);
    }

    @Override
    protected void onPostExecute(ScanResult result) {
        if (result == null) {
            Toast.makeText(context, context.getString(R.string.error_loading_file), Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<ScanResult> results = new ArrayList<>();
        results.add(result);
        PermissionScanner.showResults(context, results);
    }
}
