/*
 * Builds MainActivityPresenter objects for Dagger. Each get() constructs a new presenter with the
 * provider's BookApi and then applies the members injector to it.
 */
package com.zalvilix.yuexiaoshuo.ui.presenter;

import com.zalvilix.yuexiaoshuo.api.BookApi;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainActivityPresenter_Factory
		implements Factory<MainActivityPresenter> {
	private final MembersInjector<MainActivityPresenter> membersInjector;

	private final Provider<BookApi> bookApiProvider;

	public MainActivityPresenter_Factory(
			MembersInjector<MainActivityPresenter> membersInjector,
			Provider<BookApi> bookApiProvider
	) {
		assert membersInjector != null;
		this.membersInjector = membersInjector;
		assert bookApiProvider != null;
		this.bookApiProvider = bookApiProvider;
	}

	@Override
	public MainActivityPresenter get() {
		// Each call produces a separate presenter. They all share only the static
		// isLastSyncUpdateed flag.
		MainActivityPresenter instance = new MainActivityPresenter(bookApiProvider.get());
		membersInjector.injectMembers(instance);
		return instance;
	}

	public static Factory<MainActivityPresenter> create(
			MembersInjector<MainActivityPresenter> membersInjector,
			Provider<BookApi> bookApiProvider
	) {
		return new MainActivityPresenter_Factory(membersInjector, bookApiProvider);
	}
}
