/*
 * Shows an entry's title through FuriganaView and, for kanji entries only, a line of readings.
 * setEntry() fills the title for any DictionaryObject. It shows the readings line only when the
 * entry is a DictionaryEntry whose isKanji is true, and hides it otherwise.
 */
package com.lantelio.japanese.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lantelio.japanese.JapaneseKit.DictionaryEntry
import com.lantelio.japanese.JapaneseKit.DictionaryObject
import com.lantelio.japanese.R

public class CardTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    val mTitleView: FuriganaView
    val mReadingsView: TextView

    init {
        View.inflate(context, R.layout.card_title_view, this)
        mTitleView = findViewById(R.id.card_title) as FuriganaView
        mReadingsView = findViewById(R.id.kanji_readings_view) as TextView
    }

    /**
     * The title text comes from getFuriganaString() and is passed to FuriganaView.setText for
     * every entry type.
     */
    fun setEntry(entry: DictionaryObject) {
        mTitleView.setText(entry.getFuriganaString())

        if (entry is DictionaryEntry) {
            if (entry.isKanji) {
                // load() is called before onReadings and kunReadings are read.
                entry.load()
                // The two groups are joined with a comma: onReadings "X" and kunReadings "Y" give
                // "X, Y".
                val kanjiReadings = entry.onReadings + ", " + entry.kunReadings
                mReadingsView.text = kanjiReadings
                mReadingsView.visibility = VISIBLE
                // Returning here skips the GONE below, which would otherwise hide the readings
                // just set.
                return
            }
        }
        // Reached for non-kanji entries and for any DictionaryObject that is not a
        // DictionaryEntry.
        mReadingsView.visibility = GONE
    }
}
