/*
 * Receives Firebase Cloud Messaging messages, logs their data map and posts a notification built
 * from its "title" and "body" entries. Tapping the notification opens SplashActivity.
 */
package com.zalvilix.yuexiaoshuo.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalvilix.yuexiaoshuo.R;
import com.zalvilix.yuexiaoshuo.ui.activity.SplashActivity;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MyFcmListenerService extends FirebaseMessagingService {

    private final String ACTION_NOTIFICATION = "ACTION_NOTIFICATION";
    /**
     * Fixed notification id, so each new message replaces the previous message's notification
     * instead of stacking.
     */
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

        // Only the data payload is read; a message without "title" or "body" keys gives a
        // notification with those fields null.
        sendNotification(data);
    }

    /**
     * Shows the message's "title" and "body"; tapping it opens SplashActivity.
     */
    private void sendNotification(Map<String, String> data) {
        Intent contentIntent = new Intent(this, SplashActivity.class);
        // The action makes this intent differ from the one BackgroundService uses under the same
        // request code 0, so FLAG_UPDATE_CURRENT does not merge the two PendingIntents.
        contentIntent.setAction(ACTION_NOTIFICATION);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setLights(Color.RED, 500, 1000)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentTitle(data.get("title"))
                        .setContentText(data.get("body"))
                        .setContentIntent(pendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notifyIDSingaporePools, mBuilder.build());
    }
}
