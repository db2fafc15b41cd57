// Stand-in for Google Mobile Ads' AdRequest (no targeting; built only to be passed to a load).
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
