package com.lantelio.japanese.views

/**
 * Callback invoked when editing a note is selected.
 */

public interface EditNoteSelected {
    /**
     * Takes no arguments, so the implementer must already know which note is meant.
     */
    fun onEditNoteSelected()
}
