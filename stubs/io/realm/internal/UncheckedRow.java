// Stand-in for Realm's UncheckedRow, written for this project: a row of a Table by its index; the
// values stay in the Table.
package io.realm.internal;

import java.util.Date;

/**
 * Each getter and setter goes through the Table by this row's index, so once the row is deleted
 * its slot is null and any read or write fails.
 */
public class UncheckedRow implements Row {
    private final Table table;
    private final long index;

    UncheckedRow(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    public long getIndex() { return index; }
    public Table getTable() { return table; }
    public boolean isAttached() { return table.isAttached(index); }
    public long getLong(long column) { return (Long) table.getValue(index, column); }
    public void setLong(long column, long value) { table.setValue(index, column, value); }
    public boolean getBoolean(long column) { return (Boolean) table.getValue(index, column); }
    public void setBoolean(long column, boolean value) { table.setValue(index, column, value); }
    public float getFloat(long column) { return (Float) table.getValue(index, column); }
    public void setFloat(long column, float value) { table.setValue(index, column, value); }
    public String getString(long column) { return (String) table.getValue(index, column); }
    public void setString(long column, String value) { table.setValue(index, column, value); }
    public Date getDate(long column) { return (Date) table.getValue(index, column); }
    public void setDate(long column, Date value) { table.setValue(index, column, value); }
    public boolean isNullLink(long column) { return table.getValue(index, column) == null; }
    public long getLink(long column) { return (Long) table.getValue(index, column); }
    public void setLink(long column, long row) { table.setValue(index, column, row); }
    public void nullifyLink(long column) { table.setValue(index, column, null); }
    public LinkView getLinkList(long column) { return new LinkView(table, index, column); }
}
