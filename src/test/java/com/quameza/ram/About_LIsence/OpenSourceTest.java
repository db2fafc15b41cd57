/*
 * Follows the path from the tab screen's AboutUs drawer item to the open-source list and on to
 * each licence screen, checking the name and text shown for three entries. It then checks that the
 * LibreAV entry is hidden when libreAvEnabled is off. The static flags on TabsActivity are reset
 * before and after each test, so a changed flag cannot carry over to another test.
 */
package com.quameza.ram.About_LIsence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quameza.ram.R;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenSourceTest {

    /**
     * Static fields outlive a single test in the same JVM, so both annotations restore the
     * defaults.
     */
    @Before
    @After
    public void reset() {
        TabsActivity.bazaarBuild = false;
        TabsActivity.libreAvEnabled = true;
    }

    /**
     * Each click must finish the screen that was tapped; the intent it started is returned to
     * build the next screen.
     */
    static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aboutUsListsLibrariesWithTheirLicences() {
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        // Runs whatever setup posted to the main looper before the drawer menu is used.
        shadowOf(Looper.getMainLooper()).idle();
        TabsActivity.navigationView.getMenu().performIdentifierAction(R.id.AboutUs, 0);
        Intent about = shadowOf(tabs).getNextStartedActivity();
        assertEquals(AboutUs.class.getName(), about.getComponent().getClassName());
        Intent list = click(Robolectric.buildActivity(AboutUs.class, about).setup().get(), R.id.openSource);

        // The three arrays are parallel: index i pairs an entry's id with its expected name and
        // text.
        int[] entries = {R.id.FilePicker, R.id.LibreAV, R.id.Material_ProgressView};
        int[] names = {R.string.drawer_license_filepicker_name, R.string.drawer_license_libreav_name, R.string.drawer_license_material_name};
        int[] texts = {R.string.drawer_license_filepicker_text, R.string.drawer_license_libreav_text, R.string.drawer_license_material_text};
        for (int i = 0; i < entries.length; i++) {
            // A fresh list screen is built each time, because click finishes the screen it taps.
            Intent details = click(Robolectric.buildActivity(openSorce_list.class, list).setup().get(), entries[i]);
            openSource_detailes screen = Robolectric.buildActivity(openSource_detailes.class, details).setup().get();
            assertEquals(screen.getString(names[i]), ((TextView) screen.findViewById(R.id.drawer_license_name)).getText().toString());
            assertEquals(screen.getString(texts[i]), ((TextView) screen.findViewById(R.id.drawer_license_text)).getText().toString());
        }

        // Changed only after the loop; reset sets it back to true.
        TabsActivity.libreAvEnabled = false;
        openSorce_list hidden = Robolectric.buildActivity(openSorce_list.class, list).setup().get();
        assertEquals(View.GONE, hidden.findViewById(R.id.LibreAV).getVisibility());
    }
}
