/*
 * Collects the ordered points of one drawn stroke, along with its horizontal and vertical scale
 * factors. getStroke returns the live list, so a caller that adds to it also changes count.
 */
package com.lantelio.japanese.JapaneseKit;

import java.util.ArrayList;
import java.util.List;

public class Stroke {
    float scaleX, scaleY;
    /**
     * Points kept in the order addCoord received them.
     */
    List<Point> stroke;

    public Stroke(){
        stroke = new ArrayList<>();
    }

    public void addCoord(Point coordinate){
        stroke.add(coordinate);
    }

    public int count(){
        return stroke.size();
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public List<Point> getStroke(){
        return stroke;
    }

    public void setScaleX(float scaleX){
        this.scaleX = scaleX;
    }
    public void setScaleY(float scaleY){
        this.scaleY = scaleY;
    }
}
