/*
 * Exposes Java methods to JavaScript running in a WebViewActivity page and relays account
 * bind/switch results back to it. The page calls javaFuncWithParams with an operation name, its
 * parameter and the name of a JS function. That name is kept in a static field, and the bind or
 * switch listener later hands the result string to that function through jsCallBackWithParams. The
 * other bridge methods show a toast, write a log line, or return device data as JSON.
 */
package com.calrevia.sdk;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.calrevia.sdkbase.CalreviaConf;
import com.calrevia.sdkbase.define.CalreviaListener;
import com.calrevia.sdkbase.lang.LanguageManager;
import com.calrevia.sdkbase.util.JoyLogger;
import com.calrevia.sdkbase.util.JoyToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class JavaJSBridge {
    /**
     * Static, so all bridge instances share it. Each javaFuncWithParams call overwrites it, and
     * the listeners read it only when a result arrives, so a still-pending earlier request reports
     * to the newer name.
     */
    private static String jsCallbackFuncName = "";
    private final WebViewActivity webViewActivity;

    /**
     * Both SUCCESS and ERROR pass the result to the page and leave it open. CANCER and
     * SDKLoginError show a toast and do not call the page.
     */
    private CalreviaListener.BindListener bindListener = new CalreviaListener.BindListener() {
        @Override
        public void onComplete(CalreviaListener.ResultDefine ret, String msg) {
            switch (ret) {
                case SUCCESS:
                    webViewActivity.jsCallBackWithParams(jsCallbackFuncName, msg);
                    break;
                case ERROR:
                    //if bind error, don't close webView
                    webViewActivity.jsCallBackWithParams(jsCallbackFuncName, msg);
                    break;
                case CANCER:
                case SDKLoginError:
                    JoyToastUtils.showShortMessage(webViewActivity, LanguageManager.getInstance().sdkLoginFailed());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Like the bind listener, except SUCCESS also closes the activity right after the JS callback.
     */
    private CalreviaListener.SwitchListener switchListener = new CalreviaListener.SwitchListener() {
        @Override
        public void onComplete(CalreviaListener.ResultDefine ret, String msg) {
            switch (ret) {
                case SUCCESS:
                    webViewActivity.jsCallBackWithParams(jsCallbackFuncName, msg);
                    webViewActivity.finish();
                    break;
                case ERROR:
                    //if switch error, don't close webView
                    webViewActivity.jsCallBackWithParams(jsCallbackFuncName, msg);
                    break;
                case CANCER:
                case SDKLoginError:
                    JoyToastUtils.showShortMessage(webViewActivity, LanguageManager.getInstance().sdkLoginFailed());
                    break;
                default:
                    break;
            }

        }
    };

    JavaJSBridge(WebViewActivity activity) {
        JoyLogger.i(JavaJSBridge.class, "JavaJSBridge init");
        this.webViewActivity = activity;
    }

    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(webViewActivity, toast, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void writeLog(String logMsg) {
        JoyLogger.i(JavaJSBridge.class, logMsg);
    }

    /**
     * "switchAccount" and "bindAccount" read param as an integer target handed to CalreviaProxy
     * with this activity. The "…JoyAccount" names pass param as JSON with channel_id, email and
     * pwd to AccountManager. Example: ("bindAccount", "2", "cb") starts a bind with target 2, and
     * its result later goes to cb. An unknown name is only logged, but the callback name has
     * already been stored.
     */
    @JavascriptInterface
    public void javaFuncWithParams(String funcName, String param, String callbackFuncName) {
        JoyLogger.i(JavaJSBridge.class, "javaFuncWithParams  funcName:" + funcName + " callbackName:" + callbackFuncName);
        jsCallbackFuncName = callbackFuncName;
        switch (funcName) {
            case "switchAccount":
                int target = Integer.parseInt(param);
                CalreviaProxy.getInstance().switchAccount(webViewActivity, target, switchListener);
                break;
            case "bindAccount":
                int bindTarget = Integer.parseInt(param);
                CalreviaProxy.getInstance().bindAccount(webViewActivity, bindTarget, bindListener);
                break;
            case "switchJoyAccount":
                AccountManager.getInstance().switchCalreviaAccount(param, switchListener);
                break;
            case "bindJoyAccount":
                AccountManager.getInstance().bindCalreviaAccount(param, bindListener);
                break;
            default:
                JoyLogger.e(JavaJSBridge.class, funcName + "is not define");
                break;
        }
    }

    /**
     * Returns device data and the stored token as a JSON string. If a put throws, the error is
     * logged and the fields added so far are returned.
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", CalreviaConf.getInstance().getToken());
            jsonObject.put("lang", CalreviaConf.getInstance().getLang());
            jsonObject.put("device_id", CalreviaConf.getInstance().getDeviceID());
            jsonObject.put("device_net", CalreviaConf.getInstance().getDeviceNet());
            jsonObject.put("device_carrier", CalreviaConf.getInstance().getDeviceCarrier());
            jsonObject.put("device_ua", CalreviaConf.getInstance().getDeviceUA());
            jsonObject.put("device_os", CalreviaConf.getInstance().getDeviceOS());
            jsonObject.put("device_ratio", CalreviaConf.getInstance().getDeviceRatio());
            jsonObject.put("package_code", CalreviaConf.getInstance().getPackageCode());
            jsonObject.put("game_code", CalreviaConf.getInstance().getGameCode());
        } catch (JSONException e) {
            JoyLogger.e(JavaJSBridge.class, "getDeviceInfo()", e);
        }
        return jsonObject.toString();
    }
}
