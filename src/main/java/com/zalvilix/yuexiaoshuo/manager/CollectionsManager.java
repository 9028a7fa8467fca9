/*
 * One shared instance that reads and updates shelf books in ObjectBox's RecommendBooks box.
 */
package com.zalvilix.yuexiaoshuo.manager;

import com.zalvilix.yuexiaoshuo.ReaderApplication;
import com.zalvilix.yuexiaoshuo.bean.RecommendBooks;
import com.zalvilix.yuexiaoshuo.bean.RecommendBooks_;

import io.objectbox.Box;

import java.util.List;

/**
 * The shelf: every stored RecommendBooks.
 */
public class CollectionsManager {

    private static CollectionsManager manager = new CollectionsManager();

    public static CollectionsManager getInstance() {
        return manager;
    }

    /**
     * Looked up from the store on each call, so ReaderApplication must have built the store first.
     */
    private Box<RecommendBooks> box() {
        return ReaderApplication.getBoxStore().boxFor(RecommendBooks.class);
    }

    public List<RecommendBooks> getCollectionList() {
        return box().getAll();
    }

    /**
     * Finds the book by its server id. A missing id changes nothing, and if several rows share the
     * id only the first match is updated. Synchronized so that two updates through this manager do
     * not interleave their read and write.
     */
    public synchronized void setLastChapterAndLatelyUpdate(String bookId, String lastChapter, String latelyUpdate) {
        RecommendBooks book = box().query().equal(RecommendBooks_._id, bookId).build().findFirst();
        if (book != null) {
            book.lastChapter = lastChapter;
            book.updated = latelyUpdate;
            box().put(book);
        }
    }
}
