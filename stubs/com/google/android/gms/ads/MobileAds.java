// Stand-in for Google Mobile Ads' MobileAds entry point (no SDK, no network): initialisation
// completes on the main looper with success. noFill is the test switch for every Google Mobile Ads load.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Test switch: when true, every banner, interstitial and native load fails with "No fill." (code 3). */
    public static boolean noFill = false;

    private MobileAds() {
    }

    /** Older initialise-with-app-id form: nothing to do here. */
    public static void initialize(Context context, String applicationId) {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }
}
