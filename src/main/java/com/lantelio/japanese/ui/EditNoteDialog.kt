/*
 * Shows a dialog with a text field prefilled from the "NOTE" argument and reports the outcome to
 * the target fragment. On OK the trimmed text is put as the "NOTE" extra on the host activity's
 * intent, and the target's onActivityResult gets RESULT_OK with that intent. Cancel sends
 * RESULT_CANCELED with the same intent. A target fragment must be set before either button is
 * pressed.
 */
package com.lantelio.japanese.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.widget.EditText

import com.lantelio.japanese.R

class EditNoteDialog : DialogFragment() {

    /**
     * Arguments exist from construction, so callers can put "NOTE" into them without creating a
     * Bundle first.
     */
    init {
        arguments = Bundle()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!)
        val inflater = activity?.layoutInflater!!

        @SuppressLint("InflateParams") val dialogView = inflater.inflate(R.layout.dialog_edit_note, null)
        val toolbar: Toolbar = dialogView.findViewById(R.id.toolbar_edit_note)
        val title: String = getString(R.string.title_edit_note)
        val noteEditText: EditText = dialogView.findViewById(R.id.note_edit_text)
        noteEditText.setText(this.arguments?.getString("NOTE"))
        toolbar.setNavigationIcon(R.mipmap.ic_launcher)
        toolbar.title = title
        builder.setView(dialogView)
                .setPositiveButton(R.string.dialog_ok_button) { _, _ ->
                    // Data will be sent back through the activity
                    activity!!.intent.putExtra("NOTE", noteEditText.text.toString().trim())
                    // The request code given to setTargetFragment is handed back, so the target
                    // can tell which dialog answered.
                    targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, activity!!.intent)
                }
                .setNegativeButton(R.string.dialog_cancel_button) { _: DialogInterface, _: Int ->
                    targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, activity!!.intent)
                }
        return builder.create()
    }
}
