package com.quameza.ram.Update_done.AutoBooster;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.R;

/**
 * Shown by BoosterFragment once the home-press booster is on: pressing and holding Home (the
 * assist gesture) opens PreStartACC_Forgrund, which boosts. OK closes it.
 */
public class Dialog_Introdius_HomeBooster extends AppCompatActivity {

    Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.autobooster_home_intro);
        okButton = findViewById(R.id.autobooster_home_ok);
        okButton.setOnClickListener(v -> finish());
    }
}
