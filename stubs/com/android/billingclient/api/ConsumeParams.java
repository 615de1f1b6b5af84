/*
 * Stand-in for Google Play Billing (the 3.x API this SDK is written for): no Play store runs here.
 * It answers unpaid: a purchase flow ends USER_CANCELED unless a test has called
 * BillingClient.payNextPurchase().
 */
package com.android.billingclient.api;

public class ConsumeParams {
    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
