/*
 * Checks the no-ads purchase flow and the purchase tester screen, both reached from the tabs
 * screen. setUp wipes the purchase and settings files and turns ads on, with one finished run and
 * the FaceBook ad service. It then resets AdsManager's static state so that no ad is loaded. The
 * first test opens the billing screen from the no-ads icon and answers Buy three ways: with
 * nothing, then with two purchases signed by a key made in the test. Nothing may be stored; a flag
 * set by hand must then hide the offer and block ad requests. The second test reads the tester's
 * flag lines and loads and shows one ad through it.
 */
package com.quameza.ram.Update_done.puruches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.facebook.ads.AudienceNetworkAds;
import com.ironsource.mediationsdk.IronSource;
import com.quameza.ram.AdsManager;
import com.quameza.ram.R;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class NoAdsPurchaseTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each file that holds purchase or ad state is cleared with commit, which writes at once,
        // so no value carries over from an earlier test.
        for (String file : new String[]{"kha", "App_Settings", "AdsActive1", "counterAdsStart"}) {
            app.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
        }
        // Ads are on: as a remote setting would turn them on, with one finished run counted.
        app.getSharedPreferences("AdsActive2", Context.MODE_PRIVATE).edit().putBoolean("AdsActive2", true).commit();
        app.getSharedPreferences("sharePreferenceCounter", Context.MODE_PRIVATE).edit().putInt("TotalCounter", 1).commit();
        app.getSharedPreferences("App_Settings", Context.MODE_PRIVATE).edit()
                .putBoolean("FirstOpen", false).putString("Default_AdService", "FaceBook").commit();
        // These static flags outlive a test in the same JVM, so they are set explicitly.
        TabsActivity.bazaarBuild = false;
        TabsActivity.adsEnabled = true;
        // Ad requests may fill, and the interstitial, other ads, the native ad and
        // lastUnityLoadTime are all cleared.
        AudienceNetworkAds.noFill = false;
        AdsManager.clearInterstitial();
        AdsManager.destroyAds();
        AdsManager.nativeAd = null;
        AdsManager.lastUnityLoadTime = 0;
        AdsManager.initAdColony(app, null);
        // An interstitial left ready by an earlier test is shown, which uses it up, so it cannot
        // count later as an available ad.
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        }
        // Runs the work posted by the resets and the ad init.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the tabs screen through resume and runs its posted work. It then empties the
     * started-activity queue, so later reads see only what the test's own clicks start.
     */
    TabsActivity startTabs() {
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(tabs).clearNextStartedActivities();
        return tabs;
    }

    /**
     * The JSON names remove_ads with the given purchaseState. It is signed with SHA1withRSA under
     * key and Base64-encoded without line breaks, so only that key's public half verifies it.
     */
    Purchase signedPurchase(PrivateKey key, int state) throws Exception {
        String json = "{\"productId\":\"remove_ads\",\"purchaseState\":" + state + "}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key);
        signer.update(json.getBytes());
        return new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
    }

    /**
     * Presses Buy, then runs the billing result posted to the main looper.
     */
    void clickBuy(InAppBilling billing) {
        billing.findViewById(R.id.purchase_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNoAdsPurchaseStoresNothingWithoutTheStoresSignature() throws Exception {
        // A 1024-bit RSA pair made here, so its signatures can only match this pair's public key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair ownKey = generator.generateKeyPair();

        TabsActivity tabs = startTabs();
        // With no purchase stored, both the menu entry and the icon offer no-ads.
        assertTrue(TabsActivity.navigationView.getMenu().findItem(R.id.No_ads).isVisible());
        View noAdIcon = tabs.findViewById(R.id.NoADIcon);
        assertEquals(View.VISIBLE, noAdIcon.getVisibility());
        noAdIcon.performClick();
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(InAppBilling.class.getName(), next.getComponent().getClassName());

        // The billing screen is built from the intent the icon started, so it gets the same
        // extras.
        InAppBilling billing = Robolectric.buildActivity(InAppBilling.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No purchase is queued for this click, and the screen reports it as cancelled.
        clickBuy(billing);
        assertEquals(billing.getString(R.string.general_purchase_cancelled_message), ShadowToast.getTextOfLatestToast());
        // A purchase signed with any key but the store's is forged, even when a setting names that key.
        app.getSharedPreferences("App_Settings", Context.MODE_PRIVATE).edit().putString("BillingPublicKey",
                Base64.encodeToString(ownKey.getPublic().getEncoded(), Base64.NO_WRAP)).commit();
        BillingClient.answerNextPurchaseWith(signedPurchase(ownKey.getPrivate(), 0));
        clickBuy(billing);
        assertEquals(billing.getString(R.string.general_purchase_failed_message), ShadowToast.getTextOfLatestToast());
        // With purchaseState 4, the screen writes the pending text into its status view, stores no
        // flag and stays open.
        BillingClient.answerNextPurchaseWith(signedPurchase(ownKey.getPrivate(), 4));
        clickBuy(billing);
        assertEquals(billing.getString(R.string.purchase_no_ads_pending),
                ((TextView) billing.findViewById(R.id.purchase_status)).getText().toString());
        assertFalse(app.getSharedPreferences("kha", Context.MODE_PRIVATE).getBoolean("no_tab", false));
        assertFalse(billing.isFinishing());

        // A stored purchase hides the offer and stops the ads.
        app.getSharedPreferences("kha", Context.MODE_PRIVATE).edit().putBoolean("no_tab", true).commit();
        tabs = startTabs();
        assertFalse(TabsActivity.navigationView.getMenu().findItem(R.id.No_ads).isVisible());
        assertTrue(tabs.findViewById(R.id.NoADIcon).getVisibility() != View.VISIBLE);
        // A request made while the flag is set must leave no ad available after the looper runs.
        AdsManager.requestAd(tabs, "unit", "NormalBooster", tabs, "No");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdsManager.isAdAvailable());
    }

    @Test
    public void thePurchaseTesterShowsTheFlagsAndShowsAReadyAd() {
        // cafe_vip set to true must read yes on the tester, while no_tab, cleared in setUp, reads
        // no.
        app.getSharedPreferences("App_Settings", Context.MODE_PRIVATE).edit().putBoolean("cafe_vip", true).commit();
        TabsActivity tabs = startTabs();
        // Fires the menu entry by id; the tester must be the next activity the tabs screen starts.
        TabsActivity.navigationView.getMenu().performIdentifierAction(R.id.ADSTester, 0);
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(pruches_tester.class.getName(), next.getComponent().getClassName());

        pruches_tester tester = Robolectric.buildActivity(pruches_tester.class, next).setup().get();
        String yes = tester.getString(R.string.purchase_tester_yes);
        String no = tester.getString(R.string.purchase_tester_no);
        assertEquals(tester.getString(R.string.purchase_tester_no_tab, no), text(tester, R.id.purchase_tester_no_tab));
        assertEquals(tester.getString(R.string.purchase_tester_cafe_vip, yes), text(tester, R.id.purchase_tester_cafe_vip));
        // The version line is expected to read pro under these settings.
        assertEquals(tester.getString(R.string.purchase_tester_version, "pro"), text(tester, R.id.purchase_tester_version));
        assertEquals(tester.getString(R.string.purchase_tester_ad_ready, no), text(tester, R.id.purchase_tester_ad_ready));

        // Request loads an ad, so ad-ready reads yes; Show uses it up, so it reads no again.
        tester.findViewById(R.id.purchase_tester_request).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tester.getString(R.string.purchase_tester_ad_ready, yes), text(tester, R.id.purchase_tester_ad_ready));
        tester.findViewById(R.id.purchase_tester_show).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tester.getString(R.string.purchase_tester_ad_ready, no), text(tester, R.id.purchase_tester_ad_ready));
    }

    static String text(pruches_tester tester, int id) {
        return ((TextView) tester.findViewById(id)).getText().toString();
    }
}
