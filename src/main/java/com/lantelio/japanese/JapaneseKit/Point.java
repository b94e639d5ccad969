package com.lantelio.japanese.JapaneseKit;

/**
 * One point of a stroke, in the coordinates of the stroke's scale.
 */
public class Point {
    private int x, y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
