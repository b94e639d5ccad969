/*
 * Drives the list controller through several operations: adding, inserting, moving and renaming
 * entries, respacing crowded positions, and moving and deleting lists and folders. Entries and
 * lists carry a position field, and the tests read order by sorting on it. Top-level lists are
 * added with a null folder, and moveList with a null folder reorders them. The last test counts
 * objects in the Realm directly, to show what deleting a list or a folder leaves behind.
 */
package com.lantelio.japanese.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lantelio.japanese.JapaneseApplication;
import com.lantelio.japanese.model.realm.RealmFolder;
import com.lantelio.japanese.model.realm.RealmListEntry;
import com.lantelio.japanese.model.realm.RealmUserList;

import io.realm.Realm;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserListControllerTest {
    private Realm realm;
    private UserListController lists;

    @Before
    public void setUp() {
        // The same Realm is kept for the test's own transaction and for counting objects directly.
        realm = ((JapaneseApplication) RuntimeEnvironment.getApplication()).getRealm();
        lists = new UserListController(realm);
    }

    private static List<String> titles(List<RealmUserList> userLists) {
        return userLists.stream().map(RealmUserList::getTitle).collect(Collectors.toList());
    }

    @Test
    public void entriesAreAddedInsertedMovedAndListRenamed() {
        RealmUserList list = lists.addList(new RealmUserList("Verbs"), null);
        lists.addEntry(new RealmListEntry(10), list);
        lists.addEntry(new RealmListEntry(20), list);
        // Trace of the steps: 10 and 20, then 30 inserted at index 1 gives 10, 30, 20. Inserting
        // 20 at index 0 moves the existing 20 to the front instead of adding a second one, giving
        // 20, 10, 30. Moving index 1 to 3 then takes 10 to the end: 20, 30, 10.
        lists.insertEntryAtIndex(new RealmListEntry(30), 1, list);
        lists.insertEntryAtIndex(new RealmListEntry(20), 0, list);
        lists.moveEntry(list, 1, 3);

        assertEquals(Arrays.asList(20, 30, 10), list.getEntries().where().findAllSorted("position").stream()
                .map(RealmListEntry::getReferencedObjectId).collect(Collectors.toList()));
        // Each entry links back to the list it belongs to.
        assertEquals(list, list.getEntries().first().getList());
        lists.renameList(list, "Nouns");
        assertEquals("Nouns", lists.getUserList(list.getUniqueId()).getTitle());
    }

    @Test
    public void crowdedPositionsAreRespacedInOrder() {
        RealmUserList list = lists.addList(new RealmUserList("Crowded"), null);
        for (int id = 1; id <= 4; id++) lists.addEntry(new RealmListEntry(id), list);
        // Sets positions 1 to 4 directly, leaving adjacent values. This happens inside a
        // transaction because managed Realm objects can only be changed inside one.
        realm.beginTransaction();
        for (RealmListEntry entry : list.getEntries()) entry.setPosition(entry.getReferencedObjectId());
        realm.commitTransaction();
        // Inserting at index 2 falls between positions 2 and 3, which are adjacent. The controller
        // still places 5 there and keeps the others in order: 1, 2, 5, 3, 4.
        lists.insertEntryAtIndex(new RealmListEntry(5), 2, list);

        assertEquals(Arrays.asList(1, 2, 5, 3, 4), list.getEntries().where().findAllSorted("position").stream()
                .map(RealmListEntry::getReferencedObjectId).collect(Collectors.toList()));
    }

    @Test
    public void listsMoveBetweenFoldersAndFoldersAreDeleted() {
        RealmFolder folder = lists.addFolder(new RealmFolder("Folder"));
        RealmUserList a = lists.addList(new RealmUserList("A"), null);
        lists.addList(new RealmUserList("B"), null);
        lists.addList(new RealmUserList("C"), folder);
        // At the top level the order is A, B, since C went into the folder. Moving index 1 to 0
        // puts B first, and A then goes into the folder ahead of C.
        lists.moveList(null, 1, 0);
        lists.insertListInFolderAtIndex(a, folder, 0);
        lists.renameFolder(folder, "Renamed");

        assertEquals(Arrays.asList("B"), titles(lists.getUserLists()));
        assertEquals(Arrays.asList("A", "C"), titles(folder.getLists().where().findAllSorted("position")));
        assertEquals("Renamed", lists.getFolder().first().getTitle());

        // B gets an entry before it is deleted. No RealmListEntry remains at the end, so deleting
        // a list also deletes its entries.
        lists.addEntry(new RealmListEntry(1), lists.getUserLists().first());
        lists.deleteList(lists.getUserLists().first());
        // Deleting a folder with true moves its lists to the top level, so A and C remain there.
        lists.deleteFolder(folder, true);
        assertEquals(Arrays.asList("A", "C"), titles(lists.getUserLists()));

        RealmFolder other = lists.addFolder(new RealmFolder("Other"));
        lists.addList(new RealmUserList("D"), other);
        // With false, the folder's lists go with it: D is gone and only A and C are left in the
        // store.
        lists.deleteFolder(other, false);
        assertTrue(lists.getFolder().isEmpty());
        assertEquals(2, realm.allObjects(RealmUserList.class).size());
        assertTrue(realm.allObjects(RealmListEntry.class).isEmpty());
    }
}
