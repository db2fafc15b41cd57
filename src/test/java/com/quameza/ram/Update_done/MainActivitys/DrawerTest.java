/*
 * Opens TabsActivity under Robolectric and picks drawer items through the static navigationView's
 * menu. Each test then checks the item's effect: the intent it starts and the activity that intent
 * opens, the preferences it writes, a pinned shortcut, the foreground service, the consent form or
 * the debug report. openMainScreen drains the activity starts made during startup, so select
 * returns only what the chosen item started, or null for items that start nothing. reset runs both
 * before and after each test because TabsActivity, the service and ConsentInformation keep static
 * state that would leak into the next test.
 */
package com.quameza.ram.Update_done.MainActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.android.ump.ConsentInformation;
import com.quameza.ram.LocalTest;
import com.quameza.ram.R;
import com.quameza.ram.Update_done.forgrond.foregroundService_s;
import com.quameza.ram.Update_done.forgrond.null_ShortCut;
import com.quameza.ram.old.CleanMasterAccessbilityService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The drawer items of the main screen, each selected through the listener BoosterFragment installs. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    Context context;
    /**
     * Kept so that select reads the starts recorded on this activity's shadow.
     */
    TabsActivity tabs;

    @Before
    @After
    public void reset() {
        context = RuntimeEnvironment.getApplication();
        TabsActivity.bazaarBuild = false;
        TabsActivity.isRtl = false;
        TabsActivity.cachedState = null;
        CleanMasterAccessbilityService.resultTag = "";
        TabsActivity.detectReportPending = false;
        // Consent status is a static field; it is set back to NOT_REQUIRED so only the consent
        // test sees another value.
        ConsentInformation.consentStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED;
    }

    TabsActivity openMainScreen() {
        tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(tabs).getNextStartedActivity() != null) ;
        return tabs;
    }

    Intent select(int item) {
        // performIdentifierAction runs the item's selection listener as a tap would. The looper is
        // idled so posted work finishes before the next started activity is read.
        TabsActivity.navigationView.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(tabs).getNextStartedActivity();
    }

    SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void languageCloseRestartsMainScreenInChosenLanguage() {
        openMainScreen();
        assertFalse(TabsActivity.isRtl);
        Intent open = select(R.id.Language);
        assertEquals(language_Activity.class.getName(), open.getComponent().getClassName());
        language_Activity language = Robolectric.buildActivity(language_Activity.class, open).setup().get();
        // A saved state is placed in the static cachedState so the test can check that the restart
        // discards it.
        TabsActivity.cachedState = new Bundle();

        // Choosing the fa radio stores the language at once, before the close button is pressed.
        language.findViewById(R.id.Radio_fa).performClick();
        assertEquals("fa", prefs("language").getString("language", null));
        language.findViewById(R.id.btn_close_activity_settings3).performClick();

        assertTrue(language.isFinishing());
        // Closing finishes both the language screen and the main screen, and restarts TabsActivity
        // with FLAG_ACTIVITY_CLEAR_TASK so the old task is replaced.
        assertTrue(tabs.isFinishing());
        assertNull(TabsActivity.cachedState);
        Intent restart = shadowOf(language).getNextStartedActivity();
        assertEquals(TabsActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The rebuilt activity reads the stored fa, turns isRtl on and lays out both the window
        // and the booster layout right to left.
        TabsActivity again = Robolectric.buildActivity(TabsActivity.class, restart).setup().get();
        assertTrue(TabsActivity.isRtl);
        assertEquals("fa", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_RTL, again.getWindow().getDecorView().getLayoutDirection());
        assertEquals(View.LAYOUT_DIRECTION_RTL, again.findViewById(R.id.linear_main_booster).getLayoutDirection());
    }

    @Test
    public void boostMethodRadioStoresMethod() {
        openMainScreen();
        Intent open = select(R.id.ForceStop_Mode);
        settings_MultiBooster settings = Robolectric.buildActivity(settings_MultiBooster.class, open).setup().get();
        // Mode 1 is checked by default. Each getInt uses the other mode as its default, so a value
        // that was never written fails the assertion.
        assertTrue(((android.widget.RadioButton) settings.findViewById(R.id.RadioMode1)).isChecked());
        settings.findViewById(R.id.RadioMode2).performClick();
        assertEquals(2, prefs("Metode_MultiBooster").getInt("Metode_MultiBooster", 1));
        settings.findViewById(R.id.RadioMode1).performClick();
        assertEquals(1, prefs("Metode_MultiBooster").getInt("Metode_MultiBooster", 2));
    }

    @Test
    public void shareMailAndPrivacyLinks() {
        openMainScreen();
        Intent share = select(R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the send intent, whose text is the shareText string followed by the
        // package name.
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(context.getString(R.string.shareText) + context.getPackageName(), sent.getStringExtra(Intent.EXTRA_TEXT));

        // items and subjects are paired by index, so both arrays must keep the same length and
        // order. Each mail item wraps a mailto intent to the gmail string with its own subject.
        int[] items = {R.id.Feedback, R.id.Language_problem, R.id.Booster_problem};
        int[] subjects = {R.string.feedback, R.string.translation_problems, R.string.booster_problems};
        for (int i = 0; i < items.length; i++) {
            Intent mail = select(items[i]).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto", mail.getData().getScheme());
            assertEquals(context.getString(R.string.gmail), mail.getData().getSchemeSpecificPart());
            assertEquals(context.getString(subjects[i]), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        }

        // The privacy item opens the URI held in the privce string.
        Intent privacy = select(R.id.privery);
        assertEquals(Uri.parse(context.getString(R.string.privce)), privacy.getData());
    }

    @Test
    public void persianEditionLinksFallBackToBrowser() {
        TabsActivity.bazaarBuild = true;
        openMainScreen();
        // With bazaarBuild on, the instagram and HD_Image_Sendr items are visible.
        assertTrue(TabsActivity.navigationView.getMenu().findItem(R.id.instagram).isVisible());
        assertTrue(TabsActivity.navigationView.getMenu().findItem(R.id.HD_Image_Sendr).isVisible());
        // Neither Instagram nor Bazaar is installed; only a browser takes the links.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, a start that no activity resolves throws instead of being
        // recorded. A link aimed at a missing app therefore fails, and only the plain ACTION_VIEW
        // intents registered here for a browser can start.
        String[] links = {"https://instagram.com/example_account", "https://cafebazaar.ir/app/com.whatsapptools.HQ"};
        for (String link : links) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new android.content.pm.ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        }
        Intent instagram = select(R.id.instagram);
        assertEquals(links[0], instagram.getDataString());
        // A null package shows that the started intent is the fallback, not one aimed at an app.
        assertNull(instagram.getPackage());
        Intent hd = select(R.id.HD_Image_Sendr);
        assertEquals(links[1], hd.getDataString());
        assertNull(hd.getPackage());

        // checkActivities is turned off again so the share chooser starts without a registered
        // resolver. In this build, the share text ends with the store link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        Intent sent = select(R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://cafebazaar.ir/app/com.quameza.ram"));
    }

    @Test
    public void shortcutIsPinnedToNullShortCut() {
        openMainScreen();
        select(R.id.ShortCut);
        // Selecting the item starts no activity; the shortcut manager must then hold exactly one
        // pinned shortcut.
        List<ShortcutInfo> pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(null_ShortCut.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        assertEquals("ShortCutAction", pinned.get(0).getIntent().getAction());
        // The pin callback wraps an untargeted intent, which newer platforms allow only immutable.
        Intent callback = context.getSystemService(ShortcutManager.class).createShortcutResultIntent(pinned.get(0));
        // FLAG_NO_CREATE returns only a PendingIntent that already exists, so this also checks
        // that the app created one for the callback intent; with none, getBroadcast returns null
        // and the check fails.
        assertTrue(shadowOf(PendingIntent.getBroadcast(context, 0, callback, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE)).isImmutable());
    }

    @Test
    public void notificationItemTogglesService() {
        openMainScreen();
        // Service starts queued during startup are drained, so the second toggle's start is the
        // next entry.
        ShadowApplication app = shadowOf(tabs.getApplication());
        while (app.getNextStartedService() != null) ;

        // The first toggle stops foregroundService_s and stores key_notification as false. The
        // second starts the service again with the startforeground action and stores true, and
        // each toggle shows its toast.
        select(R.id.Notification);
        assertEquals(foregroundService_s.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertFalse(prefs("NotificationFile").getBoolean("key_notification", true));
        assertEquals(context.getString(R.string.Notification_Disabled), ShadowToast.getTextOfLatestToast());

        select(R.id.Notification);
        Intent started = app.getNextStartedService();
        assertEquals(foregroundService_s.class.getName(), started.getComponent().getClassName());
        assertEquals("com.quameza.ram.action.startforeground", started.getAction());
        assertTrue(prefs("NotificationFile").getBoolean("key_notification", false));
        assertEquals(context.getString(R.string.Notification_Enabled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consentItemStoresStatusAndShowsForm() {
        // InEurope is stored before the activity is built, which makes the consent item visible.
        prefs("App_Settings").edit().putBoolean("InEurope", true).commit();
        openMainScreen();
        assertTrue(TabsActivity.navigationView.getMenu().findItem(R.id.ConsentItem).isVisible());
        // REQUIRED is set before the item is picked, so the update answer reports it.
        ConsentInformation.consentStatus = ConsentInformation.ConsentStatus.REQUIRED;
        TabsActivity.navigationView.getMenu().performIdentifierAction(R.id.ConsentItem, 0);
        // Update answer, then the form loads: REQUIRED is stored before the form is shown.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(prefs("App_Settings").getBoolean("REQUIRED", false));
        // Showing the form obtains consent; the reload stores that.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, ConsentInformation.consentStatus);
        assertTrue(prefs("App_Settings").getBoolean("InEurope", false));
        assertFalse(prefs("App_Settings").getBoolean("REQUIRED", true));
    }

    @Test
    public void debugItemShowsTheServiceReport() {
        // The debug preference makes the debug item visible.
        prefs("App_Settings").edit().putBoolean("debug", true).commit();
        openMainScreen();
        assertTrue(TabsActivity.navigationView.getMenu().findItem(R.id.debug).isVisible());
        // As the service builds it when the Settings labels cannot be read.
        CleanMasterAccessbilityService.resultTag = "tf NonForceStop NonOk" + android.os.Build.BRAND
                + android.os.Build.VERSION.SDK_INT + android.os.Build.MODEL;
        TabsActivity.detectReportPending = true;
        Intent open = select(R.id.debug);
        assertEquals(LocalTest.class.getName(), open.getComponent().getClassName());
        LocalTest test = Robolectric.buildActivity(LocalTest.class, open).setup().get();
        String report = ((android.widget.TextView) test.findViewById(R.id.drawer_report_text)).getText().toString();
        // The report is the drawer_report_new text, a blank line, then the resultTag. Showing it
        // clears the pending flag.
        assertEquals(test.getString(R.string.drawer_report_new) + "\n\n" + CleanMasterAccessbilityService.resultTag, report);
        assertFalse(TabsActivity.detectReportPending);
    }
}
