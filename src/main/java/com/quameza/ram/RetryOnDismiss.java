package com.quameza.ram;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

class RetryOnDismiss  implements ConsentForm.OnConsentFormDismissedListener {
    final private FormLoadListener formLoadListener;

    RetryOnDismiss(FormLoadListener formLoadListener) {
        this.formLoadListener=formLoadListener;
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        System.out.println("ConsentStatus onConsentFormDismissed");
        if (formError != null) {
            System.out.println("ConsentStatus formError "+formError.getMessage());
        }
        // Reloads the form after every dismissal. While the status stays REQUIRED, the form is
        // shown again with a new RetryOnDismiss; once consent is given it is not shown again.
        ConsentAct.showConsentForm(formLoadListener.context,formLoadListener.activity,false);
    }
}
