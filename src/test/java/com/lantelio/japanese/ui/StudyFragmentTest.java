package com.lantelio.japanese.ui;

import android.view.View;

import com.lantelio.japanese.AppDriver;
import com.lantelio.japanese.JapaneseApplication;
import com.lantelio.japanese.model.StudyController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StudyFragmentTest {

    /** The count shown on the dashboard's row with this title. */
    private static void assertCount(String screen, int count, String title) {
        assertTrue(screen, screen.contains("textview_count: " + count + "\ntextview_title: " + title + "\n"));
    }

    @Test
    public void aSessionOfCommonWordsRecordsEachAnswerAndTheDashboardCountsThem() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        app.tap("navigation_study");
        assertCount(app.screen(), 0, "Due");

        // The frequent words in their order: 食べる, 見る, 行く, 高い, 本, 日本, ...
        View common = app.find("layout_common");
        app.tap(common);
        // A second tap on the row opens no second session
        common.performClick();
        app.idle();
        String session = app.screen();
        assertEquals(session.indexOf("textview_study_count"), session.lastIndexOf("textview_study_count"));
        assertTrue(session.contains("textview_study_count: 17 items"));
        app.tap("cardview_study_front");
        assertTrue(app.screen().contains("study_description: Swipe the card to grade it"));
        // A failed card goes to the back of the stack, by the button or a swipe to the left
        app.tap("button_fail");
        app.idle();
        app.swipe(-1);
        app.idle();
        assertTrue(app.screen().contains("textview_study_count: 17 items"));
        // A long press on easy marks 行く learned; one on fail ignores 高い once confirmed
        app.longTap(app.find("button_easy"));
        app.idle();
        app.longTap(app.find("button_fail"));
        app.button("positive");
        app.idle();
        app.swipe(1);
        app.idle();
        app.tap("button_easy");
        assertTrue(app.screen().contains("textview_study_count: 13 items"));
        app.closeDialogs();

        StudyController study = new StudyController(((JapaneseApplication) app.activity().getApplication()).getRealm());
        assertEquals(1, study.getStudyInformation(1000001).getConsecutiveTimesWrong());
        assertEquals(StudyController.SCORE_MAX, study.getStudyInformation(1000004).getScore());
        String screen = app.screen();
        assertCount(screen, 2, "Due");
        assertCount(screen, 4, "Started");
        assertCount(screen, 0, "Memorized");
        assertCount(screen, 1, "Learned");
        assertCount(screen, 1, "Ignored");

        app.tap("layout_ignored");
        assertTrue(app.screen(), app.screen().contains("japanese_view: 高い"));
        app.back();
        app.tap("layout_due");
        assertTrue(app.screen().contains("textview_study_title: Due\ntextview_study_count: 2 items"));
    }
}
