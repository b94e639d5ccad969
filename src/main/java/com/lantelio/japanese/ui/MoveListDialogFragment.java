/*
 * A dialog that lets the user choose a folder and then moves a user list into it. onResume builds
 * a UserListController from the application's Realm, loads the list and folder by the ids kept in
 * the arguments bundle, and fills the RecyclerView with a FolderAdapter. The adapter reports picks
 * back through onFolderSelected, which stores the folder id in the arguments so the next onResume
 * restores it. With no folder chosen, the dialog lists all folders and offers an add-folder menu;
 * once one is chosen, the adapter gets null and the menu is cleared. The move button and the
 * cancel icon both call the target fragment's onActivityResult before dismissing, so a target
 * fragment must be set.
 */
package com.lantelio.japanese.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantelio.japanese.JapaneseApplication;
import com.lantelio.japanese.R;
import com.lantelio.japanese.adapter.FolderAdapter;
import com.lantelio.japanese.database.MoveInterface;
import com.lantelio.japanese.model.UserListController;
import com.lantelio.japanese.model.realm.RealmFolder;
import com.lantelio.japanese.model.realm.RealmUserList;

/**
 * A dialog for moving a user list into a folder.
 */
public class MoveListDialogFragment extends DialogFragment implements MoveInterface {

    private RecyclerView mFolderView;
    private FolderAdapter mAdapter;

    private Toolbar mToolbar;
    private TextView mTitle;

    /**
     * Created in onResume, not onCreate; the move button and the add-folder dialog use it after
     * the dialog is resumed.
     */
    private UserListController mUserlistManager;
    private RealmFolder mFolder;
    private RealmUserList mUserList;

    /**
     * The list id must be in the arguments under this key before onResume reads it.
     */
    public static final String ARG_LIST_ID = "LISTID";
    /**
     * Key under which onFolderSelected stores the chosen folder's id, or null.
     */
    public static final String ARG_FOLDER_ID = "FODLERID";

    /**
     * Starting with an empty bundle keeps getArguments() non-null, so onFolderSelected and
     * onResume can always read and write it.
     */
    public MoveListDialogFragment() {

        // Create an empty bundle
        setArguments(new Bundle());
    }

    /**
     * Reachable only from the add-folder menu item, which exists only while no folder is chosen,
     * so mAdapter is then the full folder list.
     */
    private void showAddDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        final EditText edittext = new EditText(getActivity());
        alert.setView(edittext);

        // Plain text with auto correction.
        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);

        String title = getActivity().getResources().getString(R.string.dialog_add_folder_title);
        String description = getActivity().getResources().getString(R.string.dialog_add_folder_description);

        alert.setTitle(title);
        alert.setMessage(description);

        alert.setPositiveButton(getActivity().getResources().getString(R.string.dialog_ok_button), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                // The typed text becomes the folder title as is; nothing checks it before
                // addFolder.
                String textInEditText = edittext.getText().toString();
                RealmFolder folder = new RealmFolder(textInEditText);
                mUserlistManager.addFolder(folder);
                mAdapter.notifyDataSetChanged();
            }
        });

        alert.setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                // Do nothing
            }
        });

        alert.show();
    }

    /**
     * Resolves the dialog style at runtime from the "appearance" preference, defaulting to
     * "hakata_red".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the default shared preference theme
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // getIdentifier returns 0 when no style of that name exists in the package.
        String theme = sharedPref.getString("appearance", "hakata_red");

        // Pull the dialog theme from the styles.xml file
        int styleId = getResources().getIdentifier(theme, "style", getActivity().getPackageName());

        // Set the style
        setStyle(DialogFragment.STYLE_NO_TITLE, styleId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_move_list, container, false);

        mFolderView = (RecyclerView) view.findViewById(R.id.recycler_folder);
        mFolderView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mToolbar = (Toolbar) view.findViewById(R.id.toolbar_move);
        mToolbar.setNavigationIcon(R.drawable.ic_cancel);

        // Cancel sends the same request code 0, result 0 and null data as the move button, so the
        // target cannot tell them apart by those values.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Notify the target fragment
                getTargetFragment().onActivityResult(0, 0, null);

                // Dismiss the dialog
                dismiss();
            }
        });

        // Handles only action_add_folder; other ids return false so the event is not consumed.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_add_folder:

                        // Show the dialog
                        showAddDialog();

                        return true;
                }
                return false;
            }
        });

        mTitle = (TextView) mToolbar.findViewById(R.id.textview_move_title);

        // onCreateView runs before onResume, so on first creation mFolder is still null here;
        // onResume then sets the title again from the stored folder id.
        if (mFolder == null) {

            mTitle.setText("Select folder...");

        } else {

            mTitle.setText(mFolder.getTitle());
        }

        // Setup the move button
        Button button_move = (Button) view.findViewById(R.id.button_move_list);
        // Moves mUserList into whatever mFolder holds when the button is pressed, then notifies
        // the target and closes.
        button_move.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Move the list
                mUserlistManager.addList(mUserList, mFolder);

                // Notify the target fragment
                getTargetFragment().onActivityResult(0, 0, null);

                // Dismiss the dialog
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onFolderSelected(RealmFolder folder) {

        // Set the new folder, and keep it for onResume
        mFolder = folder;
        // Writing the id to the arguments is what lets the choice survive a pause, because
        // onResume reloads mFolder from this key.
        getArguments().putString(ARG_FOLDER_ID, mFolder != null ? mFolder.getUniqueId() : null);

        // Mirrors onResume: no folder restores the full list and add menu; a chosen folder shows
        // its title, clears the menu and gives the adapter null.
        if (mFolder == null) {

            mTitle.setText("Select folder...");
            mToolbar.getMenu().clear();
            mToolbar.inflateMenu(R.menu.toolbar_move);

            // A new adapter is built on each switch instead of updating the existing one.
            mAdapter = new FolderAdapter(mUserlistManager.getFolder(), this, getActivity());
            mFolderView.setAdapter(mAdapter);

        } else {

            mTitle.setText(mFolder.getTitle());
            mToolbar.getMenu().clear();

            mAdapter = new FolderAdapter(null, this, getActivity());
            mFolderView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onPause() {
        // Only delegates; the selection is already stored in the arguments by onFolderSelected.
        super.onPause();
    }

    @Override
    public void onResume() {
        // The controller is rebuilt on every resume from the Realm held by JapaneseApplication,
        // which the application context must be.
        super.onResume();

        // Get the UserListManager
        mUserlistManager = new UserListController(((JapaneseApplication)getActivity().getApplicationContext()).getRealm());

        // Get the list for this fragment from the arguments
        mUserList = mUserlistManager.getUserList(getArguments().getString(ARG_LIST_ID));

        // Get the folder
        mFolder = mUserlistManager.getFolderByUuid(getArguments().getString(ARG_FOLDER_ID));

        // The folder is re-read from the arguments on every resume; onFolderSelected stores the
        // picked folder there, so it survives a pause.
        if (mFolder == null) {

            mTitle.setText("Select folder...");
            mToolbar.getMenu().clear();
            mToolbar.inflateMenu(R.menu.toolbar_move);

            // onResume runs after onCreateView, so mTitle, mToolbar and mFolderView are set when
            // this branch fills them.
            mAdapter = new FolderAdapter(mUserlistManager.getFolder(), this, getActivity());
            mFolderView.setAdapter(mAdapter);

        } else {

            mTitle.setText(mFolder.getTitle());
            mToolbar.getMenu().clear();

            mAdapter = new FolderAdapter(null, this, getActivity());
            mFolderView.setAdapter(mAdapter);
        }
    }
}
