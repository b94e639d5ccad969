/*
 * Loads the reference screens' word lists from the sample dictionary and checks their shape and
 * contents. Each test calls a loader's loadInBackground directly on the test thread instead of
 * going through a loader manager, so the result comes back at once. The sample dictionary is
 * installed before every test, and the activity it returns is what the category and classification
 * loaders are built with. The JLPT test reads the search engine's static dictionary cache by key
 * instead.
 */
package com.lantelio.japanese.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.lantelio.japanese.JapaneseKit.Classification;
import com.lantelio.japanese.JapaneseKit.DictionaryObjectList;
import com.lantelio.japanese.JapaneseKit.LexicalCategory;
import com.lantelio.japanese.JapaneseKit.LexicalCategoryGroup;
import com.lantelio.japanese.SampleDictionary;
import com.lantelio.japanese.ui.SearchEngineFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The word lists of the reference screens: parts of speech, classifications and JLPT levels. */
@RunWith(RobolectricTestRunner.class)
public class LoadersTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test has the sample dictionary installed and an activity
        // to hand to the loaders.
        activity = SampleDictionary.install();
    }

    /**
     * Collects each entry's title in list order, so assertions compare readable words rather than
     * dictionary objects.
     */
    private static List<String> titles(DictionaryObjectList list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) titles.add(list.get(i).getEntry().getTitle());
        return titles;
    }

    @Test
    public void partsOfSpeechComeInFiveGroupsWithEveryCategory() {
        List<LexicalCategoryGroup> groups = new CategoryLoader(activity).loadInBackground();
        // The groups must come out in the enum's declared order, one per Group value. Only the
        // first five are read, so this passes only if Group has exactly five values.
        assertEquals(Arrays.asList(CategoryLoader.Group.values()), Arrays.asList(groups.get(0).getGroup(), groups.get(1).getGroup(),
                groups.get(2).getGroup(), groups.get(3).getGroup(), groups.get(4).getGroup()));
        // Adds up the categories across all groups. A category missing from every group, or an
        // extra one, shows up as a total that differs from the number of Category values.
        int categories = 0;
        for (LexicalCategoryGroup group : groups) categories += group.getCategories().size();
        assertEquals(CategoryLoader.Category.values().length, categories);
        // Index 1 in both places: the second group and its second category. It must be the ichidan
        // verbs, with their words in the sample's order.
        LexicalCategory ichidan = groups.get(1).getCategory(1);
        assertEquals(CategoryLoader.Category.ICHIDAN_VERBS, ichidan.getCategory());
        assertEquals(Arrays.asList("食べる", "見る", "入れる"), titles(ichidan.getList()));
    }

    @Test
    public void classificationsLoadTheirEntriesAndChildren() {
        // Id 0 loads the top of the tree. It holds no entries of its own, only the three sample
        // subclassifications in this order.
        Classification top = new ClassificationLoader(activity, 0).loadInBackground();
        assertEquals(0, top.getEntries().size());
        assertEquals(Arrays.asList("Food and drink", "Numbers", "Time"), Arrays.asList(top.getSubClassifications().get(0).getTitleEnglish(),
                top.getSubClassifications().get(1).getTitleEnglish(), top.getSubClassifications().get(2).getTitleEnglish()));
        // Id 1 is food and drink. Its entry count (9) differs from the four entries that
        // getEntries returns, so the two are checked separately.
        Classification food = new ClassificationLoader(activity, 1).loadInBackground();
        assertEquals("飲食", food.getTitleJapanese());
        assertEquals(9, food.getEntryCount());
        assertEquals(Arrays.asList("食べる", "飲む", "水", "飲食"), titles(food.getEntries()));
        assertEquals(2, food.getSubClassifications().size());
        assertEquals(Arrays.asList("百万", "百", "千", "万"), titles(new ClassificationLoader(activity, 5).loadInBackground().getEntries()));
    }

    @Test
    public void eachJlptLevelHasItsWords() {
        for (int level = 1; level <= 5; level++) {
            DictionaryObjectList list = SearchEngineFragment.getDictionary().cachedArrayWithKey("jlpt_n" + level + "_all");
            assertEquals(level == 5 ? 30 : level == 4 ? 9 : level == 2 ? 4 : 3, list.size());
        }
        assertEquals(Arrays.asList("峠", "十人十色", "書見"), titles(SearchEngineFragment.getDictionary().cachedArrayWithKey("jlpt_n1_all")));
        assertNull(SearchEngineFragment.getDictionary().cachedArrayWithKey("jlpt_n6_all"));
    }
}
