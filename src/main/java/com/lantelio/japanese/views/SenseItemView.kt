/*
 * Renders one sense as a row with an optional type label, an optional number, the translation and
 * optional extra information. setSense reads textColor and numberStyle as plain properties, so the
 * caller must set them before calling it. Changing them later has no effect until setSense runs
 * again.
 */
package com.lantelio.japanese.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.lantelio.japanese.JapaneseKit.Sense
import com.lantelio.japanese.R

class SenseItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    val typeTextView : TextView
    val senseTextView : TextView
    val numberTextView : TextView
    val infoTextView : TextView

    var textColor = Color.BLACK

    var numberStyle = NumberStyle.NONE

    enum class NumberStyle {
        NONE,
        ROUND,
        NORMAL
    }

    init {

        View.inflate(getContext(), R.layout.sense_layout, this)

        typeTextView = findViewById(R.id.type_item_text)
        senseTextView = findViewById(R.id.translation_item_text)
        numberTextView = findViewById(R.id.translation_number_text)
        infoTextView = findViewById(R.id.translation_item_info)

    }

    /**
     * position is the zero-based index within the sense's group. Only index 0 may show the type
     * label, and the displayed number is derived from the index.
     */
    fun setSense(sense : Sense, position: Int) {

        val type = sense.typeString
        val info = sense.information

        // Colors
        typeTextView.setTextColor(textColor)
        senseTextView.setTextColor(textColor)
        numberTextView.setTextColor(textColor)
        infoTextView.setTextColor(textColor)

        // Type, shown only on the first sense of a group
        if (type != "" && position == 0) {
            typeTextView.text = type
            typeTextView.visibility = RelativeLayout.VISIBLE
        } else {
            typeTextView.visibility = RelativeLayout.GONE
        }

        // Numbers
        when (numberStyle) {
            NumberStyle.NONE -> numberTextView.visibility = RelativeLayout.GONE
            NumberStyle.ROUND -> {
                // U+2460 is the circled digit one
                numberTextView.text = (position + 0x2460).toChar().toString()
                numberTextView.visibility = RelativeLayout.VISIBLE
            }
            NumberStyle.NORMAL -> {
                // Plain numbers are one-based, so position 0 shows 1.
                numberTextView.text = (position + 1).toString()
                numberTextView.visibility = RelativeLayout.VISIBLE
            }
        }

        // Translation
        senseTextView.text = sense.sense

        // Info
        if (info != "") {
            infoTextView.text = info
            infoTextView.visibility = RelativeLayout.VISIBLE
        } else {
            infoTextView.visibility = RelativeLayout.GONE
        }


    }

}
