// Stand-in for Realm's Table, written for this project: the columns and rows of one model class,
// held in memory. A deleted row leaves a null in its place, so row indices stay stable.
package io.realm.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows are Object arrays indexed by column: a link cell holds a target row index and a link-list
 * cell holds a list of them. Every write reports to the shared ImplicitTransaction, so live
 * results look again.
 */
public class Table {
    private final ImplicitTransaction group;
    private final String name;
    private final List<String> names = new ArrayList<>();
    private final List<ColumnType> types = new ArrayList<>();
    private final List<Table> targets = new ArrayList<>();
    private final Set<Long> indexed = new HashSet<>();
    private long primaryKey = -1;
    private final List<Object[]> rows = new ArrayList<>();

    Table(ImplicitTransaction group, String name) {
        this.group = group;
        this.name = name;
    }

    public String getName() { return name; }
    public long getColumnCount() { return names.size(); }
    public String getColumnName(long column) { return names.get((int) column); }
    public ColumnType getColumnType(long column) { return types.get((int) column); }
    public long getColumnIndex(String columnName) { return names.indexOf(columnName); }
    public Table getLinkTarget(long column) { return targets.get((int) column); }
    public void addSearchIndex(long column) { indexed.add(column); }
    public boolean hasSearchIndex(long column) { return indexed.contains(column); }
    public void setPrimaryKey(String columnName) { primaryKey = getColumnIndex(columnName); }
    public long getPrimaryKey() { return primaryKey; }

    public boolean hasSameSchema(Table other) {
        return names.equals(other.names) && types.equals(other.types);
    }

    public long addColumn(ColumnType type, String columnName) {
        return addColumnLink(type, columnName, null);
    }

    public long addColumnLink(ColumnType type, String columnName, Table target) {
        names.add(columnName);
        types.add(type);
        targets.add(target);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) != null) {
                Object[] row = Arrays.copyOf(rows.get(i), names.size());
                row[names.size() - 1] = initialValue(type);
                rows.set(i, row);
            }
        }
        return names.size() - 1;
    }

    private static Object initialValue(ColumnType type) {
        switch (type) {
            case INTEGER: return 0L;
            case BOOLEAN: return false;
            case FLOAT: return 0f;
            case STRING: return "";
            case DATE: return new Date(0);
            case LINK_LIST: return new ArrayList<Long>();
            default: return null;
        }
    }

    public long addEmptyRow() {
        Object[] row = new Object[types.size()];
        for (int i = 0; i < row.length; i++) {
            row[i] = initialValue(types.get(i));
        }
        rows.add(row);
        changed();
        return rows.size() - 1;
    }

    /** Deletes the row and takes it out of every link and link list that points at it. */
    public void remove(long index) {
        // The slot is left null rather than removed, so later rows keep their indices and the list
        // of rows never gets shorter, unlike Realm, where deleting a row shrinks the table and
        // moves later rows.
        rows.set((int) index, null);
        for (Table table : group.tables()) {
            for (int column = 0; column < table.targets.size(); column++) {
                if (table.targets.get(column) != this) continue;
                for (Object[] row : table.rows) {
                    if (row == null) continue;
                    if (row[column] instanceof List) {
                        ((List<?>) row[column]).removeIf(link -> link.equals(index));
                    } else if (Long.valueOf(index).equals(row[column])) {
                        row[column] = null;
                    }
                }
            }
        }
        changed();
    }

    boolean isAttached(long index) {
        return index < rows.size() && rows.get((int) index) != null;
    }

    /** The indices of the rows that are not deleted, in order. */
    public List<Long> rowIndices() {
        List<Long> result = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) != null) result.add((long) i);
        }
        return result;
    }

    public Object getValue(long row, long column) {
        return rows.get((int) row)[(int) column];
    }

    void setValue(long row, long column, Object value) {
        rows.get((int) row)[(int) column] = value;
        changed();
    }

    void changed() {
        group.changed();
    }

    public long findFirstLong(long column, long value) { return findFirst(column, value); }
    public long findFirstString(long column, String value) { return findFirst(column, value); }

    private long findFirst(long column, Object value) {
        for (long row : rowIndices()) {
            if (value.equals(getValue(row, column))) return row;
        }
        return -1;
    }

    public UncheckedRow getUncheckedRow(long index) {
        return new UncheckedRow(this, index);
    }

    /** A copy of the rows that a rollback can put back, link lists included. */
    List<Object[]> copyRows() {
        List<Object[]> copy = new ArrayList<>();
        for (Object[] row : rows) {
            Object[] rowCopy = row == null ? null : row.clone();
            for (int i = 0; rowCopy != null && i < rowCopy.length; i++) {
                if (rowCopy[i] instanceof List) rowCopy[i] = new ArrayList<>((List<?>) rowCopy[i]);
            }
            copy.add(rowCopy);
        }
        return copy;
    }

    void restoreRows(List<Object[]> saved) {
        rows.clear();
        rows.addAll(saved);
    }
}
