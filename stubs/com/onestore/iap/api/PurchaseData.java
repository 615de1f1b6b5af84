/*
 * Stand-in for the ONE store in-app purchase client: no ONE store service runs here. It connects
 * at once, holds no purchases, and its purchase screen is a request (code given by the caller) that
 * nothing here answers: the answer comes back through the activity result, cancelled unless a test
 * delivers a purchase.
 */
package com.onestore.iap.api;

public class PurchaseData {
    private String orderId;
    private String packageName;
    private String productId;
    private long purchaseTime;
    private String purchaseId;
    private String developerPayload;
    private String signature;
    private String purchaseData;

    public static Builder builder() {
        return new Builder();
    }

    public String getProductId() {
        return productId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    @Override
    public String toString() {
        return "PurchaseData{orderId=" + orderId + ", productId=" + productId + ", purchaseId=" + purchaseId
                + ", purchaseTime=" + purchaseTime + ", packageName=" + packageName + "}";
    }

    public static class Builder {
        private final PurchaseData data = new PurchaseData();

        public Builder orderId(String orderId) {
            data.orderId = orderId;
            return this;
        }

        public Builder packageName(String packageName) {
            data.packageName = packageName;
            return this;
        }

        public Builder productId(String productId) {
            data.productId = productId;
            return this;
        }

        public Builder purchaseTime(long purchaseTime) {
            data.purchaseTime = purchaseTime;
            return this;
        }

        public Builder purchaseId(String purchaseId) {
            data.purchaseId = purchaseId;
            return this;
        }

        public Builder developerPayload(String developerPayload) {
            data.developerPayload = developerPayload;
            return this;
        }

        public Builder signature(String signature) {
            data.signature = signature;
            return this;
        }

        public Builder purchaseData(String purchaseData) {
            data.purchaseData = purchaseData;
            return this;
        }

        public PurchaseData build() {
            return data;
        }
    }
}
