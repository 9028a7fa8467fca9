/*
 * Per-book settings read from the app's preferences, through one shared instance created when the
 * class loads.
 */
package com.zalvilix.yuexiaoshuo.manager;

import com.zalvilix.yuexiaoshuo.utils.SharedPreferencesUtil;

public class BookManager {

    private static BookManager manager = new BookManager();

    public static BookManager getInstance() {
        return manager;
    }

    /**
     * Where the book's chapters come from, 0 to 6; 0, the book server's own list, when none is
     * stored.
     */
    public int getBookSource(String bookId) {
        // The key is the prefix plus the id, for example book_source_abc for the id abc.
        // SharedPreferencesUtil.init must have run first.
        return SharedPreferencesUtil.getInstance().getInt("book_source_" + bookId, 0);
    }
}
