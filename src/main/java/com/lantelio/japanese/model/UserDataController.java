/*
 * Stores user data in Realm: labels keyed by colour together with their entries, notes, and a
 * viewing history, the latter three tied to referenced object ids. Each write runs in its own
 * begin/commit pair, and most writers read the stored object back so callers get what the database
 * holds. Adding a label entry first removes any earlier entry for the same object.
 */
package com.lantelio.japanese.model;

import com.lantelio.japanese.model.realm.RealmHistoryEntry;
import com.lantelio.japanese.model.realm.RealmLabel;
import com.lantelio.japanese.model.realm.RealmLabelEntry;
import com.lantelio.japanese.model.realm.RealmNote;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;

public class UserDataController {
    /**
     * Colour codes that addLabel and getLabel use to find a label.
     */
    public static final int LABEL_NONE = 0;
    public static final int LABEL_RED = 1;
    public static final int LABEL_ORANGE = 2;
    public static final int LABEL_YELLOW = 3;
    public static final int LABEL_GREEN = 4;
    public static final int LABEL_BLUE = 5;
    public static final int LABEL_VIOLET = 6;
    public static final int LABEL_GRAY = 7;

    private Realm mRealm;

    /**
     * Writes the label only when no label with its colour exists; otherwise the stored label is
     * kept unchanged. Either way, the stored label for that colour is returned.
     */
    public RealmLabel addLabel(RealmLabel label) {
        RealmLabel result = getLabel(label.getColor());
        if (result == null) {
            mRealm.beginTransaction();
            mRealm.copyToRealmOrUpdate(label);
            mRealm.commitTransaction();
        }
        return mRealm.where(RealmLabel.class)
                .equalTo("color", label.getColor())
                .findFirst();
    }

    /**
     * Deletes entries one at a time inside a single transaction, re-querying all history entries
     * after each removal until none are left.
     */
    public void clearHistory() {
        mRealm.beginTransaction();
        while (mRealm.allObjects(RealmHistoryEntry.class).size() > 0) {
            mRealm.allObjects(RealmHistoryEntry.class).first().removeFromRealm();
        }
        mRealm.commitTransaction();
    }

    public void deleteNote(RealmNote note) {
        mRealm.beginTransaction();
        note.removeFromRealm();
        mRealm.commitTransaction();
    }

    public RealmResults<RealmHistoryEntry> getHistory() {
        // Sorted by updatedAt with ascending set to false, so the newest entry comes first.
        return mRealm.allObjectsSorted(RealmHistoryEntry.class, "updatedAt", false);
    }

    public RealmLabel getLabel(int color) {
        return mRealm.where(RealmLabel.class)
                .equalTo("color", color)
                .findFirst();
    }

    public RealmResults<RealmLabel> getLabel() {
        return mRealm.where(RealmLabel.class)
                .isNotNull("entries")
                .findAll();
    }

    public RealmNote getNote(int referencedObjectId) {
        return mRealm.where(RealmNote.class)
                .equalTo("referencedObjectID", referencedObjectId)
                .findFirst();
    }

    /**
     * Any previous entry for the same object is deleted first, in its own transaction, so through
     * this method an object carries at most one label. The new entry is then linked to the label
     * in both directions and read back.
     */
    public RealmLabelEntry addLabelEntry(RealmLabelEntry labelEntry, RealmLabel label) {
        RealmLabelEntry existing = getLabelEntry(labelEntry.getReferencedObjectId());
        if (existing != null) {
            removeLabelEntry(existing);
        }
        mRealm.beginTransaction();
        labelEntry.setLabel(label);
        mRealm.copyToRealmOrUpdate(labelEntry);
        label.getEntries().add(labelEntry);
        mRealm.commitTransaction();
        return mRealm.where(RealmLabelEntry.class)
                .equalTo("referencedObjectId", labelEntry.getReferencedObjectId())
                .findFirst();
    }

    public RealmLabelEntry getLabelEntry(int referencedObjectId) {
        return mRealm.where(RealmLabelEntry.class)
                .equalTo("referencedObjectId", referencedObjectId)
                .findFirst();
    }

    /**
     * Deletes the label's entries one per transaction until its list is empty; the label record
     * itself stays.
     */
    public void removeLabel(RealmLabel label) {
        while (label.getEntries().size() > 0) {
            RealmLabelEntry entry = label.getEntries().first();
            if (entry != null) {
                mRealm.beginTransaction();
                entry.removeFromRealm();
                mRealm.commitTransaction();
            }
        }
    }

    /**
     * Looks the entry up by its referenced object id and deletes the stored one, so the argument
     * need not be the stored object; if nothing matches, nothing changes.
     */
    public void removeLabelEntry(RealmLabelEntry labelEntry) {
        RealmLabelEntry existing = getLabelEntry(labelEntry.getReferencedObjectId());
        if (existing != null) {
            mRealm.beginTransaction();
            existing.removeFromRealm();
            mRealm.commitTransaction();
        }
    }

    public void renameLabel(RealmLabel label, String title) {
        mRealm.beginTransaction();
        label.setTitle(title);
        mRealm.commitTransaction();
    }

    public void updateHistory(int referencedObjectId) {
        updateHistory(referencedObjectId, new Date());
    }

    /**
     * Builds a fresh entry and writes it with copyToRealmOrUpdate, so a stored entry with the same
     * primary key is overwritten rather than duplicated.
     */
    public void updateHistory(int referencedObjectId, Date updatedAt) {
        RealmHistoryEntry entry = new RealmHistoryEntry();
        entry.setReferencedObjectId(referencedObjectId);
        entry.setUpdatedAt(updatedAt);
        mRealm.beginTransaction();
        mRealm.copyToRealmOrUpdate(entry);
        mRealm.commitTransaction();
    }

    /**
     * Inserts or updates the note, then reads it back by referencedObjectID to return the stored
     * copy.
     */
    public RealmNote updateNote(RealmNote note) {
        mRealm.beginTransaction();
        mRealm.copyToRealmOrUpdate(note);
        mRealm.commitTransaction();
        return mRealm.where(RealmNote.class)
                .equalTo("referencedObjectID", note.getReferencedObjectID())
                .findFirst();
    }

    public UserDataController(Realm realm) {
        mRealm = realm;
    }
}
