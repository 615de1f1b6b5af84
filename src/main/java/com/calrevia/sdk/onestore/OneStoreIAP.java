/*
 * Drives OneStore in-app billing for the SDK through one static PurchaseClient shared by all
 * calls. init creates the client and connects; on connection, and again on reVerifyPurchas, owned
 * purchases are queried and each is passed to verifyPurchase. A purchase starts either with a
 * server order request (the five-argument purchase, continued by OneStoreGetOrderListener) or
 * directly (the three-argument purchase), and both reach launchPurchase, whose result arrives
 * through its flow listener or through onActivityResult. verifyPurchase checks the receipt with
 * the server on a new thread, consumes the item where required and reports through
 * Calrevia.purchaseClose. onDestroy has to run before init can take a different public key.
 */
package com.calrevia.sdk.onestore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.calrevia.sdkbase.Calrevia;
import com.calrevia.sdkbase.define.HttpDataEntity;
import com.calrevia.sdkbase.define.CalreviaListener;
import com.calrevia.sdkbase.define.Payment;
import com.calrevia.sdkbase.lang.LanguageManager;
import com.calrevia.sdkbase.util.JoyLogger;
import com.calrevia.sdkbase.util.JoyToastUtils;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OneStoreIAP implements Payment {
    /**
     * Returned by getInstance; the client and the connection flag are static, so they are shared
     * no matter which instance is used.
     */
    private static final OneStoreIAP instance = new OneStoreIAP();
    /**
     * Created by init and nulled by onDestroy; each method that uses it returns early when it is
     * null.
     */
    @SuppressLint("StaticFieldLeak")
    private static PurchaseClient mPurchaseClient;
    // 连接状态
    private static boolean mIsConnect = false;
    // 是否是重新验证
    private boolean isReVerify = false;
    /**
     * Passed as the version argument to every versioned PurchaseClient call in this class.
     */
    private static final int IAP_API_VERSION = 5;
    // 支付界面的请求码，在onActivityResult中判断请求码的时候用到
    private static int selfRequestCode = 2001;

    public static OneStoreIAP getInstance() {
        return instance;
    }

    /**
     * 客户端可以在onDestroy时调用
     */
    @Override
    public void onDestroy() {
        // Resetting both flags means that after a later init, the first onConnected again sets the
        // connection flag and loads owned purchases.
        isReVerify = false;
        mIsConnect = false;
        // onestore关闭连接
        if (mPurchaseClient != null) {
            mPurchaseClient.terminate();
            // Nulling the client lets the next init build a new one, possibly with another public
            // key.
            mPurchaseClient = null;
        }
    }

    @Override
    public void init(Activity activity, String publicKey) {
        // The client is built only once, so a second init with another publicKey keeps the first
        // key until onDestroy, yet it still reconnects.
        if(mPurchaseClient==null) {
            mPurchaseClient = new PurchaseClient(activity, publicKey);
        }
        connectServer(activity);
    }

    private void connectServer(final Activity activity) {
        if (mPurchaseClient == null) {
            return;
        }
        // onestore连接服务器
        mPurchaseClient.connect(new PurchaseClient.ServiceConnectionListener() {
            @Override
            public void onConnected() {
                // While a reverify is pending, a new connection neither sets mIsConnect nor loads
                // purchases; only purchase, reConnect and onDestroy clear isReVerify.
                if (isReVerify) {  // 重新检测
                    JoyLogger.i(OneStoreIAP.class, "reVerify");
                    return;
                }
                mIsConnect = true;
                JoyLogger.i(OneStoreIAP.class, "connect success");
                // Loading right after connecting picks up purchases that are still unconsumed from
                // earlier attempts, so they get verified now.
                checkBillingSupportedAndLoadPurchases(IapEnum.ProductType.IN_APP.getType());
            }

            @Override
            public void onDisconnected() {
                mIsConnect = false;
                JoyLogger.e(OneStoreIAP.class, "server disconnected");
            }

            @Override
            public void onErrorNeedUpdateException() {
                JoyLogger.e(OneStoreIAP.class, "onestore need update!");
                // Opens OneStore's update or install screen with the activity captured when
                // connectServer was called.
                PurchaseClient.launchUpdateOrInstallFlow(activity);
            }
        });
    }


    // 检查OneStore支持并加载购买（获取订单）
    private static void checkBillingSupportedAndLoadPurchases(final String productType) {
        JoyLogger.i(OneStoreIAP.class, "checkBillingSupportedAndLoadPurchases");

        if (mPurchaseClient == null) {
            JoyLogger.e(OneStoreIAP.class, "checkBillingSupportedAndLoadPurchases error:mPurchaseClient is null");
            return;
        }
        // Two nested async calls: billing support is checked first, and owned purchases are
        // queried only on success; every failure path here just logs, so this method never sends a
        // purchaseClose.
        mPurchaseClient.isBillingSupportedAsync(
                IAP_API_VERSION, // API version
                new PurchaseClient.BillingSupportedListener() {
                    @Override
                    public void onSuccess() {
                        JoyLogger.i(OneStoreIAP.class, "isBillingSupportedAsync : RESULT_BILLING_OK");
                        // 查询未完成的订单，逐个重新校验
                        mPurchaseClient.queryPurchasesAsync(IAP_API_VERSION, productType,
                                new PurchaseClient.QueryPurchaseListener() {

                                    @Override
                                    public void onSuccess(List<PurchaseData> purchaseDataList, String productType) {
                                        JoyLogger.i(OneStoreIAP.class, "queryPurchasesAsync onSuccess, " + purchaseDataList.toString());
                                        // The type test uses the listener's productType argument,
                                        // so it passes or fails for the whole list at once; an
                                        // empty list verifies nothing and reports nothing.
                                        for (PurchaseData purchaseData : purchaseDataList) {
                                            if (IapEnum.ProductType.IN_APP.getType().equals(productType)) {
                                                verifyPurchase(purchaseData);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(IapResult iapResult) {
                                        // A result code of 2 clears mIsConnect, so the next
                                        // three-argument purchase or reConnect calls connectServer
                                        // again, while reVerifyPurchas reports failure straight
                                        // away.
                                        if (iapResult.equalCode(2)) {
                                            mIsConnect = false;
                                        }
                                        JoyLogger.e(OneStoreIAP.class, "queryPurchasesAsync onError, " + iapResult.toString());
                                    }

                                    @Override
                                    public void onErrorRemoteException() {
                                        JoyLogger.e(OneStoreIAP.class, "queryPurchasesAsync onErrorRemoteException ");
                                    }

                                    @Override
                                    public void onErrorSecurityException() {
                                        JoyLogger.e(OneStoreIAP.class, "queryPurchasesAsync onErrorSecurityException ");
                                    }

                                    @Override
                                    public void onErrorNeedUpdateException() {
                                        JoyLogger.e(OneStoreIAP.class, "queryPurchasesAsync onErrorNeedUpdateException ");
                                    }
                                });
                    }

                    @Override
                    public void onError(IapResult iapResult) {
                        JoyLogger.e(OneStoreIAP.class, "checkBillingSupportedAndLoadPurchases onError:" + iapResult.toString());
                        // Same rule as in the query callback: code 2 marks the connection as lost.
                        if (iapResult.equalCode(2)) {
                            mIsConnect = false;
                        }
                    }

                    @Override
                    public void onErrorRemoteException() {
                        JoyLogger.e(OneStoreIAP.class, "checkBillingSupportedAndLoadPurchases onErrorRemoteException:");
                    }

                    @Override
                    public void onErrorSecurityException() {
                        JoyLogger.e(OneStoreIAP.class, "checkBillingSupportedAndLoadPurchases onErrorSecurityException:");
                    }

                    @Override
                    public void onErrorNeedUpdateException() {
                        JoyLogger.e(OneStoreIAP.class, "checkBillingSupportedAndLoadPurchases onErrorNeedUpdateException:");
                    }
                });
    }

    // 消耗、删除获得的订单
    private static void consumeItem(final PurchaseData purchaseData) {
        // Returning here leaves the purchase unconsumed, so a later query can return it again.
        if (mPurchaseClient == null) {
            JoyLogger.e(OneStoreIAP.class, "PurchaseClient is not initialized");
            return;
        }
        JoyLogger.i(OneStoreIAP.class, "consumeItem now");
        // consumeItem is reached from verifyPurchase's worker thread; posting moves the
        // consumeAsync call onto the handler's thread.
        JoyToastUtils.handler.post(new Runnable() {
            @Override
            public void run() {
                mPurchaseClient.consumeAsync(IAP_API_VERSION, purchaseData,
                        new PurchaseClient.ConsumeListener() {
                            // Consumption results are only logged; verifyPurchase has already sent
                            // its purchaseClose without waiting for them.
                            @Override
                            public void onSuccess(PurchaseData purchaseData) {
                                String pID = purchaseData.getProductId();
                                JoyLogger.i(OneStoreIAP.class, "consumeAsync success:" + pID);
                            }

                            @Override
                            public void onError(IapResult iapResult) {
                                JoyLogger.e(OneStoreIAP.class, "consumeAsync onError, "+" 错误" + iapResult.toString());
                            }

                            @Override
                            public void onErrorRemoteException() {
                                JoyLogger.e(OneStoreIAP.class, "consumeAsync onError, "+" 连接失败");
                            }

                            @Override
                            public void onErrorSecurityException() {
                                JoyLogger.e(OneStoreIAP.class, "consumeAsync onError, "+" 应用状态异常下请求支付");
                            }

                            @Override
                            public void onErrorNeedUpdateException() {
                                JoyLogger.e(OneStoreIAP.class, "consumeAsync onError, "+" 需要更新");
                            }
                        });
            }
        });
    }

    /**
     * 客户端可以在onActivityResult时调用
     */
    @Override
    public void onActivityResult( Activity activity, int requestCode, int resultCode, Intent data){
        // 2001 is the request code launchPurchase passes to launchPurchaseFlowAsync, so only that
        // purchase screen's result is handled.
        if (requestCode != selfRequestCode) {
            return;
        }
        JoyLogger.i(OneStoreIAP.class, "onActivityResult resultCode " + resultCode);
        // Any result code other than RESULT_OK is reported as a user cancellation without reading
        // the intent data.
        if(resultCode == Activity.RESULT_OK){
            handlePurchaseData(data);
        }else{
            JoyLogger.e(OneStoreIAP.class, "onActivityResult user canceled");
            // 取消购买
            Calrevia.purchaseClose(CalreviaListener.ResultDefine.CANCER, LanguageManager.getInstance().purchaseCancelled());
        }
    }

    private void handlePurchaseData(Intent data) {
        // A missing responseCode extra reads as -1 and is then compared with the named results
        // like any other code.
        int responseCode = data.getIntExtra("responseCode", -1);
        JoyLogger.i(OneStoreIAP.class, "responseCode:" + responseCode);
        if (IapResult.RESULT_OK.equalCode(responseCode)) {
            try {
                String purchaseDataString = data.getStringExtra("purchaseData");
                String signature = data.getStringExtra("purchaseSignature");
                JoyLogger.i(OneStoreIAP.class, "purchaseData:" + purchaseDataString + " \n purchaseSignature:" + signature);
                // optString and optLong yield empty strings and 0 for absent keys, so only
                // unparsable JSON reaches the catch; the raw string and signature are kept because
                // verifyPurchase sends exactly these to the server.
                JSONObject obj = new JSONObject(purchaseDataString);
                verifyPurchase(PurchaseData.builder().orderId(obj.optString("orderId")).packageName(obj.optString("packageName"))
                        .productId(obj.optString("productId")).purchaseTime(obj.optLong("purchaseTime"))
                        .purchaseId(obj.optString("purchaseId")).developerPayload(obj.optString("developerPayload"))
                        .signature(signature).purchaseData(purchaseDataString)
                        .build());
            } catch (JSONException e) {
                JoyLogger.e(OneStoreIAP.class, "purchase error", e);
                Calrevia.purchaseClose(CalreviaListener.ResultDefine.ERROR, LanguageManager.getInstance()
                        .purchaseFailed());
            }
        } else if (IapResult.RESULT_USER_CANCELED.equalCode(responseCode)) {
            // 取消购买
            JoyLogger.i(OneStoreIAP.class, "cancer");
            Calrevia.purchaseClose(CalreviaListener.ResultDefine.CANCER, LanguageManager.getInstance()
                    .purchaseCancelled());
        } else if (IapResult.RESULT_NEED_LOGIN.equalCode(responseCode)
                || IapResult.RESULT_SECURITY_ERROR.equalCode(responseCode)) {
            // Both login-required and security errors map to ONESTORE_NEED_LOGIN, carrying
            // OneStore's own description as the message.
            Calrevia.purchaseClose(CalreviaListener.ResultDefine.ONESTORE_NEED_LOGIN, IapResult.getResult
                    (responseCode).getDescription());
        } else {
            // 支付失败，失败或已拥有时重新校验订单
            IapResult result = IapResult.getResult(responseCode);
            Calrevia.purchaseClose(CalreviaListener.ResultDefine.ERROR, result.getDescription());
            // After ERROR is reported, a failed or already-owned result also runs reVerifyPurchas,
            // which verifies owned purchases such as an item bought earlier but never consumed; if
            // mIsConnect is false it sends a second ERROR instead.
            if (IapResult.RESULT_FAIL.equalCode(responseCode) || IapResult.RESULT_ITEM_ALREADY_OWNED.equalCode
                    (responseCode)) {
                reVerifyPurchas();
            }
        }
    }

    /**
     * 调用支付
     *
     * @param activity
     * @param product_id   商品id
     * @param amount       商品金额
     * @param currencyType 货币类型
     * @param extData      Json格式字符串,与角色基本信息、支付扩展都在其中
     */
    @Override
    public void purchase(Activity activity, String product_id, int amount, String currencyType, String extData){
        // Order request for the server; OneStoreGetOrderListener launches the OneStore purchase
        // once the server answers 200.
        Map<String, Object> params = new HashMap<>();
        params.put("pay_type", "oneStore");
        params.put("product_id", product_id);
        params.put("amount", amount);
        params.put("currency", currencyType);
        try {
            // area_id role_id ext 写在extData的json中
            JSONObject jsonObject = new JSONObject(extData);
            // Keys are read in order, so a missing key stops the copying there: with extData
            // {"area_id":"1"} only area_id is added, and getOrder still runs with the partial map.
            params.put("area_id", jsonObject.getString("area_id"));
            params.put("role_id", jsonObject.getString("role_id"));
            params.put("ext", jsonObject.getString("ext"));
        } catch (JSONException e) {
            JoyLogger.e(Calrevia.class, "getOrder params error, " + extData);
        }
        Calrevia.getOrder(params, new OneStoreGetOrderListener(activity, product_id));
    }

    /**
     * 调用支付
     *
     * @param activity
     * @param product_id 商品id
     * @param extData    作为developerPayload传给支付
     */
    @Override
    public void purchase(Activity activity, String product_id, String extData) {
        // Clearing a pending reverify lets a connection made here load owned purchases;
        // connectServer only starts connecting, and the launch below is issued right after it.
        isReVerify = false;
        if (!mIsConnect) {
            connectServer(activity);
        }
        // extData passes through unchanged as developerPayload and comes back in the SUCCESS
        // purchaseClose.
        launchPurchase(activity, "", product_id, IapEnum.ProductType.IN_APP.getType(), extData);
    }

    @Override
    public void sendExtData(Activity activity, String productIdOrSubName, String extData) {

    }

    @Override
    public void reVerifyPurchas() {
        // Set before the connection test and left set, so any onConnected that follows is treated
        // as part of this reverify.
        isReVerify = true;
        if (!mIsConnect) {
            // With no live connection nothing is queried and failure is reported at once.
            Calrevia.purchaseClose(CalreviaListener.ResultDefine.ERROR, LanguageManager.getInstance().purchaseFailed());
            return;
        }
        checkBillingSupportedAndLoadPurchases(IapEnum.ProductType.IN_APP.getType());
    }

    @Override
    public void reConnect(Activity activity) {
        JoyLogger.i(OneStoreIAP.class,"reConnect");
        // Unlike reVerifyPurchas, this clears the flag first, so a successful reconnect loads
        // owned purchases.
        isReVerify = false;
        if (!mIsConnect) {
            connectServer(activity);
        }
    }

    /**
     * 调用支付
     *
     * @param activity
     * @param extDataKey
     * @param productId   商品id
     * @param productType 商品类型
     * @param developerPayload 订单返回的数据
     */
    static void launchPurchase(final Activity activity, String extDataKey, final String productId,
                               final String productType, final String developerPayload) {
        JoyLogger.i(OneStoreIAP.class, "launchPurchase");
        // 调用支付
        if (mPurchaseClient != null) {
            // Runs only when a client exists, so with a null client the caller receives no
            // purchaseClose at all; selfRequestCode links this screen to onActivityResult.
            mPurchaseClient.launchPurchaseFlowAsync(IAP_API_VERSION, activity, selfRequestCode, productId,
                    extDataKey, productType, developerPayload, "", false, new PurchaseClient.PurchaseFlowListener() {
                        @Override
                        public void onSuccess(PurchaseData purchaseData) {
                            JoyLogger.i(OneStoreIAP.class, "launchPurchaseFlowAsync  onSuccess");
                            // A successful flow is verified like a queried purchase, and SUCCESS
                            // is reported only after the server check passes.
                            verifyPurchase(purchaseData);
                        }

                        @Override
                        public void onError(IapResult iapResult) {
                            JoyLogger.e(OneStoreIAP.class, "launchPurchaseFlowAsync onError, " + iapResult.toString());
                            Calrevia.purchaseClose(CalreviaListener.ResultDefine.ERROR, iapResult.getDescription());
                        }

                        @Override
                        public void onErrorRemoteException() {
                            JoyLogger.e(OneStoreIAP.class, "launchPurchaseFlowAsync onError : onErrorRemoteException");
                            // A remote failure maps to NETWORK_ERROR with the localized network
                            // message, while the two exception cases below pass their log text as
                            // the message.
                            Calrevia.purchaseClose(CalreviaListener.ResultDefine.NETWORK_ERROR, LanguageManager.getInstance().networkError());
                        }

                        @Override
                        public void onErrorSecurityException() {
                            JoyLogger.e(OneStoreIAP.class, "launchPurchaseFlowAsync onError : onErrorSecurityException");
                            Calrevia.purchaseClose(CalreviaListener.ResultDefine.ERROR, "launchPurchaseFlowAsync onError : onErrorSecurityException");
                        }

                        @Override
                        public void onErrorNeedUpdateException() {
                            JoyLogger.e(OneStoreIAP.class, "launchPurchaseFlowAsync onError : onErrorNeedUpdateException");
                            Calrevia.purchaseClose(CalreviaListener.ResultDefine.ERROR, "launchPurchaseFlowAsync onError : onErrorNeedUpdateException");
                            // ERROR is reported first, then the update or install screen opens
                            // with the activity given to launchPurchase.
                            PurchaseClient.launchUpdateOrInstallFlow(activity);
                        }
                    });
        }
    }

    // 购买校验
    private static void verifyPurchase(final PurchaseData purchaseData) {
        // Calrevia.checkOrder returns its result directly, so each purchase gets its own thread;
        // purchases from one query therefore verify in parallel.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpDataEntity result = Calrevia.checkOrder("oneStore", purchaseData.getPurchaseData(), purchaseData.getSignature());
                // Code 200 consumes the item and then reports SUCCESS with the developer payload,
                // which for server-created orders is the order data from getOrder.
                if (result.getCode() == 200) {
                    JoyLogger.i(OneStoreIAP.class, "verifyPurchase success");
                    consumeItem(purchaseData);
                    Calrevia.purchaseClose(CalreviaListener.ResultDefine.SUCCESS, purchaseData.getDeveloperPayload());
                } else {
                    JoyLogger.e(OneStoreIAP.class, "verifyPurchase error:" + result.getMessage());
                    // A network error reports VERIFY_PURCHASE_ERROR and leaves the purchase
                    // unconsumed, so a later query or reverify can send it again.
                    if(result.isNetworkError()) {
                        Calrevia.purchaseClose(CalreviaListener.ResultDefine.VERIFY_PURCHASE_ERROR, result.getMessage());
                        return;
                    }
                    Calrevia.purchaseClose(CalreviaListener.ResultDefine.ERROR, result.getMessage());
                    // 非网络错误且非token错误时消耗订单
                   if(!result.isNetworkError() && !result.isTokenError()) {
                       JoyLogger.i(OneStoreIAP.class, " verifyPurchase() failed , consume now");
                       consumeItem(purchaseData);
                   }
                }
            }
        }).start();

    }

}
