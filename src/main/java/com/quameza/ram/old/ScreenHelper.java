package com.quameza.ram.old;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.view.Display;

public class ScreenHelper {

    /**
     * Returns {width, height} in pixels of the whole default display, system bars included, so a
     * window laid out with FLAG_LAYOUT_NO_LIMITS can cover it. The display is taken from
     * DisplayManager because callers pass the application context, which has no window of its own.
     */
    public static int[] getScreenSize(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
