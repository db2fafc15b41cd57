/*
 * Opens the whitelist dialog from the tabs screen and checks ticking apps on its user and system
 * pages, searching the shown page, and closing. Two user apps and two system apps are installed,
 * with system apps switched on so both pages fill. The test waits until the app loader and both
 * static app lists are ready. A tick writes the package name into myPrefsKeys and an untick
 * removes it, and a tick made under a filter must survive clearing it. Closing must refresh the
 * booster tab and remove the dialog.
 */
package com.quameza.ram.Update_done.whitelist.tabs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quameza.ram.R;
import com.quameza.ram.TestApps;
import com.quameza.ram.Update_done.MainActivitys.BoosterFragment;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;
import com.quameza.ram.Update_done.whitelist.tabs.system.AppListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhiteListFragmentTest {

    /**
     * 100 ms of main looper time let clicks, adapter updates and page changes run.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Searches only the list's attached child views for a row whose Apk_Name text equals name
     * exactly; a row that is not laid out is not a child, so the test fails.
     */
    static View row(Fragment page, String name) {
        RecyclerView list = page.getView().findViewById(R.id.recycleView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.Apk_Name)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Clicks the whole row, which toggles its tick, then settles.
     */
    static void tick(Fragment page, String name) {
        row(page, name).performClick();
        settle();
    }

    @Test
    public void dialogTicksAppsOnBothTabsSearchesTheShownTabAndRefreshesTheBoosterTab() throws Exception {
        TabsActivity.bazaarBuild = false;
        TestApps.install("com.example.alpha", "Alpha Maps", 0);
        TestApps.install("com.example.beta", "Beta", 0);
        TestApps.install("com.example.cal", "Calendar", ApplicationInfo.FLAG_SYSTEM);
        TestApps.install("com.example.cam", "Camera", ApplicationInfo.FLAG_SYSTEM);
        // Switches on the listing of system apps, so Calendar and Camera appear on the system
        // page.
        RuntimeEnvironment.getApplication().getSharedPreferences("SystemApps", 0).edit().putBoolean("SystemApps", true).apply();
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        // The user page's static list, held by its full name because the system page's class has
        // the same simple name.
        List<?> userApps = com.quameza.ram.Update_done.whitelist.tabs.user.AppListFragment.apps;

        TestApps.waitFor(() -> TabsActivity.appsLoaded);
        tabs.findViewById(R.id.textView7_Whitedialog).performClick();
        // Both lists fill asynchronously, so waitFor polls until each one holds its two apps.
        TestApps.waitFor(() -> userApps.size() == 2 && AppListFragment.apps.size() == 2);
        settle();
        // The dialog was added with the tag Tag; page 0 is the user page and page 1 the system
        // page.
        WhiteListFragment dialog = (WhiteListFragment) tabs.getSupportFragmentManager().findFragmentByTag("Tag");
        Fragment userPage = dialog.pagerAdapter.getItem(0), systemPage = dialog.pagerAdapter.getItem(1);
        SharedPreferences whitelist = tabs.getSharedPreferences("myPrefsKeys", 0);

        tick(userPage, "Alpha Maps");
        tick(userPage, "Beta");
        assertTrue(whitelist.contains("com.example.alpha") && whitelist.contains("com.example.beta"));
        assertTrue(((CheckBox) row(userPage, "Beta").findViewById(R.id.appSelect)).isChecked());
        tick(userPage, "Beta");
        assertFalse(whitelist.contains("com.example.beta"));
        tick(systemPage, "Camera");
        assertTrue(whitelist.contains("com.example.cam"));

        WhiteListFragment.viewPager.setCurrentItem(1);
        settle();
        ((SearchView) dialog.getView().findViewById(R.id.searchview)).setQuery("CAL", false);
        assertEquals(1, AppListFragment.apps.size());
        assertEquals("Calendar", AppListFragment.apps.get(0).getName());
        assertEquals(2, userApps.size());

        // A tick made while the list is filtered stands once the filter is cleared.
        WhiteListFragment.viewPager.setCurrentItem(0);
        settle();
        SearchView search = dialog.getView().findViewById(R.id.searchview);
        search.setQuery("beta", false);
        settle();
        // Beta was unticked earlier, so this tick on the filtered row sets it.
        tick(userPage, "Beta");
        search.setQuery("", false);
        settle();
        assertTrue(((CheckBox) row(userPage, "Beta").findViewById(R.id.appSelect)).isChecked());
        // Unticking Beta again removes its key, which leaves alpha and cam ticked.
        tick(userPage, "Beta");
        assertFalse(whitelist.contains("com.example.beta"));

        dialog.getView().findViewById(R.id.btn_close_alert_whiteList).performClick();
        settle();
        // After closing, the booster tab holds two selected apps, its hint is gone and the dialog
        // is no longer added.
        assertEquals(2, BoosterFragment.selectedApps.size());
        assertEquals(View.GONE, BoosterFragment.hintLayout.getVisibility());
        assertFalse(dialog.isAdded());
    }
}
