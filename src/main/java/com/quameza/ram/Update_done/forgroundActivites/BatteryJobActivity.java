package com.quameza.ram.Update_done.forgroundActivites;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.LocaleUtils;
import com.quameza.ram.R;
import com.quameza.ram.Update_done.MainActivitys.BatterySaverFragment;

/**
 * A screen opened from the RAM notification that runs one job of the Battery tab. It hosts
 * BatterySaverFragment with the job's ad placement as its "placement" argument and presses the
 * job's button once, so the tab's own code does the work: the write-settings dialog, the
 * 40-minute gate, the progress and result on the button, and the ad request.
 */
abstract class BatteryJobActivity extends AppCompatActivity {
    final String placement;
    final int buttonId;
    final int titleId;
    boolean jobPending = false;

    BatteryJobActivity(String placement, int buttonId, int titleId) {
        this.placement = placement;
        this.buttonId = buttonId;
        this.titleId = titleId;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtils.applyLanguage(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_job);
        ((TextView) findViewById(R.id.battery_job_title)).setText(titleId);
        // A re-created screen gets its fragment back from the fragment manager and does not run
        // the job again.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putString("placement", placement);
            BatterySaverFragment fragment = new BatterySaverFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.battery_job_container, fragment).commitNow();
            jobPending = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment's view, with the tab's click listeners, exists once super.onStart has run.
        if (jobPending) {
            jobPending = false;
            findViewById(buttonId).performClick();
        }
    }
}
