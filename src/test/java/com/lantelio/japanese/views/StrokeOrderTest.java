/*
 * Robolectric tests of StrokeView, driven through the running app. One counts the strokes the view
 * holds after a kanji is opened from search and after a kana is opened from the Kana chart. The
 * other checks where the outline falls in a view placed away from its parent's origin.
 */
package com.lantelio.japanese.views;

import android.graphics.RectF;

import com.lantelio.japanese.AppDriver;
import com.lantelio.japanese.ui.SearchEngineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StrokeOrderTest {

    @Test
    public void showsTheStrokesOfAKanjiFromItsRecordAndOfAKanaFromTheChart() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        app.type(app.find("search_widget_view"), "食");
        app.tap("eat, food");
        app.tap("stroke_item");
        assertEquals(9, ((StrokeView) app.find("stroke_view")).strokes.size());

        app.tap("navigation_references");
        app.tap("Kana");
        app.tap("あ");
        assertEquals(3, ((StrokeView) app.find("stroke_view")).strokes.size());
    }

    @Test
    public void strokesSetOnAViewSizedAwayFromItsParentsOriginAreOutlinedInsideIt() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        StrokeView view = new StrokeView(app.activity(), null);
        // In its parent the view spans 100 to 300, so in its own coordinates it is 200 by 200. An
        // outline drawn in parent coordinates would reach 300 and fail the check below.
        view.layout(100, 100, 300, 300);
        view.setStrokes(SearchEngineFragment.getCharacterDatabase(app.activity()).getStrokesForLateral("食"));
        RectF outline = new RectF();
        view.bgPath.computeBounds(outline, true);
        assertTrue(outline.toString(), !outline.isEmpty() && new RectF(0, 0, 200, 200).contains(outline));
    }
}
