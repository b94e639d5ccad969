package com.lantelio.japanese.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * One of the Discover page's self-scrolling strips. The three lie on top of each other, so a touch
 * that misses this strip's words falls through to the strips below.
 */
public class DiscoverRecycleView extends RecyclerView {

    public DiscoverRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return (event.getActionMasked() != MotionEvent.ACTION_DOWN || findChildViewUnder(event.getX(), event.getY()) != null)
                && super.dispatchTouchEvent(event);
    }
}
