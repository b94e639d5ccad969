/*
 * Walks the references tab with AppDriver, covering kana charts and a cell's stroke order, kanji
 * charts by grade, frequency and kind, radicals, parts of speech, classifications, and JLPT and
 * Kentei levels. A second test checks that a labelled kanji keeps its colour, and that it alone
 * has one, as a chart scrolls. The open helper taps a path of views and asserts texts on the
 * screen it reaches. drawsStrokes reads back the stroke view's real pixels, which depends on the
 * native graphics mode set on the class.
 */
package com.lantelio.japanese.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantelio.japanese.AppDriver;
import com.lantelio.japanese.JapaneseApplication;
import com.lantelio.japanese.R;
import com.lantelio.japanese.model.UserDataController;
import com.lantelio.japanese.model.realm.RealmLabel;
import com.lantelio.japanese.model.realm.RealmLabelEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReferenceFragmentTest {

    /**
     * Each test sets this to its own newly started app before the helpers use it.
     */
    private AppDriver app;

    /** Taps each view in turn, then asserts that the screen shows each text. */
    private void open(String[] taps, String... shown) throws Exception {
        for (String tap : taps) {
            app.tap(tap);
        }
        // The screen is read once, after all the taps, and is put into each failure message so
        // that a miss shows what was actually there.
        String screen = app.screen();
        for (String text : shown) {
            assertTrue(text + " in\n" + screen, screen.contains(text));
        }
    }

    /** Whether a stroke is drawn: only strokes are dark, the grid and the strokes to come are light. */
    private boolean drawsStrokes() throws Exception {
        View view = app.find("stroke_view");
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // The scan stops at the first visible dark pixel: opaque black (alpha 255, red 0)
                // counts, while a transparent pixel or a light grey with red 200 does not.
                if (Color.alpha(bitmap.getPixel(x, y)) > 0 && Color.red(bitmap.getPixel(x, y)) < 64) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void chartsListsAndLevelsOpenDownToTheirEntries() throws Exception {
        app = new AppDriver();
        app.start();
        // The kana chart, hiragana and katakana, and a cell's strokes
        open(new String[] {"navigation_references", "Kana", "あ"}, "Stroke order");
        assertTrue(drawsStrokes());
        app.back();
        // One back leaves the stroke page while the chart stays, so the katakana button switches
        // that same chart.
        open(new String[] {"button_katakana", "ア"}, "Stroke order");
        assertTrue(drawsStrokes());
        app.back();
        app.back();

        // Kanji charts by grade, frequency and kind, grouped by radical, and studying one
        open(new String[] {"Kanji"}, "(19)\ntextview_kanji_reference_title: Grade 1", "Jinmeiyō (人名用)", "Kokuji (国字)");
        // The Grade 1 title is preceded by (19), and the study dialog opened from this chart
        // counts the same 19 kanji.
        open(new String[] {"Grade 1"}, "textview_kanji: 乙\ntextview_meaning: second\ntextview_count: 1\ntextview_kanji_item: 九");
        app.menu("action_study");
        assertTrue(app.screen().contains("textview_study_count: 19 items"));
        app.closeDialogs();
        app.back();
        open(new String[] {"1-99"}, "textview_kanji_item: 九");
        app.back();
        open(new String[] {"Jinmeiyō (人名用)"}, "textview_kanji_item: 乃");
        app.back();
        open(new String[] {"Kokuji (国字)"}, "textview_kanji_item: 畑");
        app.back();
        app.back();

        // Radicals by strokes, and a radical's kanji
        open(new String[] {"Radicals", "一"}, "japanese_view: 七", "japanese_view: 三");
        app.back();
        app.back();

        // Parts of speech and a category's words
        open(new String[] {"Parts of speech", "Godan verbs"}, "japanese_view: 飲む", "japanese_view: 行く");
        // 食べる is not a godan verb, so its absence shows that the page holds only its own category.
        assertFalse(app.screen().contains("食べる"));
        app.back();
        app.back();

        // Classifications down to their entries
        open(new String[] {"Classifications", "Food and drink"}, "Eating", "japanese_view: 食べる");
        open(new String[] {"Drinking"}, "japanese_view: 飲む", "japanese_view: 水");
        // Food and drink listed 食べる under Eating, and the Drinking page must not show it.
        assertFalse(app.screen().contains("食べる"));
        app.back();
        app.back();
        app.back();

        // JLPT levels and a level's list; Kentei levels and a level's kanji
        open(new String[] {"JLPT", "N5"}, "japanese_view: 食べる");
        app.back();
        app.back();
        // This row is reached by its position in the references list, not by its text, before a
        // level is opened.
        app.item(app.find("recycler_references"), 6);
        open(new String[] {"Level 9"}, "textview_kanji_item: 万");
    }

    @Test
    public void aKanjiChartColoursTheLabelledKanjiAloneAsItScrolls() throws Exception {
        app = new AppDriver();
        app.start();
        UserDataController data = new UserDataController(((JapaneseApplication) app.activity().getApplication()).getRealm());
        // The label is written straight through the data controller before the chart opens, so the
        // chart finds it when it binds its cells.
        data.addLabelEntry(new RealmLabelEntry('一'), data.addLabel(new RealmLabel(UserDataController.LABEL_RED)));
        open(new String[] {"navigation_references", "Kanji", "Grade 1"}, "textview_kanji_item: 一");
        RecyclerView chart = (RecyclerView) app.find("recycler_kanji_reference");
        // Scrolling a third of the height at a time moves cells out and back in, so views once
        // bound to 一 get rebound to other kanji. The loop runs at least once and stops when the
        // chart can scroll no further down.
        do {
            chart.scrollBy(0, chart.getHeight() / 3);
            app.idle();
            for (int i = 0; i < chart.getChildCount(); i++) {
                View kanji = chart.getChildAt(i);
                if (kanji.getId() == R.id.textview_kanji_item) {
                    // Every visible kanji cell must have a background exactly when it shows 一, and
                    // the failure message names the cell's kanji.
                    assertEquals(((TextView) kanji).getText().toString(), "一".equals(((TextView) kanji).getText().toString()), kanji.getBackground() != null);
                }
            }
        } while (chart.canScrollVertically(1));
    }
}
