package com.lantelio.japanese.ui

import android.content.DialogInterface

/**
 * {@link DialogInterface.OnClickListener} for negative or positive
 * button presses on an Edit Item dialog
 */
@Suppress("LocalVariableName")
internal object EditItemDialogClickListener : DialogInterface.OnClickListener {

    /**
     * Does nothing, so a press only closes the dialog.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
    }
}
