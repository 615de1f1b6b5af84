/*
 * Connects the host activity to Tencent GCloud's GCloudAppLifecycle singleton as an ISDK
 * implementation. OnCreate registers two lifecycle observers by class name, asks for storage,
 * phone-state and audio permissions, then forwards onCreate with SDKManager's CurrentActivity. The
 * other lifecycle, intent, activity-result and permission-result callbacks are passed through
 * unchanged. LoadLibrary loads four native plugins in a fixed order, each first through GCloud's
 * PluginUtils by reflection and, if that fails, through System.loadLibrary.
 */
package com.calrevia.rosdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.calrevia.rosdk.define.ISDK;
import com.tencent.gcloud.plugin.GCloudAppLifecycle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GCloud extends ISDK {

    /**
     * The permission result comes back with this code through OnRequestPermissionsResult, which
     * hands it on to GCloud.
     */
    private final int PermissionRequestCode = 100;
    // 动态申请权限
    private void RequestPermission(Activity activity, List<String> permission_list, int permission_request_code){
        // With no activity yet (CurrentActivity unset) or no list, nothing is requested.
        if(activity == null || permission_list == null) {
            return;
        }

        List<String> req_list = new ArrayList<String>();
        for (int i = 0; i < permission_list.size(); i++){
            String permission = permission_list.get(i);
            if(permission != null){
                // Null entries and permissions already granted are skipped. For example, if
                // storage is already granted, only the phone and audio permissions are requested.
                if(ContextCompat.checkSelfPermission(activity.getApplicationContext(),permission)!=PackageManager.PERMISSION_GRANTED){
                    req_list.add(permission);
                }
            }
        }
        // When everything is already granted, requestPermissions is not called at all.
        if(req_list.size() > 0){
            ActivityCompat.requestPermissions(activity, req_list.toArray(new String[req_list.size()]),
                    permission_request_code);
        }
    }

    private void GCloudSDKRequestDynamicPermissions(){
        List<String> permission_list = new ArrayList<String>();
        permission_list.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        permission_list.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permission_list.add(android.Manifest.permission.READ_PHONE_STATE);
        permission_list.add(android.Manifest.permission.MODIFY_AUDIO_SETTINGS);
        permission_list.add(android.Manifest.permission.RECORD_AUDIO);
        // Relies on SDKManager.CurrentActivity being set before OnCreate runs.
        RequestPermission(SDKManager.GetInstance().CurrentActivity, permission_list, PermissionRequestCode);
    }


    public void CallNativeVoidFunc(String name, String jsonData)
    {
    }

    public void CallNativeBytesFunc(String name, String jsonData, byte[] bytesData)
    {

    }

    public void	OnCreate(Bundle savedInstanceState) {
        // Observers are added before the onCreate call below, so they are registered when it is
        // dispatched.
        GCloudAppLifecycle.Instance.addObserverByName("com.tencent.gcloud.GCloudAppLifecycleListener");
        GCloudAppLifecycle.Instance.addObserverByName("com.tencent.tdm.gcloud.lifecycle.PluginReportLifecycle");
        // requestPermissions returns at once, so GCloud's onCreate runs without waiting for the
        // user's answer.
        GCloudSDKRequestDynamicPermissions();
        GCloudAppLifecycle.Instance.onCreate(SDKManager.GetInstance().CurrentActivity, savedInstanceState);
    }
    public void OnStart()
    {
        GCloudAppLifecycle.Instance.onStart();
    }
    public void OnRestart()
    {
        GCloudAppLifecycle.Instance.onRestart();
    }
    public void OnResume()
    {
        GCloudAppLifecycle.Instance.onResume();
    }
    public void OnPause()
    {
        GCloudAppLifecycle.Instance.onPause();
    }
    public void OnStop()
    {
        GCloudAppLifecycle.Instance.onStop();
    }
    public void OnDestroy()
    {
        GCloudAppLifecycle.Instance.onDestroy();
    }
    public void OnNewIntent(final Intent intent)
    {
        GCloudAppLifecycle.Instance.onNewIntent(intent);
    }
    public void OnActivityResult(int requestCode, int resultCode, final Intent intent)
    {
        GCloudAppLifecycle.Instance.onActivityResult(requestCode, resultCode, intent);
    }

    public void	OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        GCloudAppLifecycle.Instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void LoadLibrary()
    {
        // Each call catches its own failures, so a plugin that fails to load does not stop the
        // ones after it.
        loadPluginByReflection("TDataMaster");
        loadPluginByReflection("gcloud");
        loadPluginByReflection("GVoice");
        loadPluginByReflection("GemPlugin");
    }

    static public void loadPluginByReflection(String pluginName) {
        try {
            // A missing class or method, or an exception thrown during the invocation, falls
            // through to the System.loadLibrary fallback below.
            Class<?> classType = Class.forName("com.tencent.gcloud.plugin.PluginUtils");
            Method loadLibraryMethod = classType.getDeclaredMethod("loadLibrary", String.class);
            loadLibraryMethod.invoke(classType, pluginName);
        } catch (Exception e){
            e.printStackTrace();
            try {
                System.loadLibrary(pluginName);
            }catch (Exception | UnsatisfiedLinkError e1){
                e1.printStackTrace();
            }
        }
    }
}
