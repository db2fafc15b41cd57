/*
 * Sells the ad-free product through the billing client. onCreate either shows that the product is
 * already owned or builds the client and connects. The connection callbacks set billingReady and
 * switch the buy button on or off. A click on that button starts the billing flow, and every
 * outcome arrives in onPurchasesUpdated. It shows a pending state, calls onAdsRemoved, or shows a
 * failure toast.
 */
package com.quameza.ram.Update_done.puruches;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.quameza.ram.R;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;
import com.quameza.ram.Update_done.MySplash;
import com.quameza.ram.Update_done.RsaSignatureVerifier;

import java.io.IOException;
import java.util.List;

/**
 * The global edition's "remove ads" purchase. A purchase counts only when the billing client
 * answers OK with a purchased item for PRODUCT_ID whose signature verifies against the app's
 * public key; it then stores kha/no_tab and restarts the app without ads.
 */
public class InAppBilling extends AppCompatActivity {

    /**
     * The flow is launched for this product, and onPurchasesUpdated skips any purchase whose
     * product list lacks it.
     */
    static final String PRODUCT_ID = "remove_ads";

    BillingClient billingClient;
    /**
     * Set only from the connection callbacks: true after an OK setup answer, false after any other
     * answer or a disconnect. launchPurchase refuses to start a flow while it is false.
     */
    boolean billingReady = false;
    TextView statusText;
    Button buyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_in_app_billing);

        statusText = findViewById(R.id.purchase_status);
        buyButton = findViewById(R.id.purchase_buy);
        buyButton.setOnClickListener(v -> launchPurchase());

        // When the product is already owned, onCreate returns here and billingClient stays null,
        // which is why onDestroy checks it. A click on the buy button then only shows the
        // unavailable toast, because billingReady is still false.
        if (getSharedPreferences("kha", Context.MODE_PRIVATE).getBoolean("no_tab", false)) {
            statusText.setText(R.string.purchase_no_ads_owned);
            return;
        }

        // Every purchase result comes to this listener, including the ones from flows started in
        // launchPurchase.
        billingClient = BillingClient.newBuilder(this)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
        connectBilling();
    }

    void connectBilling() {
        statusText.setText(R.string.purchase_no_ads_connecting);
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any response code other than OK counts as unavailable.
                billingReady = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                // The answer can arrive after the screen has begun finishing. In that case only
                // the flag is updated and the views are left alone.
                if (isFinishing()) {
                    return;
                }
                statusText.setText(billingReady ? R.string.purchase_no_ads_ready : R.string.purchase_no_ads_unavailable);
                buyButton.setEnabled(billingReady);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The buy button stays off until a later setup answer reports OK.
                billingReady = false;
                if (isFinishing()) {
                    return;
                }
                statusText.setText(R.string.purchase_no_ads_unavailable);
                buyButton.setEnabled(false);
            }
        });
    }

    void launchPurchase() {
        if (!billingReady) {
            Toast.makeText(this, R.string.purchase_no_ads_unavailable, Toast.LENGTH_LONG).show();
            return;
        }
        // An OK result here only means the flow has opened. The purchase itself is reported later
        // to onPurchasesUpdated.
        BillingResult result = billingClient.launchBillingFlow(this,
                BillingFlowParams.newBuilder().setProductId(PRODUCT_ID).build());
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Toast.makeText(this, R.string.general_purchase_failed_message, Toast.LENGTH_LONG).show();
        }
    }

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        // A cancel shows its own message and returns early, so the failure toast at the end is not
        // shown as well.
        if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(this, R.string.general_purchase_cancelled_message, Toast.LENGTH_LONG).show();
            return;
        }
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            // The first matching purchase that is pending, or purchased with a valid signature,
            // settles the result. A purchased item whose signature fails is skipped, and the loop
            // moves on to the rest.
            for (Purchase purchase : purchases) {
                if (!purchase.getProducts().contains(PRODUCT_ID)) {
                    continue;
                }
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    statusText.setText(R.string.purchase_no_ads_pending);
                    return;
                }
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && isSignatureValid(purchase)) {
                    onAdsRemoved();
                    return;
                }
            }
        }
        // Shown for any other response code, for OK with a null or non-matching list, and for
        // matches that are neither pending nor verified.
        Toast.makeText(this, R.string.general_purchase_failed_message, Toast.LENGTH_LONG).show();
    }

    /**
     * Checks the store's signature over the purchase data with the app's public key. A key or
     * signature that cannot be read fails the check.
     */
    boolean isSignatureValid(Purchase purchase) {
        String publicKey = getString(R.string.billing_public_key);
        try {
            // The signature covers the purchase JSON exactly as the store sent it, so the original
            // JSON is checked rather than a rebuilt copy.
            return RsaSignatureVerifier.verifySignedData(publicKey, purchase.getOriginalJson(), purchase.getSignature());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Stores the purchase and restarts the app, so no ad already loaded is shown. */
    void onAdsRemoved() {
        // getVersionType reads this same flag, so it reports "pro" from now on.
        getSharedPreferences("kha", Context.MODE_PRIVATE).edit().putBoolean("no_tab", true).apply();
        Toast.makeText(this, R.string.purchase_no_ads_done, Toast.LENGTH_LONG).show();
        try {
            // When no main screen is open, the exception is logged here and the restart still goes
            // ahead.
            TabsActivity.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(new Intent(this, MySplash.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // The client is null when the purchase was already owned at start.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        super.onDestroy();
    }
}
