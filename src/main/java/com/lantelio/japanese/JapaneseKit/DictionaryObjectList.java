/*
 * Stores search results as a packed byte array of dictionary object ids, 4 bytes each in
 * little-endian order. A second byte array, either empty or the same length, holds one highlighted
 * reading index per entry. get(index) decodes the id, asks the dictionary for the object and wraps
 * it in a SearchResult. add, remove and shuffle keep the two arrays aligned slot by slot. The
 * object is parcelled by writing only the two arrays, and the dictionary is taken again from
 * SearchEngineFragment when it is unparcelled.
 */
package com.lantelio.japanese.JapaneseKit;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.lantelio.japanese.ui.SearchEngineFragment;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/** DictionaryObjectList

 Keeps the IDs of dictionary objects as packed 4-byte values
 and returns them as search results.
 Optionally it keeps an index to the highlighted reading of each entry.

 */

public class DictionaryObjectList implements Parcelable, List<SearchResult> {
    /**
     * get uses this to resolve ids. It stays null unless a constructor, the parcel path or
     * setDictionary supplies it.
     */
    private JapaneseDictionary dictionary;

    /**
     * Entry i occupies bytes 4i to 4i+3, least significant byte first.
     */
    byte[] entryIdData = new byte[0];       // Entry IDs
    /**
     * The empty array means there is no highlight data, and readingIdAtIndex then returns 0 for
     * every index.
     */
    byte[] readingIndexData = new byte[0];  // Reading index for highlighting

    public DictionaryObjectList() {}

    /**
     * The arrays must be read in the order writeToParcel writes them: entries first, then
     * readings.
     */
    protected DictionaryObjectList(Parcel in) {
        entryIdData = in.createByteArray();
        readingIndexData = in.createByteArray();
        dictionary = SearchEngineFragment.getDictionary();
    }

    /**
     * A null argument becomes an empty list. A non-null array is used as given, not copied.
     */
    public DictionaryObjectList(byte[] data, JapaneseDictionary dictionary) {
        this.dictionary = dictionary;
        if (data == null) entryIdData = new byte[0];
        else entryIdData = data;
        readingIndexData = new byte[0];
    }

    public DictionaryObjectList(byte[] entryData, byte[] readingData, JapaneseDictionary dictionary) {
        this.dictionary = dictionary;
        if (entryData == null) entryIdData = new byte[0];
        else entryIdData = entryData;
        // Reading data is kept only if it is empty or exactly as long as the entry data. For
        // example, 12 bytes of entries with 8 bytes of readings drops the readings.
        if (readingData.length == 0 || (entryData.length == readingData.length))
            readingIndexData = readingData;
        else
            readingIndexData = new byte[0];
    }


    /**
     * Copies the whole array on every call, so n adds cost O(n²). Non-empty readingIndexData is
     * extended with a 0 slot, so it stays as long as entryIdData.
     */
    public void add(int entryId) {
        byte[] newData = new byte[entryIdData.length + 4];
        for (int a = 0; a < entryIdData.length; a++)
            newData[a] = entryIdData[a];
        // Little-endian, as read back by objectIdAtIndex
        newData[entryIdData.length + 0] = (byte)entryId;
        // For entryId 0x01020304, the bytes written are 0x04, 0x03, 0x02 and 0x01. The cast keeps
        // only the low 8 bits of each shifted value.
        newData[entryIdData.length + 1] = (byte)(entryId >>> 8);
        newData[entryIdData.length + 2] = (byte)(entryId >>> 16);
        newData[entryIdData.length + 3] = (byte)(entryId >>> 24);
        entryIdData = newData;
        // Arrays.copyOf pads with zero bytes, so the new entry's highlight index reads back as 0.
        if (readingIndexData.length > 0) readingIndexData = Arrays.copyOf(readingIndexData, newData.length);
    }

    @Override
    public void add(int index, SearchResult element) {

    }

    @Override
    public boolean add(SearchResult result) {
        // Only the entry's row id is stored, so the result's own highlight index is replaced by 0.
        add(result.getEntry().getRowId());
        return true;
    }

    @Override
    public boolean addAll(int index, Collection<? extends SearchResult> collection) {
        return false;
    }

    @Override
    public boolean addAll(Collection<? extends SearchResult> collection) {
        return false;
    }

    @Override
    public void clear() {

    }

    @Override
    public boolean contains(Object object) {
        return false;
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return false;
    }

    /**
     * setEntryIdData and setReadingIndexData store references, so the copy shares the byte arrays.
     * shuffle on either list reorders both. add and remove swap in new arrays, which separates the
     * two lists.
     */
    public DictionaryObjectList copy() {
        DictionaryObjectList newList = new DictionaryObjectList();
        newList.setDictionary(dictionary);
        newList.setEntryIdData(entryIdData);
        newList.setReadingIndexData(readingIndexData);
        return newList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Negative indexes are rejected here. An index past the end fails inside objectIdAtIndex with
     * ArrayIndexOutOfBoundsException. If the dictionary returns null, the result has no entry set.
     */
    @Override
    public SearchResult get(int index) {
        if (index < 0) throw new IllegalArgumentException();
        int objId = objectIdAtIndex(index);
        DictionaryObject dictionaryObject = dictionary.objectWithId(objId);
        SearchResult searchResult = new SearchResult();
        if (dictionaryObject != null) {
            // This compares exact classes, not instanceof, so any class other than these two goes
            // to the last branch.
            if (dictionaryObject.getClass() == DictionaryEntry.class) {
                // Only DictionaryEntry results carry a highlight, and it is 0 when there is no
                // reading data.
                int highlight = readingIdAtIndex(index);
                searchResult.setEntry(dictionaryObject);
                searchResult.setHighlightReadingIndex(highlight);
            } else if (dictionaryObject.getClass() == ExampleSentence.class) {
                searchResult.setEntry(dictionaryObject);
            } else {
                // The replacement holds only the id, and its dictionary comes from
                // SearchEngineFragment through the no-argument constructor.
                dictionaryObject = new DictionaryObject();
                dictionaryObject.setRowId(objId);
                searchResult.setEntry(dictionaryObject);
            }
        }
        return searchResult;
    }

    public JapaneseDictionary getDictionary() {
        return dictionary;
    }

    @Override
    public int indexOf(Object object) {
        return 0;
    }

    /**
     * This checks byte length alone. It can be false while size() returns 0, because size stops at
     * a zero id.
     */
    @Override
    public boolean isEmpty() {
        return entryIdData.length == 0;
    }

    @NonNull
    @Override
    public Iterator<SearchResult> iterator() {
        return null;
    }

    @Override
    public int lastIndexOf(Object object) {
        return 0;
    }

    @Override
    public ListIterator<SearchResult> listIterator() {
        return null;
    }

    @NonNull
    @Override
    public ListIterator<SearchResult> listIterator(int index) {
        return null;
    }

    /**
     * Reverses the little-endian packing in add. The top byte is shifted without a mask because
     * bits above 32 are lost anyway. The lower three bytes are masked with 0xFF so that sign
     * extension does not fill the high bits. For example, bytes 04 03 02 01 give 0x01020304, and
     * FF FF FF FF gives -1.
     */
    public int objectIdAtIndex(int index) {
        return (int)(entryIdData[index *4 +3]) << 24
            | (entryIdData[index *4 +2] & 0xFF) << 16
            | (entryIdData[index *4 +1] & 0xFF) << 8
             | (entryIdData[index *4] & 0xFF);
    }

    /**
     * Returns 0 if there is no 4-byte slot for the index. ByteBuffer starts big-endian, so the
     * order is switched before getInt to match the byte layout add writes.
     */
    public int readingIdAtIndex(int index) {
        int readingId = 0;
        ByteBuffer buffer = ByteBuffer.allocate(4);
        if (readingIndexData.length > index *4) {
            // flip moves the buffer from writing to reading, which getInt needs so that it reads
            // from position 0.
            buffer.put(readingIndexData, index * 4, 4);
            ((Buffer) buffer).flip();
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            readingId = buffer.getInt();
            ((Buffer) buffer).clear();
        }
        return readingId;
    }

    /**
     * The result is built before the slot is removed, so it describes the entry being removed.
     * Both arrays then drop the same slot, which keeps them aligned.
     */
    @Override
    public SearchResult remove(int index) {
        SearchResult searchResult = get(index);
        entryIdData = withoutSlot(entryIdData, index);
        readingIndexData = withoutSlot(readingIndexData, index);
        return searchResult;
    }

    /** The data without the 4-byte slot at the index; unchanged where it has no such slot. */
    private static byte[] withoutSlot(byte[] data, int index) {
        // An empty reading array, or one too short for this slot, is returned as it is.
        if (data.length < index * 4 + 4) return data;
        byte[] result = Arrays.copyOf(data, data.length - 4);
        // For example, with 12 bytes and index 1, copyOf keeps bytes 0 to 7, then bytes 8 to 11
        // are moved down to positions 4 to 7.
        System.arraycopy(data, index * 4 + 4, result, index * 4, data.length - index * 4 - 4);
        return result;
    }

    @Override
    public boolean remove(Object object) {
        return false;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return false;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return false;
    }

    @Override
    public SearchResult set(int index, SearchResult element) {
        return null;
    }

    public void setDictionary(JapaneseDictionary dictionary) {
        this.dictionary = dictionary;
    }

    /**
     * The array is stored by reference with no length check. Callers must keep the reading data
     * either empty or the same length, because shuffle reads reading slots using the entry count.
     */
    public void setEntryIdData(byte[] entryData) {
        entryIdData = entryData;
    }

    public void setReadingIndexData(byte[] indexData) {
        readingIndexData = indexData;
    }

    /**
     * Each slot a swaps in place with a random slot in 0 to count-1. Truncating
     * Math.random()*count cannot reach count. The same index is used for the reading data so each
     * pair stays together.
     */
    public void shuffle() {
        byte[] tempId = new byte[4];
        byte[] tempReading = new byte[4];
        int count = entryIdData.length /4;
        for (int a = 0; a < count; a++) {
            int index = (int)(Math.random() * count);
            tempId[0] = entryIdData[a *4 +0];
            tempId[1] = entryIdData[a *4 +1];
            tempId[2] = entryIdData[a *4 +2];
            tempId[3] = entryIdData[a *4 +3];

            entryIdData[a *4 +0] = entryIdData[index *4 +0];
            entryIdData[a *4 +1] = entryIdData[index *4 +1];
            entryIdData[a *4 +2] = entryIdData[index *4 +2];
            entryIdData[a *4 +3] = entryIdData[index *4 +3];

            entryIdData[index *4 +0] = tempId[0];
            entryIdData[index *4 +1] = tempId[1];
            entryIdData[index *4 +2] = tempId[2];
            entryIdData[index *4 +3] = tempId[3];

            if (readingIndexData.length > 0) {
                tempReading[0] = readingIndexData[a *4 +0];
                tempReading[1] = readingIndexData[a *4 +1];
                tempReading[2] = readingIndexData[a *4 +2];
                tempReading[3] = readingIndexData[a *4 +3];

                readingIndexData[a *4 +0] = readingIndexData[index *4 +0];
                readingIndexData[a *4 +1] = readingIndexData[index *4 +1];
                readingIndexData[a *4 +2] = readingIndexData[index *4 +2];
                readingIndexData[a *4 +3] = readingIndexData[index *4 +3];

                readingIndexData[index *4 +0] = tempReading[0];
                readingIndexData[index *4 +1] = tempReading[1];
                readingIndexData[index *4 +2] = tempReading[2];
                readingIndexData[index *4 +3] = tempReading[3];
            }
        }
    }

    /**
     * Counts ids up to the first zero, which acts as a terminator. For example, the ids 5, 9, 0, 7
     * give size 2.
     */
    @Override
    public int size() {
        int count = 0;
        for (int a = 0; a < entryIdData.length /4; a++) {
            if (objectIdAtIndex(a) == 0) return count;
            count++;
        }
        return count;
    }

    @NonNull
    @Override
    public List<SearchResult> subList(int fromIndex, int toIndex) {
        return null;
    }

    @NonNull
    @Override
    public Object[] toArray() {
        return new Object[0];
    }

    @NonNull
    @Override
    public <T> T[] toArray(T[] array) {
        return null;
    }

    /**
     * The dictionary is not written. The parcel constructor restores it from SearchEngineFragment.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(entryIdData);
        dest.writeByteArray(readingIndexData);
    }

    /**
     * Android uses this to unmarshal lists and arrays of lists from a Parcel.
     */
    public static final Parcelable.Creator<DictionaryObjectList> CREATOR = new Creator<DictionaryObjectList>() {
        @Override
        public DictionaryObjectList createFromParcel(Parcel in) {
            return new DictionaryObjectList(in);
        }

        @Override
        public DictionaryObjectList[] newArray(int size) {
            return new DictionaryObjectList[size];
        }
    };
}
