/*
 * Stand-in for Google Play Billing (the 3.x API this SDK is written for): no Play store runs here.
 * It answers unpaid: a purchase flow ends USER_CANCELED unless a test has called
 * BillingClient.payNextPurchase().
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
