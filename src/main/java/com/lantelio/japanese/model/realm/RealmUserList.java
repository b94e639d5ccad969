/*
 * Realm model for a user list: its entries, an optional parent folder and a position among its
 * siblings. UserListController orders lists by position, either within their folder or among all
 * lists without one. It also keeps this folder link and the folder's own lists in step.
 */
package com.lantelio.japanese.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.UUID;

public class RealmUserList extends RealmObject implements JapaneseRealmObject {
    private RealmList<RealmListEntry> entries = new RealmList<>();
    /**
     * Null means the list is at top level, which is how getUserLists in the controller selects
     * lists.
     */
    private RealmFolder folder;
    /**
     * Compared only with sibling lists. The controller spaces new values 5000 apart and respaces
     * across the whole int range when two neighbours leave no room.
     */
    private int position;
    private Date updatedAt = new Date();
    /**
     * Random for each instance, so addList can find the list again by this id after
     * copyToRealmOrUpdate.
     */
    @PrimaryKey
    private String uniqueId = UUID.randomUUID().toString();
    private int sorting;
    private String title;

    public RealmUserList(){

    }

    public RealmUserList(String title){
        this();
        this.title = title;
    }

    public RealmList<RealmListEntry> getEntries() {
        return entries;
    }

    public RealmFolder getFolder() {
        return folder;
    }

    public int getPosition() {
        return position;
    }

    public int getSorting() {
        return sorting;
    }

    public String getTitle() {
        return title;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setEntries(RealmList<RealmListEntry> entries) {
        this.entries = entries;
    }

    public void setFolder(RealmFolder folder) {
        this.folder = folder;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSorting(int sorting) {
        this.sorting = sorting;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
