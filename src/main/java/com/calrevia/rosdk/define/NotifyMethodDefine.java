/*
 * Holds the method names that SDKs invoke on the game object through SDKManager.MessageNotify.
 * Each value equals its constant's name.
 */
package com.calrevia.rosdk.define;

/**
 * SDK回调游戏的方法名
 */
public class NotifyMethodDefine {
    public static final String PayCallback = "PayCallback";
    public static final String GetRewardInfoCallback = "GetRewardInfoCallback";
    public static final String ObbDownloaderCallBack = "ObbDownloaderCallBack";
    public static final String OnPushNotificationData = "OnPushNotificationData";
}
