/*
 * Checks the search page through AppDriver, covering the BEGINS and ENDS modes of a kana query and
 * the component keyboard that narrows kanji by their parts. It also covers the SKIP code pickers
 * and the typed query coming back after the pickers are shown and hidden.
 */
package com.lantelio.japanese.ui;

import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.lantelio.japanese.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Test
    public void beginsAndEndsModesAndAnEmptyQuery() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        // A new search starts in BEGINS mode, so ta finds 食べる (たべる) but not 明日 (あした).
        app.type(app.find("search_widget_view"), "ta");
        assertEquals("BEGINS", ((TextView) app.find("textview_search_mode")).getText().toString());
        assertTrue(app.screen().contains("japanese_view: 食べる"));
        assertFalse(app.screen().contains("japanese_view: 明日"));

        // あした ends in ta
        app.tap("textview_search_mode");
        assertEquals("ENDS", ((TextView) app.find("textview_search_mode")).getText().toString());
        assertTrue(app.screen().contains("japanese_view: 明日"));
        assertFalse(app.screen().contains("japanese_view: 食べる"));

        // Clearing the query leaves no result rows at all.
        app.type(app.find("search_widget_view"), "");
        assertFalse(app.screen().contains("japanese_view"));
    }

    @Test
    public void componentKeyboardNarrowsToKanjiAndAppendsACandidate() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        // The query is emptied first so that the candidate tapped later makes up the whole query.
        app.type(app.find("search_widget_view"), "");
        app.tap("button_component");
        assertTrue(app.screen().contains("textview_kanji_item: 亅"));

        // Kanji with 一 are candidates; radicals that no such kanji has leave the keyboard
        app.tap("一");
        assertTrue(app.screen().contains("textview_kanji: 二"));
        assertFalse(app.screen().contains("textview_kanji_item: 亅"));
        // A second part narrows the candidates to kanji that hold both 一 and 木.
        app.tap("木");
        assertTrue(app.screen().contains("textview_kanji: 本"));
        assertFalse(app.screen().contains("textview_kanji: 二"));

        // Tapping the candidate puts its kanji into the search field without running the search;
        // the search button then finds the entry for 本.
        app.tap(app.find("textview_kanji"));
        assertEquals("本", ((SearchView) app.find("search_widget_view")).getQuery().toString());
        app.tap("imageview_search");
        assertTrue(app.screen().contains("english_view: book; volume"));
    }

    @Test
    public void skipCodeFromThePickers() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        app.type(app.find("search_widget_view"), "");
        app.tap("button_skip");
        // 2-2-8: a vertical split, 2 and 8 strokes
        app.pick(app.find("number_skip_1"), 1);
        app.pick(app.find("number_skip_2"), 1);
        app.pick(app.find("number_skip_3"), 7);
        // The row for 高 ends with a SKIP marker, showing that the match came from the code rather
        // than from text.
        assertTrue(app.screen().contains("japanese_view: 高\nenglish_view: tall, high, expensive\nmod_text_view: SKIP"));
    }

    @Test
    public void theKeyboardQueryComesBackAfterSkipIsPressedTwice() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        app.type(app.find("search_widget_view"), "taberu");
        // The second tap on the SKIP button closes the pickers, and the keyboard button then
        // brings back the text typed before.
        app.tap("button_skip");
        app.tap("button_skip");
        app.tap("button_keyboard");
        assertEquals("taberu", ((SearchView) app.find("search_widget_view")).getQuery().toString());
    }
}
