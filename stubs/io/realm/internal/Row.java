// Stand-in for Realm's Row, written for this project: one row of a Table, read and written by column.
package io.realm.internal;

import java.util.Date;

public interface Row {
    long getIndex();
    Table getTable();
    boolean isAttached();
    long getLong(long column);
    void setLong(long column, long value);
    boolean getBoolean(long column);
    void setBoolean(long column, boolean value);
    float getFloat(long column);
    void setFloat(long column, float value);
    String getString(long column);
    void setString(long column, String value);
    Date getDate(long column);
    void setDate(long column, Date value);
    boolean isNullLink(long column);
    long getLink(long column);
    void setLink(long column, long row);
    void nullifyLink(long column);
    LinkView getLinkList(long column);
}
