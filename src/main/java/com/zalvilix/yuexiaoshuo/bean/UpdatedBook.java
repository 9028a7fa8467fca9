/*
 * One element of the book?view=updated reply, filled by Gson by field name.
 */
package com.zalvilix.yuexiaoshuo.bean;

public class UpdatedBook {

    public String _id;
    public String lastChapter;
    public String updated;
}
