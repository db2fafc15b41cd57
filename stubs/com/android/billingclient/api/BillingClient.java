// Stand-in for Google Play Billing's BillingClient (no store is reached here). It answers unpaid:
// startConnection answers OK on the main looper, and every launchBillingFlow answers the listener
// on the main looper with USER_CANCELED and no purchases, unless a test itself armed a paid answer
// with answerNextPurchaseWith(Purchase), which is used once.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class BillingClient {

    /** The response codes a BillingResult carries. */
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    /** The purchase armed by a test for the next billing flow, or null for the unpaid answer. */
    private static Purchase armedPurchase;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connecting = false;
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: the next billing flow answers OK with this purchase instead of
     * USER_CANCELED. It is used by one flow and then cleared.
     */
    public static void answerNextPurchaseWith(Purchase purchase) {
        armedPurchase = purchase;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        if (ready || connecting) {
            return;
        }
        connecting = true;
        mainHandler.post(() -> {
            if (!connecting) {
                // endConnection came first.
                return;
            }
            connecting = false;
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        connecting = false;
        ready = false;
    }

    /**
     * Answers at once whether the flow could start; its outcome goes to the listener later, on the
     * main looper.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        final Purchase answer = armedPurchase;
        armedPurchase = null;
        mainHandler.post(() -> {
            if (answer != null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                        Collections.singletonList(answer));
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled = false;

        Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("A PurchasesUpdatedListener is required.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("enablePendingPurchases() must be called.");
            }
            return new BillingClient(listener);
        }
    }
}
