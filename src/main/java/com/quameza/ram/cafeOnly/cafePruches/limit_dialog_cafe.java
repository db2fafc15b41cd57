/*
 * Activity that tells the user about a usage limit and offers a discounted package. The limits and
 * the discount come from the "App_Settings" preferences. If TabsActivity.freeTrialEnded is set,
 * the limit text is swapped for a fixed message. The buy button opens cafe_pruches and closes this
 * screen.
 */
package com.quameza.ram.cafeOnly.cafePruches;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.R;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;

public class limit_dialog_cafe extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.limit_dialog_cafe);
        // Missing keys fall back to defaults: maxConterDay 2, maxConterWeek 2, offer 65.
        SharedPreferences prefs = getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
        TextView descraption_forlimiter = findViewById(R.id.descraption_forlimiter);
        // The daily limit and then the weekly limit are placed into the fixed text; with nothing
        // stored, both show as 2.
        descraption_forlimiter.setText("\u0644\u0637\u0641\u0627 \u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647 - \u0628\u06cc\u0634\u062a\u0631 \u0627\u0632  "+prefs.getInt("maxConterDay",2)+
                " \u0628\u0627\u0631 \u062f\u0631 \u0631\u0648\u0632 \u0648 \u06cc\u0627 \u0628\u06cc\u0634\u062a\u0631  \u0627\u0632 "+prefs.getInt("maxConterWeek",2)+" \u0628\u0627\u0631 \u062f\u0631 \u0647\u0641\u062a\u0647 - \u067e\u06a9\u06cc\u062c \u0648\u06cc\u0698\u0647 \u0631\u0627 \u062e\u0631\u06cc\u062f\u0627\u0631\u06cc \u0646\u0645\u0627\u06cc\u06cc\u062f");
        // Must come after the line above because it fully replaces that text with a message that
        // has no numbers.
        if (TabsActivity.freeTrialEnded){
            descraption_forlimiter.setText("\u0628\u0627 \u0639\u0631\u0636 \u067e\u0648\u0632\u0634 \u0645\u062f\u062a \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u06cc \u0631\u0627\u06cc\u06af\u0627\u0646 \u0627\u06cc\u0646 \u0628\u062e\u0634 \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u0628\u0647 \u067e\u0627\u06cc\u0627\u0646 \u0631\u0633\u06cc\u062f\u0647 \u0644\u0637\u0641\u0627 \u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0628\u06cc\u0634\u062a\u0631 \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647 \u067e\u06a9\u06cc\u062c \u0648\u06cc\u0698\u0647 \u0631\u0627 \u062e\u0631\u06cc\u062f\u0627\u0631\u06cc \u0646\u0645\u0627\u06cc\u06cc\u062f. \u0647\u0645\u0686\u0646\u06cc\u0646 \u0645\u06cc \u062a\u0648\u0627\u0646\u06cc\u062f \u0627\u0632 \u0633\u0627\u06cc\u0631 \u0628\u062e\u0634 \u0647\u0627\u06cc \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0647 \u0635\u0648\u0631\u062a \u0631\u0627\u06cc\u06af\u0627\u0646 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u06a9\u0646\u06cc\u062f");
        }
        Button buy = findViewById(R.id.buy);
        // The stored discount goes right before the percent sign; for example, a stored 40 shows
        // 40%, and an absent key shows 65%.
        buy.setText("خرید پکیج ویژه با "+prefs.getInt("offer",65)+"% تخفیف");
        buy.setOnClickListener(view -> openCafe(view));

    }

    /**
     * Calling finish after starting the purchase screen removes this one, so going back from the
     * purchase screen skips it.
     */
    private void openCafe(View view) {
        startActivity(new Intent(this, cafe_pruches.class));
        finish();
    }

}
