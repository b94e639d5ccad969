/*
 * Mutable holder that pairs one dictionary object with a highlight kind and the extra values that
 * go with it: a conjugation form, a kanji dictionary with a number, a reading index and a
 * skip-miss flag. Each value is set on its own through a setter after construction, and nothing
 * checks that the values set match the chosen highlight kind.
 */
package com.lantelio.japanese.JapaneseKit;

public class SearchResult {
    private DictionaryObject entry;
    private SearchResultHighlight highlight;
    private ConjugationForm highlightConjugation;
    private KanjiDictionary highlightKanjiDictionary;
    private int highlightKanjiDictionaryNumber;
    /**
     * Stays 0 when never set, which looks the same as a real first index.
     */
    private int highlightReadingIndex;
    private boolean isSkipMiss;

    /**
     * Both constructors set the highlight to the NONE constant, so getHighlight returns null only
     * after setHighlight(null). The other fields keep Java defaults: null, 0 and false.
     */
    public SearchResult() {
        this.highlight = SearchResultHighlight.SEARCH_RESULT_HIGHLIGHLIGHT_NONE;
    }

    /**
     * The entry is stored as given, so it may be null.
     */
    public SearchResult(DictionaryObject entry) {
        this.entry = entry;
        this.highlight = SearchResultHighlight.SEARCH_RESULT_HIGHLIGHLIGHT_NONE;
    }

    public DictionaryObject getEntry() {
        return this.entry;
    }

    public SearchResultHighlight getHighlight() {
        return this.highlight;
    }

    public ConjugationForm getHighlightConjugation() {
        return this.highlightConjugation;
    }

    public KanjiDictionary getHighlightKanjiDictionary() {
        return this.highlightKanjiDictionary;
    }

    public int getHighlightKanjiDictionaryNumber() {
        return this.highlightKanjiDictionaryNumber;
    }

    public int getHighlightReadingIndex() {
        return this.highlightReadingIndex;
    }

    public boolean isSkipMiss() {
        return this.isSkipMiss;
    }

    public void setEntry(DictionaryObject entry) {
        this.entry = entry;
    }

    /**
     * Setting a kind other than NONE does not fill in its matching field; the caller must also
     * call the setter for that value.
     */
    public void setHighlight(SearchResultHighlight highlight) {
        this.highlight = highlight;
    }

    public void setHighlightConjugation(ConjugationForm highlightConjugation) {
        this.highlightConjugation = highlightConjugation;
    }

    public void setHighlightKanjiDictionary(KanjiDictionary highlightKanjiDictionary) {
        this.highlightKanjiDictionary = highlightKanjiDictionary;
    }

    public void setHighlightKanjiDictionaryNumber(int highlightKanjiDictionaryNumber) {
        this.highlightKanjiDictionaryNumber = highlightKanjiDictionaryNumber;
    }

    public void setHighlightReadingIndex(int highlightReadingIndex) {
        this.highlightReadingIndex = highlightReadingIndex;
    }

    public void setIsSkipMiss(boolean isSkipMiss) {
        this.isSkipMiss = isSkipMiss;
    }

    public enum SearchResultHighlight {
        SEARCH_RESULT_HIGHLIGHLIGHT_NONE,
        SEARCH_RESULT_HIGHLIGHLIGHT_KANJI_DICTIONARY,
        SEARCH_RESULT_HIGHLIGHLIGHT_CONJUGATION,
        SEARCH_RESULT_HIGHLIGHLIGHT_SKIP,
        SEARCH_RESULT_HIGHLIGHLIGHT_READING_INDEX
    }
}
