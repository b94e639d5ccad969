package com.lantelio.japanese.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

/**
 * Manages the database access for the application.
 */
public class JapaneseDatabase {

    // Cached arrays table
    public static final String TABLE_NAME_CACHEDARRAYS = "cachedArrays";
    /**
     * SQLite matches identifiers case-insensitively, so these values need not match the schema's
     * case. Each constant carries its table's prefix so repeated names such as EntryID or
     * Frequency stay distinct in Java.
     */
    public static final String CACHEDARRAYS_KEY_COLUMN = "Key";
    public static final String CACHEDARRAYS_DATA_COLUMN = "Data";

    // Entries table
    public static final String TABLE_NAME_ENTRIES = "entries";
    /**
     * ROWID is SQLite's built-in integer row key, so rowid tables expose it without declaring a
     * column. EXAMPLES_ID_COLUMN and KANJI_ID_COLUMN use it the same way.
     */
    public static final String ENTRY_ID_COLUMN = "ROWID";
    public static final String ENTRY_ENTRY_COLUMN = "Entry";
    public static final String ENTRY_FURIGANA_COLUMN = "Furigana";
    public static final String ENTRY_SUMMARY_COLUMN = "Summary";
    public static final String ENTRY_TYPES_COLUMN = "Types";
    public static final String ENTRY_FREQUENCY_COLUMN = "Frequency";

    // Compounds table
    public static final String TABLE_NAME_ENTRYCOMPOUNDS = "entry_compounds";
    /**
     * Unlike entries, this table is keyed by an EntryID column rather than ROWID, as are most of
     * the entry_* tables below.
     */
    public static final String ENTRYCOMPOUNDS_ID_COLUMN = "EntryID";
    public static final String ENTRYCOMPOUNDS_COMPOUNDS_COLUMN = "Compounds";

    // Examples table
    public static final String TABLE_NAME_EXAMPLES = "examples";
    public static final String EXAMPLES_ID_COLUMN = "ROWID";
    public static final String EXAMPLES_JAPANESE_COLUMN = "Japanese";
    public static final String EXAMPLES_ENGLISH_COLUMN = "English";
    public static final String EXAMPLES_TOKENS_COLUMN = "Tokens";
    public static final String EXAMPLES_READINGS_COLUMN = "Readings";

    // Entry examples table
    public static final String TABLE_NAME_ENTRYEXAMPLES = "entry_examples";
    public static final String ENTRYEXAMPLES_ID_COLUMN = "EntryID";
    public static final String ENTRYEXAMPLES_EXAMPLES_COLUMN = "Examples";

    // Index japanese table
    public static final String TABLE_NAME_INDEXJAPANESE = "index_japanese";
    /**
     * Declared under the index_japanese heading but without a table prefix, so the name alone does
     * not tie it to one table; INDEX_WORD_COLUMN is declared the same way.
     */
    public static final String INDEX_ENTRIES_COLUMN = "Entries";

    // Index japanese reverse table
    public static final String TABLE_NAME_INDEXREVERSE = "index_japanese_reverse";
    public static final String INDEX_WORD_COLUMN = "Word";

    // Index translations table
    public static final String TABLE_NAME_INDEXTRANSLATIONS = "index_translations";

    // Kanji table
    public static final String TABLE_NAME_KANJI = "kanji";
    public static final String KANJI_ID_COLUMN = "ROWID";
    public static final String KANJI_PARTS_COLUMN = "Parts";
    public static final String KANJI_ONYOMI_COLUMN = "OnYomi";
    public static final String KANJI_KUNYOMI_COLUMN = "KunYomi";
    public static final String KANJI_NANORI_COLUMN = "Nanori";
    public static final String KANJI_STROKES_COLUMN = "Strokes";
    public static final String KANJI_RADICAL_COLUMN = "Radical";
    public static final String KANJI_LAYOUT_COLUMN = "Layout";
    public static final String KANJI_STROKECOUNT_COLUMN = "StrokeCount";
    public static final String KANJI_GRADE_COLUMN = "Grade";
    public static final String KANJI_SKIP_COLUMN = "Skip";
    public static final String KANJI_ONYOMIGROUPS_COLUMN = "OnYomiGroups";
    public static final String KANJI_KUNYOMIGROUPS_COLUMN = "KunYomiGroups";
    public static final String KANJI_NANORIGROUPS_COLUMN = "NanoriGroups";

    // Kanji compounds table and columns
    public static final String TABLE_NAME_KANJICOMPOUNDS = "kanji_compounds";
    /**
     * Keyed by ReadingID, not EntryID, unlike the entry_* tables.
     */
    public static final String KANJICOMPOUNDS_ID_COLUMN = "ReadingID";
    public static final String KANJICOMPOUNDS_ENTRIES_COLUMN = "Entries";
    public static final String KANJICOMPOUNDS_READINGIDX_COLUMN = "ReadingIndexes";

    // Entry kanjicompounds table
    public static final String TABLE_NAME_ENTRYKANJICOMPOUNDS = "entry_kanjiCompounds";
    public static final String ENTRYKANJICOMPOUNDS_ID_COLUMN = "EntryID";
    public static final String ENTRYKANJICOMPOUNDS_COMPOUNDS_COLUMN = "KanjiCompounds";

    // Entry kanjidic table
    public static final String TABLE_NAME_ENTRYKANJIDIC = "entry_kanjidic";
    public static final String KANJIDIC_ID_COLUMN = "EntryID";
    public static final String KANJIDIC_NUMBER_COLUMN = "Number";
    public static final String KANJIDIC_DICTIONARY_COLUMN = "Dictionary";

    // Entry parts table
    public static final String TABLE_NAME_ENTRYPARTS = "entry_parts";
    public static final String ENTRYPARTS_ID_COLUMN = "EntryID";
    public static final String ENTRYPARTS_PARTID_COLUMN = "PartID";
    public static final String ENTRYPARTS_POSITION_COLUMN = "Position";

    // Similars table
    public static final String TABLE_NAME_ENTRYSIMILAR = "entry_similar";
    public static final String ENTRYSIMILAR_ID_COLUMN = "EntryID";
    public static final String ENTRYSIMILAR_SIMILAR_COLUMN = "Similar";

    // Entry skip table
    public static final String TABLE_NAME_ENTRYSKIP = "entry_skip";
    public static final String SKIP_ID_COLUMN = "EntryID";
    public static final String SKIP_PATTERN_COLUMN = "Pattern";
    public static final String SKIP_FREQUENCY_COLUMN = "Frequency";
    public static final String SKIP_BLANK_COLUMN = "Blank";
    public static final String SKIP_SHADED_COLUMN = "Shaded";
    public static final String SKIP_MISCLASSIFICATION_COLUMN = "Misclassification";

    // Entry readings table
    public static final String TABLE_NAME_ENTRYREADINGS = "entry_readings";
    public static final String READINGS_ID_COLUMN = "EntryID";
    public static final String READINGS_POSITION_COLUMN = "Position";
    public static final String READINGS_KANJI_COLUMN = "Kanji";
    public static final String READINGS_FURIGANA_COLUMN = "Furigana";
    public static final String READINGS_CHUNKS_COLUMN = "Chunks";

    // Entry transitivity table
    public static final String TABLE_NAME_ENTRYTRANSITIVITY = "entry_transitivity";
    public static final String ENTRYTRANSITIVITY_ID_COLUMN = "EntryID";
    public static final String ENTRYTRANSITIVITY_PAIR_COLUMN = "Pair";

    // Radical table
    public static final String TABLE_NAME_RADICALS = "radicals";
    public static final String RADICALS_NUMBER_COLUMN = "Number";
    public static final String RADICALS_CHARACTER_COLUMN = "Character";
    public static final String RADICALS_CHARACTERKANJI_COLUMN = "CharacterKanji";
    public static final String RADICALS_KANJI_COLUMN = "Kanji";
    public static final String RADICALS_NAMEENGLISH_COLUMN = "NameEnglish";
    public static final String RADICALS_STROKES_COLUMN = "Strokes";
    public static final String RADICALS_ISSIMPLIFIED_COLUMN = "IsSimplified";
    public static final String RADICALS_ALTERNATES_COLUMN = "Alternates";

    // Sense information table
    public static final String TABLE_NAME_SENSEINFORMATION = "sense_information";
    public static final String SENSEINFORMATION_ENTRYID_COLUMN = "EntryID";
    public static final String SENSEINFORMATION_SENSE_COLUMN = "Sense";
    public static final String SENSEINFORMATION_INFORMATION_COLUMN = "Information";
    public static final String SENSEINFORMATION_SLANG_COLUMN = "Slang";
    public static final String SENSEINFORMATION_ARCHAISM_COLUMN = "Archaism";
    public static final String SENSEINFORMATION_USUALLYKANA_COLUMN = "UsuallyKana";
    public static final String SENSEINFORMATION_OBSCURETERM_COLUMN = "ObscureTerm";

    // Sense origins table
    public static final String TABLE_NAME_SENSEORIGINS = "sense_origins";
    public static final String SENSEORIGIN_ENTRYID_COLUMN = "EntryID";
    public static final String SENSEORIGIN_SENSE_COLUMN = "Sense";
    public static final String SENSEORIGIN_LANGUAGE_COLUMN = "Language";
    public static final String SENSEORIGIN_WORD_COLUMN = "Word";

    private String DB_PATH;

    /**
     * The same file name is one of the two that ExpansionExtractionTask copies into the app's
     * databases folder, so the two names must change together.
     */
    private static final String DATABASE_NAME = "Japanese4.db";
    /**
     * Handed to ExternalDatabaseOpenHelper together with DATABASE_NAME when the constructor builds
     * the helper.
     */
    public static final int DATABASE_VERSION = 2;

    /**
     * The shared instance keeps the context of its first caller for as long as sInstance lives.
     */
    private final Context context;
    /**
     * Assigned once in the constructor and never reopened by this class; getLastUpdatedAt treats
     * null as having no database.
     */
    private SQLiteDatabase database;
    private ExternalDatabaseOpenHelper openHelper;
    /**
     * Read and written only inside the class-level lock in getDatabase(Context).
     */
    private static JapaneseDatabase sInstance;

    /**
     * The database is requested during construction rather than on first use. The constructor is
     * public, so instances other than the shared one can also be made.
     */
    public JapaneseDatabase(Context context) {
        this.context = context;
        this.openHelper = new ExternalDatabaseOpenHelper(this.context, DATABASE_NAME, DATABASE_VERSION);
        this.database = openHelper.getDatabase();
    }

    /**
     * The synchronized block stops two threads from each building an instance. Only the first
     * call's context is used; later calls ignore their argument and return the existing object.
     */
    public static JapaneseDatabase getDatabase(Context context) {
        synchronized (JapaneseDatabase.class) {
            if (sInstance == null) {
                sInstance = new JapaneseDatabase(context);
            }

            return sInstance;
        }
    }

    /**
     * Returns the connection obtained in the constructor, which may be null.
     */
    public SQLiteDatabase getDatabase() {
        return this.database;
    }

    public Date getLastUpdatedAt() {

        if (this.database == null) return null;

        Cursor cursor = this.database.rawQuery("PRAGMA user_version", null);
        if (cursor == null) {
            return null;
        }

        // Every path that gets a cursor closes it before returning.
        if (!cursor.moveToNext()) {
            cursor.close();
            return null;
        } else {
            // The value is read before close because cursor columns cannot be read after closing.
            long userVersion = cursor.getLong(0);
            // Zero gets no special case and yields the epoch Date rather than null. Seconds are
            // multiplied by 1000 because Date takes milliseconds, so a user_version of 1000
            // becomes 1000000 ms.
            cursor.close();

            // user_version holds the update time in seconds
            return new Date(userVersion * 1000);
        }

    }
}
