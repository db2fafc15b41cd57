/*
 * Shows an update prompt whose update button opens the app's store page and closes the main
 * screens. The back key is always ignored. When the installed version code is below the stored
 * "MinMinVer" minimum (default 5), the later button is hidden and a different hint is shown, so
 * the user cannot dismiss the screen from it.
 */
package com.quameza.ram.Update_done.MainActivitys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.R;
import com.quameza.ram.Update_done.forgrond.PreStartACC_Forgrund;

import java.util.Locale;

public class Activity_Force_Update extends AppCompatActivity {

    Button laterButton ;
    Button updateButton ;


    private void onUpdateClicked(View view) {

        // open the store page in Bazaar or in the default market
        if (TabsActivity.bazaarBuild){

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("bazaar://details?id="+getPackageName()));
            intent.setPackage("com.farsitel.bazaar");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        else {
            Uri uri = Uri.parse (getString(R.string.marketBazarOrGooglePlay)  + getPackageName ());
            Intent goToMarket = new Intent (Intent.ACTION_VIEW, uri);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        // If the first finish throws, for example on an unset static, the second block still tries
        // to finish the foreground activity before this screen closes.
        try {
            TabsActivity.activity.finish();
            PreStartACC_Forgrund.activeInstance.finish();
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            PreStartACC_Forgrund.activeInstance.finish();
        }catch (Exception e){
            e.printStackTrace();
        }
        finish();

    }

    private void onLaterClicked(View view) {
        finish();
    }

    /**
     * The stored language defaults to "fa" or "en" depending on the build flag; any failure is
     * printed and the current locale is kept.
     */
    void applyLocale(){

        SharedPreferences sharedPreferences = getSharedPreferences("language", MODE_PRIVATE);
        String lang;
        if (TabsActivity.bazaarBuild)
            lang = sharedPreferences.getString("language", "fa");
        else
            lang = sharedPreferences.getString("language", "en");

        try {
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applying the locale before setContentView makes the layout inflate with the chosen
        // language's strings.
        applyLocale();
        setContentView(R.layout.activity_force_update);

        laterButton = findViewById(R.id.later_button);
        updateButton = findViewById(R.id.update_button);

        // 1000 is the fallback when the package lookup fails. For example, an installed version 4
        // with a stored minimum of 5 hides the later button.
        int versionCode = 1000 ;
        try {
            versionCode = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (versionCode < getSharedPreferences("MinMinVer", MODE_PRIVATE).getInt("MinMinVer", 5)){
            laterButton.setVisibility(View.GONE);
            TextView textView = findViewById(R.id.update_hint);
            textView.setText(R.string.hint_minmin);
        }

        updateButton.setOnClickListener(view -> onUpdateClicked(view));

        laterButton.setOnClickListener(view -> onLaterClicked(view));
    }


    @Override
    public void onBackPressed() {
        // The back key is consumed so the prompt cannot be dismissed that way.
        return;
    }
}
