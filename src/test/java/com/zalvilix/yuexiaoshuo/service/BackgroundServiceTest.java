/*
 * Creating BackgroundService through Robolectric starts its sync loop on a thread of its own. Each
 * test fills the shelf with TestShelf.add (book, last chapter, source number), creates the service
 * and polls with waitFor until the loop's effect shows: posted notifications, updated last
 * chapters, a toast or saved remote values. Language and notification preferences are committed
 * before the service is created, so its first round already reads them. Other tests reach the
 * service through its binder, through startCommand for the remote config, and through
 * onTaskRemoved.
 */
package com.zalvilix.yuexiaoshuo.service;

import static com.zalvilix.yuexiaoshuo.TestShelf.DOU_PO;
import static com.zalvilix.yuexiaoshuo.TestShelf.JIAN_LAI;
import static com.zalvilix.yuexiaoshuo.TestShelf.QIU_XIAN;
import static com.zalvilix.yuexiaoshuo.TestShelf.XIAN_JIE;
import static com.zalvilix.yuexiaoshuo.TestShelf.XIAN_NI;
import static com.zalvilix.yuexiaoshuo.TestShelf.add;
import static com.zalvilix.yuexiaoshuo.TestShelf.lastChapter;
import static com.zalvilix.yuexiaoshuo.TestShelf.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zalvilix.yuexiaoshuo.AppTestRunner;
import com.zalvilix.yuexiaoshuo.R;
import com.zalvilix.yuexiaoshuo.TestShelf;
import com.zalvilix.yuexiaoshuo.manager.SharedPreferencesStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.BookServer;

/**
 * BackgroundService as the host creates it, against the book-server stand-in and the
 * remote-config stand-in.
 */
@RunWith(AppTestRunner.class)
public class BackgroundServiceTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        BookServer.start();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Joins each notification's title and text with a bar so one string compare checks both, for
     * example 《仙逆》有新章節|最新章節：第二章 入門.
     */
    private List<String> notificationTexts() {
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            texts.add(n.extras.getString(Notification.EXTRA_TITLE) + "|" + n.extras.getString(Notification.EXTRA_TEXT));
        }
        return texts;
    }

    /** The threads that run a BackgroundService's sync loop. */
    private static Set<Thread> loopThreads() {
        // A thread counts when some frame on its stack is a run method of a class nested in
        // BackgroundService, named BackgroundService$ plus a suffix. The scan sees only threads
        // alive at that moment, and the set keeps each thread once however many such frames it
        // has.
        Set<Thread> threads = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(BackgroundService.class.getName() + "$") && frame.getMethodName().equals("run")) {
                    threads.add(thread.getKey());
                }
            }
        }
        return threads;
    }

    /** Two updated books, one of source 0 and one of source 1, and one already current. */
    private void shelfWithTwoUpdates() {
        add(DOU_PO, "第一章 陨落的天才", 0);
        add(XIAN_NI, "第一章 离乡", 1);
        add(QIU_XIAN, "第二章 问道", 3);
    }

    @Test
    public void loopSyncsTheShelfAndNotifiesInTraditionalChinese() throws Exception {
        shelfWithTwoUpdates();
        Robolectric.buildService(BackgroundService.class).create();
        waitFor(() -> notificationTexts().size() == 2);
        assertTrue(notificationTexts().contains("《仙逆》有新章節|最新章節：第二章 入門"));
        assertTrue(notificationTexts().contains("《書b4》有新章節|最新章節：第二章 鬥氣大陸"));
        // The shelf stores 第二章 入门 while the notification reads 第二章 入門, so the conversion reaches
        // the notification and not the stored chapter.
        waitFor(() -> lastChapter(XIAN_NI).equals("第二章 入门"));
        assertEquals("第二章 斗气大陆", lastChapter(DOU_PO));
    }

    @Test
    public void anAllVipBookStaysAsItIsAndTheNextBookStillSyncs() throws Exception {
        add(JIAN_LAI, "序章", 3);
        add(XIAN_JIE, "第一章 归来", 3);
        Robolectric.buildService(BackgroundService.class).create();
        // The loop must not stop at JIAN_LAI, which stays at 序章; XIAN_JIE still moves on to 第二章
        // 旧友.
        waitFor(() -> lastChapter(XIAN_JIE).equals("第二章 旧友"));
        assertEquals("序章", lastChapter(JIAN_LAI));
    }

    @Test
    public void destroyingTheServiceEndsItsLoop() throws Exception {
        // Loop threads of services made by earlier tests may still be alive, so they are taken out
        // before counting this service's one.
        Set<Thread> before = loopThreads();
        ServiceController<BackgroundService> controller = Robolectric.buildService(BackgroundService.class).create();
        Set<Thread> loop = new HashSet<>();
        // Each poll adds whatever loop threads are running and drops the earlier ones, so loop
        // ends holding just the new thread.
        waitFor(() -> {
            loop.addAll(loopThreads());
            loop.removeAll(before);
            return loop.size() == 1;
        });
        controller.destroy();
        // Destroying the service must let that thread finish; waitFor polls until it is no longer
        // alive.
        waitFor(() -> !loop.iterator().next().isAlive());
    }

    @Test
    public void notifiesInSimplifiedChineseByTheLanguageSetting() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language", "simplified_chinese").commit();
        // The shelf chapter is stored in traditional script here, yet the notification comes out
        // simplified: 新章节 and 第二章 入门.
        add(XIAN_NI, "第一章 離鄉", 1);
        Robolectric.buildService(BackgroundService.class).create();
        waitFor(() -> notificationTexts().size() == 1);
        assertEquals("《仙逆》有新章节|最新章节：第二章 入门", notificationTexts().get(0));
    }

    @Test
    public void noNotificationWhenSwitchedOff() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isUpdateNotification", false).commit();
        shelfWithTwoUpdates();
        Robolectric.buildService(BackgroundService.class).create();
        // The chapters still update with notifications off, so switching them off stops only the
        // notice, not the sync.
        waitFor(() -> lastChapter(XIAN_NI).equals("第二章 入门") && lastChapter(DOU_PO).equals("第二章 斗气大陆"));
        assertTrue(notificationTexts().isEmpty());
    }

    @Test
    public void vpnSkipsTheRoundWithALongToast() throws Exception {
        add(DOU_PO, "第一章 陨落的天才", 0);
        TestShelf.connectVpn();
        Robolectric.buildService(BackgroundService.class).create();
        // With a VPN up the round is skipped: a long toast asks to turn it off, and DOU_PO keeps
        // its old chapter.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.turn_off_vpn_message), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals("第一章 陨落的天才", lastChapter(DOU_PO));
    }

    @Test
    public void remoteSettingsAreFetchedAndSaved() throws Exception {
        ServiceController<BackgroundService> controller = Robolectric.buildService(BackgroundService.class).create();
        // The first fetch happens on create; a non-empty PACKAGE_URL shows the values were saved.
        waitFor(() -> SharedPreferencesStorage.getStringValue(app, "PACKAGE_URL").length() > 0);
        assertEquals("5816b415b06d1d32157790b9", SharedPreferencesStorage.getStringValue(app, "BLOCK_NOVEL"));
        assertEquals("ca-app-pub-0000000000000000~0000000000", SharedPreferencesStorage.getStringValue(app, "NOVEL_APP_ID"));

        // In the new published file, block_novel, yue_xiao_shuo_google_id and package_url land in
        // BLOCK_NOVEL, NOVEL_APP_ID and PACKAGE_URL, as the assertions below show.
        File published = File.createTempFile("remote_config", ".properties");
        Files.write(published.toPath(), "block_novel=b2\nyue_xiao_shuo_google_id=g2\npackage_url=p2\n".getBytes(StandardCharsets.UTF_8));
        // The old file path is kept so the finally block can point the property back at it for
        // later tests.
        String file = System.getProperty("firebase.remoteconfig.file");
        System.setProperty("firebase.remoteconfig.file", published.getPath());
        try {
            // A saved PACKAGE_URL lets the one-hour cache serve the last values.
            controller.startCommand(0, 1);
            waitFor(() -> true);
            assertEquals("5816b415b06d1d32157790b9", SharedPreferencesStorage.getStringValue(app, "BLOCK_NOVEL"));

            // Clearing PACKAGE_URL makes the next start fetch afresh, so the new file's values p2,
            // b2 and g2 replace the saved ones.
            SharedPreferencesStorage.setStringValue(app, "PACKAGE_URL", "");
            controller.startCommand(0, 2);
            waitFor(() -> SharedPreferencesStorage.getStringValue(app, "PACKAGE_URL").equals("p2"));
            assertEquals("b2", SharedPreferencesStorage.getStringValue(app, "BLOCK_NOVEL"));
            assertEquals("g2", SharedPreferencesStorage.getStringValue(app, "NOVEL_APP_ID"));
        } finally {
            System.setProperty("firebase.remoteconfig.file", file);
        }
    }

    @Test
    public void boundClientsGetTheRunningService() throws Exception {
        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
        // The binder returned by onBind must hand back the very instance Robolectric created, not
        // a new one.
        BackgroundService bound = ((BackgroundService.LocalBinder) service.onBind(new Intent(app, BackgroundService.class))).getService();
        assertSame(service, bound);

        add(DOU_PO, "第一章 陨落的天才", 0);
        bound.syncBookShelf();
        waitFor(() -> lastChapter(DOU_PO).equals("第二章 斗气大陆"));
        // BLOCK_NOVEL is cleared first, so its refill shows the remote config was fetched again.
        SharedPreferencesStorage.setStringValue(app, "BLOCK_NOVEL", "");
        bound.syncRemoteConfig();
        waitFor(() -> SharedPreferencesStorage.getStringValue(app, "BLOCK_NOVEL").length() > 0);
    }

    @Test
    public void swipingTheTaskAwaySetsARestartAlarm() {
        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
        // onTaskRemoved must set one ELAPSED_REALTIME alarm 1000 ms ahead whose PendingIntent
        // starts BackgroundService again. The expected time is read after the call, so the check
        // holds only while the clock stands still between the two reads.
        service.onTaskRemoved(new Intent());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        assertEquals(SystemClock.elapsedRealtime() + 1000, alarm.getTriggerAtMs());
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(BackgroundService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
