package com.lantelio.japanese.views

/**
 * Callback invoked when the user chooses to go ad free.
 */

public interface IAdFreeSelected {
    /**
     * Called by AdView's Go Ad Free button after the click is logged.
     */
    fun goAdFree()
}
