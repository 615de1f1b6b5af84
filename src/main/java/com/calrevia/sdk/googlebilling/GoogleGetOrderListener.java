/*
 * Handles the reply to an order request: any code but 200 ends the purchase through
 * Calrevia.purchaseClose, while 200 passes the returned order data, stored activity and product ID
 * to GoogleIAP.doPurchase.
 */
package com.calrevia.sdk.googlebilling;

import android.app.Activity;

import com.calrevia.sdkbase.Calrevia;
import com.calrevia.sdkbase.define.HttpDataEntity;
import com.calrevia.sdkbase.define.CalreviaListener;
import com.calrevia.sdkbase.util.JoyToastUtils;

class GoogleGetOrderListener implements CalreviaListener.GetOrderListener {

    private Activity mActivity;
    private String mProductID;

    GoogleGetOrderListener(Activity activity, String productID)
    {
        this.mActivity = activity;
        this.mProductID = productID;
    }

    @Override
    public void onComplete(int responseCode, String jsonStr, final HttpDataEntity httpDataEntity) {
        // Only exactly 200 counts as success; otherwise doPurchase is never reached.
        if (responseCode != 200) {
            Calrevia.purchaseClose(httpDataEntity.getData());
            return;
        }

        // doPurchase runs later on the handler's looper, not on this callback's thread.
        JoyToastUtils.handler.post(new Runnable() {
            @Override
            public void run()
            {
                GoogleIAP.getInstance().doPurchase(mActivity, mProductID, httpDataEntity.getData());
            }
        });
    }
}
