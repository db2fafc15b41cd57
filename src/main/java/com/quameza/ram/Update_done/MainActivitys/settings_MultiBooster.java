/*
 * Saves the multi-booster method, 1 or 2, to the "Metode_MultiBooster" preferences through two
 * radio buttons, with 1 as the default. The locale is applied twice: attachBaseContext wraps the
 * base context through LocaleUtils, and applyLocale updates the resources before super.onCreate.
 */
package com.quameza.ram.Update_done.MainActivitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.LocaleUtils;
import com.quameza.ram.R;

import java.util.Locale;

public class settings_MultiBooster extends AppCompatActivity {


    private void onCloseClicked(View view) {
        finish();
    }

    void applyLocale(){


        try {
            SharedPreferences sharedPreferences = getSharedPreferences("language", MODE_PRIVATE);
            String lang = sharedPreferences.getString("language", "en");

            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Locale locale;
            locale = Locale.forLanguageTag(lang);

            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, displayMetrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext( LocaleUtils.applyLanguage(newBase) );
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyLocale();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_multbooster);

        Button btnClose = findViewById(R.id.btn_close_activity_settings2);


        RadioButton mode1 = findViewById(R.id.RadioMode1);
        RadioButton mode2 = findViewById(R.id.RadioMode2);

        final SharedPreferences sharedPreferences = getSharedPreferences("Metode_MultiBooster", MODE_PRIVATE);
        final SharedPreferences.Editor myEdit = sharedPreferences.edit();

        // determine checkbox state

        if (sharedPreferences.getInt("Metode_MultiBooster", 1) == 1){
            mode1.toggle();
        }
        else {
            mode2.toggle();
        }

        // The listeners are attached after the initial toggle, so opening the screen does not
        // rewrite the stored mode.
        mode1.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                myEdit.putInt("Metode_MultiBooster", 1);
                myEdit.apply();
            }
        });

        mode2.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                myEdit.putInt("Metode_MultiBooster", 2);
                myEdit.apply();
            }
        });

        // Closing only finishes the screen, since each choice is already saved when checked.
        btnClose.setOnClickListener(view -> onCloseClicked(view));


    }


}
