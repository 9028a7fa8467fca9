/*
 * Seeds the history preference with a JSON array of two books, clicks the main screen's history
 * button and builds HistoryActivity from the intent that click started. It then checks that the
 * list shows the titles in stored order, empties on clear and stays empty when opened anew.
 */
package com.zalvilix.yuexiaoshuo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.zalvilix.yuexiaoshuo.AppTestRunner;
import com.zalvilix.yuexiaoshuo.R;
import com.zalvilix.yuexiaoshuo.ui.activity.HistoryActivity;
import com.zalvilix.yuexiaoshuo.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.BookServer;

/**
 * The reading history, opened from the main screen, listed and cleared.
 */
@RunWith(AppTestRunner.class)
public class HistoryScreenTest {

    @Test
    public void historyIsListedThenCleared() throws Exception {
        BookServer.start();
        // commit writes synchronously, so the activities built below already read these two
        // entries.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("history", "[{\"_id\":\"b1\",\"title\":\"仙逆\"},{\"_id\":\"b4\",\"title\":\"斗破苍穹\"}]")
                .commit();

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.history_button).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), opened.getComponent().getClassName());

        // Building from the opened intent passes on whatever the main screen put in it.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, opened).setup().get();
        ListView list = history.findViewById(R.id.history_list);
        assertEquals(2, list.getAdapter().getCount());
        // Adapter items are the plain titles, not the stored objects.
        assertEquals("仙逆", list.getAdapter().getItem(0));
        assertEquals("斗破苍穹", list.getAdapter().getItem(1));

        history.findViewById(R.id.clear_button).performClick();
        // The live list empties at once, without reopening the screen.
        assertEquals(0, list.getAdapter().getCount());
        // Opened again, the history stays empty.
        assertEquals(0, ((ListView) Robolectric.setupActivity(HistoryActivity.class)
                .findViewById(R.id.history_list)).getAdapter().getCount());
    }
}
