package com.calrevia.sdkbase.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The handler runs on the main looper, so worker threads post UI work and results to it.
 */
public class JoyToastUtils {

    /**
     * Public and created when the class loads. Other classes use it to reach the main thread.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Safe to call from any thread: the toast is always shown from the main thread.
     */
    public static void showShortMessage(final Context context, final String message) {
        // post returns at once, even on the main thread, and the toast appears on a later turn of
        // the main loop.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
