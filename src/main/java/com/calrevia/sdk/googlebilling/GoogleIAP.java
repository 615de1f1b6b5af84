package com.calrevia.sdk.googlebilling;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.calrevia.sdkbase.Calrevia;
import com.calrevia.sdkbase.define.HttpDataEntity;
import com.calrevia.sdkbase.define.CalreviaListener;
import com.calrevia.sdkbase.define.Payment;
import com.calrevia.sdkbase.lang.LanguageManager;
import com.calrevia.sdkbase.util.JoyLogger;
import com.calrevia.sdkbase.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges Google Play Billing to the Calrevia SDK. It requests an order, launches the Play flow,
 * verifies each purchase on the server, then consumes it. Every outcome is reported through
 * Calrevia.purchaseClose.
 */
public class GoogleIAP implements Payment
        , PurchasesUpdatedListener , ConsumeResponseListener , SkuDetailsResponseListener{

    /**
     * Created eagerly at class load, and getInstance always returns it, so the fields below are
     * shared by every caller.
     */
    private static final GoogleIAP instance = new GoogleIAP();
    /**
     * Set true only when billing setup finishes with OK and cleared on disconnect; it gates
     * startConnection and the immediate detail query in setSkusList.
     */
    private static boolean mIsConnect;
    private BillingClient billingClient ;
    /**
     * Product details keyed by SKU id, filled only by onSkuDetailsResponse; entries are added but
     * never replaced or removed here, and doPurchase reads from it by product id.
     */
    private Map<String, SkuDetails> skusDetailList = new HashMap<>();
    /**
     * Product ids to query details for; after setSkusList it is an array-backed list of fixed
     * size, which is why doPurchase copies it before adding.
     */
    private List<String> skusList;
    public static GoogleIAP getInstance(){
        return instance;
    }
    /**
     * Preferences table and key under which the last non-empty product id list is saved, so an
     * empty init string can reuse it.
     */
    private static String SKUS_TABLE = "skusTable";
    private static String SKUS_LIST = "skusList";

    @Override
    public void init(Activity activity , String skusString) {
        JoyLogger.i(GoogleIAP.class , "init with data：" + skusString);
        setSkusList(activity , skusString);
        // setListener(this) routes every purchase-flow result to onPurchasesUpdated; the client
        // exists only after this line, so the earlier setSkusList call cannot query yet on a first
        // init.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        startConnection();
    }

    private void setSkusList(Activity activity , String skusString){
        // An empty string means "reuse the saved list"; any other value replaces the list and is
        // saved.
        if("".equals(skusString)){
            skusString = SharedPreferencesUtils.readString(activity , SKUS_TABLE , SKUS_LIST);
            JoyLogger.i(this.getClass() , "get skusList from Preferences:" + skusString);
            skusList= Arrays.asList(skusString.split(","));
        }else {
            // Example: "gem_10,gem_50" splits into two ids, ["gem_10", "gem_50"], written back to
            // preferences as the same string.
            skusList= Arrays.asList(skusString.split(","));
            if(skusList.size() != 0 ){
                SharedPreferencesUtils.writeString(activity , SKUS_TABLE , SKUS_LIST , skusString);
                JoyLogger.i(this.getClass() , "set skusList to Preferences:" +skusString);
            }
        }
        // When already connected, details are fetched at once; otherwise the setup callback
        // fetches them after connecting.
        if(mIsConnect){
            querySkuDetails();
        }
    }

    private void startConnection() {
        // No client yet, or already connected, means nothing to do, so reConnect does nothing
        // while the connection is up.
        if(billingClient == null || mIsConnect){
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                JoyLogger.i(this.getClass() , "onBillingSetupFinished: " + responseCode + " " + debugMessage);
                // Any non-OK setup code is only logged, leaving mIsConnect false so a later
                // reConnect can try again.
                if (responseCode ==  BillingClient.BillingResponseCode.OK) {
                    mIsConnect = true;
                    // Each successful setup refreshes product details and re-verifies owned
                    // purchases, picking up any that were bought but not yet consumed.
                    querySkuDetails();
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                JoyLogger.e(GoogleIAP.class , "BillingServiceDisconnected");
                // Clearing the flag lets startConnection run again; nothing here reconnects
                // automatically, so reConnect must be called.
                mIsConnect = false;
            }
        });
    }

    private  void queryPurchases() {
        // Returns quietly when the client is not ready, without reporting through purchaseClose.
        if( !this.billingClient.isReady()){
            JoyLogger.e(this.getClass(),"queryPurchases: BillingClient is not ready");
            return;
        }
        JoyLogger.i(this.getClass(),"send queryPurchases request");
        // queryPurchases returns the client's cached in-app purchases directly; a null result or a
        // null list is logged and dropped.
        Purchase.PurchasesResult result = this.billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result == null) {
            JoyLogger.i(this.getClass(),"queryPurchases: null purchase result");
        } else {
            if (result.getPurchasesList() == null) {
                JoyLogger.i(this.getClass(),"queryPurchases: null purchase list");
            } else {
                verifyPurchase(result.getPurchasesList());
            }
        }
    }

    private void verifyPurchase(final List<Purchase> purchases) {
        JoyLogger.i(this.getClass() , "queryPurchases list size:" + purchases.size());
        for (final Purchase purchase : purchases) {
            // One thread per purchase: Calrevia.checkOrder returns its result directly, so the
            // server call stays off the caller's thread, and purchaseClose is invoked from these
            // background threads in any order.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String orderId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                    JoyLogger.i(GoogleIAP.class ," verifyPurchase orderID:" + orderId);
                    HttpDataEntity entity = Calrevia.checkOrder("google", purchase.getOriginalJson(), purchase.getSignature());
                    // A 200 reply consumes the purchase and reports success with the order id.
                    if (entity.getCode() == 200) {
                        consumePurchase(purchase);
                        Calrevia.purchaseClose( CalreviaListener.ResultDefine.SUCCESS , purchase.getAccountIdentifiers().getObfuscatedAccountId());
                        return;
                    }
                    String msg = entity.toString();
                    JoyLogger.e(GoogleIAP.class ,  " verifyPurchase() error:" + msg);
                    // Network failures leave the purchase unconsumed, so the next queryPurchases
                    // (after reconnect or reVerifyPurchas) sends it for verification again.
                    if(entity.isNetworkError()){
                        Calrevia.purchaseClose(CalreviaListener.ResultDefine.VERIFY_PURCHASE_ERROR , entity.getMessage());
                        return;
                    }
                    // Other failures report ERROR; the purchase is then consumed unless the server
                    // flagged a token error, in which case it stays owned and will be checked
                    // again.
                    Calrevia.purchaseClose(CalreviaListener.ResultDefine.ERROR , entity.getMessage());
                    if(!entity.isNetworkError() && !entity.isTokenError() ){
                        JoyLogger.i(GoogleIAP.class , " verifyPurchase() failed , consume now");
                        consumePurchase(purchase);
                    }
                }
            }).start();

        }
    }

    void doPurchase(Activity activity , String productID , String orderID) {
        JoyLogger.i(GoogleIAP.class , "start doPurchase productID:"+productID + " orderID:" + orderID);
        // A client that is not ready makes this return without reporting anything to the caller.
        if(! this.billingClient.isReady()){
            JoyLogger.e(this.getClass(),"launchBillingFlow: BillingClient is not ready");
            return;
        }

        // Example: details never loaded and productID "gem_10" missing from skusList, so "gem_10"
        // is appended, the caller gets SKUS_DETAILS_LIST_EMTPY, and details are re-queried; the
        // purchase must be started again once they arrive.
        if(skusDetailList.size() == 0){
            JoyLogger.e(this.getClass(),"skusDetailList is empty, need to querySkuDetails again");
            // With a null skusList nothing is added, and querySkuDetails below only logs and
            // returns.
            if (this.skusList != null && !this.skusList.contains(productID)) {
                // the list may be fixed-size, so copy it before adding
                this.skusList = new ArrayList<>(this.skusList);
                this.skusList.add(productID);
            }
            Calrevia.purchaseClose(CalreviaListener.ResultDefine.SKUS_DETAILS_LIST_EMTPY , LanguageManager.getInstance().purchaseFailed());
            querySkuDetails();
            return;

        }
        SkuDetails skuDetails = skusDetailList.get(productID);
        // The order id is attached to the purchase so verifyPurchase can report it back after the
        // server check.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(orderID)
                .build();
        BillingResult responseCode = this.billingClient.launchBillingFlow(activity, flowParams);
        int responseCodeInt = responseCode.getResponseCode();
        String debugMessage =  responseCode.getDebugMessage();
        JoyLogger.i(this.getClass(),"launchBillingFlow: BillingResponse " + responseCodeInt + " " + debugMessage);
        // OK only means the Play screen launched; the real outcome arrives later in
        // onPurchasesUpdated, so only a failed launch is reported here.
        if(responseCodeInt != BillingClient.BillingResponseCode.OK){
            Calrevia.purchaseClose(CalreviaListener.ResultDefine.ERROR , LanguageManager.getInstance().purchaseFailed());
        }
    }

    /**
     * 下单接口
     */
    @Override
    public void purchase(Activity activity ,String productID , int amount , String currency , String extInfo ) {
        // Copies each key of the extInfo JSON object as a string, then writes the fixed order
        // fields after, so a same-named key in extInfo (for example "amount") is replaced by the
        // method argument.
        Map<String, Object> params = new HashMap();
        try {
            JSONObject obj =  new JSONObject(extInfo);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
               String key = iterator.next();
               String value = obj.getString(key);
               params.put(key, value);
            }
            params.put("product_id" , productID);
            params.put("amount" , amount);
            params.put("currency" , currency);
            params.put("pay_type" , "google");
            Calrevia.getOrder(params , new GoogleGetOrderListener(activity , productID));
        } catch (JSONException e) {
            JoyLogger.e(GoogleIAP.class ,"purchase() ", e);
        }
    }
    /**
     * 下单接口
     */
    @Override
    public void purchase(Activity activity, String productID, String orderID) {
        // Skips the order request and launches Play directly with a caller-supplied order id.
        doPurchase(activity , productID , orderID);
    }
    /**
     * 重新验证
     */
    @Override
    public void reVerifyPurchas() {
       // Re-scans owned purchases so any still unconsumed are sent to the server again.
       queryPurchases();
    }

    @Override
    public void onDestroy(){
        JoyLogger.i(this.getClass(),"ON_DESTROY");
        // endConnection is called only when the client is ready.
        if (this.billingClient.isReady()) {
            JoyLogger.i(this.getClass(),"BillingClient can only be used once -- closing connection");
            this.billingClient.endConnection();
        }
    }
    @Override
    public void onActivityResult(Activity activity , int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void reConnect(Activity activity) {
        // The activity is not used; reconnection reuses the client built in init.
        startConnection();
    }


    /**
     * 发送扩展参数
     */
    @Override
    public void sendExtData(Activity activity, String type, String data) {
        JoyLogger.i(this.getClass() , "sendExtData type:" + type + " data:" + data);
        // Only the "set_skusList" type is handled; data follows the setSkusList rules, so an empty
        // string restores the saved list, and other types are only logged.
        if("set_skusList".equals(type)){
            setSkusList(activity , data);
            return;
        }
    }

    /**
     * Method that handles the result from a purchase attempt
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if(billingResult == null){
            JoyLogger.e(this.getClass() , "onPurchasesUpdated: null BillingResult");
            Calrevia.purchaseClose(CalreviaListener.ResultDefine.ERROR , LanguageManager.getInstance().purchaseFailed());
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        JoyLogger.i(this.getClass() ,  "onPurchasesUpdated code:" + responseCode+ " msg:" +debugMessage);
        // Every branch reports through purchaseClose except OK with a list, reported later by the
        // verification threads, and ITEM_ALREADY_OWNED.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases == null) {
                    JoyLogger.e(this.getClass() ,  "onPurchasesUpdated: null purchase list");
                    Calrevia.purchaseClose(CalreviaListener.ResultDefine.ERROR , LanguageManager.getInstance().purchaseFailed());
                } else {
                    verifyPurchase(purchases);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                JoyLogger.i(this.getClass() ,   "onPurchasesUpdated: User canceled the purchase");
                Calrevia.purchaseClose(CalreviaListener.ResultDefine.CANCER , LanguageManager.getInstance().purchaseCancelled());
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                JoyLogger.i(this.getClass() ,   "onPurchasesUpdated: The user already owns this item");
                // The item is still owned because an earlier purchase was not consumed;
                // re-querying sends it through verification, which consumes it and reports the
                // result.
                queryPurchases();
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                JoyLogger.e(this.getClass(), "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                Calrevia.purchaseClose(CalreviaListener.ResultDefine.ERROR , LanguageManager.getInstance().purchaseFailed());
                break;
            default:
                Calrevia.purchaseClose(CalreviaListener.ResultDefine.ERROR , LanguageManager.getInstance().purchaseFailed());
                 break;
        }
    }
    /**
     * 消耗已购商品
     */
    private void consumePurchase(Purchase purchase) {
        // Consuming lets the same in-app product be bought again; the result arrives
        // asynchronously in onConsumeResponse.
        JoyLogger.i(this.getClass() , "start consumePurchase:"+purchase.getSku());
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        this.billingClient.consumeAsync(consumeParams, this);
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        JoyLogger.i(this.getClass() , "onConsumeResponse token:" + purchaseToken);
        // A failed consume is only logged; the purchase stays owned and comes back at the next
        // queryPurchases.
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
            JoyLogger.i(this.getClass() , "onConsumeResponse success");
        }else {
            JoyLogger.e(this.getClass() , "onConsumeResponse error code:"+billingResult.getResponseCode() + " msg:"+billingResult.getDebugMessage());
        }
    }

    private void querySkuDetails(){
        // A null or empty list sends no request, leaving skusDetailList as it is.
        if( this.skusList == null || skusList.size() == 0){
            JoyLogger.e(this.getClass() , "skusList is null,please check your parmas while calling CalreviaProxy.getInstance().init（……）");
            return;
        }
        JoyLogger.i(this.getClass() , "send querySkuDetails request:"+skusList.toString());
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP).setSkusList(this.skusList).build();
        // Results arrive in onSkuDetailsResponse on this same object.
        this.billingClient.querySkuDetailsAsync(params, this);
    }

    /**
     * 查询 商品信息请求结果
     */
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if(billingResult == null){
            JoyLogger.e(this.getClass(), "onSkuDetailsResponse: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // Only OK changes state; every other code is logged and leaves the map unchanged, so
        // doPurchase keeps hitting the empty-map path until a later query succeeds.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                JoyLogger.i(this.getClass() , "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                if (skuDetailsList == null) {
                    JoyLogger.i(this.getClass() , "onSkuDetailsResponse: null SkuDetails list");
                } else {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        JoyLogger.i(this.getClass() , "onSkuDetailsResponse:" + skuDetails.toString());
                         // The first details stored for an id are kept: if "gem_10" is returned
                         // again by a later query, the newer SkuDetails is ignored.
                         if( !skusDetailList.containsKey(skuDetails.getSku())){
                             skusDetailList.put(skuDetails.getSku() , skuDetails);
                         }
                    }
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:

                JoyLogger.i(this.getClass() , "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                JoyLogger.e(this.getClass(), "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
            default:
                JoyLogger.e(this.getClass(), "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
        }
    }


}
