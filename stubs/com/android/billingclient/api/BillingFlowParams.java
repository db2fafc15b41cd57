// Stand-in for Google Play Billing's BillingFlowParams (no store is reached here; the stand-in
// client answers unpaid). Its builder requires the product a billing flow is for.
package com.android.billingclient.api;

public class BillingFlowParams {

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productId;

        Builder() {
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public BillingFlowParams build() {
            if (productId == null || productId.isEmpty()) {
                throw new IllegalArgumentException("A product id is required.");
            }
            return new BillingFlowParams();
        }
    }
}
