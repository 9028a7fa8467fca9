/*
 * ObjectBox creates this cursor through Factory inside a transaction. put copies the four string
 * fields into one native call and writes the assigned row id back to the entity.
 */
package com.zalvilix.yuexiaoshuo.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for RecommendBooks. The column ids it writes come from RecommendBooks_.
 */
public final class RecommendBooksCursor extends Cursor<RecommendBooks> {
    private static final RecommendBooks_.RecommendBooksIdGetter ID_GETTER = RecommendBooks_.__ID_GETTER;

    /**
     * For example, RecommendBooks_._id has id 2, so _id is written to column 2.
     */
    private final static int __ID__id = RecommendBooks_._id.id;
    private final static int __ID_title = RecommendBooks_.title.id;
    private final static int __ID_lastChapter = RecommendBooks_.lastChapter.id;
    private final static int __ID_updated = RecommendBooks_.updated.id;

    public RecommendBooksCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RecommendBooks_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(RecommendBooks entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(RecommendBooks entity) {
        String _id = entity._id;
        // A column id of 0 tells the store to skip that value, so a null field is not written.
        int __id1 = _id != null ? __ID__id : 0;
        String title = entity.title;
        int __id2 = title != null ? __ID_title : 0;
        String lastChapter = entity.lastChapter;
        int __id3 = lastChapter != null ? __ID_lastChapter : 0;
        String updated = entity.updated;
        int __id4 = updated != null ? __ID_updated : 0;

        // When entity.id is 0 the store assigns a new id; a non-zero id overwrites that row. The
        // two flags mark this as both the first and the last call for the entity, since all four
        // strings fit in it.
        long __assignedId = collect400000(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, _id, __id2, title, __id3, lastChapter, __id4, updated);
        // Written back so that a later put of the same object updates its row instead of adding a
        // new one.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<RecommendBooks> {
        @Override
        public Cursor<RecommendBooks> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new RecommendBooksCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
