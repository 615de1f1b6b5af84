/*
 * Stand-in for Unity's UnityPlayer: no Unity engine runs here. A message sent to the game is
 * written to the log under the tag "Unity" as "object.method: message".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
