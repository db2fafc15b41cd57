/*
 * Shows three battery-saver switches whose states are kept in the "Other" preferences under the
 * keys "kill", "limite" and "off", each read as true when absent. The kill and Wi-Fi switches save
 * on every change, while the brightness switch depends on the write-settings permission. If that
 * permission is missing, the brightness switch stores false, is turned back off, and the user is
 * sent to grant access. pendingPermissionRequest carries that request over to onResume, which
 * reads the grant again and re-checks the switch if access was given. The locale comes from the
 * "language" preference in onCreate and onResume, and the base context is passed through
 * LocaleUtils when it is attached.
 */
package com.quameza.ram.Update_done.MainActivitys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quameza.ram.R;
import com.quameza.ram.LocaleUtils;

import java.util.Locale;

public class settings_battery_saver extends AppCompatActivity {
/**
 * Hold the values read from prefs in onCreate; the listeners write to the preferences directly and
 * never update these fields.
 */
Boolean killBackground;
Boolean limitBright;
Boolean turnOffWifi;
Switch limitBrightSwitch;
SharedPreferences prefs;
SharedPreferences.Editor prefsEditor;


/**
 * Last result of the write-settings check, set only in requestWriteSettings and onResume.
 */
boolean writeSettingsAllowed;
/**
 * True from the moment the settings screen or permission dialog is launched until onResume handles
 * it, so a second launch is blocked while the user is away.
 */
boolean pendingPermissionRequest = false;

    /**
     * Reads the "language" preference (default "en") and sets it as the locale of this activity's
     * Resources configuration; on any exception the trace is printed and the current locale stays.
     */
    void applyLanguage() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("language", MODE_PRIVATE);
            String language = sharedPreferences.getString("language", "en");

            Resources res = getResources();
            Configuration config = res.getConfiguration();
            DisplayMetrics dm = res.getDisplayMetrics();

            config.setLocale(Locale.forLanguageTag(language));
            res.updateConfiguration(config, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



/**
 * Refreshes writeSettingsAllowed. When it is false and no request is pending, marks a request as
 * pending and opens the system write-settings screen on API 23+, or asks for the permission below
 * that. The grant is read back, and the request ended, in onResume.
 */
void requestWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            writeSettingsAllowed = Settings.System.canWrite(this);
        } else {
            writeSettingsAllowed = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
        }
        if (!writeSettingsAllowed && !pendingPermissionRequest) {
            pendingPermissionRequest = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_SETTINGS}, 1);
            }
        }

    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtils.applyLanguage(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the layout is inflated with the stored
        // locale.
        applyLanguage();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_battery_saver);

        // One editor is shared by all three listeners; each put is followed by apply, which saves
        // asynchronously.
        prefs = getSharedPreferences("Other", MODE_PRIVATE);
        prefsEditor = prefs.edit();


        Button btn_settings_close = findViewById(R.id.btn_close_activity_settings);
        btn_settings_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Switch killBackgroundSwitch = findViewById(R.id.switch_kill_background);
         limitBrightSwitch = findViewById(R.id.switch_Limit_bright);
        Switch turnOffWifiSwitch = findViewById(R.id.switch_turnoff_wifi);

         killBackground = prefs.getBoolean("kill", true);
         limitBright = prefs.getBoolean("limite", true);
         turnOffWifi = prefs.getBoolean("off", true);

        // The switches are set before any listener is attached, so restoring saved state writes
        // nothing and asks for no permission.
        killBackgroundSwitch.setChecked(killBackground);
        limitBrightSwitch.setChecked(limitBright);
        turnOffWifiSwitch.setChecked(turnOffWifi);



        killBackgroundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefsEditor.putBoolean("kill", isChecked);
                prefsEditor.apply();
            }
        });

        limitBrightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs on every change, including switching off, so a missing permission opens the
                // settings screen either way, once while a request is pending. writeSettingsAllowed
                // still holds the value from before the user returns.
                requestWriteSettings();

                System.out.println("myTestSpre " + writeSettingsAllowed);
                // Without permission the stored value is forced to false and the switch is turned
                // back off. Reverting it calls this listener again with isChecked false, which finds
                // the request pending.
                if (!writeSettingsAllowed) {
                    prefsEditor.putBoolean("limite", false);
                    prefsEditor.apply();
                    limitBrightSwitch.setChecked(false);
                } else {
                    // With permission, the switch's own state is saved: unchecking stores false
                    // and checking stores true.
                    prefsEditor.putBoolean("limite", isChecked);
                    prefsEditor.apply();
                }

            }
        });


        turnOffWifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefsEditor.putBoolean("off", isChecked);
                prefsEditor.apply();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied again on each resume, for example after returning from the system settings
        // screen.
        applyLanguage();

        // Only a request started by requestWriteSettings is checked here; the flag is cleared
        // first so that a later toggle can ask again.
        if (pendingPermissionRequest) {
            pendingPermissionRequest = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                writeSettingsAllowed = Settings.System.canWrite(this);
            } else {
                writeSettingsAllowed = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
            }

            if (writeSettingsAllowed) {
                // If the switch was off, this fires its listener with isChecked true;
                // requestWriteSettings now finds the grant, so "limite" is stored as true. If the
                // switch is already on, no listener runs.
                limitBrightSwitch.setChecked(true);
            }
        }
    }

}
