/*
 * Holds one listed app: its package name, which getName returns, its icon, and the preference key
 * the adapter deletes on removal.
 */
package com.quameza.ram.Update_done.booster;

import android.graphics.drawable.Drawable;

public class BoosterItem {

    String packageName;
    Drawable icon;
    String key;


    public BoosterItem(String packageName, Drawable icon, String key) {

        this.packageName = packageName;
        this.icon = icon;
        this.key = key;
    }
    public Drawable getIcon() {
        return icon;
    }
    public String getName() {
        return packageName;
    }

}
