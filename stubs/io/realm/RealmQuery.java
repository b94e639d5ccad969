// Stand-in for Realm's RealmQuery, written for this project: conditions on the fields of one model
// class, over all its rows, a RealmResults or a RealmList. Ints are compared as the longs stored.
package io.realm;

import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.IntPredicate;
import java.util.function.LongPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Conditions are kept as predicates over row indices and run against the base's rows each time
 * rows is called. A field name that the table lacks is not rejected when the condition is added,
 * unlike Realm, which throws IllegalArgumentException at once; here the column index is -1, and
 * the failure comes only when a row is tested.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Table table;
    private final Supplier<List<Long>> base;
    private final List<LongPredicate> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz, Supplier<List<Long>> base) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = realm.getTable(clazz);
        this.base = base;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        return compare(fieldName, value, order -> order == 0);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Object value) {
        return compare(fieldName, value, order -> order != 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Object value) {
        return compare(fieldName, value, order -> order <= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Object value) {
        return compare(fieldName, value, order -> order >= 0);
    }

    /** A link that is null, or a link list that is empty. */
    public RealmQuery<E> isNull(String fieldName) {
        return where(fieldName, RealmQuery::isEmpty);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return where(fieldName, value -> !isEmpty(value));
    }

    public E findFirst() {
        List<Long> rows = rows(null, true);
        return rows.isEmpty() ? null : realm.get(clazz, rows.get(0));
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, this, null, true);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return new RealmResults<>(realm, clazz, this, fieldName, true);
    }

    private static boolean isEmpty(Object value) {
        return value == null || value instanceof List && ((List<?>) value).isEmpty();
    }

    @SuppressWarnings("unchecked")
    private RealmQuery<E> compare(String fieldName, Object value, IntPredicate accept) {
        Object wanted = value instanceof Integer ? Long.valueOf((Integer) value) : value;
        return where(fieldName, stored -> accept.test(stored == null ? (wanted == null ? 0 : -1)
                : ((Comparable<Object>) stored).compareTo(wanted)));
    }

    private RealmQuery<E> where(String fieldName, Predicate<Object> test) {
        long column = table.getColumnIndex(fieldName);
        conditions.add(row -> test.test(table.getValue(row, column)));
        return this;
    }

    /** The matching row indices, in the base's order or sorted by a field. */
    @SuppressWarnings("unchecked")
    List<Long> rows(String sortField, boolean ascending) {
        List<Long> result = new ArrayList<>();
        for (long row : base.get()) {
            if (conditions.stream().allMatch(condition -> condition.test(row))) result.add(row);
        }
        if (sortField != null) {
            long column = table.getColumnIndex(sortField);
            Comparator<Long> order = Comparator.comparing(row -> (Comparable<Object>) table.getValue(row, column));
            result.sort(ascending ? order : order.reversed());
        }
        return result;
    }
}
