// Stand-in for Google Play Billing's BillingResult (no store is reached here; the stand-in client
// answers unpaid). It holds a BillingClient.BillingResponseCode.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
