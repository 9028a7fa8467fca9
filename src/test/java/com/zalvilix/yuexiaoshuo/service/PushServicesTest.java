/*
 * Delivers a push message by starting MyFcmListenerService with the message as extras, which its
 * messaging base class turns into a RemoteMessage. The tests then read back the notification it
 * posted and the activity its tap opens. The token test starts MyInstanceIDListenerService, whose
 * every start the base class treats as a token refresh, and reads its private field by reflection.
 */
package com.zalvilix.yuexiaoshuo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zalvilix.yuexiaoshuo.AppTestRunner;
import com.zalvilix.yuexiaoshuo.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Push messages and token refresh, delivered through the Firebase stand-ins.
 */
@RunWith(AppTestRunner.class)
public class PushServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Notification deliverMessage() {
        Intent message = new Intent(app, MyFcmListenerService.class)
                .putExtra("from", "sender").putExtra("title", "新书上架").putExtra("body", "快来看看");
        Robolectric.buildService(MyFcmListenerService.class, message).create().startCommand(0, 1);
        // getNotification gives null when nothing was posted under id 5961, so a missing
        // notification shows up as a NullPointerException in the callers.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5961);
    }

    @Test
    public void messageBecomesANotification() {
        Notification notification = deliverMessage();
        assertEquals("新书上架", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("快来看看", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void tappingTheNotificationOpensSplash() throws Exception {
        // Robolectric records the fired PendingIntent rather than opening a screen, so the started
        // intent can be read back.
        deliverMessage().contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ACTION_NOTIFICATION", opened.getAction());
    }

    @Test
    public void tokenRefreshFetchesTheToken() throws Exception {
        MyInstanceIDListenerService service =
                Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1).get();
        Field refreshed = MyInstanceIDListenerService.class.getDeclaredField("service");
        refreshed.setAccessible(true);
        // After the refresh the field must hold the service itself.
        assertSame(service, refreshed.get(service));
        assertNotNull(FirebaseInstanceId.getInstance().getToken());
    }
}
