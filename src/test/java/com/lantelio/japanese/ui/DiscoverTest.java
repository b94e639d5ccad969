/*
 * Drives the discover screen's three moving strips of frequent words through the app driver, then
 * checks that the activity survives being rebuilt from saved state. The first test checks each
 * strip's first word against the frequent list. It waits frame by frame for an uncovered word in
 * the slow strip, and for the fast strip to move past the list's end. It opens a word's record
 * from each point and comes back, then checks that a search and its close restore the strips'
 * positions. Every frame wait is capped at 300 idles.
 */
package com.lantelio.japanese.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lantelio.japanese.AppDriver;
import com.lantelio.japanese.JapaneseActivity;
import com.lantelio.japanese.JapaneseKit.DictionaryObjectList;
import com.lantelio.japanese.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Test
    public void stripsScrollThroughTheFrequentWordsAndATapOpensTheRecord() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        // The frequent list supplies every strip's words, and its size is the wrap point checked
        // below.
        DictionaryObjectList frequent = SearchEngineFragment.getDictionary(app.activity()).cachedArrayWithKey("frequent");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < frequent.size(); i++) {
            titles.add(frequent.get(i).getEntry().getTitle());
        }
        for (String strip : new String[] {"scrollview", "scrollview2", "scrollview3"}) {
            TextView word = (TextView) ((RecyclerView) app.find(strip)).getChildAt(0);
            assertTrue(titles.contains(word.getText().toString()));
            // Shown whole, as tall as its text
            int height = word.getHeight();
            // A measure spec of 0 means UNSPECIFIED with size 0, so this measures the height the
            // text wants. It must equal the laid-out height.
            word.measure(0, 0);
            assertEquals(word.getMeasuredHeight(), height);
        }

        // A word of the slow strip, which lies under the other two, where none of theirs covers it;
        // the strips move on until there is one
        View word;
        // Each idle lets the strips advance a frame, for up to 300 frames, until uncoveredSlowWord
        // finds a word.
        for (int frame = 0; (word = uncoveredSlowWord(app)) == null && frame < 300; frame++) {
            app.idle();
        }
        openAndReturn(app, word);

        // The strips move on their own; the fast one wraps after the whole list
        RecyclerView fast = (RecyclerView) app.find("scrollview3");
        LinearLayoutManager layout = (LinearLayoutManager) fast.getLayoutManager();
        int first = layout.findFirstVisibleItemPosition();
        // Waits until the first fully visible position reaches the list's size, which means the
        // fast strip is showing items past one full pass of the list.
        for (int frame = 0; frame < 300 && layout.findFirstCompletelyVisibleItemPosition() < frequent.size(); frame++) {
            app.idle();
        }
        // The first visible position must have grown, so the strip moved on by itself during the
        // wait.
        assertTrue(layout.findFirstVisibleItemPosition() > first);
        openAndReturn(app, layout.findViewByPosition(layout.findFirstCompletelyVisibleItemPosition()));

        // A search in between: the strips come back where they were, on the second pass
        app.type(app.find("search_widget_view"), "ta");
        // The close button is tapped twice. SearchView's first tap clears the typed query, and the
        // second closes the search.
        app.tap("search_close_btn");
        app.tap("search_close_btn");
        layout = (LinearLayoutManager) ((RecyclerView) app.find("scrollview3")).getLayoutManager();
        // The fast strip is at or beyond the last item of the first pass, so it resumed where it
        // was instead of starting over.
        assertTrue(layout.findFirstVisibleItemPosition() >= frequent.size() - 1);
        // A word wider than the gap may leave none whole for a moment
        for (int frame = 0; layout.findFirstCompletelyVisibleItemPosition() < 0 && frame < 300; frame++) {
            app.idle();
        }
        openAndReturn(app, layout.findViewByPosition(layout.findFirstCompletelyVisibleItemPosition()));
    }

    @Test
    public void theAppComesBackFromTheStateItSavedBeforeItsProcessWent() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(app.activity(), state);

        // The system starts the app from that state, and the user leaves it again
        ActivityController<JapaneseActivity> restored = Robolectric.buildActivity(JapaneseActivity.class).setup(state);
        // Lets the rebuilt activity finish its pending work before it is paused, stopped and asked
        // to save its state again.
        app.idle();
        restored.pause().stop().saveInstanceState(new Bundle());
        // The rebuilt activity's fast strip has items again.
        assertTrue(((RecyclerView) restored.get().findViewById(R.id.scrollview3)).getChildCount() > 0);
    }

    /**
     * Returns the last child of the slow strip whose centre lies horizontally inside the strip and
     * under no child of the other two strips. Returns null if there is none.
     */
    private static View uncoveredSlowWord(AppDriver app) {
        RecyclerView slow = (RecyclerView) app.find("scrollview");
        View word = null;
        for (int i = 0; i < slow.getChildCount(); i++) {
            View child = slow.getChildAt(i);
            float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
            if (x > 0 && x < slow.getWidth() && ((RecyclerView) app.find("scrollview2")).findChildViewUnder(x, y) == null
                    && ((RecyclerView) app.find("scrollview3")).findChildViewUnder(x, y) == null) {
                word = child;
            }
        }
        return word;
    }

    /**
     * Taps the word and checks that the record opened for that title. It then goes back and waits
     * for the discover screen by finding its slow strip.
     */
    private static void openAndReturn(AppDriver app, View word) throws Exception {
        String title = ((TextView) word).getText().toString();
        app.tap(word);
        // The record title's content description wraps parts in braces as {text;...}. The replace
        // keeps only each text before the semicolon, and the result must equal the tapped title.
        assertEquals(title, app.find("record_title").getContentDescription().toString().replaceAll("\\{(.*?);.*?\\}", "$1"));
        app.back();
        app.find("scrollview");
    }
}
