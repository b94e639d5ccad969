/*
 * Callbacks for dragging, flipping and swiping a card, plus int result codes NONE through LEARN,
 * numbered zero to six.
 */
package com.lantelio.japanese.adapter;

public interface CardSwipeListener {
    int NONE = 0;
    int FAIL = 1;
    int HARD = 2;
    int GOOD = 3;
    int EASY = 4;

    int IGNORE = 5;
    int LEARN = 6;

    boolean isAnimating();
    void flipCard();
    void startDrag();
    void swipeTo(int rating);
    void release(int id, int result);
    void swipeEnd();
}
