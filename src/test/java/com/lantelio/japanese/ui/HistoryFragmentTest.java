package com.lantelio.japanese.ui;

import com.lantelio.japanese.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    @Test
    public void listsTheRecordsOpenedNewestFirstStudiesAndClearsThem() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        for (String[] word : new String[][] {{"taberu", "食べる"}, {"nomu", "飲む"}}) {
            app.type(app.find("search_widget_view"), word[0]);
            app.tap(word[1]);
            app.back();
        }
        app.tap("navigation_history");
        String screen = app.screen();
        assertTrue(screen, screen.indexOf("japanese_view: 飲む") < screen.indexOf("japanese_view: 食べる"));

        app.menu("action_study");
        assertTrue(app.screen().contains("textview_study_title: History\ntextview_study_count: 2 items"));
        app.closeDialogs();

        app.menu("action_clear");
        app.button("positive");
        assertFalse(app.screen().contains("食べる"));
        assertFalse(app.screen().contains("飲む"));
    }
}
