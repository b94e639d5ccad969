/*
 * Binds a label-entry model to a table with an integer primary key, a date column and a link to a
 * label row, so its getters and setters read and write that row instead of Java fields. Objects
 * reach the table through copyOrUpdate, which either updates the row holding the same key or falls
 * through to copy, or from JSON through createOrUpdateUsingJsonObject and createUsingJsonStream.
 * Nested labels are passed to RealmLabelRealmProxy along with the same cache or update flag.
 * initTable builds the schema and validateTable checks it and fills the static column indices that
 * every accessor uses, which hold 0 until it runs.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.lantelio.japanese.model.realm.RealmLabel;
import com.lantelio.japanese.model.realm.RealmLabelEntry;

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

@SuppressWarnings("all")
public class RealmLabelEntryRealmProxy extends RealmLabelEntry
    implements RealmObjectProxy {

    /**
     * Column positions shared by all instances; only validateTable assigns them, so every proxy
     * reads the layout of the table validated last.
     */
    private static long INDEX_REFERENCEDOBJECTID;
    private static long INDEX_UPDATEDAT;
    private static long INDEX_LABEL;
    /**
     * Fixed, unmodifiable order of persisted fields; validateTable walks it to confirm each column
     * exists before recording its index.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("referencedObjectId");
        fieldNames.add("updatedAt");
        fieldNames.add("label");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Stays null until validateTable runs and is replaced with a new map on each call, so
     * getColumnIndices returns null before validation.
     */
    private static Map<String, Long> columnIndices;

    /**
     * The same literal is repeated in initTable and validateTable, so a change here must be made
     * there too.
     */
    public static String getTableName() {
        return "class_RealmLabelEntry";
    }

    /**
     * Overwrites every field except referencedObjectId, which is the key the row was found by. A
     * null updatedAt is stored as new Date(0), the epoch, because the column is written
     * unconditionally. A label already in the cache is reused; otherwise it is copied with update
     * forced to true. A null label clears the link, unlike copy, which leaves it untouched.
     */
    static RealmLabelEntry update(Realm realm, RealmLabelEntry realmObject, RealmLabelEntry newRealmObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setUpdatedAt(newRealmObject.getUpdatedAt() != null ? newRealmObject.getUpdatedAt() : new Date(0));
        RealmLabel labelObj = newRealmObject.getLabel();
        if (labelObj != null) {
            RealmLabel cachelabel = (RealmLabel) cache.get(labelObj);
            if (cachelabel != null) {
                realmObject.setLabel(cachelabel);
            } else {
                realmObject.setLabel(RealmLabelRealmProxy.copyOrUpdate(realm, labelObj, true, cache));
            }
        } else {
            realmObject.setLabel(null);
        }
        return realmObject;
    }

    /**
     * An object already in a Realm with the same path is returned unchanged, with no copy. With
     * update true the primary key is looked up: for example, referencedObjectId 7 found at row 3
     * gives a new proxy over row 3 whose fields are then overwritten; a miss sets canUpdate false
     * and the object is copied instead.
     */
    public static RealmLabelEntry copyOrUpdate(Realm realm, RealmLabelEntry object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        RealmLabelEntry realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(RealmLabelEntry.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getReferencedObjectId());
            if (rowIndex != -1) {
                realmObject = new RealmLabelEntryRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Caching before update means a nested object that reaches this source object
                // again resolves to this row instead of copying it twice.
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
     * Creates the row with its primary key value, then registers it in the cache before the label
     * is copied so any later lookup of newObject finds this row. A null label leaves the link in
     * its initial state.
     */
    public static RealmLabelEntry copy(Realm realm, RealmLabelEntry newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        RealmLabelEntry realmObject = realm.createObject(RealmLabelEntry.class, newObject.getReferencedObjectId());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setReferencedObjectId(newObject.getReferencedObjectId());
        realmObject.setUpdatedAt(newObject.getUpdatedAt() != null ? newObject.getUpdatedAt() : new Date(0));
        RealmLabel labelObj = newObject.getLabel();
        if (labelObj != null) {
            RealmLabel cachelabel = (RealmLabel) cache.get(labelObj);
            if (cachelabel != null) {
                realmObject.setLabel(cachelabel);
            } else {
                realmObject.setLabel(RealmLabelRealmProxy.copyOrUpdate(realm, labelObj, update, cache));
            }
        }
        return realmObject;
    }

    /**
     * Only keys present and non-null in the JSON are written; missing ones keep whatever the found
     * or new row already holds. When update is false or no row matches the key, a fresh row is
     * created without a key value, and the key is set afterwards if the JSON has one.
     */
    public static RealmLabelEntry createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RealmLabelEntry realmObject = null;
        if (update) {
            Table table = realm.getTable(RealmLabelEntry.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = -1;
            if (!json.isNull("referencedObjectId")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("referencedObjectId"));
            }
            if (rowIndex != -1) {
                realmObject = new RealmLabelEntryRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
            }
        }
        if (realmObject == null) {
            realmObject = realm.createObject(RealmLabelEntry.class);
        }
        if (!json.isNull("referencedObjectId")) {
            realmObject.setReferencedObjectId(json.getInt("referencedObjectId"));
        }
        if (!json.isNull("updatedAt")) {
            // A string is parsed by JsonUtils.stringToDate; any other value is read as
            // milliseconds, so 0 becomes the epoch and negative values are kept.
            Object timestamp = json.get("updatedAt");
            if (timestamp instanceof String) {
                realmObject.setUpdatedAt(JsonUtils.stringToDate((String) timestamp));
            } else {
                realmObject.setUpdatedAt(new Date(json.getLong("updatedAt")));
            }
        }
        if (!json.isNull("label")) {
            // The nested label object is created or updated with the same update flag, so an
            // update of the entry also updates its label by key.
            RealmLabel labelObj = RealmLabelRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("label"), update);
            realmObject.setLabel(labelObj);
        }
        return realmObject;
    }

    /**
     * Always creates a new row; no primary key lookup is done, unlike the JSONObject path.
     */
    public static RealmLabelEntry createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        RealmLabelEntry realmObject = realm.createObject(RealmLabelEntry.class);
        reader.beginObject();
        while (reader.hasNext()) {
            // Unknown names and null values fall to skipValue, which consumes the value so the
            // loop stays aligned on the next name.
            String name = reader.nextName();
            if (name.equals("referencedObjectId") && reader.peek() != JsonToken.NULL) {
                realmObject.setReferencedObjectId(reader.nextInt());
            } else if (name.equals("updatedAt") && reader.peek() != JsonToken.NULL) {
                if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // A negative numeric timestamp such as -1 is ignored and leaves updatedAt as
                    // it was; the JSONObject path stores it instead.
                    if (timestamp > -1) {
                        realmObject.setUpdatedAt(new Date(timestamp));
                    }
                } else {
                    realmObject.setUpdatedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("label") && reader.peek() != JsonToken.NULL) {
                // The label's fields are read from the same reader by
                // RealmLabelRealmProxy.createUsingJsonStream.
                RealmLabel labelObj = RealmLabelRealmProxy.createUsingJsonStream(realm, reader);
                realmObject.setLabel(labelObj);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return realmObject;
    }

    /**
     * Creates the table only when absent, with columns added in the order referencedObjectId,
     * updatedAt, label; an existing table is returned without any check.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmLabelEntry")) {
            Table table = transaction.getTable("class_RealmLabelEntry");
            table.addColumn(ColumnType.INTEGER, "referencedObjectId");
            table.addColumn(ColumnType.DATE, "updatedAt");
            // The label table must exist before the link column is added, because addColumnLink
            // needs its target table.
            if (!transaction.hasTable("class_RealmLabel")) {
                RealmLabelRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "label", transaction.getTable("class_RealmLabel"));
            // The search index is added before the column becomes the primary key; validateTable
            // later requires both.
            table.addSearchIndex(table.getColumnIndex("referencedObjectId"));
            table.setPrimaryKey("referencedObjectId");
            return table;
        }
        return transaction.getTable("class_RealmLabelEntry");
    }

    /**
     * Throws RealmMigrationNeededException at the first mismatch, so callers learn only the first
     * problem in the stored schema.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmLabelEntry")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmLabelEntry class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RealmLabelEntry");
        // Exactly three columns are required, so an extra column fails validation even if the
        // expected ones are all present.
        if (table.getColumnCount() != 3) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 3 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Reads names and types of columns 0 to 2, which the check above guarantees exist.
        for (long i = 0; i < 3; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RealmLabelEntry");
            }
            columnIndices.put(fieldName, index);
        }

        // Assigned before the type checks below, so a failed validation still leaves these indices
        // updated.
        INDEX_REFERENCEDOBJECTID = table.getColumnIndex("referencedObjectId");
        INDEX_UPDATEDAT = table.getColumnIndex("updatedAt");
        INDEX_LABEL = table.getColumnIndex("label");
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
        if (!columnTypes.containsKey("label")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'label'");
        }
        if (columnTypes.get("label") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'RealmLabel' for field 'label'");
        }
        if (!transaction.hasTable("class_RealmLabel")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_RealmLabel' for field 'label'");
        }
        Table labelTable = transaction.getTable("class_RealmLabel");
        // Compares the link column's target schema with the label table, so a link pointing at a
        // different class is rejected.
        if (!table.getLinkTarget(INDEX_LABEL).hasSameSchema(labelTable)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'label': '" + table.getLinkTarget(INDEX_LABEL).getName() + "' expected - was '" + labelTable.getName() + "'");
        }
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * A null link maps to null; otherwise the label is fetched by the stored row index.
     */
    @Override
    public RealmLabel getLabel() {
        if (row.isNullLink(INDEX_LABEL)) {
            return null;
        }
        return realm.get(RealmLabel.class, row.getLink(INDEX_LABEL));
    }

    @Override
    public void setLabel(RealmLabel value) {
        if (value == null) {
            row.nullifyLink(INDEX_LABEL);
            return;
        }
        // The value must already belong to a Realm, since its row index is what gets stored in the
        // link column.
        row.setLink(INDEX_LABEL, value.row.getIndex());
    }

    @Override
    public int getReferencedObjectId() {
        realm.checkIfValid();
        // Stored as a long; the cast keeps the low 32 bits, which is exact for values written
        // through setReferencedObjectId.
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

    /**
     * A row that is no longer valid prints "Invalid object" instead of reaching the accessors; the
     * label is shown only as its type name, not its contents.
     */
    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmLabelEntry = [");
        stringBuilder.append("{referencedObjectId:");
        stringBuilder.append(getReferencedObjectId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updatedAt:");
        stringBuilder.append(getUpdatedAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{label:");
        stringBuilder.append(getLabel() != null ? "RealmLabel" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines Realm path, table name and row index, the same three values equals compares, so
     * equal proxies get equal hashes. The 64-bit index is folded by XOR of its halves, so row 5
     * contributes 5.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Equality is identity of the stored row: two distinct proxy instances over the same row of
     * the same table in the same Realm file are equal, while field values are never compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RealmLabelEntryRealmProxy aRealmLabelEntry = (RealmLabelEntryRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmLabelEntry.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRealmLabelEntry.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aRealmLabelEntry.row.getIndex()) return false;

        return true;
    }

}
