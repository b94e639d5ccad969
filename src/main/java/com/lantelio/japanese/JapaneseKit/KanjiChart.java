/*
 * Splits a cached blob of object ids and per-object group numbers into runs of consecutive
 * sections for a kanji chart, and keeps the full id list beside them. cachedChartWithKey loads the
 * blob from the cachedArrays table and passes it to the byte-array constructor. The chart can
 * travel in a Parcel carrying the object list and the sections. The dictionary is not written to
 * the parcel and is taken from SearchEngineFragment when the chart is read back.
 */
package com.lantelio.japanese.JapaneseKit;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.lantelio.japanese.ui.SearchEngineFragment;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KanjiChart implements Parcelable {

    private DictionaryObjectList allObjects;
    private List<KanjiChartSection> sections;
    private JapaneseDictionary dictionary;

    /**
     * Reads the fields in the same order writeToParcel writes them: all objects first, then the
     * sections.
     */
    protected KanjiChart(Parcel in) {
        allObjects = in.readParcelable(DictionaryObjectList.class.getClassLoader());
        sections = in.readArrayList(KanjiChartSection.class.getClassLoader());
        dictionary = SearchEngineFragment.getDictionary();
    }

    public KanjiChart(byte[] array, JapaneseDictionary dictionary) {
        this.dictionary = dictionary;
        // The blob holds numberOfObjects 4-byte ids followed by the same number of 4-byte group
        // values, so each object takes 8 bytes and any leftover bytes are not read.
        int numberOfObjects = array.length / 8;
        byte[] objArray =  Arrays.copyOfRange(array, 0, numberOfObjects * 4);
        byte[] groupArray = Arrays.copyOfRange(array, numberOfObjects * 4, array.length);
        sections = new ArrayList<>();
        KanjiChartSection section = null;
        // low is the index of the first object in the open section and high is its object count.
        int low = 0, high = 0;
        int groupIdentifier = -1;
        for (int i = 0; i < numberOfObjects; i++) {
            ByteBuffer buffer = ByteBuffer.allocate(4);
            buffer.put(groupArray, i * 4, 4);
            ((Buffer) buffer).flip();
            // Group values are read as little-endian ints.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int value = buffer.getInt();
            // A new section starts only when the group value differs from the previous object's,
            // so equal values that are not adjacent produce separate sections. With groups 7,7,9,
            // objects 0 and 1 form section 7, which is flushed when 9 appears, and object 2 forms
            // section 9, which is flushed after the loop.
            if (value != groupIdentifier) {
                if (high != 0) {
                    byte[] sectionIds = Arrays.copyOfRange(objArray, low * 4, (low * 4) + (high * 4));
                    DictionaryObjectList list = new DictionaryObjectList(sectionIds, dictionary);
                    section.setObjects(list);
                }
                section = new KanjiChartSection();
                section.setGroupIdentifier(value);
                sections.add(section);
                low += high;
                high = 0;
                groupIdentifier = value;
            }
            high++;
        }
        // Flushes the last open section, which the loop itself never closes.
        if (high != 0) {
            byte[] sectionIds = Arrays.copyOfRange(objArray, low * 4, (low * 4) + (high * 4));
            DictionaryObjectList list = new DictionaryObjectList(sectionIds, dictionary);
            section.setObjects(list);
        }

        allObjects = new DictionaryObjectList(objArray, dictionary);
    }

    /**
     * Returns null when no row has the key; otherwise the blob is split into sections by the
     * byte-array constructor.
     */
    public static KanjiChart cachedChartWithKey(String key, JapaneseDictionary dictionary) {
        SQLiteDatabase db = dictionary.getDatabase();
        String table = "cachedArrays";
        String[] columns = {"Data"};
        String selection = "Key = ?";
        String[] selectionArgs = {key};
        Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            int dataIndex = cursor.getColumnIndex("Data");

            byte[] data = cursor.getBlob(dataIndex);
            cursor.close();
            return new KanjiChart(data, dictionary);
        }

        cursor.close();
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(allObjects, 0);
        dest.writeList(sections);
    }

    public static final Creator<KanjiChart> CREATOR = new Creator<KanjiChart>() {
        @Override
        public KanjiChart createFromParcel(Parcel in) {
            return new KanjiChart(in);
        }

        @Override
        public KanjiChart[] newArray(int size) {
            return new KanjiChart[size];
        }
    };

    public DictionaryObjectList getAllObjects() {
        return allObjects;
    }

    public JapaneseDictionary getDictionary() {
        return dictionary;
    }

    public List<KanjiChartSection> getSections() {
        return sections;
    }

    public void setAllObjects(DictionaryObjectList allObjects) {
        this.allObjects = allObjects;
    }

    public void setDictionary(JapaneseDictionary dictionary) {
        this.dictionary = dictionary;
    }

    public void setSections(List<KanjiChartSection> sections) {
        this.sections = sections;
    }
}
