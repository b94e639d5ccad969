// Stand-in for Realm's RealmList, written for this project: a plain list while its owner is
// unmanaged, else a view of the owner's link list. Adding an unmanaged object to a managed list
// copies it into the Realm first.
package io.realm;

import io.realm.internal.LinkView;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E extends RealmObject> extends AbstractList<E> {
    private final List<E> unmanaged;
    private final Class<E> clazz;
    private final LinkView view;
    private final Realm realm;

    public RealmList() {
        unmanaged = new ArrayList<>();
        clazz = null;
        view = null;
        realm = null;
    }

    RealmList(Class<E> clazz, LinkView view, Realm realm) {
        unmanaged = null;
        this.clazz = clazz;
        this.view = view;
        this.realm = realm;
    }

    @Override
    public E get(int location) {
        return view == null ? unmanaged.get(location) : realm.get(clazz, view.getTargetRowIndex(location));
    }

    @Override
    public int size() {
        return view == null ? unmanaged.size() : (int) view.size();
    }

    @Override
    public boolean add(E object) {
        if (view == null) return unmanaged.add(object);
        if (object.realm == null || !object.realm.getPath().equals(realm.getPath())) {
            object = realm.getTable(clazz).getPrimaryKey() >= 0
                    ? realm.copyToRealmOrUpdate(object) : realm.copyToRealm(object);
        }
        view.add(object.row.getIndex());
        return true;
    }

    @Override
    public E remove(int location) {
        if (view == null) return unmanaged.remove(location);
        E removed = get(location);
        view.remove(location);
        return removed;
    }

    @Override
    public void clear() {
        if (view == null) unmanaged.clear();
        else view.clear();
    }

    public E first() {
        return get(0);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, clazz, view::getTargetRows);
    }
}
