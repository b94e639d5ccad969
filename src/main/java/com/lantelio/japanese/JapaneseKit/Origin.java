package com.lantelio.japanese.JapaneseKit;

/**
 * The source of a loanword sense: the language and the word it was taken from.
 */
public class Origin {
    private String language;
    private String word;

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
