/*
 * Shows one example sentence as a card, with the entry title in the Japanese text view and its
 * summary in the English one.
 */
package com.lantelio.japanese.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lantelio.japanese.JapaneseKit.DictionaryObject
import com.lantelio.japanese.R

/**
 * The CardExampleView is used to show a translated sentence.
 */

public class CardExampleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {

    val mJapaneseView: TextView
    val mEnglishView: TextView

    init {
        val inflater = View.inflate(context, R.layout.card_example_layout, this)

        mJapaneseView = inflater.findViewById(R.id.example_japanese) as TextView
        mEnglishView = inflater.findViewById(R.id.example_english) as TextView
    }

    /**
     * Both texts come from the same DictionaryObject. The card is made visible on every call, so
     * it shows even if the layout or a caller had hidden it.
     */
    fun setEntry(example: DictionaryObject) {
        mJapaneseView.text = example.getTitle()
        mEnglishView.text = example.getSummary()
        visibility = VISIBLE
    }

}
