package com.calrevia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.calrevia.sdkbase.define.CalreviaListener;

/**
 * Per-platform back end behind CalreviaProxy. Every method takes the activity current at the time of
 * the call, and it may be null when the weak reference has been cleared.
 */
interface CalreviaProxyStub {
    void init(Activity activity, String appLogFrom);

    void doLogin(Activity activity, int channel_id);

    void logout(Activity activity);

    /**
     * extra_info carries the caller's order id from CalreviaProxy.purchase and is also handed to
     * Calrevia.preparePurchase.
     */
    void purchase(Activity activity, String productid, int amount, String product_name,
            String extra_info, CalreviaListener.PurchaseListener purchaseListener);

    void reVerifyPurchas();

    void purchase(Activity activity, String product_id, String extra_info, CalreviaListener.PurchaseListener purchaseListener);

    void share(Activity activity, String type, String content,
            CalreviaListener.ShareListener shareListener);

    void share(Activity activity, String type, byte[] bytes,
            CalreviaListener.ShareListener shareListener);

    void reConnect(Activity activity);

    /**
     * The type parameter is passed through from callers. CalreviaProxy currently sends only
     * "set_skusList".
     */
    void sendExtData(Activity activity, String type, String content);

    void exit(Activity activity);

    void onCreate(Application application);

    void onNewIntent(Activity activity, Intent intent);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
