/*
 * Stand-in for Google Play Billing (the 3.x API this SDK is written for): no Play store runs here.
 * It answers unpaid: a purchase flow ends USER_CANCELED unless a test has called
 * BillingClient.payNextPurchase().
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /**
     * Play Billing 3.x also has FEATURE_NOT_SUPPORTED and SERVICE_TIMEOUT; this stub does not.
     */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here. In the library, build() throws unless this was called or when no
         * listener is set, and this stub's build skips both checks.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private static boolean payNext;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PurchasesUpdatedListener listener;
    /** The store account's purchases not yet consumed; they outlive a client, as in the store. */
    private static final List<Purchase> owned = new ArrayList<Purchase>();
    private boolean ready;
    private static int purchaseCount;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Lets the next purchase flow go through; only a test calls this.
     */
    public static void payNextPurchase() {
        payNext = true;
    }

    /**
     * Always OK, with no disconnect ever reported, unlike a real connection to Play.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> details = new ArrayList<SkuDetails>();
        // Any non-empty id becomes a product, with no price; the library returns only products set
        // up in Play.
        for (String sku : params.getSkusList()) {
            // a product needs an id; the store knows no other
            if (!"".equals(sku)) {
                details.add(new SkuDetails(sku, params.getSkuType()));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        if (params.getSkuDetails() == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "no sku details");
        }
        // Unlike the library, an owned, unconsumed product can be bought again instead of giving
        // ITEM_ALREADY_OWNED.
        final boolean paid = payNext;
        payNext = false;
        final Purchase purchase = paid ? new Purchase(context.getPackageName(), params.getSkuDetails().getSku(),
                "purchase-token-" + (++purchaseCount), params.getObfuscatedAccountId()) : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "unpaid"), null);
                    return;
                }
                synchronized (owned) {
                    owned.add(purchase);
                }
                List<Purchase> purchases = new ArrayList<Purchase>();
                purchases.add(purchase);
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * skuType is ignored here; the library filters by it.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (owned) {
            return new Purchase.PurchasesResult(new ArrayList<Purchase>(owned));
        }
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final String token = params.getPurchaseToken();
        boolean found = false;
        synchronized (owned) {
            for (int i = 0; i < owned.size() && !found; i++) {
                if (owned.get(i).getPurchaseToken().equals(token)) {
                    owned.remove(i);
                    found = true;
                }
            }
        }
        final BillingResult result = found ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "not owned");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(result, token);
            }
        });
    }
}
