/*
 * Builds the kanji charts by key, and the radical chart, from the sample dictionary. Each section
 * is flattened to its group number followed by its titles, so one assertion checks grouping, order
 * and membership. In the keyed charts the group is a radical number; in a radical's own chart it
 * is a stroke count.
 */
package com.lantelio.japanese.JapaneseKit;

import static org.junit.Assert.assertEquals;

import com.lantelio.japanese.SampleDictionary;
import com.lantelio.japanese.ui.SearchEngineFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The kanji charts and the radical chart, as the reference screens build them. */
@RunWith(RobolectricTestRunner.class)
public class KanjiChartTest {
    private JapaneseDictionary dictionary;

    @Before
    public void setUp() throws Exception {
        // install returns the activity, which is passed straight to getDictionary.
        dictionary = SearchEngineFragment.getDictionary(SampleDictionary.install());
    }

    /** Each section as its group and titles, e.g. "72 日 明". */
    private static List<String> sections(KanjiChart chart) {
        List<String> sections = new ArrayList<>();
        for (KanjiChartSection section : chart.getSections()) {
            StringBuilder line = new StringBuilder(Integer.toString(section.getGroupIdentifier()));
            for (int i = 0; i < section.getObjects().size(); i++) {
                line.append(' ').append(section.getObjects().get(i).getEntry().getTitle());
            }
            sections.add(line.toString());
        }
        return sections;
    }

    @Test
    public void aKanjiChartHasOneSectionForEachRadical() {
        // cachedChartWithKey looks a chart up by name, and its sections come out in ascending
        // radical number: 1, then 72, and so on up to 189.
        KanjiChart gradeTwo = KanjiChart.cachedChartWithKey("kanji_school_2", dictionary);
        assertEquals(Arrays.asList("1 万", "72 明", "73 書", "80 毎", "139 色", "144 行", "184 食", "189 高"), sections(gradeTwo));
        // getAllObjects spans every section, one kanji in each of the eight here.
        assertEquals(8, gradeTwo.getAllObjects().size());
        assertEquals("sun", new Radical(72, dictionary).getNameEnglish());
        // A key whose chart holds a single kanji gives a single section.
        assertEquals(Arrays.asList("4 乃"), sections(KanjiChart.cachedChartWithKey("kanji_kentei_11", dictionary)));
    }

    @Test
    public void theRadicalChartListsTheRadicalsAndTheirKanjiByStrokeCount() {
        List<Radical> radicals = Radical.radicalsInDictionary(dictionary);
        assertEquals("一", radicals.get(0).getCharacter());
        Radical sun = null, eat = null;
        for (Radical radical : radicals) {
            if (radical.getNumber() == 72) sun = radical;
            // Radical 184 can also appear in a simplified form, so the check keeps only the one
            // that is not simplified.
            if (radical.getNumber() == 184 && !radical.isSimplified()) eat = radical;
        }
        assertEquals(Arrays.asList("4 日", "8 明"), sections(sun.getKanjiChart()));
        assertEquals(Arrays.asList("9 食", "12 飲"), sections(eat.getKanjiChart()));
        assertEquals("飠", eat.getAlternate()[0]);
        // The alternate form 飠 resolves to the same radical number, 184.
        assertEquals(184, Radical.radicalForKanji("飠", dictionary).getNumber());
    }
}
