package com.zalvilix.yuexiaoshuo.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Receives Firebase Cloud Messaging messages delivered while the app is running.
 */
public class MyFcmListenerService extends FirebaseMessagingService {

    private final String ACTION_NOTIFICATION = "ACTION_NOTIFICATION";
    private int notifyIDSingaporePools = 5961;

    public MyFcmListenerService() {

    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();
        System.out.println("---fcm=====");

        Map<String, String> data = message.getData();
        Set<String> keys = data.keySet();     //取出Key

        Iterator it = keys.iterator();

        System.out.println("---fcm=1====" + data);

        sendNotification(data);
    }

    private void sendNotification(Map<String, String> data) {
    }
}
