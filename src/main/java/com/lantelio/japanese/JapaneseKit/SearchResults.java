/*
 * Collects result sections in order, together with a search duration, and maps flat indexes across
 * them. objectAtIndex and indexOfEntryWithHeadword walk the sections, counting each one's items in
 * turn, and numberOfResults adds up the counts. getSectionAtIndex instead uses a layout in which
 * each section after the first takes one extra row before its items.
 */
package com.lantelio.japanese.JapaneseKit;

import java.util.ArrayList;
import java.util.List;

public class SearchResults {
    long mDuration;
    private List<SearchResultSection> mSections;

    public SearchResults() {
        mSections = new ArrayList<SearchResultSection>();
    }

    public void addSection(SearchResultSection searchResultSection) {
        mSections.add(searchResultSection);
    }

    public long getDuration() {
        return this.mDuration;
    }

    /**
     * Returns a section only at the row just before its items, and null for every other index. For
     * example, with counts 3, 2 and 4, index 3 gives section 1, index 6 gives section 2, and index
     * 0 gives null. The first section is never returned.
     */
    public SearchResultSection getSectionAtIndex(int index) {

        SearchResultSection section;
        int sectionIndex = index;

        if (index == 0)
            return null;

        sectionIndex -= mSections.get(0).count();

        for (int i = 1; i < mSections.size(); i++) {
            section = mSections.get(i);

            if (sectionIndex == 0)
                return section;

            sectionIndex -= section.count() + 1;

        }

        return null;
    }

    public List<SearchResultSection> getSections() {

        return this.mSections;
    }

    /**
     * Returns the flat index of the first entry whose title equals headWord and whose furigana
     * equals reading, where an empty reading matches any furigana; it returns -1 when nothing
     * matches. Each entry is cast to DictionaryEntry, so any other DictionaryObject type throws
     * ClassCastException.
     */
    public int indexOfEntryWithHeadword(String headWord, String reading) {
        int i = 0;
        int readingMatch;
        boolean headWordMatch;

        for (SearchResultSection section : this.mSections) {
            for (int j = 0; j < section.count(); ++j) {
                SearchResult result = section.objectAtIndex(j);
                // A null result ends the scan of this section only. Its remaining items still count
                // toward the flat index.
                if (result == null) {
                    i += section.count() - j;
                    break;
                }

                DictionaryEntry entry = (DictionaryEntry) result.getEntry();
                if (entry != null) {
                    headWordMatch = entry.getTitle().equals(headWord);
                    readingMatch = ("".equals(reading) || entry.getFurigana().equals(reading)) ? 1 : 0;

                    if (headWordMatch && (readingMatch != 0))
                        return i;
                }
                // Results with a null entry still take up a position.
                i++;
            }
        }
        return -1;
    }

    public int numberOfResults() {
        int result = 0;
        for (SearchResultSection section : this.mSections) {
            result += section.count();
        }
        return result;
    }

    public int numberOfSections() {
        return this.mSections.size();
    }

    public SearchResult objectAtIndex(int index) {
        int offset = index;
        int i = 0;

        for (SearchResultSection section : this.mSections) {
            // A negative difference means the index falls inside this section, and offset is
            // already local to it. For example, with counts 3 and 5, index 4 becomes 4-3 = 1 in
            // section 1. Indexes past the total give null.
            if (offset - section.count() < 0) {
                return this.mSections.get(i).objectAtIndex(offset);
            } else {
                offset -= section.count();
            }
            i++;
        }

        return null;
    }

    public SearchResult objectAtIndex(int index, int sectionIndex) {
        // The item index comes first and the section index second.
        return this.mSections.get(sectionIndex).objectAtIndex(index);
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

}
