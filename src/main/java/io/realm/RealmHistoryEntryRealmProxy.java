/*
 * Maps a RealmHistoryEntry onto a row of "class_RealmHistoryEntry", keyed by the int
 * referencedObjectId and holding an updatedAt date. initTable creates the table, and validateTable
 * checks it and stores the column indices in statics that every getter and setter uses, so it must
 * run first. copyOrUpdate either overwrites updatedAt on the row whose key matches or inserts a
 * new row through copy; a null date is stored as new Date(0), the epoch.
 */
package io.realm;

import com.lantelio.japanese.model.realm.RealmHistoryEntry;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row-backed RealmHistoryEntry. Every getter and setter reads or writes the row directly through
 * column indices. The primary key is referencedObjectId.
 */
public class RealmHistoryEntryRealmProxy extends RealmHistoryEntry
    implements RealmObjectProxy {

    /**
     * Set only in validateTable; 0 before it runs.
     */
    private static long INDEX_REFERENCEDOBJECTID;
    private static long INDEX_UPDATEDAT;
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("referencedObjectId");
        fieldNames.add("updatedAt");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Null until validateTable has run.
     */
    private static Map<String, Long> columnIndices;

    public static String getTableName() {
        return "class_RealmHistoryEntry";
    }

    /**
     * Only updatedAt is written; the key stays as found. A null date becomes new Date(0), so this
     * path never writes null to the column.
     */
    static RealmHistoryEntry update(Realm realm, RealmHistoryEntry realmObject, RealmHistoryEntry newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setUpdatedAt(newObject.getUpdatedAt() != null ? newObject.getUpdatedAt() : new Date(0));
        return realmObject;
    }

    /**
     * An object already managed by a Realm at the same path comes back unchanged. With update true
     * the row is looked up by referencedObjectId, which as a primitive int needs no null check. A
     * match is wrapped in a fresh proxy, cached and passed to update; no match, or update false,
     * inserts through copy.
     */
    public static RealmHistoryEntry copyOrUpdate(Realm realm, RealmHistoryEntry object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        RealmHistoryEntry realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(RealmHistoryEntry.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getReferencedObjectId());
            if (rowIndex != -1) {
                realmObject = new RealmHistoryEntryRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates the row with the key, then sets the key again along with updatedAt. The object is
     * cached so later references to newObject in the same pass reuse this row.
     */
    public static RealmHistoryEntry copy(Realm realm, RealmHistoryEntry newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        RealmHistoryEntry realmObject = realm.createObject(RealmHistoryEntry.class, newObject.getReferencedObjectId());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setReferencedObjectId(newObject.getReferencedObjectId());
        realmObject.setUpdatedAt(newObject.getUpdatedAt() != null ? newObject.getUpdatedAt() : new Date(0));
        return realmObject;
    }

    /**
     * Creates the table only when missing; the key column gets a search index before it becomes
     * the primary key. An existing table is returned without any check.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmHistoryEntry")) {
            Table table = transaction.getTable("class_RealmHistoryEntry");
            table.addColumn(ColumnType.INTEGER, "referencedObjectId");
            table.addColumn(ColumnType.DATE, "updatedAt");
            table.addSearchIndex(table.getColumnIndex("referencedObjectId"));
            table.setPrimaryKey("referencedObjectId");
            return table;
        }
        return transaction.getTable("class_RealmHistoryEntry");
    }

    /**
     * Fails with RealmMigrationNeededException on a missing table, a column count other than 2, a
     * missing column, a wrong type, or a referencedObjectId that is not the indexed primary key.
     * The column indices are stored before the type checks, so they are assigned even if a later
     * check throws.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmHistoryEntry")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmHistoryEntry class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RealmHistoryEntry");
        if (table.getColumnCount() != 2) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 2 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Reading by positions 0 and 1 relies on the count check above.
        for (long i = 0; i < 2; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RealmHistoryEntry");
            }
            columnIndices.put(fieldName, index);
        }

        INDEX_REFERENCEDOBJECTID = table.getColumnIndex("referencedObjectId");
        INDEX_UPDATEDAT = table.getColumnIndex("updatedAt");
        if (!columnTypes.containsKey("referencedObjectId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'referencedObjectId'");
        }
        if (columnTypes.get("referencedObjectId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'referencedObjectId'");
        }
        if (table.getPrimaryKey() != table.getColumnIndex("referencedObjectId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'referencedObjectId'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("referencedObjectId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'referencedObjectId'");
        }
        if (!columnTypes.containsKey("updatedAt")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'updatedAt'");
        }
        if (columnTypes.get("updatedAt") != ColumnType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'updatedAt'");
        }
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    @Override
    public int getReferencedObjectId() {
        realm.checkIfValid();
        // The column holds a long; values written by setReferencedObjectId come from an int, so
        // the cast back is exact for them, while a larger stored value would keep only its low 32
        // bits.
        return (int) row.getLong(INDEX_REFERENCEDOBJECTID);
    }

    @Override
    public void setReferencedObjectId(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_REFERENCEDOBJECTID, value);
    }

    @Override
    public Date getUpdatedAt() {
        realm.checkIfValid();
        return row.getDate(INDEX_UPDATEDAT);
    }

    @Override
    public void setUpdatedAt(Date value) {
        realm.checkIfValid();
        row.setDate(INDEX_UPDATEDAT, value);
    }

    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmHistoryEntry = [");
        stringBuilder.append("{referencedObjectId:");
        stringBuilder.append(getReferencedObjectId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updatedAt:");
        // The date is appended in its default toString form.
        stringBuilder.append(getUpdatedAt());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Identity comes from Realm path, table name and row index, the same three values equals
        // compares, so equal proxies hash alike. The long index is folded by XORing its two
        // halves; index 7 contributes 7.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // Field values are not compared, only where the row lives: two proxies for the same row
        // are equal.
        RealmHistoryEntryRealmProxy aRealmHistoryEntry = (RealmHistoryEntryRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmHistoryEntry.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRealmHistoryEntry.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aRealmHistoryEntry.row.getIndex()) return false;

        return true;
    }

}
