/*
 * Renders the back face of a study card: the inflated layout supplies title, sense, example and
 * note subviews, and setEntry fills them all from one dictionary object. Each setEntry call picks
 * the displayed example at random and looks up the note through a UserDataController built on the
 * application's Realm. Taps on the note view are passed to whatever listener setNoteListener last
 * stored.
 */
package com.lantelio.japanese.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.lantelio.japanese.JapaneseApplication
import com.lantelio.japanese.JapaneseKit.DictionaryEntry
import com.lantelio.japanese.JapaneseKit.DictionaryObject
import com.lantelio.japanese.R
import com.lantelio.japanese.model.UserDataController
import java.util.Random

class StudyCardBackView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    private var mListener: EditNoteSelected? = null
    private val mTitleView: CardTitleView
    private val mSenseListView: SenseListView
    private val mExampleView: CardExampleView
    private val mNoteView: CardNoteView

    init {
        inflate(context, R.layout.study_card_back, this)

        mTitleView = findViewById(R.id.card_title_view)
        mSenseListView = findViewById(R.id.card_senses)
        mExampleView = findViewById(R.id.card_example)
        mNoteView = findViewById(R.id.card_note)
    }

    fun setCardBackgroundColor(color: Int) {
        findViewById<View>(R.id.cardview_back_card).setBackgroundColor(color)
    }

    fun setEntry(entry: DictionaryObject) {
        mTitleView.setEntry(entry)
        mSenseListView.setSenses(entry.getSenses())

        // Show one randomly chosen example sentence, if the entry has any
        if (entry is DictionaryEntry && !entry.examples.isEmpty()) {
            // nextInt(size) returns 0 to size-1, so with three examples the index is 0, 1 or 2;
            // the isEmpty check is needed because nextInt(0) throws.
            val index = Random().nextInt(entry.examples.size)
            val result = (entry.examples.get(index))
            mExampleView.setEntry(result.entry)
        } else {
            mExampleView.visibility = GONE
        }

        // The application context must be a JapaneseApplication, or this cast throws
        // ClassCastException.
        val realm = (context.applicationContext as JapaneseApplication).realm
        val dataController = UserDataController(realm)
        val note = dataController.getNote(entry.rowId)
        // Clearing when no note exists keeps an earlier entry's note from staying on screen when
        // the view is reused.
        if (note != null) {
            mNoteView.setNote(note.text)
        } else {
            mNoteView.clearNote()
        }
    }

    fun setNoteListener(listener: EditNoteSelected?) {
        mListener = listener;
        // The handler reads mListener at tap time, so a later call with null makes taps do
        // nothing.
        mNoteView.setOnClickListener {
            mListener?.onEditNoteSelected()
        }
    }
}
