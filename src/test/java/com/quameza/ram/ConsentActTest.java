/*
 * Checks the consent flow: the consent status is set through ConsentInformation's static
 * consentStatus field, and the test reads the InEurope and REQUIRED flags that ConsentAct keeps in
 * the App_Settings preferences. reset runs both before and after each test, so the static status,
 * the consent trigger and the TabsActivity flags do not carry over between tests. One test goes
 * through the main screen; the other calls ConsentAct.checkConsent and showConsentForm directly on
 * a plain activity.
 */
package com.quameza.ram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.ump.ConsentInformation.ConsentStatus;
import com.google.android.ump.ConsentInformation;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;
import com.quameza.ram.Update_done.Trigger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ConsentActTest {
    /**
     * A plain activity is passed as both the context and the activity argument of ConsentAct's
     * calls.
     */
    private Activity activity;
    /**
     * The App_Settings file, whose InEurope and REQUIRED flags the tests set and check.
     */
    private SharedPreferences settings;

    @Before
    @After
    public void reset() {
        // NOT_REQUIRED is the default, so a test that sets no status sees no form.
        ConsentInformation.consentStatus = ConsentStatus.NOT_REQUIRED;
        TabsActivity.consentTrigger = new Trigger();
        TabsActivity.bazaarBuild = false;
        TabsActivity.adsEnabled = true;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        settings = activity.getSharedPreferences("App_Settings", 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMainScreenAsksARequiredConsentAndThenOffersItInTheDrawer() {
        ConsentInformation.consentStatus = ConsentStatus.REQUIRED;
        // With REQUIRED set, building the main screen shows the form; the idle that follows runs
        // the posted callbacks until the form has been answered.
        Robolectric.buildActivity(TabsActivity.class).setup();
        idle();
        // The form is shown (and answered), then the obtained consent is stored.
        assertEquals(ConsentStatus.OBTAINED, ConsentInformation.consentStatus);
        // A consent that was required and then obtained marks InEurope as true, clears the pending
        // REQUIRED flag and makes the drawer's consent item visible.
        assertTrue(settings.getBoolean("InEurope", false));
        assertFalse(settings.getBoolean("REQUIRED", true));
        assertTrue(TabsActivity.navigationView.getMenu().findItem(R.id.ConsentItem).isVisible());
    }

    @Test
    public void eachStatusStoresItsFlagsAndTheFormShowsOnlyWhenAsked() {
        // Past two counted launches a stored REQUIRED is cleared before the status is asked.
        settings.edit().putBoolean("REQUIRED", true).commit();
        // A TotalCounter of 3 is past the two launches that the comment above names, so
        // checkConsent clears REQUIRED at once, before idle runs any callback.
        activity.getSharedPreferences("sharePreferenceCounter", 0).edit().putInt("TotalCounter", 3).commit();
        ConsentAct.checkConsent(activity, activity, false);
        assertFalse(settings.getBoolean("REQUIRED", true));
        idle();

        int[] statuses = {ConsentStatus.UNKNOWN, ConsentStatus.NOT_REQUIRED, ConsentStatus.OBTAINED};
        boolean[] inEurope = {false, false, true};
        for (int i = 0; i < statuses.length; i++) {
            // InEurope is first set to the opposite of the value expected for that status, so the
            // check below proves it was written; REQUIRED is set each time so that its clearing is
            // seen for every status.
            settings.edit().putBoolean("InEurope", !inEurope[i]).putBoolean("REQUIRED", true).commit();
            ConsentInformation.consentStatus = statuses[i];
            // With false as the last argument, no form is expected for these statuses, so the
            // status must stay as it was set.
            ConsentAct.showConsentForm(activity, activity, false);
            idle();
            assertEquals(statuses[i], ConsentInformation.consentStatus);
            assertEquals(inEurope[i], settings.getBoolean("InEurope", !inEurope[i]));
            assertFalse(settings.getBoolean("REQUIRED", true));
        }
        // The drawer's request shows the form even when none is required.
        ConsentInformation.consentStatus = ConsentStatus.NOT_REQUIRED;
        // true is the drawer's request, which shows the form even for NOT_REQUIRED and ends in
        // OBTAINED.
        ConsentAct.showConsentForm(activity, activity, true);
        idle();
        assertEquals(ConsentStatus.OBTAINED, ConsentInformation.consentStatus);
    }
}
