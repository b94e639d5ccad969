/*
 * Connects an ItemTouchHelper to an ItemTouchHelperAdapter. Start or end swipes dismiss a row, and
 * up or down drags reorder rows, each reported to the adapter by adapter position. Long-press
 * dragging is off, so a drag only begins when something calls the helper's startDrag. Moves
 * between rows of different view types are refused. Holders that implement
 * ItemTouchHelperViewHolder are told when they become the active item and when the gesture's
 * animation ends.
 */
package com.lantelio.japanese.database;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Receives every move and dismiss; must not be null.
     */
    private ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false leaves both rows in place and skips onItemMove.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder source, int direction) {
        // The direction is ignored, so start and end swipes both dismiss the row.
        mAdapter.onItemDismiss(source.getAdapterPosition());
    }

    /**
     * Called when the ViewHolder swiped or dragged by the ItemTouchHelper is changed.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder source, int actionState) {
        // We only want the active item
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (source instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) source;
                itemViewHolder.onItemSelected();
            }
        }

        // Called after notifying the holder so the base class still handles the selection change,
        // including the idle state.
        super.onSelectedChanged(source, actionState);
    }

    /**
     * Called when the ItemTouchHelper has completed an animation either due to a swipe/drag or in
     * response to a user interaction.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder source) {
        super.clearView(recyclerView, source);
        if (source instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) source;
            itemViewHolder.onItemClear();
        }
    }
}
