/*
 * Back end behind CalreviaProxy. On init it builds optional login and share modules by class name
 * through reflection, keeping those that load, and picks a payment implementation from the
 * "Calrevia.PayChannel" meta value. Named commands go to the first module that declares the type,
 * and purchases go to the payment when one loaded. As the modules' SDKFuncListener it receives
 * their callbacks, passing login results to AccountManager and share results to the most recently
 * supplied share listener. init has to run before doLogin, share or purchase, since until then
 * both lists are empty and payment is null.
 */
package com.calrevia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.calrevia.sdkbase.Calrevia;
import com.calrevia.sdkbase.CalreviaConf;
import com.calrevia.sdkbase.define.AbstractActivity;
import com.calrevia.sdkbase.define.AbstractSDKBase;
import com.calrevia.sdkbase.define.CalreviaListener;
import com.calrevia.sdkbase.define.LoginDataEntity;
import com.calrevia.sdkbase.define.Payment;
import com.calrevia.sdkbase.util.JoyLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CalreviaProxyStubImpl implements CalreviaProxyStub, CalreviaListener.SDKFuncListener {

    /**
     * These values are login channel ids.
     */
    public static final int LOGIN_CHANNEL_GUEST = 3;
    public static final int LOGIN_CHANNEL_FIREBASE_GOOGLE = 2;
    public static final int LOGIN_CHANNEL_CALREVIA = 5;
    public static final int LOGIN_CHANNEL_FACEBOOK = 4;
    public static final int LOGIN_CHANNEL_FIREBASE_APPLE = 6;
    public static final int LOGIN_CHANNEL_TWITTER = 8;
    public static final int LOGIN_CHANNEL_LINE = 9;
    /**
     * Only the latest listener is kept, so starting a second share before the first reports back
     * routes the first result to the second listener.
     */
    private CalreviaListener.ShareListener shareListener;
    /**
     * Filled in the order of loadClasses, which also sets the priority callSDKFunc uses when two
     * modules declare the same type.
     */
    private List<AbstractSDKBase> sdkList = new ArrayList<>();
    /**
     * The subset of sdkList that also extends AbstractActivity; only these receive
     * onActivityResult.
     */
    private List<AbstractActivity> activityList = new ArrayList<>();
    /**
     * Stays null when the channel is neither "google" nor "oneStore" or when loading fails; every
     * method that uses it checks for null.
     */
    private Payment payment;

    @Override
    public void init(Activity activity, String appLogFrom) {
        JoyLogger.i(CalreviaProxyStubImpl.class, "init");
        // Appends to the lists without clearing them, so this expects to run once per instance.
        loadClasses();

        int size = sdkList.size();
        for (int i = 0; i < size; i++) {
            // Each loaded module gets the init activity as its create hook.
            sdkList.get(i).onActivityCreate(activity);

        }

        // 加载支付
        String channel = CalreviaConf.getInstance().getMetaInfo("Calrevia.PayChannel");
        // Remains "" when the channel is unknown or the JSON lacks the key, and is still passed to
        // payment.init. For "google" with appLogFrom {"googleSkuList":"a,b"} it becomes "a,b"; for
        // "oneStore" it carries the oneStoreAppKey value instead.
        String sku = "";
        if ("google".equals(channel)) {

            try {
                JSONObject dataObj = new JSONObject(appLogFrom);
                sku = dataObj.getString("googleSkuList");
            } catch (JSONException e) {
                JoyLogger.w(CalreviaProxyStubImpl.class, "init():no googleSkuList in  data");
            }
            loadPayment("com.calrevia.sdk.googlebilling.GoogleIAP");
        } else if ("oneStore".equals(channel)) {

            try {
                JSONObject dataObj = new JSONObject(appLogFrom);
                sku = dataObj.getString("oneStoreAppKey");
            } catch (JSONException e) {
                JoyLogger.e(CalreviaProxyStubImpl.class, "", e);
            }
            loadPayment("com.calrevia.sdk.onestore.OneStoreIAP");
        }
        if (this.payment != null) {
            this.payment.init(activity, sku);
        }
    }

    private void loadPayment(String className) {
        try {
            // Loads the class, then calls its static no-argument getInstance; a missing class or
            // method, or a failed cast, is only logged and leaves payment unchanged.
            Class<?> paymentClass = Class.forName(className);
            Method getInstanceMethod = paymentClass.getDeclaredMethod("getInstance");
            payment = (Payment) getInstanceMethod.invoke(paymentClass);
        } catch (Exception e) {
            JoyLogger.e(CalreviaProxyStubImpl.class, "loadPayment()", e);
        }
    }

    private void loadClasses() {
        JoyLogger.i(CalreviaProxyStubImpl.class, "loadClasses");
        List<String> classesToLoad = new ArrayList<String>();
        classesToLoad.add("com.calrevia.platform.facebook.FacebookSDK");
        classesToLoad.add("com.calrevia.sdk.firebase.FirebaseSDK");
        classesToLoad.add("com.calrevia.sdk.twitter.TwitterSDK");
        classesToLoad.add("com.calrevia.sdk.line.LineSDK");

        for (int i = 0; i < classesToLoad.size(); i++) {
            try {
                // newInstance needs a public no-argument constructor; modules absent from the
                // build throw and are skipped, so only those present get registered.
                AbstractSDKBase sdk = (AbstractSDKBase) Class.forName(classesToLoad.get(i))
                        .newInstance();
                // Registers this object as the module's callback listener before it is added to
                // the lists.
                sdk.init("", this);
                sdkList.add(sdk);

                // Same test as instanceof on the module's runtime class.
                if (AbstractActivity.class.isAssignableFrom(sdk.getClass())) {
                    activityList.add((AbstractActivity) sdk);
                }
            } catch (Exception e) {
                JoyLogger.e(CalreviaProxyStubImpl.class, e.getMessage());
            }
        }
    }

    @Override
    public void loginCallback(LoginDataEntity entity) {

        JoyLogger.i(CalreviaProxyStubImpl.class, "loginCallback result:" + entity.getResult() + " data:" + entity.getMsg());

        // Results other than these three cases are only logged.
        switch (entity.getResult()) {
            case SUCCESS:
                AccountManager.getInstance().onSdkLoginSuccess(entity);
                break;
            case ERROR:
                AccountManager.getInstance().onSdkLoginError();
                break;
            case CANCER:
                AccountManager.getInstance().onSdkLoginCancel();
                break;
        }
    }

    @Override
    public void shareCallback(CalreviaListener.ResultDefine resultDefine, String msg) {
        if (shareListener != null) {
            shareListener.onComplete(resultDefine, msg);
        }
    }

    @Override
    public void doLogin(Activity activity, int channelId) {
        // The channel is stored even for unknown ids and for CALREVIA, which starts no login and
        // gives no callback.
        CalreviaConf.getInstance().setLoginChannel(channelId);
        switch (channelId) {
            case LOGIN_CHANNEL_GUEST: {
                // Guest login goes straight to AccountManager without any module.
                AccountManager.getInstance().guestLogin();
                break;
            }
            case LOGIN_CHANNEL_CALREVIA: {
                break;
            }
            case LOGIN_CHANNEL_FACEBOOK:
                // Each channel maps to a command name that callSDKFunc routes to the first module
                // declaring it.
                callSDKFunc(activity, "fb_login", "");
                break;
            case LOGIN_CHANNEL_FIREBASE_GOOGLE:
                callSDKFunc(activity, "googleplay_login", "");
                break;
            case LOGIN_CHANNEL_FIREBASE_APPLE:
                callSDKFunc(activity, "apple_login", "");
                break;
            case LOGIN_CHANNEL_TWITTER:
                callSDKFunc(activity, "twitter_login", "");
                break;
            case LOGIN_CHANNEL_LINE:
                callSDKFunc(activity, "line_login", "");
                break;
            default: {
                JoyLogger.e(CalreviaProxyStubImpl.class, "doLogin() error, channel_id:" + channelId);
            }
        }
    }

    @Override
    public void logout(Activity activity) {
        // The token is cleared first; getLoginChannel then returns the channel last stored by
        // doLogin.
        CalreviaConf.getInstance().cleanToken();
        // Only the Facebook channel needs the SDK-side logout.
        if (CalreviaConf.getInstance().getLoginChannel() == LOGIN_CHANNEL_FACEBOOK) {
            callSDKFunc(activity, "fb_logout", "");
        }
    }

    @Override
    public void exit(Activity activity) {

    }

    @Override
    public void share(Activity activity, String type, String content,
            CalreviaListener.ShareListener shareListener) {
        // Stored before dispatch, so a module that reports back during sendStringData still finds
        // the listener.
        this.shareListener = shareListener;
        callSDKFunc(activity, type, content);
    }

    @Override
    public void share(Activity activity, String type, byte[] bytes,
            CalreviaListener.ShareListener shareListener) {
        this.shareListener = shareListener;
        callSDKFunc(activity, type, bytes);
    }

    private void callSDKFunc(Activity activity, String type, String content) {
        // The first module whose isTypeDefined matches handles the call and later ones are not
        // consulted; with no match only an error is logged and no callback follows.
        for (AbstractSDKBase sdk : sdkList) {
            if (sdk.isTypeDefined(type)) {
                sdk.sendStringData(activity, type, content);
                return;
            }
        }

        JoyLogger.e(CalreviaProxyStubImpl.class,
                "type \"" + type + "\" is not defined in sdkList!!Please check your config");
    }

    private void callSDKFunc(Activity activity, String type, byte[] content) {
        // Same routing as the String overload, but through sendBytesData.
        for (AbstractSDKBase sdk : sdkList) {
            if (sdk.isTypeDefined(type)) {
                sdk.sendBytesData(activity, type, content);
                return;
            }
        }

        JoyLogger.e(CalreviaProxyStubImpl.class,
                "type \"" + type + "\" is not defined in sdkList!!Please check your config");
    }

    @Override
    public void purchase(Activity activity, String productid, int amount, String product_name,
            String extra_info, CalreviaListener.PurchaseListener purchaseListener) {
        // The order id and listener go to Calrevia.preparePurchase before the payment flow starts;
        // without a payment nothing more happens here.
        Calrevia.preparePurchase(activity, extra_info, purchaseListener);
        if (payment != null) {
            payment.purchase(activity, productid, amount, product_name, extra_info);
        }
    }

    @Override
    public void reVerifyPurchas() {
        if (payment != null) {
            payment.reVerifyPurchas();
        }
    }

    @Override
    public void sendExtData(Activity activity, String type, String content) {
        // Nothing is sent when no payment is loaded.
        if (payment != null) {
            payment.sendExtData(activity, "set_skusList", content);
        }
    }

    @Override
    public void purchase(Activity activity, String product_id, String extra_info,
            CalreviaListener.PurchaseListener purchaseListener) {
        // Same order as the other purchase: prepare first, then the payment.
        Calrevia.preparePurchase(activity, extra_info, purchaseListener);
        if (payment != null) {
            payment.purchase(activity, product_id, extra_info);
        }
    }

    @Override
    public void reConnect(Activity activity) {
        if (payment != null) {
            payment.reConnect(activity);
        }
    }

    @Override
    public void onCreate(Application application) {

    }

    /**
     * This hook and the lifecycle hooks up to onRestart do nothing in this implementation.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Only the payment is released here; the loaded modules get no destroy call.
        JoyLogger.i(CalreviaProxyStubImpl.class, "onDestroy");
        if (payment != null) {
            payment.onDestroy();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
            Intent data) {
        JoyLogger.i(CalreviaProxyStubImpl.class,
                "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode
                        + ",data=" + data);
        // Every result, whatever its requestCode, goes to each module in activityList and then to
        // the payment.
        int size = activityList.size();
        for (int i = 0; i < size; i++) {
            activityList.get(i).onActivityResult(activity, requestCode, resultCode, data);
        }

        if (this.payment != null) {
            this.payment.onActivityResult(activity, requestCode, resultCode, data);
        }

    }

}
