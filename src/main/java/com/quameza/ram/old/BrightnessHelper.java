package com.quameza.ram.old;

import android.content.Context;
import android.provider.Settings;

public class BrightnessHelper {

    /**
     * Sets the system brightness mode: automatic, or manual so that the value just written to
     * Settings.System.SCREEN_BRIGHTNESS is the one the screen uses. Needs write-settings access;
     * without it the SecurityException reaches the caller.
     */
    public static void apply(Context context, boolean automatic) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                automatic ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                        : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }
}
