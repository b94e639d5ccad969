package com.lantelio.japanese.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The ScrollView of a study card face. Only the face that shows is active: an inactive one
 * neither scrolls nor takes touches from the card.
 */
public class CardScrollView extends ScrollView {

    private boolean mActive = true;

    public CardScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mActive && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mActive && super.onInterceptTouchEvent(event);
    }
}
