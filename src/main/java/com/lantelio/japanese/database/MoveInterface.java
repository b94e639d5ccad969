/*
 * Callback that delivers a selected RealmFolder to its implementer.
 */
package com.lantelio.japanese.database;

import com.lantelio.japanese.model.realm.RealmFolder;

public interface MoveInterface {
    void onFolderSelected(RealmFolder result);
}
