package com.lantelio.japanese.ui

import android.content.DialogInterface

/**
 * {@link DialogInterface.OnClickListener} for negative or positive
 * button presses on an Add Item dialog
 */
@Suppress("LocalVariableName")
internal object AddItemDialogClickListener : DialogInterface.OnClickListener {

    /**
     * Does nothing, so a press only closes the dialog.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
    }
}
