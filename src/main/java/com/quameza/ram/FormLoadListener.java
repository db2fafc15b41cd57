/*
 * Handles a loaded consent form. It maps the current consent status to two App_Settings flags,
 * InEurope and REQUIRED, and completes the TabsActivity consent trigger when consent is required
 * or obtained. A REQUIRED status shows the form with RetryOnDismiss, which reloads it until the
 * status changes. Any other status shows it with CloseOnDismiss only when showForm is true. The
 * stored context, activity and showForm are read back by both dismiss handlers when they reload
 * the form.
 */
package com.quameza.ram;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.quameza.ram.Update_done.MainActivitys.TabsActivity;
import com.quameza.ram.Update_done.Trigger;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

class FormLoadListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    final Context context;
    final Activity activity;
    final Boolean showForm;

    FormLoadListener (Context context, Activity activity,Boolean showForm) {
        this.context=context;
        this.activity=activity;
        this.showForm=showForm;
    }
    @Override
    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
        SharedPreferences.Editor editor = context.getSharedPreferences("App_Settings", Context.MODE_PRIVATE).edit();
        // InEurope and REQUIRED are stored as false/false for UNKNOWN and NOT_REQUIRED, true/true
        // for REQUIRED, and true/false for OBTAINED. No other status writes anything.
        switch(ConsentAct.consentInfo.getConsentStatus()) {
/**
 * The consent information state has not been determined.
 */
            case ConsentInformation.ConsentStatus.UNKNOWN:
                System.out.println("ConsentStatus UNKNOWN");
                editor.putBoolean("InEurope", false).apply();
                editor.putBoolean("REQUIRED", false).apply();

                break;
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                System.out.println("ConsentStatus NOT_REQUIRED");
                editor.putBoolean("InEurope", false).apply();
                editor.putBoolean("REQUIRED", false).apply();


                break;
            case ConsentInformation.ConsentStatus.REQUIRED:
                System.out.println("ConsentStatus REQUIRED");
                editor.putBoolean("InEurope", true).apply();
                editor.putBoolean("REQUIRED", true).apply();
                try {
                    // The trigger may be unset, so it is completed only when present. Any
                    // exception from it is printed and does not stop the show decision below.
                    Trigger trigger = TabsActivity.consentTrigger;
                    if(trigger!=null)
                        trigger.complete(true);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }


                break;
            case ConsentInformation.ConsentStatus.OBTAINED:
                System.out.println("ConsentStatus OBTAINED");
                editor.putBoolean("InEurope", true).apply();
                editor.putBoolean("REQUIRED", false).apply();
                try {
                    Trigger trigger = TabsActivity.consentTrigger;
                    if(trigger!=null)
                        trigger.complete(true);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }


                break;
        }

        // For example, OBTAINED with showForm false shows nothing, while REQUIRED shows the form
        // even when showForm is false.
        if(ConsentAct.consentInfo.getConsentStatus()==ConsentInformation.ConsentStatus.REQUIRED) {
            consentForm.show(activity, new RetryOnDismiss(this));
        }
        else if(showForm) {
            consentForm.show(activity, new CloseOnDismiss(this));
        }
    }



}
