package com.lantelio.japanese.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * One of the Discover page's self-scrolling strips.
 */
public class DiscoverRecycleView extends RecyclerView {

    public DiscoverRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
