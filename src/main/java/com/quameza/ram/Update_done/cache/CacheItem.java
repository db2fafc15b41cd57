/*
 * Holds one cached app: a size that the adapter shows and sums as megabytes, a name, an icon, a
 * preference key and a boxed selected flag. Only the selected flag changes after construction, and
 * the adapter unboxes it directly, so it must not be null.
 */
package com.quameza.ram.Update_done.cache;

import android.graphics.drawable.Drawable;

public class CacheItem {

    String name;
    Drawable icon;
    long size;
    String key;
    Boolean selected;

    public CacheItem(long size, String name, Drawable icon, String key, Boolean selected) {
        this.size = size;
        this.name = name;
        this.icon = icon;
        this.key = key;
        this.selected = selected;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public Boolean getSelected() {
        return selected;
    }

    public long getSize() {
        return size;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

}
