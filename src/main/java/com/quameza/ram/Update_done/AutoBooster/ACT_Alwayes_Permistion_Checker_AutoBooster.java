package com.quameza.ram.Update_done.AutoBooster;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.R;

/**
 * Opened by AutoBoosterManager.checkPermissionPrompts when the last auto run found the
 * accessibility service gone (it could not press Back). It asks the user to turn the service back
 * on.
 */
public class ACT_Alwayes_Permistion_Checker_AutoBooster extends AppCompatActivity {

    /**
     * Which prompt is pending, read and cleared by the screen that handles it:
     * "ACC_Error": this screen sent the user to turn the accessibility service on; when the
     * service connects again it goes home, shows its done toast and clears the value.
     * "Error_Lock_Settings": Dialog_Primiseions_AutoLock opens for the lock settings, with its
     * Later button and title, and clears the value.
     * "": nothing pending.
     */
    public static String errorType = "";

    Button turnOnButton, laterButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.autobooster_permission_checker);
        turnOnButton = findViewById(R.id.autobooster_acc_turn_on);
        laterButton = findViewById(R.id.autobooster_acc_later);

        turnOnButton.setOnClickListener(this::onTurnOnClicked);
        laterButton.setOnClickListener(this::onLaterClicked);
    }

    /**
     * errorType is (again) set to "ACC_Error" before leaving, so the service, once turned on,
     * brings the user back from Settings.
     */
    private void onTurnOnClicked(View view) {
        errorType = "ACC_Error";
        try {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Nothing will come back from Settings, so nothing stays pending.
            errorType = "";
            Toast.makeText(this, R.string.autobooster_acc_no_settings, Toast.LENGTH_LONG).show();
        }
        finish();
    }

    /**
     * The user was not sent anywhere, so a later, unrelated start of the service must not send
     * them home. AutoBoosterManager asks again after its one-hour pause.
     */
    private void onLaterClicked(View view) {
        errorType = "";
        finish();
    }

    /**
     * Back counts as Later.
     */
    @Override
    public void onBackPressed() {
        onLaterClicked(null);
    }
}
