// Stand-in for ironSource's IronSource entry point (no SDK, no network): init succeeds on the main
// looper; loadInterstitial answers the current InterstitialListener on the main looper with
// onInterstitialAdReady, or with onInterstitialAdLoadFailed when noFill is set; showInterstitial
// of a ready ad posts onInterstitialAdOpened, onInterstitialAdShowSucceeded and then
// onInterstitialAdClosed, after which no interstitial is ready (showing when none is ready answers
// onInterstitialAdShowFailed).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
    /** Test switch: when true, every loadInterstitial fails with IronSourceError 509 "No Fill". */
    public static boolean noFill = false;

    private static InterstitialListener interstitialListener;
    private static boolean interstitialReady;

    private IronSource() {
    }

    public enum AD_UNIT {
        INTERSTITIAL
    }

    public static void init(Context context, String appKey, InitializationListener listener, AD_UNIT... adUnits) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInitializationComplete();
            }
        });
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(509, "No Fill"));
                }
            } else {
                interstitialReady = true;
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdReady();
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        Handler main = new Handler(Looper.getMainLooper());
        if (!interstitialReady) {
            main.post(() -> {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show"));
                }
            });
            return;
        }
        interstitialReady = false;
        main.post(() -> {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
            }
        });
        main.post(() -> {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
