/*
 * Builds the tutorial screen twice, once with the static accessibilityTutorial flag set each way,
 * and compares its title and steps texts with string resources formatted with the app name, then
 * checks that the close button finishes the screen.
 */
package com.quameza.ram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialSTest {

    static String text(TutorialS screen, int id) {
        // A wrong id fails here with a cast error or a null error.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void flagChoosesAccessibilityOrSetupSteps() {
        // The flag is static and read when the screen is built, so it is set before each
        // buildActivity call.
        TutorialS.accessibilityTutorial = true;
        TutorialS screen = Robolectric.buildActivity(TutorialS.class).setup().get();
        String appName = screen.getString(R.string.app_name);
        assertEquals(screen.getString(R.string.drawer_tutorial_accessibility_title), text(screen, R.id.drawer_tutorial_title));
        assertEquals(screen.getString(R.string.drawer_tutorial_accessibility_steps, appName), text(screen, R.id.drawer_tutorial_steps));

        TutorialS.accessibilityTutorial = false;
        screen = Robolectric.buildActivity(TutorialS.class).setup().get();
        assertEquals(screen.getString(R.string.drawer_tutorial_setup_title), text(screen, R.id.drawer_tutorial_title));
        // The setup steps must contain both the assistant and the usage steps, so only containment
        // is checked, not their order or the text between them.
        String steps = text(screen, R.id.drawer_tutorial_steps);
        assertTrue(steps.contains(screen.getString(R.string.drawer_tutorial_assistant_steps, appName)));
        assertTrue(steps.contains(screen.getString(R.string.drawer_tutorial_usage_steps, appName)));
        screen.findViewById(R.id.drawer_tutorial_close).performClick();
        assertTrue(screen.isFinishing());
    }
}
