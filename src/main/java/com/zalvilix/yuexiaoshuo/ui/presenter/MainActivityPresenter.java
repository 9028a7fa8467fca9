/*
 * Presenter for the main screen that logs the user in and refreshes the latest chapter of each
 * shelved book. Shelf sync runs in two phases. First, one batch update request checks books of
 * source type 0. When that request ends, by error or completion, books of types 1 to 6 get their
 * own table-of-contents requests, chained to run in list order. Both phases write results through
 * CollectionsManager and raise the static isLastSyncUpdateed flag when a stored last chapter
 * changes, and the closing toast reads that flag. Network work subscribes on the io scheduler,
 * results are handled on the Android main thread, and each subscription goes through
 * addDisposable.
 */
package com.zalvilix.yuexiaoshuo.ui.presenter;

import com.zalvilix.yuexiaoshuo.R;
import com.zalvilix.yuexiaoshuo.ReaderApplication;
import com.zalvilix.yuexiaoshuo.api.BookApi;
import com.zalvilix.yuexiaoshuo.base.RxPresenter;
import com.zalvilix.yuexiaoshuo.bean.BookAtoc;
import com.zalvilix.yuexiaoshuo.bean.BookSource;
import com.zalvilix.yuexiaoshuo.bean.RecommendBooks;
import com.zalvilix.yuexiaoshuo.bean.RecommendBooks_;
import com.zalvilix.yuexiaoshuo.bean.UpdatedBook;
import com.zalvilix.yuexiaoshuo.bean.user.Login;
import com.zalvilix.yuexiaoshuo.manager.BookManager;
import com.zalvilix.yuexiaoshuo.manager.CollectionsManager;
import com.zalvilix.yuexiaoshuo.manager.KSBookManager;
import com.zalvilix.yuexiaoshuo.ui.contract.MainContract;
import com.zalvilix.yuexiaoshuo.utils.LogUtils;
import com.zalvilix.yuexiaoshuo.utils.NetworkManager;
import com.zalvilix.yuexiaoshuo.utils.ToastUtils;

import io.objectbox.Box;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MainActivityPresenter extends RxPresenter<MainContract.View>
		implements MainContract.Presenter<MainContract.View> {

	/**
	 * The flag is static, so every instance shares it. syncBookShelf resets it, both phases set it
	 * when a fetched last chapter differs from the stored one, and the final toast is chosen from
	 * it.
	 */
	public static boolean isLastSyncUpdateed=false;

	private BookApi bookApi;

	@Inject
	public MainActivityPresenter(BookApi bookApi) {
		this.bookApi = bookApi;
	}

	/**
	 * Errors are only logged and the completion action is empty. A null or not-ok reply is
	 * ignored, so the view hears only about a successful login.
	 */
	@Override
	public void login(String uid, String token, String platform) {
		Disposable disposable = bookApi.login(uid, token, platform)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Login>() {
					@Override
					public void accept(Login login) {
						if (login == null) {
							return;
						}
						if (mView != null) {
							if (login.ok) {
								mView.loginSuccess();
								LogUtils.e(login.user.toString());
							}
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						LogUtils.e("onError: " + throwable);
					}
				}, new Action() {
					@Override
					public void run() throws Exception {
					}
				});
		addDisposable(disposable);
	}

	@Override
	public void syncBookShelf() {
		// With a VPN active the sync is refused with a toast plus showError, and no request is
		// made.
		if(NetworkManager.isVPNConnected(ReaderApplication.getsInstance())){
			ToastUtils.showLongToast(ReaderApplication.getsInstance().getString(R.string.turn_off_vpn_message));
			mView.showError();
			return;
		}

		final List<RecommendBooks> list = CollectionsManager.getInstance()
				.getCollectionList();
		// A missing or empty collection ends the sync at once as completed, without any network
		// call.
		if (list == null || list.size() <= 0) {
			mView.syncBookShelfCompleted();
			ToastUtils.showSingleToast(ReaderApplication.getsInstance().getString(R.string.no_book_found));
			return;
		}

		// Collects the ids of type-0 books as a comma-separated list. For example, a (type 0), b
		// (type 1) and c (type 0) give "a,c". Other types are left for the second phase.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			RecommendBooks recommendBooks = list.get(i);
			final String bookId = recommendBooks._id;
			int sourceType = BookManager.getInstance().getBookSource(bookId);
			if(sourceType==0){//默认来源收藏采用大API检查更新
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(recommendBooks._id);
			}
		}

		// Reset before either phase so that the final toast reflects only this run.
		this.isLastSyncUpdateed=false;

		Disposable disposable = bookApi.getUpdatedBookList(sb.toString())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<List<UpdatedBook>>() {
					@Override
					public void accept(List<UpdatedBook> list) {
						for (int i = 0; i < list.size(); i++) {
							UpdatedBook updatedBooks = list.get(i);
							String lastChapter = updatedBooks.lastChapter;
							// The stored record is read only to compare its last chapter with the
							// new one before setLastChapterAndLatelyUpdate overwrites it.
							Box<RecommendBooks> boxRecommendBooks = ReaderApplication.getBoxStore()
									.boxFor(RecommendBooks.class);
							RecommendBooks recommendBooks = boxRecommendBooks.query()
									.equal(RecommendBooks_._id,updatedBooks._id)
									.build().findFirst();
							if(recommendBooks!=null) {
								if(!recommendBooks.lastChapter.equals(lastChapter)){
									MainActivityPresenter.this.isLastSyncUpdateed = true;
								}
							}
							CollectionsManager.getInstance().setLastChapterAndLatelyUpdate(
									updatedBooks._id, lastChapter, updatedBooks.updated);
						}
					}
				}, new Consumer<Throwable>() {
					// A failed batch request still starts the second phase, so per-source checks
					// run regardless.
					@Override
					public void accept(Throwable throwable) throws Exception {
						syncBookShelfSourceOtherThanOne(list);
					}
				}, new Action() {
					// Completion also starts the second phase. Rx delivers only one of error or
					// completion, so it starts once per sync.
					@Override
					public void run() throws Exception {
						syncBookShelfSourceOtherThanOne(list);
					}
				});
		addDisposable(disposable);
	}

	/**
	 * Receives the full shelf list. Books of type 0, or of a type no case handles, add nothing to
	 * the chain.
	 */
	private void syncBookShelfSourceOtherThanOne(List<RecommendBooks> list){
		Observable<BookAtoc> bookAtocObservable1 = null;
			for (int i = 0; i < list.size(); i++) {
				RecommendBooks recommendBooks = list.get(i);
				final String bookId = recommendBooks._id;
				int sourceType = BookManager.getInstance().getBookSource(bookId);

				bookApi.getBookSource("summary", bookId).flatMap(new Function<List<BookSource>, Observable<BookAtoc>>() {
					@Override
					public Observable<BookAtoc> apply(List<BookSource> bookSources) {
						String bookAtocBookId="";
						if(bookSources!=null && bookSources.size()>0){
							for(int s=0;s<bookSources.size();s++){
								BookSource bookSource=bookSources.get(s);
								if((bookSource.source.trim().equalsIgnoreCase("xbiquge")) ||
										(bookSource.source.trim().equalsIgnoreCase("my176"))){
									bookAtocBookId=bookSource._id;
									break;
								}
							}
							if(bookAtocBookId.length()==0) {
								if(bookSources.size()>1){
									bookAtocBookId=bookSources.get(1)._id;
								}else {
									bookAtocBookId=bookSources.get(0)._id;
								}
							}
						}

						return bookApi.getBookAToc(bookAtocBookId, "chapters");
					}
				});

				bookApi.getBookMixToc(bookId, "Book id");

				Observable<BookAtoc> bookAtocObservable = null;
				// Type 1 uses the ZXS mix toc. Type 2 needs a stored KS book id and is skipped
				// without one. Types 3 to 6 go through the web parser with the type number as a
				// string.
				switch (sourceType){
					case 0:
						bookAtocObservable = null;
						break;
					case 1:
						bookAtocObservable = bookApi.getZXSBookMixToc(bookId, "chapters");
						break;
					case 2:
						final String ksBookId = KSBookManager.getInstance().getKSBookId(bookId);
						if(ksBookId!=null && ksBookId.length()>0){
							bookAtocObservable = bookApi.getKSBookUpdateByKSBookId(bookId,ksBookId);
						}
						break;
					case 3:
					case 4:
					case 5:
					case 6:
						bookAtocObservable = bookApi.getWebParser(bookId, "chapters", String.valueOf(sourceType));
						break;
				}

				// concatWith subscribes to each request only after the previous one completes. For
				// types [1, 0, 3] the chain is the ZXS request followed by the web-parser request,
				// one at a time.
				if(bookAtocObservable!=null) {
					if(bookAtocObservable1==null){
						bookAtocObservable1=bookAtocObservable;
					}else {
						bookAtocObservable1 = bookAtocObservable1.concatWith(bookAtocObservable);
					}
				}
			}

			if(bookAtocObservable1!=null) {
				// delayError true lets items already queued for the main thread be handled before
				// an error, so fetched results are still applied.
				Disposable disposable = bookAtocObservable1
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread(), true)
						.subscribe(new Consumer<BookAtoc>() {
									   @Override
									   public void accept(BookAtoc bookAtoc) {
										   List<BookAtoc.ChaptersBean> chaptersBeans = new ArrayList<BookAtoc.ChaptersBean>();
										   // Filtering works on a copy, so the list held by the
										   // response object is not altered.
										   if (bookAtoc != null && bookAtoc.chapters != null) {
											   chaptersBeans = new ArrayList<BookAtoc.ChaptersBean>(bookAtoc.chapters);
										   }
										   String lastChapter = "";
										   if (chaptersBeans != null && chaptersBeans.size() > 0) {
											   //筛选VIP章节
											   if(bookAtoc.source!=null) {
												   if (bookAtoc.source.equalsIgnoreCase("zhuishuvip")) {
													   // The i-- after remove keeps the index on the
													   // element that shifted into the freed slot. Without
													   // it, the second of two adjacent VIP chapters would
													   // be kept.
													   for (int i = 0; i < chaptersBeans.size(); i++) {
														   if (chaptersBeans.get(i).isVip) {
															   chaptersBeans.remove(i);
															   i--;
														   }
													   }
												   } else if (bookAtoc.source.equalsIgnoreCase("shuhaha")) {//舒哈哈
													   // Each link is shortened by the replace, e.g.
													   // "x/Index.html" becomes "x/".
													   for (int i = 0; i < chaptersBeans.size(); i++) {
														   chaptersBeans.get(i).link = chaptersBeans.get(i).link.replace("/Index.html", "/");
													   }
												   }
											   }
											   // The title is taken after filtering, so a trailing
											   // VIP chapter is not counted as the latest. With every
											   // chapter VIP, lastChapter stays empty.
											   if (chaptersBeans.size() > 0)
												   lastChapter = chaptersBeans.get(chaptersBeans.size() - 1).title;
										   } else {
											   // With no chapters, the last chapter title reported
											   // by the response itself is used instead.
											   if (bookAtoc != null && bookAtoc.lastChapter != null)
												   lastChapter = bookAtoc.lastChapter;
										   }

										   // An empty title means nothing usable was found, so the
										   // stored record is left untouched.
										   if (lastChapter.length() > 0) {
											   Box<RecommendBooks> boxRecommendBooks = ReaderApplication.getBoxStore()
													   .boxFor(RecommendBooks.class);
											   RecommendBooks recommendBooks = boxRecommendBooks.query()
													   .equal(RecommendBooks_._id, bookAtoc._id)
													   .build().findFirst();
											   if (recommendBooks != null) {
												   if (!recommendBooks.lastChapter.equals(lastChapter)) {
													   MainActivityPresenter.this.isLastSyncUpdateed = true;
												   }
											   }
											   CollectionsManager.getInstance().setLastChapterAndLatelyUpdate(
													   bookAtoc._id, lastChapter, bookAtoc.updated);
										   }
									   }
								   }, new Consumer<Throwable>() {
									   // An error ends the concatenated chain, so later books are
									   // not checked and the completion toast is not shown.
									   @Override
									   public void accept(Throwable throwable) throws Exception {
										   LogUtils.e("onError: " + throwable);
										   mView.showError();
									   }
								   }, new Action() {
									   // Runs after every chained request finishes. The toast
									   // reports whether either phase changed any book.
									   @Override
									   public void run() throws Exception {
										   mView.syncBookShelfCompleted();
										   if (MainActivityPresenter.this.isLastSyncUpdateed) {
											   ToastUtils.showSingleToast(ReaderApplication.getsInstance().getString(R.string.book_updated));
										   } else {
											   ToastUtils.showSingleToast(ReaderApplication.getsInstance().getString(R.string.book_no_update_found));
										   }
									   }
								   }
						);
				addDisposable(disposable);
			}else {
				// No per-source request was needed, so the sync finishes at once using only the
				// batch phase's flag.
				mView.syncBookShelfCompleted();
				if (MainActivityPresenter.this.isLastSyncUpdateed) {
					ToastUtils.showSingleToast(ReaderApplication.getsInstance().getString(R.string.book_updated));
				} else {
					ToastUtils.showSingleToast(ReaderApplication.getsInstance().getString(R.string.book_no_update_found));
				}
			}
	}

}
