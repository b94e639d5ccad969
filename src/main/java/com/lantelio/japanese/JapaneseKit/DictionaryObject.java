/*
 * This is the base type for items shown in search results. It holds a title, summary, row id and
 * optional furigana, together with the dictionary the item belongs to. Subclasses such as
 * ExampleSentence override the furigana, sense and translation methods.
 */
package com.lantelio.japanese.JapaneseKit;

import com.lantelio.japanese.ui.SearchEngineFragment;

import java.util.ArrayList;
import java.util.List;

public class DictionaryObject {
    private JapaneseDictionary dictionary;
    private String furigana = null;
    private int rowId;
    private String summary;
    private String title;

    /**
     * The no-argument form takes the dictionary from the static
     * SearchEngineFragment.getDictionary().
     */
    public DictionaryObject() {
        dictionary = SearchEngineFragment.getDictionary();
    }

    public DictionaryObject(JapaneseDictionary dictionary) {
        this.dictionary = dictionary;
    }


    public JapaneseDictionary getDictionary() {
        return dictionary;
    }

    /**
     * The first call turns a null furigana into "", so callers never receive null.
     */
    public String getFurigana() {
        if (furigana == null) furigana = "";
        return furigana;
    }

    public String getFuriganaString() {
        return "";
    }

    public int getRowId() {
        return rowId;
    }

    public List<Sense> getSenses() {
        return new ArrayList<>();
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getTranslations() {
        return "Test";
    }

    /**
     * If the furigana is empty, the title is returned as the reading. Otherwise the stored
     * furigana is returned.
     */
    public String getYomigana() {
        if (getFurigana().equals(""))
            return title;
        else return furigana;
    }

    /**
     * Both bounds are exclusive. A rowId of 0x3400 gives false, 0x3401 gives true, and 0xFFFF
     * gives false.
     */
    public boolean isKanji() {
        return rowId > 0x3400 && rowId < 0xFFFF;
    }


    public void setFurigana(String furigana) {
        this.furigana = furigana;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
