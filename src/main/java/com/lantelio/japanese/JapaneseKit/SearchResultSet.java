/*
 * Holds search hits as packed 8-byte records in one byte array. It combines them by intersection,
 * union and difference, each of which builds a new set, and then turns the records into a
 * DictionaryObjectList ordered by rank. A record whose object id is 0 acts as an end marker: the
 * set operations stop scanning after it, and rankAtIndex ranks it lowest. count can be smaller
 * than the array holds, because the operations allocate for the worst case and pass on the number
 * of records they actually wrote.
 */
package com.lantelio.japanese.JapaneseKit;

import java.util.Set;

/**
 * Packed result records of 8 bytes each: object id (4 bytes, little endian),
 * rank (2 bytes) and reading index (2 bytes).
 */
public class SearchResultSet {
    /**
     * Number of records in use. Bytes past count*8 are ignored by every method except sort.
     */
    int count = 0;
    JapaneseDictionary dictionary;
    byte[] objectIdsAndRank;

    public SearchResultSet() {
        this.objectIdsAndRank = new byte[0];
    }

    public SearchResultSet(JapaneseDictionary dictionary) {
        this(new byte[0], dictionary);

    }

    public SearchResultSet(byte[] objectIdsAndRank, JapaneseDictionary dictionary) {
        this.objectIdsAndRank = objectIdsAndRank;
        this.dictionary = dictionary;
        // Integer division drops a trailing partial record; for example, 20 bytes give count 2.
        this.count = objectIdsAndRank.length / 8;

    }

    public SearchResultSet(byte[] objectIdsAndRank, JapaneseDictionary dictionary, int count) {
        this.objectIdsAndRank = objectIdsAndRank;
        this.dictionary = dictionary;
        this.count = count;

    }

    /**
     * Returns a set of size bytes holding this set's first count records, with zeros after them,
     * so its count is size/8 and any padding records have id 0. A size below count*8 truncates the
     * records.
     */
    private SearchResultSet copy(int size) {

        byte[] bytes = new byte[size];

        for (int i = 0; i < bytes.length; i++) {
            if (this.count() * 8 > i)
                bytes[i] = this.objectIdsAndRank[i];
            else
                bytes[i] = 0;
        }

        return new SearchResultSet(bytes, this.dictionary);


    }

    /**
     * Swaps all 8 bytes of records i and j in place. The setter call writes back the same array.
     */
    private void exchange(int i, int j, SearchResultSet resultSet) {
        byte[] bytes = resultSet.getObjectIdsAndRank();

        byte temp;
        int k = 0;

        while (k < 8) {
            temp = bytes[i * 8 + k];
            bytes[i * 8 + k] = bytes[j * 8 + k];
            bytes[j * 8 + k] = temp;

            k += 1;
        }

        resultSet.setObjectIdsAndRank(bytes);

    }

    // Sorts records by rank, highest first.
    private void quicksort(int low, int high, SearchResultSet resultSet) {

        int i = low, j = high;
        int pivot;

        // The pivot is the rank of the middle record. Id-0 records rank Short.MIN_VALUE, so they
        // sink to the end.
        pivot = resultSet.rankAtIndex((low + high) / 2);

        while (i <= j) {

            // Both scans stop on a rank equal to the pivot, so equal ranks get swapped and both
            // pointers still move. Order among equal ranks is not kept.
            while (resultSet.rankAtIndex(i) > pivot)
                i++;

            while (resultSet.rankAtIndex(j) < pivot)
                j--;

            if (i <= j) {

                exchange(i, j, resultSet);
                i++;
                j--;
            }
        }

        // After the loop j is below i, so the two calls cover low..j and i..high.
        if (low < j)
            quicksort(low, j, resultSet);

        if (high > i)
            quicksort(i, high, resultSet);
    }

    public int count() {
        return this.count;
    }

    public JapaneseDictionary getDictionary() {
        return this.dictionary;
    }

    public DictionaryObject getObjectAtIndex(int i) {
        // Needs a dictionary; a set built with the no-argument constructor has none.
        return this.dictionary.objectWithId(this.objectIdAtIndex(i));
    }

    public byte[] getObjectIdsAndRank() {
        return this.objectIdsAndRank;
    }

    /**
     * Little-endian assembly of bytes 0 to 3; each mask removes the sign extension of a Java byte.
     * For example, bytes 0x34, 0x12, 0, 0 give 0x1234 = 4660, and ids with the top bit set come
     * out negative.
     */
    public int objectIdAtIndex(int i) {
        return this.objectIdsAndRank[i * 8 + 0] << 0 & 0xff | this.objectIdsAndRank[i * 8 + 1] << 8 & 0xff00 | this.objectIdsAndRank[i * 8 + 2] << 16 & 0xff0000 | this.objectIdsAndRank[i * 8 + 3] << 24 & 0xff000000;
    }

    /**
     * Bytes 4 and 5 form a signed little-endian 16-bit rank, with the sign carried by the high
     * byte through the short cast. For example, bytes 0xFE, 0xFF give -2. Id-0 records get the
     * lowest possible rank, so they lose every comparison and sort last.
     */
    public int rankAtIndex(int i) {
        if (this.objectIdAtIndex(i) == 0)
            return Short.MIN_VALUE;

        return (short) (this.objectIdsAndRank[i * 8 + 5] << 8) | (this.objectIdsAndRank[i * 8 + 4] & 0xFF);
    }

    public int readingAtIndex(int i) {
        // Unsigned little-endian 16-bit value from bytes 6 and 7, ranging from 0 to 65535.
        return this.objectIdsAndRank[i * 8 + 6] << 0 & 0xff | this.objectIdsAndRank[i * 8 + 7] << 8 & 0xff00;
    }

    /**
     * Keeps, in this set's order, each whole record whose id is in set. A null or empty set gives
     * an empty result that has no dictionary.
     */
    public SearchResultSet setByIntersectingWithObjectIdFromSet(Set<Integer> set) {
        int index = 0;
        byte[] newSet;
        int newCount = 0;
        if (set == null || set.size() == 0)
            return new SearchResultSet();

        newSet = new byte[this.count() * 8];

        while (index < this.count()) {
            if (set.contains(this.objectIdAtIndex(index))) {
                newSet[newCount * 8] = this.objectIdsAndRank[index * 8];
                newSet[newCount * 8 + 1] = this.objectIdsAndRank[index * 8 + 1];
                newSet[newCount * 8 + 2] = this.objectIdsAndRank[index * 8 + 2];
                newSet[newCount * 8 + 3] = this.objectIdsAndRank[index * 8 + 3];
                newSet[newCount * 8 + 4] = this.objectIdsAndRank[index * 8 + 4];
                newSet[newCount * 8 + 5] = this.objectIdsAndRank[index * 8 + 5];
                newSet[newCount * 8 + 6] = this.objectIdsAndRank[index * 8 + 6];
                newSet[newCount * 8 + 7] = this.objectIdsAndRank[index * 8 + 7];

                newCount++;

            }

            // This test comes after the contains check, so the id-0 record itself is kept when set
            // contains 0, and scanning stops right after it.
            if (this.objectIdAtIndex(index) == 0)
                break;

            index++;
        }

        return new SearchResultSet(newSet, this.dictionary, newCount);
    }

    /**
     * Nested scan costing count times set.count. For each record here, the first record in set
     * with the same id is merged into one record that takes the higher rank and the lower reading.
     * For example, ranks 5 and 9 give 9, and readings 2 and 0 give 0. Output follows this set's
     * order.
     */
    public SearchResultSet setByIntersectingWithSet(SearchResultSet set) {
        int i = 0, j = 0;
        int newCount = 0;

        byte[] newSet;
        byte[] setBytes;

        if (set == null || set.count() == 0)
            return new SearchResultSet();

        setBytes = set.getObjectIdsAndRank();
        // The array is sized for the larger count, which is enough because each record here is
        // written at most once.
        newSet = new byte[(Math.max(this.count(), set.count())) * 8];
        while (i < this.count()) {
            j = 0;
            while (j < set.count()) {
                if (this.objectIdAtIndex(i) == set.objectIdAtIndex(j)) {
                    newSet[newCount * 8] = setBytes[j * 8];
                    newSet[newCount * 8 + 1] = setBytes[j * 8 + 1];
                    newSet[newCount * 8 + 2] = setBytes[j * 8 + 2];
                    newSet[newCount * 8 + 3] = setBytes[j * 8 + 3];

                    if (this.rankAtIndex(i) < set.rankAtIndex(j)) {
                        newSet[newCount * 8 + 4] = setBytes[j * 8 + 4];
                        newSet[newCount * 8 + 5] = setBytes[j * 8 + 5];
                    } else {
                        newSet[newCount * 8 + 4] = this.objectIdsAndRank[i * 8 + 4];
                        newSet[newCount * 8 + 5] = this.objectIdsAndRank[i * 8 + 5];
                    }

                    if (this.readingAtIndex(i) > set.readingAtIndex(j)) {
                        newSet[newCount * 8 + 6] = setBytes[j * 8 + 6];
                        newSet[newCount * 8 + 7] = setBytes[j * 8 + 7];
                    } else {
                        newSet[newCount * 8 + 6] = this.objectIdsAndRank[i * 8 + 6];
                        newSet[newCount * 8 + 7] = this.objectIdsAndRank[i * 8 + 7];
                    }

                    newCount++;
                    break;
                }
                // The id-0 record in set is still compared before the inner scan stops.
                if (set.objectIdAtIndex(j) == 0)
                    break;

                j++;
            }

            if (this.objectIdAtIndex(i) == 0)
                break;

            i++;
        }

        return new SearchResultSet(newSet, this.dictionary, newCount);
    }

    /**
     * When one side is empty, the other set itself is returned, not a copy. set must not be null.
     * Matching records are merged into this set's slot using the same higher-rank, lower-reading
     * rule as intersection, and unmatched records of set are appended.
     */
    public SearchResultSet setByUnionWithSet(SearchResultSet set) {

        if (this.count() == 0) {
            return set;
        } else if (set.count() == 0) {
            return this;
        }

        SearchResultSet newResultSet;
        byte[] newSet;
        byte[] setBytes;
        boolean hasIntersect = false;
        int i = 0, j = 0;
        // Records found only in set are appended after this set's records. Meeting an id-0 record
        // that nothing has been appended onto yet moves the append point back onto it.
        int newCount = this.count();

        // Room for every record of both sets, so appending all of set always fits. copy zero-fills
        // the second half.
        newResultSet = this.copy(this.count() * 8 + set.count() * 8);
        newSet = newResultSet.getObjectIdsAndRank();
        setBytes = set.getObjectIdsAndRank();

        while (j < set.count()) {
            hasIntersect = false;
            i = 0;
            while (i < this.count()) {
                if (this.objectIdAtIndex(i) == set.objectIdAtIndex(j)) {

                    if (this.rankAtIndex(i) < set.rankAtIndex(j)) {
                        newSet[i * 8 + 4] = setBytes[j * 8 + 4];
                        newSet[i * 8 + 5] = setBytes[j * 8 + 5];
                    }

                    if (this.readingAtIndex(i) > set.readingAtIndex(j)) {
                        newSet[i * 8 + 6] = setBytes[j * 8 + 6];
                        newSet[i * 8 + 7] = setBytes[j * 8 + 7];
                    }
                    hasIntersect = true;
                    break;
                }
                // Reads the merged array, so an id-0 slot that an earlier append has filled is not
                // treated as the end again.
                if (newResultSet.objectIdAtIndex(i) == 0) {
                    newCount = i;
                    break;
                }

                i++;
            }

            if (!hasIntersect) {
                newSet[newCount * 8] = setBytes[j * 8];
                newSet[newCount * 8 + 1] = setBytes[j * 8 + 1];
                newSet[newCount * 8 + 2] = setBytes[j * 8 + 2];
                newSet[newCount * 8 + 3] = setBytes[j * 8 + 3];
                newSet[newCount * 8 + 4] = setBytes[j * 8 + 4];
                newSet[newCount * 8 + 5] = setBytes[j * 8 + 5];
                newSet[newCount * 8 + 6] = setBytes[j * 8 + 6];
                newSet[newCount * 8 + 7] = setBytes[j * 8 + 7];

                newCount++;
            }

            j++;

        }

        // count is newCount, so the unused zero records at the tail fall outside it.
        return new SearchResultSet(newSet, this.dictionary, newCount);
    }

    /**
     * Keeps, in order, the records whose id is not in set. This set itself is returned when set is
     * null or empty.
     */
    public SearchResultSet setByremovingObjectsFromSet(SearchResultSet set) {
        byte[] newBytes;
        int i = 0, j = 0;
        int newSetCount = 0;
        boolean hasIntersect;

        if (set == null || set.count() == 0) {
            return this;
        }

        newBytes = new byte[this.count() * 8];

        while (i < this.count()) {
            j = 0;
            hasIntersect = false;

            while (j < set.count()) {
                // The scan does not stop on a match; it runs until the id-0 record in set or the
                // end.
                if (this.objectIdAtIndex(i) == set.objectIdAtIndex(j)) {
                    hasIntersect = true;
                }
                if (set.objectIdAtIndex(j) == 0)
                    break;
                j++;
            }

            if (!(hasIntersect)) {
                newBytes[newSetCount * 8] = this.objectIdsAndRank[i * 8];
                newBytes[newSetCount * 8 + 1] = this.objectIdsAndRank[i * 8 + 1];
                newBytes[newSetCount * 8 + 2] = this.objectIdsAndRank[i * 8 + 2];
                newBytes[newSetCount * 8 + 3] = this.objectIdsAndRank[i * 8 + 3];
                newBytes[newSetCount * 8 + 4] = this.objectIdsAndRank[i * 8 + 4];
                newBytes[newSetCount * 8 + 5] = this.objectIdsAndRank[i * 8 + 5];
                newBytes[newSetCount * 8 + 6] = this.objectIdsAndRank[i * 8 + 6];
                newBytes[newSetCount * 8 + 7] = this.objectIdsAndRank[i * 8 + 7];

                newSetCount++;
            }
            // The id-0 record here is copied if it is absent from set, and the scan then stops.
            if (this.objectIdAtIndex(i) == 0)
                break;

            i++;
        }

        return new SearchResultSet(newBytes, this.dictionary, newSetCount);
    }

    public void setDictionary(JapaneseDictionary dictionary) {
        this.dictionary = dictionary;
    }

    public void setObjectIdsAndRank(byte[] objectIdsAndRank) {
        this.objectIdsAndRank = objectIdsAndRank;
    }

    /**
     * Returns null for an empty set. It sorts a copy so this set's array stays as it is, then
     * splits the records into 4-byte ids and 2-byte readings for the DictionaryObjectList,
     * dropping ranks.
     */
    public DictionaryObjectList sort() {

        if (this.count() == 0)
            return null;


        // Only prints a message; the null dictionary is still passed on below.
        if (this.dictionary == null)
            System.out.println("SearchResultSet.dictionary is null");

        int i = 0;
        byte[] objectBytes;
        SearchResultSet copy;
        byte[] objectIdBytes;
        byte[] readingBytes;

        // The copy takes the full array length, so any zero records past count join the sort, rank
        // last and end up in the output.
        copy = this.copy(this.getObjectIdsAndRank().length);

        quicksort(0, copy.count() - 1, copy);
        objectBytes = copy.getObjectIdsAndRank();
        // Four id bytes and two reading bytes per 8-byte record; for example, 24 bytes give 12 and
        // 6.
        objectIdBytes = new byte[objectBytes.length / 2];
        readingBytes = new byte[objectBytes.length / 4];
        while (i < copy.count()) {
            objectIdBytes[i * 4] = objectBytes[i * 8];
            objectIdBytes[i * 4 + 1] = objectBytes[i * 8 + 1];
            objectIdBytes[i * 4 + 2] = objectBytes[i * 8 + 2];
            objectIdBytes[i * 4 + 3] = objectBytes[i * 8 + 3];

            readingBytes[i * 2] = objectBytes[i * 8 + 6];
            readingBytes[i * 2 + 1] = objectBytes[i * 8 + 7];

            i++;
        }

        return new DictionaryObjectList(objectIdBytes, readingBytes, this.dictionary);


    }


}
