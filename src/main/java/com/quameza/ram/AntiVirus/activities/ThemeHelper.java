/*
 * Sets the app-wide default night mode: true forces the dark theme and false forces the light one.
 */
package com.quameza.ram.AntiVirus.activities;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

public class ThemeHelper extends AppCompatActivity {

    public static void applyNightMode(Boolean isDarkMode) {
        // A null argument throws a NullPointerException when it is unboxed here.
        if (isDarkMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

}
