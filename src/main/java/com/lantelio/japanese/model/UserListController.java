package com.lantelio.japanese.model;

import com.lantelio.japanese.model.realm.JapaneseRealmObject;
import com.lantelio.japanese.model.realm.RealmFolder;
import com.lantelio.japanese.model.realm.RealmListEntry;
import com.lantelio.japanese.model.realm.RealmUserList;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the creation and modification of user lists. Ensures the integrity of those.
 */
public class UserListController {
    /**
     * Gap left between neighbours when appending or prepending, so many later inserts can take
     * midpoints before two positions collide.
     */
    private static int STEP = 5000;
    private Realm mRealm;

    public UserListController(Realm realm){
        this.mRealm = realm;
    }

    /**
     * Returns the new position for an item to be placed in a list.
     * @param list
     Target list. Should not contain the new item.
     * @param newIndex
     The position
     * @return
     The position value to assign to the item
     */
    private int calculateNewPos(RealmResults list, int newIndex){
        int newPosition;
        JapaneseRealmObject previousItem = null;
        JapaneseRealmObject nextItem = null;
        Integer previousPos = null;
        Integer nextPos = null;

        // An index past the end appends after the last item. Index 0 leaves no previous item.
        if (newIndex > 0 && list.size() > 0){
            if (newIndex > list.size() - 1){
                previousItem =  (JapaneseRealmObject) list.last();
            } else {
                previousItem = (JapaneseRealmObject) list.get(newIndex-1);
            }
        }
        // The next item is the one now at newIndex. There is none when appending.
        if (newIndex == 0 && list.size() > 0){
            nextItem = (JapaneseRealmObject) list.first();
        } else if (newIndex < list.size()){
            nextItem = (JapaneseRealmObject) list.get(newIndex);
        }

        if (previousItem != null){
            previousPos = previousItem.getPosition();
        }
        if (nextItem != null){
            nextPos = nextItem.getPosition();
        }
        if (nextPos == null && previousPos == null){
            // list empty, list_entry doesn't exist
            newPosition = 0;
        } else if (previousPos != null && nextPos == null){
            // With a neighbour on one side only, step away from it; e.g. a last item at 10000
            // gives 15000.
            newPosition = previousPos + STEP;
        } else if (previousPos == null && nextPos != null){
            newPosition = nextPos - STEP;
        } else {
            // Each half is taken separately so the sum cannot overflow int. E.g. 0 and 5000 give
            // 2500, but 3 and 5 give 1 + 2 = 3, equal to the previous position, which triggers the
            // respacing below.
            newPosition = previousPos/2 + nextPos/2;
        }
        // If not enough steps, reorder the steps
        if ((previousItem != null && previousPos == newPosition) || (nextItem != null && nextPos == newPosition)){
            // Respaces every item across the whole int range, then retries. A neighbour exists
            // here, so the list is not empty. Respacing opens its own transactions, so this method
            // must run outside any transaction. A copy is respaced, as the live results re-sort
            // after each commit.
            reorderEntries(new ArrayList<>(list), 0, list.size() - 1, Integer.MIN_VALUE, Integer.MAX_VALUE);
            newPosition = calculateNewPos(list, newIndex);
        }
        return newPosition;
    }

    /**
     * Reassigns position values.
     * Position window involves the interval in which we can add values to the position.
     * It should be allowed to go from Integer.MIN_VALUE to Integer.MAX_VALUE
     * as long as STEP is set in the right order of magnitude
     */
    private void reorderEntries(List list, int start, int end, int positionWindowStart, int positionWindowEnd){
        int index = (start + end) / 2;
        // Window midpoint plus one. Each half of the range recurses into half the window, so
        // positions rise with index and the current order is kept. E.g. one item in the full range
        // gets MIN/2 + MAX/2 + 1 = 0; two items get -1073741823 and 1073741824.
        int position = positionWindowStart/2 + positionWindowEnd/2 + 1;
        // If interval is single element, assign position
        if (start == end){
            JapaneseRealmObject currentItem = (JapaneseRealmObject) list.get(start);
            // One transaction per item.
            mRealm.beginTransaction();
            currentItem.setPosition(position);
            mRealm.commitTransaction();
            return;
        }
        if (start <= index){
            reorderEntries(list, start, index, positionWindowStart, position);
        }
        if (index < end){
            reorderEntries(list, index + 1, end, position, positionWindowEnd);
        }
    }

    public RealmListEntry addEntry(RealmListEntry entry, RealmUserList list){
        entry.setList(list);
        // Integer.MAX_VALUE is past any list end, so the entry goes after the last one.
        insertEntryAtIndex(entry, Integer.MAX_VALUE, list);
        return entry;
    }

    public RealmFolder addFolder( RealmFolder folder){
        mRealm.beginTransaction();
        // Upserts by uniqueId. The folder is then read back so the caller gets the stored instance
        // rather than the argument.
        mRealm.copyToRealmOrUpdate(folder);
        mRealm.commitTransaction();
        return getFolderByUuid(folder.getUniqueId());
    }

    public RealmUserList addList(RealmUserList list, RealmFolder folder){
        // A null folder places the list at top level. The list is then fetched by uniqueId to
        // return the stored instance.
        insertListInFolderAtIndex(list, folder, Integer.MAX_VALUE);
        return getUserList(list.getUniqueId());
    }

    public void clear(){
        // Entries, then lists, then folders, all in one transaction.
        mRealm.beginTransaction();
        mRealm.allObjects(RealmListEntry.class).clear();
        mRealm.allObjects(RealmUserList.class).clear();
        mRealm.allObjects(RealmFolder.class).clear();
        mRealm.commitTransaction();
    }

    public void deleteEntry(RealmListEntry entry){
        // Opens its own transaction, so callers must not already be in one. deleteList calls it
        // once per entry.
        mRealm.beginTransaction();
        entry.removeFromRealm();
        mRealm.commitTransaction();
    }

    public void deleteFolder(RealmFolder folder, boolean keepChildLists){
        // Each pass must shrink the folder's lists. Deleting removes the list, and moving it to
        // top level detaches it from the folder; otherwise this loop would not end.
        while (folder.getLists().size() > 0){
            if (!keepChildLists)
                deleteList(folder.getLists().first());
            else {
                //remove from folder
                addList(folder.getLists().where().findAllSorted("position").first(), null);
            }
        }
        mRealm.beginTransaction();
        folder.removeFromRealm();
        mRealm.commitTransaction();
    }

    public void deleteList(RealmUserList list){
        // Entries are removed before the list itself, each in its own transaction.
        while (list.getEntries().size() > 0){
            deleteEntry(list.getEntries().first());
        }
        mRealm.beginTransaction();
        list.removeFromRealm();
        mRealm.commitTransaction();
    }

    /**
     * Gets all folders sorted by title.
     */
    public RealmResults<RealmFolder> getFolder(){
        return mRealm.allObjectsSorted(RealmFolder.class, "title", true);
    }

    public RealmFolder getFolderByUuid(String uuid){
        // A null id returns null without querying.
        if (uuid == null){
            return null;
        }
        return mRealm.where(RealmFolder.class).equalTo("uniqueId", uuid).findFirst();
    }

    public RealmUserList getUserList(String uniqueId){
        return mRealm.where(RealmUserList.class).equalTo("uniqueId", uniqueId).findFirst();
    }

    /**
     * Gets all lists that have no parent
     */
    public RealmResults<RealmUserList> getUserLists(){
        // Top-level lists are those with no folder, ordered by position.
        return mRealm.where(RealmUserList.class).isNull("folder").findAllSorted("position");
    }

    // Places the entry at the given index, reusing the list's entry for the same object if present
    public void insertEntryAtIndex(RealmListEntry newEntry, int newIndex, RealmUserList toList){
        boolean found = false;
        // Entries of the list without the entry being placed
        RealmResults list = toList.getEntries().where().notEqualTo("referencedObjectId", newEntry.getReferencedObjectId()).findAllSorted("position");
        // Entries for the same object are excluded above, so calculateNewPos gets a list without
        // the new item. The position is computed before this method's transaction because
        // respacing may open its own.
        int newPosition = calculateNewPos(list, newIndex);
        //Check if entry is already on list
        // Reuse old entry if it's already in the list
        for (RealmListEntry iterEntry: toList.getEntries()) {
            // An existing entry for the same object is moved instead of adding a second one, so
            // each object appears at most once per list.
            if (iterEntry.getReferencedObjectId() == newEntry.getReferencedObjectId()){
                newEntry = iterEntry;
                found = true;
                break;
            }
        }
        mRealm.beginTransaction();
        newEntry.setPosition(newPosition);
        if (!found)
            toList.getEntries().add(newEntry);
        mRealm.commitTransaction();
    }

    public void insertListInFolderAtIndex(RealmUserList list, RealmFolder folder, int newPosition){
        RealmFolder oldFolder = list.getFolder();
        // If old folder, remove from it
        if (oldFolder != null) {
            // Detaches from the old folder in its own transaction before siblings are queried.
            mRealm.beginTransaction();
            oldFolder.getLists().remove(list);
            mRealm.commitTransaction();
        }
        // Siblings exclude the list itself. Without a folder they are the other top-level lists.
        RealmResults<RealmUserList> siblingLists = getUserLists().where().isNull("folder").notEqualTo("uniqueId", list.getUniqueId()).findAllSorted("position");
        if (folder != null) {
            siblingLists = folder.getLists().where().notEqualTo("uniqueId", list.getUniqueId()).findAllSorted("position");
        }
        // newPosition arrives as an index and is replaced here by the position value.
        newPosition = calculateNewPos(siblingLists, newPosition);
        mRealm.beginTransaction();
        list.setFolder(folder);
        list.setPosition(newPosition);
        if (folder != null) {
            // Only add if not already in list
            boolean found = false;
            // Matching by uniqueId avoids a duplicate link when the list is already in this
            // folder.
            for (RealmUserList iterList : folder.getLists()) {
                if (iterList.getUniqueId().equals(list.getUniqueId())) {
                    found = true;
                    break;
                }
            }
            if (!found)
                folder.getLists().add(list);
        }
        // Stores an unmanaged list, or updates the stored one with the same uniqueId.
        mRealm.copyToRealmOrUpdate(list);
        mRealm.commitTransaction();
    }

    // Moves the entry at oldIndex to newIndex
    public void moveEntry(RealmUserList toList, int oldIndex, int newIndex){
        // oldIndex counts entries in position order, the same order calculateNewPos indexes.
        RealmListEntry entry = toList.getEntries().where().findAllSorted("position")
                .get(oldIndex);
        insertEntryAtIndex(entry, newIndex, toList);
    }

    public void moveList(RealmFolder toFolder, int oldPosition, int newPosition){
        RealmUserList list;
        if (toFolder != null){
            // oldPosition and newPosition are indexes in position order. A null folder means the
            // top-level lists.
            list = toFolder.getLists().where().findAllSorted("position").get(oldPosition);
        } else {
            list = getUserLists().get(oldPosition);
        }
        insertListInFolderAtIndex(list, toFolder, newPosition);
    }

    public void renameFolder(RealmFolder folderToRename, String newName){
        mRealm.beginTransaction();
        folderToRename.setTitle(newName);
        mRealm.commitTransaction();
    }

    public void renameList(RealmUserList userListToRename, String newTitle){
        // Looks the list up again by uniqueId so the title is set on the stored instance,
        // whichever instance was passed.
        userListToRename = mRealm.where(RealmUserList.class).equalTo("uniqueId", userListToRename.getUniqueId()).findFirst();
        mRealm.beginTransaction();
        userListToRename.setTitle(newTitle);
        mRealm.commitTransaction();
    }
}
