/*
 * Builds GirlBookDiscussionPresenter objects for Dagger. Each get() call asks the BookApi provider
 * for an instance, passes it to the constructor, and then runs the members injector on the new
 * presenter before returning it.
 */
package com.zalvilix.yuexiaoshuo.ui.presenter;

import com.zalvilix.yuexiaoshuo.api.BookApi;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class GirlBookDiscussionPresenter_Factory
		implements Factory<GirlBookDiscussionPresenter> {
	private final MembersInjector<GirlBookDiscussionPresenter> membersInjector;

	private final Provider<BookApi> bookApiProvider;

	public GirlBookDiscussionPresenter_Factory(
			MembersInjector<GirlBookDiscussionPresenter> membersInjector,
			Provider<BookApi> bookApiProvider
	) {
		// Assertions run only when the JVM enables them. Without that, a null argument is stored
		// here and only fails with a NullPointerException once get() uses it.
		assert membersInjector != null;
		this.membersInjector = membersInjector;
		assert bookApiProvider != null;
		this.bookApiProvider = bookApiProvider;
	}

	@Override
	public GirlBookDiscussionPresenter get() {
		GirlBookDiscussionPresenter instance = new GirlBookDiscussionPresenter(bookApiProvider.get());
		membersInjector.injectMembers(instance);
		return instance;
	}

	public static Factory<GirlBookDiscussionPresenter> create(
			MembersInjector<GirlBookDiscussionPresenter> membersInjector,
			Provider<BookApi> bookApiProvider
	) {
		return new GirlBookDiscussionPresenter_Factory(membersInjector, bookApiProvider);
	}
}
