/*
 * Stores the study-information model in a table named class_RealmStudyInformation, with ten typed
 * columns keyed by referencedObjectId. initTable creates that table when it is absent.
 * validateTable checks an existing table and records each column index in static fields, which
 * every getter and setter uses on the inherited row after calling realm.checkIfValid(), so
 * validateTable must run before any accessor. Objects reach the table from a JSONObject, from a
 * streaming JsonReader, or through copyOrUpdate, which either overwrites the row with the same
 * primary key or creates a new one. Two proxies are equal when they share the Realm path, table
 * name and row index, whatever their field values.
 */
package io.realm;

import android.util.JsonToken;

import com.lantelio.japanese.model.realm.RealmStudyInformation;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclass of the model whose accessors read and write a database row instead of Java fields; the
 * realm and row fields it relies on are inherited and must be set before any accessor is called.
 */
public class RealmStudyInformationRealmProxy extends com.lantelio.japanese.model.realm.RealmStudyInformation implements io.realm.internal.RealmObjectProxy {

    /**
     * Column positions for each field, filled in only by validateTable from the live table; until
     * then they keep the default 0, so calling an accessor before validation would address the
     * wrong column.
     */
    private static long INDEX_REFERENCEDOBJECTID;
    private static long INDEX_CONSECUTIVETIMESCORRECT;
    private static long INDEX_CONSECUTIVETIMESWRONG;
    private static long INDEX_SCORE;
    private static long INDEX_TIMESSHOWN;
    private static long INDEX_UPDATEDAT;
    private static long INDEX_DUE;
    private static long INDEX_LASTSHOWNAT;
    private static long INDEX_EASE;
    private static long INDEX_IGNORE;
    /**
     * Field names in the same order in which initTable adds the columns; validateTable walks this
     * list to build columnIndices, and getFieldNames hands it out read-only.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("referencedObjectId");
        fieldNames.add("consecutiveTimesCorrect");
        fieldNames.add("consecutiveTimesWrong");
        fieldNames.add("score");
        fieldNames.add("timesShown");
        fieldNames.add("updatedAt");
        fieldNames.add("due");
        fieldNames.add("lastShownAt");
        fieldNames.add("ease");
        fieldNames.add("ignore");
        // Wrapping in an unmodifiable view means callers of getFieldNames cannot add or remove
        // names and so change what validateTable checks.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Name-to-column-index map built fresh on each validateTable call; it stays null until the
     * first successful validation.
     */
    private static Map<String, Long> columnIndices;

    /**
     * Integer fields are kept in 64-bit INTEGER columns and narrowed back to int here; because the
     * setters only accept int, a value written through them returns unchanged, e.g. -7 is stored
     * as -7L and read back as -7.
     */
    @Override
    public int getReferencedObjectId() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_REFERENCEDOBJECTID);
    }

    /**
     * Each setter first runs the same validity check as the getters, then writes straight to the
     * row, so the change is visible to every other proxy on that row.
     */
    @Override
    public void setReferencedObjectId(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_REFERENCEDOBJECTID, value);
    }

    @Override
    public int getConsecutiveTimesCorrect() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_CONSECUTIVETIMESCORRECT);
    }

    @Override
    public void setConsecutiveTimesCorrect(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_CONSECUTIVETIMESCORRECT, value);
    }

    @Override
    public int getConsecutiveTimesWrong() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_CONSECUTIVETIMESWRONG);
    }

    @Override
    public void setConsecutiveTimesWrong(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_CONSECUTIVETIMESWRONG, value);
    }

    @Override
    public int getScore() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_SCORE);
    }

    @Override
    public void setScore(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_SCORE, value);
    }

    @Override
    public int getTimesShown() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_TIMESSHOWN);
    }

    @Override
    public void setTimesShown(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_TIMESSHOWN, value);
    }

    /**
     * Date fields go through the row's date accessors; the JSON readers and copy below convert
     * numbers, strings and nulls into Date before they reach these setters.
     */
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
    public Date getDue() {
        realm.checkIfValid();
        return row.getDate(INDEX_DUE);
    }

    @Override
    public void setDue(Date value) {
        realm.checkIfValid();
        row.setDate(INDEX_DUE, value);
    }

    @Override
    public Date getLastShownAt() {
        realm.checkIfValid();
        return row.getDate(INDEX_LASTSHOWNAT);
    }

    @Override
    public void setLastShownAt(Date value) {
        realm.checkIfValid();
        row.setDate(INDEX_LASTSHOWNAT, value);
    }

    /**
     * ease is kept in a FLOAT column, so the double values read from JSON are narrowed to float
     * before they are stored.
     */
    @Override
    public float getEase() {
        realm.checkIfValid();
        return row.getFloat(INDEX_EASE);
    }

    @Override
    public void setEase(float value) {
        realm.checkIfValid();
        row.setFloat(INDEX_EASE, value);
    }

    /**
     * The boolean field uses the is-prefix getter, and toString and copy call it under that name.
     */
    @Override
    public boolean isIgnore() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_IGNORE);
    }

    @Override
    public void setIgnore(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_IGNORE, value);
    }

    /**
     * Table names carry a class_ prefix; initTable and validateTable repeat this literal, so all
     * three must be changed together.
     */
    public static String getTableName() {
        return "class_RealmStudyInformation";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns null if validateTable has not yet run, because the map is only assigned there.
     */
    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Returns the table for this model and builds its schema on first use; an existing table is
     * returned as it is, and any mismatch is left for validateTable to report.
     */
    public static io.realm.internal.Table initTable(io.realm.internal.ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_RealmStudyInformation")) {
            io.realm.internal.Table table = transaction.getTable("class_RealmStudyInformation");
            // Columns are added in FIELD_NAMES order, so on a new table the index of each column
            // is its position in that list, e.g. score gets index 3.
            table.addColumn(io.realm.internal.ColumnType.INTEGER, "referencedObjectId");
            table.addColumn(io.realm.internal.ColumnType.INTEGER, "consecutiveTimesCorrect");
            table.addColumn(io.realm.internal.ColumnType.INTEGER, "consecutiveTimesWrong");
            table.addColumn(io.realm.internal.ColumnType.INTEGER, "score");
            table.addColumn(io.realm.internal.ColumnType.INTEGER, "timesShown");
            table.addColumn(io.realm.internal.ColumnType.DATE, "updatedAt");
            table.addColumn(io.realm.internal.ColumnType.DATE, "due");
            table.addColumn(io.realm.internal.ColumnType.DATE, "lastShownAt");
            table.addColumn(io.realm.internal.ColumnType.FLOAT, "ease");
            table.addColumn(io.realm.internal.ColumnType.BOOLEAN, "ignore");
            // referencedObjectId receives a search index as well as being made the primary key,
            // and validateTable later requires both, so dropping either line would make a freshly
            // created table fail validation.
            table.addSearchIndex(table.getColumnIndex("referencedObjectId"));
            table.setPrimaryKey("referencedObjectId");
            return table;
        }
        // Reached when the table already exists; its columns are not added or changed here.
        return transaction.getTable("class_RealmStudyInformation");
    }

    /**
     * Checks the stored schema against the ten expected fields and throws
     * RealmMigrationNeededException on the first difference, reporting the Realm path; on success
     * it fills columnIndices and every INDEX_ field.
     */
    public static void validateTable(io.realm.internal.ImplicitTransaction transaction) {
        if (transaction.hasTable("class_RealmStudyInformation")) {
            io.realm.internal.Table table = transaction.getTable("class_RealmStudyInformation");
            // The column count must be exactly 10, so a table with one extra or one missing column
            // is rejected before any name is looked up.
            if (table.getColumnCount() != 10) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 10 but was " + table.getColumnCount());
            }
            // Builds a name-to-type map of the ten columns by position; the type checks further
            // down read from this map.
            Map<String, io.realm.internal.ColumnType> columnTypes = new HashMap<String, io.realm.internal.ColumnType>();
            for (long i = 0; i < 10; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            columnIndices = new HashMap<String, Long>();

            // Every expected name must resolve to a column, since getColumnIndex returns -1 for a
            // missing name; with a table of ten columns where score is missing, this loop throws
            // at score.
            for (String fieldName : getFieldNames()) {
                long index = table.getColumnIndex(fieldName);
                if (index == -1) {
                    throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RealmStudyInformation");
                }
                columnIndices.put(fieldName, index);
            }

            // Stores the resolved positions for the accessors; a table whose columns were added in
            // another order still works because the indices are looked up by name, not assumed.
            INDEX_REFERENCEDOBJECTID = table.getColumnIndex("referencedObjectId");
            INDEX_CONSECUTIVETIMESCORRECT = table.getColumnIndex("consecutiveTimesCorrect");
            INDEX_CONSECUTIVETIMESWRONG = table.getColumnIndex("consecutiveTimesWrong");
            INDEX_SCORE = table.getColumnIndex("score");
            INDEX_TIMESSHOWN = table.getColumnIndex("timesShown");
            INDEX_UPDATEDAT = table.getColumnIndex("updatedAt");
            INDEX_DUE = table.getColumnIndex("due");
            INDEX_LASTSHOWNAT = table.getColumnIndex("lastShownAt");
            INDEX_EASE = table.getColumnIndex("ease");
            INDEX_IGNORE = table.getColumnIndex("ignore");

            // From here each field is checked for presence and then for its exact column type,
            // e.g. a timesShown column of type FLOAT fails with the Invalid type message for
            // timesShown.
            if (!columnTypes.containsKey("referencedObjectId")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'referencedObjectId'");
            }
            if (columnTypes.get("referencedObjectId") != io.realm.internal.ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'referencedObjectId'");
            }
            // The primary key must be the referencedObjectId column itself, since copyOrUpdate and
            // the JSON update path look rows up through table.getPrimaryKey().
            if (table.getPrimaryKey() != table.getColumnIndex("referencedObjectId")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'referencedObjectId'");
            }
            // The search index on the key column must also be present, matching what initTable
            // creates.
            if (!table.hasSearchIndex(table.getColumnIndex("referencedObjectId"))) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'referencedObjectId'");
            }
            if (!columnTypes.containsKey("consecutiveTimesCorrect")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'consecutiveTimesCorrect'");
            }
            if (columnTypes.get("consecutiveTimesCorrect") != io.realm.internal.ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'consecutiveTimesCorrect'");
            }
            if (!columnTypes.containsKey("consecutiveTimesWrong")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'consecutiveTimesWrong'");
            }
            if (columnTypes.get("consecutiveTimesWrong") != io.realm.internal.ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'consecutiveTimesWrong'");
            }
            if (!columnTypes.containsKey("score")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'score'");
            }
            if (columnTypes.get("score") != io.realm.internal.ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'score'");
            }
            if (!columnTypes.containsKey("timesShown")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'timesShown'");
            }
            if (columnTypes.get("timesShown") != io.realm.internal.ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'timesShown'");
            }
            if (!columnTypes.containsKey("updatedAt")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'updatedAt'");
            }
            if (columnTypes.get("updatedAt") != io.realm.internal.ColumnType.DATE) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'updatedAt'");
            }
            if (!columnTypes.containsKey("due")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'due'");
            }
            if (columnTypes.get("due") != io.realm.internal.ColumnType.DATE) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'due'");
            }
            if (!columnTypes.containsKey("lastShownAt")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lastShownAt'");
            }
            if (columnTypes.get("lastShownAt") != io.realm.internal.ColumnType.DATE) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'lastShownAt'");
            }
            if (!columnTypes.containsKey("ease")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'ease'");
            }
            if (columnTypes.get("ease") != io.realm.internal.ColumnType.FLOAT) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'float' for field 'ease'");
            }
            if (!columnTypes.containsKey("ignore")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'ignore'");
            }
            if (columnTypes.get("ignore") != io.realm.internal.ColumnType.BOOLEAN) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'ignore'");
            }
        } else {
            // A Realm that has no table for this class at all is also treated as needing migration
            // instead of having the table created here.
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmStudyInformation class is missing from the schema for this Realm.");
        }
    }

    /**
     * Fills an object from a JSONObject; with update true and a referencedObjectId that matches a
     * row, that row is overwritten, otherwise a new object is created. Keys that are absent or
     * JSON null leave the field as it is.
     */
    public static com.lantelio.japanese.model.realm.RealmStudyInformation createOrUpdateUsingJsonObject(io.realm.Realm realm, org.json.JSONObject json, boolean update)
        throws org.json.JSONException {
        com.lantelio.japanese.model.realm.RealmStudyInformation realmObject = null;
        // The lookup only happens in update mode; with update false a new object is always
        // created, even if the key already exists.
        if (update) {
            Table table = realm.getTable(com.lantelio.japanese.model.realm.RealmStudyInformation.class);
            long pkColumnIndex = table.getPrimaryKey();
            // When the key is null or missing there is nothing to search by, so control falls
            // through to creating a new object.
            if (!json.isNull("referencedObjectId")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("referencedObjectId"));
                // findFirstLong returns -1 when no row has this key, e.g. key 42 with no stored 42
                // leaves realmObject null and leads to creation below.
                if (rowIndex != -1) {
                    // A matching row is wrapped in a new proxy by setting realm and row directly,
                    // since every accessor depends on both.
                    realmObject = new io.realm.RealmStudyInformationRealmProxy();
                    realmObject.realm = realm;
                    realmObject.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        // Covers update false, a missing key and an unmatched key; the new object is created
        // without a key, and the key is written by the next step.
        if (realmObject == null) {
            realmObject = realm.createObject(com.lantelio.japanese.model.realm.RealmStudyInformation.class);
        }
        // Writing the key again is harmless on a row found by lookup, because it equals the value
        // that matched.
        if (!json.isNull("referencedObjectId")) {
            realmObject.setReferencedObjectId(json.getInt("referencedObjectId"));
        }
        if (!json.isNull("consecutiveTimesCorrect")) {
            realmObject.setConsecutiveTimesCorrect(json.getInt("consecutiveTimesCorrect"));
        }
        if (!json.isNull("consecutiveTimesWrong")) {
            realmObject.setConsecutiveTimesWrong(json.getInt("consecutiveTimesWrong"));
        }
        if (!json.isNull("score")) {
            realmObject.setScore(json.getInt("score"));
        }
        if (!json.isNull("timesShown")) {
            realmObject.setTimesShown(json.getInt("timesShown"));
        }
        if (!json.isNull("updatedAt")) {
            // Dates may be a string, converted by JsonUtils.stringToDate, or anything else, read
            // as milliseconds since the epoch, e.g. 86400000 becomes one day after 1970-01-01 UTC.
            Object timestamp = json.get("updatedAt");
            if (timestamp instanceof String) {
                realmObject.setUpdatedAt(JsonUtils.stringToDate((String) timestamp));
            } else {
                realmObject.setUpdatedAt(new Date(json.getLong("updatedAt")));
            }
        }
        if (!json.isNull("due")) {
            Object timestamp = json.get("due");
            if (timestamp instanceof String) {
                realmObject.setDue(JsonUtils.stringToDate((String) timestamp));
            } else {
                realmObject.setDue(new Date(json.getLong("due")));
            }
        }
        if (!json.isNull("lastShownAt")) {
            Object timestamp = json.get("lastShownAt");
            if (timestamp instanceof String) {
                realmObject.setLastShownAt(JsonUtils.stringToDate((String) timestamp));
            } else {
                realmObject.setLastShownAt(new Date(json.getLong("lastShownAt")));
            }
        }
        // JSON numbers come back as double and are narrowed to float, so 2.5 is stored exactly,
        // while a value such as 0.1 keeps only float precision.
        if (!json.isNull("ease")) {
            realmObject.setEase((float) json.getDouble("ease"));
        }
        if (!json.isNull("ignore")) {
            realmObject.setIgnore(json.getBoolean("ignore"));
        }
        return realmObject;
    }

    /**
     * Reads one JSON object from a stream into a newly created object; it never looks for an
     * existing row, whatever the key value is.
     */
    public static com.lantelio.japanese.model.realm.RealmStudyInformation createUsingJsonStream(io.realm.Realm realm, android.util.JsonReader reader)
        throws java.io.IOException {
        com.lantelio.japanese.model.realm.RealmStudyInformation realmObject = realm.createObject(com.lantelio.japanese.model.realm.RealmStudyInformation.class);
        // The reader must be positioned at the start of an object; beginObject and the matching
        // endObject consume its braces, so the caller's reader ends just past this object.
        reader.beginObject();
        // Fields are handled in whatever order they arrive; a JSON null for any known field is
        // consumed with skipValue and the field keeps its default.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("referencedObjectId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    realmObject.setReferencedObjectId(reader.nextInt());
                }
            } else if (name.equals("consecutiveTimesCorrect")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    realmObject.setConsecutiveTimesCorrect(reader.nextInt());
                }
            } else if (name.equals("consecutiveTimesWrong")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    realmObject.setConsecutiveTimesWrong(reader.nextInt());
                }
            } else if (name.equals("score")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    realmObject.setScore(reader.nextInt());
                }
            } else if (name.equals("timesShown")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    realmObject.setTimesShown(reader.nextInt());
                }
            } else if (name.equals("updatedAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    // A numeric date is taken as epoch milliseconds; any other token is read as a
                    // string and parsed by JsonUtils.stringToDate.
                    if (reader.peek() == JsonToken.NUMBER) {
                        long timestamp = reader.nextLong();
                        // Only timestamps of 0 or more are stored, so -1 or -5000 is consumed but
                        // leaves updatedAt unset, while 0 becomes the epoch itself.
                        if (timestamp > -1) {
                            realmObject.setUpdatedAt(new Date(timestamp));
                        }
                    } else {
                        realmObject.setUpdatedAt(JsonUtils.stringToDate(reader.nextString()));
                    }
                }
            } else if (name.equals("due")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    if (reader.peek() == JsonToken.NUMBER) {
                        long timestamp = reader.nextLong();
                        if (timestamp > -1) {
                            realmObject.setDue(new Date(timestamp));
                        }
                    } else {
                        realmObject.setDue(JsonUtils.stringToDate(reader.nextString()));
                    }
                }
            } else if (name.equals("lastShownAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    if (reader.peek() == JsonToken.NUMBER) {
                        long timestamp = reader.nextLong();
                        if (timestamp > -1) {
                            realmObject.setLastShownAt(new Date(timestamp));
                        }
                    } else {
                        realmObject.setLastShownAt(JsonUtils.stringToDate(reader.nextString()));
                    }
                }
            } else if (name.equals("ease")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    realmObject.setEase((float) reader.nextDouble());
                }
            } else if (name.equals("ignore")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    realmObject.setIgnore(reader.nextBoolean());
                }
            } else {
                // Unknown keys have their whole value skipped, nested objects and arrays included,
                // so the reader stays aligned for the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
        return realmObject;
    }

    /**
     * Puts an object into this Realm: an object already held by a Realm with the same path is
     * returned untouched; otherwise, with update true, the row with the same primary key is
     * overwritten, and if none is found a new row is created.
     */
    public static com.lantelio.japanese.model.realm.RealmStudyInformation copyOrUpdate(io.realm.Realm realm, com.lantelio.japanese.model.realm.RealmStudyInformation object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // Realms are compared by file path, so an object from another Realm instance on the same
        // file is still returned unchanged.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        RealmStudyInformation realmObject = null;
        // canUpdate starts as the caller's choice and becomes false when no row has the key,
        // sending control to copy instead of update.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(RealmStudyInformation.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getReferencedObjectId());
            if (rowIndex != -1) {
                realmObject = new RealmStudyInformationRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The source object is mapped to its managed proxy in the caller's cache before
                // update runs.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // An unmatched key turns the request into a plain insert; copy still receives the
                // original update flag.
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
     * Creates a new row whose primary key is the source object's referencedObjectId, records the
     * mapping in the cache, then copies all ten fields across.
     */
    public static com.lantelio.japanese.model.realm.RealmStudyInformation copy(io.realm.Realm realm, com.lantelio.japanese.model.realm.RealmStudyInformation newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        com.lantelio.japanese.model.realm.RealmStudyInformation realmObject = realm.createObject(com.lantelio.japanese.model.realm.RealmStudyInformation.class, newObject.getReferencedObjectId());
        // The cache entry is added before the fields are filled in, so it refers to the managed
        // object from the moment the row exists.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setReferencedObjectId(newObject.getReferencedObjectId());
        realmObject.setConsecutiveTimesCorrect(newObject.getConsecutiveTimesCorrect());
        realmObject.setConsecutiveTimesWrong(newObject.getConsecutiveTimesWrong());
        realmObject.setScore(newObject.getScore());
        realmObject.setTimesShown(newObject.getTimesShown());
        // A null date becomes new Date(0), the epoch, so a source object with no due date is
        // stored as 1970-01-01T00:00:00Z instead of null.
        realmObject.setUpdatedAt(newObject.getUpdatedAt() != null ? newObject.getUpdatedAt() : new Date(0));
        realmObject.setDue(newObject.getDue() != null ? newObject.getDue() : new Date(0));
        realmObject.setLastShownAt(newObject.getLastShownAt() != null ? newObject.getLastShownAt() : new Date(0));
        realmObject.setEase(newObject.getEase());
        realmObject.setIgnore(newObject.isIgnore());
        return realmObject;
    }

    /**
     * Overwrites every field of an already managed object except the primary key, which matched
     * during lookup; null dates become the epoch as in copy. realm and cache are accepted but not
     * read here.
     */
    static com.lantelio.japanese.model.realm.RealmStudyInformation update(io.realm.Realm realm, com.lantelio.japanese.model.realm.RealmStudyInformation realmObject, com.lantelio.japanese.model.realm.RealmStudyInformation newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setConsecutiveTimesCorrect(newObject.getConsecutiveTimesCorrect());
        realmObject.setConsecutiveTimesWrong(newObject.getConsecutiveTimesWrong());
        realmObject.setScore(newObject.getScore());
        realmObject.setTimesShown(newObject.getTimesShown());
        realmObject.setUpdatedAt(newObject.getUpdatedAt() != null ? newObject.getUpdatedAt() : new Date(0));
        realmObject.setDue(newObject.getDue() != null ? newObject.getDue() : new Date(0));
        realmObject.setLastShownAt(newObject.getLastShownAt() != null ? newObject.getLastShownAt() : new Date(0));
        realmObject.setEase(newObject.getEase());
        realmObject.setIgnore(newObject.isIgnore());
        return realmObject;
    }

    /**
     * Lists every field as {name:value} pairs inside RealmStudyInformation = [...], e.g.
     * [{referencedObjectId:5},{consecutiveTimesCorrect:2},...]; a proxy whose isValid() is false
     * prints only Invalid object, before any getter could run its validity check.
     */
    @Override
    public String toString() {
        if (!isValid()) { return "Invalid object"; }
        StringBuilder stringBuilder = new StringBuilder("RealmStudyInformation = [");
        stringBuilder.append("{referencedObjectId:");
        stringBuilder.append(getReferencedObjectId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{consecutiveTimesCorrect:");
        stringBuilder.append(getConsecutiveTimesCorrect());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{consecutiveTimesWrong:");
        stringBuilder.append(getConsecutiveTimesWrong());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{score:");
        stringBuilder.append(getScore());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timesShown:");
        stringBuilder.append(getTimesShown());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updatedAt:");
        stringBuilder.append(getUpdatedAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{due:");
        stringBuilder.append(getDue());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastShownAt:");
        stringBuilder.append(getLastShownAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ease:");
        stringBuilder.append(getEase());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ignore:");
        stringBuilder.append(isIgnore());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the same three values that equals compares (Realm path, table name and row index), so
     * equal proxies hash alike even though their field values are never read.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XOR-ing its two halves, e.g. index 4294967297
        // (2^32+1) gives 4294967297 ^ 1 = 2^32, which casts to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they are the same class and point at the same row index of
     * the same table in a Realm with the same path; field contents play no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes exactly means a plain unmanaged model instance is never equal to a
        // proxy, even with identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        RealmStudyInformationRealmProxy aRealmStudyInformation = (RealmStudyInformationRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmStudyInformation.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRealmStudyInformation.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row index is compared last, after the path and table name, so rows with equal indices in
        // different tables or files stay unequal.
        if (row.getIndex() != aRealmStudyInformation.row.getIndex()) return false;

        return true;
    }

}
