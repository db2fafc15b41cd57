// Stand-in for Unity Ads' UnityAdsShowOptions (carries no options).
package com.unity3d.ads;

public class UnityAdsShowOptions {
    public UnityAdsShowOptions() {
    }
}
