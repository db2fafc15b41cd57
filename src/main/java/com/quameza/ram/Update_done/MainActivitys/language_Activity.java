/*
 * Lets the user choose English, German, Russian or Persian. Each choice is saved to the "language"
 * preferences as soon as it is checked. On close the saved language is applied, and if it differs
 * from the language at open, TabsActivity is restarted in a new task. With no stored value, the
 * default is "fa" or "en" depending on the build flag.
 */
package com.quameza.ram.Update_done.MainActivitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.R;

import java.util.Locale;

public class language_Activity extends AppCompatActivity {

    /**
     * Holds the language at open; the close handler compares it with the saved one to decide
     * whether to restart.
     */
    String selectedLanguage  = "en" ;

    void applyLocale(){

        SharedPreferences sharedPreferences = getSharedPreferences("language", MODE_PRIVATE);
        String lang;
        if (TabsActivity.bazaarBuild)
            lang = sharedPreferences.getString("language", "fa");
        else
            lang = sharedPreferences.getString("language", "en");

        System.out.println("my_test_lang" + lang);
        Log.d("my_test_lang", "Language: " + lang);

        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Locale locale;
        locale = Locale.forLanguageTag(lang);

        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, displayMetrics);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate so resources already use the stored language when the layout
        // is inflated.
        applyLocale();

        super.onCreate(savedInstanceState);


        if (TabsActivity.bazaarBuild)
            setContentView(R.layout.language_fa);
        else
            setContentView(R.layout.language);

        Button btnClose = findViewById(R.id.btn_close_activity_settings3);

        final RadioButton en_rb = findViewById(R.id.Radio_en);
        final RadioButton de_rb = findViewById(R.id.Radio_de);
        final RadioButton ru_rb = findViewById(R.id.Radio_ru);
        final RadioButton fa_rb = findViewById(R.id.Radio_fa);

        final SharedPreferences sharedPreferences = getSharedPreferences("language", MODE_PRIVATE);
        final SharedPreferences.Editor myEdit = sharedPreferences.edit();

        // The listeners are registered before the initial toggle below, so opening the screen
        // writes the current language again.
        en_rb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                myEdit.putString("language", "en");
                myEdit.apply();
            }
        });

        de_rb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                myEdit.putString("language", "de");
                myEdit.apply();
            }
        });

        ru_rb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                myEdit.putString("language", "ru");
                myEdit.apply();
            }
        });

        fa_rb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                myEdit.putString("language", "fa");
                myEdit.apply();
            }
        });

        if (TabsActivity.bazaarBuild)
            selectedLanguage = sharedPreferences.getString("language", "fa");
        else
            selectedLanguage = sharedPreferences.getString("language", "en");

        // A stored value other than these four leaves no button checked.
        if (selectedLanguage.equals("en"))
            en_rb.toggle();
        else if (selectedLanguage.equals("de"))
            de_rb.toggle();
        else if (selectedLanguage.equals("ru"))
            ru_rb.toggle();
        else if (selectedLanguage.equals("fa"))
            fa_rb.toggle();


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SharedPreferences sharedPreferences = getSharedPreferences("language", MODE_PRIVATE);

                    Resources resources = getResources();
                    Configuration configuration = resources.getConfiguration();
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    Locale locale;
                    // Falls back to "en" here whatever the build flag is; the initial toggle has
                    // normally stored a value by this point.
                    locale = Locale.forLanguageTag(sharedPreferences.getString("language", "en"));
                    configuration.setLocale(locale);
                    resources.updateConfiguration(configuration, displayMetrics);

                    Locale.getDefault().getLanguage();
                    // restart the main screen when the language has changed
                    if (!sharedPreferences.getString("language", "en").equals(selectedLanguage)) {
                        try {

                            // The cached state is cleared and restartTrigger completed before the
                            // restart. CLEAR_TASK with NEW_TASK starts TabsActivity in a fresh
                            // task.
                            TabsActivity.cachedState = null;
                            TabsActivity.restartTrigger.complete(true);

                            Intent i = new Intent(language_Activity.this, TabsActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when applying the locale or restarting threw.
                finish();
            }
        });


    }
}
