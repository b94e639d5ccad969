/*
 * Drives the main activity end to end through AppDriver, which starts the app, types, taps and
 * renders the screen as text that the tests search for fragments of. One test searches by romaji,
 * opens a record and checks that Back returns to the result list with the activity still running.
 * The other walks the bottom navigation and checks one marker string on each of the five screens.
 */
package com.lantelio.japanese;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JapaneseActivityTest {

    @Test
    public void startsFromTheLauncherSearchesAndOpensARecord() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        // The dictionary came out of the expansion file
        assertTrue(app.activity().getDatabasePath("Japanese4.db").exists());

        app.type(app.find("search_widget_view"), "taberu");
        app.tap("食べる");
        // The content description carries the furigana markup: braces around each kanji run, with
        // its reading after the semicolon.
        assertEquals("{食;た}べる", app.find("record_title").getContentDescription());
        assertTrue(app.screen().contains("item_content: 食べました"));

        // Back leaves the record for the results, not the app
        app.back();
        assertFalse(app.screen().contains("record_title"));
        assertTrue(app.screen().contains("english_view: to eat"));
        // The activity not finishing is what tells returning to the results apart from leaving the
        // app.
        assertFalse(app.activity().isFinishing());
    }

    @Test
    public void movesThroughTheFiveModes() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        app.tap("navigation_lists");
        assertTrue(app.screen().contains("action_edit"));
        app.tap("navigation_history");
        assertTrue(app.screen().contains("History"));
        app.tap("navigation_study");
        assertTrue(app.screen().contains("textview_title: Due"));
        app.tap("navigation_references");
        assertTrue(app.screen().contains("textview_reference_title: Kana"));
        app.tap("navigation_search");
        app.find("search_widget_view");
        // The Discover strips
        assertTrue(app.screen().contains("textview: "));
    }
}
