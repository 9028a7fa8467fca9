/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, which no package registry
 * serves. A message is delivered by starting the service with the message's data as string
 * extras; the extra "from" names its sender.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Map<String, String> data = new HashMap<>();
        Bundle extras = intent == null ? null : intent.getExtras();
        String from = null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (key.equals("from")) {
                    from = extras.getString(key);
                } else {
                    data.put(key, String.valueOf(extras.get(key)));
                }
            }
        }
        onMessageReceived(new RemoteMessage(from, data));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
