/*
 * Builds a fixed help screen: a bulleted list of PermissionScanner.RISKY_PERMISSIONS fills one
 * text view, and the scan description and closing note share another, separated by a blank line.
 */
package com.quameza.ram.AntiVirus.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.R;
import com.quameza.ram.scanner.PermissionScanner;

/**
 * Tells what the scanner checks: the risky permissions it reports, and what each scan covers.
 */
public class About_Antivirus extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antivirus_about);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.about_antivirus));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Newlines go only between entries, so the list has no leading or trailing blank line; an
        // empty array leaves the view empty.
        StringBuilder permissions = new StringBuilder();
        for (String permission : PermissionScanner.RISKY_PERMISSIONS) {
            if (permissions.length() > 0)
                permissions.append("\n");
            permissions.append("\u2022 ").append(permission);
        }
        TextView introText = findViewById(R.id.aboutIntro);
        TextView permissionsText = findViewById(R.id.aboutPermissions);
        TextView scansText = findViewById(R.id.aboutScans);
        introText.setText(getString(R.string.av_about_intro));
        permissionsText.setText(permissions.toString());
        scansText.setText(getString(R.string.av_about_scans) + "\n\n" + getString(R.string.av_about_note));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's Up arrow arrives as android.R.id.home and closes the screen like Back;
        // the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
