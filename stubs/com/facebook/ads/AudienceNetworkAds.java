// Stand-in for Facebook Audience Network's AudienceNetworkAds entry point (no SDK, no network).
// noFill is the test switch for every Audience Network load.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /** Test switch: when true, every InterstitialAd load fails with AdError 1001 "No Fill". */
    public static boolean noFill = false;

    private AudienceNetworkAds() {
    }

    /** Nothing to set up: there is no listener to complete. */
    public static void initialize(Context context) {
    }
}
