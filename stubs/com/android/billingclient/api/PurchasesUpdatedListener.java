// Stand-in for Google Play Billing's PurchasesUpdatedListener (no store is reached here; the
// stand-in client answers unpaid). purchases is null when the result carries none.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
