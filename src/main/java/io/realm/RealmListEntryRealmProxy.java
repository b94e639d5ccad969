/*
 * Maps RealmListEntry onto class_RealmListEntry: a single link to a class_RealmUserList row,
 * integer position and referencedObjectId, and a date updatedAt. There is no primary key, so
 * nothing looks up an existing row. Any object not already in a Realm at the same path gets a new
 * row, and both JSON parsers always create one. The linked user list is copied or parsed by
 * RealmUserListRealmProxy with the same cache and update flag. validateTable fills the static
 * column indices every accessor reads, so it must run before any proxy is used.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.lantelio.japanese.model.realm.RealmListEntry;
import com.lantelio.japanese.model.realm.RealmUserList;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row-backed RealmListEntry. Every getter and setter reads or writes the row directly through
 * column indices. There is no primary key, so every copy makes a new row.
 */
public class RealmListEntryRealmProxy extends RealmListEntry
    implements RealmObjectProxy {

    /**
     * Column positions read from the stored table by validateTable, not fixed offsets.
     */
    private static long INDEX_LIST;
    private static long INDEX_POSITION;
    private static long INDEX_REFERENCEDOBJECTID;
    private static long INDEX_UPDATEDAT;
    /**
     * Expected field names; validateTable resolves each one and throws if any is absent.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("list");
        fieldNames.add("position");
        fieldNames.add("referencedObjectId");
        fieldNames.add("updatedAt");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Name-to-index map, rebuilt on each validateTable call and null before the first.
     */
    private static Map<String, Long> columnIndices;

    public static String getTableName() {
        return "class_RealmListEntry";
    }

    /**
     * A managed object from a Realm with the same path is returned as is. Anything else is copied
     * into a new row; update has no effect here beyond being passed down to the linked user list.
     */
    public static RealmListEntry copyOrUpdate(Realm realm, RealmListEntry object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * The new row is cached before the link is followed, so nested copies in the same pass can
     * find it. A null updatedAt is stored as new Date(0), the epoch.
     */
    public static RealmListEntry copy(Realm realm, RealmListEntry newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        RealmListEntry realmObject = realm.createObject(RealmListEntry.class);
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setPosition(newObject.getPosition());
        realmObject.setReferencedObjectId(newObject.getReferencedObjectId());
        realmObject.setUpdatedAt(newObject.getUpdatedAt() != null ? newObject.getUpdatedAt() : new Date(0));
        RealmUserList listObj = newObject.getList();
        // A null list leaves the link unset. A list already copied in this pass is linked to its
        // cached row; otherwise the user list proxy copies or updates it.
        if (listObj != null) {
            RealmUserList cachelist = (RealmUserList) cache.get(listObj);
            if (cachelist != null) {
                realmObject.setList(cachelist);
            } else {
                realmObject.setList(RealmUserListRealmProxy.copyOrUpdate(realm, listObj, update, cache));
            }
        }
        return realmObject;
    }

    /**
     * Always creates a new row; update is only passed on to the nested list parse. Each key that
     * is present and non-null is written, and absent or null keys keep the column default.
     */
    public static RealmListEntry createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RealmListEntry realmObject = realm.createObject(RealmListEntry.class);
        if (!json.isNull("position")) {
            realmObject.setPosition(json.getInt("position"));
        }
        if (!json.isNull("referencedObjectId")) {
            realmObject.setReferencedObjectId(json.getInt("referencedObjectId"));
        }
        if (!json.isNull("updatedAt")) {
            // updatedAt may be a string, converted by JsonUtils.stringToDate, or a number taken as
            // milliseconds since the epoch. Example: 86400000 gives one day after the epoch.
            Object timestamp = json.get("updatedAt");
            if (timestamp instanceof String) {
                realmObject.setUpdatedAt(JsonUtils.stringToDate((String) timestamp));
            } else {
                realmObject.setUpdatedAt(new Date(json.getLong("updatedAt")));
            }
        }
        if (!json.isNull("list")) {
            RealmUserList listObj = RealmUserListRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("list"), update);
            realmObject.setList(listObj);
        }
        return realmObject;
    }

    /**
     * Always creates a new row and reads members in any order. Null values and unknown names are
     * consumed by skipValue so the reader stays aligned on the next name.
     */
    public static RealmListEntry createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        RealmListEntry realmObject = realm.createObject(RealmListEntry.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("position") && reader.peek() != JsonToken.NULL) {
                realmObject.setPosition(reader.nextInt());
            } else if (name.equals("referencedObjectId") && reader.peek() != JsonToken.NULL) {
                realmObject.setReferencedObjectId(reader.nextInt());
            } else if (name.equals("updatedAt") && reader.peek() != JsonToken.NULL) {
                if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // Numeric timestamps below 0 are not stored, and the column keeps its default.
                    // Example: -1 is skipped, while 0 is stored as the epoch.
                    if (timestamp > -1) {
                        realmObject.setUpdatedAt(new Date(timestamp));
                    }
                } else {
                    realmObject.setUpdatedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("list") && reader.peek() != JsonToken.NULL) {
                // The nested object is read in place by the user list proxy, and the result is
                // linked to this row.
                RealmUserList listObj = RealmUserListRealmProxy.createUsingJsonStream(realm, reader);
                realmObject.setList(listObj);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return realmObject;
    }

    /**
     * Creates the table with columns list, position, referencedObjectId, updatedAt when it is
     * absent; an existing table is returned unchanged and unchecked.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmListEntry")) {
            Table table = transaction.getTable("class_RealmListEntry");
            // The user list table must exist first, because the link column is created against it
            // as its target.
            if (!transaction.hasTable("class_RealmUserList")) {
                RealmUserListRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "list", transaction.getTable("class_RealmUserList"));
            table.addColumn(ColumnType.INTEGER, "position");
            table.addColumn(ColumnType.INTEGER, "referencedObjectId");
            table.addColumn(ColumnType.DATE, "updatedAt");
            return table;
        }
        return transaction.getTable("class_RealmListEntry");
    }

    /**
     * Throws RealmMigrationNeededException at the first mismatch: table missing, column count not
     * 4, a field name missing, a wrong column type, or a link target whose schema differs from
     * class_RealmUserList. Unlike the label table, nothing checks a primary key or index.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmListEntry")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmListEntry class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RealmListEntry");
        if (table.getColumnCount() != 4) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 4 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Collects the name and type of columns 0 to 3; the count check above guarantees these
        // four exist.
        for (long i = 0; i < 4; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RealmListEntry");
            }
            columnIndices.put(fieldName, index);
        }

        // These index fields are set before the type checks below, so they change even when a
        // later check throws.
        INDEX_LIST = table.getColumnIndex("list");
        INDEX_POSITION = table.getColumnIndex("position");
        INDEX_REFERENCEDOBJECTID = table.getColumnIndex("referencedObjectId");
        INDEX_UPDATEDAT = table.getColumnIndex("updatedAt");
        if (!columnTypes.containsKey("list")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'list'");
        }
        if (columnTypes.get("list") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'RealmUserList' for field 'list'");
        }
        if (!transaction.hasTable("class_RealmUserList")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_RealmUserList' for field 'list'");
        }
        Table userListTable = transaction.getTable("class_RealmUserList");
        if (!table.getLinkTarget(INDEX_LIST).hasSameSchema(userListTable)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'list': '" + table.getLinkTarget(INDEX_LIST).getName() + "' expected - was '" + userListTable.getName() + "'");
        }
        if (!columnTypes.containsKey("position")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'position'");
        }
        if (columnTypes.get("position") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'position'");
        }
        if (!columnTypes.containsKey("referencedObjectId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'referencedObjectId'");
        }
        if (columnTypes.get("referencedObjectId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'referencedObjectId'");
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
    public RealmUserList getList() {
        // An empty link yields null. Otherwise the target row index is turned into a managed
        // RealmUserList through the Realm.
        if (row.isNullLink(INDEX_LIST)) {
            return null;
        }
        return realm.get(RealmUserList.class, row.getLink(INDEX_LIST));
    }

    @Override
    public void setList(RealmUserList value) {
        // Null clears the link. Any other value stores its row index, so it must already be a
        // managed row of the user list table.
        if (value == null) {
            row.nullifyLink(INDEX_LIST);
            return;
        }
        row.setLink(INDEX_LIST, value.row.getIndex());
    }

    @Override
    public int getPosition() {
        // The scalar accessors check that the Realm is still usable before reading or writing the
        // row.
        realm.checkIfValid();
        // Stored as a long; the cast keeps the low 32 bits, which restores any value setPosition
        // wrote.
        return (int) row.getLong(INDEX_POSITION);
    }

    @Override
    public void setPosition(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_POSITION, value);
    }

    @Override
    public int getReferencedObjectId() {
        realm.checkIfValid();
        // Same long-to-int round trip as position.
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
        // May be the epoch for rows written by copy with a null source date.
        return row.getDate(INDEX_UPDATEDAT);
    }

    @Override
    public void setUpdatedAt(Date value) {
        realm.checkIfValid();
        row.setDate(INDEX_UPDATEDAT, value);
    }

    @Override
    public String toString() {
        // The link prints only as "RealmUserList" or "null", never the list's own fields. Example:
        // RealmListEntry =
        // [{list:RealmUserList},{position:2},{referencedObjectId:41},{updatedAt:...}].
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmListEntry = [");
        stringBuilder.append("{list:");
        stringBuilder.append(getList() != null ? "RealmUserList" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{position:");
        stringBuilder.append(getPosition());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{referencedObjectId:");
        stringBuilder.append(getReferencedObjectId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updatedAt:");
        stringBuilder.append(getUpdatedAt());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Combines Realm path, table name and row index with the 17/31 scheme, the same values
        // equals compares.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XOR-ing its high and low halves.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RealmListEntryRealmProxy aRealmListEntry = (RealmListEntryRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmListEntry.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRealmListEntry.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aRealmListEntry.row.getIndex()) return false;

        return true;
    }

}
