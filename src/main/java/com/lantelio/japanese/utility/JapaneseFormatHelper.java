package com.lantelio.japanese.utility;

/**
 * Kana checks that need no romaji system; the rules are JapaneseFormat's.
 */
public class JapaneseFormatHelper {

    public boolean isKana(String text) {
        return new JapaneseFormat(JapaneseFormat.HEPBURN).isKana(text);
    }
}
