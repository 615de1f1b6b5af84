package com.calrevia.rosdk.define;

import android.content.Intent;
import android.os.Bundle;

/**
 * Base of every SDK that SDKManager drives: the activity's lifecycle, native library loading and
 * the game's calls. Each does nothing by default, so an SDK overrides only what it uses.
 */
public abstract class ISDK {

    /**
     * MainActivity calls this before OnCreate, once per activity creation.
     */
    public void LoadLibrary() {
    }

    public void OnCreate(Bundle savedInstanceState) {
    }

    public void OnStart() {
    }

    public void OnRestart() {
    }

    public void OnResume() {
    }

    public void OnPause() {
    }

    public void OnStop() {
    }

    public void OnDestroy() {
    }

    public void OnNewIntent(Intent intent) {
    }

    public void OnActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void CallNativeVoidFunc(String eventName, String data) {
    }

    public void CallNativeBytesFunc(String eventName, String data, byte[] bytesData) {
    }

    /**
     * "" means this SDK has no answer for the event.
     */
    public String CallNativeReturnFunc(String eventName, String data) {
        // SDKManager skips "" and null and asks the next SDK. An override must return something
        // else for any event it does answer.
        return "";
    }
}
