/*
 * Realm model for a label that groups label entries. Its color is the primary key, so no two
 * labels share a color, while the title is free text.
 */
package com.lantelio.japanese.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmLabel extends RealmObject {
    private String title;
    private RealmList<RealmLabelEntry> entries = new RealmList<>();
    @PrimaryKey
    private int color;

    public RealmLabel(){

    }

    /**
     * Sets only the key, and title stays null until setTitle is called.
     */
    public RealmLabel(int color){
        this.color = color;
    }


    public int getColor() {
        return color;
    }

    public RealmList<RealmLabelEntry> getEntries() {
        return entries;
    }

    public String getTitle() {
        return title;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setEntries(RealmList<RealmLabelEntry> entries) {
        this.entries = entries;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
