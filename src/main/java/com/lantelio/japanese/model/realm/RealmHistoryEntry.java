/*
 * Records when an object, keyed by its referencedObjectId, was last updated. The id is the primary
 * key, so there is at most one history row per object.
 */
package com.lantelio.japanese.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class RealmHistoryEntry extends RealmObject {
    @PrimaryKey
    private int referencedObjectId;
    private Date updatedAt;

    public int getReferencedObjectId(){
        return referencedObjectId;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setReferencedObjectId(int referencedObjectId) {
        this.referencedObjectId = referencedObjectId;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
