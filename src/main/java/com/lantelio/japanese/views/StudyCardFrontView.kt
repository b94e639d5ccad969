/*
 * Renders the front face of a study card as either English text or Japanese text in a
 * FuriganaView. Each label setter shows one of the two views and hides the other, so the same card
 * can switch between prompt types. Japanese words are drawn at 48sp and example sentences at 32sp.
 */
package com.lantelio.japanese.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.lantelio.japanese.R

class StudyCardFrontView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    private val mFuriganaLabel: FuriganaView
    private val mEnglishLabel: TextView

    init {
        View.inflate(context, R.layout.study_card_front, this)
        mFuriganaLabel = findViewById(R.id.textview_study_front_furigana)
        mEnglishLabel = findViewById(R.id.textview_study_front_textview)
    }

    /**
     * Colours the card view inside the inflated layout, not this RelativeLayout itself.
     */
    public fun setCardBackgroundColor(color: Int) {
        findViewById<View>(R.id.cardview_front_card).setBackgroundColor(color)
    }

    public fun setEnglishLabel(label: String) {
        mEnglishLabel.text = label
        mFuriganaLabel.visibility = GONE
        mEnglishLabel.visibility = VISIBLE
    }

    public fun setExampleLabel(label: String) {
        mFuriganaLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f)
        mFuriganaLabel.setText(label)
        mFuriganaLabel.visibility = VISIBLE
        mEnglishLabel.visibility = GONE
    }

    public fun setJapaneseLabel(label: String) {
        mFuriganaLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48f)
        mFuriganaLabel.setText(label)
        mFuriganaLabel.visibility = VISIBLE
        mEnglishLabel.visibility = GONE
    }
}
