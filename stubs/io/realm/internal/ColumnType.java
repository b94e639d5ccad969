// Stand-in for Realm's ColumnType, written for this project: the types a Table column can hold.
package io.realm.internal;

public enum ColumnType {
    INTEGER, BOOLEAN, STRING, DATE, FLOAT, LINK, LINK_LIST
}
