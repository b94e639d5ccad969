/*
 * Maps the RealmUserList model onto rows of the "class_RealmUserList" table, and each getter and
 * setter reads or writes one column of the proxy's row through the static column indexes.
 * initTable creates that table and validateTable checks an existing one. validateTable also fills
 * the INDEX_ fields and columnIndices, so it has to run before any accessor, copy or import
 * touches a row. copyOrUpdate, copy and update bring unmanaged objects into a Realm, and the two
 * JSON methods build rows from JSON. Nested folder and entries objects go through their own
 * proxies, which share the same identity cache.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.lantelio.japanese.model.realm.RealmFolder;
import com.lantelio.japanese.model.realm.RealmListEntry;
import com.lantelio.japanese.model.realm.RealmUserList;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealmUserListRealmProxy extends RealmUserList
    implements RealmObjectProxy {

    /**
     * Column positions in the table, all zero until validateTable assigns them from the table's
     * actual layout.
     */
    private static long INDEX_UNIQUEID;
    private static long INDEX_SORTING;
    private static long INDEX_POSITION;
    private static long INDEX_UPDATEDAT;
    private static long INDEX_TITLE;
    private static long INDEX_FOLDER;
    private static long INDEX_ENTRIES;
    /**
     * Same order as the columns initTable adds, and validateTable walks this list to check that
     * each column exists.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("uniqueId");
        fieldNames.add("sorting");
        fieldNames.add("position");
        fieldNames.add("updatedAt");
        fieldNames.add("title");
        fieldNames.add("folder");
        fieldNames.add("entries");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Name to column index map that validateTable rebuilds on each call; it stays null until the
     * first call.
     */
    private static Map<String, Long> columnIndices;

    /**
     * Always creates a new row keyed by newObject's uniqueId and copies every field into it. Null
     * strings become "" and a null date becomes Date(0). A null folder leaves the new row's link
     * unset. Entries are appended in source order. The cache maps each source object to its
     * managed copy, so an object reached twice, or a cycle back to newObject, resolves to the row
     * already made instead of being copied again.
     */
    public static RealmUserList copy(Realm realm, RealmUserList newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        RealmUserList realmObject = realm.createObject(RealmUserList.class, newObject.getUniqueId());
        // Registered before the links are copied, so a nested object pointing back at newObject
        // finds this row instead of recursing forever.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setUniqueId(newObject.getUniqueId() != null ? newObject.getUniqueId() : "");
        realmObject.setSorting(newObject.getSorting());
        realmObject.setPosition(newObject.getPosition());
        // A null date is stored as Date(0), the epoch instant, because the column is written with
        // a non-null value here.
        realmObject.setUpdatedAt(newObject.getUpdatedAt() != null ? newObject.getUpdatedAt() : new Date(0));
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");

        RealmFolder folderObj = newObject.getFolder();
        if(folderObj != null) {
            // A folder already copied during this call is linked as is rather than copied a second
            // time.
            RealmFolder cachefolder = (RealmFolder) cache.get(folderObj);
            if(cachefolder != null) {
                realmObject.setFolder(cachefolder);
            } else {
                realmObject.setFolder(RealmFolderRealmProxy.copyOrUpdate(realm, folderObj, update, cache));
            }
        }

        RealmList<RealmListEntry> entriesList = newObject.getEntries();
        if(entriesList != null) {
            // getEntries returns a live wrapper over the row's link list, so each add below writes
            // straight to the new row.
            RealmList<RealmListEntry> entriesRealmList = realmObject.getEntries();
            for(int i = 0; i < entriesList.size(); i++) {
                RealmListEntry cacheentries = (RealmListEntry) cache.get(entriesList.get(i));
                if(cacheentries != null) {
                    entriesRealmList.add(cacheentries);
                } else {
                    entriesRealmList.add(RealmListEntryRealmProxy.copyOrUpdate(realm, entriesList.get(i), update, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Returns object unchanged when it is already managed by a Realm with the same file path. An
     * object from a different file is copied in. With update true, uniqueId is looked up in the
     * primary key column: a hit wraps that row in a fresh proxy and overwrites it through update,
     * and a miss falls back to copy. With update true a null uniqueId throws
     * IllegalArgumentException before any lookup.
     */
    public static RealmUserList copyOrUpdate(Realm realm, RealmUserList object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        RealmUserList realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(RealmUserList.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (object.getUniqueId() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, object.getUniqueId());
            if (rowIndex != -1L) {
                realmObject = new RealmUserListRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Cached before update runs, so nested references back to object resolve to this
                // existing row.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // Only this object falls back to copy. copy still gets the caller's update flag,
                // so nested folder and entries can still match existing rows by their keys.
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
     * With update true and a non-null "uniqueId" matching a row, that row is reused. Otherwise a
     * new object is created and filled. Keys that are absent or null leave the field as it was.
     * For example, {"uniqueId":"a","title":null} on an existing row "a" keeps its old title.
     */
    public static RealmUserList createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RealmUserList realmObject = null;
        if (update) {
            Table table = realm.getTable(RealmUserList.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("uniqueId")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("uniqueId"));
                if (rowIndex != -1L) {
                    realmObject = new RealmUserListRealmProxy();
                    realmObject.realm = realm;
                    realmObject.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (realmObject == null) {
            // Created without a key value; uniqueId is then written from the JSON only if the key
            // is present and non-null.
            realmObject = realm.createObject(RealmUserList.class);
        }
        // Absent and null values leave the field unchanged
        if (!json.isNull("uniqueId")) {
            realmObject.setUniqueId(json.getString("uniqueId"));
        }
        if (!json.isNull("sorting")) {
            realmObject.setSorting(json.getInt("sorting"));
        }
        if (!json.isNull("position")) {
            realmObject.setPosition(json.getInt("position"));
        }
        if (!json.isNull("updatedAt")) {
            // updatedAt may be a string parsed by JsonUtils.stringToDate, or a number taken as
            // epoch milliseconds. For example, 1000 becomes Date(1000), one second after the
            // epoch.
            Object timestamp = json.get("updatedAt");
            if (timestamp instanceof String) {
                realmObject.setUpdatedAt(JsonUtils.stringToDate((String) timestamp));
            } else {
                realmObject.setUpdatedAt(new Date(json.getLong("updatedAt")));
            }
        }
        if (!json.isNull("title")) {
            realmObject.setTitle(json.getString("title"));
        }
        if (!json.isNull("folder")) {
            // The nested folder is created or matched with the same update flag as this object.
            RealmFolder folderObj = RealmFolderRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("folder"), update);
            realmObject.setFolder(folderObj);
        }
        if (!json.isNull("entries")) {
            // Cleared first, so the JSON array replaces the list instead of adding to it, and an
            // empty array leaves no entries.
            realmObject.getEntries().clear();
            JSONArray array = json.getJSONArray("entries");
            for (int i = 0; i < array.length(); i++) {
                RealmListEntry item = RealmListEntryRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                realmObject.getEntries().add(item);
            }
        }
        return realmObject;
    }

    /**
     * Always creates a new row, with no primary key lookup, then reads one JSON object name by
     * name. Unknown names, and known names whose value is null, fall through to skipValue, which
     * consumes that value so the reader stays on the next name.
     */
    public static RealmUserList createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        RealmUserList realmObject = realm.createObject(RealmUserList.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("uniqueId") && reader.peek() != JsonToken.NULL) {
                realmObject.setUniqueId(reader.nextString());
            } else if (name.equals("sorting") && reader.peek() != JsonToken.NULL) {
                realmObject.setSorting(reader.nextInt());
            } else if (name.equals("position") && reader.peek() != JsonToken.NULL) {
                realmObject.setPosition(reader.nextInt());
            } else if (name.equals("updatedAt") && reader.peek() != JsonToken.NULL) {
                // A numeric timestamp is epoch milliseconds. -5 leaves the field as created, while
                // 0 is stored as Date(0). Any other token is read as a date string.
                if (reader.peek() == JsonToken.NUMBER) {
                    // Negative timestamps are ignored
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        realmObject.setUpdatedAt(new Date(timestamp));
                    }
                } else {
                    realmObject.setUpdatedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("title") && reader.peek() != JsonToken.NULL) {
                realmObject.setTitle(reader.nextString());
            } else if (name.equals("folder") && reader.peek() != JsonToken.NULL) {
                // The folder proxy reads the nested object from the same reader, so the reader is
                // left positioned after it.
                RealmFolder folderObj = RealmFolderRealmProxy.createUsingJsonStream(realm, reader);
                realmObject.setFolder(folderObj);
            } else if (name.equals("entries") && reader.peek() != JsonToken.NULL) {
                // Items are appended in array order to the new row's list, and a missing or null
                // array adds none.
                reader.beginArray();
                while (reader.hasNext()) {
                    RealmListEntry item = RealmListEntryRealmProxy.createUsingJsonStream(realm, reader);
                    realmObject.getEntries().add(item);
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
     * Builds the table only when it is missing, adding columns in FIELD_NAMES order. The folder
     * and entry tables are created first when absent, because each link column needs its target
     * table. uniqueId gets a search index and becomes the primary key. An existing table is
     * returned unchecked, because checking is validateTable's job.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmUserList")) {
            Table table = transaction.getTable("class_RealmUserList");
            table.addColumn(ColumnType.STRING, "uniqueId");
            table.addColumn(ColumnType.INTEGER, "sorting");
            table.addColumn(ColumnType.INTEGER, "position");
            table.addColumn(ColumnType.DATE, "updatedAt");
            table.addColumn(ColumnType.STRING, "title");
            if (!transaction.hasTable("class_RealmFolder")) {
                RealmFolderRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "folder", transaction.getTable("class_RealmFolder"));
            if (!transaction.hasTable("class_RealmListEntry")) {
                RealmListEntryRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "entries", transaction.getTable("class_RealmListEntry"));
            table.addSearchIndex(table.getColumnIndex("uniqueId"));
            table.setPrimaryKey("uniqueId");
            return table;
        }
        return transaction.getTable("class_RealmUserList");
    }

    /**
     * Throws RealmMigrationNeededException at the first mismatch it finds, reporting the Realm's
     * path. The checks cover a missing table, a column count other than seven, a missing field, a
     * wrong column type, uniqueId not being the indexed primary key, and a link pointing at a
     * table with a different schema. The index fields are assigned before the type checks, so they
     * may already hold new values when a later check throws.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (transaction.hasTable("class_RealmUserList")) {
            Table table = transaction.getTable("class_RealmUserList");
            // The count must be exactly seven, so an extra column fails here just as a missing one
            // does.
            if (table.getColumnCount() != 7) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 7 but was " + table.getColumnCount());
            }
            Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
            // Types are keyed by column name, so the column order in the file does not matter to
            // the checks below.
            for (long i = 0; i < 7; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            columnIndices = new HashMap<String, Long>();
            for(String fieldName : getFieldNames()) {
                long index = table.getColumnIndex(fieldName);
                if (index == -1) {
                    throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RealmUserList");
                }
                columnIndices.put(fieldName, index);
            }
            INDEX_UNIQUEID = table.getColumnIndex("uniqueId");
            INDEX_SORTING = table.getColumnIndex("sorting");
            INDEX_POSITION = table.getColumnIndex("position");
            INDEX_UPDATEDAT = table.getColumnIndex("updatedAt");
            INDEX_TITLE = table.getColumnIndex("title");
            INDEX_FOLDER = table.getColumnIndex("folder");
            INDEX_ENTRIES = table.getColumnIndex("entries");

            if (!columnTypes.containsKey("uniqueId")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'uniqueId'");
            } else if (columnTypes.get("uniqueId") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'uniqueId'");
            }
            // The primary key must be the uniqueId column itself, not merely some key.
            if (table.getPrimaryKey() != table.getColumnIndex("uniqueId")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'uniqueId'");
            }
            if (!table.hasSearchIndex(table.getColumnIndex("uniqueId"))) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'uniqueId'");
            }
            if (!columnTypes.containsKey("sorting")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sorting'");
            } else if (columnTypes.get("sorting") != ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'sorting'");
            }
            if (!columnTypes.containsKey("position")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'position'");
            } else if (columnTypes.get("position") != ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'position'");
            }
            if (!columnTypes.containsKey("updatedAt")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'updatedAt'");
            } else if (columnTypes.get("updatedAt") != ColumnType.DATE) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'updatedAt'");
            }
            if (!columnTypes.containsKey("title")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'title'");
            } else if (columnTypes.get("title") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'title'");
            }
            if (!columnTypes.containsKey("folder")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'folder'");
            } else if (columnTypes.get("folder") != ColumnType.LINK) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'RealmFolder' for field 'folder'");
            }
            if (!transaction.hasTable("class_RealmFolder")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_RealmFolder' for field 'folder'");
            }
            Table folderTable = transaction.getTable("class_RealmFolder");
            // The link target is compared by schema, not by name, against the table stored as
            // "class_RealmFolder".
            if (!table.getLinkTarget(INDEX_FOLDER).hasSameSchema(folderTable)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'folder': '" + table.getLinkTarget(INDEX_FOLDER).getName() + "' expected - was '" + folderTable.getName() + "'");
            }
            if (!columnTypes.containsKey("entries")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'entries'");
            } else if (columnTypes.get("entries") != ColumnType.LINK_LIST) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'RealmListEntry' for field 'entries'");
            }
            if (!transaction.hasTable("class_RealmListEntry")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_RealmListEntry' for field 'entries'");
            }
            Table listEntryTable = transaction.getTable("class_RealmListEntry");
            // Same schema check as for folder, applied to the target of the entries link list.
            if (!table.getLinkTarget(INDEX_ENTRIES).hasSameSchema(listEntryTable)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'entries': '" + table.getLinkTarget(INDEX_ENTRIES).getName() + "' expected - was '" + listEntryTable.getName() + "'");
            }
        } else {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmUserList class is missing from the schema for this Realm.");
        }
    }

    /**
     * Null until validateTable has run once.
     */
    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    public static String getTableName() {
        return "class_RealmUserList";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Overwrites every field except uniqueId, the key that located realmObject. Unlike copy, a
     * null folder clears the link. Entries are always cleared and refilled, so a null source list
     * leaves the row with no entries. Nested objects go through copyOrUpdate with update true,
     * whatever flag the caller used.
     */
    static RealmUserList update(Realm realm, RealmUserList realmObject, RealmUserList newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setSorting(newObject.getSorting());
        realmObject.setPosition(newObject.getPosition());
        realmObject.setUpdatedAt(newObject.getUpdatedAt() != null ? newObject.getUpdatedAt() : new Date(0));
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");
        RealmFolder folderObj = newObject.getFolder();
        if(folderObj != null) {
            RealmFolder cachefolder = (RealmFolder) cache.get(folderObj);
            if(cachefolder != null) {
                realmObject.setFolder(cachefolder);
            } else {
                realmObject.setFolder(RealmFolderRealmProxy.copyOrUpdate(realm, folderObj, true, cache));
            }
        } else {
            // Clears the link, so the stored row matches a source object without a folder.
            realmObject.setFolder(null);
        }
        RealmList<RealmListEntry> entriesList = newObject.getEntries();
        RealmList<RealmListEntry> entriesRealmList = realmObject.getEntries();
        // Cleared before refilling, so the result holds exactly the source's entries in order,
        // with no leftovers from before.
        entriesRealmList.clear();
        if(entriesList != null) {
            for (int i = 0; i < entriesList.size(); i++) {
                RealmListEntry cacheentries = (RealmListEntry) cache.get(entriesList.get(i));
                if (cacheentries != null) {
                    entriesRealmList.add(cacheentries);
                } else {
                    entriesRealmList.add(RealmListEntryRealmProxy.copyOrUpdate(realm, entriesList.get(i), true, cache));
                }
            }
        }
        return realmObject;
    }

    @Override
    public RealmList<RealmListEntry> getEntries() {
        // Each call wraps the row's current link list in a new RealmList, so changes through it
        // land in the row.
        return new RealmList<RealmListEntry>(RealmListEntry.class, row.getLinkList(INDEX_ENTRIES), realm);
    }

    @Override
    public void setEntries(RealmList<RealmListEntry> value) {
        // A null value leaves the stored list untouched. Otherwise the list is replaced by the row
        // indexes of the given objects, in order, so each object must already be backed by a row.
        LinkView links = row.getLinkList(INDEX_ENTRIES);
        if (value == null) {
            return;
        }
        links.clear();
        for (RealmObject linkedObject : value) {
            links.add(linkedObject.row.getIndex());
        }
    }

    @Override
    public RealmFolder getFolder() {
        // A null link reads as null. Otherwise the linked row index is turned back into a
        // RealmFolder through realm.get.
        if (row.isNullLink(INDEX_FOLDER)) {
            return null;
        }
        return realm.get(RealmFolder.class, row.getLink(INDEX_FOLDER));
    }

    @Override
    public void setFolder(RealmFolder value) {
        if (value == null) {
            row.nullifyLink(INDEX_FOLDER);
            return;
        }
        // Stores only the row index of value, so value must be backed by a row in the folder
        // table.
        row.setLink(INDEX_FOLDER, value.row.getIndex());
    }

    @Override
    public int getPosition() {
        realm.checkIfValid();
        // The column holds a long, and setPosition only writes int values, so the cast returns
        // what was written.
        return (int) row.getLong(INDEX_POSITION);
    }

    @Override
    public void setPosition(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_POSITION, value);
    }

    @Override
    public int getSorting() {
        realm.checkIfValid();
        // Read back through an int cast of the stored long, like position.
        return (int) row.getLong(INDEX_SORTING);
    }

    @Override
    public void setSorting(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_SORTING, value);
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
        // Folder is printed only as its type name or null, and entries as a count, for example
        // "{entries:RealmList<RealmListEntry>[3]}".
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmUserList = [");
        stringBuilder.append("{uniqueId:");
        stringBuilder.append(getUniqueId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sorting:");
        stringBuilder.append(getSorting());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{position:");
        stringBuilder.append(getPosition());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updatedAt:");
        stringBuilder.append(getUpdatedAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{title:");
        stringBuilder.append(getTitle());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{folder:");
        stringBuilder.append(getFolder() != null ? "RealmFolder" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{entries:");
        stringBuilder.append("RealmList<RealmListEntry>[").append(getEntries().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Built from the same three values equals compares: the Realm path, the table name and the
        // row index, so equal proxies hash alike.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XOR of its two halves. For row 5 this adds 5,
        // since the high half is zero.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a plain RealmUserList never equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        RealmUserListRealmProxy other = (RealmUserListRealmProxy)o;

        String path = realm.getPath();
        String otherPath = other.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = other.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two separate proxy instances over the same row of the same table in the same file count
        // as equal.
        if (row.getIndex() != other.row.getIndex())  return false;

        return true;
    }

}
