/*
 * Holds five import rows inflated from one layout, each tied to one or more ImportData types.
 * Callers pass per-type counts through setCount, which fills and reveals a row only when its count
 * is positive, and report progress per type through setProgress. getCheckedItems then turns the
 * ticked rows back into the list of types to import. The labels and lists rows each stand for two
 * types, and the type that drives the labels row's progress differs from the type that sets its
 * count.
 */
package com.lantelio.japanese.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.lantelio.japanese.ImportActivity
import com.lantelio.japanese.R
import com.lantelio.japanese.model.ImportData

class ImportListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val mHistoryItem: ImportItemView
    private val mListItem: ImportItemView
    private val mLabelsItem : ImportItemView
    private val mNotesItem : ImportItemView
    private val mStudyItem : ImportItemView

    init {

        View.inflate(getContext(), R.layout.import_list_layout, this)

        mHistoryItem = findViewById(R.id.history_item)
        mListItem = findViewById(R.id.list_item)
        mLabelsItem = findViewById(R.id.labels_item)
        mNotesItem = findViewById(R.id.notes_item)
        mStudyItem = findViewById(R.id.study_item)

    }

    /**
     * Types come out in a fixed order: history, the label pair, the lists pair, study, then notes.
     * For example, ticking labels and notes gives [LABEL, LABELENTRY, NOTES], and ticking nothing
     * gives an empty list.
     */
    fun getCheckedItems() : List<ImportData.Type> {
        val items = ArrayList<ImportData.Type>()

        if ( mHistoryItem.isChecked() )
            items.add(ImportData.Type.HISTORY)

        if ( mLabelsItem.isChecked() ) {
            items.add(ImportData.Type.LABEL)
            items.add(ImportData.Type.LABELENTRY)
        }

        // One ticked lists row requests both LISTS and FOLDER.
        if ( mListItem.isChecked() ) {
            items.add(ImportData.Type.LISTS)
            items.add(ImportData.Type.FOLDER)
        }

        if ( mStudyItem.isChecked() )
            items.add(ImportData.Type.STUDY)

        if ( mNotesItem.isChecked() )
            items.add(ImportData.Type.NOTES)

        return items

    }

    /**
     * A zero or negative count leaves the row untouched, keeping whatever visibility the layout
     * gave it. LABELENTRY, FOLDER and any other type fall to the empty branch.
     */
    fun setCount(item: ImportActivity.ProgressParams) {

        val count = item.count
        val type = item.type

        when(type){
            ImportData.Type.STUDY ->
                if ( count > 0 ) {
                    mStudyItem.setTitle(context.getString(R.string.title_study))
                    mStudyItem.setCount(count)
                    mStudyItem.visibility = VISIBLE
                }

            ImportData.Type.NOTES ->
                if ( count > 0 ) {
                    mNotesItem.setTitle(context.getString(R.string.title_notes))
                    mNotesItem.setCount(count)
                    mNotesItem.visibility = VISIBLE
                }

            ImportData.Type.HISTORY ->
                if ( count > 0 ) {
                    mHistoryItem.setTitle(context.getString(R.string.title_history))
                    mHistoryItem.setCount(count)
                    mHistoryItem.visibility = VISIBLE
                }

            ImportData.Type.LISTS ->
                if ( count > 0 ) {
                    mListItem.setTitle(context.getString(R.string.title_lists))
                    mListItem.setCount(count)
                    mListItem.visibility = VISIBLE
                }

            ImportData.Type.LABEL ->
                if ( count > 0 ) {
                    mLabelsItem.setTitle(context.getString(R.string.title_label))
                    mLabelsItem.setCount(count)
                    mLabelsItem.visibility = VISIBLE
                }
            else -> {

            }
        }

    }

    fun setProgress(type : ImportData.Type, progress : Int) {

        when( type ) {
            ImportData.Type.STUDY ->
                mStudyItem.setProgress(progress)

            ImportData.Type.NOTES ->
                mNotesItem.setProgress(progress)

            ImportData.Type.HISTORY ->
                mHistoryItem.setProgress(progress)

            // The labels row takes its progress from LABELENTRY, while its count comes from LABEL.
            // LABEL and FOLDER progress fall to the empty branch.
            ImportData.Type.LABELENTRY ->
                mLabelsItem.setProgress(progress)

            ImportData.Type.LISTS ->
                mListItem.setProgress(progress)

            else -> {

            }

        }

    }

}
