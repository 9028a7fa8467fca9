/*
 * Pairs the history screen with its presenter: the presenter loads or clears the history, and the
 * view receives the list.
 */
package com.zalvilix.yuexiaoshuo.ui.contract;

import com.zalvilix.yuexiaoshuo.bean.RecommendBooks;

import java.util.List;

public interface HistoryContract {

    interface View {
        void showHistoryList(List<RecommendBooks> list);

        void complete();
    }

    interface Presenter<T> {
        void getHistoryList();

        void clearHistory();
    }
}
