/*
 * Shows the user's note for an entry, or a prompt to enter one. Alpha marks the difference: the
 * prompt is drawn at 0.75 and a real note at 1.0. clearNote() and setNote() switch between the two
 * states.
 */
package com.lantelio.japanese.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lantelio.japanese.R

/**
 * The CardNoteView is used to show any notes the user chose to leave for an
 * entry
 */

public class CardNoteView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {

    val mNoteView: TextView

    init {
        val inflater = View.inflate(context, R.layout.card_note_layout, this)

        mNoteView = inflater.findViewById(R.id.card_notes) as TextView
        mNoteView.alpha = 0.75f
    }

    /**
     * Restores the prompt string and its dimmed alpha, matching the state set up in init.
     */
    fun clearNote() {
        mNoteView.text = resources.getText(R.string.description_enter_notes)
        mNoteView.alpha = 0.75f
    }

    fun setNote(text: String) {
        mNoteView.text = text
        mNoteView.alpha = 1.0f
    }

    /**
     * Clicks are attached to the inner note text rather than to this layout, so only the note area
     * responds.
     */
    override fun setOnClickListener(l: View.OnClickListener) {
        mNoteView.isClickable = true
        mNoteView.setOnClickListener(l)
    }
}
