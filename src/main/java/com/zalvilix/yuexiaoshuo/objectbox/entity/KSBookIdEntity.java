/*
 * An ObjectBox row; KSBookManager finds it by bookId and returns its ksBookId.
 */
package com.zalvilix.yuexiaoshuo.objectbox.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * Maps a shelf book's id to its id on the KS source (source 2).
 */
@Entity
public class KSBookIdEntity {

    @Id
    public long id;

    public String bookId;
    public String ksBookId;
}
