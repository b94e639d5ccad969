package com.lantelio.japanese.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stacks up to three items at the same origin, each one 20 px further up and left per position.
 * Nothing scrolls in either direction.
 */
public class StackLayoutManager extends RecyclerView.LayoutManager {
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    /*
        Lays out at most three cards, adding them from last to first so that
        the first item is added last and drawn on top of the stack.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 && getItemCount() > 0){
            // Item 0 is fetched whenever no children exist yet and the adapter has an item.
            final View anchor = recycler.getViewForPosition(0);
            addView(anchor);
            measureChildWithMargins(anchor, 0, 0);
        }
        detachAndScrapAttachedViews(recycler);
        int index = Math.min(3, getItemCount());
        while(index > 0) {
            int i = index - 1;
            final View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            // Position 2, for example, sits at (-40, -40) behind the others.
            int x = 0 - (i) * 20 ;
            int y = 0 - (i) * 20 ;
            layoutDecorated(child, x, y,
                    x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            index--;
        }
    }
}
