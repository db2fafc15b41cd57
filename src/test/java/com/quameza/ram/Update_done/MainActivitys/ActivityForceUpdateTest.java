/*
 * Checks the forced-update screen, Activity_Force_Update, under Robolectric. setUp fakes an
 * installed version code of 10 and stores a minimum of 12 under "MinMinVer", so each screen starts
 * below the minimum. The first test checks that this state hides the later button, swallows Back
 * and turns the update button into a view intent that finishes the screen, then raises the
 * installed version to the minimum. The second test sets the static bazaarBuild flag and checks
 * that the screen finishes even when no activity can take the intent. Because the flag is static,
 * @After puts it back to false.
 */
package com.quameza.ram.Update_done.MainActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;


import com.quameza.ram.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityForceUpdateTest {

    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The flag is static and lives across tests in one run, so each test sets it before
        // building the screen.
        TabsActivity.bazaarBuild = false;
        // The shadow's mutable PackageInfo is what the package manager hands back for the app
        // itself, so setting its versionCode fakes the installed version.
        PackageInfo installed = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        installed.versionCode = 10;
        // commit writes synchronously, so the minimum is stored before the activity built in the
        // test reads it.
        context.getSharedPreferences("MinMinVer", Context.MODE_PRIVATE).edit().putInt("MinMinVer", 12).commit();
    }

    @After
    public void reset() {
        TabsActivity.bazaarBuild = false;
    }

    @Test
    public void belowMinimumOffersOnlyUpdateWhichOpensTheStore() {
        Activity_Force_Update screen = Robolectric.buildActivity(Activity_Force_Update.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.later_button).getVisibility());
        assertEquals(screen.getString(R.string.hint_minmin), ((TextView) screen.findViewById(R.id.update_hint)).getText().toString());
        // Below the minimum, Back is swallowed: the activity is not finishing afterwards.
        screen.onBackPressed();
        assertTrue(!screen.isFinishing());

        screen.findViewById(R.id.update_button).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The data is the string resource followed directly by the package name, with no separator
        // added.
        assertEquals(screen.getString(R.string.marketBazarOrGooglePlay) + context.getPackageName(), store.getDataString());
        assertTrue(screen.isFinishing());

        // With the minimum lowered to 10, the installed version 10 is no longer below it, so the
        // later button is offered.
        context.getSharedPreferences("MinMinVer", Context.MODE_PRIVATE).edit().putInt("MinMinVer", 10).commit();
        // A fresh activity is needed because the visibility is decided when the screen is set up,
        // from the stored minimum.
        screen = Robolectric.buildActivity(Activity_Force_Update.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.later_button).getVisibility());
    }

    @Test
    public void persianEditionWithoutBazaarStillCloses() {
        TabsActivity.bazaarBuild = true;
        // With activity checking on, Robolectric throws when no installed activity resolves a
        // started intent, so the store intent is never recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity_Force_Update screen = Robolectric.buildActivity(Activity_Force_Update.class).setup().get();
        screen.findViewById(R.id.update_button).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The screen finishes even though the start failed.
        assertTrue(screen.isFinishing());
    }
}
