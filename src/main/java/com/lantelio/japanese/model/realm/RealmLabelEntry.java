/*
 * Attaches one referenced object to a label and records when it was added. The migration adds the
 * label link column to stores at version 0.
 */
package com.lantelio.japanese.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class RealmLabelEntry extends RealmObject {
    private RealmLabel label;
    /**
     * The referenced object id is the primary key, so an object has at most one label entry and so
     * at most one label.
     */
    @PrimaryKey
    private int referencedObjectId;
    /**
     * When label entry was added
     */
    private Date updatedAt = new Date();

    public RealmLabelEntry(){
    }

    public RealmLabelEntry(int referencedObjectId){
        this();
        this.referencedObjectId = referencedObjectId;
    }

    public RealmLabel getLabel() {
        return label;
    }

    public int getReferencedObjectId() {
        return referencedObjectId;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setLabel(RealmLabel label) {
        this.label = label;
    }

    public void setReferencedObjectId(int referencedObjectId) {
        this.referencedObjectId = referencedObjectId;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
