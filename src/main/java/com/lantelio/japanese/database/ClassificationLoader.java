/*
 * Loads one classification node in the background: the row whose ClassificationID equals the given
 * id, plus every row that names it as parent. For id 0 it loads the top-level rows, which have no
 * parent. Each row becomes a Classification holding its entry count, English and Japanese titles,
 * reading, and an entries blob wrapped in a DictionaryObjectList backed by the shared dictionary.
 * The result is cached in mData so that onStartLoading can deliver it again without a new query. A
 * reload is forced only when there is no cache or the content has changed.
 */
package com.lantelio.japanese.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.AsyncTaskLoader;

import com.lantelio.japanese.JapaneseKit.Classification;
import com.lantelio.japanese.JapaneseKit.DictionaryObjectList;
import com.lantelio.japanese.ui.SearchEngineFragment;

import java.util.ArrayList;
import java.util.List;

public class ClassificationLoader extends AsyncTaskLoader<Classification> {

    private Classification mData;
    private int mId;

    public ClassificationLoader(Context context, int id) {
        super(context);
        mId = id;
    }

    @Override
    public Classification loadInBackground() {

        List<Classification> list = new ArrayList<>();
        SQLiteDatabase db = SearchEngineFragment.getDictionary().getDatabase();

        Classification parentClassification = new Classification();
        // Only a positive id has a row of its own; for 0 or a negative id the parent keeps its
        // default fields and gets an empty entry list.
        if (mId > 0) {
            Cursor cursor = db.query("classifications", null, "ClassificationID = ?", new String[]{Integer.toString(mId)}, null, null, null);
            // If no row matches, the parent keeps its default fields and no entries list is set on
            // it.
            if (cursor.moveToFirst()) {
                parentClassification.setEntryCount(cursor.getInt(cursor.getColumnIndex("TotalEntryCount")));
                parentClassification.setTitleEnglish(cursor.getString(cursor.getColumnIndex("TitleEnglish")));
                parentClassification.setTitleJapanese(cursor.getString(cursor.getColumnIndex("TitleJapanese")));
                parentClassification.setFuriganaJapanese(cursor.getString(cursor.getColumnIndex("TitleJapaneseReading")));
                parentClassification.setId(cursor.getInt(cursor.getColumnIndex("ClassificationID")));
                parentClassification.setEntries(new DictionaryObjectList(cursor.getBlob(cursor.getColumnIndex("Entries")), SearchEngineFragment.getDictionary()));
            }
            cursor.close();
        } else {
            parentClassification.setEntries(new DictionaryObjectList());
        }

        // Id 0 selects root rows whose parent is NULL; any other id is joined into the condition,
        // e.g. id 12 gives "ParentClassificationID = 12".
        Cursor cursor = db.query("classifications", null, (mId == 0 ? "ParentClassificationID IS NULL" : "ParentClassificationID = " + mId), null, null, null, null);

        if (cursor.moveToFirst()) {
            Classification classification;
            do {
                classification = new Classification();
                classification.setEntryCount(cursor.getInt(cursor.getColumnIndex("TotalEntryCount")));
                classification.setTitleEnglish(cursor.getString(cursor.getColumnIndex("TitleEnglish")));
                classification.setTitleJapanese(cursor.getString(cursor.getColumnIndex("TitleJapanese")));
                classification.setFuriganaJapanese(cursor.getString(cursor.getColumnIndex("TitleJapaneseReading")));
                classification.setId(cursor.getInt(cursor.getColumnIndex("ClassificationID")));
                classification.setEntries(new DictionaryObjectList(cursor.getBlob(cursor.getColumnIndex("Entries")), SearchEngineFragment.getDictionary()));

                list.add(classification);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        parentClassification.setSubClassifications(list);

        return parentClassification;
    }

    @Override
    public void deliverResult(Classification data) {
        // Check if the Loader has been reset
        if (isReset()) {
            return;
        }

        mData = data;
        // While the loader is stopped, the result stays in mData and onStartLoading delivers it on
        // the next start.
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    /**
     * Handles a request to start the Loader
     */
    @Override
    protected void onStartLoading() {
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
        cancelLoad();
    }

    /**
     * Handles a request to reset the Loader
     */
    @Override
    protected void onReset() {
        // Reset cancels any pending load and drops the cache, so the next start runs the queries
        // again.
        onStopLoading();
        if (mData != null) {
            mData = null;
        }
    }
}
