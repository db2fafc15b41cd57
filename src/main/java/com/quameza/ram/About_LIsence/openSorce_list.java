/*
 * Lists the open-source libraries used by the app. A tap opens openSource_detailes with a "key"
 * extra naming the library and finishes this list. The LibreAV entry is hidden when
 * TabsActivity.libreAvEnabled is false.
 */
package com.quameza.ram.About_LIsence;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.R;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;

public class openSorce_list extends AppCompatActivity {

    /**
     * The "key" extra's value is the library name that openSource_detailes receives; the other two
     * handlers differ only in that value.
     */
    private void openLibreAvDetails(View view) {
        Intent go_to = new Intent(openSorce_list.this, openSource_detailes.class);
        go_to.putExtra("key","LibreAV");
        startActivity(go_to);
        openSorce_list.this.finish();
    }

    private void openMaterialDetails(View view) {
        Intent go_to = new Intent(openSorce_list.this, openSource_detailes.class);
        go_to.putExtra("key","Material_ProgressView");
        startActivity(go_to);
        openSorce_list.this.finish();
    }

    private void openFilePickerDetails(View view) {
        Intent go_to = new Intent(openSorce_list.this, openSource_detailes.class);
        go_to.putExtra("key","FilePicker");
        startActivity(go_to);
        openSorce_list.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_sources);

        TextView FilePicker = findViewById(R.id.FilePicker);
        TextView LibreAV = findViewById(R.id.LibreAV);
        TextView Material = findViewById(R.id.Material_ProgressView);

        // Hidden with GONE, so it takes no space; the listener below is still set but cannot be
        // tapped.
        if (!TabsActivity.libreAvEnabled) {
            LibreAV.setVisibility(View.GONE);
        }

        LibreAV.setOnClickListener(v -> openLibreAvDetails(v));
        Material.setOnClickListener(v -> openMaterialDetails(v));
        FilePicker.setOnClickListener(v -> openFilePickerDetails(v));
    }
}
