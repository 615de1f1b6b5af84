/*
 * Stand-in for the ONE store in-app purchase client: no ONE store service runs here. It connects
 * at once, holds no purchases, and its purchase screen is a request (code given by the caller) that
 * nothing here answers: the answer comes back through the activity result, cancelled unless a test
 * delivers a purchase.
 */
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

/**
 * Every callback runs later on the main thread: connect only sets the flag that
 * isBillingSupportedAsync reads, queries always give an empty list and consumes always succeed,
 * with no store reached.
 */
public class PurchaseClient {

    /** The intent of the store's purchase screen. */
    public static final String ACTION_PURCHASE = "com.onestore.iap.api.PURCHASE";
    private static final String TAG = "PurchaseClient";

    public interface ErrorListener {
        void onError(IapResult iapResult);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener extends ErrorListener {
        void onSuccess();
    }

    public interface QueryPurchaseListener extends ErrorListener {
        void onSuccess(java.util.List<PurchaseData> purchaseDataList, String productType);
    }

    public interface ConsumeListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface PurchaseFlowListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    /**
     * Context and key are ignored here, so no signature is checked.
     */
    public PurchaseClient(Context context, String base64PublicKey) {
    }

    public void connect(final ServiceConnectionListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                listener.onConnected();
            }
        });
    }

    public void terminate() {
        connected = false;
    }

    public void isBillingSupportedAsync(int apiVersion, final BillingSupportedListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    listener.onSuccess();
                } else {
                    listener.onError(IapResult.RESULT_SERVICE_UNAVAILABLE);
                }
            }
        });
    }

    public void queryPurchasesAsync(int apiVersion, final String productType, final QueryPurchaseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new ArrayList<PurchaseData>(), productType);
            }
        });
    }

    public void consumeAsync(int apiVersion, final PurchaseData purchaseData, final ConsumeListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(purchaseData);
            }
        });
    }

    /**
     * Opens the store's purchase screen for a result with the given request code.
     */
    public boolean launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
                                           String productName, String productType, String developerPayload,
                                           String gameUserId, boolean promotionApplicable,
                                           PurchaseFlowListener listener) {
        Intent intent = new Intent(ACTION_PURCHASE);
        intent.putExtra("productId", productId);
        intent.putExtra("productType", productType);
        intent.putExtra("developerPayload", developerPayload);
        // The listener is never called here; the outcome arrives only as the activity's result.
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    public static void launchUpdateOrInstallFlow(Activity activity) {
        // Only logs, unlike ONE store, which opens its install or update screen.
        Log.w(TAG, "no ONE store to update or install here");
    }
}
