/*
 * Follows the launch with a paused main looper: idleFor moves the looper clock forward, first one
 * second so that the splash's delayed work runs and starts the next screen, then five seconds
 * after the main screen is built from that intent. The output is read from the view tree itself:
 * the tab titles come from the TabLayout, and the texts come from a depth-first walk of the decor
 * view. The screenshot draws that same decor view into a bitmap at the size it was laid out to.
 */
package com.quameza.ram;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the launcher does, follows the splash to the main screen, prints its tab
 * titles and the texts on screen, and writes target/main-screen.png. Run it with ./start.sh
 * (it is not one of the tests).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the package manager, so the splash class is taken from
        // the manifest rather than named here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = (Activity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // idleFor advances the looper clock, so delayed splash tasks due within one second run
        // without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash's intent is passed on so the main screen gets the same extras it would get on
        // a device.
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        TabLayout tabLayout = tabs.findViewById(R.id.tab_layout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // The separator goes only between titles, so the first title gets none.
            titles.append(i == 0 ? "" : " | ").append(tabLayout.getTabAt(i).getText());
        }
        System.out.println("Main screen tabs: " + titles);
        System.out.println("Texts on screen:");
        View root = tabs.getWindow().getDecorView();
        printTexts(root);

        // Native graphics mode draws real pixels, and the bitmap takes the decor view's laid-out
        // size, which follows the w400dp-h780dp qualifiers.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }

    private static void printTexts(View view) {
        // A view that is hidden or has no visible area on screen is skipped together with its
        // whole subtree, since its children cannot be seen either.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Children are visited in order, so texts print in layout order from top to bottom of the
        // tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
