/*
 * Drives the whole app through AppDriver to check the record page that a search result opens. It
 * covers a word's readings, translation, kanji and examples, then a kanji's own record, a verb's
 * conjugations, speech and the history list, followed by the label picker, the note dialog and the
 * add-to-list dialog. Each test starts a fresh app and reaches the record through open, which
 * types a query and taps the matching result. Checks then match fragments of the screen text, in
 * which each line pairs a view id with what that view shows.
 */
package com.lantelio.japanese.ui;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.speech.tts.TextToSpeech;

import com.lantelio.japanese.AppDriver;
import com.lantelio.japanese.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordFragmentTest {

    @Test
    public void showsAWordItsKanjiAndConjugationsSpeaksAndGoesIntoTheHistory() throws Exception {
        AppDriver app = open("nihon", "日本");
        // The title's description pairs each kanji with its reading as {kanji;reading}, while the
        // reading view checked next shows the にっぽん form instead of にほん.
        assertEquals("{日;に}{本;ほん}", app.find("record_title").getContentDescription());
        String screen = app.screen();
        for (String shown : new String[] {"item_content: nihon", "reading_text_view: {日;にっ}{本;ぽん}", "translation_item_text: Japan",
                "item_title: 本\nicon_next: Open\nitem_content: book, origin, main", "example_title: 明日日本に行く。",
                "example_furigana: にほんじん\nexample_title: 日本人"}) {
            // Each fragment doubles as the failure message, so a failing run names the text it did
            // not find.
            assertTrue(shown, screen.contains(shown));
        }

        // The kanji's own record
        app.tap("本");
        screen = app.screen();
        for (String shown : new String[] {"item_title: Kun reading\nitem_content: もと\nitem_title: On reading\nitem_content: ホン",
                "item_content: 5 (tap for stroke order)", "kanji_component_title: Components\nitem_title: 木\nitem_title: 一",
                "kanji_compound_title: Kanji compounds", "example_furigana: にほんいち\nexample_title: 日本一", "item_title: KALD\nitem_content: 2183"}) {
            assertTrue(shown, screen.contains(shown));
        }

        // Two backs leave 本's record and then 日本's, returning to the search field so a new query
        // can be typed; passing through 日本 again on the way back is what the history check relies
        // on.
        app.back();
        app.back();
        app.type(app.find("search_widget_view"), "aru");
        app.tap("ある");
        screen = app.screen();
        assertTrue(screen.contains("conjugation_formal_title: Formal\nitem_title: Present\nitem_content: あります"));
        // The trailing newline pins the whole content to ない, so a longer form that merely starts
        // with ない would not pass.
        assertTrue(screen.contains("item_title: Present negative\nitem_content: ない\n"));
        assertTrue(screen.contains("item_title: Causative\nitem_content: あらせる"));

        // A word in kana alone is spoken as written
        app.tap("image_text_to_speech");
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow keeps the last TextToSpeech instance created, so this reads the text of the
        // most recent speak call on it.
        assertEquals("ある", shadowOf(speech).getLastSpokenText());

        // Newest first; going back to 日本 opened it again
        app.tap("navigation_history");
        // Each history row gives its furigana line, then the word, then its meaning; ある has no
        // furigana line, 日本 reads にほん and the kanji 本 shows its readings ホン, もと. Opened in the
        // order 日本, 本, 日本, ある, the rows listed newest first give ある, 日本, 本.
        assertTrue(app.screen().contains("japanese_view: ある\nenglish_view: to be; to exist; to have\nfurigana_view: にほん\njapanese_view: 日本\nenglish_view: Japan\nfurigana_view: ホン, もと\njapanese_view: 本"));
    }

    @Test
    public void aLabelColourIsSetFromTheTitleAndTakenOff() throws Exception {
        AppDriver app = open("taberu", "食べる");
        app.tap("record_title");
        assertTrue(app.screen().contains("text_label_title: None"));
        // Tapping the title opened the label picker; the grid's position 2 is orange, applied as
        // label_orange multiplied over the label's background.
        app.item(app.find("grid_label"), 2);
        int orange = app.activity().getResources().getColor(R.color.label_orange);
        assertEquals(new PorterDuffColorFilter(orange, PorterDuff.Mode.MULTIPLY), app.find("layout_record_label").getBackground().getColorFilter());

        app.tap("record_title");
        assertTrue(app.screen().contains("text_label_title: Orange"));
        // Position 0 is the None choice: it removes the background altogether rather than clearing
        // its filter, and the picker then reports None again.
        app.item(app.find("grid_label"), 0);
        assertNull(app.find("layout_record_label").getBackground());
        app.tap("record_title");
        assertTrue(app.screen().contains("text_label_title: None"));
    }

    @Test
    public void aNoteIsWrittenShownAgainAndEmptiedToDeleteIt() throws Exception {
        AppDriver app = open("taberu", "食べる");
        app.tap("note_enter");
        // The text is typed with a space at each end, but the note shown ends right after the full
        // stop, so it is trimmed before it is kept.
        app.type(app.find("note_edit_text"), " Eaten every day. ");
        app.button("positive");
        assertTrue(app.screen().contains("note_enter: Eaten every day.\n"));

        // Going back to the results and opening the word again shows the same note, so it lasts
        // beyond the record page that wrote it.
        app.back();
        app.tap("食べる");
        assertTrue(app.screen().contains("note_enter: Eaten every day.\n"));
        app.tap("note_enter");
        assertTrue(app.screen().contains("note_edit_text: Eaten every day.\n"));
        // Saving an empty note brings back the placeholder, which is how a note is removed.
        app.type(app.find("note_edit_text"), "");
        app.button("positive");
        assertTrue(app.screen().contains("note_enter: Tap to enter notes"));
    }

    @Test
    public void addToListTicksAListAndAddsAListOrAFolder() throws Exception {
        AppDriver app = open("taberu", "食べる");
        app.menu("add_to_list");
        // The dialog is headed by the entry being added, with its word and its meaning.
        assertTrue(app.screen().contains("entry_list_text: 食べる\nentry_list_furigana: to eat"));
        addItem(app, "New list", "Verbs");
        // Each tap on a list toggles the entry in it: the count goes from 0 to 1 and back, and the
        // view that follows the count changes with it.
        app.tap("Verbs");
        assertTrue(app.screen().contains("list_name_text: Verbs\nlist_count_text: 1 entries\naction_item"));
        app.tap("Verbs");
        assertTrue(app.screen().contains("list_name_text: Verbs\nlist_count_text: 0 entries\nimageButton"));

        // In a folder only a list can be added
        addItem(app, "New folder", "Food");
        app.tap("Food");
        app.tap("imageButton");
        app.type(app.find("custom"), "Meals");
        app.button("positive");
        app.tap("Meals");
        // Tapping the new list ticks it for the entry; back at the top, the folder counts its one
        // list, and Verbs, unticked earlier, is still listed below it.
        assertTrue(app.screen().contains("list_name_text: Meals\nlist_count_text: 1 entries\naction_item"));
        app.tap("Back");
        assertTrue(app.screen().contains("list_name_text: Food\nlist_count_text: 1 entries\nlist_icon: Icon\nlist_name_text: Verbs"));
    }

    /**
     * Adds a list or a folder from the add button: kind is the menu choice, and title is typed
     * into the name field before confirming.
     */
    private static void addItem(AppDriver app, String kind, String title) throws Exception {
        app.tap("imageButton");
        app.tap(kind);
        app.type(app.find("custom"), title);
        app.button("positive");
    }

    /**
     * Starts a new app, types the query into the search widget and opens the result shown with
     * this title.
     */
    private static AppDriver open(String query, String title) throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        app.type(app.find("search_widget_view"), query);
        app.tap(title);
        return app;
    }
}
