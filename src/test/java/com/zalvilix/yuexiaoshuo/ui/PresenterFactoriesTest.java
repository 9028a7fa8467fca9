/*
 * For each of three presenters, the Dagger factory is built with a no-op members injector and
 * BookApi::getInstance as its provider. The helper calls get twice to check that each call makes a
 * new presenter. It then reads the first one's private bookApi field by reflection and checks it
 * is the very object BookApi.getInstance returns.
 */
package com.zalvilix.yuexiaoshuo.ui;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.zalvilix.yuexiaoshuo.AppTestRunner;
import com.zalvilix.yuexiaoshuo.api.BookApi;
import com.zalvilix.yuexiaoshuo.ui.presenter.GirlBookDiscussionPresenter_Factory;
import com.zalvilix.yuexiaoshuo.ui.presenter.HistoryPresenter_Factory;
import com.zalvilix.yuexiaoshuo.ui.presenter.MainActivityPresenter_Factory;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;

/**
 * Each factory's get gives a new presenter holding the provider's BookApi.
 */
@RunWith(AppTestRunner.class)
public class PresenterFactoriesTest {

    private static void assertMakesNewPresentersWithTheBookApi(Factory<?> factory) throws Exception {
        Object first = factory.get();
        assertNotSame(first, factory.get());
        // getDeclaredField looks only at the presenter's own class, so the field must be declared
        // there and not in a superclass.
        Field bookApi = first.getClass().getDeclaredField("bookApi");
        bookApi.setAccessible(true);
        assertSame(BookApi.getInstance(), bookApi.get(first));
    }

    @Test
    public void factoriesMakeNewPresenters() throws Exception {
        assertMakesNewPresentersWithTheBookApi(MainActivityPresenter_Factory.create(MembersInjectors.noOp(), BookApi::getInstance));
        assertMakesNewPresentersWithTheBookApi(HistoryPresenter_Factory.create(MembersInjectors.noOp(), BookApi::getInstance));
        assertMakesNewPresentersWithTheBookApi(GirlBookDiscussionPresenter_Factory.create(MembersInjectors.noOp(), BookApi::getInstance));
    }
}
