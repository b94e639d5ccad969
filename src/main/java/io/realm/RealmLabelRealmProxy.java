/*
 * Maps the RealmLabel model onto the class_RealmLabel table. Static helpers create, copy, update
 * or parse JSON into rows, and the instance overrides send every field access to the backing row.
 * initTable builds the schema: a title string, an entries link list to class_RealmLabelEntry, and
 * color, an indexed integer primary key. validateTable checks that schema and fills the static
 * column indices that every accessor reads, so it must run before any proxy is used. With update
 * set, copyOrUpdate finds an existing row by color and overwrites it through update; otherwise it
 * makes a new row through copy. Both pass a shared cache down to the entry proxy.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.lantelio.japanese.model.realm.RealmLabel;
import com.lantelio.japanese.model.realm.RealmLabelEntry;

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
 * Row-backed RealmLabel. Every getter and setter reads or writes the row directly through column
 * indices. The primary key is color; a null title is stored as "".
 */
public class RealmLabelRealmProxy extends RealmLabel
    implements RealmObjectProxy {

    /**
     * Column positions come from the stored table's actual layout, not fixed offsets;
     * validateTable assigns them.
     */
    private static long INDEX_TITLE;
    private static long INDEX_ENTRIES;
    private static long INDEX_COLOR;
    /**
     * Expected field names; validateTable looks each one up and throws if any is absent.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("title");
        fieldNames.add("entries");
        fieldNames.add("color");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Name-to-index map, rebuilt on every validateTable call and null until the first one.
     */
    private static Map<String, Long> columnIndices;

    public static String getTableName() {
        return "class_RealmLabel";
    }

    /**
     * Overwrites an already managed row with a standalone object's values; color is not written
     * because the row was found by that color. A null title is stored as "". Entries are rebuilt
     * in source order, so the row ends up with exactly the new list.
     */
    static RealmLabel update(Realm realm, RealmLabel realmObject, RealmLabel newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");
        RealmList<RealmLabelEntry> entriesList = newObject.getEntries();
        RealmList<RealmLabelEntry> entriesRealmList = realmObject.getEntries();
        // Clearing before the null check means a null source list leaves the row with zero
        // entries, not its old ones.
        entriesRealmList.clear();
        if (entriesList != null) {
            for (int i = 0; i < entriesList.size(); i++) {
                // An entry already produced in this pass is linked to its existing row. Any other
                // entry is copied or updated, always with update true here, whatever the caller
                // passed to copyOrUpdate.
                RealmLabelEntry cacheentries = (RealmLabelEntry) cache.get(entriesList.get(i));
                if (cacheentries != null) {
                    entriesRealmList.add(cacheentries);
                } else {
                    entriesRealmList.add(RealmLabelEntryRealmProxy.copyOrUpdate(realm, entriesList.get(i), true, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Returns the object itself when it already belongs to a Realm with the same path. Otherwise,
     * with update true, it searches the primary key column for the object's color. A hit is
     * wrapped in a new proxy and overwritten; a miss (-1) or update false creates a new row.
     * Example: color 5 already stored means that row is overwritten, while color 9 not stored
     * means a new row keyed 9.
     */
    public static RealmLabel copyOrUpdate(Realm realm, RealmLabel object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        RealmLabel realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(RealmLabel.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getColor());
            if (rowIndex != -1) {
                realmObject = new RealmLabelRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Caching before update runs lets nested copies in the same pass find this row
                // instead of creating another.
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
     * Creates a row keyed by the source color and caches it before any entry is copied. It then
     * sets color and title, with a null title stored as "", and appends entries in order. Cached
     * entries are reused; the rest go to the entry proxy with the caller's update flag.
     */
    public static RealmLabel copy(Realm realm, RealmLabel newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        RealmLabel realmObject = realm.createObject(RealmLabel.class, newObject.getColor());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setColor(newObject.getColor());
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");

        RealmList<RealmLabelEntry> entriesList = newObject.getEntries();
        if (entriesList != null) {
            RealmList<RealmLabelEntry> entriesRealmList = realmObject.getEntries();
            for (int i = 0; i < entriesList.size(); i++) {
                RealmLabelEntry cacheentries = (RealmLabelEntry) cache.get(entriesList.get(i));
                if (cacheentries != null) {
                    entriesRealmList.add(cacheentries);
                } else {
                    entriesRealmList.add(RealmLabelEntryRealmProxy.copyOrUpdate(realm, entriesList.get(i), update, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Only when update is true and color is present and non-null does it search the primary key. A
     * found row is reused; otherwise a new row is created without a key value, and color is
     * written below. Each key that is present and non-null overwrites the row's value, and absent
     * or null keys leave it unchanged.
     */
    public static RealmLabel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RealmLabel realmObject = null;
        if (update) {
            Table table = realm.getTable(RealmLabel.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("color")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("color"));
                if (rowIndex != -1) {
                    realmObject = new RealmLabelRealmProxy();
                    realmObject.realm = realm;
                    realmObject.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (realmObject == null) {
            realmObject = realm.createObject(RealmLabel.class);
        }
        if (!json.isNull("color")) {
            realmObject.setColor(json.getInt("color"));
        }
        if (!json.isNull("title")) {
            realmObject.setTitle(json.getString("title"));
        }
        // An empty array still clears the list, leaving zero entries; an absent or null entries
        // key keeps the existing entries. Each element is parsed recursively with the same update
        // flag.
        if (!json.isNull("entries")) {
            realmObject.getEntries().clear();
            JSONArray array = json.getJSONArray("entries");
            for (int i = 0; i < array.length(); i++) {
                RealmLabelEntry item = RealmLabelEntryRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                realmObject.getEntries().add(item);
            }
        }
        return realmObject;
    }

    /**
     * Always creates a new row, with no primary key lookup, and accepts members in any order. A
     * member whose value is null, or whose name is unknown, goes to skipValue, which consumes the
     * value so the reader sits on the next name.
     */
    public static RealmLabel createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        RealmLabel realmObject = realm.createObject(RealmLabel.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("color") && reader.peek() != JsonToken.NULL) {
                realmObject.setColor(reader.nextInt());
            } else if (name.equals("title") && reader.peek() != JsonToken.NULL) {
                realmObject.setTitle(reader.nextString());
            } else if (name.equals("entries") && reader.peek() != JsonToken.NULL) {
                // Array elements are parsed one by one by the entry proxy and appended in the
                // order read.
                reader.beginArray();
                while (reader.hasNext()) {
                    RealmLabelEntry item = RealmLabelEntryRealmProxy.createUsingJsonStream(realm, reader);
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
     * Creates the table with columns title, entries, color when it is absent; an existing table is
     * returned as is, without any check.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmLabel")) {
            Table table = transaction.getTable("class_RealmLabel");
            table.addColumn(ColumnType.STRING, "title");
            // The entry table must exist before the link-list column is added, because the column
            // needs its target table.
            if (!transaction.hasTable("class_RealmLabelEntry")) {
                RealmLabelEntryRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "entries", transaction.getTable("class_RealmLabelEntry"));
            table.addColumn(ColumnType.INTEGER, "color");
            // The search index and primary key on color are what copyOrUpdate's findFirstLong
            // lookup and validateTable's last two checks depend on.
            table.addSearchIndex(table.getColumnIndex("color"));
            table.setPrimaryKey("color");
            return table;
        }
        return transaction.getTable("class_RealmLabel");
    }

    /**
     * Throws RealmMigrationNeededException at the first mismatch: table missing, column count not
     * 3, a field name missing, wrong column type, link target schema differing from
     * class_RealmLabelEntry, color not the primary key, or color without a search index.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmLabel")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmLabel class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RealmLabel");
        if (table.getColumnCount() != 3) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 3 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Reads the name and type of columns 0 to 2; the count check above ensures exactly these
        // exist.
        for (long i = 0; i < 3; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RealmLabel");
            }
            columnIndices.put(fieldName, index);
        }

        // Index fields are assigned before the type checks, so they are already updated even if a
        // later check throws.
        INDEX_TITLE = table.getColumnIndex("title");
        INDEX_ENTRIES = table.getColumnIndex("entries");
        INDEX_COLOR = table.getColumnIndex("color");
        if (!columnTypes.containsKey("title")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'title'");
        }
        if (columnTypes.get("title") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'title'");
        }
        if (!columnTypes.containsKey("entries")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'entries'");
        }
        if (columnTypes.get("entries") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'RealmLabelEntry' for field 'entries'");
        }
        if (!transaction.hasTable("class_RealmLabelEntry")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_RealmLabelEntry' for field 'entries'");
        }
        Table labelEntryTable = transaction.getTable("class_RealmLabelEntry");
        if (!table.getLinkTarget(INDEX_ENTRIES).hasSameSchema(labelEntryTable)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'entries': '" + table.getLinkTarget(INDEX_ENTRIES).getName() + "' expected - was '" + labelEntryTable.getName() + "'");
        }
        if (!columnTypes.containsKey("color")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'color'");
        }
        if (columnTypes.get("color") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'color'");
        }
        if (table.getPrimaryKey() != table.getColumnIndex("color")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'color'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("color"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'color'");
        }
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    @Override
    public String getTitle() {
        // Every scalar accessor checks that the Realm is still usable before touching the row.
        realm.checkIfValid();
        return row.getString(INDEX_TITLE);
    }

    @Override
    public void setTitle(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TITLE, value);
    }

    @Override
    public RealmList<RealmLabelEntry> getEntries() {
        // Wraps the row's link list in a new RealmList on each call; adding to or clearing it
        // changes the stored links, which update and the JSON paths rely on.
        return new RealmList<RealmLabelEntry>(RealmLabelEntry.class, row.getLinkList(INDEX_ENTRIES), realm);
    }

    @Override
    public void setEntries(RealmList<RealmLabelEntry> value) {
        // A null value leaves the stored links as they were. Otherwise the links are replaced, in
        // order, by the row indices of the given objects, so each element must already be a
        // managed row of the entry table.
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
    public int getColor() {
        realm.checkIfValid();
        // Stored as a long; the cast keeps the low 32 bits, which restores any value setColor
        // wrote.
        return (int) row.getLong(INDEX_COLOR);
    }

    @Override
    public void setColor(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_COLOR, value);
    }

    @Override
    public String toString() {
        // Entries show only their count. Example: RealmLabel =
        // [{title:Verbs},{entries:RealmList<RealmLabelEntry>[2]},{color:3}].
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmLabel = [");
        stringBuilder.append("{title:");
        stringBuilder.append(getTitle());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{entries:");
        stringBuilder.append("RealmList<RealmLabelEntry>[").append(getEntries().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{color:");
        stringBuilder.append(getColor());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same three values equals compares, using the 17/31 scheme.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR-ing its high and low halves.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RealmLabelRealmProxy aRealmLabel = (RealmLabelRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmLabel.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRealmLabel.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aRealmLabel.row.getIndex()) return false;

        return true;
    }

}
