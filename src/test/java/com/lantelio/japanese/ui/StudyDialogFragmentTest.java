package com.lantelio.japanese.ui;

import android.support.v7.widget.RecyclerView;

import com.lantelio.japanese.AppDriver;
import com.lantelio.japanese.JapaneseApplication;
import com.lantelio.japanese.R;
import com.lantelio.japanese.model.UserDataController;
import com.lantelio.japanese.model.UserListController;
import com.lantelio.japanese.model.realm.RealmFolder;
import com.lantelio.japanese.model.realm.RealmLabel;
import com.lantelio.japanese.model.realm.RealmLabelEntry;
import com.lantelio.japanese.model.realm.RealmListEntry;
import com.lantelio.japanese.model.realm.RealmUserList;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StudyDialogFragmentTest {

    private AppDriver app;

    /** Starts a session with a menu or a row's popup, and asserts its title and card count. */
    private void study(String title, int count) throws Exception {
        String screen = app.screen();
        assertTrue(screen, screen.contains("textview_study_title: " + title + "\ntextview_study_count: " + count + " items"));
        app.closeDialogs();
    }

    /** The title of the card on top of the stack. */
    private CharSequence topCard() {
        RecyclerView stack = (RecyclerView) app.find("recycler_study_container");
        return stack.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_title).getContentDescription();
    }

    @Test
    public void sessionsStartFromListsLabelsFoldersJlptListsKanjiChartsAndClassifications() throws Exception {
        app = new AppDriver();
        app.start();
        Realm realm = ((JapaneseApplication) app.activity().getApplication()).getRealm();
        UserListController lists = new UserListController(realm);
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
        study("Common words", 30);
        app.back();
        app.back();

        // A kanji chart: 一 and 九 answered easy in one chart are not due in the next, 三 failed is
        app.item(app.find("recycler_references"), 1);
        app.tap("1-99");
        app.menu("action_study");
        assertEquals("一", topCard());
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
    public void theListsSessionHoldsAWordInAListAndALabelOnce() throws Exception {
        app = new AppDriver();
        app.start();
        Realm realm = ((JapaneseApplication) app.activity().getApplication()).getRealm();
        UserListController lists = new UserListController(realm);
        lists.addEntry(new RealmListEntry(1000001), lists.addList(new RealmUserList("Verbs"), null));
        UserDataController data = new UserDataController(realm);
        data.addLabelEntry(new RealmLabelEntry(1000001), data.addLabel(new RealmLabel(UserDataController.LABEL_RED)));
        assertEquals(Arrays.asList(1000001), StudyDialogFragment.newInstance(app.activity()).getArguments().getIntegerArrayList(StudyDialogFragment.ARG_IDS));
    }
}
