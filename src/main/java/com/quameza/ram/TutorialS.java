package com.quameza.ram;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Set-up help. Callers set accessibilityTutorial before opening it: true shows how to turn the
 * accessibility service on; false shows the other steps the app asks for, choosing this app as the
 * default digital assistant (the home booster) and allowing usage access (the cache cleaner).
 */
public class TutorialS extends AppCompatActivity {

    public static boolean accessibilityTutorial = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_tutorial);

        TextView title = findViewById(R.id.drawer_tutorial_title);
        TextView steps = findViewById(R.id.drawer_tutorial_steps);
        Button close = findViewById(R.id.drawer_tutorial_close);

        String appName = getString(R.string.app_name);
        if (accessibilityTutorial) {
            title.setText(R.string.drawer_tutorial_accessibility_title);
            steps.setText(getString(R.string.drawer_tutorial_accessibility_steps, appName));
        } else {
            title.setText(R.string.drawer_tutorial_setup_title);
            steps.setText(getString(R.string.drawer_tutorial_assistant_heading) + "\n\n"
                    + getString(R.string.drawer_tutorial_assistant_steps, appName) + "\n\n\n"
                    + getString(R.string.drawer_tutorial_usage_heading) + "\n\n"
                    + getString(R.string.drawer_tutorial_usage_steps, appName));
        }

        close.setOnClickListener(v -> finish());
    }
}
