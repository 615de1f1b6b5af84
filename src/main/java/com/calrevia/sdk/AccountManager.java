/*
 * Runs account login, bind and switch requests: it builds a request body from identity fields plus
 * device data read from CalreviaConf, posts it on a new background thread, and reports the outcome
 * through Calrevia's loginClose, bindClose or switchClose. The shared loginType field decides
 * which of the three flows a third-party SDK login result (success, error or cancel) continues. So
 * setLoginType, or one of the bind/switch entry methods, must run before that result arrives. A
 * successful login or switch stores the returned token in CalreviaConf; only the login path
 * updates isLogin.
 */
package com.calrevia.sdk;

import com.calrevia.sdkbase.Calrevia;
import com.calrevia.sdkbase.CalreviaConf;
import com.calrevia.sdkbase.define.HttpDataEntity;
import com.calrevia.sdkbase.define.CalreviaListener;
import com.calrevia.sdkbase.define.LoginDataEntity;
import com.calrevia.sdkbase.lang.LanguageManager;
import com.calrevia.sdkbase.util.JoyLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class AccountManager {

    /**
     * Written from the login worker thread and read by callers on other threads, hence volatile.
     * It is true only after a 200 response whose data carried both token and account_name.
     */
    private volatile boolean isLogin;
    /**
     * Chooses the flow that the onSdkLogin* callbacks continue. It starts as LOGIN and keeps
     * whatever value was last assigned, since nothing here sets it back after a bind or switch.
     */
    private LoginType loginType = LoginType.LOGIN;

    enum LoginType {
        LOGIN,
        BIND,
        SWITCH
    }

    /**
     * Eagerly created single instance, so loginType and isLogin are shared by every caller.
     */
    private static AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    boolean isLogin() {
        return isLogin;
    }

    void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    /**
     * Turns a third-party SDK login into a server request. The SDK user ID becomes identity with
     * an empty credential, and the SDK token and secret are added as channel_token and
     * channel_secret. A null loginType is logged and treated as LOGIN.
     */
    void onSdkLoginSuccess(LoginDataEntity dataEntity) {
        if (loginType == null) {
            JoyLogger.e(AccountManager.class, " onSdkLoginSuccess() error, loginType == null");
            loginType = LoginType.LOGIN;
        }
        Map<String, Object> bodyMap = makeBodyMap(dataEntity.getUserID(),
                "",
                dataEntity.getAccountName(),
                dataEntity.getEmail());
        bodyMap.put("channel_token", dataEntity.getToken());
        bodyMap.put("channel_secret", dataEntity.getTokenSecret());

        switch (loginType) {
            case LOGIN:
                loginAccount(bodyMap);
                break;
            case BIND:
                bindAccount(bodyMap);
                break;
            case SWITCH:
                switchAccount(bodyMap);
                break;
            default:
                break;
        }
    }

    /**
     * Maps an SDK login failure onto the pending flow's callback. Login reports ERROR, while bind
     * and switch report SDKLoginError, which the web bridge shows as a toast instead of calling
     * back into the page.
     */
    void onSdkLoginError() {
        if (loginType == null) {
            JoyLogger.e(AccountManager.class, " onSdkLoginError() error, loginType == null");
            loginType = LoginType.LOGIN;
        }
        switch (loginType) {
            case LOGIN:
                Calrevia.loginClose(CalreviaListener.ResultDefine.ERROR, LanguageManager.getInstance().sdkLoginFailed());
                break;
            case BIND:
                Calrevia.bindClose(CalreviaListener.ResultDefine.SDKLoginError, LanguageManager.getInstance().sdkLoginFailed());
                break;
            case SWITCH:
                Calrevia.switchClose(CalreviaListener.ResultDefine.SDKLoginError, LanguageManager.getInstance().sdkLoginFailed());
                break;
            default:
                break;
        }
    }

    /**
     * Cancellation reports CANCER with the cancel message to whichever of the three flows is
     * pending.
     */
    void onSdkLoginCancel() {
        if (loginType == null) {
            JoyLogger.e(AccountManager.class, " onSdkLoginCancel() error, loginType == null");
            loginType = LoginType.LOGIN;
        }
        switch (loginType) {
            case LOGIN:
                Calrevia.loginClose(CalreviaListener.ResultDefine.CANCER, LanguageManager.getInstance().sdkLoginCancel());
                break;
            case BIND:
                Calrevia.bindClose(CalreviaListener.ResultDefine.CANCER, LanguageManager.getInstance().sdkLoginCancel());
                break;
            case SWITCH:
                Calrevia.switchClose(CalreviaListener.ResultDefine.CANCER, LanguageManager.getInstance().sdkLoginCancel());
                break;
            default:
                break;
        }
    }

    /**
     * Uses the device ID as identity with empty credential, name and email. It always posts to the
     * login endpoint, whatever loginType holds.
     */
    void guestLogin() {
        JoyLogger.i(AccountManager.class, "start guestLogin");
        Map<String, Object> bodyMap = makeBodyMap(CalreviaConf.getInstance().getDeviceID(),
                "",
                "",
                "");
        loginAccount(bodyMap);
    }

    /**
     * Each call reads channel_id and the device fields fresh from CalreviaConf, so a channel set
     * just before (as the bind/switch entry methods do) is the one sent. A null email becomes an
     * empty string. Other values are stored as given, nulls included, which HashMap permits.
     */
    private Map<String, Object> makeBodyMap(String identity, String credential,
                                            String accountName, String emailString) {
        Map<String, Object> bodyMap = new HashMap<>();

        bodyMap.put("channel_id", CalreviaConf.getInstance().getLoginChannel());
        bodyMap.put("identity", identity);
        bodyMap.put("credential", credential);
        bodyMap.put("account_name", accountName);
        if (emailString != null) {
            bodyMap.put("email", emailString);
        }else{
            bodyMap.put("email","");
        }

        bodyMap.put("device_net", CalreviaConf.getInstance().getDeviceNet());
        bodyMap.put("device_carrier", CalreviaConf.getInstance().getDeviceCarrier());
        bodyMap.put("device_ua", CalreviaConf.getInstance().getDeviceUA());
        bodyMap.put("device_os", CalreviaConf.getInstance().getDeviceOS());
        bodyMap.put("device_ratio", CalreviaConf.getInstance().getDeviceRatio());
        bodyMap.put("device_real_ratio", CalreviaConf.getInstance().getDeviceRealRatio());
        bodyMap.put("android_id", CalreviaConf.getInstance().getAndroidID());
        bodyMap.put("device_serial", CalreviaConf.getInstance().getDeviceSerial());
        bodyMap.put("bundle_id", CalreviaConf.getInstance().getPackageName());
        bodyMap.put("client_channel_code", CalreviaConf.getInstance().getClientChannelCode());
        bodyMap.put("google_adid", CalreviaConf.getInstance().getGoogleADID());
        return bodyMap;
    }

    /**
     * The listener is registered before parsing so that even a JSON error below reaches it through
     * switchClose. Example: {"channel_id":"3","email":"a@b","pwd":"x"} sets channel 3 and sends
     * identity a@b, credential x, account_name "" and email a@b to the switch endpoint.
     */
    void switchCalreviaAccount(String accountJson, CalreviaListener.SwitchListener switchListener) {
        Calrevia.registerSwitchCallback(switchListener);
        loginType = LoginType.SWITCH;
        try {
            JSONObject jsonObject = new JSONObject(accountJson);
            String channelId = jsonObject.getString("channel_id");
            // The login channel changes before email and pwd are read, so it stays changed even
            // when a later key is missing and the error path runs.
            CalreviaConf.getInstance().setLoginChannel(Integer.parseInt(channelId));
            String email = jsonObject.getString("email");
            String pwd = jsonObject.getString("pwd");
            Map<String, Object> bodyMap = makeBodyMap(email, pwd, "", email);
            switchAccount(bodyMap);
        } catch (JSONException e) {
            String msg = e.getMessage();
            JoyLogger.e(AccountManager.class, "switchCalreviaAccount() parse json error：" + msg);
            Calrevia.switchClose(CalreviaListener.ResultDefine.ERROR, msg);
        }
    }

    /**
     * Same parsing as the switch entry, but registers the bind listener, marks loginType BIND and
     * posts to the bind endpoint.
     */
    void bindCalreviaAccount(String accountJson, CalreviaListener.BindListener bindListener) {
        Calrevia.registerBindCallback(bindListener);
        loginType = LoginType.BIND;
        try {
            JSONObject jsonObject = new JSONObject(accountJson);
            String channelId = jsonObject.getString("channel_id");
            CalreviaConf.getInstance().setLoginChannel(Integer.parseInt(channelId));
            String email = jsonObject.getString("email");
            String pwd = jsonObject.getString("pwd");
            Map<String, Object> bodyMap = makeBodyMap(email, pwd, "", email);
            bindAccount(bodyMap);
        } catch (JSONException e) {
            String msg = e.getMessage();
            JoyLogger.e(AccountManager.class, "bindCalreviaAccount() parse json error：" + msg);
            Calrevia.bindClose(CalreviaListener.ResultDefine.ERROR, msg);
        }
    }

    /**
     * Static and self-contained: it reads only CalreviaConf and the given body. A non-200 reply
     * reports ERROR with the server message and leaves the stored token untouched.
     */
    private static void bindAccount(final Map<String, Object> body) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String bindUrl = CalreviaConf.getInstance().getUrlDefine().bindUrl();
                HttpDataEntity dataEntity = new HttpDataEntity(Calrevia.doPost(bindUrl, body));
                if (dataEntity.getCode() != 200) {
                    Calrevia.bindClose(CalreviaListener.ResultDefine.ERROR, dataEntity.getMessage());
                    return;
                }
                String token = "";
                // A token in the reply is optional. If the data is not JSON or lacks "token", the
                // caught exception leaves token empty, the current token is kept, and success is
                // still reported.
                try {
                    JSONObject dataJson = new JSONObject(dataEntity.getData());
                    token = dataJson.getString("token");
                } catch (JSONException e) {
                    JoyLogger.i(AccountManager.class, "bind success, no need to change token");
                }
                if (!"".equals(token)) {
                    JoyLogger.i(AccountManager.class, "bind success, change token now");
                    CalreviaConf.getInstance().setToken(token);
                }
                Calrevia.bindClose(CalreviaListener.ResultDefine.SUCCESS, dataEntity.toString());
            }
        }).start();
    }

    /**
     * Success needs both a 200 code and data holding token and account_name. onHttpLoginSuccess
     * also calls loginClose (SUCCESS or ERROR) before switchClose runs, so the login callback is
     * invoked for a switch as well. Both outcomes pass the whole response's toString.
     */
    private void switchAccount(final Map<String, Object> bodyMap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String switchUrl = CalreviaConf.getInstance().getUrlDefine().switchUrl();
                HttpDataEntity dataEntity = new HttpDataEntity(Calrevia.doPost(switchUrl, bodyMap));
                if (dataEntity.getCode() == 200 && onHttpLoginSuccess(dataEntity.getData())) {
                    Calrevia.switchClose(CalreviaListener.ResultDefine.SUCCESS, dataEntity.toString());
                } else {
                    Calrevia.switchClose(CalreviaListener.ResultDefine.ERROR, dataEntity.toString());
                }
            }
        }).start();
    }

    /**
     * Each call starts its own thread, so callbacks are invoked from that worker thread. A non-200
     * reply clears the stored token before reporting ERROR with the server message.
     */
    private void loginAccount(final Map<String, Object> body) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String loginUrl = CalreviaConf.getInstance().getUrlDefine().loginUrl();
                HttpDataEntity dataEntity = new HttpDataEntity(Calrevia.doPost(loginUrl, body));
                if (dataEntity.getCode() == 200) {
                    isLogin = onHttpLoginSuccess(dataEntity.getData());
                } else {
                    CalreviaConf.getInstance().cleanToken();
                    Calrevia.loginClose(CalreviaListener.ResultDefine.ERROR, dataEntity.getMessage());
                    isLogin = false;
                }
            }
        }).start();
    }

    /**
     * Both "token" and "account_name" must be present. If either is missing, it reports loginClose
     * ERROR, returns false and keeps the old token. Otherwise the callback receives {"token":...,
     * "channel":...} before setToken runs. A failure building that JSON is only logged; the token
     * is still saved and true returned.
     */
    private boolean onHttpLoginSuccess(String dataString) {
        String token = "";
        String accountName = "";
        try {
            JSONObject dataJson = new JSONObject(dataString);
            token = dataJson.getString("token");
            accountName = dataJson.getString("account_name");
        } catch (JSONException e) {
            JoyLogger.e(AccountManager.class, "onHttpLoginSuccess() JSONException1", e);
            Calrevia.loginClose(CalreviaListener.ResultDefine.ERROR, e.getMessage());
            return false;
        }
        try {
            JSONObject callBackJson = new JSONObject();
            callBackJson.put("token", token);
            callBackJson.put("channel", CalreviaConf.getInstance().getLoginChannel());
            Calrevia.loginClose(CalreviaListener.ResultDefine.SUCCESS, callBackJson.toString());
        } catch (JSONException e) {
            JoyLogger.e(AccountManager.class, "onHttpLoginSuccess() JSONException2", e);
        }
        //change token and alert accountName
        CalreviaConf.getInstance().setToken(token);
        CalreviaConf.getInstance().showLoginSuccessToast(accountName);
        return true;
    }
}
