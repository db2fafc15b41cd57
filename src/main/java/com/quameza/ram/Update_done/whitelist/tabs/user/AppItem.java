/*
 * Holds one app shown in a whitelist row: its label, icon, package name and a selected flag. The
 * flag is the only field with a setter, and it is a boxed Boolean, so code that unboxes it needs
 * it non-null.
 */
package com.quameza.ram.Update_done.whitelist.tabs.user;

import android.graphics.drawable.Drawable;

public class AppItem {

    Drawable icon;
    String name;
    String packageName;
    /**
     * The checkbox binding unboxes this flag, and the fragment sets it from whether the
     * preferences contain packageName.
     */
    Boolean selected;

    public AppItem(String name, Drawable icon, String packageName, Boolean selected) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
        this.selected = selected;
    }

    public Drawable getIcon() {
        return icon;
    }


    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
