package com.quameza.ram.scanner.models;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * The verdict on one app or .apk file: who it is and the risky permissions found in it (empty when
 * nothing was found).
 */
public class ScanResult {

    private final String packageName;
    private final String label;
    private final Drawable icon;
    private final boolean systemApp;
    private final boolean installed;
    private final ArrayList<String> foundPermissions;

    public ScanResult(String packageName, String label, Drawable icon, boolean systemApp,
                      boolean installed, ArrayList<String> foundPermissions) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
        this.systemApp = systemApp;
        this.installed = installed;
        this.foundPermissions = foundPermissions;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public boolean isInstalled() {
        return installed;
    }

    public ArrayList<String> getFoundPermissions() {
        return foundPermissions;
    }

    /**
     * True when the app asks for at least one risky permission.
     */
    public boolean isReported() {
        return !foundPermissions.isEmpty();
    }
}
