/*
 * Wraps android.util.Log and tags each entry with the calling class's simple name, so a call from
 * DevicesUtils logs under "DevicesUtils".
 */
package com.calrevia.sdkbase.util;

import android.util.Log;

/**
 * SDK日志，tag取自调用方的类名
 */
public class JoyLogger {

    public static void i(Class<?> cls, String msg) {
        Log.i(cls.getSimpleName(), msg);
    }

    public static void w(Class<?> cls, String msg) {
        Log.w(cls.getSimpleName(), msg);
    }

    public static void e(Class<?> cls, String msg) {
        Log.e(cls.getSimpleName(), msg);
    }

    /**
     * The throwable is passed on, so Log appends its stack trace to the message.
     */
    public static void e(Class<?> cls, String msg, Throwable tr) {
        Log.e(cls.getSimpleName(), msg, tr);
    }
}
