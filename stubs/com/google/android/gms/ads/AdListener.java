// Stand-in for Google Mobile Ads' AdListener: load callbacks of banners and ad loaders.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
