/*
 * Stand-in for the ONE store in-app purchase client: no ONE store service runs here. It connects
 * at once, holds no purchases, and its purchase screen is a request (code given by the caller) that
 * nothing here answers: the answer comes back through the activity result, cancelled unless a test
 * delivers a purchase.
 */
package com.onestore.iap.api;

public enum IapResult {
    RESULT_OK(0, "success"),
    RESULT_USER_CANCELED(1, "the payment was cancelled"),
    RESULT_SERVICE_UNAVAILABLE(2, "the store service is not connected"),
    RESULT_ITEM_ALREADY_OWNED(7, "the item is already owned"),
    RESULT_FAIL(9, "the payment failed"),
    RESULT_NEED_LOGIN(10, "login to the store is needed"),
    RESULT_SECURITY_ERROR(12, "the app is in an unsafe state"),
    IAP_ERROR_UNDEFINED_CODE(99999, "undefined code");

    private final int code;
    private final String description;

    IapResult(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public boolean equalCode(int code) {
        return this.code == code;
    }

    public String getDescription() {
        return description;
    }

    public static IapResult getResult(int code) {
        for (IapResult result : values()) {
            if (result.code == code) {
                return result;
            }
        }
        // Fewer codes than ONE store's enum, so more codes fall to IAP_ERROR_UNDEFINED_CODE here.
        return IAP_ERROR_UNDEFINED_CODE;
    }

    @Override
    public String toString() {
        return "IapResult{code=" + code + ", description=" + description + "}";
    }
}
