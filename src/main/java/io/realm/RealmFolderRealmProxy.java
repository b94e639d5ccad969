/*
 * Maps a RealmFolder onto a row of the "class_RealmFolder" table: initTable creates the table,
 * validateTable checks an existing one and stores the column indices, and the static copy, update
 * and JSON methods bring outside data into rows. All instances share the static INDEX_ fields,
 * which only validateTable sets, so it has to run before any getter or setter is used.
 * copyOrUpdate chooses between updating a row found by uniqueId and copying into a new row, and
 * both recurse into linked RealmUserList objects through a cache shared with
 * RealmUserListRealmProxy.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.lantelio.japanese.model.realm.RealmFolder;
import com.lantelio.japanese.model.realm.RealmUserList;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row-backed RealmFolder. Every getter and setter reads or writes the row directly through column
 * indices. The primary key is uniqueId; null uniqueId and title are stored as "".
 */
public class RealmFolderRealmProxy extends RealmFolder
    implements RealmObjectProxy {

    /**
     * Column positions of the fields, assigned in validateTable; until then they are 0.
     */
    private static long INDEX_LISTS;
    private static long INDEX_UNIQUEID;
    private static long INDEX_TITLE;
    /**
     * Same order as the columns initTable adds.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("lists");
        fieldNames.add("uniqueId");
        fieldNames.add("title");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Field name to column index, built by validateTable; null before that runs.
     */
    private static Map<String, Long> columnIndices;

    public static String getTableName() {
        return "class_RealmFolder";
    }

    /**
     * Inserts a new row keyed by newObject's uniqueId and copies every field. newObject goes into
     * the cache before the list is copied, so a reference back to it met while copying the linked
     * user lists resolves to this row instead of a second copy. A null title is stored as "".
     */
    public static RealmFolder copy(Realm realm, RealmFolder newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        RealmFolder realmObject = realm.createObject(RealmFolder.class, newObject.getUniqueId());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setUniqueId(newObject.getUniqueId() != null ? newObject.getUniqueId() : "");
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");

        RealmList<RealmUserList> listsList = newObject.getLists();
        if (listsList != null) {
            RealmList<RealmUserList> listsRealmList = realmObject.getLists();
            for (int i = 0; i < listsList.size(); i++) {
                // A user list already copied in this pass is linked to its existing row; otherwise
                // it is copied or updated with the same update flag.
                RealmUserList cachelists = (RealmUserList) cache.get(listsList.get(i));
                if (cachelists != null) {
                    listsRealmList.add(cachelists);
                } else {
                    listsRealmList.add(RealmUserListRealmProxy.copyOrUpdate(realm, listsList.get(i), update, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * An object already managed by a Realm at the same path is returned unchanged. With update
     * false the object is always inserted through copy. With update true a null uniqueId throws
     * IllegalArgumentException; if a row with that uniqueId exists it is wrapped in a new proxy
     * and overwritten by update, and if none exists the object is inserted as in the non-update
     * case.
     */
    public static RealmFolder copyOrUpdate(Realm realm, RealmFolder object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        RealmFolder realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(RealmFolder.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (object.getUniqueId() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, object.getUniqueId());
            if (rowIndex != -1L) {
                realmObject = new RealmFolderRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Cached before update runs, for the same reason copy caches before copying its
                // list.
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
     * Keys that are absent or JSON null leave the field as it is, since org.json's isNull is true
     * in both cases. With update true and a uniqueId that matches a row, that row is changed;
     * otherwise a new row is created without a key and uniqueId is set afterwards.
     */
    public static RealmFolder createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RealmFolder realmObject = null;
        if (update) {
            Table table = realm.getTable(RealmFolder.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("uniqueId")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("uniqueId"));
                if (rowIndex != -1L) {
                    realmObject = new RealmFolderRealmProxy();
                    realmObject.realm = realm;
                    realmObject.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (realmObject == null) {
            realmObject = realm.createObject(RealmFolder.class);
        }
        if (!json.isNull("uniqueId")) {
            realmObject.setUniqueId(json.getString("uniqueId"));
        }
        if (!json.isNull("title")) {
            realmObject.setTitle(json.getString("title"));
        }
        if (!json.isNull("lists")) {
            // A present "lists" array replaces the whole stored list rather than appending; each
            // element goes through RealmUserListRealmProxy with the same update flag.
            realmObject.getLists().clear();
            JSONArray array = json.getJSONArray("lists");
            for (int i = 0; i < array.length(); i++) {
                RealmUserList item = RealmUserListRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                realmObject.getLists().add(item);
            }
        }
        return realmObject;
    }

    /**
     * Always creates a new row and never looks up an existing one by uniqueId. Null values and
     * unknown names are consumed with skipValue, so those fields keep their defaults. The reader
     * must be positioned at the start of the folder object and is left just past its end.
     */
    public static RealmFolder createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        RealmFolder realmObject = realm.createObject(RealmFolder.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("uniqueId") && reader.peek() != JsonToken.NULL) {
                realmObject.setUniqueId(reader.nextString());
            } else if (name.equals("title") && reader.peek() != JsonToken.NULL) {
                realmObject.setTitle(reader.nextString());
            } else if (name.equals("lists") && reader.peek() != JsonToken.NULL) {
                reader.beginArray();
                while (reader.hasNext()) {
                    RealmUserList item = RealmUserListRealmProxy.createUsingJsonStream(realm, reader);
                    realmObject.getLists().add(item);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return realmObject;
    }

    /**
     * Creates the table only if it is missing and otherwise returns the existing one without
     * checking it. The RealmUserList table is created first because the "lists" link column needs
     * its target table to exist. uniqueId gets a search index and is made the primary key.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmFolder")) {
            Table table = transaction.getTable("class_RealmFolder");
            if (!transaction.hasTable("class_RealmUserList")) {
                RealmUserListRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "lists", transaction.getTable("class_RealmUserList"));
            table.addColumn(ColumnType.STRING, "uniqueId");
            table.addColumn(ColumnType.STRING, "title");
            table.addSearchIndex(table.getColumnIndex("uniqueId"));
            table.setPrimaryKey("uniqueId");
            return table;
        }
        return transaction.getTable("class_RealmFolder");
    }

    /**
     * Throws RealmMigrationNeededException unless the table exists with exactly three columns of
     * the expected names and types, "lists" links to a table with the RealmUserList schema, and
     * uniqueId is the indexed primary key. The column indices are stored before the type checks,
     * so they are assigned even when a later check throws.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (transaction.hasTable("class_RealmFolder")) {
            Table table = transaction.getTable("class_RealmFolder");
            if (table.getColumnCount() != 3) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 3 but was " + table.getColumnCount());
            }
            Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
            // Columns are read by position 0 to 2, which the count check above makes valid.
            for (long i = 0; i < 3; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            columnIndices = new HashMap<String, Long>();
            for(String fieldName : getFieldNames()) {
                long index = table.getColumnIndex(fieldName);
                if (index == -1) {
                    throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RealmFolder");
                }
                columnIndices.put(fieldName, index);
            }
            INDEX_LISTS = table.getColumnIndex("lists");
            INDEX_UNIQUEID = table.getColumnIndex("uniqueId");
            INDEX_TITLE = table.getColumnIndex("title");

            if (!columnTypes.containsKey("lists")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lists'");
            } else if (columnTypes.get("lists") != ColumnType.LINK_LIST) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'RealmUserList' for field 'lists'");
            }
            if (!transaction.hasTable("class_RealmUserList")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_RealmUserList' for field 'lists'");
            }
            Table userListTable = transaction.getTable("class_RealmUserList");
            if (!table.getLinkTarget(INDEX_LISTS).hasSameSchema(userListTable)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'lists': '" + table.getLinkTarget(INDEX_LISTS).getName() + "' expected - was '" + userListTable.getName() + "'");
            }
            if (!columnTypes.containsKey("uniqueId")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'uniqueId'");
            } else if (columnTypes.get("uniqueId") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'uniqueId'");
            }
            if (table.getPrimaryKey() != table.getColumnIndex("uniqueId")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'uniqueId'");
            }
            if (!table.hasSearchIndex(table.getColumnIndex("uniqueId"))) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'uniqueId'");
            }
            if (!columnTypes.containsKey("title")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'title'");
            } else if (columnTypes.get("title") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'title'");
            }
        } else {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmFolder class is missing from the schema for this Realm.");
        }
    }

    /**
     * Null until validateTable has run.
     */
    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Overwrites title and lists of an existing row with newObject's values; uniqueId is left as
     * is because the row was found by it. The stored list is cleared before the null check, so a
     * null list on newObject leaves the row with an empty list. Linked user lists are always
     * copied with update true, whatever flag the caller used.
     */
    static RealmFolder update(Realm realm, RealmFolder realmObject, RealmFolder newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");
        RealmList<RealmUserList> listsList = newObject.getLists();
        RealmList<RealmUserList> listsRealmList = realmObject.getLists();
        listsRealmList.clear();
        if (listsList != null) {
            for (int i = 0; i < listsList.size(); i++) {
                RealmUserList cachelists = (RealmUserList) cache.get(listsList.get(i));
                if (cachelists != null) {
                    listsRealmList.add(cachelists);
                } else {
                    listsRealmList.add(RealmUserListRealmProxy.copyOrUpdate(realm, listsList.get(i), true, cache));
                }
            }
        }
        return realmObject;
    }

    @Override
    public RealmList<RealmUserList> getLists() {
        // Each call builds a new RealmList wrapper around the row's link list rather than keeping
        // one.
        return new RealmList<RealmUserList>(RealmUserList.class, row.getLinkList(INDEX_LISTS), realm);
    }

    @Override
    public void setLists(RealmList<RealmUserList> value) {
        // A null value leaves the stored links unchanged. Otherwise the links are replaced by the
        // row index of each element, so every element must already be a managed object with a row
        // in the RealmUserList table.
        LinkView links = row.getLinkList(INDEX_LISTS);
        if (value == null) {
            return;
        }
        links.clear();
        for (RealmObject linkedObject : value) {
            links.add(linkedObject.row.getIndex());
        }
    }

    @Override
    public String getTitle() {
        realm.checkIfValid();
        return row.getString(INDEX_TITLE);
    }

    @Override
    public void setTitle(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TITLE, value);
    }

    @Override
    public String getUniqueId() {
        realm.checkIfValid();
        return row.getString(INDEX_UNIQUEID);
    }

    @Override
    public void setUniqueId(String value) {
        realm.checkIfValid();
        row.setString(INDEX_UNIQUEID, value);
    }

    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmFolder = [");
        stringBuilder.append("{lists:");
        // The list is shown only by its size, not its contents.
        stringBuilder.append("RealmList<RealmUserList>[").append(getLists().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{uniqueId:");
        stringBuilder.append(getUniqueId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{title:");
        stringBuilder.append(getTitle());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Combines Realm path, table name and row index, the same values equals compares, so
        // proxies for the same row hash alike. The long row index is folded into an int by XORing
        // its high and low halves; for index 5 that term is just 5.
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

        // Two proxies are equal when they point at the same row index of the same table in a Realm
        // at the same path, whatever their field values.
        RealmFolderRealmProxy other = (RealmFolderRealmProxy)o;

        String path = realm.getPath();
        String otherPath = other.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = other.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != other.row.getIndex())  return false;

        return true;
    }

}
