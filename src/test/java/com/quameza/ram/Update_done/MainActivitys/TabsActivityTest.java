/*
 * Builds the main tab screen under Robolectric and checks its tab strip, pager and navigation
 * drawer in one pass. Tab labels are compared with string resources rather than literal text. The
 * drawer is opened by clicking the navigation icon, then advancing the main looper while drawing
 * frames. Its layout and menu are read through static fields of TabsActivity, so the activity must
 * be set up first.
 */
package com.quameza.ram.Update_done.MainActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;

import androidx.core.view.GravityCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quameza.ram.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TabsActivityTest {

    @Test
    public void mainScreenHasFourTabsAndTheDrawerOpens() {
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        // Runs the posted start-up work so the tabs are attached before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabLayout = tabs.findViewById(R.id.tab_layout);
        assertEquals(4, tabLayout.getTabCount());
        assertEquals(tabs.getString(R.string.tab_booster), tabLayout.getTabAt(0).getText().toString());
        assertEquals(tabs.getString(R.string.tab_antivirus), tabLayout.getTabAt(3).getText().toString());
        assertEquals(4, ((ViewPager) tabs.findViewById(R.id.view_pager)).getAdapter().getCount());

        tabs.findViewById(R.id.Navigation_icon).performClick();
        // The drawer slides while it is drawn, so the frames of its animation are drawn here.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // Thirty steps of 20 ms advance the clock by 600 ms, with a draw after each step.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            tabs.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(TabsActivity.drawerLayout.isDrawerOpen(GravityCompat.START));
        Menu menu = TabsActivity.navigationView.getMenu();
        assertTrue(menu.findItem(R.id.Language).isVisible());
        assertTrue(menu.findItem(R.id.AboutUs).isVisible());
        // The debug item must stay hidden while the language and about items show.
        assertTrue(!menu.findItem(R.id.debug).isVisible());
    }
}
