package com.lantelio.japanese.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.AsyncTaskLoader;

import com.lantelio.japanese.JapaneseKit.DictionaryObjectList;
import com.lantelio.japanese.JapaneseKit.LexicalCategoryGroup;
import com.lantelio.japanese.ui.SearchEngineFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Loads the part-of-speech word lists from the dictionary's cachedArrays table, bundled into
 * nouns, verbs, adjectives, other and phrases.
 */
public class CategoryLoader extends AsyncTaskLoader<List<LexicalCategoryGroup>> {

    public enum Category {
        /**
         * Declaration order matters: the TreeMaps below sort by ordinal, so this order sets the
         * order of categories inside each group.
         */
        NOUNS, NOUNS_SURU, PRONOUNS,VERBS, ICHIDAN_VERBS, GODAN_VERBS, IRREGULAR, AUXILIARY, ADJECTIVES, ADJECTIVES_I, ADJECTIVES_NA, ADVERBS,
        ONOMATOPOEIA, COUNTER, PARTICLES, CONJUNCTIONS, INTERJECTIONS, NUMERALS, PREFIX, SUFFIX, EXPRESSIONS, PROVERBS, IDIOMATIC_PHRASES;
    }

    public enum Group {
        /**
         * Declaration order sets the order in which groups are returned, since mGroupMap is a
         * TreeMap keyed by ordinal.
         */
        NOUNS, VERBS, ADJECTIVES, OTHER, PHRASES
    }

    private List<LexicalCategoryGroup> mData;
    private Context mContext;

    // Noun categories
    private static final SortedMap<Category, String> mNounMap = new TreeMap<>();
    static {
        // Values are Key values in the cachedArrays table. A category whose key has no row is left
        // out of its group.
        mNounMap.put(Category.NOUNS, "pos_nouns");
        mNounMap.put(Category.NOUNS_SURU, "pos_nouns_suru");
        mNounMap.put(Category.PRONOUNS, "pos_pronouns");
    }

    // Verb categories
    private static final SortedMap<Category, String> mVerbMap = new TreeMap<>();
    static {
        mVerbMap.put(Category.VERBS, "pos_verbs");
        mVerbMap.put(Category.ICHIDAN_VERBS, "pos_verbs_ichidan");
        mVerbMap.put(Category.GODAN_VERBS, "pos_verbs_godan");
        mVerbMap.put(Category.IRREGULAR, "pos_verbs_irregular");
        mVerbMap.put(Category.AUXILIARY, "pos_verbs_auxiliary");
    }

    // Adjective
    private static final SortedMap<Category, String> mAdjectiveMap = new TreeMap<>();
    static {
        mAdjectiveMap.put(Category.ADJECTIVES, "pos_adjectives");
        mAdjectiveMap.put(Category.ADJECTIVES_I, "pos_adjectives_i");
        mAdjectiveMap.put(Category.ADJECTIVES_NA, "pos_adjectives_na");
        // Adverbs are filed under the adjective group, not under other.
        mAdjectiveMap.put(Category.ADVERBS, "pos_adverbs");
    }

    // Other
    private static final SortedMap<Category, String> mOtherMap = new TreeMap<>();
    static {
        mOtherMap.put(Category.ONOMATOPOEIA, "pos_onomatopoeia");
        mOtherMap.put(Category.COUNTER, "pos_counter");
        mOtherMap.put(Category.PARTICLES, "pos_particles");
        mOtherMap.put(Category.CONJUNCTIONS, "pos_conjunctions");
        mOtherMap.put(Category.INTERJECTIONS, "pos_interjections");
        mOtherMap.put(Category.NUMERALS, "pos_numeric");
        mOtherMap.put(Category.PREFIX, "pos_prefixes");
        mOtherMap.put(Category.SUFFIX, "pos_suffixes");
    }

    // Expressions
    private static final SortedMap<Category, String> mPhraseMap = new TreeMap<>();
    static {
        mPhraseMap.put(Category.EXPRESSIONS, "pos_expressions");
        mPhraseMap.put(Category.PROVERBS, "pos_proverbs");
        mPhraseMap.put(Category.IDIOMATIC_PHRASES, "pos_jukugo");
    }

    /**
     * Each group maps to its own category map. Iteration follows Group declaration order: nouns,
     * verbs, adjectives, other, phrases.
     */
    private static final SortedMap<Group, Map<Category, String>> mGroupMap = new TreeMap<>();
    static {
        mGroupMap.put(Group.NOUNS, mNounMap);
        mGroupMap.put(Group.VERBS, mVerbMap);
        mGroupMap.put(Group.ADJECTIVES, mAdjectiveMap);
        mGroupMap.put(Group.OTHER, mOtherMap);
        mGroupMap.put(Group.PHRASES, mPhraseMap);
    }

    public CategoryLoader(Context context) {
        super(context);
    }

    @Override
    public List<LexicalCategoryGroup> loadInBackground() {

        List<LexicalCategoryGroup> lexicalCategoryList = new ArrayList<>();

        // Runs on the loader's background thread against the dictionary database shared through
        // SearchEngineFragment.
        SQLiteDatabase db = SearchEngineFragment.getDictionary().getDatabase();
        Map<Category, String> categoryMap;
        Cursor cursor;

        // Iterate over each of the group entries
        for (Group group : mGroupMap.keySet()) {

            // Get the category map for the group
            categoryMap = mGroupMap.get(group);

            // Create a new group for the list of categories
            LexicalCategoryGroup categoryGroup = new LexicalCategoryGroup(group);

            // Query the cachedArrays database table for each of the specified keys under the PoS constraint
            for (Category category : categoryMap.keySet()) {
                // Only the first row for a key is read. A group whose keys all miss is still
                // added, just with no categories.
                cursor = db.query("cachedArrays", null, "Key = ?", new String[]{categoryMap.get(category)}, null, null, null);
                if (cursor.moveToFirst()) {
                    // Add the specified category and DictionaryObjectList to the category group object
                    categoryGroup.addCategory(category, new DictionaryObjectList(cursor.getBlob(cursor.getColumnIndex("Data")), SearchEngineFragment.getDictionary()));
                }
                cursor.close();
            }

            // Add the category group to the list to be returned
            lexicalCategoryList.add(categoryGroup);
        }

        // Return the list of category group objects
        return lexicalCategoryList;
    }

    @Override
    public void deliverResult(List<LexicalCategoryGroup> data) {
        // Check if the Loader has been reset
        if (isReset()) {
            return;
        }

        // Cached so onStartLoading can hand it back again without querying.
        mData = data;

        // If the Loader is started, deliver data (if Loader is stopped, the result will be picked up in onStartLoading())
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    /**
     * Handles a request to start the Loader
     */
    @Override
    protected void onStartLoading() {
        // Redeliver the cached result at once, then reload only if content changed or nothing is
        // cached yet.
        if (mData != null) {
            deliverResult(mData);
        }
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader
     */
    @Override
    protected void onStopLoading() {
        // cancelLoad leaves mData in place, so a later start can redeliver it without a new query.
        cancelLoad();
    }

    /**
     * Handles a request to reset the Loader
     */
    @Override
    protected void onReset() {
        // Stop any load in flight first. Clearing mData makes the next start query again, and
        // deliverResult ignores results that arrive after a reset.
        onStopLoading();
        if (mData != null) {
            mData = null;
        }
    }
}
