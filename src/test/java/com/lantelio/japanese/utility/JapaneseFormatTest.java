/*
 * Robolectric tests of JapaneseFormat and the conjugation types it uses. A format is built with a
 * romanization system and, for conjugation and base-form lookup, the Forms.json asset. Conjugation
 * tests read each form's reading or furigana, and that furigana can be fed to format for romaji.
 * Other tests cover romaji in the Hepburn, Kunrei and Nihon systems, parseObject turning romaji
 * back into hiragana, and baseforms, checked by searching its results for an expected base word,
 * type and form.
 */
package com.lantelio.japanese.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lantelio.japanese.JapaneseKit.ConjugationForm;
import com.lantelio.japanese.JapaneseKit.DictionaryEntry.WordType;
import com.lantelio.japanese.JapaneseKit.ReverseConjugationResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class JapaneseFormatTest {

    /** With the rules opened as the record and the search engine open them. */
    private static JapaneseFormat format(int system) throws IOException {
        return new JapaneseFormat(system, RuntimeEnvironment.getApplication().getAssets().open("Forms.json"));
    }

    /** The record's rows: forms 1 to 16 of a verb, 18 to 29 but 27 of an adjective. */
    private static void assertRows(JapaneseFormat format, String title, String furigana, WordType type, int first, String rows) {
        // Form numbers count up from first while expected words remain, pairing each number with
        // the next word, and 27 is passed over without using one. For the adjective row, 18 with
        // eleven words covers 18 to 26, then 28 and 29.
        String[] expected = rows.split(" ");
        for (int i = first, row = 0; row < expected.length; ++i) {
            if (i == 27) continue;
            // The message names the form number, so a failure shows which form differs.
            assertEquals("form " + i, expected[row++], format.getConjugatedForm(title, furigana, type, new ConjugationForm(i)).getReading());
        }
    }

    @Test
    public void conjugationRowsOfTheRecord() throws IOException {
        JapaneseFormat format = format(JapaneseFormat.HEPBURN);
        assertRows(format, "食べる", "たべる", WordType.VERB_ICHIDAN, 1, "食べます 食べません 食べました 食べませんでした 食べる 食べない "
                + "食べた 食べなかった 食べて 食べろ 食べよう 食べられる 食べさせる 食べれば 食べられる 食べましょう");
        assertRows(format, "書く", "かく", WordType.VERB_GODAN, 1, "書きます 書きません 書きました 書きませんでした 書く 書かない "
                + "書いた 書かなかった 書いて 書け 書こう 書かれる 書かせる 書けば 書ける 書きましょう");
        assertRows(format, "高い", "たかい", WordType.ADJECTIVE_I, 18, "高いです 高くないです 高かったです 高くなかったです 高い 高くない "
                + "高かった 高くなかった 高さ 高くて 高く");
        assertRows(format, "来る", "くる", WordType.VERB_KURU, 5, "来る 来ない 来た");
        // The furigana is checked apart from the reading: form 6 reads 来ない, but its kana must be
        // こない.
        assertEquals("こない", format.getConjugatedForm("来る", "くる", WordType.VERB_KURU, new ConjugationForm(6)).getFurigana());
        // 行く conjugates by the godan rules, with its own past and te form
        assertEquals("行って", format.getConjugatedForm("行く", "いく", WordType.VERB_GODAN, new ConjugationForm(9)).getReading());
        // The romaji row formats the furigana of the form
        assertEquals("tabemashita", format.format(format.getConjugatedForm("食べる", "たべる", WordType.VERB_ICHIDAN, new ConjugationForm(3)).getFurigana()));
        // Without Forms.json nothing conjugates
        assertEquals("", new JapaneseFormat(1, null).getConjugatedForm("食べる", "たべる", WordType.VERB_ICHIDAN, new ConjugationForm(1)).getReading());
    }

    @Test
    public void kanaAsRomajiInEachSystem() {
        JapaneseFormat hepburn = new JapaneseFormat(JapaneseFormat.HEPBURN), kunrei = new JapaneseFormat(JapaneseFormat.KUNREI);
        // Hepburn gives sh, tch and tsu and writes the particle を as wo. Kunrei gives sy, tty, tu
        // and o.
        assertEquals("shashin wo matcha de tsukau", hepburn.format("しゃしん を まっちゃ で つかう"));
        assertEquals("syasin o mattya de tukau", kunrei.format("しゃしん を まっちゃ で つかう"));
        // Nihon writes ぢ and づ as di and du, and を as wo.
        assertEquals("tidimi wo tudukeru", new JapaneseFormat(JapaneseFormat.NIHON).format("ちぢみ を つづける"));
        // ん before a y gets an apostrophe, the long mark ー repeats the vowel before it, and ファ
        // gives fa in lower case.
        assertEquals("kon'ya raamen fairu", hepburn.format("こんや ラーメン ファイル"));
        // Option 4, set for kanji: on readings (katakana) in capitals
        hepburn.setOption(4, true);
        // Only the katakana part is capitalised. The hiragana reading, the dot and the comma pass
        // through unchanged.
        assertEquals("SHOKU, ta.beru", hepburn.format("ショク, た.べる"));
    }

    @Test
    public void romajiParsedAsHiragana() throws Exception {
        JapaneseFormat format = new JapaneseFormat(JapaneseFormat.HEPBURN);
        assertEquals("たべる", format.parseObject("taberu"));
        // Capitals are accepted, sy and sh both give し, tch gives っち, and wa stays わ.
        assertEquals("こんにちわ がっこう まっちゃ しゃしん しんぶん", format.parseObject("Konnichiwa gakkou matcha syasin shinbun"));
        // Kanji and kana already present are kept, and only the romaji tail is converted.
        assertEquals("食べた", format.parseObject("食べta"));
    }

    /**
     * True when any result of baseforms matches the base word, the word type and the form
     * together.
     */
    private static boolean has(JapaneseFormat format, String word, String base, WordType type, ConjugationForm.Form form) {
        for (ReverseConjugationResult result : format.baseforms(word)) {
            if (result.getWord().equals(base) && result.getWordType() == type && result.getForm().getConjugationForm() == form) return true;
        }
        return false;
    }

    @Test
    public void baseformsOfConjugatedWords() throws IOException {
        JapaneseFormat format = format(JapaneseFormat.HEPBURN);
        assertTrue(has(format, "食べました", "食べる", WordType.VERB_ICHIDAN, ConjugationForm.Form.VERB_LONGFORM_PAST_AFFIRMATIVE));
        assertTrue(has(format, "行った", "行く", WordType.VERB_GODAN, ConjugationForm.Form.VERB_SHORTFORM_PAST_AFFIRMATIVE));
        assertTrue(has(format, "たかくなかった", "たかい", WordType.ADJECTIVE_I, ConjugationForm.Form.ADJECTIVE_INFORMAL_PAST_NEGATIVE));
    }

    @Test
    public void namesOfFormsAndTypesAndEqualResults() throws IOException {
        assertEquals(ConjugationForm.Form.VERB_STEM, ConjugationForm.Form.fromString("VERB_STEM"));
        assertEquals(WordType.VERB_GODAN_ARU, WordType.fromString("VERB_GODAN_ARU"));
        // The -aru type makes the polite form なさいます, with い before ます.
        assertEquals("なさいます", format(JapaneseFormat.HEPBURN).getConjugatedForm("なさる", "なさる", WordType.VERB_GODAN_ARU, new ConjugationForm(1)).getReading());
        ReverseConjugationResult eaten = new ReverseConjugationResult("食べる", ConjugationForm.Form.VERB_TE_FORM, WordType.VERB_ICHIDAN);
        ReverseConjugationResult again = new ReverseConjugationResult("食べる", ConjugationForm.Form.VERB_TE_FORM, WordType.VERB_ICHIDAN);
        // Results made apart from the same word, form and type are equal and hash alike.
        assertEquals(eaten, again);
        assertEquals(eaten.hashCode(), again.hashCode());
    }
}
