package com.quameza.ram.scanner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Drawable;

import com.quameza.ram.AntiVirus.activities.ResultActivity;
import com.quameza.ram.apps.ExcludedPackages;
import com.quameza.ram.scanner.models.ScanResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The one rule every scan uses (full scan, single-app scan, APK file scan): an app is reported when
 * it asks for any of the risky permissions below, and the risky permissions it asks for are what was
 * found.
 */
public class PermissionScanner {

    /**
     * The fixed list of risky permissions, kept only here (the About screen lists it too).
     */
    public static final List<String> RISKY_PERMISSIONS = Collections.unmodifiableList(Arrays.asList(
            "android.permission.SEND_SMS",
            "android.permission.RECEIVE_SMS",
            "android.permission.READ_SMS",
            "android.permission.READ_CALL_LOG",
            "android.permission.WRITE_CALL_LOG",
            "android.permission.BIND_ACCESSIBILITY_SERVICE",
            "android.permission.BIND_DEVICE_ADMIN",
            "android.permission.SYSTEM_ALERT_WINDOW",
            "android.permission.REQUEST_INSTALL_PACKAGES"));

    /**
     * What a scan reads of a package: its uses-permission entries, plus its services and receivers,
     * because an accessibility service or a device admin is declared through the
     * android:permission of a service (BIND_ACCESSIBILITY_SERVICE) or a receiver
     * (BIND_DEVICE_ADMIN), not through uses-permission.
     */
    public static final int PACKAGE_FLAGS = PackageManager.GET_PERMISSIONS
            | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS;

    /**
     * The rule: the risky permissions among the given ones, in the order of the list, each once.
     * Null entries and a null array give nothing.
     */
    public static ArrayList<String> findRisky(String... permissions) {
        ArrayList<String> found = new ArrayList<>();
        if (permissions == null)
            return found;
        List<String> asked = Arrays.asList(permissions);
        for (String risky : RISKY_PERMISSIONS)
            if (asked.contains(risky))
                found.add(risky);
        return found;
    }

    /**
     * Applies the rule to everything a package asks for: its requested permissions and the
     * permissions its services and receivers are protected with. The PackageInfo must have been
     * read with PACKAGE_FLAGS.
     */
    public static ArrayList<String> findRisky(PackageInfo info) {
        ArrayList<String> asked = new ArrayList<>();
        if (info.requestedPermissions != null)
            asked.addAll(Arrays.asList(info.requestedPermissions));
        if (info.services != null)
            for (ServiceInfo service : info.services)
                if (service.permission != null)
                    asked.add(service.permission);
        if (info.receivers != null)
            for (ActivityInfo receiver : info.receivers)
                if (receiver.permission != null)
                    asked.add(receiver.permission);
        return findRisky(asked.toArray(new String[0]));
    }

    /**
     * Judges one package (installed, or read from an .apk file when filePath is set) and builds its
     * result. A package on the exclusion list is never reported. Loads the label and icon, so call
     * it off the main thread.
     */
    public static ScanResult judge(Context context, PackageInfo info, String filePath) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = info.applicationInfo;
        String label = info.packageName;
        Drawable icon;
        if (appInfo != null) {
            label = appInfo.loadLabel(pm).toString();
            icon = appInfo.loadIcon(pm);
        } else {
            icon = pm.getDefaultActivityIcon();
        }
        boolean systemApp = appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        boolean installed = filePath == null || isInstalled(pm, info.packageName);
        ArrayList<String> found = ExcludedPackages.isExcludedPackage(info.packageName)
                ? new ArrayList<>() : findRisky(info);
        return new ScanResult(info.packageName, label, icon, systemApp, installed, found);
    }

    /** Judges an installed package by its name; null when it is not installed. */
    public static ScanResult judge(Context context, String packageName) {
        try {
            return judge(context, context.getPackageManager().getPackageInfo(packageName, PACKAGE_FLAGS), null);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    static boolean isInstalled(PackageManager pm, String packageName) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows results on the result screen, which reads the static list when it starts.
     */
    public static void showResults(Context context, ArrayList<ScanResult> results) {
        ResultActivity.results = results;
        Intent intent = new Intent(context, ResultActivity.class);
        if (!(context instanceof android.app.Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
