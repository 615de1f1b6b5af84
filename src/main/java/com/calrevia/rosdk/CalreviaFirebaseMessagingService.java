/*
 * Receives Firebase Cloud Messaging callbacks and passes push data on to the game through the
 * SDKManager singleton. A message's data payload is copied key by key into a JSON object and sent
 * with MessageNotify under OnPushNotificationData. A notification's title and body are only
 * logged, and a refreshed registration token is only logged.
 */
package com.calrevia.rosdk;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calrevia.rosdk.define.NotifyMethodDefine;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CalreviaFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        SDKManager.GetInstance().ULog("From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            SDKManager.GetInstance().ULog("Message data payload: " + remoteMessage.getData());
            handleNow(remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Title or body may be null when the notification omits them, and the concatenation
            // then logs the text "null".
            String title = remoteMessage.getNotification().getTitle();
            String message = remoteMessage.getNotification().getBody();
            SDKManager.GetInstance().ULog("Message Notification Title: " + title
                    + " Body: " + message);
        }
    }

    @Override
    public void onNewToken(String token) {
        SDKManager.GetInstance().ULog("Refreshed token: " + token);
        // The token is logged here and then logged again by sendRegistrationToServer.
        sendRegistrationToServer(token);
    }

    /**
     * Forwards the data payload as a JSON object to the game.
     */
    private void handleNow(Map<String, String> map) {
        SDKManager.GetInstance().ULog("Short lived task is done.");
        try {
            JSONObject jsonObject = new JSONObject();
            // 遍历
            for(Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                SDKManager.GetInstance().ULog("Key: " + key + " Value: " + value);
                // Values are always put as strings, so a payload entry count=3 reaches the game as
                // "3", not the number 3.
                jsonObject.put(key, value);
            }

            // The object is serialized once after the loop, so the receiver gets a single JSON
            // string holding every payload entry.
            SDKManager.GetInstance().MessageNotify(NotifyMethodDefine.OnPushNotificationData, jsonObject.toString());
        }
        catch (JSONException e) {
            // On a JSONException the message is dropped after the stack trace, and nothing is sent
            // to the game.
            e.printStackTrace();
        }
    }

    /**
     * Only logs the token.
     */
    private void sendRegistrationToServer(String token) {
        SDKManager.GetInstance().ULog(token);

    }

    private void sendNotification(String title, String messageBody) {
    }
}
