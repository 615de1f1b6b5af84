/*
 * Stand-in for Google Play Billing (the 3.x API this SDK is written for): no Play store runs here.
 * It answers unpaid: a purchase flow ends USER_CANCELED unless a test has called
 * BillingClient.payNextPurchase().
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String sku;
    private final String purchaseToken;
    private final String obfuscatedAccountId;
    private final String originalJson;

    Purchase(String packageName, String sku, String purchaseToken, String obfuscatedAccountId) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.obfuscatedAccountId = obfuscatedAccountId;
        JSONObject json = new JSONObject();
        try {
            json.put("packageName", packageName);
            json.put("productId", sku);
            json.put("purchaseToken", purchaseToken);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("obfuscatedAccountId", obfuscatedAccountId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Only these five fields; the library's JSON also carries purchaseState and acknowledged.
        this.originalJson = json.toString();
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /** No store key signs purchases here. */
    public String getSignature() {
        return "";
    }

    /**
     * Never null here; the library returns null when no account id was set.
     */
    public AccountIdentifiers getAccountIdentifiers() {
        return new AccountIdentifiers(obfuscatedAccountId);
    }

    public static class AccountIdentifiers {
        private final String obfuscatedAccountId;

        AccountIdentifiers(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
        }

        public String getObfuscatedAccountId() {
            return obfuscatedAccountId;
        }
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
