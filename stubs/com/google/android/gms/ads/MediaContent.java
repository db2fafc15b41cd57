// Stand-in for Google Mobile Ads' MediaContent: only its (video-less) VideoController.
package com.google.android.gms.ads;

public interface MediaContent {
    VideoController getVideoController();
}
