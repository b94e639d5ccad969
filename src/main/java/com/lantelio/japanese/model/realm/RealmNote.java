/*
 * Stores free text attached to one referenced object. It is stamped with the time it was created
 * unless setUpdatedAt replaces that time.
 */
package com.lantelio.japanese.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class RealmNote extends RealmObject {
    /**
     * Primary key, so each referenced object has at most one note row.
     */
    @PrimaryKey
    private int referencedObjectID;
    private Date updatedAt = new Date();
    private String text;

    public int getReferencedObjectID() {
        return referencedObjectID;
    }

    public String getText() {
        return text;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setReferencedObjectID(int referencedObjectID) {
        this.referencedObjectID = referencedObjectID;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
