package com.lantelio.japanese.views;

import com.lantelio.japanese.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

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
}
