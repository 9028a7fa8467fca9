/*
 * Wires up the shelf screen. onCreate builds and attaches the presenter, starts BackgroundService,
 * shows the stored shelf at once and then asks the presenter to sync. The presenter reports back
 * through showError, syncBookShelfCompleted and loginSuccess.
 */
package com.zalvilix.yuexiaoshuo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalvilix.yuexiaoshuo.R;
import com.zalvilix.yuexiaoshuo.api.BookApi;
import com.zalvilix.yuexiaoshuo.bean.RecommendBooks;
import com.zalvilix.yuexiaoshuo.manager.CollectionsManager;
import com.zalvilix.yuexiaoshuo.service.BackgroundService;
import com.zalvilix.yuexiaoshuo.ui.contract.MainContract;
import com.zalvilix.yuexiaoshuo.ui.presenter.MainActivityPresenter;
import com.zalvilix.yuexiaoshuo.ui.presenter.MainActivityPresenter_Factory;
import com.zalvilix.yuexiaoshuo.utils.ToastUtils;

import dagger.internal.MembersInjectors;

/**
 * The shelf: each book's title and last chapter. Opening it starts the background service and
 * syncs the shelf.
 */
public class MainActivity extends Activity implements MainContract.View {

    private MainActivityPresenter mPresenter;
    private ArrayAdapter<String> shelfAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        shelfAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.shelf_list)).setAdapter(shelfAdapter);
        findViewById(R.id.history_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, HistoryActivity.class));
            }
        });

        // Built by hand from the generated factory, with a no-op members injector and
        // BookApi.getInstance as the provider.
        mPresenter = MainActivityPresenter_Factory.create(MembersInjectors.<MainActivityPresenter>noOp(),
                BookApi::getInstance).get();
        mPresenter.attachView(this);

        // Started on every onCreate, so a rotation or a relaunch starts it again; starting a
        // service that is already running only delivers another start.
        startService(new Intent(this, BackgroundService.class));
        // Shown before the sync, so stored books appear without waiting for the network.
        showShelf();
        mPresenter.syncBookShelf();
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }

    private void showShelf() {
        shelfAdapter.clear();
        for (RecommendBooks book : CollectionsManager.getInstance().getCollectionList()) {
            // For example, the title 斗破苍穹 and the last chapter 第二章 斗气大陆 give the item 斗破苍穹\n第二章
            // 斗气大陆; a null field shows as the text null.
            shelfAdapter.add(book.title + "\n" + book.lastChapter);
        }
    }

    @Override
    public void showError() {
        ToastUtils.showSingleToast(getString(R.string.sync_failed));
    }

    @Override
    public void syncBookShelfCompleted() {
        // Rereads the whole store, so the list shows whatever the sync stored.
        showShelf();
    }

    @Override
    public void loginSuccess() {
        ToastUtils.showSingleToast(getString(R.string.login_success));
    }
}
