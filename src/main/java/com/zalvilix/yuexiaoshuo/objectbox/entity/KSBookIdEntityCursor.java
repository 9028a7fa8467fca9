/*
 * Writes KSBookIdEntity objects to the ObjectBox store: the store gets a cursor through the nested
 * Factory, getId reads the id through the shared getter, and put sends both string properties in
 * one native call and writes the returned id back.
 */
package com.zalvilix.yuexiaoshuo.objectbox.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class KSBookIdEntityCursor extends Cursor<KSBookIdEntity> {
    private static final KSBookIdEntity_.KSBookIdEntityIdGetter ID_GETTER = KSBookIdEntity_.__ID_GETTER;

    private final static int __ID_bookId = KSBookIdEntity_.bookId.id;
    private final static int __ID_ksBookId = KSBookIdEntity_.ksBookId.id;

    public KSBookIdEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, KSBookIdEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(KSBookIdEntity entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(KSBookIdEntity entity) {
        String bookId = entity.bookId;
        // A property id of 0 tells the native call to skip this slot, so a null bookId is not
        // stored.
        int __id1 = bookId != null ? __ID_bookId : 0;
        String ksBookId = entity.ksBookId;
        int __id2 = ksBookId != null ? __ID_ksBookId : 0;

        // Slots are passed as property id and value pairs; the two strings fill the first two
        // string slots, and every other slot is zeroed.
        long __assignedId = collect313311(cursor, entity.id, 3, __id1, bookId, __id2, ksBookId, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0);
        // Storing the assigned id on the object makes a later put of the same object update its
        // row instead of adding one.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<KSBookIdEntity> {
        @Override
        public Cursor<KSBookIdEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new KSBookIdEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
