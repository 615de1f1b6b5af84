/*
 * Single entry point the game calls. It keeps one shared instance, holds the latest activity
 * weakly, and forwards login, purchase, share, lifecycle and activity-result calls to a
 * CalreviaProxyStub created by the first init. Every call into the stub is guarded by a null check
 * on it, so those calls do nothing until init has run. Configuration, token and language come from
 * CalreviaConf, login mode is set on AccountManager, and callbacks are registered with Calrevia.
 * The user center, agreement dialog, login panel and user-info lookup are handled here directly,
 * by starting activities or making an HTTP GET.
 */
package com.calrevia.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.calrevia.sdk.ui.LoginActivity;
import com.calrevia.sdkbase.Calrevia;
import com.calrevia.sdkbase.CalreviaConf;
import com.calrevia.sdkbase.define.HttpDataEntity;
import com.calrevia.sdkbase.define.CalreviaListener;
import com.calrevia.sdkbase.lang.LanguageManager;
import com.calrevia.sdkbase.util.JoyLogger;
import com.calrevia.sdkbase.util.JoyToastUtils;

import java.lang.ref.WeakReference;

public class CalreviaProxy {

    /**
     * Created eagerly with the class, so getInstance returns the same object and all fields below
     * are shared by every caller.
     */
    private final static CalreviaProxy instance = new CalreviaProxy();

    /**
     * Created in initStubImpl and never replaced afterwards; it stays null until the first init.
     */
    private CalreviaProxyStub stub;

    /**
     * Held weakly so the proxy does not keep a finished activity alive; get() can return null once
     * it is collected.
     */
    private WeakReference<Activity> activityWeakReference;

    /**
     * Set only after configuration and the stub are initialised; later init calls still refresh
     * the stored activity but skip everything else.
     */
    private boolean isInit;

    public static CalreviaProxy getInstance() {
        return instance;
    }

    public void init(Activity activity,  String appLogFrom) {
        JoyLogger.i(CalreviaProxy.class, "init");
        // Stored before the isInit check, so calling init again from a new activity moves all
        // later forwarding to that activity.
        this.activityWeakReference = new WeakReference<Activity>(activity);
        if (isInit) {
            return;
        }
        // Empty game code, package code and env are passed here; CalreviaConf then reads each of
        // them from the manifest's meta-data.
        CalreviaConf.getInstance().init(activity,"", "","");
        initStubImpl(activity, appLogFrom);
        isInit = true;
    }

    /**
     * Same sequence as the two-argument init, but passes the caller's game code, package code and
     * env to CalreviaConf instead of empty strings. Only the first init call of either form takes
     * effect.
     */
    public void init(Activity activity, String gameCode, String packageCode, String env,  String appLogFrom){
        JoyLogger.i(CalreviaProxy.class, "init");
        this.activityWeakReference = new WeakReference<Activity>(activity);
        if (isInit) {
            return;
        }
        CalreviaConf.getInstance().init(activity, gameCode, packageCode, env);
        initStubImpl(activity, appLogFrom);
        isInit = true;
    }

    /**
     * Keeps an existing stub and runs its init with the activity and appLogFrom, which the stub
     * parses as JSON for payment settings.
     */
    private void initStubImpl(Activity activity, String appLogFrom){
        if (stub == null){
            stub = new CalreviaProxyStubImpl();
        }
        stub.init(activity,appLogFrom);

    }

    public void registerLoginCallback(CalreviaListener.LoginListener listener) {
        Calrevia.registerLoginCallback(listener);
    }

    /**
     * Checks only whether CalreviaConf holds a token; unlike showUserCenter it does not consult
     * AccountManager.
     */
    public boolean isLogin() {
        return CalreviaConf.getInstance().isTokenExist();
    }

    /**
     * The current activity is passed even if it has been collected and is null.
     */
    public void logout() {
        if (activityWeakReference != null && stub != null) {
            stub.logout(activityWeakReference.get());
        }

    }

    public void login() {
        // Starts a guest login; unlike login(String), it does not set the AccountManager login
        // type.
        login(this.activityWeakReference.get(), CalreviaProxyStubImpl.LOGIN_CHANNEL_GUEST);
    }

    /**
     * 登录接口
     */
    public void login(String channelId) {
        if (activityWeakReference == null){
            return;
        }
        AccountManager.getInstance().setLoginType(AccountManager.LoginType.LOGIN);
        // Integer.parseInt throws NumberFormatException for non-numeric text, so callers must pass
        // the numeric id, e.g. "3" selects LOGIN_CHANNEL_GUEST.
        login(activityWeakReference.get(), Integer.parseInt(channelId));
    }

    /**
     * Does not set the AccountManager login type itself, so it runs in whatever mode was last set.
     */
    public void login(int channelId) {
        login(this.activityWeakReference.get(), channelId);
    }

    public void setClientChannelCode(String clientChannelCode) {
        CalreviaConf.getInstance().setClientChannelCode(clientChannelCode);
    }

    /**
     * Shared path for the login, bindAccount and switchAccount methods; nothing happens if the
     * activity was collected or init has not run.
     */
    void login(Activity activity, int channelId) {
        if (activity != null && stub != null) {
            stub.doLogin(activity, channelId);
        }
    }

    /**
     * The order id reaches the stub as extra_info together with the listener.
     */
    public void purchase(String productId, int quantity, String productName, String orderId,
            CalreviaListener.PurchaseListener purchaseListener) {
        if (activityWeakReference != null && stub != null) {
            stub.purchase(activityWeakReference.get(), productId, quantity, productName, orderId, purchaseListener);
        }
    }

    public void purchase(String productId, String orderId, CalreviaListener.PurchaseListener purchaseListener) {
        if (activityWeakReference != null && stub != null) {
            stub.purchase(activityWeakReference.get(), productId, orderId, purchaseListener);
        }
    }

    public void reVerifyPurchas() {
        if (activityWeakReference != null && stub != null) {
            stub.reVerifyPurchas();
        }
    }

    /**
     * 把商品id列表传给sdk
     */
    public void setSkusList(String skuStrings) {
        JoyLogger.i(this.getClass(), "setSkusList:" + skuStrings);
        // skuStrings is passed through unparsed as ext data of type "set_skusList".
        if (activityWeakReference != null && stub != null) {
            stub.sendExtData(activityWeakReference.get(), "set_skusList", skuStrings);
        }
    }

    /**
     * 游戏的用户中心按钮
     */
    public void showUserCenter() {
        if (activityWeakReference == null){
            return;
        }
        // Both the stored token and AccountManager's login state are required; otherwise a
        // localized "log in first" toast is shown on the current activity.
        if (CalreviaConf.getInstance().isTokenExist() && AccountManager.getInstance().isLogin()) {
            openUrl(CalreviaConf.getInstance().getUrlDefine().webviweUrl(), "UserCenter");
        } else {
            JoyToastUtils.showShortMessage(activityWeakReference.get(),
                    LanguageManager.getInstance().loginFirst());
        }
    }

    public void openUrl(String url, String title) {
        // The url and title are sent as the string extras "url" and "title", started from the
        // stored activity.
        Intent intent = new Intent(activityWeakReference.get(), WebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        activityWeakReference.get().startActivity(intent);
    }

    /**
     * 获得当前的语言设置
     */
    public String getLang(){
        return CalreviaConf.getInstance().getLang();
    }

    /**
     * 设置当前语言
     */
    public void setLang(String lang){
        CalreviaConf.getInstance().setLang(lang);
    }

    public void showAgreement(){
        // Returns at once after the user has agreed, so the dialog appears only until the first
        // confirm or cancel.
        if (CalreviaConf.getInstance().hasAgreed()){
            return;
        }
        // The buttons get null listeners here and real ones after show(), because getButton
        // returns the buttons only once the dialog is shown; a listener set that way also stops
        // the dialog from closing by itself on click.
        final AlertDialog dialog = new AlertDialog.Builder(activityWeakReference.get())
                .setTitle(LanguageManager.getInstance().agreementTitle())
                .setMessage(LanguageManager.getInstance().agreementMsg())
                .setNeutralButton(LanguageManager.getInstance().btnConfirm(), null)
                .setPositiveButton(LanguageManager.getInstance().btnAgreement(), null)
                .create();

        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The neutral (confirm) button records agreement and then closes the dialog
                // explicitly.
                CalreviaConf.getInstance().setAgreed();
                dialog.dismiss();
            }
        });

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The positive button opens the agreement page and leaves the dialog open behind
                // it.
                Intent intent = new Intent(activityWeakReference.get(), WebViewActivity.class);
                intent.putExtra("url", CalreviaConf.getInstance().getUrlDefine().aggrementUrl());
                intent.putExtra("title", LanguageManager.getInstance().agreementTitle());
                activityWeakReference.get().startActivity(intent);
            }
        });
        // Cancelling the dialog, for example with the back key, also records agreement.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                CalreviaConf.getInstance().setAgreed();
            }
        });
    }

    public void share(String type, String content,
            CalreviaListener.ShareListener shareListener) {
        if (activityWeakReference != null && stub != null) {
            // type is the command name that picks which loaded module handles the share in the
            // stub.
            stub.share(activityWeakReference.get(), type, content, shareListener);
        }
    }

    public void share(String type, byte[] bytes,
            CalreviaListener.ShareListener shareListener) {
        if (activityWeakReference != null && stub != null) {
            stub.share(activityWeakReference.get(), type, bytes, shareListener);
        }
    }

    /**
     * Does nothing; the stub's onCreate is not called from here.
     */
    public void onCreate(Application application) {
    }

    public void showLoginPanel(){
        Intent intent = new Intent(activityWeakReference.get(), LoginActivity.class);
        // Uses request code 1000; the result comes back to the host activity and reaches the stub
        // only if the host passes it to onActivityResult.
        activityWeakReference.get().startActivityForResult(intent,1000);
    }

    /**
     * 通过token获取用户信息
     */
    public void getUserInfo(final CalreviaListener.GetAccountInfoListener listener) {
        // The GET runs on a new thread and the listener is called on that thread, not on the main
        // thread, so UI work in it has to be posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The token is appended as a query parameter, e.g. the user-info URL followed by
                // "?token=abc".
                String uri = CalreviaConf.getInstance().getUrlDefine().userInfoUrl() + "?token=" + CalreviaConf.getInstance()
                        .getToken();
                String result = Calrevia.doGet(uri);
                HttpDataEntity dataEntity = new HttpDataEntity(result);

                // Only code 200 counts as success; both outcomes hand the listener the whole
                // entity via toString.
                if (dataEntity.getCode() == 200) {
                    listener.onComplete(CalreviaListener.ResultDefine.SUCCESS, dataEntity.toString());
                } else {
                    String errMsg = dataEntity.getMessage();
                    JoyLogger.e(CalreviaProxy.class, "getUserInfo error:" + errMsg);
                    listener.onComplete(CalreviaListener.ResultDefine.ERROR, dataEntity.toString());
                }
            }
        }).start();
    }

    public void bindAccount(int channelId, CalreviaListener.BindListener bindListener){
        bindAccount(activityWeakReference.get(), channelId, bindListener);
    }

    void bindAccount(Activity activity, int channelId, CalreviaListener.BindListener bindListener){
        // The login type and bind callback are set before the channel login starts, so both are in
        // place before it can report back.
        AccountManager.getInstance().setLoginType(AccountManager.LoginType.BIND);
        Calrevia.registerBindCallback(bindListener);
        login(activity, channelId);
    }

    void switchAccount(Activity activity, int channelId, CalreviaListener.SwitchListener switchListener){
        // Same order as bindAccount, with the SWITCH type and the switch callback.
        AccountManager.getInstance().setLoginType(AccountManager.LoginType.SWITCH);
        Calrevia.registerSwitchCallback(switchListener);
        login(activity, channelId);
    }

    public void reConnect() {
        if (activityWeakReference != null && stub != null) {
            stub.reConnect(activityWeakReference.get());
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityWeakReference != null && stub != null) {
            stub.onNewIntent(activityWeakReference.get(), intent);
        }
    }

    public void onStart() {
        if (activityWeakReference != null && stub != null) {
            stub.onStart(activityWeakReference.get());
        }
    }

    public void onStop() {
        if (activityWeakReference != null && stub != null) {
            stub.onStop(activityWeakReference.get());
        }
    }

    public void onResume() {
        if (activityWeakReference != null && stub != null) {
            stub.onResume(activityWeakReference.get());
        }
    }

    public void onPause() {
        if (activityWeakReference != null && stub != null) {
            stub.onPause(activityWeakReference.get());
        }
    }

    public void onRestart() {
        if (activityWeakReference != null && stub != null) {
            stub.onRestart(activityWeakReference.get());
        }
    }

    public void onDestroy() {
        if (activityWeakReference != null && stub != null) {
            stub.onDestroy(activityWeakReference.get());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Uses the stored activity rather than one supplied by the caller; the four-argument form
        // below takes an explicit activity.
        onActivityResult(activityWeakReference.get(), requestCode, resultCode, data);
    }
    void onActivityResult(Activity activity, int requestCode, int resultCode,
            Intent data) {
        if (activity != null && stub != null) {
            stub.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

}
