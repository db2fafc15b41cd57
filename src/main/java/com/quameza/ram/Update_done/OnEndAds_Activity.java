/*
 * Closing step of an ad flow: on resume it shows an interstitial if one is ready and otherwise
 * tears the flow down at once. finishAdsFlow stops the background helper and finishes
 * PreStartACC_Forgrund.activeInstance, then this activity. Each of the first two steps is guarded
 * so a failure does not block the rest, and finishAdsFlow is registered as the initTask callback.
 * When the interstitial is shown, finishRequested is set instead of finishing.
 */
package com.quameza.ram.Update_done;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.AdsManager;
import com.quameza.ram.Update_done.forgrond.PreStartACC_Forgrund;
import com.quameza.ram.old.BackgroundStartHelper;

public class OnEndAds_Activity extends AppCompatActivity {
    public static Activity currentActivity;

    private void finishAdsFlow() {
        try {
            BackgroundStartHelper.stopBackground(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PreStartACC_Forgrund.activeInstance.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static only if it still points here, so a newer instance is not dropped.
        if (currentActivity == this) currentActivity = null;
        AdsManager.destroyAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registered again on each resume so the initTask callback targets the current
            // instance.
            PreStartACC_Forgrund.initTask.setCallback(this::finishAdsFlow);
        } catch (Exception e) {
            e.printStackTrace();
        }
        currentActivity = this;
        try {
            // After the remove-ads purchase, showInterstitial shows nothing, so nothing waits for it.
            if (AdsManager.isAdAvailable() && !getSharedPreferences("kha", MODE_PRIVATE).getBoolean("no_tab", false)) {
                try {
                    AdsManager.showInterstitial(currentActivity);
                    PreStartACC_Forgrund.finishRequested = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Nothing was shown that would end the flow, so it ends here.
                    finishAdsFlow();
                }
            } else {
                // Same steps as finishAdsFlow without separate guards; if one throws, the outer
                // catch repeats them one at a time.
                BackgroundStartHelper.stopBackground(this);
                PreStartACC_Forgrund.activeInstance.finish();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                BackgroundStartHelper.stopBackground(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                PreStartACC_Forgrund.activeInstance.finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            finish();
        }
    }
}
