/*
 * Checks the search engine against the sample dictionary that SampleDictionary installs before
 * each test. Each search builds a fresh BaseSearchEngine on the dictionary that
 * SearchEngineFragment holds, sets a mode, and flattens the returned sections into a list of
 * titles. In that list "|" closes each section and the highlight's ordinal follows any title whose
 * highlight is not the none value, so one assertEquals covers order, grouping and highlighting.
 * SearchResultSet records are also built by hand from bytes to test removal and union.
 */
package com.lantelio.japanese.JapaneseKit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lantelio.japanese.JapaneseKit.BaseSearchEngine.SearchEngineMode;
import com.lantelio.japanese.JapaneseKit.SearchResult.SearchResultHighlight;
import com.lantelio.japanese.SampleDictionary;
import com.lantelio.japanese.ui.SearchEngineFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseSearchEngineTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // install clears the shared dictionary singletons and installs the dictionary again, so
        // each test starts with a dictionary bound to this activity.
        activity = SampleDictionary.install();
    }

    /** As the search fragment runs it: a new engine on the shared dictionary for each search. */
    private SearchResults search(String term, SearchEngineMode mode) {
        // getDictionary is called without a context here; this depends on setUp having already
        // created the shared dictionary through install.
        BaseSearchEngine engine = new BaseSearchEngine(SearchEngineFragment.getDictionary(), activity);
        engine.setMode(mode);
        return engine.search(term);
    }

    /** Titles section by section, each ended by "|", with each result's highlight when it has one. */
    private static List<String> titles(SearchResults results) {
        List<String> titles = new ArrayList<>();
        for (SearchResultSection section : results.getSections()) {
            for (int i = 0; i < section.count(); i++) {
                SearchResult result = section.objectAtIndex(i);
                // Example: a conjugation hit on 食べる with highlight ordinal 2 becomes "食べる 2",
                // while an unhighlighted 食 stays "食".
                titles.add(result.getEntry().getTitle()
                        + (result.getHighlight() == SearchResultHighlight.SEARCH_RESULT_HIGHLIGHLIGHT_NONE ? "" : " " + result.getHighlight().ordinal()));
            }
            titles.add("|");
        }
        return titles;
    }

    /** A set of records with these ids, each of rank 0 and reading 0; id 0 is an end marker. */
    private static SearchResultSet resultSet(int... ids) {
        // Each record takes eight bytes, and only the first two are written: the id's low byte,
        // then its high byte, which leaves rank and reading at zero. For example, id 258 gives
        // bytes 2 and 1. Ids above 65535 lose their upper bits here.
        byte[] bytes = new byte[ids.length * 8];
        for (int i = 0; i < ids.length; i++) {
            bytes[i * 8] = (byte) ids[i];
            bytes[i * 8 + 1] = (byte) (ids[i] >> 8);
        }
        return new SearchResultSet(bytes, SearchEngineFragment.getDictionary());
    }

    private static List<Integer> ids(SearchResultSet set) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < set.count(); i++) {
            ids.add(set.objectIdAtIndex(i));
        }
        return ids;
    }

    @Test
    public void resultSetsKeepEveryRecordWhenRemovingAndUniting() {
        // Removal keeps the order of the first set: 1, 2, 3, 4, 5 minus 2 and 4 leaves 1, 3, 5.
        assertEquals(Arrays.asList(1, 3, 5), ids(resultSet(1, 2, 3, 4, 5).setByremovingObjectsFromSet(resultSet(2, 4))));
        // The end marker of the first set is where the other set's new records go
        assertEquals(Arrays.asList(1, 2, 3, 4), ids(resultSet(1, 0).setByUnionWithSet(resultSet(2, 3, 4))));
    }

    @Test
    public void findsWordsAndKanjiByKanaEnglishAndKanji() {
        SearchEngineMode exact = SearchEngineMode.SEARCH_ENGINE_MODE_EXACT;
        // A kana term finds the word and also the kanji 食, both in a single section.
        assertEquals(Arrays.asList("食べる", "食", "|"), titles(search("たべる", exact)));
        assertEquals(Arrays.asList("テレビ", "|"), titles(search("テレビ", exact)));
        // An English term returns words and a kanji together in one ordered section.
        assertEquals(Arrays.asList("飲む", "飲食", "飲", "|"), titles(search("Drink", exact)));
        assertEquals(Arrays.asList("明日", "|"), titles(search("明日", exact)));
        assertEquals(Arrays.asList("日", "|"), titles(search("日", exact)));
    }

    @Test
    public void findsNumbersKanjiDictionaryNumbersAndSkipCodes() {
        SearchEngineMode exact = SearchEngineMode.SEARCH_ENGINE_MODE_EXACT;
        // Heisig's 5th and 6th editions number 三 3, the Kanji Learner's Dictionary 水
        assertEquals(Arrays.asList("三", "|", "三 1", "三 1", "水 1", "|"), titles(search("3", exact)));
        SearchResults number = search("1000", exact);
        assertEquals(Arrays.asList("千", "|"), titles(number));
        // objectAtIndex(0) takes the first result overall; the number entry's furigana reads 二十五
        // as に, じゅう and ご.
        DictionaryEntry twentyFive = (DictionaryEntry) search("25", exact).objectAtIndex(0).getEntry();
        assertEquals("{二;に}{十;じゅう}{五;ご}", twentyFive.getFuriganaString());
        // A term shaped like digit-dash-digit-dash-digit is matched as a SKIP code, and its hits
        // carry highlight ordinal 3.
        assertEquals(Arrays.asList("七 3", "九 3", "十 3", "入 3", "又 3", "|"), titles(search("4-2-4", exact)));
        assertEquals("two hundred thousand and five", search("200005", exact).objectAtIndex(0).getEntry().getSummary());
        assertEquals("minus five", search("-5", exact).objectAtIndex(0).getEntry().getSummary());
        // Seventeen digits are grouped in Japanese units of four: 京 for ten to the sixteenth, then
        // 兆, 億 and 万, with each group spelled using 千, 百 and 十.
        assertEquals("二京二千二百二十二兆二千二百二十二億二千二百二十二万二千二百二十二",
                ((DictionaryEntry) search("22222222222222222", exact).objectAtIndex(0).getEntry()).getReadings().get(0).getReading());
        // Longer than the search takes: no words, and no exception
        assertEquals("", new NumberEntry("1234567890123456789012345", SearchEngineFragment.getDictionary()).getSummary());
    }

    @Test
    public void beginsAndEndsAddTheWordsThatStartOrEndWithTheTerm() {
        // Begins mode puts the exact match in its own first section, then the words that start
        // with the term in a second section. The test leaves the order of that second part open,
        // so it compares it as a set.
        List<String> begins = titles(search("日", SearchEngineMode.SEARCH_ENGINE_MODE_BEGINS));
        assertEquals(Arrays.asList("日", "|"), begins.subList(0, 2));
        assertEquals(new HashSet<>(Arrays.asList("日本", "日本人", "日本一", "|")), new HashSet<>(begins.subList(2, begins.size())));
        List<String> ends = titles(search("日", SearchEngineMode.SEARCH_ENGINE_MODE_ENDS));
        assertEquals(Arrays.asList("日", "|"), ends.subList(0, 2));
        assertEquals(new HashSet<>(Arrays.asList("毎日", "明日", "|")), new HashSet<>(ends.subList(2, ends.size())));
        // Because the whole list is compared as a set, duplicate "|" markers collapse and the
        // number of sections is not pinned down.
        assertEquals(new HashSet<>(Arrays.asList("飲む", "飲食", "飲", "|")),
                new HashSet<>(titles(search("dri", SearchEngineMode.SEARCH_ENGINE_MODE_BEGINS))));
    }

    @Test
    public void findsWordsByRomajiAndConjugatedForms() {
        SearchEngineMode exact = SearchEngineMode.SEARCH_ENGINE_MODE_EXACT;
        // Romaji gives the same titles as the kana search for たべる.
        assertEquals(Arrays.asList("食べる", "食", "|"), titles(search("taberu", exact)));
        // 2: highlighted as a conjugation
        assertEquals(Arrays.asList("食べる 2", "|"), titles(search("食べました", exact)));
        assertEquals(Arrays.asList("行く 2", "|"), titles(search("行った", exact)));
    }
}
