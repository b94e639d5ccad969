/*
 * Dictionary entry that carries only a title, built directly from text rather than from a database
 * row; getRowId always returns 0.
 */
package com.lantelio.japanese.JapaneseKit;

public class KanjiComponentEntry extends DictionaryEntry {

    public KanjiComponentEntry(String text, JapaneseDictionary dictionary) {
        super(dictionary);
        this.setTitle(text);
    }

    @Override
    public int getRowId() {
        return 0;
    }

    public static KanjiComponentEntry entryWithTitle(String text, JapaneseDictionary dictionary) {
        return new KanjiComponentEntry(text, dictionary);
    }

}
