/*
 * ObjectBox stores each instance as one row of the RecommendBooks box.
 */
package com.zalvilix.yuexiaoshuo.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A book on the shelf. _id is the book server's id of the book.
 */
@Entity
public class RecommendBooks {

    /**
     * 0 for a book that is not yet stored; put then assigns the row id.
     */
    @Id
    public long id;

    public String _id;
    public String title;
    public String lastChapter;
    public String updated;
}
