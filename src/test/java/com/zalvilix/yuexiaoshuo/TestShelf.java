/*
 * Helpers that tests call directly. add and lastChapter work on the same ObjectBox store and
 * preferences that the app reads, and connectVpn makes NetworkManager see a VPN. waitFor lets
 * main-thread work finish before a check.
 */
package com.zalvilix.yuexiaoshuo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zalvilix.yuexiaoshuo.bean.RecommendBooks;
import com.zalvilix.yuexiaoshuo.bean.RecommendBooks_;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

/**
 * Shelf books of the book-server stand-in's data (stubs/books.json), and waiting for the app.
 */
public final class TestShelf {

    public static final String XIAN_NI = "5816b415b06d1d32157790b1";
    public static final String XIAN_JIE = "5816b415b06d1d32157790b2";
    public static final String QIU_XIAN = "5816b415b06d1d32157790b3";
    public static final String DOU_PO = "5816b415b06d1d32157790b4";
    /** A zhuishuvip book whose chapters are all VIP. */
    public static final String JIAN_LAI = "5816b415b06d1d32157790b5";

    /** Puts a book on the shelf with the given stored last chapter and source. */
    public static void add(String id, String lastChapter, int source) {
        RecommendBooks book = new RecommendBooks();
        book._id = id;
        // For example, XIAN_NI is titled 仙逆, while XIAN_JIE, whose id ends in b2, becomes 书b2.
        book.title = id.equals(XIAN_NI) ? "仙逆" : "书" + id.substring(id.length() - 2);
        book.lastChapter = lastChapter;
        // A new object has id 0, so each call adds a row; adding the same id twice gives two books
        // with that _id.
        ReaderApplication.getBoxStore().boxFor(RecommendBooks.class).put(book);
        // commit writes synchronously, so the source is in place before the app reads it; the key
        // matches the one BookManager.getBookSource reads.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("book_source_" + id, source).commit();
    }

    public static String lastChapter(String id) {
        // Throws NullPointerException when no book has that id, because findFirst then returns
        // null.
        return ReaderApplication.getBoxStore().boxFor(RecommendBooks.class).query()
                .equal(RecommendBooks_._id, id).build().findFirst().lastChapter;
    }

    public static void connectVpn() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Adds a connected TYPE_VPN network, which NetworkManager.isVPNConnected will find.
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(9), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms make the ten seconds.
        for (int i = 0; i < 500; i++) {
            // Idling runs the tasks posted to the main looper, such as view callbacks, before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
