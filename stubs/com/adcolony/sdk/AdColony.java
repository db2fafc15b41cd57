// Stand-in for AdColony's AdColony entry point (no SDK, no network): requestInterstitial answers
// on the main looper with onRequestFilled, or with onRequestNotFilled when noFill is set.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {
    /** Test switch: when true, every requestInterstitial answers onRequestNotFilled. */
    public static boolean noFill = false;

    private AdColony() {
    }

    /** Nothing to set up; answers true (configured). */
    public static boolean configure(Activity activity, String appId) {
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            } else {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            }
        });
        return true;
    }
}
