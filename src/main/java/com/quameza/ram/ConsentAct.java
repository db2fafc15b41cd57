/*
 * Runs the User Messaging Platform consent flow through static helpers. checkConsent requests
 * fresh consent info, keeps it in the shared consentInfo field and, on success, loads the form
 * through showConsentForm. FormLoadListener then stores the status in App_Settings and decides
 * whether to show the form. consentInfo must be set by checkConsent before any form loads, because
 * the listener reads it. Failures are only logged, and the activity itself just shows a layout.
 */
package com.quameza.ram;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentAct extends AppCompatActivity {
    public static ConsentInformation consentInfo;

    public static void checkConsent(final Context context, final Activity activity, final Boolean showForm) {
        // Once TotalCounter in sharePreferenceCounter exceeds 2 (3 or more), REQUIRED is cleared
        // before the request. A later REQUIRED status from FormLoadListener can set it again.
        if (context.getSharedPreferences("sharePreferenceCounter", Context.MODE_PRIVATE).getInt("TotalCounter", 0) > 2) {
            context.getSharedPreferences("App_Settings", Context.MODE_PRIVATE).edit().putBoolean("REQUIRED", false).apply();
        }
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        // Stored statically so FormLoadListener can read the status after the form loads.
        consentInfo = UserMessagingPlatform.getConsentInformation(context);
        consentInfo.requestConsentInfoUpdate(activity, params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                System.out.println("ConsentStatus onConsentInfoUpdateSuccess");
                System.out.println("ConsentStatus isConsentFormAvailable : " + ConsentAct.consentInfo.isConsentFormAvailable());


                // No form is loaded when none is available. showForm only controls whether a form
                // that is not required gets displayed.
                if (ConsentAct.consentInfo.isConsentFormAvailable()) {
                    ConsentAct.showConsentForm(context, activity, showForm);
                }

            }
        }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
            @Override
            public void onConsentInfoUpdateFailure(FormError formError) {
                System.out.println("ConsentStatus onConsentInfoUpdateFailure " + formError.getMessage());
            }
        });
    }

    public static void showConsentForm(Context context, Activity activity, Boolean showForm) {
        UserMessagingPlatform.loadConsentForm(context, new FormLoadListener(context, activity, showForm), new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
            @Override
            public void onConsentFormLoadFailure(FormError formError) {
                System.out.println("ConsentStatus onConsentFormLoadFailure " + formError.getMessage());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
