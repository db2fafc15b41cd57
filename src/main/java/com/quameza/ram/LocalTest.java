package com.quameza.ram;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.Update_done.MainActivitys.TabsActivity;
import com.quameza.ram.old.CleanMasterAccessbilityService;

/**
 * Drawer item "debug": shows the device report the accessibility service builds on its first run
 * (CleanMasterAccessbilityService.resultTag) as it is, and clears
 * TabsActivity.detectReportPending once shown.
 */
public class LocalTest extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_local_test);

        TextView reportText = findViewById(R.id.drawer_report_text);
        Button close = findViewById(R.id.drawer_report_close);

        reportText.setText(describeReport(CleanMasterAccessbilityService.resultTag, TabsActivity.detectReportPending));
        TabsActivity.detectReportPending = false;

        close.setOnClickListener(v -> finish());
    }

    /** The report as the service built it, after a line that says whether it is new. */
    String describeReport(String tag, boolean isNew) {
        if (tag == null || tag.isEmpty()) {
            return getString(R.string.drawer_report_none);
        }
        return getString(isNew ? R.string.drawer_report_new : R.string.drawer_report_seen) + "\n\n" + tag;
    }
}
