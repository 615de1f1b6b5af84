/*
 * Stand-in for Tencent Midas pay: no Midas service runs here. A payment answers unpaid
 * (PAYRESULT_CANCEL) unless a test has called APMidasPayAPI.payNext(); without a login session
 * (no openId) it asks for login.
 */
package com.tencent.midas.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasNetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class APMidasPayAPI {
    public static final int PAYRESULT_SUCC = 0;
    public static final int PAYRESULT_CANCEL = 2;
    public static final int PAYRESULT_ERROR = -1;

    private static final String TAG = "APMidasPayAPI";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static String env = "release";
    private static boolean payNext;

    public static void setEnv(String value) {
        env = value;
    }

    public static void setLogEnable(boolean enable) {
        Log.i(TAG, "log " + (enable ? "on" : "off") + ", env " + env);
    }

    public static void init(Activity activity, APMidasBaseRequest request) {
        Log.i(TAG, "init offerId:" + request.offerId + " openId:" + request.openId);
    }

    /**
     * Lets the next payment go through; only a test calls this.
     */
    public static void payNext() {
        payNext = true;
    }

    public static void launchPay(Activity activity, final APMidasBaseRequest request, final IAPMidasPayCallBack callBack) {
        final boolean paid = payNext;
        payNext = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.openId == null || "".equals(request.openId)) {
                    callBack.MidasPayNeedLogin();
                    return;
                }
                APMidasResponse response = new APMidasResponse();
                response.resultCode = paid ? PAYRESULT_SUCC : PAYRESULT_CANCEL;
                response.resultMsg = paid ? "paid" : "cancelled";
                response.realSaveNum = paid && !"".equals(request.saveValue) ? Integer.parseInt(request.saveValue) : 0;
                response.payState = paid ? APMidasResponse.PAYSTATE_PAYSUCC : APMidasResponse.PAYSTATE_PAYCANCEL;
                callBack.MidasPayCallBack(response);
            }
        });
    }

    /**
     * No marketing runs here: a logged-in request gets an empty list of offers.
     */
    public static void getInfo(Activity activity, final String reqType, final APMidasNetRequest request,
                               final IAPMidasNetCallBack callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.openId == null || "".equals(request.openId)) {
                    callBack.MidasNetError(reqType, 1018, "login needed");
                    return;
                }
                try {
                    JSONObject result = new JSONObject();
                    result.put("offer_id", request.offerId);
                    result.put("zone_id", request.zoneId);
                    result.put("mp_list", new org.json.JSONArray());
                    callBack.MidasNetFinish(reqType, result.toString());
                } catch (JSONException e) {
                    callBack.MidasNetError(reqType, PAYRESULT_ERROR, e.getMessage());
                }
            }
        });
    }
}
