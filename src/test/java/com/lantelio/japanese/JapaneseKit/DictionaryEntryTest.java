/*
 * Loads single entries from the sample dictionary and checks what the record and kanji screens
 * read from them: furigana strings, readings, senses and their types, examples, compounds and
 * kanji parts, plus stroke data from the character database. Furigana strings mark each kanji run
 * as {kanji;reading}. One test builds an ExampleSentence and a DictionaryObjectList by hand from
 * raw bytes, to check token furigana ranges and that shuffling keeps each id paired with its
 * reading id.
 */
package com.lantelio.japanese.JapaneseKit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lantelio.japanese.SampleDictionary;
import com.lantelio.japanese.ui.SearchEngineFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Records as the record screen reads them, by id from the shared dictionary. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryEntryTest {
    private Activity activity;
    private JapaneseDictionary dictionary;

    @Before
    public void setUp() throws Exception {
        activity = SampleDictionary.install();
        // Fetches the shared dictionary that install has just set up for this activity.
        dictionary = SearchEngineFragment.getDictionary(activity);
    }

    private static List<String> titles(DictionaryObjectList list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) titles.add(list.get(i).getEntry().getTitle());
        return titles;
    }

    @Test
    public void aWordHasItsReadingsSensesExamplesCompoundsAndKanji() {
        DictionaryEntry japan = (DictionaryEntry) dictionary.objectWithId(1000011);
        assertEquals("{日;に}{本;ほん}", japan.getFuriganaString());
        // Reading index 1 is the second reading, にっぽん, and it has its own furigana split.
        assertEquals("{日;にっ}{本;ぽん}", japan.getReadings().get(1).getFuriganaString());
        assertEquals(Arrays.asList("日本人", "日本一"), titles(japan.getCompounds()));

        DictionaryEntry see = (DictionaryEntry) dictionary.objectWithId(1000002);
        assertEquals("{見;み}る", see.getFuriganaString());
        // getSenses is zero-based, so index 2 is the third of the three senses.
        assertEquals(3, see.getSenses().size());
        assertEquals("to watch", see.getSenses().get(2).getSense());
        assertEquals("Ichidan verb (Transitive)", see.getSenses().get(0).getTypeString());
        assertEquals(DictionaryEntry.WordType.VERB_ICHIDAN, see.getWordType());
        assertEquals(Arrays.asList("明日、本を見る。", "私はテレビを見る。"), titles(see.getExamples()));
        ExampleSentence example = (ExampleSentence) see.getExamples().get(0).getEntry();
        assertEquals("Tomorrow I will look at the book.", example.getSummary());
        // getFurigana gives the raw, space-separated reading of each token, while
        // getFuriganaString pairs readings only with the kanji runs.
        assertEquals("あした 、 ほん を みる 。 ", example.getFurigana());
        assertEquals("{明日;あした}、{本;ほん}を{見;み}る。", example.getFuriganaString());
        // 見る contains a single kanji, so the array holds one entry.
        assertEquals(1, see.getKanjiInThisWord().length);

        DictionaryEntry television = (DictionaryEntry) dictionary.objectWithId(1000020);
        assertEquals(1, television.getSenses().get(0).getOrigins().length);
        DictionaryEntry pretty = (DictionaryEntry) dictionary.objectWithId(1000044);
        assertTrue(pretty.getSenses().get(0).isUsuallyWrittenInKana());
        assertEquals(DictionaryEntry.WordType.ADJECTIVE_NA, pretty.getWordType());
        assertEquals(DictionaryEntry.WordType.VERB_IKU, ((DictionaryEntry) dictionary.objectWithId(1000004)).getWordType());
    }

    @Test
    public void aTokenWithTwoFuriganaRangesAndAShuffledListWithHighlights() {
        // 振り仮名: ふ over 振, がな over 仮名, り between them plain
        ExampleSentence sentence = new ExampleSentence(dictionary);
        sentence.setTitle("振り仮名");
        sentence.setTokenIds(new byte[] {4, 1, 0, 0, 0});
        sentence.setReadings("!\"ふ\t##がな");
        assertEquals("{振;ふ}り{仮名;がな}", sentence.getFuriganaString());

        // The loop over three positions expects three entries once add has run. After shuffle,
        // whichever position holds 1000011 must report reading id 1 and every other position 0, so
        // shuffling moves reading ids together with their objects.
        DictionaryObjectList list = new DictionaryObjectList(new byte[] {75, 66, 15, 0, 66, 66, 15, 0}, new byte[] {1, 0, 0, 0, 0, 0, 0, 0}, dictionary);
        list.add(1000004);
        list.shuffle();
        for (int i = 0; i < 3; i++) assertEquals(list.objectIdAtIndex(i) == 1000011 ? 1 : 0, list.readingIdAtIndex(i));
    }

    @Test
    public void aKanjiHasItsReadingsCompoundsComponentsRadicalAndStrokes() {
        DictionaryEntry bright = DictionaryEntry.entryForCharacter('明', dictionary);
        // load is called before the kanji fields are read here, while the entry for 人 below is
        // read through getReadingSections without it.
        bright.load();
        assertEquals("メイ, ミョウ", bright.getOnReadings());
        assertEquals("あか.るい, あ.ける", bright.getKunReadings());
        assertEquals(8, bright.getStrokeCount());
        assertEquals(2, bright.getGrade());
        assertEquals("1-4-4", bright.getSkipCode());
        assertEquals("sun", bright.getRadical().getNameEnglish());
        // getComponents returns an array, so its first two titles are wrapped in a list for a
        // single comparison.
        assertEquals(Arrays.asList("日", "月"), Arrays.asList(bright.getComponents()[0].getTitle(), bright.getComponents()[1].getTitle()));
        assertEquals(Arrays.asList("明日"), titles(bright.getKanjiCompounds()));
        assertEquals(4, bright.getKanjiReferences().size());

        DictionaryEntry person = DictionaryEntry.entryForCharacter('人', dictionary);
        KanjiReadingSection[] sections = person.getReadingSections();
        assertEquals(3, sections.length);
        assertEquals("ひと", sections[0].getTitle());
        assertEquals(Arrays.asList("日本人", "人"), titles(sections[1].getEntries()));
        assertEquals(Arrays.asList("入", "八"), titles(person.getSimilarKanjiEntries()));

        // getStrokesForLateral returns one Stroke per stroke, eight for 明, which matches its
        // stroke count above. Each Stroke holds a scale and a list of points.
        List<Stroke> strokes = SearchEngineFragment.getCharacterDatabase(activity).getStrokesForLateral("明");
        assertEquals(8, strokes.size());
        assertEquals(109f, strokes.get(0).getScaleX(), 0f);
        assertEquals(12, strokes.get(0).getStroke().get(0).getX());
        assertEquals(80, strokes.get(0).getStroke().get(1).getY());
        assertEquals(3, SearchEngineFragment.getCharacterDatabase(activity).getStrokesForLateral("あ").size());
        // A character with no stroke data yields an empty list rather than null or an exception.
        assertEquals(0, SearchEngineFragment.getCharacterDatabase(activity).getStrokesForLateral("猫").size());
    }
}
