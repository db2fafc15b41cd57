package com.quameza.ram;

import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.Update_done.MainActivitys.TabsActivity;
import com.quameza.ram.old.CleanMasterAccessbilityService;

/**
 * Drawer item "debug": shows the device report the accessibility service builds on its first run
 * (CleanMasterAccessbilityService.resultTag), decoded into words, and clears
 * TabsActivity.detectReportPending once shown.
 */
public class LocalTest extends AppCompatActivity {

    /** The labels the service keeps when it cannot read them from the Settings app. */
    static final String NO_STOP_LABEL = "NonForceStop";
    static final String NO_OK_LABEL = "NonOk";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_local_test);

        TextView reportText = (TextView) findViewById(R.id.drawer_report_text);
        Button close = (Button) findViewById(R.id.drawer_report_close);

        reportText.setText(describeReport(CleanMasterAccessbilityService.resultTag, TabsActivity.detectReportPending));
        TabsActivity.detectReportPending = false;

        close.setOnClickListener(v -> finish());
    }

    /**
     * The report's layout (see the service): a "t"/"f" flag for the stop label seen on the details
     * screen, one for the stop or OK label seen in the confirm dialog, a space, the stop label, a
     * space, the OK label, then brand, SDK level and model with no separator.
     */
    String describeReport(String tag, boolean isNew) {
        if (tag == null || tag.length() < 2) {
            return getString(R.string.drawer_report_none);
        }
        StringBuilder out = new StringBuilder();
        out.append(getString(isNew ? R.string.drawer_report_new : R.string.drawer_report_seen)).append("\n\n");
        out.append(getString(tag.charAt(0) == 't' ? R.string.drawer_report_details_seen : R.string.drawer_report_details_missed)).append('\n');
        out.append(getString(tag.charAt(1) == 't' ? R.string.drawer_report_dialog_seen : R.string.drawer_report_dialog_missed)).append('\n');
        out.append(getString(R.string.drawer_report_method)).append("\n\n");

        String rest = tag.length() > 2 && tag.charAt(2) == ' ' ? tag.substring(3) : tag.substring(2);
        // The brand info was taken on this device, so it is the known tail of the report.
        String device = Build.BRAND + Build.VERSION.SDK_INT + Build.MODEL;
        if (rest.endsWith(device)) {
            appendLabels(out, rest.substring(0, rest.length() - device.length()));
            out.append(getString(R.string.drawer_report_device, Build.BRAND, Build.VERSION.SDK_INT, Build.MODEL)).append('\n');
        } else {
            out.append(getString(R.string.drawer_report_device_raw, rest)).append('\n');
        }
        out.append('\n').append(getString(R.string.drawer_report_raw, tag));
        return out.toString();
    }

    /** labels is "stop ok"; either may hold spaces, so it is split only where that is certain. */
    void appendLabels(StringBuilder out, String labels) {
        String stop = null, ok = null;
        if (labels.startsWith(NO_STOP_LABEL + " ")) {
            stop = NO_STOP_LABEL;
            ok = labels.substring(NO_STOP_LABEL.length() + 1);
        } else if (labels.endsWith(" " + NO_OK_LABEL)) {
            stop = labels.substring(0, labels.length() - NO_OK_LABEL.length() - 1);
            ok = NO_OK_LABEL;
        } else if (labels.indexOf(' ') >= 0 && labels.indexOf(' ') == labels.lastIndexOf(' ')) {
            stop = labels.substring(0, labels.indexOf(' '));
            ok = labels.substring(labels.indexOf(' ') + 1);
        }
        if (stop == null) {
            out.append(getString(R.string.drawer_report_labels, labels)).append('\n');
            return;
        }
        out.append(getString(R.string.drawer_report_stop_label,
                stop.equals(NO_STOP_LABEL) ? getString(R.string.drawer_report_label_missing) : stop)).append('\n');
        out.append(getString(R.string.drawer_report_ok_label,
                ok.equals(NO_OK_LABEL) ? getString(R.string.drawer_report_label_missing) : ok)).append('\n');
    }
}
