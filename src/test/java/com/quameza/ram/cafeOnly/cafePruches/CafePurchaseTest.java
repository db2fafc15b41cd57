package com.quameza.ram.cafeOnly.cafePruches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.quameza.ram.R;
import com.quameza.ram.Update_done.MySplash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ir.cafebazaar.poolakey.Payment;

@RunWith(RobolectricTestRunner.class)
public class CafePurchaseTest {

    SharedPreferences settings;

    @Before
    public void setUp() {
        // App_Settings holds cafe_vip, so clearing it makes each test start unpaid.
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
        settings.edit().clear().commit();
    }

    /** Presses Buy and answers the store's purchase screen with resultCode. */
    Intent buy(cafe_pruches cafe, int resultCode) {
        cafe.findViewById(R.id.purchase_button).performClick();
        // The store screen is started for a result, and its intent must target the store's
        // package.
        Intent store = shadowOf(cafe).getNextStartedActivityForResult().intent;
        assertEquals(Payment.STORE_PACKAGE, store.getPackage());
        // Feeding the result back runs the screen's result handling; after idling, the next
        // started activity is returned, or null if none was started.
        shadowOf(cafe).receiveResult(store, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(cafe).getNextStartedActivity();
    }

    @Test
    public void anOfferLinkAndTheLimitScreenLeadToABazaarPurchaseThatOnlyAPaidAnswerCompletes() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("quamezaram://offer40"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolution goes through the manifest's intent filters, so this VIEW link with the
        // BROWSABLE category must match cafe_pruches.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(cafe_pruches.class.getName(), handler.activityInfo.name);
        cafe_pruches offer = Robolectric.buildActivity(cafe_pruches.class, link).setup().get();
        assertTrue(((TextView) offer.findViewById(R.id.OfferText)).getText().toString().contains("40%"));

        limit_dialog_cafe limit = Robolectric.buildActivity(limit_dialog_cafe.class).setup().get();
        Button buyOnLimit = limit.findViewById(R.id.buy);
        assertTrue(buyOnLimit.getText().toString().contains("40%"));
        buyOnLimit.performClick();
        Intent next = shadowOf(limit).getNextStartedActivity();
        assertEquals(cafe_pruches.class.getName(), next.getComponent().getClassName());
        assertTrue(limit.isFinishing());

        cafe_pruches cafe = Robolectric.buildActivity(cafe_pruches.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        buy(cafe, Activity.RESULT_CANCELED);
        assertEquals(cafe.getString(R.string.general_purchase_cancelled_message), ShadowToast.getTextOfLatestToast());
        buy(cafe, Activity.RESULT_OK);
        assertEquals(cafe.getString(R.string.general_purchase_failed_message), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.getBoolean("cafe_vip", false));
        assertFalse(cafe.isFinishing());

        // The paid answer is queued for the next purchase, and that Buy press uses it.
        Payment.answerNextPurchasePaid();
        Intent restart = buy(cafe, Activity.RESULT_OK);
        assertTrue(settings.getBoolean("cafe_vip", false));
        assertEquals(MySplash.class.getName(), restart.getComponent().getClassName());
        assertTrue(cafe.isFinishing());
    }
}
