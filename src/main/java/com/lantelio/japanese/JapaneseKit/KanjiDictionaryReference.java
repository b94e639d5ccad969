/*
 * Pairs a kanji dictionary, built from its integer code, with a number within that dictionary; an
 * unknown code yields a dictionary with empty names.
 */
package com.lantelio.japanese.JapaneseKit;

public class KanjiDictionaryReference {
    private KanjiDictionary dictionary;
    private int number;

    public KanjiDictionaryReference(int dictionary, int number) {
        this.dictionary = new KanjiDictionary(dictionary);
        this.number = number;
    }

    public KanjiDictionary getDictionary() {
        return dictionary;
    }

    public int getNumber() {
        return number;
    }

    public void setDictionary(KanjiDictionary dictionary) {
        this.dictionary = dictionary;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
