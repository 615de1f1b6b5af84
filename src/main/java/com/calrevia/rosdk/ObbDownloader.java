/*
 * Bridges an expansion-file download client to the SDK message channel. OnCreate builds a
 * DownloaderClient whose callback turns each progress report and state change into a JSON message
 * sent through SDKManager.MessageNotify on the ObbDownloaderCallBack channel. CallNativeVoidFunc
 * maps incoming event names to start, pause, continue, network, notification and CDN actions.
 * OnCreate must run first, because the client field is assigned only there; the start, pause and
 * continue wrappers skip the call while it is still null. OnResume and OnStop forward lifecycle
 * events to the same client.
 */
package com.calrevia.rosdk;

import android.content.Context;
import android.os.Bundle;

import com.google.android.vending.expansion.downloader.impl.DownloadInfo;
import com.google.android.vending.expansion.downloader.impl.DownloadsDB;
import com.calrevia.rosdk.define.ISDK;
import com.calrevia.rosdk.define.NotifyMethodDefine;
import com.calrevia.rosdk.define.SDKEventDefine;
import com.unity3d.plugin.downloader.DownloaderClient;
import com.unity3d.plugin.downloader.UnityDownloaderService;

import org.json.JSONException;
import org.json.JSONObject;

public class ObbDownloader extends ISDK {

    /**
     * 下载器
     */
    DownloaderClient downloaderClient;

    @Override
    public void OnCreate(Bundle savedInstanceState) {
        // SDKManager's CurrentActivity must already be set when OnCreate runs, since the
        // application context is taken from it here.
        Context ctx = SDKManager.GetInstance().CurrentActivity.getApplicationContext();
        // The anonymous callback below turns each download event into exactly one MessageNotify
        // call; a JSON failure is printed and that event is dropped.
        downloaderClient = new DownloaderClient(ctx, MainActivity.class, new DownloaderClient.ObbDownloaderCallback() {
            @Override
            public void onDownloadProgress(DownloaderClient.DownloadProgress progress) {
                try {
                    JSONObject returnValue = new JSONObject();
                    JSONObject progressData = new JSONObject();
                    progressData.put("overallTotal", progress.mOverallTotal);
                    progressData.put("overallProgress", progress.mOverallProgress);
                    progressData.put("timeRemaining", progress.getTimeRemainingStr());
                    progressData.put("currentSpeed", progress.mCurrentSpeed);
                    returnValue.put("state", "Downloading");
                    // The progress data is nested as a JSON string, not an object, so receivers
                    // parse twice, e.g. {"state":"Downloading","data":"{\"overallTotal\":...}"}.
                    returnValue.put("data", progressData.toString());
                    SDKManager.GetInstance().MessageNotify(NotifyMethodDefine.ObbDownloaderCallBack, returnValue.toString());
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onDownloadStateChange(int state) {
                try {
                    JSONObject returnValue = new JSONObject();
                    returnValue.put("state", "DownloadStateChange");
                    // The raw state integer is sent as text, e.g. 3 becomes "3"; interpreting it
                    // is left to the receiver.
                    returnValue.put("data", String.valueOf(state));
                    SDKManager.GetInstance().MessageNotify(NotifyMethodDefine.ObbDownloaderCallBack, returnValue.toString());
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void CallNativeVoidFunc(String event_name, String data) {
        // Names are compared exactly here; an unknown name falls through every branch with no
        // action and no log.
        if (event_name.equals(SDKEventDefine.SDK_EVENT_START_DOWNLOAD_OBB)) {            //开始下载
            SDKManager.GetInstance().ULog(SDKEventDefine.SDK_EVENT_START_DOWNLOAD_OBB);
            this.StartDownload();
        } else if (event_name.equals(SDKEventDefine.SDK_EVENT_PAUSE_DOWNLOAD_OBB)) {        //暂停下载
            SDKManager.GetInstance().ULog(SDKEventDefine.SDK_EVENT_PAUSE_DOWNLOAD_OBB);
            this.PauseDownload();
        } else if (event_name.equals(SDKEventDefine.SDK_EVENT_CONTINUE_DOWNLOAD_OBB)) {        //继续下载
            SDKManager.GetInstance().ULog(SDKEventDefine.SDK_EVENT_CONTINUE_DOWNLOAD_OBB);
            this.ContinueDownload();
        } else if (event_name.equals(SDKEventDefine.SDK_EVENT_ENABLE_DOWNLOAD_WITHOUT_WIFI)) {        //启用在无WiFi的环境下下载
            SDKManager.GetInstance().ULog(SDKEventDefine.SDK_EVENT_ENABLE_DOWNLOAD_WITHOUT_WIFI);
            this.EnableDownloadWithoutWifi();
        } else if (event_name.equals(SDKEventDefine.SDK_EVENT_ENABLE_NOTIFY_DOWNLOAD_STATE)) {    //开启系统通知栏下载状态展示
            SDKManager.GetInstance().ULog(SDKEventDefine.SDK_EVENT_ENABLE_NOTIFY_DOWNLOAD_STATE);
            this.NotifyDownloadState(data);
        } else if (event_name.endsWith(SDKEventDefine.SDK_EVENT_SET_USE_CDN)) {                    //使用CDN
            SDKManager.GetInstance().ULog(SDKEventDefine.SDK_EVENT_SET_USE_CDN);
            this.SetUseCdn(data);
        }
    }

    /**
     * Expects JSON with useCdn, url, fileSize, fileMd5 and fileName; a missing or wrongly typed
     * field throws JSONException, which is printed, and no download record is added.
     */
    public void SetUseCdn(String data) {
        try {
            Context ctx = SDKManager.GetInstance().CurrentActivity.getApplicationContext();
            SDKManager.GetInstance().ULog(data);
            JSONObject json = new JSONObject(data);
            // 仅校验字段存在，值不参与后续逻辑
            json.getBoolean("useCdn");
            String url = json.getString("url");
            long fileSize = json.getLong("fileSize");
            String fileMd5 = json.getString("fileMd5");
            String fileName = json.getString("fileName");
            // The record is built with a fixed first argument of 0 and the parsed fields, then
            // stored through the downloads database for the application context.
            DownloadInfo downloadInfo = new DownloadInfo(0, fileName, url, fileSize, fileMd5);
            DownloadsDB.getDB(ctx).AddNewDownload(downloadInfo);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Expects {"newState": int, "stateInfo": string}; both values go to the client unchanged, and
     * malformed JSON is printed and dropped.
     */
    public void NotifyDownloadState(String data) {
        try {
            SDKManager.GetInstance().ULog(data);
            JSONObject json = new JSONObject(data);
            int newState = json.getInt("newState");
            String stateInfo = json.getString("stateInfo");
            this.downloaderClient.NotifyDownloadState(newState, stateInfo);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 启用在无WiFi的环境下下载
     */
    public void EnableDownloadWithoutWifi() {
        // Sets download flag value 1 on a newly constructed service instance.
        UnityDownloaderService downloaderService = new UnityDownloaderService();
        downloaderService.setDownloadFlags(1);
    }

    @Override
    public void OnResume() {
        // Forwards the host resume to the client created in OnCreate.
        this.downloaderClient.onResume();
    }

    @Override
    public void OnStop() {
        this.downloaderClient.onStop();
    }


    /**
     * 开始下载
     */
    public void StartDownload() {
        // Guards against events that arrive before OnCreate; in that case the request is silently
        // ignored.
        if (null != this.downloaderClient) {
            this.downloaderClient.StartDownload();
        }
    }

    /**
     * 暂停下载
     */
    public void PauseDownload() {
        if (null != this.downloaderClient) {
            this.downloaderClient.PauseDownload();
        }
    }

    /**
     * 继续下载
     */
    public void ContinueDownload() {
        if (null != this.downloaderClient) {
            this.downloaderClient.ContinueDownload();
        }
    }
}
