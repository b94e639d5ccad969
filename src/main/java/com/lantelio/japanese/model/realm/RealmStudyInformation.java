package com.lantelio.japanese.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Field names and types must match the columns JapaneseMigration adds for version 0 data; renaming
 * or retyping one needs another migration step. referencedObjectId is the primary key, so there is
 * one record per object. Unlike the other classes, updatedAt has no default and stays null until
 * set, as do due and lastShownAt.
 */
public class RealmStudyInformation extends RealmObject {
    /**
     * Consecutive number of times the object has been reviewed correctly.
     */
    private int consecutiveTimesCorrect;
    /**
     * Consecutive number of times the object has been reviewed wrong.
     */
    private int consecutiveTimesWrong;
    /**
     * When the item will be due
     */
    private Date due;
    /**
     * How hard the item is to review.
     */
    private float ease;
    /**
     * Whether this information should be ignored.
     */
    private boolean ignore;
    /**
     * When item was last displayed
     */
    private Date lastShownAt;
    /**
     * Id of the object this StudyInformation corresponds to
     */
    @PrimaryKey
    private int referencedObjectId;
    /**
     * Value used to assess how much the item has been learned.
     */
    private int score;
    private int timesShown;

    /**
     * When item was last updated.
     */
    private Date updatedAt;

    public int getConsecutiveTimesCorrect() {
        return consecutiveTimesCorrect;
    }

    public int getConsecutiveTimesWrong() {
        return consecutiveTimesWrong;
    }

    public Date getDue() {
        return due;
    }

    public float getEase() {
        return ease;
    }

    public Date getLastShownAt() {
        return lastShownAt;
    }

    public int getReferencedObjectId() {
        return referencedObjectId;
    }

    public int getScore() {
        return score;
    }

    public int getTimesShown() {
        return timesShown;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public boolean isIgnore() {
        return ignore;
    }

    public void setConsecutiveTimesCorrect(int consecutiveTimesCorrect) {
        this.consecutiveTimesCorrect = consecutiveTimesCorrect;
    }

    public void setConsecutiveTimesWrong(int consecutiveTimesWrong) {
        this.consecutiveTimesWrong = consecutiveTimesWrong;
    }

    public void setDue(Date due) {
        this.due = due;
    }

    public void setEase(float ease) {
        this.ease = ease;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    public void setLastShownAt(Date lastShownAt) {
        this.lastShownAt = lastShownAt;
    }

    public void setReferencedObjectId(int referencedObjectId) {
        this.referencedObjectId = referencedObjectId;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTimesShown(int timesShown) {
        this.timesShown = timesShown;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
