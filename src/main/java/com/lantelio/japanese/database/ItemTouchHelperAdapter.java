/*
 * Adapter hooks for moving, dismissing and dropping items by list position.
 */
package com.lantelio.japanese.database;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
    void onItemDrop();
}
