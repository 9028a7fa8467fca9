/*
 * Holds a BookApi passed in through its @Inject constructor, so that Dagger can create it.
 */
package com.zalvilix.yuexiaoshuo.ui.presenter;

import com.zalvilix.yuexiaoshuo.api.BookApi;

import javax.inject.Inject;

public class GirlBookDiscussionPresenter {

	private BookApi bookApi;

	@Inject
	public GirlBookDiscussionPresenter(BookApi bookApi) {
		this.bookApi = bookApi;
	}
}
