/*
 * Places one referenced object in a user list at an integer position. UserListController sorts
 * entries by position, and when inserting it reuses an entry with the same referencedObjectId
 * instead of adding a second one.
 */
package com.lantelio.japanese.model.realm;

import io.realm.RealmObject;

import java.util.Date;

public class RealmListEntry extends RealmObject implements JapaneseRealmObject {
    /**
     * Back-link to the owning list, which addEntry sets before inserting.
     */
    private RealmUserList list;
    private int position;
    /**
     * Not a primary key, so the same object may appear in several lists.
     */
    private int referencedObjectId;
    private Date updatedAt = new Date();


    public RealmListEntry() {}

    public RealmListEntry(int referencedObjectId){
        this();
        this.referencedObjectId = referencedObjectId;
    }

    public RealmUserList getList() {
        return list;
    }

    public int getPosition() {
        return position;
    }

    public int getReferencedObjectId() {
        return referencedObjectId;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setList(RealmUserList list) {
        this.list = list;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setReferencedObjectId(int referencedObjectId) {
        this.referencedObjectId = referencedObjectId;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }



}
