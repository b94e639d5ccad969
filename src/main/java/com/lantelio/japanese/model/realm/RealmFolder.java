/*
 * Realm model for a folder of user lists. UserListController keeps this folder's lists and each
 * list's folder link in step, and finds folders again by uniqueId.
 */
package com.lantelio.japanese.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

public class RealmFolder extends RealmObject {
    /**
     * Starts empty, so a new folder can take lists before it is stored.
     */
    private RealmList<RealmUserList> lists = new RealmList<>();
    /**
     * A new folder gets a random UUID, so copyToRealmOrUpdate inserts it unless the id is set to
     * one already stored.
     */
    @PrimaryKey
    private String uniqueId = UUID.randomUUID().toString();
    private String title;

    public RealmFolder(){

    }

    public RealmFolder(String title){
        this();
        this.title = title;
    }

    public RealmList<RealmUserList> getLists() {
        return lists;
    }

    public String getTitle() {
        return title;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setLists(RealmList<RealmUserList> lists) {
        this.lists = lists;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
