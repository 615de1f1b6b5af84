/*
 * Stand-in for Tencent GCloud's plugin loader: the plugins' native libraries are not present
 * here, so it loads nothing and logs each name it is asked for.
 */
package com.tencent.gcloud.plugin;

import android.util.Log;

public class PluginUtils {
    public static void loadLibrary(String pluginName) {
        Log.i("PluginUtils", "no native library for plugin " + pluginName + " on this host");
    }
}
