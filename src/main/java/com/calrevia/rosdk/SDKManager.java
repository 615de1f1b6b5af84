/*
 * One instance, built when the class loads, owns an ordered list of four SDKs and fans each
 * activity event and game call out to them in list order. Void and byte calls reach every SDK.
 * CallNativeReturnFunc stops at the first SDK with a non-empty answer. Answers travel back through
 * MessageNotify, which logs each one and hands it to the Unity object named by GAME_OBJECT.
 */
package com.calrevia.rosdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calrevia.rosdk.define.ISDK;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The bridge between the Unity game and the SDKs: it hands the activity's lifecycle and the
 * game's calls to every SDK, and sends the SDKs' answers to the game object.
 */
public class SDKManager {

    private static final String TAG = "SDKManager";
    /**
     * The Unity game object that receives MessageNotify.
     */
    private static final String GAME_OBJECT = "SDKManager";
    /**
     * Sent with an empty argument when the game must log in again.
     */
    private static final String NEED_LOGIN_METHOD = "UNeedLogin";

    /**
     * Built during class initialization, so GetInstance never returns null, and the private
     * constructor allows no second instance.
     */
    private static final SDKManager instance = new SDKManager();

    /**
     * Null until MainActivity.onCreate assigns it.
     */
    public Activity CurrentActivity;

    /**
     * This order decides who hears each event first and which answer CallNativeReturnFunc returns.
     */
    private final List<ISDK> sdkList = new ArrayList<ISDK>();

    private SDKManager() {
        sdkList.add(new GCloud());
        sdkList.add(new MSDKHttpDns());
        sdkList.add(new ObbDownloader());
        sdkList.add(new Pay());
    }

    public static SDKManager GetInstance() {
        return instance;
    }

    public void LoadLibrary() {
        for (ISDK sdk : sdkList) {
            sdk.LoadLibrary();
        }
    }

    public void OnCreate(Bundle savedInstanceState) {
        for (ISDK sdk : sdkList) {
            sdk.OnCreate(savedInstanceState);
        }
    }

    public void OnStart() {
        for (ISDK sdk : sdkList) {
            sdk.OnStart();
        }
    }

    public void OnRestart() {
        for (ISDK sdk : sdkList) {
            sdk.OnRestart();
        }
    }

    public void OnResume() {
        for (ISDK sdk : sdkList) {
            sdk.OnResume();
        }
    }

    public void OnPause() {
        for (ISDK sdk : sdkList) {
            sdk.OnPause();
        }
    }

    public void OnStop() {
        for (ISDK sdk : sdkList) {
            sdk.OnStop();
        }
    }

    public void OnDestroy() {
        for (ISDK sdk : sdkList) {
            sdk.OnDestroy();
        }
    }

    public void OnNewIntent(Intent intent) {
        for (ISDK sdk : sdkList) {
            sdk.OnNewIntent(intent);
        }
    }

    public void OnActivityResult(int requestCode, int resultCode, Intent intent) {
        for (ISDK sdk : sdkList) {
            sdk.OnActivityResult(requestCode, resultCode, intent);
        }
    }

    public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ISDK sdk : sdkList) {
            sdk.OnRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 游戏调用：每个SDK按事件名各自处理
     */
    public void CallNativeVoidFunc(String eventName, String data) {
        // Every SDK receives every event name, and an SDK that does not know the name does
        // nothing, as ISDK's default does.
        for (ISDK sdk : sdkList) {
            sdk.CallNativeVoidFunc(eventName, data);
        }
    }

    public void CallNativeBytesFunc(String eventName, String data, byte[] bytesData) {
        for (ISDK sdk : sdkList) {
            sdk.CallNativeBytesFunc(eventName, data, bytesData);
        }
    }

    /**
     * Returns the first SDK's non-empty answer, or "" when none has one.
     */
    public String CallNativeReturnFunc(String eventName, String data) {
        for (ISDK sdk : sdkList) {
            String ret = sdk.CallNativeReturnFunc(eventName, data);
            if (ret != null && !"".equals(ret)) {
                return ret;
            }
        }
        // Reached when no SDK answers, including for an unknown event name.
        return "";
    }

    /**
     * 通知游戏：method为游戏对象上的方法名，json为参数
     */
    public void MessageNotify(String method, String json) {
        // The whole JSON goes to the info log under the SDKManager tag before it is sent.
        ULog("MessageNotify " + method + ":" + json);
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, json);
    }

    /**
     * 通知游戏需要重新登录
     */
    public void UNeedLogin() {
        // The game's UNeedLogin method receives an empty string as its argument.
        MessageNotify(NEED_LOGIN_METHOD, "");
    }

    /**
     * All three log under the fixed tag SDKManager.
     */
    public void ULog(String msg) {
        Log.i(TAG, msg);
    }

    public void ULogWarning(String msg) {
        Log.w(TAG, msg);
    }

    public void ULogError(String msg) {
        Log.e(TAG, msg);
    }
}
