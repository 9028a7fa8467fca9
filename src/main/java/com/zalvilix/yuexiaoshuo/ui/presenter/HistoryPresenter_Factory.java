/*
 * Builds HistoryPresenter objects for Dagger. Every get() creates a fresh presenter from the
 * provider's BookApi and then runs the members injector on it.
 */
package com.zalvilix.yuexiaoshuo.ui.presenter;

import com.zalvilix.yuexiaoshuo.api.BookApi;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class HistoryPresenter_Factory implements Factory<HistoryPresenter> {
	private final MembersInjector<HistoryPresenter> membersInjector;

	private final Provider<BookApi> bookApiProvider;

	public HistoryPresenter_Factory(
			MembersInjector<HistoryPresenter> membersInjector,
			Provider<BookApi> bookApiProvider
	) {
		assert membersInjector != null;
		this.membersInjector = membersInjector;
		assert bookApiProvider != null;
		this.bookApiProvider = bookApiProvider;
	}

	@Override
	public HistoryPresenter get() {
		// injectMembers runs only after the constructor returns, so members injected this way are
		// not yet set inside the constructor.
		HistoryPresenter instance = new HistoryPresenter(bookApiProvider.get());
		membersInjector.injectMembers(instance);
		return instance;
	}

	public static Factory<HistoryPresenter> create(
			MembersInjector<HistoryPresenter> membersInjector,
			Provider<BookApi> bookApiProvider
	) {
		return new HistoryPresenter_Factory(membersInjector, bookApiProvider);
	}
}
