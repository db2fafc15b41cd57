/*
 * Asks the user to visit an Instagram page. Either button stores Inista_Completed in App_Settings
 * and closes the screen. Back is ignored, so those buttons are the only way out.
 */
package com.quameza.ram.About_LIsence;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.R;

public class My_Inista extends AppCompatActivity {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Button closeButton, instaButton;

    private void onCloseClicked(View view) {
        editor.putBoolean("Inista_Completed",true).apply();
        finish();
    }

    /**
     * The profile URL comes from the App_Settings "instagram" key, with a built-in default. It
     * tries the Instagram app first; if that is not installed, ActivityNotFoundException leads to
     * opening the URL in any viewer. If that also fails, the exception escapes and the flag is not
     * saved.
     */
    private void onInstaClicked(View view) {
        try {
            SharedPreferences prefs = getSharedPreferences("App_Settings", MODE_PRIVATE);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(prefs.getString("instagram","https://instagram.com/example_maker")));
            intent.setPackage("com.instagram.android");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SharedPreferences prefs = getSharedPreferences("App_Settings", MODE_PRIVATE);
            Intent insta2 = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(prefs.getString("instagram","https://instagram.com/example_maker")));
            startActivity(insta2);
        }
        editor.putBoolean("Inista_Completed",true).apply();
        finish();
    }

    /**
     * The empty body swallows the back press.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_inista);
        prefs = getSharedPreferences("App_Settings", MODE_PRIVATE);
        editor = prefs.edit();
        closeButton = findViewById(R.id.Close);
        instaButton = findViewById(R.id.GoToInsta);

        closeButton.setOnClickListener(v -> onCloseClicked(v));
        instaButton.setOnClickListener(u -> onInstaClicked(u));

    }
}
