/*
 * Receives the server's answer to an order request: a non-200 code closes the purchase with the
 * returned data, and a 200 starts the OneStore in-app purchase flow on the JoyToastUtils handler.
 */
package com.calrevia.sdk.onestore;

import android.app.Activity;

import com.calrevia.sdkbase.Calrevia;
import com.calrevia.sdkbase.define.HttpDataEntity;
import com.calrevia.sdkbase.define.CalreviaListener;
import com.calrevia.sdkbase.util.JoyToastUtils;
import com.onestore.iap.api.IapEnum;

class OneStoreGetOrderListener implements CalreviaListener.GetOrderListener {

    private Activity mActivity;
    private String mProductID;

    OneStoreGetOrderListener(Activity activity, String productID) {
        mActivity = activity;
        mProductID = productID;
    }

    @Override
    public void onComplete(int code, String msg, final HttpDataEntity httpDataEntity) {
        if (code != 200) {
            Calrevia.purchaseClose(httpDataEntity.getData());
            return;
        }
        JoyToastUtils.handler.post(new Runnable() {
            @Override
            public void run() {
                // The empty string fills launchPurchase's extDataKey argument, and the order data
                // becomes developerPayload, which verifyPurchase hands back in the SUCCESS
                // purchaseClose.
                OneStoreIAP.launchPurchase(mActivity, "", mProductID, IapEnum.ProductType.IN_APP.getType(),
                        httpDataEntity.getData());
            }
        });
    }
}
