/*
 * Handles the closing of a consent form that was opened on request rather than because consent is
 * required: it logs any error, then reloads the form for the same context and activity.
 */
package com.quameza.ram;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

class CloseOnDismiss implements ConsentForm.OnConsentFormDismissedListener {

    final private FormLoadListener formLoadListener;

    CloseOnDismiss(FormLoadListener formLoadListener) {
        this.formLoadListener=formLoadListener;
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        System.out.println("ConsentStatus onConsentFormDismissed");
        if (formError != null) {
            System.out.println("ConsentStatus formError "+formError.getMessage());
        }
        // Passing false means the reloaded form is shown again only if the status has become
        // REQUIRED, so closing a voluntary view does not reopen it.
        ConsentAct.showConsentForm(formLoadListener.context,formLoadListener.activity,false);
    }
}
