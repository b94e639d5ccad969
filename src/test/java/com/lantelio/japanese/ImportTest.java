package com.lantelio.japanese;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertTrue;

/**
 * An export file opened from another app lands in the main activity's pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    /**
     * An export (gzip-compressed JSON): history 行く; folder Travel with list Verbs (見る); list
     * Food (食べる, an entry without its own updatedAt); label 5 (blue) "Favourites" on 食べる; a note on 食べる; 食べる memorized and
     * 高い learned. The README's script opens it too.
     */
    @Test
    public void anExportFileLandsInTheApp() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        app.intent("android.intent.action.VIEW", new File("src/test/resources/export.json.gz"));
        String parts = app.screen();
        assertTrue(parts, parts.contains("--- ImportActivity\ntextview_import_title: Select data to import"));
        for (String part : new String[] {"History", "Lists", "Labels", "Notes"}) {
            assertTrue(parts.contains("checkbox_import_item: [x] \ntextview_import_item_title: " + part + "\ntextview_import_item_description: 1 items"));
        }
        assertTrue(parts.contains("textview_import_item_title: Study\ntextview_import_item_description: 2 items"));
        app.tap("button_import");

        // The main activity opens again, with the imported data
        assertTrue(app.activity() instanceof JapaneseActivity);
        app.tap("navigation_history");
        assertTrue(app.screen().contains("japanese_view: 行く"));
        app.tap("navigation_lists");
        String lists = app.screen();
        assertTrue(lists, lists.contains("list_name_text: Travel\nlist_count_text: 1 lists"));
        assertTrue(lists.contains("list_name_text: Favourites\nlist_count_text: 1 entries"));
        assertTrue(lists.contains("list_name_text: Food\nlist_count_text: 1 entries"));
        app.tap("Travel");
        assertTrue(app.screen().contains("list_name_text: Verbs\nlist_count_text: 1 entries"));
        app.tap("navigation_study");
        String study = app.screen();
        assertTrue(study, study.contains("textview_count: 1\ntextview_title: Memorized"));
        assertTrue(study.contains("textview_count: 1\ntextview_title: Learned"));
        app.tap("navigation_search");
        app.type(app.find("search_widget_view"), "taberu");
        app.tap("食べる");
        assertTrue(app.screen().contains("note_enter: Eat it up"));
    }

    @Test
    public void labelsWithoutLabelEntriesAreStillOffered() throws Exception {
        File export = File.createTempFile("export", ".json.gz");
        try (Writer writer = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(export)), "UTF-8")) {
            writer.write("{\"labels\": {\"5\": {\"title\": \"Favourites\"}}}");
        }
        AppDriver app = new AppDriver();
        app.start();
        app.intent("android.intent.action.VIEW", export);
        String parts = app.screen();
        assertTrue(parts, parts.contains("textview_import_item_title: Labels\ntextview_import_item_description: 1 items"));
    }
}
