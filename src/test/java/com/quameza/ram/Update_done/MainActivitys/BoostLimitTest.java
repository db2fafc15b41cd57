/*
 * Tests the boost limit: TabsActivity.checkBoostLimit and the messages of the limit_dialog_cafe
 * screen. setUp clears the "App_Settings" preferences, keeping FirstOpen false and
 * Inista_Completed true, and sets the static flags bazaarBuild, firstLimitEnabled and
 * freeTrialEnded, which tearDown restores. The tests drive the limit through stored counters:
 * conter_first_limit for the free runs, maxConterDay and maxConterWeek for the caps, and cafe_vip
 * for the exception. The boolean argument decides whether a passing check is counted. limitMessage
 * builds the screen anew and tests only the opening words of its text.
 */
package com.quameza.ram.Update_done.MainActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;


import com.quameza.ram.R;
import com.quameza.ram.cafeOnly.cafePruches.limit_dialog_cafe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoostLimitTest {

    // The opening words of the two messages of the limit screen.
    static final String TRIAL_ENDED = "\u0628\u0627 \u0639\u0631\u0636 \u067e\u0648\u0632\u0634";
    static final String DAY_WEEK = "\u0644\u0637\u0641\u0627";

    Context context;
    SharedPreferences settings;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        settings = context.getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
        // clear gives each test empty settings, and commit writes them before any check or
        // activity reads them.
        settings.edit().clear().putBoolean("FirstOpen", false).putBoolean("Inista_Completed", true).commit();
        TabsActivity.bazaarBuild = true;
        // The free-run limit is on by default; the day and week test turns it off.
        TabsActivity.firstLimitEnabled = true;
        TabsActivity.freeTrialEnded = false;
    }

    @After
    public void tearDown() {
        TabsActivity.bazaarBuild = false;
        TabsActivity.firstLimitEnabled = true;
        TabsActivity.freeTrialEnded = false;
    }

    String limitMessage() {
        // Each call builds a new screen, so the message reflects freeTrialEnded as it stands at
        // that moment.
        limit_dialog_cafe limit = Robolectric.buildActivity(limit_dialog_cafe.class).setup().get();
        return ((TextView) limit.findViewById(R.id.descraption_forlimiter)).getText().toString();
    }

    @Test
    public void aRefusedBoostOpensTheLimitScreenWithTheTrialEndedMessage() {
        // 7 is the count the second test shows as used up.
        settings.edit().putInt("conter_first_limit", 7).commit();
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears what the setup started, so the next started activity comes from the click.
        shadowOf(tabs).clearNextStartedActivities();
        tabs.findViewById(R.id.multi_booster).performClick();
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(limit_dialog_cafe.class.getName(), next.getComponent().getClassName());
        // A refusal by the free-run limit also sets the static flag the screen reads.
        assertTrue(TabsActivity.freeTrialEnded);
        assertTrue(limitMessage().startsWith(TRIAL_ENDED));
    }

    @Test
    public void vipPassesAndTheFreeRunsEndTheTrialWithoutDayAndWeekRuns() {
        // Free runs pass while the clean service has counted fewer than max_first_limit.
        settings.edit().putInt("conter_first_limit", 6).commit();
        // The count stays 6 through the loop, so these checks do not advance it: all three pass.
        for (int run = 0; run < 3; run++) {
            assertTrue(TabsActivity.checkBoostLimit(context, true));
            assertFalse(TabsActivity.freeTrialEnded);
        }
        // Once they are used up, every run is refused, the day and week caps giving none.
        settings.edit().putInt("conter_first_limit", 7).commit();
        assertFalse(TabsActivity.checkBoostLimit(context, true));
        // Reaching 7 refuses the run and marks the trial as ended.
        assertTrue(TabsActivity.freeTrialEnded);
        assertTrue(limitMessage().startsWith(TRIAL_ENDED));

        settings.edit().putBoolean("cafe_vip", true).commit();
        // cafe_vip lets a run through even after the trial has ended.
        assertTrue(TabsActivity.checkBoostLimit(context, true));
    }

    @Test
    public void theDayAndWeekCapsEachRefuseWithTheirMessage() {
        // With the free-run limit off, only the day and week caps decide.
        TabsActivity.firstLimitEnabled = false;
        settings.edit().putInt("maxConterDay", 1).putInt("maxConterWeek", 5).commit();
        assertTrue(TabsActivity.checkBoostLimit(context, true));
        // A day cap of 1 lets the first counted run through and refuses the second.
        assertFalse(TabsActivity.checkBoostLimit(context, true));
        // A cap refusal leaves the trial flag false, which is why the day and week message is
        // shown.
        assertFalse(TabsActivity.freeTrialEnded);
        assertTrue(limitMessage().startsWith(DAY_WEEK));

        // clear also drops the counts from the lines above, so this part starts from zero runs.
        settings.edit().clear().putInt("maxConterDay", 5).putInt("maxConterWeek", 2).commit();
        // A check that does not count leaves the runs for later.
        assertTrue(TabsActivity.checkBoostLimit(context, false));
        assertTrue(TabsActivity.checkBoostLimit(context, true));
        assertTrue(TabsActivity.checkBoostLimit(context, true));
        // Two counted runs fill the week cap of 2, so the third is refused though the day cap of 5
        // is not reached.
        assertFalse(TabsActivity.checkBoostLimit(context, true));
    }
}
