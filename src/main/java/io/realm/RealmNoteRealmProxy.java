/*
 * Maps a RealmNote onto one row of the "class_RealmNote" table. initTable creates the three
 * columns, with referencedObjectID as the indexed primary key. validateTable checks an existing
 * table and records the column indices that every getter and setter uses, so it must run before
 * any accessor. copyOrUpdate either rewrites the row that already holds the same key or falls
 * through to copy, which inserts a new row. equals and hashCode compare the realm path, table name
 * and row index, never the field values.
 */
package io.realm;

import com.lantelio.japanese.model.realm.RealmNote;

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
 * Row-backed RealmNote. Every getter and setter reads or writes the row directly through
 * column indices. The primary key is referencedObjectID, spelled with a capital
 * ID as in the model.
 */
public class RealmNoteRealmProxy extends RealmNote
    implements RealmObjectProxy {

    /**
     * These stay 0 until validateTable assigns them from the table's actual column positions; each
     * accessor reads its column through one of them.
     */
    private static long INDEX_REFERENCEDOBJECTID;
    private static long INDEX_UPDATEDAT;
    private static long INDEX_TEXT;
    /**
     * Same order in which initTable adds the columns; validateTable looks up each name and fails
     * if one is absent.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("referencedObjectID");
        fieldNames.add("updatedAt");
        fieldNames.add("text");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    private static Map<String, Long> columnIndices;

    public static String getTableName() {
        return "class_RealmNote";
    }

    /**
     * Overwrites every field except the primary key, turning a null date into new Date(0) (the
     * epoch) and null text into "". The managed row therefore never receives a null from here.
     */
    static RealmNote update(Realm realm, RealmNote realmObject, RealmNote newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setUpdatedAt(newObject.getUpdatedAt() != null ? newObject.getUpdatedAt() : new Date(0));
        realmObject.setText(newObject.getText() != null ? newObject.getText() : "");
        return realmObject;
    }

    public static RealmNote copyOrUpdate(Realm realm, RealmNote object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object already managed by a realm at the same path is returned unchanged, so no
        // second row is made for it.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        RealmNote realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(RealmNote.class);
            long pkColumnIndex = table.getPrimaryKey();
            // findFirstLong returns -1 when no row holds the key. For example, with update true
            // and key 7 absent, canUpdate drops to false and copy inserts a new row with key 7.
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getReferencedObjectID());
            if (rowIndex != -1) {
                realmObject = new RealmNoteRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The cache maps the unmanaged input to the proxy now standing for it.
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

    public static RealmNote copy(Realm realm, RealmNote newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // The row is created with its primary key already set; the setter below then writes the
        // same key value again.
        RealmNote realmObject = realm.createObject(RealmNote.class, newObject.getReferencedObjectID());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setReferencedObjectID(newObject.getReferencedObjectID());
        realmObject.setUpdatedAt(newObject.getUpdatedAt() != null ? newObject.getUpdatedAt() : new Date(0));
        realmObject.setText(newObject.getText() != null ? newObject.getText() : "");
        return realmObject;
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // Columns are only added to a new table. An existing table is returned as it is, and
        // checking its shape is left to validateTable.
        if (!transaction.hasTable("class_RealmNote")) {
            Table table = transaction.getTable("class_RealmNote");
            table.addColumn(ColumnType.INTEGER, "referencedObjectID");
            table.addColumn(ColumnType.DATE, "updatedAt");
            table.addColumn(ColumnType.STRING, "text");
            // The key column gets both a search index and primary-key status, and validateTable
            // rejects a table that lacks either.
            table.addSearchIndex(table.getColumnIndex("referencedObjectID"));
            table.setPrimaryKey("referencedObjectID");
            return table;
        }
        return transaction.getTable("class_RealmNote");
    }

    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmNote")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmNote class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RealmNote");
        // Exactly three columns are required, so an extra column fails here even when all three
        // expected ones exist.
        if (table.getColumnCount() != 3) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 3 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // The count check above guarantees that columns 0 to 2 exist.
        for (long i = 0; i < 3; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Rebuilt on each validation; getColumnIndices returns null until validateTable has run
        // once.
        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex gives -1 for a name the table doesn't have.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RealmNote");
            }
            columnIndices.put(fieldName, index);
        }

        INDEX_REFERENCEDOBJECTID = table.getColumnIndex("referencedObjectID");
        INDEX_UPDATEDAT = table.getColumnIndex("updatedAt");
        INDEX_TEXT = table.getColumnIndex("text");
        if (!columnTypes.containsKey("referencedObjectID")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'referencedObjectID'");
        }
        if (columnTypes.get("referencedObjectID") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'referencedObjectID'");
        }
        // The key must be this table's primary key, not just an INTEGER column, to match what
        // initTable sets up.
        if (table.getPrimaryKey() != table.getColumnIndex("referencedObjectID")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'referencedObjectID'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("referencedObjectID"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'referencedObjectID'");
        }
        if (!columnTypes.containsKey("updatedAt")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'updatedAt'");
        }
        if (columnTypes.get("updatedAt") != ColumnType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'updatedAt'");
        }
        if (!columnTypes.containsKey("text")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'text'");
        }
        if (columnTypes.get("text") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'text'");
        }
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    @Override
    public int getReferencedObjectID() {
        realm.checkIfValid();
        // Stored as a long and narrowed to int, so a stored 4294967301 (2^32 + 5) reads back as 5.
        return (int) row.getLong(INDEX_REFERENCEDOBJECTID);
    }

    @Override
    public void setReferencedObjectID(int value) {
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
    public String getText() {
        realm.checkIfValid();
        return row.getString(INDEX_TEXT);
    }

    @Override
    public void setText(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TEXT, value);
    }

    @Override
    public String toString() {
        // Validity is checked first, so a detached object prints a fixed text instead of reaching
        // the row accessors.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmNote = [");
        stringBuilder.append("{referencedObjectID:");
        stringBuilder.append(getReferencedObjectID());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updatedAt:");
        stringBuilder.append(getUpdatedAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{text:");
        stringBuilder.append(getText());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Combines path, table name and row index with the usual 17/31 multipliers, so equal
        // proxies get equal hashes.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by xoring its halves; an index of 5 contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is required, so a plain RealmNote never equals a proxy, whatever
        // its fields hold.
        if (o == null || getClass() != o.getClass()) return false;

        RealmNoteRealmProxy aRealmNote = (RealmNoteRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmNote.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRealmNote.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two distinct proxy instances over the same row of the same file and table are equal.
        if (row.getIndex() != aRealmNote.row.getIndex()) return false;

        return true;
    }

}
