/*
 * Holds the event names the game passes as eventName to SDKManager's CallNative functions. Every
 * SDK sees every name and acts only on the ones it knows. Each value equals its constant's name,
 * so a name seen in the game's code or in a log is the field's name.
 */
package com.calrevia.rosdk.define;

/**
 * 游戏调用SDK的事件名
 */
public class SDKEventDefine {
    public static final String SDK_EVENT_TEST = "SDK_EVENT_TEST";

    // HttpDns
    public static final String SDK_EVENT_GET_HTTPDNS = "SDK_EVENT_GET_HTTPDNS";

    // Obb下载
    public static final String SDK_EVENT_START_DOWNLOAD_OBB = "SDK_EVENT_START_DOWNLOAD_OBB";
    public static final String SDK_EVENT_PAUSE_DOWNLOAD_OBB = "SDK_EVENT_PAUSE_DOWNLOAD_OBB";
    public static final String SDK_EVENT_CONTINUE_DOWNLOAD_OBB = "SDK_EVENT_CONTINUE_DOWNLOAD_OBB";
    public static final String SDK_EVENT_ENABLE_DOWNLOAD_WITHOUT_WIFI = "SDK_EVENT_ENABLE_DOWNLOAD_WITHOUT_WIFI";
    public static final String SDK_EVENT_ENABLE_NOTIFY_DOWNLOAD_STATE = "SDK_EVENT_ENABLE_NOTIFY_DOWNLOAD_STATE";
    /**
     * The data is a JSON object with useCdn, url, fileSize, fileMd5 and fileName fields.
     */
    public static final String SDK_EVENT_SET_USE_CDN = "SDK_EVENT_SET_USE_CDN";

    // 支付
    public static final String SDK_EVENT_PAY_INIT = "SDK_EVENT_PAY_INIT";
    /**
     * Each pay event is answered on the game's PayCallback method.
     */
    public static final String SDK_EVENT_PAY_GAME = "SDK_EVENT_PAY_GAME";
    public static final String SDK_EVENT_PAY_GOODS = "SDK_EVENT_PAY_GOODS";
    public static final String SDK_EVENT_PAY_MONTH = "SDK_EVENT_PAY_MONTH";
    public static final String SDK_EVENT_PAY_SUBSCRIBE = "SDK_EVENT_PAY_SUBSCRIBE";
    /**
     * Answered on GetRewardInfoCallback rather than PayCallback, echoing the name field of the
     * request.
     */
    public static final String SDK_EVENT_REWARD_INFO = "SDK_EVENT_REWARD_INFO";
}
