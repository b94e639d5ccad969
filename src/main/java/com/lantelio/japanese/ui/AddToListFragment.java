/*
 * Lets the user add or remove one dictionary entry on their own lists, with lists grouped into
 * folders. The entry comes from the "ID" argument. The screen shows top-level folders and lists,
 * or the lists inside one chosen folder; mFolder is null at the top level. The adapter calls back
 * through AddListInterface. Picking a folder goes into it, back returns to the top level, and
 * picking a list adds the entry or removes it if it is already there. The floating button creates
 * folders or lists through a name dialog. manager is created in onResume, so the callbacks and the
 * dialog depend on onResume having run.
 */
package com.lantelio.japanese.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantelio.japanese.JapaneseApplication;
import com.lantelio.japanese.JapaneseKit.DictionaryObject;
import com.lantelio.japanese.R;
import com.lantelio.japanese.adapter.AddListEntryAdapter;
import com.lantelio.japanese.database.AddListInterface;
import com.lantelio.japanese.model.UserListController;
import com.lantelio.japanese.model.realm.RealmFolder;
import com.lantelio.japanese.model.realm.RealmListEntry;
import com.lantelio.japanese.model.realm.RealmUserList;

import java.util.List;

public class AddToListFragment extends Fragment implements AddListInterface {
    /**
     * Tells showAddItemDialog whether it creates a folder or a list.
     */
    private static final int FOLDER_TYPE = 0;
    private static final int LIST_TYPE = 1;

    /**
     * The open folder, or null for the top level. It decides what the button offers and where new
     * lists go.
     */
    private RealmFolder mFolder = null;
    private int recordId;
    private List<RealmFolder> mFolders;
    private List<RealmUserList> mUserlists;
    private AddListEntryAdapter mAdapter;
    private DictionaryObject entry;
    private RelativeLayout view;
    private UserListController manager;

    /**
     * Asks for a name and, on OK, creates a folder, or a list inside mFolder. At the top level
     * mFolder is null when passed to addList. A blank or whitespace-only name creates nothing, but
     * the adapter is still refreshed.
     */
    private void showAddItemDialog(final int type){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final EditText input = new EditText(getActivity());
        builder.setView(input);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);

        String title;
        String message;

        if (type == FOLDER_TYPE){
            title = getActivity().getResources().getString(R.string.dialog_add_folder_title);
            message = getActivity().getResources().getString(R.string.dialog_add_folder_description);
        } else {
            title = getActivity().getResources().getString(R.string.dialog_add_list_title);
            message = getActivity().getResources().getString(R.string.dialog_add_list_description);
        }

        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(getActivity().getResources().getString(R.string.dialog_ok_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = input.getText().toString().trim();
                if (!name.equals("")) {
                    if (type == FOLDER_TYPE){
                        RealmFolder newFolder = new RealmFolder(name);
                        manager.addFolder(newFolder);
                    } else {
                        RealmUserList newList = new RealmUserList(name);
                        manager.addList(newList,mFolder);
                    }
                }

                update();
            }
        });

        builder.setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }

    /**
     * Goes back to the top level and rebuilds the adapter from all lists and folders.
     */
    @Override
    public void onBackSelected() {
        mFolder = null;
        mUserlists = manager.getUserLists();
        mFolders = manager.getFolder();
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.user_list);
        mAdapter = new AddListEntryAdapter(mUserlists,mFolders,recordId,this);
        recycler.setAdapter(mAdapter);

        update();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null: the fragment needs an "ID" argument.
        recordId = getArguments().getInt("ID");
        // Writes the screen title into the arguments bundle under "TITLE" for whoever reads it.
        getArguments().putString("TITLE", getResources().getString(R.string.title_add_to_list));

        // Loads the dictionary object for recordId so the header can show its title and summary.
        entry = SearchEngineFragment.getDictionary(getActivity()).objectWithId(recordId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (RelativeLayout) inflater.inflate(R.layout.fragment_add_to_list, container, false);

        TextView entryWord = (TextView) view.findViewById(R.id.entry_list_text);
        TextView entryReading = (TextView) view.findViewById(R.id.entry_list_furigana);

        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.user_list);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        entryWord.setText(entry.getTitle());
        entryReading.setText(entry.getSummary());

        final FloatingActionButton FAB = (FloatingActionButton) view.findViewById(R.id.imageButton);
        FAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At the top level the user can make a list or a folder. Inside a folder only a
                // list can be made, because folders don't nest here.
                if (mFolder == null) {
                    final PopupMenu popupMenu = new PopupMenu(getActivity(),FAB);
                    Menu menu = popupMenu.getMenu();
                    popupMenu.getMenuInflater().inflate(R.menu.lists_fab_menu,menu);

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.action_add_list:
                                    showAddItemDialog(LIST_TYPE);
                                    popupMenu.dismiss();
                                    return true;
                                case R.id.action_add_folder:
                                    showAddItemDialog(FOLDER_TYPE);
                                    popupMenu.dismiss();
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    });

                    popupMenu.show();

                } else {
                   showAddItemDialog(LIST_TYPE);
                }

            }
        });

        return view;
    }

    /**
     * Shows only this folder's lists, ordered by their "position" field. mFolders is null, so the
     * adapter gets no folders.
     */
    @Override
    public void onFolderSelected(RealmFolder folder) {
        mFolder = folder;
        mUserlists = mFolder.getLists().where().findAllSorted("position");
        mFolders = null;
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.user_list);
        mAdapter = new AddListEntryAdapter(mUserlists,mFolders,recordId,this);
        recycler.setAdapter(mAdapter);

        update();
    }

    /**
     * Toggles membership by referenced object id. If recordId 42 is not on the list, a new entry
     * is added. If it is, the entry already stored there is deleted, not the new unsaved one.
     */
    @Override
    public void onListSelected(RealmUserList list) {
        RealmListEntry entry = new RealmListEntry(recordId);
        boolean alreadyOnList = false;
        for (RealmListEntry item : list.getEntries()) {
            if (item.getReferencedObjectId() == entry.getReferencedObjectId()) {
                entry = item;
                alreadyOnList = true;
                break;
            }
        }

        if (!alreadyOnList) {
            manager.addEntry(entry,list);
        } else {
            manager.deleteEntry(entry);
        }

        update();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds a new controller on the application's Realm each time the fragment resumes, and
     * resets to the top-level view. A folder that was open before the pause is left, although
     * mFolder still holds it.
     */
    @Override
    public void onResume() {
        super.onResume();
        manager = new UserListController(((JapaneseApplication) getActivity().getApplicationContext()).getRealm());
        mUserlists = manager.getUserLists();
        mFolders = manager.getFolder();
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.user_list);
        mAdapter = new AddListEntryAdapter(mUserlists,mFolders,recordId,this);
        recycler.setAdapter(mAdapter);
        update();

    }

    /**
     * Refreshes the current adapter in place. It needs an adapter from onResume or a navigation
     * callback first.
     */
    public void update() {
        mAdapter.notifyDataSetChanged();
    }


}
