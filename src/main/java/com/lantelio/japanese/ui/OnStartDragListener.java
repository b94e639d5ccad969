package com.lantelio.japanese.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lantelio.japanese.JapaneseKit.DictionaryObject;
import com.lantelio.japanese.model.realm.RealmFolder;
import com.lantelio.japanese.model.realm.RealmLabel;
import com.lantelio.japanese.model.realm.RealmListEntry;
import com.lantelio.japanese.model.realm.RealmUserList;

import io.realm.RealmObject;

/**
 * Callbacks for dragging, selecting, moving and deleting items in the user list views.
 */
public interface OnStartDragListener {

    void onMoveList(RealmUserList userList);

    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    void onListSelected(RealmUserList list);

    void onFolderSelected(RealmFolder folder);

    void onItemSelected(DictionaryObject object);

    void onLabelSelected(RealmLabel label);

    /**
     * viewType is the row's view type in its adapter. position is that item's position in its view.
     */
    void showMenu(View view, int viewType, RealmObject realmObject, int position);

    /**
     * The delete callbacks pass the item together with its position.
     */
    void onDeleteList(RealmUserList userList, int position);

    void onDeleteFolder(RealmFolder realmFolder, int position);

    void onDeleteLabel(RealmLabel realmLabel, int position);

    void onDeleteEntry(RealmListEntry entry, int position);
}
