/*
 * Checks the history screen through the app driver. Records opened from search are listed newest
 * first, can be studied as one set, and can be cleared. A row whose id is missing from the sample
 * dictionary is hidden. The second test writes history straight through the controller with fixed
 * dates. It then binds one view holder by hand to three positions in turn, to check what a reused
 * row shows.
 */
package com.lantelio.japanese.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lantelio.japanese.AppDriver;
import com.lantelio.japanese.JapaneseApplication;
import com.lantelio.japanese.adapter.HistoryAdapter;
import com.lantelio.japanese.model.UserDataController;
import com.lantelio.japanese.views.EntryViewHolder;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    @Test
    public void listsTheRecordsOpenedNewestFirstStudiesAndClearsThem() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        // Opening each word from search adds it to history. 飲む is opened last, so it must appear
        // above 食べる.
        for (String[] word : new String[][] {{"taberu", "食べる"}, {"nomu", "飲む"}}) {
            app.type(app.find("search_widget_view"), word[0]);
            app.tap(word[1]);
            app.back();
        }
        app.tap("navigation_history");
        String screen = app.screen();
        assertTrue(screen, screen.indexOf("japanese_view: 飲む") < screen.indexOf("japanese_view: 食べる"));

        app.menu("action_study");
        // The study dialog offers the whole history as one set of two items.
        assertTrue(app.screen().contains("textview_study_title: History\ntextview_study_count: 2 items"));
        app.closeDialogs();

        app.menu("action_clear");
        // Clearing asks for confirmation. The positive button confirms, and both words leave the
        // screen.
        app.button("positive");
        assertFalse(app.screen().contains("食べる"));
        assertFalse(app.screen().contains("飲む"));
    }

    @Test
    public void hidesAnEntryMissingFromTheDictionaryAndARowReboundToAnExampleShowsNoReading() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        UserDataController data = new UserDataController(((JapaneseApplication) app.activity().getApplication()).getRealm());
        // The fixed dates set the order, newest first: 1000001 at 3000 ms, then 1073741825 at 2000
        // ms, then 999 at 1000 ms. These become adapter positions 0, 1 and 2.
        data.updateHistory(999, new Date(1000));
        data.updateHistory(1073741825, new Date(2000));
        data.updateHistory(1000001, new Date(3000));
        app.tap("navigation_history");
        String screen = app.screen();
        assertTrue(screen, screen.contains("japanese_view: 食べる") && screen.contains("日本人は水を飲む。"));

        // A row that showed 食べる, bound again to the example sentence and then to the missing entry
        RecyclerView list = (RecyclerView) app.find("history_list");
        HistoryAdapter adapter = (HistoryAdapter) list.getAdapter();
        // A holder of view type 0 is created outside the list and bound three times in a row, as a
        // reused row would be.
        EntryViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        // Position 1 follows a binding that showed 食べる, and it must clear the furigana view rather
        // than keep the old reading.
        assertEquals("", holder.getFuriganaView().getText().toString());
        adapter.bindViewHolder(holder, 2);
        // Binding the entry missing from the dictionary hides the whole row.
        assertEquals(View.GONE, holder.itemView.getVisibility());
    }
}
