/*
 * Subclasses keep their view in mView and register each subscription with addDisposable. mView is
 * null before attachView and after detachView, so a callback that arrives late must check it.
 */
package com.zalvilix.yuexiaoshuo.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A presenter with its view and the requests that it has started; detaching the view cancels them.
 */
public class RxPresenter<T> {

    protected T mView;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void attachView(T view) {
        this.mView = view;
    }

    public void detachView() {
        this.mView = null;
        // clear disposes the held subscriptions but leaves the container usable, so a presenter
        // that is attached again can add new ones.
        mCompositeDisposable.clear();
    }

    protected void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }
}
