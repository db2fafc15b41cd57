/*
 * Drives the splash screen through its ad paths under Robolectric: an ad that loads, no ad until
 * the timeout, a resume before the timeout, and the Lets_Start button. Ad behaviour is set through
 * shared preferences and static flags. reset() clears those before and after each test so one
 * test's ad state cannot reach the next. Each test advances the main looper in fixed steps. After
 * a long further wait it asks for the next started activity again, proving TabsActivity was not
 * started a second time.
 */
package com.quameza.ram.Update_done;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;


import com.google.android.gms.ads.MobileAds;
import com.quameza.ram.AdsManager;
import com.quameza.ram.App;
import com.quameza.ram.R;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MySplashTest {

    /**
     * Running under both annotations leaves the static flags at their defaults when a test begins
     * and after it ends.
     */
    @Before
    @After
    public void reset() {
        MySplash.adsAllowed = false;
        MobileAds.noFill = false;
        TabsActivity.bazaarBuild = false;
        AdsManager.clearInterstitial();
    }

    /** An auto-lock run stored ADS_AutoLock; a remote setting opened the gate with AdMob. */
    private static void storeAdFlags() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Sets three flags in three different preference stores; the splash takes the ad path only
        // with all of them present.
        app.getSharedPreferences("ADS_AutoLock", 0).edit().putBoolean("ADS_AutoLock", true).commit();
        app.getSharedPreferences("AdsActive2", 0).edit().putBoolean("AdsActive2", true).commit();
        App.prefs.edit().putBoolean("AdMob_Active", true).commit();
    }

    /** The same, with AdMob answering no fill and nothing to fall back on. */
    private static void storeAdFlagsWithoutAnAd() {
        storeAdFlags();
        MobileAds.noFill = true;
        App.prefs.edit().putString("After_Failed_AdMob", "none").commit();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void assertTabsStarted(MySplash splash) {
        // getNextStartedActivity removes the intent it returns, so a later null from it shows that
        // no further start happened.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TabsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theSplashAdOpensTheTabsWhenItLoadsAndOnlyOnce() {
        storeAdFlags();
        MySplash splash = Robolectric.buildActivity(MySplash.class).setup().get();
        // At 450 ms nothing has started; the check at 550 ms below shows the loaded ad opened the
        // tabs in between.
        idleFor(450);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The default of true makes this pass only if the splash wrote false, not if the key were
        // missing.
        assertFalse(splash.getSharedPreferences("ADS_AutoLock", 0).getBoolean("ADS_AutoLock", true));
        idleFor(100);
        assertTabsStarted(splash);
        assertTrue(MySplash.splashDone);
        // Six more seconds run past the no-ad timeout, which must not start the tabs again.
        idleFor(6000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutAnAdTheSplashOpensTheTabsAtTheTimeoutOnce() {
        storeAdFlagsWithoutAnAd();
        MySplash splash = Robolectric.buildActivity(MySplash.class).setup().get();
        // Nothing at 4700 ms and a start by 4900 ms places the timeout between those two marks.
        idleFor(4700);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(200);
        assertTabsStarted(splash);
        idleFor(6000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aSplashResumedBeforeItsTimeoutOpensTheTabsOnce() {
        storeAdFlagsWithoutAnAd();
        ActivityController<MySplash> controller = Robolectric.buildActivity(MySplash.class).setup();
        idleFor(1000);
        // The user comes back to the splash before its timeout.
        controller.pause().resume();
        // Resumed at 1000 ms, well before the timeout, the splash has opened the tabs and is
        // finishing 300 ms later.
        idleFor(300);
        assertTabsStarted(controller.get());
        assertTrue(controller.get().isFinishing());
        idleFor(6000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void letsStartGoesOnOnlyWhileTheSplashWaitsForItsAd() {
        // No ad flags are stored here, so the button only shows a wait toast while the splash
        // moves on by itself.
        MySplash plain = Robolectric.buildActivity(MySplash.class).setup().get();
        plain.findViewById(R.id.Lets_Start).performClick();
        assertEquals("Please wait...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(plain).getNextStartedActivity());
        // Without ads the splash goes on by itself.
        idleFor(300);
        assertTabsStarted(plain);

        // Stored after the first splash, so only the second one waits for an ad; there the button
        // opens the tabs at once instead of showing the toast.
        storeAdFlags();
        MySplash waiting = Robolectric.buildActivity(MySplash.class).setup().get();
        waiting.findViewById(R.id.Lets_Start).performClick();
        assertTabsStarted(waiting);
        assertTrue(waiting.isFinishing());
        // Neither the loaded ad nor the timeout opens the main screen again.
        idleFor(6000);
        assertNull(shadowOf(waiting).getNextStartedActivity());
    }
}
