// Stand-in for Google Mobile Ads' VideoController: placeholder ads carry no video, so the
// lifecycle callbacks are never called.
package com.google.android.gms.ads;

public class VideoController {

    public VideoController() {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
