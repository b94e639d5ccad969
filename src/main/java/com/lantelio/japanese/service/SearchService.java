/*
 * A bound service that runs dictionary searches off the main thread and shows the results in a
 * client's RecyclerView. Clients bind through LocalBinder and register a list and a progress bar.
 * The service holds both views only through weak references, so it never keeps them alive.
 * updateList starts a SearchDatabaseTask. Its background step stores the engine's results in the
 * shared result field, and its post step rebuilds the list adapter from that field and hides the
 * progress bar. Only the latest query's task is meant to finish; an earlier running task is
 * cancelled first.
 */
package com.lantelio.japanese.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.lantelio.japanese.JapaneseKit.BaseSearchEngine;
import com.lantelio.japanese.JapaneseKit.JapaneseDictionary;
import com.lantelio.japanese.JapaneseKit.SearchResults;
import com.lantelio.japanese.adapter.SearchResultAdapter;
import com.lantelio.japanese.database.ItemSelected;
import com.lantelio.japanese.database.JapaneseDatabase;

import java.lang.ref.WeakReference;

public class SearchService extends Service {

    /**
     * Returned to every binder, so clients get this same service instance.
     */
    private final IBinder mBinder = new LocalBinder();
    private BaseSearchEngine mEngine;
    private BaseSearchEngine.SearchEngineMode mode;
    private JapaneseDictionary mDictionary = null;
    private SearchResults result;
    private ItemSelected mListener;
    private WeakReference<RecyclerView> searchListReference;
    private WeakReference<ProgressBar> progressBarReference;
    /**
     * Starts as an unexecuted task, so the first updateList sees PENDING rather than RUNNING and
     * cancels nothing.
     */
    private SearchDatabaseTask searchTask = new SearchDatabaseTask();



    public class LocalBinder extends Binder {
        public SearchService getService() {
            return SearchService.this;
        }
    }

    public BaseSearchEngine.SearchEngineMode getMode() {
        return mode;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        result = new SearchResults();
        mDictionary = JapaneseDictionary.getDictionary(JapaneseDatabase.getDatabase(getApplicationContext()));
        // New instances start in "begins with" mode until a client calls setMode.
        mode = BaseSearchEngine.SearchEngineMode.SEARCH_ENGINE_MODE_BEGINS;
        mEngine = new BaseSearchEngine(mDictionary,getApplicationContext());
        mEngine.setMode(mode);
    }

    public void setItemSelected(ItemSelected listener) {
        this.mListener = listener;
    }

    /**
     * Keeps the field and the engine in step, because onCancelled builds a new engine from this
     * field.
     */
    public void setMode(BaseSearchEngine.SearchEngineMode mode) {
        this.mode = mode;
        this.mEngine.setMode(mode);
    }

    public void setProgressBarReference(ProgressBar progressBar) {
        progressBarReference = new WeakReference<>(progressBar);
    }

    /**
     * Registering a list shows the current results at once through update.
     */
    public void setSearchListReference(RecyclerView searchList, ItemSelected mListener) {
        this.mListener = mListener;
        this.searchListReference = new WeakReference<>(searchList);
        update();
    }

    /**
     * Replaces the adapter with a new one built from the latest results. Does nothing if no list
     * is registered or the view has been collected.
     */
    public void update() {
        RecyclerView searchList = null;
        if (searchListReference != null) {
            searchList = searchListReference.get();
        }

        if (searchList != null) {
            searchList.setAdapter(new SearchResultAdapter(result,getApplicationContext(), mListener));
        }
    }

    /**
     * A task cancelled here calls onCancelled instead of onPostExecute, so its results are not
     * shown.
     */
    public void updateList(String query) {
        if (searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            searchTask.cancel(true);
        }

        searchTask = new SearchDatabaseTask();
        searchTask.execute(query);

    }

    /**
     * Runs a search on a background thread and updates the UI on the main thread.
     */
    private class SearchDatabaseTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // Writes the shared result field that update reads later.
            result = mEngine.search(params[0]);
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            System.out.println("Task cancelled");
            // Replaces the engine with a new one in the current mode, so the next search does not
            // use the engine the cancelled task was working on.
            mEngine = new BaseSearchEngine(mDictionary,getApplicationContext());
            mEngine.setMode(mode);
        }

        /**
         * Shows the results, then hides the progress bar if it is still alive.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            update();
            ProgressBar bar = null;
            if (progressBarReference != null) {
                bar = progressBarReference.get();
            }
            if (bar != null) {
                bar.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Shows the progress bar on the main thread before the search starts.
         */
        @Override
        protected void onPreExecute() {
            ProgressBar bar = null;
            if (progressBarReference != null) {
                bar = progressBarReference.get();
            }
            if (bar != null) {
                bar.setVisibility(View.VISIBLE);
            }
        }
    }

}
