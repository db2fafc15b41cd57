package com.quameza.ram.About_LIsence;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.R;

/**
 * Shows one bundled library's name and licence notice. openSorce_list names the library with the
 * extra "key": FilePicker, LibreAV or Material_ProgressView. Any other key closes the screen.
 */
public class openSource_detailes extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_open_source_details);

        TextView name = findViewById(R.id.drawer_license_name);
        TextView license = findViewById(R.id.drawer_license_text);

        String key = getIntent().getStringExtra("key");
        if ("FilePicker".equals(key)) {
            name.setText(R.string.drawer_license_filepicker_name);
            license.setText(R.string.drawer_license_filepicker_text);
        } else if ("LibreAV".equals(key)) {
            name.setText(R.string.drawer_license_libreav_name);
            license.setText(R.string.drawer_license_libreav_text);
        } else if ("Material_ProgressView".equals(key)) {
            name.setText(R.string.drawer_license_material_name);
            license.setText(R.string.drawer_license_material_text);
        } else {
            finish();
        }
    }
}
