// Stand-in for Google Play Billing's BillingClientStateListener (no store is reached here; the
// stand-in client answers unpaid).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
