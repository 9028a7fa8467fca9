/*
 * One entry of the toc reply, with its id and source, filled by Gson.
 */
package com.zalvilix.yuexiaoshuo.bean;

public class BookSource {

    public String _id;
    public String source;
}
