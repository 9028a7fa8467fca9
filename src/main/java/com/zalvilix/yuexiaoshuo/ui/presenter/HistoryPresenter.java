/*
 * Presenter for the history screen. It reads or clears the list held by the HistoryManager
 * singleton, pushes the result to the view and then signals complete, all on the caller's thread.
 */
package com.zalvilix.yuexiaoshuo.ui.presenter;

import com.zalvilix.yuexiaoshuo.api.BookApi;
import com.zalvilix.yuexiaoshuo.base.RxPresenter;
import com.zalvilix.yuexiaoshuo.manager.HistoryManager;
import com.zalvilix.yuexiaoshuo.ui.contract.HistoryContract;

import javax.inject.Inject;

public class HistoryPresenter extends RxPresenter<HistoryContract.View>
		implements HistoryContract.Presenter<HistoryContract.View> {
	
	private BookApi bookApi;
	
	@Inject
	public HistoryPresenter(BookApi bookApi) {
		this.bookApi = bookApi;
	}
	
	@Override
	public void getHistoryList() {
		mView.showHistoryList(HistoryManager.getInstance().getHistoryList());
		mView.complete();
	}
	
	@Override
	public void clearHistory() {
		HistoryManager.getInstance().clear();
		// After clearing, the view receives null rather than an empty list, so showHistoryList
		// must accept null.
		mView.showHistoryList(null);
		mView.complete();
	}
}
