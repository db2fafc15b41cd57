// Stand-in for Google Mobile Ads' AdSize: a width and height in dp, of which the placeholder
// banner uses the height.
package com.google.android.gms.ads;

public class AdSize {
    /** 320x50 dp banner. */
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int height;

    public AdSize(int width, int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
