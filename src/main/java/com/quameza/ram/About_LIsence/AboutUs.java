/*
 * Shows the about screen and, when the openSource text is tapped, the list of open-source
 * libraries. When TabsActivity.bazaarBuild is set, the creator line is replaced with a different
 * credit.
 */
package com.quameza.ram.About_LIsence;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.R;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;

public class AboutUs extends AppCompatActivity {

    private void openSourceList(View view) {

        Intent go_to = new Intent(AboutUs.this, openSorce_list.class);
        startActivity(go_to);
        // Finishing here means leaving the library list does not land back on this screen.
        AboutUs.this.finish();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        TextView Creator = findViewById(R.id.creator);
        if (TabsActivity.bazaarBuild) {
            Creator.setText("مدیر پروژه : مریم نمونه");
        }

        TextView openSource = findViewById(R.id.openSource);
        openSource.setOnClickListener(v -> openSourceList(v));


    }

}
