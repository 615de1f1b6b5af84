/*
 * Holds the SDK's process-wide configuration and session state in one eagerly created instance.
 * init keeps a weak reference to the host activity, copies the manifest meta-data once into a
 * static bundle, and records the game code, package code and environment. Device attributes and
 * codes load lazily into fields where "" (or 0 for the login channel) means not yet loaded, so an
 * empty result is fetched again on the next call. Token, language, agreement flag and channels are
 * mirrored between fields and the "userInfo" preferences table. activityWeakReference stays null
 * until init, and every method except getLang and setLang dereferences it directly, so init must
 * run first.
 */
package com.calrevia.sdkbase;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.calrevia.sdkbase.lang.LanguageManager;
import com.calrevia.sdkbase.util.DevicesUtils;
import com.calrevia.sdkbase.util.JoyLogger;
import com.calrevia.sdkbase.util.JoyToastUtils;
import com.calrevia.sdkbase.util.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

public class CalreviaConf {

    /**
     * Weak so this singleton does not keep the activity alive; once the activity is collected,
     * get() returns null and the helpers receive a null context.
     */
    private WeakReference<Activity> activityWeakReference;

    /**
     * Keys of manifest meta-data entries read through getMetaInfo; ENV and DOMAIN are
     * package-private.
     */
    public static class MetaDefine {
        static final String ENV = "Calrevia.Env";
        public static final String GAME_CODE = "Calrevia.GameCode";
        public static final String PACKAGE_CODE = "Calrevia.PackageCode";
        public static final String PAY_CHANNEL = "Calrevia.PayChannel";
        static final String DOMAIN = "Calrevia.Domain";
    }

    /**
     * All persisted values share this one preferences table, under the keys below.
     */
    private static final String TABLE_NAME = "userInfo";
    private static final String LANG_KEY = "language";
    private static final String TOKEN_KEY = "token";
    private static final String HAS_AGREE_KEY = "hasAgreed";
    private static final String CLIENT_CHANNEL_KEY = "client_channel";
    private static final String LOGIN_CHANNEL_KEY = "login_channel";

    /**
     * An empty string here means "not loaded yet", and the matching getter fetches the value
     * again.
     */
    private String curLang = "";
    private String token = "";
    private String deviceID = "";

    private String deviceCarrier = "";
    private String deviceUA = "";
    private String deviceOS = "";
    private String deviceRatio = "";
    private String deviceRealRatio = "";
    private String deviceSerial = "";
    private String androidID ="";
    private String gameCode = "";
    private String packageCode = "";
    private String env = "";
    /**
     * 0 doubles as "not loaded", so getLoginChannel re-reads preferences while it is 0.
     */
    private int loginChannel = 0;
    private String clientChannelCode = "";
    private String googleADID = "";

    /**
     * Static and filled at most once by metaInfoInit; if the manifest has no meta-data it stays
     * empty and every lookup returns the empty default.
     */
    private static Bundle metaBundle = new Bundle();

    private static final CalreviaConf instance = new CalreviaConf();

    private UrlDefine urlDefine;

    public static CalreviaConf getInstance(){
        return instance;
    }

    /**
     * Meta-data is loaded before the codes are stored, so getters that fall back to it find the
     * bundle ready. Passing "" for a code makes its getter use the manifest value instead. The
     * result of getGoogleADID is ignored here; googleADID changes only through setGoogleADID.
     */
    public void init(Activity activity,String gameCode,String packageCode,String env){
        activityWeakReference = new WeakReference<>(activity);
        metaInfoInit(activity);
        this.gameCode=gameCode;
        this.packageCode=packageCode;
        this.env=env;
        DevicesUtils.getGoogleADID(activity);
    }

    /**
     * Once chosen, the endpoint set is cached and returned even if env changes later. For example
     * "kr-prd" gives UrlDefine4PrdKR, and an unrecognised value such as "test" falls to the same
     * JP production set as "jp-prd".
     */
    public UrlDefine getUrlDefine() {
        if (urlDefine != null) {
            return urlDefine;
        }
        // An empty env falls back to the Calrevia.Env meta-data entry; if that is also missing,
        // getMetaInfo returns "" and the final else branch picks the JP production set.
        if("".equals(env)){
            env = getMetaInfo(MetaDefine.ENV);
        }
        if(env.equals("ready")){
            urlDefine = new UrlDefine4Ready();
        }else if(env.equals("pre")){
            urlDefine = new UrlDefine4Pre();
        }else if(env.equals("kr-pre")){
            urlDefine = new UrlDefine4PreKR();
        }else if(env.equals("kr-prd")){
            urlDefine = new UrlDefine4PrdKR();
        }else if(env.equals("jp-pre")){
            urlDefine = new UrlDefine4PreJP();
        }else if(env.equals("jp-prd")){
            urlDefine = new UrlDefine4PrdJP();
        }else{
            urlDefine = new UrlDefine4PrdJP();
        }
        return urlDefine;
    }

    /**
     * The non-empty check means only the first successful load copies meta-data. A failed package
     * lookup is logged and swallowed, leaving the bundle empty.
     */
    private void metaInfoInit(Context context) {
        if (!metaBundle.isEmpty()) {
            return;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo ai = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai == null || ai.metaData == null || ai.metaData.isEmpty()) {
                return;
            }
            metaBundle.putAll(ai.metaData);
        } catch (Exception e) {
            JoyLogger.e(CalreviaConf.class, "metaInfoInit()", e);
        }
    }

    /**
     * Returns "" both when the bundle is empty and when the key is absent. An entry stored as a
     * non-String type also yields "", because Bundle.getString returns null for it.
     */
    public String getMetaInfo(String name) {
        if (metaBundle.isEmpty()) {
            JoyLogger.e(CalreviaConf.class, "metaBundle is empty");
            return "";
        }
        String metaInfo = metaBundle.getString(name);
        if (metaInfo == null) {
            JoyLogger.e(CalreviaConf.class, "Get meta infor error, please check your AndroidManifest.xml for meta:" + name);
            return "";
        }
        return metaInfo;
    }

    /**
     * Bundle.getInt returns 0 for a missing or non-int entry, so a real value of 0 cannot be told
     * apart from absence: it is logged as an error but still returned.
     */
    public int getIntMetaData(String name){
        if (metaBundle.isEmpty()) {
            JoyLogger.e(CalreviaConf.class, "metaBundle is empty");
            return 0;
        }
        int metaInfo = metaBundle.getInt(name);
        if (metaInfo == 0) {
            JoyLogger.e(CalreviaConf.class, "Get meta infor error, please check your AndroidManifest.xml for meta:" + name);
        }
        return metaInfo;
    }

    /**
     * The value passed to init wins. An empty one falls back to the manifest entry and caches it;
     * if that is missing too, the field stays "" and the lookup repeats on each call.
     */
    public String getGameCode() {
        if (!"".equals(gameCode)) {
            return gameCode;
        }
        gameCode = getMetaInfo(MetaDefine.GAME_CODE);
        return gameCode;
    }

    public String getPackageCode(){
        if(!"".equals(packageCode)){
            return packageCode;
        }
        packageCode = getMetaInfo(MetaDefine.PACKAGE_CODE);
        return packageCode;
    }

    public String getDeviceID() {
        if (!"".equals(deviceID)) {
            return deviceID;
        }
        deviceID = DevicesUtils.getUUID(activityWeakReference.get());
        return deviceID;
    }

    /**
     * Not cached, so each call asks DevicesUtils for the current network state.
     */
    public String getDeviceNet(){
        return DevicesUtils.getNetworkState(activityWeakReference.get());
    }

    public String getDeviceCarrier(){
        if(!"".equals(deviceCarrier)){
            return deviceCarrier;
        }
        deviceCarrier = DevicesUtils.getOperatorName(activityWeakReference.get());
        return deviceCarrier;
    }

    public String getDeviceUA(){
        if(!"".equals(deviceUA)){
            return deviceUA;
        }
        // Joins manufacturer and model with an underscore, e.g. "Acme" and "X1" give "Acme_X1".
        deviceUA = DevicesUtils.getManufacturer() + "_" + DevicesUtils.getModel();
        return deviceUA;
    }

    public String getDeviceOS(){
        if(!"".equals(deviceOS)){
            return deviceOS;
        }
        // Prefixes the SDK version, e.g. 33 gives "android_33".
        deviceOS = "android_" + DevicesUtils.getSdkVersion();
        return deviceOS;
    }

    public String getDeviceRatio(){
        if(!"".equals(deviceRatio)){
            return deviceRatio;
        }
        deviceRatio= DevicesUtils.getRatio(activityWeakReference.get());
        return deviceRatio;
    }

    public String getDeviceRealRatio(){
        if(!"".equals(deviceRealRatio)){
            return deviceRealRatio;
        }
        deviceRealRatio = DevicesUtils.getRealRatio(activityWeakReference.get());
        return deviceRealRatio;
    }

    public String getDeviceSerial(){
        if("".equals(deviceSerial)){
            deviceSerial = DevicesUtils.getSerial();
        }
        return deviceSerial;
    }

    public String getAndroidID(){
        if("".equals(androidID)){
            androidID = DevicesUtils.getAndroidID(activityWeakReference.get());
        }
        return androidID;
    }

    /**
     * Goes through getToken, so the first call may read preferences.
     */
    public boolean isTokenExist(){
        return !"".equals(getToken());
    }

    /**
     * The stored token is read once and cached. Only whether a token was found is logged, never
     * its value.
     */
    public String getToken() {
        if (!"".equals(token)) {
            return token;
        }
        token = SharedPreferencesUtils.readString(activityWeakReference.get(),TABLE_NAME, TOKEN_KEY);
        JoyLogger.i(CalreviaConf.class, "token exists:" + !"".equals(token));
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        SharedPreferencesUtils.writeString(activityWeakReference.get(),TABLE_NAME, TOKEN_KEY,token);
    }

    /**
     * Both copies must be cleared: resetting only the field would let getToken reload the old
     * token from preferences.
     */
    public void cleanToken(){
        token = "";
        SharedPreferencesUtils.remove(activityWeakReference.get(),TABLE_NAME,TOKEN_KEY);
    }

    /**
     * Not cached, so this reads preferences on every call. setAgreed only ever writes true, and no
     * method here clears the flag.
     */
    public boolean hasAgreed(){
        return SharedPreferencesUtils.readBool(activityWeakReference.get(),TABLE_NAME,HAS_AGREE_KEY);
    }

    public void setAgreed(){
        SharedPreferencesUtils.writeBool(activityWeakReference.get(),TABLE_NAME,HAS_AGREE_KEY,true);
    }

    /**
     * Resolution order is cache, then preferences, then device locale. For Chinese the country is
     * appended, e.g. "zh" with country "TW" gives "zh-tw", while "en" stays "en". The device value
     * is persisted, so a later change of device locale is ignored until setLang is called. Unlike
     * the other getters, it checks the activity and returns "" uncached before init.
     */
    public String getLang() {
        if (!"".equals(curLang)) {
            return curLang;
        }
        if (activityWeakReference == null || activityWeakReference.get() == null) {
            JoyLogger.e(CalreviaConf.class, "CalreviaProxy mainActivity is null, please init first");
            return "";
        }

        curLang = SharedPreferencesUtils.readString(activityWeakReference.get(),TABLE_NAME,LANG_KEY);
        if (curLang.equals("")) {
            curLang = DevicesUtils.getLanguage();
            if (curLang.equals("zh")) {
                curLang = curLang + "-" + DevicesUtils.getCountry().toLowerCase();
            }
            JoyLogger.i(CalreviaConf.class, "language from device:" + curLang);
            SharedPreferencesUtils.writeString(activityWeakReference.get(), TABLE_NAME, LANG_KEY, curLang);
        }
        return curLang;
    }

    /**
     * Without a live activity, the call is logged and ignored, leaving curLang unchanged.
     */
    public void setLang(String language) {
        if (activityWeakReference == null || activityWeakReference.get() == null) {
            JoyLogger.e(CalreviaConf.class, "CalreviaProxy mainActivity is null, please init first");
            return;
        }
        JoyLogger.i(CalreviaConf.class, "setLang:" + language);
        curLang = language;
        SharedPreferencesUtils.writeString(activityWeakReference.get(),TABLE_NAME,LANG_KEY,curLang);
    }

    public String getPackageName(){
        return DevicesUtils.getPackageName(activityWeakReference.get());
    }

    public void setClientChannelCode(String clientChannelCode){
        this.clientChannelCode = clientChannelCode;
        SharedPreferencesUtils.writeString(activityWeakReference.get(),TABLE_NAME,CLIENT_CHANNEL_KEY,clientChannelCode);
    }

    public String getClientChannelCode(){
        if("".equals(clientChannelCode)){
            clientChannelCode = SharedPreferencesUtils.readString(activityWeakReference.get(),TABLE_NAME,CLIENT_CHANNEL_KEY);
        }
        return clientChannelCode;
    }

    public void setLoginChannel(int loginChannel){
        this.loginChannel = loginChannel;
        SharedPreferencesUtils.writeInt(activityWeakReference.get(),TABLE_NAME,LOGIN_CHANNEL_KEY,loginChannel);
    }

    /**
     * A stored 0 cannot fill the cache, so in that case every call re-reads preferences and logs
     * again.
     */
    public int getLoginChannel() {
        if(loginChannel == 0){
            loginChannel = SharedPreferencesUtils.readInt(activityWeakReference.get(),TABLE_NAME,LOGIN_CHANNEL_KEY);
            JoyLogger.i(CalreviaConf.class, "get last loginChannel from Preferences:" + loginChannel);
        }
        return loginChannel;
    }

    /**
     * Kept in memory only and not persisted; it stays "" until this setter is called.
     */
    public void setGoogleADID(String googleADID) {
        this.googleADID = googleADID;
    }

    public String getGoogleADID() {
        return googleADID;
    }

    public void showLoginSuccessToast(String account){
        // The account is substituted into the localized template's format placeholder; a template
        // with no placeholder is shown unchanged.
        String message = String.format(LanguageManager.getInstance().loginSuccess(),account);
        JoyToastUtils.showShortMessage(activityWeakReference.get(),message);
    }

}
