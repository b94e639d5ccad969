/*
 * Represents one dictionary entry, either a word or a single kanji, backed by the SQLite database
 * of the owning JapaneseDictionary. Scalar values and packed id blobs arrive through setters or,
 * for kanji, through load(). Heavier relations such as compounds, examples, similar kanji, parts,
 * readings, senses and kanji dictionary references are queried lazily by the entry's row id and
 * then cached in fields. Packed blobs become DictionaryObjectList instances, and kanji reading
 * groups become KanjiReadingSection objects. Word classification starts in getSenses, whose
 * per-sense type bytes drive the verb and adjective checks and getWordType.
 */
package com.lantelio.japanese.JapaneseKit;

import android.database.Cursor;

import com.lantelio.japanese.utility.JapaneseFormatHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A row id of 0 is the marker for "no database row": every lazy loader returns an empty result for
 * it without querying and without caching that result.
 */
public class DictionaryEntry extends DictionaryObject {
    /***** All entries *****/
    int radicalNumber;
    /**
     * Built on demand by getRadical from radicalNumber, or supplied through setRadical; stays null
     * while radicalNumber is 0 or negative.
     */
    Radical radical;
    int strokeCount;
    float frequency;
    /**
     * Cached result of getReadingSections; null until the first call, after which it is never
     * rebuilt.
     */
    KanjiReadingSection[] readingSections;
    /**
     * Packed component ids from the kanji table's Parts column, filled by load() or the setter and
     * decoded in getComponents.
     */
    byte[] dataWithComponentEntryRowIds;
    DictionaryEntry[] components;
    /**
     * Packed ids of transitivity partner entries, turned into a list by getTransitivityPairs.
     */
    byte[] dataWithTransitivityPairsEntryRowIds;
    DictionaryObjectList transitivityPairs;
    /**
     * One byte per summary sense. The low two bits hold the transitivity and the remaining bits
     * the sense type; getSenses decodes it, and a null value means no senses are parsed.
     */
    byte[] dataWithSummaryTypes;
    /**
     * Packed example ids loaded from entry_examples on first use; an empty array is cached when
     * the entry has no row there.
     */
    byte[] dataWithExampleIds;
    DictionaryObjectList examples;
    /**
     * Readings ordered by the Position column; getReadings guarantees at least one element once it
     * has loaded for a nonzero row id.
     */
    List<Reading> readings;
    /**
     * Cached result of getParts, holding only the parts that themselves have parts.
     */
    DictionaryEntry[] parts;
    String skipCode;
    /**
     * Dictionary and number pairs from entry_kanjidic, loaded only for kanji entries.
     */
    List<KanjiDictionaryReference> kanjiDictionaryReferences;
    /**
     * Packed similar-kanji ids from entry_similar, loaded on first use.
     */
    byte[] dataWithSimilarKanjiEntryRowIds;
    DictionaryObjectList similarKanjiEntries;
    /**
     * Packed compound ids from entry_compounds, loaded on first use unless a setter supplied them
     * earlier.
     */
    byte[] dataWithCompoundsRowIds;
    DictionaryObjectList compounds;
    /***** Non-kanji only. Not fully loaded *****/
    List<Sense> senses;

    /***** Kanji only. Not fully loaded *****/
    byte[] dataWithKanjiCompoundsRowIds;
    /**
     * List decoded from dataWithKanjiCompoundsRowIds on the first getKanjiCompounds call.
     */
    DictionaryObjectList kanjiCompounds;
    /**
     * The three group blobs hold little-endian 32-bit reading ids, one per name in the matching
     * comma-separated reading string.
     */
    byte[] dataWithOnYomiGroups;
    byte[] dataWithKunYomiGroups;
    byte[] dataWithNanoriGroups;
    /**
     * Comma-and-space separated kun readings; each name lines up by position with a 4-byte id in
     * dataWithKunYomiGroups.
     */
    private String kunReadings;
    private String onReadings;
    List<Stroke> strokes;
    /**
     * Grade and stroke data are read from the kanji table by load() or set directly.
     */
    int grade;
    /**
     * Decoded from the kanji table's Layout column through IdeographicType.getIdeographicType.
     */
    IdeographicType ideographicType;
    private String nanoriReadings;

    /***** Derived values *****/
    String localizedSummary;
    /**
     * Cached distinct kanji found in a word's title; kanji entries get an empty array.
     */
    DictionaryEntry[] kanjiInThisWord;


    public DictionaryEntry(JapaneseDictionary dictionary) {
        super(dictionary);
    }


    /**
     * The character code doubles as the object id handed to the dictionary, so the result is
     * whatever entry the dictionary stores under that number, cast to DictionaryEntry.
     */
    public static DictionaryEntry entryForCharacter(char character, JapaneseDictionary dictionary) {
        // Spaces have no entry
        if (character == ' ')
            return null;

        return (DictionaryEntry)dictionary.objectWithId(character);
    }


    /**
     * Not backed by a query; returns only what load() or the setter placed in the field, possibly
     * null.
     */
    private byte[] getDataWithComponentEntryRowIds() {
        return this.dataWithComponentEntryRowIds;
    }


    /**
     * Loads and caches the compound id blob. A missing row caches an empty array, so the query
     * runs at most once per entry; a row id of 0 returns a fresh empty array each time without
     * touching the field.
     */
    private byte[] getDataWithCompoundsRowIds() {
        if (this.dataWithCompoundsRowIds == null) {
            if (super.getRowId() == 0) {
                return new byte[] {};
            }

            // Only the first matching row is read, even if several rows share the EntryID.
            Cursor query = super.getDictionary().getDatabase().query("entry_compounds", new String[] {"Compounds"},
                    "EntryID = ?", new String[] {Integer.toString(super.getRowId())}, null, null, null);


            if (query.moveToFirst()) {
                this.dataWithCompoundsRowIds = query.getBlob(query.getColumnIndex("Compounds"));
            }
            else {
                this.dataWithCompoundsRowIds = new byte[] {};
            }
            query.close();
        }

        return this.dataWithCompoundsRowIds;
    }


    /**
     * Same lazy pattern as the compounds loader, reading the Examples blob from entry_examples.
     */
    private byte[] getDataWithExampleIds() {
        if (this.dataWithExampleIds == null) {
            if (super.getRowId() == 0) {
                return new byte[] {};
            }

            Cursor query = super.getDictionary().getDatabase().query("entry_examples", new String[] {"Examples"},
                    "EntryID = ?", new String[] {Integer.toString(super.getRowId())}, null, null, null);


            if (query.moveToFirst()) {
                this.dataWithExampleIds = query.getBlob(query.getColumnIndex("Examples"));
            }
            else {
                this.dataWithExampleIds = new byte[] {};
            }
            query.close();
        }

        return this.dataWithExampleIds;
    }


    /**
     * Same lazy pattern, reading the KanjiCompounds blob from entry_kanjiCompounds.
     */
    private byte[] getDataWithKanjiCompoundsRowIds() {
        if (this.dataWithKanjiCompoundsRowIds == null) {
            if (super.getRowId() == 0) {
                return new byte[] {};
            }

            Cursor query = super.getDictionary().getDatabase().query("entry_kanjiCompounds",
                    new String[] {"KanjiCompounds"}, "EntryID = ?", new String[] {Integer.toString(super.getRowId())}, null,
                    null, null);


            if (query.moveToFirst()) {
                this.dataWithKanjiCompoundsRowIds = query.getBlob(query.getColumnIndex("KanjiCompounds"));
            }
            else {
                this.dataWithKanjiCompoundsRowIds = new byte[] {};
            }
            query.close();
        }

        return this.dataWithKanjiCompoundsRowIds;
    }


    /**
     * Like the other group getters, this only returns what load() or a setter stored.
     */
    private byte[] getDataWithKunYomiGroups() {
        return this.dataWithKunYomiGroups;
    }


    private byte[] getDataWithNanoriGroups() {
        return this.dataWithNanoriGroups;
    }


    private byte[] getDataWithOnYomiGroups() {
        return this.dataWithOnYomiGroups;
    }


    /**
     * Same lazy pattern, reading the Similar blob from entry_similar.
     */
    private byte[] getDataWithSimilarKanjiEntryRowIds() {
        if (this.dataWithSimilarKanjiEntryRowIds == null) {
            if (super.getRowId() == 0) {
                return new byte[] {};
            }

            Cursor query = super.getDictionary().getDatabase().query("entry_similar", new String[] {"Similar"},
                    "EntryID = ?", new String[] {Integer.toString(super.getRowId())}, null, null, null);


            if (query.moveToFirst()) {
                this.dataWithSimilarKanjiEntryRowIds = query.getBlob(query.getColumnIndex("Similar"));
            }
            else {
                this.dataWithSimilarKanjiEntryRowIds = new byte[] {};
            }
            query.close();
        }

        return this.dataWithSimilarKanjiEntryRowIds;
    }


    /**
     * Returns the raw byte array that getSenses decodes; no query is involved.
     */
    private byte[] getDataWithSummaryTypes() {
        return this.dataWithSummaryTypes;
    }


    /**
     * Here the cache test is an empty array rather than null, so an entry whose stored blob is
     * empty queries entry_transitivity each time this runs.
     */
    private byte[] getDataWithTransitivityPairsEntryRowIds() {
        if (this.dataWithTransitivityPairsEntryRowIds.length == 0) {
            if (super.getRowId() == 0) {
                return new byte[] {};
            }

            Cursor query = super.getDictionary().getDatabase().query("entry_transitivity", new String[] {"Pair"},
                    "EntryID = ?", new String[] {Integer.toString(super.getRowId())}, null, null, null);


            if (query.moveToFirst()) {
                this.dataWithTransitivityPairsEntryRowIds = query.getBlob(query.getColumnIndex("Pair"));
            }
            else {
                this.dataWithTransitivityPairsEntryRowIds = new byte[] {};
            }
            query.close();
        }

        return this.dataWithTransitivityPairsEntryRowIds;
    }


    /**
     * Each of these checks scans getSenses and stops at the first sense whose type matches, so the
     * first call may trigger the sense queries.
     */
    private boolean isAruVerb() {
        for (Sense sense : getSenses())
            if (sense.getType() == Sense.SenseType.ARU_VERB)
                return true;

        return false;
    }


    private boolean isGodanAruVerb() {
        for (Sense sense : getSenses())
            if (sense.getType() == Sense.SenseType.GODAN_VERB_ARU_SPECIAL)
                return true;

        return false;
    }


    /**
     * Matches the plain godan type and all five special godan subtypes, including the aru and iku
     * ones that have their own checks.
     */
    private boolean isGodanVerb() {
        for (Sense sense : getSenses())
            if (sense.getType() == Sense.SenseType.GODAN_VERB || sense.getType() == Sense.SenseType.GODAN_VERB_ARU_SPECIAL ||
                    sense.getType() == Sense.SenseType.GODAN_VERB_IKU_YUKU_SPECIAL ||
                    sense.getType() == Sense.SenseType.GODAN_VERB_RU_IRREGULAR ||
                    sense.getType() == Sense.SenseType.GODAN_VERB_U_ENDING_SPECIAL ||
                    sense.getType() == Sense.SenseType.GODAN_VERB_URU_OLD)
                return true;

        return false;
    }


    private boolean isIAdjective() {
        for (Sense sense : getSenses())
            if (sense.getType() == Sense.SenseType.ADJECTIVE || sense.getType() == Sense.SenseType.AUXILIARY_ADJECTIVE)
                return true;

        return false;
    }


    private boolean isIchidanVerb() {
        for (Sense sense : getSenses())
            if (sense.getType() == Sense.SenseType.ICHIDAN_VERB)
                return true;

        return false;
    }


    private boolean isIkuVerb() {
        for (Sense sense : getSenses())
            if (sense.getType() == Sense.SenseType.GODAN_VERB_IKU_YUKU_SPECIAL)
                return true;

        return false;
    }


    /**
     * Combines suru, kuru, iku and aru; iku and aru also count as godan in their own checks, so
     * one entry can satisfy several of them.
     */
    private boolean isIrregularVerb() {
        return isSuruVerb() || isKuruVerb() || isIkuVerb() || isAruVerb();
    }


    private boolean isKuruVerb() {
        for (Sense sense : getSenses())
            if (sense.getType() == Sense.SenseType.KURU_VERB_SPECIAL)
                return true;

        return false;
    }


    /**
     * Pre-noun adjectivals are grouped with adjectival nouns under the na-adjective check.
     */
    private boolean isNaAdjective() {
        for (Sense sense : getSenses())
            if (sense.getType() == Sense.SenseType.ADJECTIVAL_NOUN || sense.getType() == Sense.SenseType.PRE_NOUN_ADJECTIVAL)
                return true;

        return false;
    }


    private boolean isSuruVerb() {
        for (Sense sense : getSenses())
            if (sense.getType() == Sense.SenseType.SURU_VERB_IRREGULAR || sense.getType() == Sense.SenseType.SURU_VERB_SPECIAL ||
                    sense.getType() == Sense.SenseType.NOUN_OR_PARTICLE_WHICH_TAKES_SURU)
                return true;

        return false;
    }


    /**
     * Appends one section per reading name whose id has a row in kanji_compounds. The names come
     * from splitting on ", " and the ids from 4-byte little-endian blocks, matched by position.
     * For example, "a, b" with 8 bytes gives two ids; if the counts differ, nothing is added.
     */
    public void addSectionsForKanjiReadings(String readings, byte[] dataWithReadingIds, List<KanjiReadingSection> readingSections) {
        // An empty blob adds no sections and returns before the readings string is split.
        if (dataWithReadingIds.length == 0) {
            return;
        }

        // Section titles
        String[] readingNames = readings.split(", ");

        // Section IDs, stored as little-endian 32-bit integers
        int[] readingIds = new int[dataWithReadingIds.length / 4];
        // One 4-byte buffer is reused for every id: each chunk is put, flipped for reading, read
        // and cleared so the next put starts at position 0.
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);

        // A trailing remainder of 1 to 3 bytes gives a short final put; readingIds has already
        // dropped it through the integer division. For example, bytes 05 00 00 00 decode to id 5.
        for (int i = 0; i < dataWithReadingIds.length; i += 4) {
            byteBuffer.put(dataWithReadingIds, i, 4);
            ((Buffer) byteBuffer).flip();
            // The byte order is set before each read so getInt assembles the bytes as
            // little-endian, whatever the buffer started with.
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            readingIds[i / 4] = byteBuffer.getInt();
            ((Buffer) byteBuffer).clear();
        }

        // Make sure the titles/ids match up
        if (readingNames.length != readingIds.length) {
            return;
        }

        for (int i = 0; i < readingNames.length; i++) {
            String readingName = readingNames[i];

            // A limit of "1" takes a single row per reading id. Reading ids with no row there
            // yield no section, so titles can drop out without an error.
            Cursor entryCursor = getDictionary().getDatabase().query("kanji_compounds", new String[] {"Entries", "ReadingIndexes"},
                    "ReadingID = ?", new String[] {Integer.toString(readingIds[i])}, null, null, null, "1");

            if (entryCursor.moveToFirst()) {
                byte[] entries = entryCursor.getBlob(entryCursor.getColumnIndex("Entries"));
                byte[] readingIndexes = entryCursor.getBlob(entryCursor.getColumnIndex("ReadingIndexes"));

                // The Entries and ReadingIndexes blobs are passed together, so each listed
                // compound carries the reading index stored next to it.
                DictionaryObjectList readingEntries = new DictionaryObjectList(entries, readingIndexes, getDictionary());

                KanjiReadingSection section = new KanjiReadingSection();
                section.setTitle(readingName);
                section.setSectionId(readingIds[i]);
                section.setEntries(readingEntries);

                readingSections.add(section);
            }
            entryCursor.close();
        }
    }


    /**
     * Only an argument whose runtime class is exactly DictionaryEntry can match, so a subclass
     * instance such as KanjiComponentEntry passed as the argument compares false. The list
     * contains checks in getKanjiInThisWord depend on this row-id equality.
     */
    @Override
    public boolean equals(Object obj) {
        // Entries are equal when their row ids match.
        if (obj.getClass() == DictionaryEntry.class) {
            DictionaryEntry entry = (DictionaryEntry)obj;
            return (entry.getRowId() == super.getRowId());
        }

        return false;
    }


    /**
     * Decodes the component id blob once and caches the array. Ids that the dictionary cannot
     * resolve, and ids that resolve to a single kana, are replaced by a KanjiComponentEntry built
     * from the id's character.
     */
    public DictionaryEntry[] getComponents() {
        if (this.components == null) {
            DictionaryObjectList rawComponents = new DictionaryObjectList(getDataWithComponentEntryRowIds(),
                    super.getDictionary());

            List<DictionaryEntry> componentEntries = new ArrayList<>();

            for (int i = 0; i < rawComponents.size(); i++) {
                DictionaryEntry component = (DictionaryEntry) rawComponents.get(i).getEntry();

                // Fake a KanjiEntry if we can't find the one in the DB
                if (component == null || component.isKana()) {
                    // The raw object id is narrowed to a char and used both as the component's
                    // text and as its row id.
                    char character = (char)rawComponents.objectIdAtIndex(i);
                    String text = Character.toString(character);

                    component = new KanjiComponentEntry(text, super.getDictionary());
                    component.setRowId(character);
                }

                if (component != null) {
                    componentEntries.add(component);
                }
            }

            this.components = new DictionaryEntry[componentEntries.size()];
            this.components = componentEntries.toArray(this.components);
        }

        return this.components;
    }


    /**
     * Builds the list once from the lazily loaded blob; a list set through setCompounds takes
     * precedence.
     */
    public DictionaryObjectList getCompounds() {
        if (this.compounds == null)
            this.compounds = new DictionaryObjectList(getDataWithCompoundsRowIds(), super.getDictionary());

        return this.compounds;
    }


    public DictionaryObjectList getExamples() {
        if (this.examples == null)
            this.examples = new DictionaryObjectList(getDataWithExampleIds(), super.getDictionary());

        return this.examples;
    }


    public float getFrequency() {
        return this.frequency;
    }


    /**
     * Words take their furigana from the first reading, which getReadings orders by Position or
     * synthesizes from the title.
     */
    @Override
    public String getFuriganaString() {
        // A kanji is returned as its title
        if (isKanji()) {
            return getTitle();
        }

        // Otherwise use the first reading
        return getReadings().get(0).getFuriganaString();
    }


    public int getGrade() {
        return this.grade;
    }


    public IdeographicType getIdeographicType() {
        return this.ideographicType;
    }


    public DictionaryObjectList getKanjiCompounds() {
        if (this.kanjiCompounds == null)
            this.kanjiCompounds = new DictionaryObjectList(getDataWithKanjiCompoundsRowIds(), super.getDictionary());

        return this.kanjiCompounds;
    }


    /**
     * Walks the title one char at a time and collects each distinct kanji that the dictionary can
     * resolve, keeping the order of first appearance. For example, a title with the same kanji
     * twice yields one element.
     */
    public DictionaryEntry[] getKanjiInThisWord() {
        // If this is a compound word, we'll return all the
        // kanji in the word.
        if (this.kanjiInThisWord == null && !isKanji()) {
            // Find all the kanji that appear here.
            List<DictionaryEntry> kanjiEntries = new ArrayList<>();

            for (int i = 0; i < getTitle().length(); i++) {
                char character = getTitle().charAt(i);

                // These character codes indicate that this is a Japanese kanji
                if (character > 13312 && character < 40917) {
                    DictionaryEntry entry = DictionaryEntry.entryForCharacter(character, super.getDictionary());

                    if (entry != null && !kanjiEntries.contains(entry))
                        kanjiEntries.add(entry);
                }
            }

            this.kanjiInThisWord = new DictionaryEntry[kanjiEntries.size()];
            this.kanjiInThisWord = kanjiEntries.toArray(this.kanjiInThisWord);

        } else if (this.kanjiInThisWord == null) {
            this.kanjiInThisWord = new DictionaryEntry[0];
        }

        return this.kanjiInThisWord;
    }


    /**
     * Results are sorted by the Dictionary column. Non-kanji entries and row id 0 get a fresh
     * empty list without caching; a kanji with no rows caches an empty list.
     */
    public List getKanjiReferences() {
        if (this.kanjiDictionaryReferences == null) {
            if (super.getRowId() == 0 || !isKanji()) {
                return new ArrayList();
            }

            this.kanjiDictionaryReferences = new ArrayList<>();

            Cursor query = super.getDictionary().getDatabase().query("entry_kanjidic", new String[] {"Dictionary", "Number"},
                    "EntryID = ?", new String[] {Integer.toString(super.getRowId())}, null, null, "Dictionary");


            if (query.moveToFirst()) {
                do {
                    KanjiDictionaryReference reference = new KanjiDictionaryReference(
                            query.getInt(query.getColumnIndex("Dictionary")),
                            query.getInt(query.getColumnIndex("Number")));

                    this.kanjiDictionaryReferences.add(reference);
                } while (query.moveToNext());
            }
            query.close();
        }

        return this.kanjiDictionaryReferences;
    }


    public String getKunReadings() {
        return this.kunReadings;
    }


    /**
     * Computed from getSummary and cached; an empty cached value is recomputed on each call. Every
     * U+201A character becomes a plain comma.
     */
    public String getLocalizedSummary() {
        if (this.localizedSummary == null || this.localizedSummary.equals(""))
            this.localizedSummary = getSummary().replace("\u201a", ",");

        return this.localizedSummary;
    }


    public String getNanoriReadings() {
        return this.nanoriReadings;
    }


    public String getOnReadings() {
        return this.onReadings;
    }


    /**
     * Reads part ids ordered by Position and keeps only the parts whose own getParts is non-empty.
     * This recurses down the part tree, caching at each level, so leaf parts are filtered out.
     */
    public DictionaryEntry[] getParts() {
        if (this.parts == null) {
            if (super.getRowId() == 0) {
                return new DictionaryEntry[] {};
            }

            List<DictionaryEntry> partEntries = new ArrayList<>();

            Cursor query = super.getDictionary().getDatabase().query("entry_parts", new String[] {"PartID"},
                    "EntryID = ?", new String[] {Integer.toString(super.getRowId())}, null, null, "Position");


            if (query.moveToFirst()) {
                do {
                    int rowId = query.getInt(query.getColumnIndex("PartID"));
                    // The result is cast to DictionaryEntry and its getParts is called right away,
                    // so the id must resolve to an entry.
                    DictionaryEntry entry = (DictionaryEntry)super.getDictionary().objectWithId(rowId);

                    // Don't include parts that have no parts of their own
                    if (entry.getParts().length != 0) {
                        partEntries.add(entry);
                    }
                } while (query.moveToNext());
            }
            query.close();

            this.parts = new DictionaryEntry[partEntries.size()];
            this.parts = partEntries.toArray(this.parts);
        }

        return this.parts;
    }


    /**
     * A radical number of 0 or less leaves the radical null, and such a call caches nothing.
     */
    public Radical getRadical() {
        if (this.radical == null) {
            if (this.radicalNumber > 0) {
                this.radical = new Radical(this.radicalNumber, getDictionary());
            }
        }

        return this.radical;
    }


    public int getRadicalNumber() {
        return this.radicalNumber;
    }


    /**
     * Kanji sections are built in a fixed order: kun, then on, then nanori. Non-kanji entries
     * cache an empty array.
     */
    public KanjiReadingSection[] getReadingSections() {
        if (this.readingSections != null) {
            return this.readingSections;
        }

        List<KanjiReadingSection> readingSectionList = new ArrayList<>();

        if (isKanji()) {
            // load() runs first so that the reading strings and group blobs passed below come from
            // the kanji row.
            load();

            // Add hiragana list for kun readings
            addSectionsForKanjiReadings(this.kunReadings, this.dataWithKunYomiGroups, readingSectionList);

            // Add katakana list for on readings
            addSectionsForKanjiReadings(this.onReadings, this.dataWithOnYomiGroups, readingSectionList);

            // Add nanori list
            addSectionsForKanjiReadings(this.nanoriReadings, this.dataWithNanoriGroups, readingSectionList);
        }

        this.readingSections = readingSectionList.toArray(new KanjiReadingSection[0]);

        return this.readingSections;
    }


    /**
     * When entry_readings has no rows, a single fallback reading built from the title and
     * furigana, with an empty chunk blob, is cached instead. Row id 0 returns a fresh empty list.
     */
    public List<Reading> getReadings() {
        if (this.readings == null) {
            if (super.getRowId() == 0) {
                return new ArrayList<>();
            }

            this.readings = new ArrayList<>();

            String[] cols = new String[] { "Kanji", "Furigana", "Chunks" };
            Cursor cursor = super.getDictionary().getDatabase().query("entry_readings", cols,
                    "EntryID = ?", new String[] {Integer.toString(super.getRowId())}, null, null, "Position");

            if (cursor.moveToFirst()) {
                do {
                    Reading reading = new Reading(cursor.getString(cursor.getColumnIndex("Kanji")),
                            cursor.getString(cursor.getColumnIndex("Furigana")), cursor.getBlob(cursor.getColumnIndex("Chunks")));
                    this.readings.add(reading);
                } while (cursor.moveToNext());
            }
            cursor.close();

            if (this.readings.size() == 0) {
                Reading reading = new Reading(this.getTitle(), this.getFurigana(), new byte[] {});
                this.readings.add(reading);
            }
        }

        return this.readings;
    }


    @Override
    public List<Sense> getSenses() {
        if (this.senses == null) {
            this.senses = new ArrayList<>();

            if (this.dataWithSummaryTypes != null) {
                int senseTypesLength = dataWithSummaryTypes.length;
                String[] senseStrings = getSummary().split("; ");

                for (int i = 0; i < senseStrings.length; i++) {
                    Sense sense = new Sense();

                    // Low two bits hold the transitivity, the rest the sense type
                    int senseType = (i < senseTypesLength) ? dataWithSummaryTypes[i] & 0xff : 0;

                    sense.setTransitivity(senseType & 0x3);
                    sense.setType(senseType >> 2);
                    sense.setSense(senseStrings[i]);

                    // Skip empty senses
                    if (senseStrings[i].length() > 0) {
                        this.senses.add(sense);
                    }
                }

                // Origins
                Cursor originQuery = getDictionary().getDatabase().query("sense_origins", new String[] { "Sense", "Language", "Word" },
                        "EntryID = ?", new String[] {Integer.toString(super.getRowId())}, null, null, null);

                if (originQuery.moveToFirst()) {
                    do {
                        Origin origin = new Origin();
                        origin.setLanguage(originQuery.getString(originQuery.getColumnIndex("Language")));
                        origin.setWord(originQuery.getString(originQuery.getColumnIndex("Word")));
                        // The Sense index is looked up in the list after empty senses were
                        // dropped, so it counts only the kept senses; indexes outside that list
                        // are ignored.
                        int senseIndex = originQuery.getInt(originQuery.getColumnIndex("Sense"));

                        if (senseIndex >= 0 && senseIndex < this.senses.size()) {
                            this.senses.get(senseIndex).addOrigin(origin);
                        }
                    } while (originQuery.moveToNext());
                }
                originQuery.close();

                // Additional sense information
                Cursor infoQuery = getDictionary().getDatabase().query("sense_information",
                        new String[] { "Sense", "Information", "UsuallyKana", "Archaism", "ObscureTerm", "Slang" },
                        "EntryID = ?", new String[] {Integer.toString(super.getRowId())}, null, null, null);

                if (infoQuery.moveToFirst()) {
                    do {
                        int senseIndex = infoQuery.getInt(infoQuery.getColumnIndex("Sense"));

                        // The same bounds check guards the information rows, so the flags are set
                        // only on senses that exist in the list.
                        if (senseIndex >= 0 && senseIndex < this.senses.size()) {
                            Sense sense = this.senses.get(senseIndex);

                            sense.setAdditionalInformation(infoQuery.getString(infoQuery.getColumnIndex("Information")));
                            sense.setUsuallyWrittenInKana(infoQuery.getInt(infoQuery.getColumnIndex("UsuallyKana")));
                            sense.setArchaism(infoQuery.getInt(infoQuery.getColumnIndex("Archaism")));
                            sense.setObscureTerm(infoQuery.getInt(infoQuery.getColumnIndex("ObscureTerm")));
                            sense.setSlang(infoQuery.getInt(infoQuery.getColumnIndex("Slang")));
                        }
                    } while (infoQuery.moveToNext());
                }
                infoQuery.close();
            }
        }

        return this.senses;
    }


    /**
     * Built once from the lazily loaded entry_similar blob.
     */
    public DictionaryObjectList getSimilarKanjiEntries() {
        if (this.similarKanjiEntries == null) {
            this.similarKanjiEntries = new DictionaryObjectList(getDataWithSimilarKanjiEntryRowIds(), super.getDictionary());
        }

        return this.similarKanjiEntries;
    }


    public String getSkipCode() {
        return this.skipCode;
    }


    public int getStrokeCount() {
        return this.strokeCount;
    }


    /**
     * Built once from the field's current bytes; the lazy entry_transitivity loader is not called
     * on this path.
     */
    public DictionaryObjectList getTransitivityPairs() {
        if (this.transitivityPairs == null)
            this.transitivityPairs = new DictionaryObjectList(this.dataWithTransitivityPairsEntryRowIds, super.getDictionary());

        return this.transitivityPairs;
    }


    /**
     * Joins the sense texts with "; ", the same separator getSenses splits on, so empty summary
     * parts do not reappear.
     */
    @Override
    public String getTranslations() {
        String translations = "";

        for (Iterator<Sense> iterator = getSenses().iterator(); iterator.hasNext(); ) {
            Sense sense = iterator.next();

            translations += sense.getSense();

            if (iterator.hasNext())
                translations += "; ";
        }

        return translations;
    }


    public WordType getWordType() {
        // The first matching check wins. isGodanVerb also matches the aru and iku special godan
        // types, so those two are checked before it; reordering these checks changes the result.
        if (isIchidanVerb())
            return WordType.VERB_ICHIDAN;

        else if (isGodanAruVerb())
            return WordType.VERB_GODAN_ARU;

        else if (isIkuVerb())
            return WordType.VERB_IKU;

        else if (isGodanVerb())
            return WordType.VERB_GODAN;

        else if (isSuruVerb())
            return WordType.VERB_SURU;

        else if (isKuruVerb())
            return WordType.VERB_KURU;

        else if (isAruVerb())
            return WordType.VERB_ARU;

        else if (isIAdjective())
            return WordType.ADJECTIVE_I;

        else if (isNaAdjective())
            return WordType.ADJECTIVE_NA;

        return WordType.UNKNOWN;
    }


    /**
     * True if any sense carries an i-adjective or na-adjective type.
     */
    public boolean isAdjective() {
        return isIAdjective() || isNaAdjective();
    }


    /**
     * Only a one-character title can count as kana; longer kana words return false.
     */
    public boolean isKana() {
        JapaneseFormatHelper formatHelper = new JapaneseFormatHelper();
        return (getTitle().length() == 1 && formatHelper.isKana(getTitle()));
    }


    /**
     * Any godan, ichidan or irregular sense type counts; the explicit aru and iku checks overlap
     * with the godan and irregular ones.
     */
    public boolean isVerb() {
        return isIchidanVerb() || isGodanVerb() || isGodanAruVerb() || isAruVerb() || isIkuVerb() || isIrregularVerb();
    }


    /**
     * Reads the single kanji row whose ROWID equals this entry's row id and overwrites the
     * reading, group, radical, grade, stroke, layout, parts and skip fields. Non-kanji entries and
     * missing rows leave every field unchanged.
     */
    public void load() {
        if (isKanji()) {
            Cursor kanjiTableQuery = super.getDictionary().getDatabase()
                    .query("kanji", new String[] {"OnYomi", "OnYomiGroups", "KunYomi", "KunYomiGroups", "Nanori",
                            "NanoriGroups", "Radical", "Grade", "StrokeCount", "Strokes", "Layout", "Parts", "Skip"},
                            "ROWID = ?", new String[] {Integer.toString(super.getRowId())}, null, null, null);

            if (kanjiTableQuery.moveToFirst()) {
                // Readings
                this.onReadings = kanjiTableQuery.getString(kanjiTableQuery.getColumnIndex("OnYomi"));
                this.dataWithOnYomiGroups = kanjiTableQuery.getBlob(kanjiTableQuery.getColumnIndex("OnYomiGroups"));
                this.kunReadings = kanjiTableQuery.getString(kanjiTableQuery.getColumnIndex("KunYomi"));
                this.dataWithKunYomiGroups = kanjiTableQuery.getBlob(kanjiTableQuery.getColumnIndex("KunYomiGroups"));
                this.nanoriReadings = kanjiTableQuery.getString(kanjiTableQuery.getColumnIndex("Nanori"));
                this.dataWithNanoriGroups = kanjiTableQuery.getBlob(kanjiTableQuery.getColumnIndex("NanoriGroups"));

                // Radical, grade and stroke count
                this.radicalNumber = kanjiTableQuery.getInt(kanjiTableQuery.getColumnIndex("Radical"));
                this.grade = kanjiTableQuery.getInt(kanjiTableQuery.getColumnIndex("Grade"));
                this.strokeCount = kanjiTableQuery.getInt(kanjiTableQuery.getColumnIndex("StrokeCount"));

                // Layout
                int layoutId = kanjiTableQuery.getInt(kanjiTableQuery.getColumnIndex("Layout"));
                // Layout numbers with no matching constant map to IDEOGRAPHIC_UNKNOWN.
                this.ideographicType = IdeographicType.getIdeographicType(layoutId);

                // Component parts
                this.dataWithComponentEntryRowIds = kanjiTableQuery.getBlob(kanjiTableQuery.getColumnIndex("Parts"));
                this.skipCode = kanjiTableQuery.getString(kanjiTableQuery.getColumnIndex("Skip"));
            }
            kanjiTableQuery.close();
        }
    }


    /**
     * Replaces any list that getCompounds has already built; later calls return this object as it
     * stands.
     */
    public void setCompounds(DictionaryObjectList compounds) {
        this.compounds = compounds;
    }


    public void setDataWithComponentEntryRowIds(byte[] dataWithComponentEntryRowIds) {
        this.dataWithComponentEntryRowIds = dataWithComponentEntryRowIds;
    }


    /**
     * A non-null value here makes the lazy loader skip its entry_compounds query.
     */
    public void setDataWithCompoundsRowIds(byte[] dataWithCompoundsRowIds) {
        this.dataWithCompoundsRowIds = dataWithCompoundsRowIds;
    }


    public void setDataWithKanjiCompoundsRowIds(byte[] dataWithKanjiCompoundsRowIds) {
        this.dataWithKanjiCompoundsRowIds = dataWithKanjiCompoundsRowIds;
    }


    public void setDataWithKunYomiGroups(byte[] dataWithKunYomiGroups) {
        this.dataWithKunYomiGroups = dataWithKunYomiGroups;
    }


    public void setDataWithNanoriGroups(byte[] dataWithNanoriGroups) {
        this.dataWithNanoriGroups = dataWithNanoriGroups;
    }


    public void setDataWithOnYomiGroups(byte[] dataWithOnYomiGroups) {
        this.dataWithOnYomiGroups = dataWithOnYomiGroups;
    }


    /**
     * Only takes effect if set before the first getSenses call, because the parsed senses are
     * cached after that and never rebuilt.
     */
    public void setDataWithSummaryTypes(byte[] dataWithSummaryTypes) {
        this.dataWithSummaryTypes = dataWithSummaryTypes;
    }


    public void setFrequency(float frequency) {
        this.frequency = frequency;
    }


    public void setGrade(int grade) {
        this.grade = grade;
    }


    public void setIdeographicType(IdeographicType ideographicType) {
        this.ideographicType = ideographicType;
    }


    public void setKanjiCompounds(DictionaryObjectList kanjiCompounds) {
        this.kanjiCompounds = kanjiCompounds;
    }


    public void setKunReadings(String kunReadings) {
        this.kunReadings = kunReadings;
    }


    public void setNanoriReadings(String nanoriReadings) {
        this.nanoriReadings = nanoriReadings;
    }


    public void setOnReadings(String onReadings) {
        this.onReadings = onReadings;
    }


    /**
     * A non-null radical set here is returned as is, even if radicalNumber points elsewhere.
     */
    public void setRadical(Radical radical) {
        this.radical = radical;
    }


    /**
     * Only used by getRadical while no Radical object has been built or set.
     */
    public void setRadicalNumber(int radicalNumber) {
        this.radicalNumber = radicalNumber;
    }


    public void setSkipCode(String skipCode) {
        this.skipCode = skipCode;
    }


    public void setStrokeCount(int strokeCount) {
        this.strokeCount = strokeCount;
    }


    public void setStrokes(List<Stroke> strokes) {
        this.strokes = strokes;
    }


    /**
     * Maps the numeric Layout column to a structural arrangement of the kanji; each constant
     * carries its stored number.
     */
    enum IdeographicType {
        IDEOGRAPHIC_UNKNOWN(0),
        IDEOGRAPHIC_LEFT_TO_RIGHT(1),
        IDEOGRAPHIC_ABOVE_TO_BELOW(2),
        IDEOGRAPHIC_LEFT_TO_MIDDLE_AND_RIGHT(3),
        IDEOGRAPHIC_ABOVE_TO_MIDDLE_AND_BELOW(4),
        IDEOGRAPHIC_FULL_SURROUND(5),
        IDEOGRAPHIC_SURROUND_FROM_ABOVE(6),
        IDEOGRAPHIC_SURROUND_FROM_BELOW(7),
        IDEOGRAPHIC_SURROUND_FROM_LEFT(8),
        IDEOGRAPHIC_SURROUND_FROM_UPPER_LEFT(9),
        IDEOGRAPHIC_SURROUND_FROM_UPPER_RIGHT(10),
        IDEOGRAPHIC_SURROUND_FROM_LOWER_LEFT(11),
        IDEOGRAPHIC_OVERLAID(12);

        private int value;

        IdeographicType(int i) { value = i; }


        /**
         * Linear search over all constants. For example, 5 gives IDEOGRAPHIC_FULL_SURROUND, and an
         * unlisted value such as 99 falls back to IDEOGRAPHIC_UNKNOWN.
         */
        public static IdeographicType getIdeographicType(int value) {
            for (IdeographicType type : IdeographicType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }

            return IDEOGRAPHIC_UNKNOWN;
        }


        public int getValue() {
            return value;
        }
    }


    /**
     * The classification returned by getWordType; the constant order here does not set any check
     * priority.
     */
    public enum WordType {
        UNKNOWN,
        VERB_IKU,
        VERB_ARU,
        VERB_SURU,
        VERB_KURU,
        VERB_ICHIDAN,
        VERB_GODAN_ARU,
        VERB_GODAN,
        ADJECTIVE_NA,
        ADJECTIVE_I;

        /**
         * Matching is exact and case-sensitive against the constant names, and any other string
         * gives UNKNOWN. A null argument throws NullPointerException, as Java string switches do.
         */
        public static WordType fromString(String wordType) {

            switch (wordType) {

                // Every constant except UNKNOWN has a case, so these names round-trip to the same
                // constants.
                case "VERB_ICHIDAN":
                    return VERB_ICHIDAN;

                case "VERB_GODAN":
                    return VERB_GODAN;

                case "VERB_GODAN_ARU":
                    return VERB_GODAN_ARU;

                case "VERB_IKU":
                    return VERB_IKU;

                case "VERB_SURU":
                    return VERB_SURU;

                case "VERB_KURU":
                    return VERB_KURU;

                case "VERB_ARU":
                    return VERB_ARU;

                case "ADJECTIVE_I":
                    return ADJECTIVE_I;

                case "ADJECTIVE_NA":
                    return ADJECTIVE_NA;

                default:
                    return UNKNOWN;
            }
        }
    }
}
