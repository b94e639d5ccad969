/*
 * Maps a numeric kanji dictionary code to its long and short display names. The constructor
 * converts the code once to a KanjiDic constant, and both getters switch on that constant. Codes
 * with no matching constant fall to UNKNOWN and therefore get empty names.
 */
package com.lantelio.japanese.JapaneseKit;

public class KanjiDictionary {
    /**
     * Never null, because KanjiDic.getDictionary returns UNKNOWN for any code it cannot match.
     */
    KanjiDic kanjiDic;

    /**
     * Takes the stored integer code, such as 30, rather than a KanjiDic constant.
     */
    public KanjiDictionary(int kanjiDic) {
        this.kanjiDic = KanjiDic.getDictionary(kanjiDic);
    }

    /**
     * UNKNOWN yields an empty string. Henshall3 shares Sakade's long name, a later edition of
     * that guide, and differs from it only in the short name.
     */
    public String getKanjiDictionaryLongName() {
        // Starts empty so that a constant with no case below still yields an empty string rather
        // than null.
        String name = "";
        // Each enum constant has its own case here. A constant added to KanjiDic needs a case in
        // this switch and in getKanjiDictionaryShortName, or both methods return an empty name for
        // it.
        switch(kanjiDic) {
            case KanjiDictionaryNelson_c:
                name = "Modern Reader's Japanese-English Character Dictionary";
                break;
            case KanjiDictionaryNelson_n:
                name = "The New Nelson Japanese-English Character Dictionary";
                break;
            case KanjiDictionaryHalpern_njecd:
                name = "New Japanese-English Character Dictionary";
                break;
            case KanjiDictionaryKodansha:
                name = "Kanji Learners Dictionary";
                break;
            case KanjiDictionaryHeisig5thEdition:
                name = "Remembering The Kanji (5th Edition)";
                break;
            case KanjiDictionaryHeisig6thEdition:
                name = "Remembering The Kanji (6th Edition)";
                break;
            case KanjiDictionaryGakken:
                name = "A New Dictionary of Kanji Usage";
                break;
            case KanjiDictionaryOneill_names:
                name = "Japanese Names";
                break;
            case KanjiDictionaryOneill_kk:
                name = "Essential Kanji";
                break;
            case KanjiDictionaryMoro:
                name = "Daikanwajiten";
                break;
            case KanjiDictionaryHenshall:
                name = "A Guide To Remembering Japanese Characters";
                break;
            case KanjiDictionarySH_kk:
                name = "Kanji and Kana";
                break;
            case KanjiDictionarySakade:
                name = "A Guide To Reading and Writing Japanese";
                break;
            case KanjiDictionaryJapaneseKanjiFlashCards:
                name = "Japanese Kanji Flashcards";
                break;
            case KanjiDictionaryHenshall3:
                name = "A Guide To Reading and Writing Japanese";
                break;
            case KanjiDictionaryTuttleKanjiCards:
                name = "Tuttle Kanji Cards";
                break;
            case KanjiDictionaryCrowley:
                name = "The Kanji Way to Japanese Language Power";
                break;
            case KanjiDictionaryKanjiInContext:
                name = "Kanji in Context";
                break;
            case KanjiDictionaryJapaneseForBusyPeople:
                name = "Japanese For Busy People I-III";
                break;
            case KanjiDictionaryKodanshaCompact:
                name = "Kodansha Compact Kanji Guide";
                break;
            case KanjiDictionaryJLPT:
                name = "JLPT";
                break;
            case UNKNOWN:
                name = "";
                break;
        }

        return name;
    }

    public String getKanjiDictionaryShortName() {
        String name = "";
        // Short names mostly abbreviate the long ones; Moro and JLPT use the same text in both
        // methods.
        switch(kanjiDic) {
            case KanjiDictionaryNelson_c:
                name = "Nelson";
                break;
            case KanjiDictionaryNelson_n:
                name = "New Nelson";
                break;
            case KanjiDictionaryHalpern_njecd:
                name = "NJECD";
                break;
            case KanjiDictionaryKodansha:
                name = "KALD";
                break;
            case KanjiDictionaryHeisig5thEdition:
                name = "RTK (5th)";
                break;
            case KanjiDictionaryHeisig6thEdition:
                name = "RTK (6th)";
                break;
            case KanjiDictionaryGakken:
                name = "Gakken";
                break;
            case KanjiDictionaryOneill_names:
                name = "Names";
                break;
            case KanjiDictionaryOneill_kk:
                name = "Es. Kanji";
                break;
            case KanjiDictionaryMoro:
                name = "Daikanwajiten";
                break;
            case KanjiDictionaryHenshall:
                name = "Henshall";
                break;
            case KanjiDictionarySH_kk:
                name = "Kanji&Kana";
                break;
            case KanjiDictionarySakade:
                name = "Sakade";
                break;
            case KanjiDictionaryJapaneseKanjiFlashCards:
                name = "Kanji FCs";
                break;
            case KanjiDictionaryHenshall3:
                name = "Henshall (3rd)";
                break;
            case KanjiDictionaryTuttleKanjiCards:
                name = "Tuttle";
                break;
            case KanjiDictionaryCrowley:
                name = "Crowley";
                break;
            case KanjiDictionaryKanjiInContext:
                name = "In Context";
                break;
            case KanjiDictionaryJapaneseForBusyPeople:
                name = "Busy People";
                break;
            case KanjiDictionaryKodanshaCompact:
                name = "Compact";
                break;
            case KanjiDictionaryJLPT:
                name = "JLPT";
                break;
            case UNKNOWN:
                name = "";
                break;
        }
        return name;
    }

    /**
     * Each constant carries a fixed integer code, spaced by ten. Lookups compare these codes
     * rather than ordinal positions, so reordering the constants does not change which code maps
     * to which dictionary.
     */
    enum KanjiDic {
        UNKNOWN(0),
        KanjiDictionaryJLPT(10),
        KanjiDictionaryKodansha(20),
        KanjiDictionaryHeisig6thEdition(30),
        KanjiDictionaryHeisig5thEdition(40),
        KanjiDictionaryKodanshaCompact(50),
        KanjiDictionaryHalpern_njecd(60),
        KanjiDictionaryHenshall(70),
        KanjiDictionaryHenshall3(80),
        KanjiDictionaryJapaneseForBusyPeople(90),
        KanjiDictionaryJapaneseKanjiFlashCards(100),
        KanjiDictionaryMoro(110),
        KanjiDictionaryNelson_c(120),
        KanjiDictionaryNelson_n(130),
        KanjiDictionaryGakken(140),
        KanjiDictionaryOneill_names(150),
        KanjiDictionaryOneill_kk(160),
        KanjiDictionarySH_kk(170),
        KanjiDictionarySakade(180),
        KanjiDictionaryTuttleKanjiCards(190),
        KanjiDictionaryCrowley(200),
        KanjiDictionaryKanjiInContext(210);

        /**
         * The code that getDictionary compares against.
         */
        private int value;
        KanjiDic(int value) {
            this.value = value;
        }

        /**
         * Scans every constant in turn. For example, 30 gives KanjiDictionaryHeisig6thEdition,
         * while 35 matches nothing and gives UNKNOWN. Code 0 also gives UNKNOWN, since that is its
         * own value.
         */
        public static KanjiDic getDictionary(int n) {
            for (KanjiDic dic : KanjiDic.values()) {
                if (dic.getValue() == n)
                    return dic;
            }
            return UNKNOWN;
        }

        public int getValue() {
            return value;
        }
    }

}
