// Stand-in for Google UMP's ConsentForm (nothing is displayed): show moves
// ConsentInformation.consentStatus to OBTAINED and then, on the main looper, calls the dismissed
// listener with a null FormError.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentForm {
    ConsentForm() {
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ConsentInformation.consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
            if (listener != null) {
                listener.onConsentFormDismissed(null);
            }
        });
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
