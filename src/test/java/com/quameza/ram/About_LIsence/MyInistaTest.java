/*
 * Checks under Robolectric that tapping the Close button of My_Inista stores Inista_Completed as
 * true in the App_Settings preferences and finishes the screen; setup() takes the activity through
 * create, start and resume before the click.
 */
package com.quameza.ram.About_LIsence;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quameza.ram.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyInistaTest {

    @Test
    public void closeStoresCompletedAndFinishes() {
        ActivityController<My_Inista> controller = Robolectric.buildActivity(My_Inista.class).setup();
        My_Inista screen = controller.get();

        screen.findViewById(R.id.Close).performClick();

        assertTrue(screen.getSharedPreferences("App_Settings", Context.MODE_PRIVATE).getBoolean("Inista_Completed", false));
        assertTrue(screen.isFinishing());
    }
}
