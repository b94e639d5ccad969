/*
 * Converts between kana and romaji, and conjugates words in both directions. A static table from
 * romaji to hiragana is built once from romanize itself, so parsing accepts what formatting
 * produces in all three systems. format romanises kana syllable by syllable, joining small kana
 * and resolving っ, ー and ん from their neighbours; parseObject walks romaji greedily against the
 * table. The constructor reads the rule table into mForms; getConjugatedForm swaps a dictionary
 * ending for its conjugated one, and baseforms runs every rule backwards.
 */
package com.lantelio.japanese.utility;

import com.lantelio.japanese.JapaneseKit.ConjugationForm;
import com.lantelio.japanese.JapaneseKit.DictionaryEntry;
import com.lantelio.japanese.JapaneseKit.Reading;
import com.lantelio.japanese.JapaneseKit.ReverseConjugationResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

/**
 * Formats kana as romaji in the system of the "romaji_system" preference (1 Hepburn, 2
 * Kunrei-shiki, 3 Nihon-shiki) and parses romaji of any of them into hiragana. Conjugates words
 * and finds the base forms of conjugated words with the rules of the Forms.json asset: for each
 * word type and form, the dictionary-form endings and what replaces them.
 */
public class JapaneseFormat extends Format {

    /**
     * System codes for romanize and syllable; any code other than 2 or 3 falls back to Hepburn.
     */
    public static final int HEPBURN = 1;
    public static final int KUNREI = 2;
    public static final int NIHON = 3;
    /** setOption: romaji of katakana in capitals, as kanji entries show their on readings. */
    public static final int OPTION_KATAKANA_UPPERCASE = 4;

    /**
     * Syllables first, then ゃゅょ, ぁぃぅぇぉ and ゎ; ROMAJI holds each kana's Hepburn romaji at the same
     * index.
     */
    private static final String KANA = "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめもやゆよらりるれろわゐゑをん"
            + "がぎぐげござじずぜぞだぢづでどばびぶべぼぱぴぷぺぽゔゃゅょぁぃぅぇぉゎ";
    private static final String[] ROMAJI = ("a i u e o ka ki ku ke ko sa shi su se so ta chi tsu te to na ni nu ne no "
            + "ha hi fu he ho ma mi mu me mo ya yu yo ra ri ru re ro wa wi we wo n ga gi gu ge go za ji zu ze zo "
            + "da ji zu de do ba bi bu be bo pa pi pu pe po vu ya yu yo a i u e o wa").split(" ");
    /**
     * Index of ゃ, where the small kana begin; every index below it is a full syllable.
     */
    private static final int SMALL = KANA.indexOf('ゃ');
    /**
     * Romaji to hiragana for every system, filled by the static block below and read by
     * parseObject.
     */
    private static final Map<String, String> HIRAGANA = new HashMap<>();

    static {
        // All systems parse; single kana first, so じ wins "ji" over ぢ, then the pairs that
        // romanise as one syllable: きゃ..., and small vowels after うしちじつてでふゔ (しぇ, ふぁ...).
        for (int system : new int[] {HEPBURN, KUNREI, NIHON}) {
            // putIfAbsent keeps the first kana for a romaji: Kunrei "zi" for ぢ finds じ already
            // there.
            for (int i = 0; i < SMALL; ++i) HIRAGANA.putIfAbsent(romanize(KANA.substring(i, i + 1), system, false), KANA.substring(i, i + 1));
        }
        for (int system : new int[] {HEPBURN, KUNREI, NIHON}) {
            for (int i = 0; i < SMALL; ++i) {
                // Kana from the list take small vowels as well as ゃゅょ (ゎ excluded); ん takes none;
                // every other kana takes only ゃゅょ.
                int end = "うしちじつてでふゔ".indexOf(KANA.charAt(i)) >= 0 ? KANA.length() - 1 : KANA.charAt(i) == 'ん' ? SMALL : SMALL + 3;
                for (int j = SMALL; j < end; ++j) {
                    String pair = KANA.substring(i, i + 1) + KANA.charAt(j), romaji = romanize(pair, system, false);
                    String apart = syllable(KANA.charAt(i), system) + syllable(KANA.charAt(j), system);
                    // A pair is stored only when it romanises as one syllable: きゃ gives "kya"
                    // against "kiya" apart, while あゃ gives "aya" both ways and is skipped.
                    if (!romaji.equals(apart) && !HIRAGANA.containsKey(romaji)) HIRAGANA.put(romaji, pair);
                }
            }
        }
    }

    /**
     * The romaji system format writes; parsing accepts all of them.
     */
    private final int mSystem;
    private final Set<Integer> mOptions = new HashSet<>();
    /**
     * Word type to form to an ordered map from dictionary endings to their replacements.
     */
    private final Map<DictionaryEntry.WordType, Map<ConjugationForm.Form, Map<String, String>>> mForms =
            new EnumMap<>(DictionaryEntry.WordType.class);

    public JapaneseFormat(int system) {
        this(system, null);
    }

    /**
     * Reads the conjugation rules from Forms.json; with no stream nothing conjugates. A word type
     * given as a string uses the rules of the type it names.
     */
    public JapaneseFormat(int system, InputStream forms) {
        mSystem = system;
        if (forms == null) return;
        try {
            // The \A delimiter makes next() return the whole stream as one string.
            JSONObject table = new JSONObject(new Scanner(forms, "UTF-8").useDelimiter("\\A").next());
            // The stream is closed here only after a successful read.
            forms.close();
            for (Iterator<String> types = table.keys(); types.hasNext(); ) {
                String type = types.next();
                JSONObject byForm = table.optJSONObject(type);
                // A type whose value is a string takes the rules of the type that string names.
                if (byForm == null) byForm = table.getJSONObject(table.getString(type));
                Map<ConjugationForm.Form, Map<String, String>> rules = new EnumMap<>(ConjugationForm.Form.class);
                for (Iterator<String> names = byForm.keys(); names.hasNext(); ) {
                    String form = names.next();
                    JSONObject endings = byForm.getJSONObject(form);
                    // A LinkedHashMap keeps the endings in the order the JSON keys are read.
                    Map<String, String> replacements = new LinkedHashMap<>();
                    for (Iterator<String> keys = endings.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        replacements.put(key, endings.getString(key));
                    }
                    rules.put(ConjugationForm.Form.fromString(form), replacements);
                }
                mForms.put(DictionaryEntry.WordType.fromString(type), rules);
            }
        } catch (IOException | JSONException e) {
            // An error stops reading; the types read before it stay in mForms.
            e.printStackTrace();
        }
    }

    public void setOption(int option, boolean enabled) {
        // Only OPTION_KATAKANA_UPPERCASE is read, in format.
        if (enabled) mOptions.add(option);
        else mOptions.remove(option);
    }

    /** Kana become romaji; anything else is kept. */
    @Override
    public StringBuffer format(Object object, StringBuffer toAppendTo, FieldPosition position) {
        // Uses the system given at construction; the object is turned into text with toString.
        return toAppendTo.append(romanize(object.toString(), mSystem, mOptions.contains(OPTION_KATAKANA_UPPERCASE)));
    }

    /** Romaji become hiragana; Japanese and what isn't romaji are kept. */
    @Override
    public Object parseObject(String source, ParsePosition position) {
        int i = position.getIndex();
        // Returns null when parsing starts at or past the end.
        if (i >= source.length()) return null;
        String text = source.toLowerCase();
        StringBuilder result = new StringBuilder();
        while (i < text.length()) {
            char c = text.charAt(i);
            char next = i + 1 < text.length() ? text.charAt(i + 1) : ' ';
            // "n'" is ん with the apostrophe dropped, as in "hon'ya".
            if (c == 'n' && next == '\'') {
                result.append('ん');
                i += 2;
            } else if ((c == 'n' && "aiueoy".indexOf(next) < 0) || (c == 'm' && (next == 'b' || next == 'p'))) {
                // "nn" is one ん unless a vowel follows, as in "konnichiwa"
                char after = i + 2 < text.length() ? text.charAt(i + 2) : ' ';
                result.append('ん');
                // In "onna" the second n is followed by a, so only one n is used and "na" follows;
                // "konnichiwa" gives こんにちわ.
                i += (next == 'n' && "aiueoy".indexOf(after) < 0) ? 2 : 1;
            } else if ((c == next && c >= 'b' && c <= 'z' && "eiou".indexOf(c) < 0) || text.startsWith("tch", i)) {
                result.append('っ');
                i += 1;
            } else {
                // Tries three letters, then two, then one; an unmatched character is kept in lower
                // case and skipped.
                int length = Math.min(3, text.length() - i);
                while (length > 0 && !HIRAGANA.containsKey(text.substring(i, i + length))) --length;
                result.append(length > 0 ? HIRAGANA.get(text.substring(i, i + length)) : String.valueOf(c));
                i += Math.max(length, 1);
            }
        }
        // Moves the position to the end, since the rest of the text is always consumed.
        position.setIndex(i);
        return result.toString();
    }

    public boolean isKana(String text) {
        // Hiragana and katakana blocks together; empty text is not kana.
        return isAll(text, 0x3041, 0x30FF);
    }

    public boolean isKatakana(String text) {
        return isAll(text, 0x30A0, 0x30FF);
    }

    /** True when the text holds any kana or kanji. */
    public boolean isJapanese(String text) {
        for (char c : text.toCharArray()) {
            // Kana, the CJK range U+3400 to U+9FFF, or the repetition mark 々.
            if ((c >= 0x3041 && c <= 0x30FF) || (c >= 0x3400 && c <= 0x9FFF) || c == '々') return true;
        }
        return false;
    }

    public String toHiragana(String text) {
        // Moves katakana ァ to ヶ down by 0x60, so カ becomes か; anything else is kept.
        return shift(text, 0x30A1, 0x30F6, -0x60);
    }

    public String toKatakana(String text) {
        // Moves hiragana ぁ to ゖ up by 0x60 into katakana.
        return shift(text, 0x3041, 0x3096, 0x60);
    }

    /**
     * The form of the word in its written form (getReading) and in kana (getFurigana). A form with
     * no rule for the word gives "".
     */
    public Reading getConjugatedForm(String title, String furigana, DictionaryEntry.WordType wordType, ConjugationForm form) {
        // No rules for the word type or form give a null map, and conjugate then returns "".
        Map<String, String> endings = mForms.containsKey(wordType) ? mForms.get(wordType).get(form.getConjugationForm()) : null;
        // The kana form comes from the furigana, or from the title when there is none.
        String kana = furigana.length() > 0 ? furigana : title;
        return new Reading(conjugate(title, endings), conjugate(kana, endings));
    }

    /** Every dictionary form, word type and form that the rules give the word as a conjugation of. */
    public List<ReverseConjugationResult> baseforms(String word) {
        List<ReverseConjugationResult> results = new ArrayList<>();
        Set<String> found = new HashSet<>();
        for (Map.Entry<DictionaryEntry.WordType, Map<ConjugationForm.Form, Map<String, String>>> type : mForms.entrySet()) {
            for (Map.Entry<ConjugationForm.Form, Map<String, String>> form : type.getValue().entrySet()) {
                for (Map.Entry<String, String> rule : form.getValue().entrySet()) {
                    String ending = rule.getKey(), conjugated = rule.getValue();
                    // Identity rules are skipped; a rule with an empty replacement matches every
                    // word and simply appends its ending.
                    if (ending.equals(conjugated) || !word.endsWith(conjugated)) continue;
                    // With a rule る to た, 食べた gives 食べ plus る, that is 食べる.
                    String base = word.substring(0, word.length() - conjugated.length()) + ending;
                    // One result per word type and base: a second form giving the same base for
                    // that type is dropped.
                    if (base.length() > 0 && found.add(type.getKey() + base)) {
                        results.add(new ReverseConjugationResult(base, form.getKey(), type.getKey()));
                    }
                }
            }
        }
        return results;
    }

    /**
     * Picks the longest dictionary ending the word has, so a longer ending beats its own suffix;
     * with no match the result is "".
     */
    private static String conjugate(String word, Map<String, String> endings) {
        String longest = null;
        if (endings != null) {
            for (String ending : endings.keySet()) {
                if (word.endsWith(ending) && (longest == null || ending.length() > longest.length())) longest = ending;
            }
        }
        return longest == null ? "" : word.substring(0, word.length() - longest.length()) + endings.get(longest);
    }

    private static boolean isAll(String text, int from, int to) {
        for (char c : text.toCharArray()) {
            if (c < from || c > to) return false;
        }
        // Empty text gives false even though no character is out of range.
        return text.length() > 0;
    }

    private static String shift(String text, int from, int to, int offset) {
        StringBuilder result = new StringBuilder(text);
        for (int i = 0; i < result.length(); ++i) {
            char c = result.charAt(i);
            // Only characters inside the range move; others are copied as they are.
            if (c >= from && c <= to) result.setCharAt(i, (char) (c + offset));
        }
        return result.toString();
    }

    private static String syllable(char kana, int system) {
        // Callers pass only kana from KANA; indexOf gives -1 for any other character.
        String romaji = ROMAJI[KANA.indexOf(kana)];
        // Nihon-shiki keeps ぢ and づ apart from じ and ず and keeps the w of ゐゑを.
        if (system == NIHON && (kana == 'ぢ' || kana == 'づ' || romaji.startsWith("w"))) return kana == 'ぢ' ? "di" : kana == 'づ' ? "du" : romaji;
        if (system != KUNREI && system != NIHON) return romaji;
        switch (romaji) {
            case "shi": return "si";
            case "chi": return "ti";
            case "tsu": return "tu";
            case "fu": return "hu";
            case "ji": return "zi";
            // Kunrei drops the w, so ゐ and を read "i" and "o".
            case "wi": case "we": case "wo": return romaji.substring(1);
            default: return romaji;
        }
    }

    /**
     * One part per syllable, っ and ー kept until the next or last part is known: っ doubles the next
     * consonant (tch for ch), ー repeats the last vowel, and ん takes an apostrophe before a vowel or y.
     */
    private static String romanize(String text, int system, boolean upperKatakana) {
        // っ and ー are kept as their own parts until the second pass sees their neighbours.
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            boolean katakana = c >= 0x30A1 && c <= 0x30F6;
            // Katakana are read as hiragana; the flag remembers the case for the upper-case
            // option.
            char kana = katakana ? (char) (c - 0x60) : c;
            String part;
            if (kana == 'っ' || KANA.indexOf(kana) < 0) {
                // っ (or ッ) is kept for the second pass; any character outside KANA, such as ー or a
                // kanji, is copied as it is.
                part = String.valueOf(kana == 'っ' ? kana : c);
            } else {
                part = syllable(kana, system);
                char small = i + 1 < text.length() ? toHiraganaChar(text.charAt(i + 1)) : ' ';
                int index = KANA.indexOf(kana);
                // Only a syllable ending in i joins ゃゅょ: きゃ gives "kya", while しゃ, ちゃ and じゃ drop
                // the y to give "sha", "cha" and "ja".
                if (index < SMALL && "ゃゅょ".indexOf(small) >= 0 && part.length() > 1 && part.endsWith("i")) {
                    String stem = part.substring(0, part.length() - 1), y = syllable(small, system);
                    part = stem.endsWith("sh") || stem.endsWith("ch") || stem.endsWith("j") ? stem + y.substring(1) : stem + y;
                    ++i;
                } else if (index < SMALL && "ぁぃぅぇぉ".indexOf(small) >= 0) {
                    // The full syllable loses its vowel and takes the small vowel, so ファ gives
                    // "fa"; う becomes w, so うぃ gives "wi".
                    String stem = kana == 'う' ? "w" : part.replaceAll("[aiueo]$", "");
                    part = stem + syllable(small, system);
                    ++i;
                }
            }
            // The case follows the first kana of the part.
            parts.add(katakana && upperKatakana ? part.toUpperCase() : part);
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < parts.size(); ++i) {
            String part = parts.get(i), next = i + 1 < parts.size() ? parts.get(i + 1) : "";
            char last = result.length() > 0 ? result.charAt(result.length() - 1) : ' ';
            if (part.equals("っ")) {
                char c = next.length() > 0 ? next.charAt(0) : ' ';
                // っ repeats the next part's first Latin consonant, with t for c: まっちゃ gives
                // "matcha"; before a vowel, a non-Latin part or the end it adds nothing.
                if (Character.isLetter(c) && c < 0x80 && "aiueoAIUEO".indexOf(c) < 0) result.append(c == 'c' ? 't' : c == 'C' ? 'T' : c);
            } else if (part.equals("ー")) {
                // ー repeats the last vowel, so ラーメン gives "raamen"; after anything else it becomes
                // a hyphen.
                result.append("aiueoAIUEO".indexOf(last) >= 0 ? last : '-');
            } else {
                result.append(part);
                // An apostrophe keeps ん apart from a following vowel or y, so こんや gives "kon'ya",
                // which parses back the same way.
                if (part.equalsIgnoreCase("n") && next.length() > 0 && "aiueoyAIUEOY".indexOf(next.charAt(0)) >= 0) result.append('\'');
            }
        }
        return result.toString();
    }

    private static char toHiraganaChar(char c) {
        // Same shift as toHiragana, for one character.
        return c >= 0x30A1 && c <= 0x30F6 ? (char) (c - 0x60) : c;
    }
}
