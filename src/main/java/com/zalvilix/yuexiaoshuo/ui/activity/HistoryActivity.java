/*
 * Shows the titles in the history as a list. onCreate builds the presenter, attaches itself and
 * asks for the list, and the presenter answers through showHistoryList.
 */
package com.zalvilix.yuexiaoshuo.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalvilix.yuexiaoshuo.R;
import com.zalvilix.yuexiaoshuo.api.BookApi;
import com.zalvilix.yuexiaoshuo.bean.RecommendBooks;
import com.zalvilix.yuexiaoshuo.ui.contract.HistoryContract;
import com.zalvilix.yuexiaoshuo.ui.presenter.HistoryPresenter;
import com.zalvilix.yuexiaoshuo.ui.presenter.HistoryPresenter_Factory;

import dagger.internal.MembersInjectors;

import java.util.List;

/**
 * The reading history, with a button that clears it.
 */
public class HistoryActivity extends Activity implements HistoryContract.View {

    private HistoryPresenter mPresenter;
    private ArrayAdapter<String> historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        historyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.history_list)).setAdapter(historyAdapter);
        findViewById(R.id.clear_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.clearHistory();
            }
        });

        // The presenter is built by hand from its generated factory, with a no-op members injector
        // and BookApi.getInstance as the BookApi provider, so no Dagger component is needed.
        mPresenter = HistoryPresenter_Factory.create(MembersInjectors.<HistoryPresenter>noOp(),
                BookApi::getInstance).get();
        // Attached before getHistoryList so that a reply has a view to go to.
        mPresenter.attachView(this);
        mPresenter.getHistoryList();
    }

    @Override
    protected void onDestroy() {
        // Detaches first, so pending requests are cancelled and no reply reaches a destroyed
        // screen.
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showHistoryList(List<RecommendBooks> list) {
        // Cleared first so that each call replaces the list; a null list leaves it empty.
        historyAdapter.clear();
        if (list != null) {
            for (RecommendBooks book : list) {
                historyAdapter.add(book.title);
            }
        }
    }

    @Override
    public void complete() {
    }
}
