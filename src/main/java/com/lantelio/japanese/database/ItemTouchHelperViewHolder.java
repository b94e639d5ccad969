package com.lantelio.japanese.database;

/**
 * Simple interface to listen for an item selected or cleared by the ItemTouchHelper callback
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called as an item is picked up. onItemClear follows when it is released.
     */
    void onItemSelected();
    void onItemClear();
}
