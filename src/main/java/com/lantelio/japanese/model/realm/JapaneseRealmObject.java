/*
 * Exposes the integer sort position that UserListController reads and rewrites.
 */
package com.lantelio.japanese.model.realm;

public interface JapaneseRealmObject {
    public int getPosition();

    public void setPosition(int position);
}
