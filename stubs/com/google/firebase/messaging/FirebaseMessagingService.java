/*
 * Stand-in for Firebase Cloud Messaging: no push service runs here. The service is an ordinary
 * Android Service; a message is handed to onMessageReceived by whoever delivers it.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
