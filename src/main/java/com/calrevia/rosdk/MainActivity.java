/*
 * Every activity callback calls the superclass first, then SDKManager, which loops over its SDKs,
 * then CalreviaProxy. onCreate is the exception: it records this activity in
 * SDKManager.CurrentActivity and has every SDK load its libraries before any SDK's OnCreate runs.
 * CalreviaProxy is not called from onCreate or onRequestPermissionsResult.
 */
package com.calrevia.rosdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calrevia.sdk.CalreviaProxy;

/**
 * The game's launcher activity: it hands its lifecycle and results to SDKManager and to
 * CalreviaProxy.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before LoadLibrary and OnCreate, so an SDK reading CurrentActivity during
        // either call gets this activity rather than null.
        SDKManager.GetInstance().CurrentActivity = this;
        // SDKManager finishes the whole LoadLibrary loop before the OnCreate loop starts, so every
        // SDK has loaded before the first one is created.
        SDKManager.GetInstance().LoadLibrary();
        SDKManager.GetInstance().OnCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKManager.GetInstance().OnStart();
        // In each callback, SDKManager's SDKs hear the event before CalreviaProxy does.
        CalreviaProxy.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKManager.GetInstance().OnRestart();
        CalreviaProxy.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.GetInstance().OnResume();
        CalreviaProxy.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.GetInstance().OnPause();
        CalreviaProxy.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKManager.GetInstance().OnStop();
        CalreviaProxy.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKManager.GetInstance().OnDestroy();
        CalreviaProxy.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKManager.GetInstance().OnNewIntent(intent);
        CalreviaProxy.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKManager.GetInstance().OnActivityResult(requestCode, resultCode, data);
        CalreviaProxy.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only SDKManager's SDKs receive permission results here.
        SDKManager.GetInstance().OnRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
