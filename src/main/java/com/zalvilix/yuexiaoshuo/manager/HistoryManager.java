/*
 * Reads and clears the history; no method here writes it.
 */
package com.zalvilix.yuexiaoshuo.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvilix.yuexiaoshuo.bean.RecommendBooks;
import com.zalvilix.yuexiaoshuo.utils.SharedPreferencesUtil;

import java.util.List;

/**
 * The reading history, kept as one JSON list of books in the app's SharedPreferences.
 */
public class HistoryManager {

    private static final String KEY_HISTORY = "history";
    private static HistoryManager manager = new HistoryManager();

    public static HistoryManager getInstance() {
        return manager;
    }

    public List<RecommendBooks> getHistoryList() {
        // When nothing is stored, the default [] gives an empty list rather than null.
        String json = SharedPreferencesUtil.getInstance().getString(KEY_HISTORY, "[]");
        // The anonymous TypeToken subclass keeps the List element type at run time, so Gson builds
        // RecommendBooks objects instead of maps.
        return new Gson().fromJson(json, new TypeToken<List<RecommendBooks>>() {
        }.getType());
    }

    public void clear() {
        // After the key is removed, the next read falls back to [].
        SharedPreferencesUtil.getInstance().remove(KEY_HISTORY);
    }
}
