// Stand-in for Realm's RealmObject, written for this project: the base of the model classes. An
// object made with new is unmanaged (realm and row null); a generated proxy reads and writes its row.
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {
    protected Realm realm;
    protected Row row;

    /** Deletes the row, and takes it out of every link and list that points at it. */
    public void removeFromRealm() {
        realm.checkIfValid();
        row.getTable().remove(row.getIndex());
    }

    public boolean isValid() {
        return realm != null && !realm.isClosed() && row.isAttached();
    }
}
