/*
 * Plain holder for a titled section of dictionary entries with a numeric id; its fields stay null
 * or zero until their setters run.
 */
package com.lantelio.japanese.JapaneseKit;

public class KanjiReadingSection {

    String title;
    int sectionId;
    DictionaryObjectList entries;

    public DictionaryObjectList getEntries() {
        return entries;
    }

    public int getSectionId() {
        return sectionId;
    }

    public String getTitle() {
        return title;
    }

    public void setEntries(DictionaryObjectList entries) {
        this.entries = entries;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
