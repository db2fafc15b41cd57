// Stand-in for AdColony's AdColonyInterstitial (nothing is displayed): show posts the listener's
// onOpened and then onClosed; a shown ad counts as expired and cannot be shown again.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean expired;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public boolean isExpired() {
        return expired;
    }

    /** Answers false when the ad was already shown. */
    public boolean show() {
        if (expired) {
            return false;
        }
        expired = true;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (listener != null) {
                listener.onOpened(this);
            }
        });
        main.post(() -> {
            if (listener != null) {
                listener.onClosed(this);
            }
        });
        return true;
    }
}
