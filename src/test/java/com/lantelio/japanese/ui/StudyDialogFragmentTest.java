/*
 * Tests the study dialog and its card views: which entries a session gathers from lists, labels,
 * folders, JLPT levels, kanji charts and classifications, and how answers decide what is due
 * later. It also covers where StackLayoutManager places cards and how a StudyCardView handles
 * touches. Most tests seed the app's Realm through UserListController and UserDataController
 * before opening pages with AppDriver. They then read the dialog's title and count through study,
 * or the top card through topCard. Answers given in one session are written to the same Realm, so
 * a chart studied first changes what a later chart offers.
 */
package com.lantelio.japanese.ui;

import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lantelio.japanese.AppDriver;
import com.lantelio.japanese.JapaneseApplication;
import com.lantelio.japanese.JapaneseKit.JapaneseDictionary;
import com.lantelio.japanese.R;
import com.lantelio.japanese.adapter.CardSwipeListener;
import com.lantelio.japanese.model.UserDataController;
import com.lantelio.japanese.model.UserListController;
import com.lantelio.japanese.model.realm.RealmFolder;
import com.lantelio.japanese.model.realm.RealmLabel;
import com.lantelio.japanese.model.realm.RealmLabelEntry;
import com.lantelio.japanese.model.realm.RealmListEntry;
import com.lantelio.japanese.model.realm.RealmUserList;
import com.lantelio.japanese.views.OldStudyCardView;
import com.lantelio.japanese.views.StackLayoutManager;
import com.lantelio.japanese.views.StudyCardView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StudyDialogFragmentTest {

    /**
     * Each test builds and starts this anew before the helpers use it.
     */
    private AppDriver app;

    /** Starts a session with a menu or a row's popup, and asserts its title and card count. */
    private void study(String title, int count) throws Exception {
        // The title and the count must sit on adjacent lines of the dialog; the dialogs are then
        // closed so the next step starts from the page beneath.
        String screen = app.screen();
        assertTrue(screen, screen.contains("textview_study_title: " + title + "\ntextview_study_count: " + count + " items"));
        app.closeDialogs();
    }

    /** The title of the card on top of the stack. */
    private CharSequence topCard() {
        RecyclerView stack = (RecyclerView) app.find("recycler_study_container");
        // Adapter position 0 is the card on top, and its title view's description holds the
        // entry's text together with its readings.
        return stack.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_title).getContentDescription();
    }

    @Test
    public void sessionsStartFromListsLabelsFoldersJlptListsKanjiChartsAndClassifications() throws Exception {
        app = new AppDriver();
        app.start();
        Realm realm = ((JapaneseApplication) app.activity().getApplication()).getRealm();
        UserListController lists = new UserListController(realm);
        // Verbs sits at the root with two entries and Inside sits in Folder with one; the Red
        // label holds one entry, which is also in Verbs.
        RealmUserList verbs = lists.addList(new RealmUserList("Verbs"), null);
        lists.addEntry(new RealmListEntry(1000001), verbs);
        lists.addEntry(new RealmListEntry(1000005), verbs);
        RealmUserList inside = lists.addList(new RealmUserList("Inside"), lists.addFolder(new RealmFolder("Folder")));
        lists.addEntry(new RealmListEntry(1000014), inside);
        UserDataController data = new UserDataController(realm);
        data.addLabelEntry(new RealmLabelEntry(1000001), data.addLabel(new RealmLabel(UserDataController.LABEL_RED)));

        // The lists page: a folder, then a label, then a list, each with its row's menu
        app.tap("navigation_lists");
        String[] titles = {"Folder", "Red", "Verbs"};
        // The rows are looked up again on each pass because the dialog opened before changes the
        // screen; row 2, Verbs, gives two cards, while the folder and the label give one each.
        for (int row = 0; row < 3; row++) {
            RecyclerView rows = (RecyclerView) app.find("user_list");
            app.tap(rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.action_item));
            app.tap("Study");
            study(titles[row], row == 2 ? 2 : 1);
        }

        // A JLPT level's list
        app.tap("navigation_references");
        app.item(app.find("recycler_references"), 5);
        app.tap("N5");
        app.menu("action_study");
        // A JLPT level's session is titled Common words and holds the level's 30 words.
        study("Common words", 30);
        app.back();
        app.back();

        // A kanji chart: 一 and 九 answered easy in one chart are not due in the next, 三 failed is
        app.item(app.find("recycler_references"), 1);
        app.tap("1-99");
        app.menu("action_study");
        assertEquals("一", topCard());
        // idle lets the answered card leave the stack before the next top card is read.
        app.tap("button_easy");
        app.idle();
        assertEquals("三", topCard());
        app.tap("button_fail");
        app.idle();
        assertEquals("九", topCard());
        app.tap("button_easy");
        app.closeDialogs();
        app.back();
        app.tap("Grade 1");
        app.menu("action_study");
        // The Grade 1 chart in the references tests counts 19 kanji; with 一 and 九 answered easy
        // and left out, the session holds 17, and 七 is on top.
        assertEquals("七", topCard());
        study("Common words", 17);
        app.back();
        app.back();

        // A classification
        app.item(app.find("recycler_references"), 4);
        app.tap("Food and drink");
        app.tap("Drinking");
        app.menu("action_study");
        study("Common words", 2);
    }

    @Test
    public void aListTitledLikeTheCommonWordsStudiesItsOwnWords() throws Exception {
        app = new AppDriver();
        app.start();
        UserListController lists = new UserListController(((JapaneseApplication) app.activity().getApplication()).getRealm());
        // The title differs from Common words only in letter case, yet the session still takes the
        // list's own entry, 食べる.
        lists.addEntry(new RealmListEntry(1000001), lists.addList(new RealmUserList("Common Words"), null));
        app.tap("navigation_lists");
        RecyclerView rows = (RecyclerView) app.find("user_list");
        app.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action_item));
        app.tap("Study");
        assertEquals("{食;た}べる", topCard());
    }

    /** A stack of this many 100 px square items, laid out in a 500 px square. */
    private RecyclerView stack(final int count) {
        // The RecyclerView is never attached to a window; measuring and laying it out by hand at
        // exactly 500 by 500 makes the layout manager place its children.
        RecyclerView stack = new RecyclerView(app.activity());
        stack.setLayoutManager(new StackLayoutManager());
        stack.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}

            @Override
            public int getItemCount() {
                return count;
            }
        });
        stack.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        stack.layout(0, 0, 500, 500);
        return stack;
    }

    @Test
    public void theStackShiftsEachCardUpAndLeftAndLaysOutEmpty() throws Exception {
        app = new AppDriver();
        app.start();
        View third = stack(3).getLayoutManager().findViewByPosition(2);
        // The third card keeps its 100 px size both ways (60 − (−40) = 100) and is moved up and
        // left so that it starts at −40.
        assertEquals(Arrays.asList(-40, -40, 60, 60), Arrays.asList(third.getLeft(), third.getTop(), third.getRight(), third.getBottom()));
        // An empty adapter lays out no children and does not throw.
        assertEquals(0, stack(0).getChildCount());
    }

    @Test
    public void aCardShownAgainAfterASwipeFlipsOnceAndATapOnItsBackAnswersNothing() throws Exception {
        app = new AppDriver();
        app.start();
        // The listener stands in for the stack: it records each result passed to release and
        // counts calls to flipCard, doing nothing for the other callbacks.
        final List<Integer> answers = new ArrayList<>();
        final int[] flips = {0};
        StudyCardView card = new StudyCardView(app.activity());
        card.addSwipeListener(new CardSwipeListener() {
            @Override public boolean isAnimating() { return false; }
            @Override public void flipCard() { flips[0]++; }
            @Override public void startDrag() {}
            @Override public void swipeTo(int rating) {}
            @Override public void release(int id, int result) { answers.add(result); }
            @Override public void swipeEnd() {}
        });
        JapaneseDictionary dictionary = SearchEngineFragment.getDictionary(app.activity());
        // Entries come from the same dictionary the search page uses, and the card is given a
        // fixed 400 by 600 size in the activity so that touches reach it.
        card.setEntry(dictionary.objectWithId(1000001));
        app.activity().addContentView(card, new ViewGroup.LayoutParams(400, 600));
        app.idle();

        // Swiped out, then shown again with the next entry as the stack does: flipped, and its back tapped.
        // Each touch lands on the face's margin, near its top left corner.
        app.touch(card, 10, 10, 0, 300);
        card.setEntry(dictionary.objectWithId(1000005));
        // After the swipe the card shows 1000005: the first tap flips it, and the second lands on
        // its back, which must not release an answer, so only the swipe's EASY is recorded.
        app.touch(card, 10, 10, 0, 0);
        app.touch(card, 10, 10, 0, 0);
        assertEquals(Arrays.asList(CardSwipeListener.EASY), answers);
        app.touch(card, 10, 10, 0, 300);
        card.setEntry(dictionary.objectWithId(1000002));
        app.touch(card, 10, 10, 0, 0);
        // Two flips means one per entry shown after a swipe; had the tap on the back turned the
        // card over again, the count would be 3.
        assertEquals(2, flips[0]);
    }

    @Test
    public void anOldCardInflatedFromALayoutShowsTheJapaneseFaces() throws Exception {
        app = new AppDriver();
        app.start();
        // Even with null attributes, construction inflates the card's layout, so the front face
        // view exists straight away.
        assertNotNull(new OldStudyCardView(app.activity(), (AttributeSet) null).findViewById(R.id.cardview_study_front));
    }

    @Test
    public void theListsSessionHoldsAWordInAListAndALabelOnce() throws Exception {
        app = new AppDriver();
        app.start();
        Realm realm = ((JapaneseApplication) app.activity().getApplication()).getRealm();
        UserListController lists = new UserListController(realm);
        lists.addEntry(new RealmListEntry(1000001), lists.addList(new RealmUserList("Verbs"), null));
        UserDataController data = new UserDataController(realm);
        data.addLabelEntry(new RealmLabelEntry(1000001), data.addLabel(new RealmLabel(UserDataController.LABEL_RED)));
        // The entry sits in both a list and a label, yet the session's id list holds it only once.
        assertEquals(Arrays.asList(1000001), StudyDialogFragment.newInstance(app.activity()).getArguments().getIntegerArrayList(StudyDialogFragment.ARG_IDS));
    }
}
