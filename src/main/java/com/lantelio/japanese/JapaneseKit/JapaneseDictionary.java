/*
 * Looks up dictionary entries and example sentences in the app's SQLite database and turns rows
 * into objects. objectWithId is the central lookup: it picks the examples or entries table from
 * the high bits of an id and fills an ExampleSentence or DictionaryEntry from the row.
 * entriesWithReading finds entry ids in entry_readings and resolves each one through objectWithId,
 * while cachedArrayWithKey reads a stored blob from cachedArrays. One shared instance is handed
 * out by getDictionary.
 */
package com.lantelio.japanese.JapaneseKit;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantelio.japanese.database.JapaneseDatabase;

import java.util.ArrayList;
import java.util.List;

public class JapaneseDictionary {
    /**
     * Shared instance created on the first getDictionary call; the database passed on later calls
     * is ignored.
     */
    private static JapaneseDictionary sInstance;
    private JapaneseDatabase mDatabase;
    private int cachedNumberOfKanji = -1;

    private int cachedNumberOfEntries = -1;
    private int cachedNumberOfEntriesInSets = -1;

    private static int version;
    /**
     * An id whose top four bits, isolated with ID_TYPE_MASK, equal EXAMPLE_MASK names an example
     * sentence, and any other id names a dictionary entry. For example, 0x40000005 goes to the
     * examples table and 0x00000005 goes to entries.
     */
    private final static int ID_TYPE_MASK = 0xF0000000;
    private final static int EXAMPLE_MASK = 0x40000000;

    public JapaneseDictionary(JapaneseDatabase database) {
        mDatabase = database;
    }

    public static JapaneseDictionary getDictionary(JapaneseDatabase database) {
        if (sInstance == null)
            sInstance = new JapaneseDictionary(database);
        return sInstance;
    }

    /**
     * Returns null when no row has the key; otherwise the blob in the Data column becomes a
     * DictionaryObjectList tied to this dictionary.
     */
    public DictionaryObjectList cachedArrayWithKey(String key) {
        SQLiteDatabase db = mDatabase.getDatabase();
        String table = "cachedArrays";
        String[] columns = {"Data"};
        String selection = "Key = ?";
        String[] selectionArgs = {key};
        Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            int dataIndex = cursor.getColumnIndex("Data");

            byte[] data = cursor.getBlob(dataIndex);
            cursor.close();
            return new DictionaryObjectList(data, new byte[0], this);
        }
        if (cursor != null) {
            cursor.close();
        }

        return null;
    }

    /**
     * A one-character string that passes isKanji skips the database and yields the single entry
     * from entryForCharacter. Otherwise the query filters on the kanji text, the furigana, or
     * both, using whichever are non-empty. When both are empty no query runs and an empty array is
     * returned.
     */
    public DictionaryEntry[] entriesWithReading(Reading reading) {
        Cursor c;
        if (isKanji(reading.getReading())) {
            DictionaryEntry entry = DictionaryEntry.entryForCharacter(reading.getReading().charAt(0), this);
            return new DictionaryEntry[]{entry};
        }
        SQLiteDatabase db = mDatabase.getDatabase();
        if (reading.getReading().length() > 0 && reading.getFurigana().length() > 0) {
            String table = "entry_readings";
            String[] columns = {"EntryID"};
            String selection = "Kanji = ? AND Furigana = ?";
            String[] selectionArgs = {reading.getReading(), reading.getFurigana()};
            c = db.query(table, columns, selection, selectionArgs, null, null, null);
        } else if (reading.getReading().length() > 0){
            String table = "entry_readings";
            String[] columns = {"EntryID"};
            String selection = "Kanji = ?";
            String[] selectionArgs = {reading.getReading()};
            c = db.query(table, columns, selection, selectionArgs, null,null, null);
        } else if (reading.getFurigana().length() > 0) {
            String table = "entry_readings";
            String[] columns = {"EntryID"};
            String selection = "Furigana = ?";
            String[] selectionArgs = {reading.getFurigana()};
            c = db.query(table, columns, selection, selectionArgs,null,null,null);
        } else {
            c = null;
        }
        List<DictionaryEntry> dictionaryEntries = new ArrayList<>();
       if (c != null && c.moveToFirst()) {
            do {
               int index = c.getColumnIndex("EntryID");
               int entryId = c.getInt(index);
                // Ids that objectWithId cannot resolve are dropped, so the array can be shorter
                // than the number of matching rows.
                DictionaryEntry entry = (DictionaryEntry) objectWithId(entryId);
                if (entry!=null) dictionaryEntries.add(entry);
            } while(c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return dictionaryEntries.toArray(new DictionaryEntry[dictionaryEntries.size()]);
    }

    public SQLiteDatabase getDatabase() {
        return mDatabase.getDatabase();
    }

    public JapaneseDatabase getJapaneseDatabase() {
        return mDatabase;
    }

    /**
     * True only for a one-character string whose single UTF-16 unit lies strictly between 13312
     * and 65353; any string of two or more characters is false.
     */
    public boolean isKanji(String string) {
        if (string.length() != 1)
            return false;
        if (string.charAt(0) > 13312 && string.charAt(0) < 65353)
            return true;
        return false;
    }

    /**
     * Returns null when no row matches. The full id, type bits included, is used as the ROWID to
     * match.
     */
    public DictionaryObject objectWithId(int id) {
        SQLiteDatabase db = mDatabase.getDatabase();
        String order = null;
        DictionaryObject object = null;
        String limit = null;
        Cursor c = null;
        if ((id & ID_TYPE_MASK) == EXAMPLE_MASK) {
            String table = "examples";
            String[] columns = {"ROWID", "Japanese", "Readings", "Tokens", "English"};
            String selection = "ROWID = ?";
            String[] selectionArgs = {Integer.toString(id)};
            // Grouping, having and ordering are all null, so this is a plain ROWID lookup.
            c = db.query(table, columns, selection, selectionArgs, order, limit, order);
            if (c.moveToFirst()) {
                ExampleSentence sentence = new ExampleSentence(this);
                int rowIdIndex = c.getColumnIndex("ROWID");
                int rowid = c.getInt(rowIdIndex);
                sentence.setRowId(rowid);
                int japaneseIndex = c.getColumnIndex("Japanese");
                String title = c.getString(japaneseIndex);
                sentence.setTitle(title);
                int readingsIndex = c.getColumnIndex("Readings");
                sentence.setReadings(c.getString(readingsIndex));
                int tokensIndex = c.getColumnIndex("Tokens");
                sentence.setTokenIds(c.getBlob(tokensIndex));
                int englishIndex = c.getColumnIndex("English");
                sentence.setSummary(c.getString(englishIndex));
                object = sentence;
            }
        } else {
            String table = "entries";
            String[] columns = {"ROWID", "Entry", "Furigana", "Summary", "Types", "Frequency"};
            String selection = "ROWID = ?";
            String[] selectionArgs = {Integer.toString(id)};
            // This overload also takes a row limit of 200; only the first row is read.
            c = db.query(table, columns, selection, selectionArgs,order, order, order, "200");
            if (c.moveToFirst() && c != null) {
                DictionaryEntry entry = new DictionaryEntry(this);
                int rowIdIndex = c.getColumnIndex("ROWID");
                entry.setRowId(c.getInt(rowIdIndex));
                int entryIndex = c.getColumnIndex("Entry");
                entry.setTitle(c.getString(entryIndex));
                int furiganaIndex = c.getColumnIndex("Furigana");
                entry.setFurigana(c.getString(furiganaIndex));
                int summaryIndex = c.getColumnIndex("Summary");
                entry.setSummary(c.getString(summaryIndex));
                int typesIndex = c.getColumnIndex("Types");
                entry.setDataWithSummaryTypes(c.getBlob(typesIndex));
                int frequencyIndex = c.getColumnIndex("Frequency");
                entry.setFrequency(c.getFloat(frequencyIndex));
                object = entry;
            }
        }
        // The cursor is closed before returning, whether or not a row was found.
        if (c !=null) {c.close();}
        return object;
    }


}
