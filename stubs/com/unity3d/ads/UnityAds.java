// Stand-in for Unity Ads' UnityAds entry point (no SDK, no network): initialize succeeds on the
// main looper; load answers on the main looper with onUnityAdsAdLoaded, or with
// onUnityAdsFailedToLoad (NO_FILL) when noFill is set; show of a loaded placement posts
// onUnityAdsShowStart and then onUnityAdsShowComplete(COMPLETED), after which the placement is no
// longer loaded (showing one that is not loaded answers onUnityAdsShowFailure(NOT_READY)).
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    /** Test switch: when true, every load fails with UnityAdsLoadError.NO_FILL. */
    public static boolean noFill = false;

    private static boolean initialized;
    private static final Set<String> loadedPlacements = new HashSet<>();

    private UnityAds() {
    }

    public static void initialize(Context context, String gameId, boolean testMode,
                                  IUnityAdsInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onInitializationComplete();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                if (listener != null) {
                    listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill");
                }
            } else {
                loadedPlacements.add(placementId);
                if (listener != null) {
                    listener.onUnityAdsAdLoaded(placementId);
                }
            }
        });
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions showOptions,
                            IUnityAdsShowListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!loadedPlacements.remove(placementId)) {
            main.post(() -> {
                if (listener != null) {
                    listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement not loaded");
                }
            });
            return;
        }
        main.post(() -> {
            if (listener != null) {
                listener.onUnityAdsShowStart(placementId);
            }
        });
        main.post(() -> {
            if (listener != null) {
                listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
            }
        });
    }

    public enum UnityAdsInitializationError {
        INTERNAL_ERROR
    }

    public enum UnityAdsLoadError {
        NO_FILL
    }

    public enum UnityAdsShowError {
        NOT_READY
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED,
        COMPLETED
    }
}
