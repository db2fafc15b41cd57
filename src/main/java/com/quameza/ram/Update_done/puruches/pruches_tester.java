/*
 * A test screen for ads and purchases. It shows the stored kha/no_tab and cafe_vip flags, the
 * version type from TabsActivity.getVersionType and whether AdsManager has an ad ready. Both
 * buttons act through AdsManager and then refresh these lines.
 */
package com.quameza.ram.Update_done.puruches;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.AdsManager;
import com.quameza.ram.App;
import com.quameza.ram.R;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;

/**
 * Drawer item "ADSTester": shows the stored purchase flags and whether an ad is ready, and requests
 * or shows an interstitial through AdsManager.
 */
public class pruches_tester extends AppCompatActivity {

    TextView noTabText, cafeVipText, versionText, adReadyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_tester);

        noTabText = findViewById(R.id.purchase_tester_no_tab);
        cafeVipText = findViewById(R.id.purchase_tester_cafe_vip);
        versionText = findViewById(R.id.purchase_tester_version);
        adReadyText = findViewById(R.id.purchase_tester_ad_ready);
        Button request = findViewById(R.id.purchase_tester_request);
        Button show = findViewById(R.id.purchase_tester_show);

        request.setOnClickListener(v -> {
            // The ad unit comes from the "InterstitialEnd" entry in App.prefs, with the Ads_end
            // string resource as the fallback when that entry is unset.
            AdsManager.requestAd(this, App.prefs.getString("InterstitialEnd", getString(R.string.Ads_end)), "NormalBooster", this, "No");
            // The ad services answer on the main looper, so this runs after an answer posted now.
            new Handler(Looper.getMainLooper()).post(this::showStatus);
        });
        show.setOnClickListener(v -> {
            AdsManager.showInterstitial(this);
            // Refreshes right after the show call, so the ready line reflects whatever state
            // AdsManager is in at that moment.
            showStatus();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume makes changes made on other screens, such as a completed
        // purchase, appear on return.
        showStatus();
    }

    /**
     * Every call reads the preferences again; nothing is cached between refreshes.
     */
    void showStatus() {
        SharedPreferences settings = getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
        boolean noTab = getSharedPreferences("kha", Context.MODE_PRIVATE).getBoolean("no_tab", false);
        noTabText.setText(getString(R.string.purchase_tester_no_tab, yesNo(noTab)));
        cafeVipText.setText(getString(R.string.purchase_tester_cafe_vip, yesNo(settings.getBoolean("cafe_vip", false))));
        versionText.setText(getString(R.string.purchase_tester_version, TabsActivity.getVersionType(this)));
        adReadyText.setText(getString(R.string.purchase_tester_ad_ready, yesNo(AdsManager.isAdAvailable())));
    }

    /**
     * Turns a flag into the localized yes or no string used by the status lines.
     */
    String yesNo(boolean value) {
        return getString(value ? R.string.purchase_tester_yes : R.string.purchase_tester_no);
    }
}
