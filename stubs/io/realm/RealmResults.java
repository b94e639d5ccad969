// Stand-in for Realm's RealmResults, written for this project: the rows that a query matches, as a
// live list that looks again after every change to the Realm's data.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final RealmQuery<E> query;
    private final String sortField;
    private final boolean ascending;
    private List<Long> rows;
    private long seenChanges;

    RealmResults(Realm realm, Class<E> clazz, RealmQuery<E> query, String sortField, boolean ascending) {
        this.realm = realm;
        this.clazz = clazz;
        this.query = query;
        this.sortField = sortField;
        this.ascending = ascending;
    }

    List<Long> rows() {
        long changes = realm.changes();
        if (rows == null || seenChanges != changes) {
            rows = query.rows(sortField, ascending);
            seenChanges = changes;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return realm.get(clazz, rows().get(location));
    }

    @Override
    public int size() {
        return rows().size();
    }

    public E first() {
        return get(0);
    }

    public E last() {
        return get(size() - 1);
    }

    /** Deletes every row in the results. */
    @Override
    public void clear() {
        realm.checkIfValid();
        for (long row : new ArrayList<>(rows())) {
            realm.getTable(clazz).remove(row);
        }
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, clazz, this::rows);
    }
}
