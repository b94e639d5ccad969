/*
 * Holds one node of a classification tree: its Japanese and English titles, furigana, id, parent
 * link, child list and the entries filed under it. It only stores values through getters and
 * setters, so it checks nothing and does no work of its own.
 */
package com.lantelio.japanese.JapaneseKit;

import java.util.List;

public class Classification {
    private DictionaryObjectList mEntries;
    /**
     * Stored separately from mEntries, and neither setter updates the other, so this count can
     * differ from the size of the entry list.
     */
    private int mEntryCount;
    private String mFuriganaJapanese;
    private int mId;
    /**
     * setParentClassification and setSubClassifications do not set the reverse link, so callers
     * must set both sides to keep the tree consistent. The child list is stored as the given
     * reference.
     */
    private Classification mParentClassification;
    private List<Classification> mSubClassifications;
    private String mTitleEnglish, mTitleJapanese;

    public DictionaryObjectList getEntries() {
        return mEntries;
    }

    public int getEntryCount() {
        return mEntryCount;
    }

    public String getFuriganaJapanese() {
        return mFuriganaJapanese;
    }

    public int getId() {
        return mId;
    }

    public Classification getParentClassification() {
        return mParentClassification;
    }

    public List<Classification> getSubClassifications() {
        return mSubClassifications;
    }

    public String getTitleEnglish() {
        return mTitleEnglish;
    }

    public String getTitleJapanese() {
        return mTitleJapanese;
    }

    public void setEntries(DictionaryObjectList mEntries) {
        this.mEntries = mEntries;
    }

    public void setEntryCount(int mEntryCount) {
        this.mEntryCount = mEntryCount;
    }

    public void setFuriganaJapanese(String mFuriganaJapanese) {
        this.mFuriganaJapanese = mFuriganaJapanese;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public void setParentClassification(Classification mParentClassification) {
        this.mParentClassification = mParentClassification;
    }

    public void setSubClassifications(List<Classification> subClassifications) {
        this.mSubClassifications = subClassifications;
    }

    public void setTitleEnglish(String mTitleEnglish) {
        this.mTitleEnglish = mTitleEnglish;
    }

    public void setTitleJapanese(String mTitleJapanese) {
        this.mTitleJapanese = mTitleJapanese;
    }
}
