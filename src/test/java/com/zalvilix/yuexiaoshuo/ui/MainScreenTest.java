/*
 * Each sync test fills the shelf with TestShelf.add (book, last chapter, source number) and opens
 * MainActivity, which syncs on opening. It waits for the toast naming the outcome (book_updated,
 * book_no_update_found, no_book_found or sync_failed), then checks each book's stored last
 * chapter. Books of source 2 need a KS id, put straight into the ObjectBox store by mapKSBookId,
 * to take part. The login and KS id tests call MainActivityPresenter and KSBookManager directly.
 */
package com.zalvilix.yuexiaoshuo.ui;

import static com.zalvilix.yuexiaoshuo.TestShelf.DOU_PO;
import static com.zalvilix.yuexiaoshuo.TestShelf.JIAN_LAI;
import static com.zalvilix.yuexiaoshuo.TestShelf.QIU_XIAN;
import static com.zalvilix.yuexiaoshuo.TestShelf.XIAN_JIE;
import static com.zalvilix.yuexiaoshuo.TestShelf.XIAN_NI;
import static com.zalvilix.yuexiaoshuo.TestShelf.add;
import static com.zalvilix.yuexiaoshuo.TestShelf.lastChapter;
import static com.zalvilix.yuexiaoshuo.TestShelf.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalvilix.yuexiaoshuo.AppTestRunner;
import com.zalvilix.yuexiaoshuo.R;
import com.zalvilix.yuexiaoshuo.ReaderApplication;
import com.zalvilix.yuexiaoshuo.TestShelf;
import com.zalvilix.yuexiaoshuo.api.BookApi;
import com.zalvilix.yuexiaoshuo.manager.KSBookManager;
import com.zalvilix.yuexiaoshuo.objectbox.entity.KSBookIdEntity;
import com.zalvilix.yuexiaoshuo.ui.activity.MainActivity;
import com.zalvilix.yuexiaoshuo.ui.presenter.MainActivityPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BookServer;

/**
 * The main screen's shelf sync and login, against the book-server stand-in.
 */
@RunWith(AppTestRunner.class)
public class MainScreenTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        BookServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private void openAndWaitForToast(int text) throws InterruptedException {
        Robolectric.setupActivity(MainActivity.class);
        // showedToast looks through every toast shown so far, so the wait ends even if later
        // toasts follow.
        waitFor(() -> ShadowToast.showedToast(app.getString(text)));
    }

    /**
     * KSBookManager.getKSBookId reads this mapping back, as ksBookIdIsTheStoredOne shows.
     */
    private static void mapKSBookId(String bookId, String ksBookId) {
        KSBookIdEntity entity = new KSBookIdEntity();
        entity.bookId = bookId;
        entity.ksBookId = ksBookId;
        ReaderApplication.getBoxStore().boxFor(KSBookIdEntity.class).put(entity);
    }

    @Test
    public void syncUpdatesEverySource() throws Exception {
        add(DOU_PO, "第一章 陨落的天才", 0);
        add(XIAN_NI, "第一章 离乡", 1);
        add(QIU_XIAN, "第一章 少年", 2);
        mapKSBookId(QIU_XIAN, "ks2001");
        // One book per source number 0, 1, 2 and 4, each one chapter behind.
        add(XIAN_JIE, "第一章 归来", 4);

        openAndWaitForToast(R.string.book_updated);
        assertEquals("第二章 斗气大陆", lastChapter(DOU_PO));
        // zhuishuvip: the VIP third chapter is not taken as the newest.
        assertEquals("第二章 入门", lastChapter(XIAN_NI));
        assertEquals("第二章 问道", lastChapter(QIU_XIAN));
        // shuhaha, whose links are rewritten.
        assertEquals("第二章 旧友", lastChapter(XIAN_JIE));
    }

    @Test
    public void anAllVipBookStaysAsItIsAndTheSyncGoesOn() throws Exception {
        add(JIAN_LAI, "序章", 3);
        add(XIAN_JIE, "第一章 归来", 3);
        openAndWaitForToast(R.string.book_updated);
        assertEquals("第二章 旧友", lastChapter(XIAN_JIE));
        assertEquals("序章", lastChapter(JIAN_LAI));
    }

    @Test
    public void syncWithNothingNewSaysSo() throws Exception {
        // DOU_PO already holds 第二章 斗气大陆, the chapter the other tests sync it to, so there is
        // nothing new for it.
        add(DOU_PO, "第二章 斗气大陆", 0);
        add(QIU_XIAN, "第一章 少年", 2);
        // No KS id: the book is left out of the sync.
        openAndWaitForToast(R.string.book_no_update_found);
        assertEquals("第一章 少年", lastChapter(QIU_XIAN));
    }

    @Test
    public void emptyShelfFindsNoBook() throws Exception {
        openAndWaitForToast(R.string.no_book_found);
    }

    @Test
    public void vpnStopsTheSync() throws Exception {
        add(DOU_PO, "第一章 陨落的天才", 0);
        TestShelf.connectVpn();
        // With a VPN up the sync fails and also asks to turn the VPN off.
        openAndWaitForToast(R.string.sync_failed);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.turn_off_vpn_message)));
        assertEquals("第一章 陨落的天才", lastChapter(DOU_PO));
    }

    @Test
    public void serverErrorShowsError() throws Exception {
        // A book id the server does not know ends in sync_failed; the check below makes sure the
        // failure isn't also reported as no update.
        add("unknown", "第一章", 3);
        openAndWaitForToast(R.string.sync_failed);
        assertFalse(ShadowToast.showedToast(app.getString(R.string.book_no_update_found)));
    }

    @Test
    public void loginSucceedsOnlyForAMatchingAccount() throws Exception {
        MainActivity screen = Robolectric.setupActivity(MainActivity.class);
        // The presenter is attached to the screen by hand so its login toasts show on it.
        MainActivityPresenter presenter = new MainActivityPresenter(BookApi.getInstance());
        presenter.attachView(screen);
        String success = app.getString(R.string.login_success);

        presenter.login("10086", "wrong", "QQ");
        // A toast that must not appear can't be waited for, so the wrong password gets a fixed 1.5
        // s window, polled every 50 ms, before checking that no success toast came.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            TestShelf.waitFor(() -> true);
            Thread.sleep(50);
        }
        assertFalse(ShadowToast.showedToast(success));

        // The same account with the matching password must bring the success toast.
        presenter.login("10086", "a1b2c3d4", "QQ");
        waitFor(() -> ShadowToast.showedToast(success));
    }

    @Test
    public void ksBookIdIsTheStoredOne() {
        mapKSBookId(QIU_XIAN, "ks2001");
        assertEquals("ks2001", KSBookManager.getInstance().getKSBookId(QIU_XIAN));
        // A book with no stored mapping gives null.
        assertNull(KSBookManager.getInstance().getKSBookId(DOU_PO));
    }
}
