/*
 * Exercises the user data controller against the application's Realm: history entries, notes, and
 * colour labels with the entries filed under them. Each test gets a controller from setUp and then
 * works through its own sequence of writes and reads.
 */
package com.lantelio.japanese.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lantelio.japanese.JapaneseApplication;
import com.lantelio.japanese.model.realm.RealmHistoryEntry;
import com.lantelio.japanese.model.realm.RealmLabel;
import com.lantelio.japanese.model.realm.RealmLabelEntry;
import com.lantelio.japanese.model.realm.RealmNote;

import io.realm.RealmResults;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each test has its own files folder, so its own store. */
@RunWith(RobolectricTestRunner.class)
public class UserDataControllerTest {
    private UserDataController controller;

    @Before
    public void setUp() {
        controller = new UserDataController(((JapaneseApplication) RuntimeEnvironment.getApplication()).getRealm());
    }

    @Test
    public void historyKeepsOneEntryPerObjectNewestFirstUntilCleared() {
        controller.updateHistory(1, new Date(1000));
        controller.updateHistory(2, new Date(3000));
        // history is a live RealmResults taken before the third update. The later update and the
        // clear both show in it without querying again.
        RealmResults<RealmHistoryEntry> history = controller.getHistory();
        // Opening id 1 again at 5000 ms moves its single entry to the front instead of adding
        // another, so the order becomes 1 (5000) before 2 (3000).
        controller.updateHistory(1, new Date(5000));
        assertEquals(Arrays.asList(1, 2), history.stream()
                .map(RealmHistoryEntry::getReferencedObjectId).collect(Collectors.toList()));
        controller.clearHistory();
        // clearHistory empties the same live results the test is still holding.
        assertTrue(history.isEmpty());
    }

    @Test
    public void noteIsSavedUpdatedAndDeleted() {
        RealmNote note = new RealmNote();
        note.setReferencedObjectID(7);
        note.setText("first");
        // The first call stores the note. Calling again with the same object returns the stored
        // note carrying the new text.
        controller.updateNote(note);
        note.setText("second");
        assertEquals("second", controller.updateNote(note).getText());
        // getNote returns the stored note, deleteNote removes it, and after that the lookup for id
        // 7 gives null.
        controller.deleteNote(controller.getNote(7));
        assertNull(controller.getNote(7));
    }

    @Test
    public void labelEntryMovesBetweenLabelsAndIsRemoved() {
        RealmLabel red = controller.addLabel(new RealmLabel(UserDataController.LABEL_RED));
        assertEquals("", red.getTitle());
        controller.addLabelEntry(new RealmLabelEntry(42), red);
        RealmLabel blue = controller.addLabel(new RealmLabel(UserDataController.LABEL_BLUE));
        // A new entry object for id 42 filed under blue moves the existing entry: red is left with
        // no entries, and getLabel then returns only blue.
        controller.addLabelEntry(new RealmLabelEntry(42), blue);

        assertEquals(UserDataController.LABEL_BLUE, controller.getLabelEntry(42).getLabel().getColor());
        assertEquals(0, red.getEntries().size());
        assertEquals(Collections.singletonList(blue), controller.getLabel());

        // Removal goes by referenced id. A fresh RealmLabelEntry(42) finds the stored entry and
        // takes it out of blue.
        controller.removeLabelEntry(new RealmLabelEntry(42));
        assertNull(controller.getLabelEntry(42));
        assertEquals(0, blue.getEntries().size());
    }
}
