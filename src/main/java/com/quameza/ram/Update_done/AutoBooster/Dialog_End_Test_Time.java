package com.quameza.ram.Update_done.AutoBooster;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.CafeNavigator;
import com.quameza.ram.R;

/**
 * Opened by AutoBoosterManager when the 48-hour trial has ended (it has already switched the auto
 * booster off and stored Dialog_End_Test_Time = true). It offers the VIP purchase or closes; the
 * trial is not offered again.
 */
public class Dialog_End_Test_Time extends AppCompatActivity {

    Button buyButton, closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.autobooster_trial_end);

        buyButton = findViewById(R.id.autobooster_trial_end_buy);
        closeButton = findViewById(R.id.autobooster_trial_end_close);
        buyButton.setOnClickListener(this::onBuyClicked);
        closeButton.setOnClickListener(v -> finish());
    }

    /**
     * This screen is closed after opening cafe_pruches, so Back from the purchase does not return
     * here.
     */
    private void onBuyClicked(View view) {
        CafeNavigator.openCafeActivity(this);
        finish();
    }
}
