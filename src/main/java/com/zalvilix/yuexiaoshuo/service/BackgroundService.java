/*
 * Keeps the user's bookshelf in step with remote chapter lists and refreshes Firebase Remote
 * Config values in the background. A loop thread started in onCreate calls syncBookShelf. That
 * method first asks the book API for updates to books whose source is 0. When that request
 * completes or fails, syncBookShelfSourceOtherThanOne chains table-of-contents requests for the
 * remaining books. Both phases store the newest chapter name through CollectionsManager and post a
 * notification when it differs from the stored one. The end of the second phase sets
 * isSyncFinished and notifies blocker, which releases the loop thread; fetchData runs on create,
 * on each start command and once per loop round.
 */
package com.zalvilix.yuexiaoshuo.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.zalvilix.yuexiaoshuo.R;
import com.zalvilix.yuexiaoshuo.ReaderApplication;
import com.zalvilix.yuexiaoshuo.api.BookApi;
import com.zalvilix.yuexiaoshuo.bean.BookAtoc;
import com.zalvilix.yuexiaoshuo.bean.BookSource;
import com.zalvilix.yuexiaoshuo.bean.RecommendBooks;
import com.zalvilix.yuexiaoshuo.bean.RecommendBooks_;
import com.zalvilix.yuexiaoshuo.bean.UpdatedBook;
import com.zalvilix.yuexiaoshuo.manager.BookManager;
import com.zalvilix.yuexiaoshuo.manager.CollectionsManager;
import com.zalvilix.yuexiaoshuo.manager.KSBookManager;
import com.zalvilix.yuexiaoshuo.manager.SettingManager;
import com.zalvilix.yuexiaoshuo.manager.SharedPreferencesStorage;
import com.zalvilix.yuexiaoshuo.ui.activity.SplashActivity;
import com.zalvilix.yuexiaoshuo.utils.LogUtils;
import com.zalvilix.yuexiaoshuo.utils.NetworkManager;
import com.zalvilix.yuexiaoshuo.utils.SharedPreferencesUtil;
import com.zalvilix.yuexiaoshuo.utils.ToastUtils;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import io.objectbox.Box;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Started and bound service. A background thread repeats shelf syncs until the service is
 * destroyed. START_STICKY and an alarm in onTaskRemoved bring the service back after it is killed.
 */
public class BackgroundService extends Service {

    // Each round waits up to WAIT_TIME for the shelf sync to finish, then pauses INTERVAL before the next one
    private int WAIT_TIME = 1000 * 60 * 60;
    private int INTERVAL = 1000 * 60 * 30;
    private boolean isLastSyncUpdated;
    private BookApi bookApi;
    private CompositeDisposable compositeDisposable;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private int startId;
    private Handler mTimerHandler;
    private Timer mTimer;
    private TimerTask timerTask;
    private boolean isTaskRemove = false;
    /**
     * Monitor shared by the loop thread and the Rx callbacks; isSyncFinished is read and written
     * only while this lock is held.
     */
    private Object blocker;
    private boolean isSyncFinished;
    private Thread mSyncThread;

    /**
     * Returned from onBind, so bound clients get this running instance through getService.
     */
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BackgroundService getService() {
            // Return this instance so clients can call public methods
            return BackgroundService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        isLastSyncUpdated = false;
        mTimerHandler = new Handler();
        compositeDisposable = new CompositeDisposable();
        bookApi = BookApi.getInstance();
        // Created before mSyncThread starts, because the first round's syncBookShelf can
        // synchronize on it at once; compositeDisposable and bookApi are set up before the start
        // for the same reason.
        blocker = new Object();

        // The loop exits when onDestroy interrupts it, and each round's other exceptions are caught
        // so the next round still runs. One round is syncBookShelf, then a wait of up to one hour
        // for its end, then a 30 minute sleep. A slow sync can therefore take about 90 minutes
        // per round.
        mSyncThread = new Thread(new Runnable() {
            @Override
            public void run() {

                while (true) {
                    try {
                        syncBookShelf();

                        // wait must hold the same monitor that the notifyAll calls in
                        // syncBookShelf use. isSyncFinished keeps a notifyAll issued before this
                        // wait starts, so such a round does not wait the full WAIT_TIME.
                        synchronized (blocker) {
                            if (!isSyncFinished) blocker.wait(WAIT_TIME);
                            // Cleared so the flag set by this round does not make the next round
                            // skip its wait.
                            isSyncFinished = false;
                        }

                        // An interrupt during this sleep ends the loop just as one during the wait
                        // does.
                        Thread.sleep(INTERVAL);

                        try {
                            // Runs once per round after the pause, at least 30 minutes after
                            // onCreate, so FirebaseApp has been initialized by then; its own catch
                            // keeps a config failure from reaching the outer handlers.
                            syncRemoteConfig();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (InterruptedException e) {
                        // onDestroy's interrupt lands here from wait or sleep. If it arrives while
                        // syncBookShelf is running, the interrupt flag stays set and the next wait
                        // throws at once, so the loop still ends.
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mSyncThread.start();

        // Must come before firebaseRemoteConfig, which takes the FirebaseRemoteConfig instance and
        // fetches immediately.
        FirebaseApp.initializeApp(this);
        firebaseRemoteConfig();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // The system calls onStartCommand after onCreate, so on a fresh start fetchData runs
            // twice in a row; later starts refresh the config once each.
            syncRemoteConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }


        this.startId = startId;
        // START_STICKY asks the system to recreate the service after it is killed for memory.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSyncThread.interrupt();
        // Disposing cancels in-flight requests, so their completion callbacks that notify blocker
        // no longer run; the interrupted thread has stopped waiting by then.
        if (compositeDisposable != null)
            compositeDisposable.dispose();

    }

    public void syncRemoteConfig() {
        fetchData();
    }

    private void firebaseRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        fetchData();
    }

    private void fetchData() {
        long cacheExpiration = 3600; // 1 hour in seconds.

        // An expiration of 0 bypasses cached values. That happens in developer mode or while the
        // stored PACKAGE_URL is still empty, so a fresh install fetches fresh values on every call
        // until one is saved; otherwise values younger than 3600 seconds come from the cache.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()
                || SharedPreferencesStorage.getStringValue(this, "PACKAGE_URL").length() == 0) {
            cacheExpiration = 0;
        }

        // The failure listener only logs, and the complete listener runs on both outcomes, which
        // is why it checks isSuccessful itself.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        e.printStackTrace();
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                        if (task.isSuccessful()) {
                            // Activation has to come first so the getString calls below read the
                            // newly fetched values rather than the previously active ones.
                            mFirebaseRemoteConfig.activateFetched();
                            String blockNovel = mFirebaseRemoteConfig.getString("block_novel");
                            String googleId = mFirebaseRemoteConfig.getString("yue_xiao_shuo_google_id");

                            String package_url = mFirebaseRemoteConfig.getString("package_url");

                            SettingManager.getInstance().saveBlockNovel(BackgroundService.this, blockNovel);
                            SettingManager.getInstance().saveNovelAppId(BackgroundService.this, googleId);

                            // Once a non-empty package_url is stored here, later fetchData calls
                            // stop forcing a zero cache expiration.
                            SharedPreferencesStorage.setStringValue(BackgroundService.this, "PACKAGE_URL", package_url);
                        }
                    }
                });
    }

    public void syncBookShelf() {
        // With a VPN active, no sync is made; completion is signalled at once so the loop thread
        // does not wait the full WAIT_TIME.
        if (NetworkManager.isVPNConnected(this)) {
            ToastUtils.showLongToast(getString(R.string.turn_off_vpn_message));
            synchronized (blocker) {
                isSyncFinished = true;
                blocker.notifyAll();
            }
            return;
        }

        final List<RecommendBooks> list = CollectionsManager.getInstance().getCollectionList();
        // An empty or missing shelf also counts as a finished sync.
        if (list == null || list.size() <= 0) {
            synchronized (blocker) {
                isSyncFinished = true;
                blocker.notifyAll();
            }
            return;
        }

        String books = "";
        StringBuffer sb = new StringBuffer();

        // Collects the ids of source 0 books as a comma-separated list; for example, shelf ids a
        // (source 0), b (source 1) and c (source 0) give "a,c". Books with other sources are left
        // to the second phase.
        for (int i = 0; i < list.size(); i++) {
            RecommendBooks recommendBooks = list.get(i);
            String id = recommendBooks._id;
            int source = BookManager.getInstance().getBookSource(id);
            if (source == 0) {
                if (sb.length() > 0) sb.append(",");
                sb.append(recommendBooks._id);
            }
        }

        books = sb.toString();
        // Results arrive on the main thread. Both the error and the completion callbacks pass the
        // full shelf list to the second phase, so it runs exactly once whatever the first
        // request's outcome, and only it signals blocker.
        Disposable disposable =
                bookApi
                        .getUpdatedBookList(books)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<UpdatedBook>>() {
                            @Override
                            public void accept(List<UpdatedBook> list) {

                                for (int i = 0; i < list.size(); i++) {
                                    UpdatedBook b = list.get(i);
                                    String name = b.lastChapter;

                                    Box<RecommendBooks> boxBook = ReaderApplication.getBoxStore().boxFor(RecommendBooks.class);
                                    // A notification is shown only when the book exists locally
                                    // and its stored lastChapter differs from the returned one,
                                    // for example stored "Ch 10" against returned "Ch 11".
                                    RecommendBooks result = boxBook.query().equal(RecommendBooks_._id, b._id).build().findFirst();

                                    if (result != null && !result.lastChapter.equals(name)) {
                                        if (SettingManager.getInstance().isUpdateNotification()) {
                                            showNotification(getString(R.string.new_chapter_available, result.title),
                                                    getString(R.string.last_chapter, name),
                                                    new Random().nextInt(1000));
                                        }
                                    }

                                    // Runs for every returned book, changed or not, so the stored
                                    // update time always follows the server.
                                    CollectionsManager.getInstance().setLastChapterAndLatelyUpdate(b._id, name, b.updated);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                LogUtils.e("onError: " + e);

                                syncBookShelfSourceOtherThanOne(list);
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                syncBookShelfSourceOtherThanOne(list);
                            }
                        });


        compositeDisposable.add(disposable);
    }


    /**
     * Builds one concatenated request stream for books whose source is not 0 and, once it ends,
     * signals the loop thread through blocker.
     */
    private void syncBookShelfSourceOtherThanOne(List<RecommendBooks> list) {

        Observable<BookAtoc> flow = null;

        for (int i = 0; i < list.size(); i++) {
            Observable<BookAtoc> toc = null;
            RecommendBooks item = list.get(i);
            String id = item._id;
            int source = BookManager.getInstance().getBookSource(id);

            Observable<BookAtoc> bookAtocObservable = bookApi.getBookSource("summary", id)
                    .flatMap(new Function<List<BookSource>, Observable<BookAtoc>>() {
                        @Override
                        public Observable<BookAtoc> apply(List<BookSource> booksources) {

                            String bookId = "";

                            // The chosen id is used for getBookAToc; if the source list is null or
                            // empty, bookId stays empty and the request is still made with it.
                            if (booksources != null && booksources.size() > 0) {
                                for (int i = 0; i < booksources.size(); i++) {
                                    BookSource item = booksources.get(i);
                                    // A source named xbiquge or my176 is preferred, and the first
                                    // such entry in list order wins.
                                    if (item.source.trim().equalsIgnoreCase("xbiquge")
                                            || item.source.trim().equalsIgnoreCase("my176")) {
                                        bookId = item._id;
                                        break;
                                    }
                                }

                                // Without a preferred source, the second entry is used when there
                                // are several, else the only one; for example, [A, B, C] gives B
                                // and [A] gives A.
                                if (bookId.length() == 0) {
                                    if (booksources.size() > 1) {
                                        bookId = booksources.get(1)._id;
                                    } else {
                                        bookId = booksources.get(0)._id;
                                    }
                                }
                            }

                            return bookApi
                                    .getBookAToc(bookId, "chapters");
                        }
                    });

            Observable<BookAtoc> bookMTocObservable = bookApi.getBookMixToc(id, "Book id");

            // Source 0 was handled by the first phase. Source 2 needs a stored KS book id and is
            // skipped without one. Sources 3 to 6 share getWebParser with the source number as a
            // string. Any other value leaves toc null and skips the book.
            if (source == 0) {
                toc = null;
            } else if (source == 1) {
                toc = bookApi
                        .getZXSBookMixToc(id, "chapters");
            } else if (source == 2) {
                String ksBookId = KSBookManager.getInstance().getKSBookId(id);
                if (ksBookId != null && ksBookId.length() > 0) {
                    toc = bookApi.getKSBookUpdateByKSBookId(id, ksBookId);
                } else {
                    toc = null;
                }
            } else if (source == 3 || source == 4 || source == 5 || source == 6) {
                toc = bookApi.getWebParser(id, "chapters", String.valueOf(source));
            }

            // concatWith makes the requests run one after another in shelf order; an error from
            // any book ends the whole chain, so later books are not checked in that round.
            if (toc != null) {
                if (flow == null) {
                    flow = toc;
                } else {
                    flow = flow.concatWith(toc);
                }
            }
        }

        if (flow != null) {
            Disposable disposable = flow
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .subscribe(new Consumer<BookAtoc>() {
                        @Override
                        public void accept(BookAtoc bookAtoc) {
                            // Copying the list lets VIP entries be removed without changing
                            // bookAtoc.chapters; the chapter objects themselves are shared.
                            List<BookAtoc.ChaptersBean> chapters = new ArrayList<>();
                            if (bookAtoc != null && bookAtoc.chapters != null)
                                chapters = new ArrayList<>(bookAtoc.chapters);

                            String name = "";

                            if (chapters != null && chapters.size() > 0) {
                                if (bookAtoc.source != null) {
                                    if (bookAtoc.source.equalsIgnoreCase("zhuishuvip")) {
                                        for (int i = 0; i < chapters.size(); i++) {
                                            if (chapters.get(i).isVip) {
                                                // Stepping i back after a removal rechecks the same
                                                // index; for [vip, free], free moves to index 0 and
                                                // is checked next instead of being skipped.
                                                chapters.remove(i);
                                                i--;
                                                continue;
                                            }
                                        }
                                    } else if (bookAtoc.source.equalsIgnoreCase("shuhaha")) {
                                        for (int i = 0; i < chapters.size(); i++) {
                                            // Only the links are rewritten here; the chapter name
                                            // is still taken from the titles below.
                                            chapters.get(i).link = chapters.get(i).link.replace("/Index.html", "/");
                                        }
                                    }
                                }

                                // The last entry left is taken as the newest chapter. When every
                                // chapter was VIP, none is left and name stays empty. When the list
                                // is empty from the start, the lastChapter field is used instead.
                                if (chapters.size() > 0)
                                    name = chapters.get(chapters.size() - 1).title;
                            } else if (bookAtoc != null && bookAtoc.lastChapter != null) {
                                name = bookAtoc.lastChapter;
                            }

                            // An empty name skips the store, so a source that returns no chapters
                            // never clears the stored last chapter.
                            if (name.length() > 0) {
                                Box<RecommendBooks> boxBook = ReaderApplication.getBoxStore().boxFor(RecommendBooks.class);
                                // The lookup uses the id carried in the response, which therefore
                                // has to equal the shelf book's _id for the update to land.
                                RecommendBooks result = boxBook.query().equal(RecommendBooks_._id, bookAtoc._id).build().findFirst();

                                if (result != null && !result.lastChapter.equals(name)) {
                                    if (SettingManager.getInstance().isUpdateNotification()) {
                                        showNotification(getString(R.string.new_chapter_available, result.title),
                                                getString(R.string.last_chapter, name),
                                                new Random().nextInt(1000));
                                    }
                                }

                                CollectionsManager.getInstance().setLastChapterAndLatelyUpdate(bookAtoc._id, name, bookAtoc.updated);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            LogUtils.e("onError: " + e);

                            // An error also counts as finished, so the loop thread moves on to its
                            // pause instead of waiting the full WAIT_TIME.
                            synchronized (blocker) {
                                isSyncFinished = true;
                                blocker.notifyAll();
                            }
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            synchronized (blocker) {
                                isSyncFinished = true;
                                blocker.notifyAll();
                            }
                        }
                    });

            compositeDisposable.add(disposable);
        } else {
            // Nothing to request, so completion is signalled at once.
            synchronized (blocker) {
                isSyncFinished = true;
                blocker.notifyAll();
            }
        }
    }

    public synchronized void setLastChapterAndLatelyUpdate(String id, String name, String latelyUpdate) {
    }

    private void showNotification(String title, String content, int notifyID) {

        // Traditional script is the default; only an explicit SIMPLIFIED_CHINESE setting converts
        // text to simplified.
        boolean isTraditional = true;
        String language = SharedPreferencesUtil.getInstance()
                .getString("language", "TRADITIONAL_CHINESE");
        if (language.equalsIgnoreCase("SIMPLIFIED_CHINESE")) {
            isTraditional = false;
        }

        Intent contentIntent = new Intent(this, SplashActivity.class);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so they all share one
        // PendingIntent that opens SplashActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setSound(alarmSound)
                        .setLights(Color.RED, 500, 1000)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent);

        // Title and body are converted to the chosen script just before display, because the
        // strings passed in may be in either script.
        mBuilder.setContentTitle(ChineseConverter.convert(title, isTraditional ? ConversionType.S2T : ConversionType.T2S, this));
        mBuilder.setContentText(ChineseConverter.convert(content, isTraditional ? ConversionType.S2T : ConversionType.T2S, this));

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(notifyID, mBuilder.build());
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        // Set when the user swipes the app's task away; the restart is scheduled below.
        isTaskRemove = true;

        // Schedules the service to be started again one second later. ELAPSED_REALTIME does not
        // wake a sleeping device, and FLAG_ONE_SHOT allows the PendingIntent to fire once.
        Intent restartServiceTask = new Intent(getApplicationContext(), this.getClass());
        restartServiceTask.setPackage(getPackageName());
        PendingIntent restartPendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceTask,
                PendingIntent.FLAG_ONE_SHOT);
        AlarmManager myAlarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        myAlarmService.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000,
                restartPendingIntent);

        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
