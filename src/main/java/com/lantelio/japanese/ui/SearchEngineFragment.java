/*
 * Holds the search state for a dictionary search screen and shares the dictionary, the character
 * database and three shuffled "frequent" lists through static fields. onCreate opens the
 * databases, fills the lists and then tells the listener. updateList starts a background search
 * whose SearchResults replaces result. When it finishes, onPostExecute rebuilds the RecyclerView
 * adapter and hides the progress bar. getEntry and isSection map adapter positions onto result's
 * sections, where each section takes its item rows plus one extra row after them.
 */
package com.lantelio.japanese.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.lantelio.japanese.JapaneseKit.BaseSearchEngine;
import com.lantelio.japanese.JapaneseKit.DictionaryEntry;
import com.lantelio.japanese.JapaneseKit.DictionaryObjectList;
import com.lantelio.japanese.JapaneseKit.JapaneseDictionary;
import com.lantelio.japanese.JapaneseKit.SearchResultSection;
import com.lantelio.japanese.JapaneseKit.SearchResults;
import com.lantelio.japanese.adapter.SearchResultAdapter;
import com.lantelio.japanese.database.CharacterDatabase;
import com.lantelio.japanese.database.ItemSelected;
import com.lantelio.japanese.database.JapaneseDatabase;

import java.lang.ref.WeakReference;

public class SearchEngineFragment extends Fragment {
    /**
     * Static, so every instance and the static getters share one dictionary for the whole process;
     * onCreate replaces it on each fresh instance.
     */
    private static JapaneseDictionary sDictionary;
    private static CharacterDatabase sCharacterDatabase;
    private static DictionaryObjectList sList1;
    private static DictionaryObjectList sList2;
    private static DictionaryObjectList sList3;

    private SearchEngineFragmentListener mSearchEngineFragmentListener;
    /**
     * Starts as a task that has not run, so updateList can read its status on the first call
     * without a null check; its listener is never used.
     */
    private SearchDatabaseTask searchTask = new SearchDatabaseTask(null);

    private BaseSearchEngine.SearchEngineMode mode;
    private SearchResults result;
    /**
     * Weak references let the retained fragment outlive a recreated activity without keeping that
     * activity's old views alive.
     */
    private WeakReference<RecyclerView> searchListReference;
    private WeakReference<ProgressBar> progressBarReference;
    private String mSearchString = "";
    /**
     * Per instance, so every newly created fragment reloads the data in onCreate.
     */
    private boolean mDataLoaded = false;

    // Listener
    public interface SearchEngineFragmentListener {
        void onSearchEngineLoaded();
    }

    /**
     * Used when the system restores the fragment; the restored activity's fragments are restored
     * with it, so there is no listener to tell.
     */
    public SearchEngineFragment() {
    }

    /**
     * Only this constructor sets a listener, so only fragments built with it report
     * onSearchEngineLoaded.
     */
    public SearchEngineFragment(SearchEngineFragmentListener listener) {
        mSearchEngineFragmentListener = listener;
    }

    /**
     * Opens the character database on first use; later calls return the same object whatever
     * context they pass.
     */
    public static CharacterDatabase getCharacterDatabase(Context context) {
        if (sCharacterDatabase == null) {
            sCharacterDatabase = CharacterDatabase.getDatabase(context);
        }
        return sCharacterDatabase;
    }

    /**
     * Returns null until onCreate or getDictionary(Context) has run.
     */
    public static JapaneseDictionary getDictionary() {
        return sDictionary;
    }

    public static JapaneseDictionary getDictionary(Context context) {
        if (sDictionary == null) {
            sDictionary = JapaneseDictionary.getDictionary(JapaneseDatabase.getDatabase(context));
        }
        return sDictionary;
    }

    /**
     * Fetched and shuffled once, on the first call, then reused; loadData replaces all three
     * lists.
     */
    public static DictionaryObjectList getList1(Context context) {
        if (sList1 == null) {
            sList1 = SearchEngineFragment.getDictionary(context).cachedArrayWithKey("frequent");
            sList1.shuffle();
        }
        return sList1;
    }

    public static DictionaryObjectList getList2(Context context) {
        if (sList2 == null) {
            sList2 = SearchEngineFragment.getDictionary(context).cachedArrayWithKey("frequent");
            sList2.shuffle();
        }
        return sList2;
    }

    public static DictionaryObjectList getList3(Context context) {
        if (sList3 == null) {
            sList3 = SearchEngineFragment.getDictionary(context).cachedArrayWithKey("frequent");
            sList3.shuffle();
        }
        return sList3;
    }

    /**
     * Unlike the getters, refetches and reshuffles every list, so each new fragment gets a fresh
     * order; it needs an attached activity.
     */
    private void loadData() {

        sList1 = SearchEngineFragment.getDictionary(getActivity()).cachedArrayWithKey("frequent");
        sList1.shuffle();

        sList2 = SearchEngineFragment.getDictionary(getActivity()).cachedArrayWithKey("frequent");
        sList2.shuffle();

        sList3 = SearchEngineFragment.getDictionary(getActivity()).cachedArrayWithKey("frequent");
        sList3.shuffle();

        mDataLoaded = true;
    }

    /**
     * Walks the sections, subtracting each section's count plus one for its extra row. Example
     * with counts 3 and 2: position 4 fails 4 < 3 and becomes 0, which returns item 0 of the
     * second section. Returns null past the last section.
     */
    public DictionaryEntry getEntry(int position) {
        for (SearchResultSection s : result.getSections()) {
            if (position < s.count()) {
                return (DictionaryEntry) s.objectAtIndex(position).getEntry();
            }
            else {
                position -= s.count() + 1;
            }
        }

        return null;
    }

    public BaseSearchEngine.SearchEngineMode getMode() {
        return mode;
    }

    public String getSearchString() {
        return mSearchString;
    }

    public boolean isDataLoaded() {
        return mDataLoaded;
    }

    /**
     * True for the row right after each section's items. With counts 3 and 2, position 3 reaches 0
     * in the first section and is true; position 6 goes 3, 2, then 0 and is true; position 4 ends
     * at -3 and is false.
     */
    public boolean isSection(int position) {
        for (SearchResultSection s : result.getSections()) {
            position -= s.count();
            if (position == 0) {
                return true;
            }
            --position;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, with its result, mode and search string, across configuration
        // changes; the views are handed in again through the reference setters.
        setRetainInstance(true);

        // Starts empty so that getEntry, isSection and the adapter have sections to walk before
        // the first search finishes.
        result = new SearchResults();
        mode = BaseSearchEngine.SearchEngineMode.SEARCH_ENGINE_MODE_BEGINS;

        if (!mDataLoaded) {

            FragmentActivity activity = getActivity();

            // Opens new objects here instead of going through the lazy getters, so anything
            // earlier instances left in the static fields is replaced.
            sDictionary = JapaneseDictionary.getDictionary(JapaneseDatabase.getDatabase(activity));
            sCharacterDatabase = CharacterDatabase.getDatabase(activity);

            this.loadData();

            if (mSearchEngineFragmentListener != null) {
                mSearchEngineFragmentListener.onSearchEngineLoaded();
            }
        }
    }

    public void setMode(BaseSearchEngine.SearchEngineMode mode) {
        this.mode = mode;
    }

    public void setProgressBarReference(ProgressBar progressBar) {
        progressBarReference = new WeakReference<>(progressBar);
    }

    /**
     * Stores the new list and shows the current result in it at once.
     */
    public void setSearchListReference(RecyclerView searchList, ItemSelected listener) {
        searchListReference = new WeakReference<>(searchList);
        update(listener);
    }

    /**
     * Builds a new adapter over the current result each time; does nothing when no list was set or
     * it has been collected.
     */
    public void update(ItemSelected itemSelectedListener) {

        RecyclerView searchList = searchListReference != null ? searchListReference.get() : null;
        if (searchList != null) {
            searchList.setAdapter(new SearchResultAdapter(result, searchList.getContext().getApplicationContext(), itemSelectedListener));
        }
    }

    public void updateList(String searchString, ItemSelected itemSelectedListener) {
        mSearchString = searchString;

        // An AsyncTask can run only once, so each query gets a new task; a running one is
        // cancelled first so that its onPostExecute does not run.
        if (searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            searchTask.cancel(true);
        }

        searchTask = new SearchDatabaseTask(itemSelectedListener);
        searchTask.execute(mSearchString);
    }

    private class SearchDatabaseTask extends AsyncTask<String, Void, Void> {
        ItemSelected mItemSelectedListener;

        public SearchDatabaseTask(ItemSelected itemSelectedListener) {
            mItemSelectedListener = itemSelectedListener;
        }

        @Override
        protected Void doInBackground(String... keyword) {
            // Runs on a worker thread with a new engine each time and uses the mode set at that
            // moment; the result assigned here is what update reads later.
            BaseSearchEngine engine = new BaseSearchEngine(sDictionary, getActivity());
            engine.setMode(mode);
            result = engine.search(keyword[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs back on the main thread, where touching the views is allowed.
            SearchEngineFragment.this.update(mItemSelectedListener);

            ProgressBar bar = progressBarReference != null ? progressBarReference.get() : null;
            if (bar != null) {
                bar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            // Shows the bar on the main thread before the search starts; onPostExecute hides it
            // again.
            ProgressBar bar = progressBarReference != null ? progressBarReference.get() : null;
            if (bar != null) {
                bar.setVisibility(View.VISIBLE);
            }
        }
    }
}
