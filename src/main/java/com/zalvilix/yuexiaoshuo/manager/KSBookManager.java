/*
 * Looks up KS source ids stored as KSBookIdEntity rows, through one shared instance.
 */
package com.zalvilix.yuexiaoshuo.manager;

import com.zalvilix.yuexiaoshuo.ReaderApplication;
import com.zalvilix.yuexiaoshuo.objectbox.entity.KSBookIdEntity;
import com.zalvilix.yuexiaoshuo.objectbox.entity.KSBookIdEntity_;

public class KSBookManager {

    private static KSBookManager manager = new KSBookManager();

    public static KSBookManager getInstance() {
        return manager;
    }

    /**
     * The KS source's id of a shelf book, or null when none is stored.
     */
    public String getKSBookId(String bookId) {
        // Queries by bookId on each call; if several rows exist for one book, the first one found
        // wins.
        KSBookIdEntity entity = ReaderApplication.getBoxStore().boxFor(KSBookIdEntity.class)
                .query().equal(KSBookIdEntity_.bookId, bookId).build().findFirst();
        return entity == null ? null : entity.ksBookId;
    }
}
