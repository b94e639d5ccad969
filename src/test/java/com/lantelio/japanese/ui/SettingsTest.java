/*
 * Checks that settings open from the menu and that the romaji system chosen there changes a record
 * opened afterwards: ashita under the default system becomes asita under Kunrei-shiki.
 */
package com.lantelio.japanese.ui;

import com.lantelio.japanese.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void opensFromTheMenuAndItsRomajiSystemChangesTheRecord() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        app.type(app.find("search_widget_view"), "あした");
        app.tap("明日");
        assertTrue(app.screen().contains("item_content: ashita"));

        app.menu("action_settings");
        assertTrue(app.activity() instanceof SettingsActivity);
        app.tap("Romaji system");
        app.tap("Kunrei-shiki");
        // The first back leaves settings for the record, and the second returns to the search
        // results.
        app.back();

        // The record shows the new system when it is opened again
        app.back();
        app.tap("明日");
        assertTrue(app.screen().contains("item_content: asita"));
    }
}
