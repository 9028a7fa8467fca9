/*
 * Gson fills these public fields from the reply by field name.
 */
package com.zalvilix.yuexiaoshuo.bean;

import java.util.List;

/**
 * A book's table of contents as the book server sends it. _id is the shelf book's id.
 */
public class BookAtoc {

    public String _id;
    public String source;
    public String lastChapter;
    public String updated;
    public List<ChaptersBean> chapters;

    /**
     * One chapter entry; isVip is the server's flag for that chapter.
     */
    public static class ChaptersBean {
        public String title;
        public String link;
        public boolean isVip;
    }
}
