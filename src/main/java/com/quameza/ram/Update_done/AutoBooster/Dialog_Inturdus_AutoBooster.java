package com.quameza.ram.Update_done.AutoBooster;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.CafeNavigator;
import com.quameza.ram.R;
import com.quameza.ram.Update_done.MainActivitys.BoosterFragment;

/**
 * Introduces the auto booster to a user without VIP. It offers the 48-hour trial, which can be
 * started once only (Start_Test_Time still unset), and the VIP purchase. Once the trial has been
 * started, whether still running or ended, only the purchase is offered.
 */
public class Dialog_Inturdus_AutoBooster extends AppCompatActivity {

    /**
     * 2 × 24 × 3600 × 1000 ms, the same 48 h that AutoBoosterManager and BoosterFragment use.
     */
    static final long TRIAL_LENGTH = 172800000L;

    SharedPreferences prefs;
    TextView stateText;
    Button trialButton, buyButton, closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.autobooster_intro);
        prefs = getSharedPreferences("App_Settings", Context.MODE_PRIVATE);

        stateText = findViewById(R.id.autobooster_intro_state);
        trialButton = findViewById(R.id.autobooster_intro_trial);
        buyButton = findViewById(R.id.autobooster_intro_buy);
        closeButton = findViewById(R.id.autobooster_intro_close);

        trialButton.setOnClickListener(this::onTrialClicked);
        buyButton.setOnClickListener(this::onBuyClicked);
        closeButton.setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume: a purchase made in cafe_pruches is stored while this screen
        // waits underneath.
        showState();
    }

    /**
     * A trial may start only while Start_Test_Time was never stored.
     */
    boolean canStartTrial() {
        return prefs.getLong("Start_Test_Time", 0) == 0;
    }

    void showState() {
        if (prefs.getBoolean("cafe_vip", false)) {
            // VIP users need neither the trial nor the purchase.
            finish();
            return;
        }
        if (canStartTrial()) {
            stateText.setText(R.string.autobooster_intro_trial_offer);
            trialButton.setVisibility(View.VISIBLE);
        } else {
            if (prefs.getLong("Start_Test_Time", 0) + TRIAL_LENGTH > System.currentTimeMillis()) {
                stateText.setText(R.string.autobooster_intro_trial_active);
            } else {
                stateText.setText(R.string.autobooster_intro_trial_used);
            }
            trialButton.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the trial start and then re-checks the auto booster switch, so BoosterFragment goes on
     * with its next steps (accessibility, notification access, lock settings) as it does after
     * Dialog_Primiseions_AutoLock.
     */
    private void onTrialClicked(View view) {
        if (!canStartTrial()) {
            // The trial was used meanwhile; it cannot be started again.
            showState();
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("Start_Test_Time", System.currentTimeMillis());
        editor.putBoolean("OnTest", true);
        editor.apply();
        System.out.println("MyDebug AutoBooster trial started");
        Toast.makeText(this, R.string.autobooster_trial_started, Toast.LENGTH_SHORT).show();
        finish();

        try {
            if (BoosterFragment.autoBoosterSwitch != null) {
                BoosterFragment.autoBoosterSwitch.setChecked(true);
            }
        } catch (Exception e) {
            // The fragment may be detached; the user can then turn the switch on by hand.
            e.printStackTrace();
        }
    }

    private void onBuyClicked(View view) {
        CafeNavigator.openCafeActivity(this);
    }
}
