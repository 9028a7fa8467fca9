/*
 * Drives the real launch path under Robolectric with one stored book, then checks the shelf row
 * and the started service.
 */
package com.zalvilix.yuexiaoshuo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zalvilix.yuexiaoshuo.bean.RecommendBooks;
import com.zalvilix.yuexiaoshuo.service.BackgroundService;
import com.zalvilix.yuexiaoshuo.ui.activity.MainActivity;
import com.zalvilix.yuexiaoshuo.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.BookServer;
import standin.SiteServer;

/**
 * The launcher leads to the main screen, which lists the shelf and starts BackgroundService.
 * The README's start runs this test, with the stand-in servers running.
 */
@RunWith(AppTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensShelfAndStartsService() throws Exception {
        // Both servers start before any activity, so requests made while the screens open get
        // answers.
        BookServer.start();
        SiteServer.start();
        RecommendBooks book = new RecommendBooks();
        book._id = "5816b415b06d1d32157790b4";
        book.title = "斗破苍穹";
        book.lastChapter = "第二章 斗气大陆";
        // Stored before MainActivity is created, because showShelf reads the store once in
        // onCreate.
        ReaderApplication.getBoxStore().boxFor(RecommendBooks.class).put(book);

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Robolectric records the splash screen's startActivity instead of launching it; the
        // recorded intent is then used to build MainActivity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView shelf = main.findViewById(R.id.shelf_list);
        // Item 0 is this book only if the store held no other book before.
        assertEquals("斗破苍穹\n第二章 斗气大陆", shelf.getAdapter().getItem(0));
        // getNextStartedService returns the earliest start recorded on the application, here the
        // one that MainActivity's onCreate made.
        assertEquals(BackgroundService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
