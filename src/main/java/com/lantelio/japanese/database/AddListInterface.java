/*
 * Callback contract reporting that a user list or folder was chosen, or that back was selected.
 */
package com.lantelio.japanese.database;

import com.lantelio.japanese.model.realm.RealmFolder;
import com.lantelio.japanese.model.realm.RealmUserList;

public interface AddListInterface {

    void onListSelected(RealmUserList list);

    void onFolderSelected(RealmFolder folder);

    void onBackSelected();

}
