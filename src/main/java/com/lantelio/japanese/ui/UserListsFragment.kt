/*
 * Shows one page of the LIST mode, chosen by the CLASS argument, with ID or STATUS naming what it
 * lists. Every onResume builds a fresh adapter, and every add, rename, delete, move or dialog
 * result goes through UserListController or UserDataController and then redraws the rows. Taps are
 * passed on to the parent fragment, which must implement ItemSelected; the edit action mode makes
 * the rows selectable and asks the parent ContainerFragment to hold its pager still. Drag handles
 * work only when the adapter also implements ItemTouchHelperAdapter.
 */
package com.lantelio.japanese.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.view.ActionMode
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupMenu

import com.lantelio.japanese.JapaneseApplication
import com.lantelio.japanese.JapaneseKit.DictionaryObject
import com.lantelio.japanese.R
import com.lantelio.japanese.adapter.FolderListAdapter
import com.lantelio.japanese.adapter.LabelEntryAdapter
import com.lantelio.japanese.adapter.RootAdapter
import com.lantelio.japanese.adapter.SelectableAdapter
import com.lantelio.japanese.adapter.StudyEntryAdapter
import com.lantelio.japanese.adapter.UserListEntryAdapter
import com.lantelio.japanese.database.ItemSelected
import com.lantelio.japanese.database.ItemTouchHelperAdapter
import com.lantelio.japanese.database.SimpleItemTouchHelperCallback
import com.lantelio.japanese.model.StudyController
import com.lantelio.japanese.model.UserDataController
import com.lantelio.japanese.model.UserListController
import com.lantelio.japanese.model.realm.RealmFolder
import com.lantelio.japanese.model.realm.RealmLabel
import com.lantelio.japanese.model.realm.RealmListEntry
import com.lantelio.japanese.model.realm.RealmUserList

import io.realm.RealmObject

/**
 * A page of the LIST mode, by its class: the root (labels, folders and top-level lists), a
 * folder's lists, a list's or a label's entries, or the entries in one study status. Its parent
 * fragment must implement ItemSelected; a tap opens the item there.
 */
class UserListsFragment : Fragment(), OnStartDragListener {

    /**
     * Decides the adapter built, whether the add button shows and whether an options menu exists.
     */
    enum class Class { ROOT, FOLDER, LIST, LABEL, STUDY }

    /**
     * Read from the arguments in onCreate; ROOT only until then.
     */
    internal var mClass = Class.ROOT
    internal lateinit var mFAB: View

    private lateinit var mRecyclerView: RecyclerView
    /**
     * Null until the first onResume, so refresh and the action mode do nothing before that.
     */
    private var mAdapter: SelectableAdapter<*>? = null
    /**
     * Null when the adapter can't reorder; onStartDrag then does nothing.
     */
    private var mItemTouchHelper: ItemTouchHelper? = null
    /**
     * Non-null while the edit mode runs; setupAdapter reads it so a rebuilt adapter keeps the rows
     * selectable.
     */
    private var mActionMode: ActionMode? = null
    private lateinit var mListController: UserListController
    private lateinit var mDataController: UserDataController
    /**
     * The folder of a FOLDER page, which new lists go into; null on the other pages.
     */
    private var mFolder: RealmFolder? = null

    /**
     * The parent is cast on every access, so a parent that doesn't implement ItemSelected fails at
     * the first tap.
     */
    private val mListener: ItemSelected
        get() = parentFragment as ItemSelected

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments must exist and hold a Class under CLASS.
        mClass = arguments!!.getSerializable(ARG_CLASS) as Class
        if (mClass == Class.ROOT) {
            // The root page has no title of its own in its arguments, so it writes one under
            // TITLE.
            arguments!!.putString("TITLE", getString(R.string.title_lists))
        }
        // Both controllers share the application's Realm.
        val realm = (context!!.applicationContext as JapaneseApplication).realm
        mListController = UserListController(realm)
        mDataController = UserDataController(realm)
        // A study status page has nothing to edit
        setHasOptionsMenu(mClass != Class.STUDY)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_user_lists, container, false)
        mRecyclerView = view.findViewById(R.id.user_list)
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mFAB = view.findViewById(R.id.imageButton)
        // The listener gets this fragment, so it can call showAddItemDialog.
        mFAB.setOnClickListener(UserListsFabClickListener(this))
        // Folders and lists are added at the root, lists also into a folder
        mFAB.visibility = if (mClass == Class.ROOT || mClass == Class.FOLDER) View.VISIBLE else View.GONE
        return view
    }

    override fun onResume() {
        super.onResume()
        // Built again on each resume, since other pages may have changed the lists.
        setupAdapter()
    }

    /**
     * Builds this page's adapter again, so changes made on other pages show.
     */
    private fun setupAdapter() {
        // A folder's uuid on FOLDER, a list's id on LIST, a label's number as text on LABEL; a
        // non-numeric label id makes toInt throw.
        val id = arguments!!.getString(ARG_ID)
        if (mClass == Class.FOLDER) {
            // Refreshed only on FOLDER pages, so mFolder stays null everywhere else.
            mFolder = mListController.getFolderByUuid(id)
        }
        val adapter = when (mClass) {
            Class.ROOT -> RootAdapter(this, activity)
            Class.FOLDER -> FolderListAdapter(mFolder, this, activity)
            Class.LIST -> UserListEntryAdapter(mListController.getUserList(id), this, activity)
            Class.LABEL -> LabelEntryAdapter(mDataController.getLabel(id!!.toInt()).entries, this, activity)
            // The study page passes taps straight to the parent listener, not through this
            // fragment.
            Class.STUDY -> StudyEntryAdapter(arguments!!.getSerializable(ARG_STATUS) as StudyController.Status, mListener, activity)
        }
        // A rebuild during the edit mode stays in edit state.
        adapter.setSelectable(mActionMode != null)
        mAdapter = adapter
        mRecyclerView.adapter = adapter
        // The old helper is detached first, so only one helper handles drags on the list.
        mItemTouchHelper?.attachToRecyclerView(null)
        mItemTouchHelper = (adapter as? ItemTouchHelperAdapter)?.let { ItemTouchHelper(SimpleItemTouchHelperCallback(it)) }
        mItemTouchHelper?.attachToRecyclerView(mRecyclerView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ending the mode here runs onDestroyActionMode, which also releases the parent's pager.
        mActionMode?.finish()
    }

    private fun refresh() {
        // Redraws the current adapter's rows without rebuilding it.
        mAdapter?.notifyDataSetChanged()
    }

    private fun inputView(text: String): EditText {
        val input = EditText(activity)
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
        input.setText(text)
        return input
    }

    /**
     * Asks for a title and adds a folder or a list (into this page's folder, if any). An empty
     * title adds nothing.
     */
    internal fun showAddItemDialog(type: Int) {
        val input = inputView("")
        val builder = AlertDialog.Builder(activity).setView(input)
        // FOLDER_TYPE asks for a folder; any other value asks for a list.
        if (type == FOLDER_TYPE) {
            builder.setTitle(R.string.dialog_add_folder_title).setMessage(R.string.dialog_add_folder_description)
        } else {
            builder.setTitle(R.string.dialog_add_list_title).setMessage(R.string.dialog_add_list_description)
        }
        builder.setPositiveButton(R.string.dialog_ok_button) { _, _ ->
            val title = input.text.toString().trim()
            // A blank or all-space title adds nothing, though the rows are still redrawn.
            if (title != "") {
                if (type == FOLDER_TYPE) {
                    // Folders are always added at the top level.
                    mListController.addFolder(RealmFolder(title))
                } else {
                    // mFolder is null on the root page, so the list goes to the top level there
                    // and into the folder on a FOLDER page.
                    mListController.addList(RealmUserList(title), mFolder)
                }
            }
            refresh()
        }
        builder.setNegativeButton(R.string.dialog_cancel_button, AddItemDialogClickListener)
        builder.show()
    }

    private fun showEditItemDialog(realmObject: RealmObject) {
        // The field starts with the current title; anything not a folder or label is taken to be a
        // list.
        val input = inputView(when (realmObject) {
            is RealmFolder -> realmObject.title
            is RealmLabel -> realmObject.title
            else -> (realmObject as RealmUserList).title
        })
        AlertDialog.Builder(activity).setTitle(R.string.title_rename).setView(input)
                .setPositiveButton(R.string.dialog_ok_button) { _, _ ->
                    val title = input.text.toString().trim()
                    // The trimmed title is passed on even when empty.
                    when (realmObject) {
                        is RealmFolder -> mListController.renameFolder(realmObject, title)
                        is RealmLabel -> mDataController.renameLabel(realmObject, title)
                        is RealmUserList -> mListController.renameList(realmObject, title)
                    }
                    refresh()
                }
                .setNegativeButton(R.string.dialog_cancel_button, EditItemDialogClickListener)
                .show()
    }

    private fun showStudyDialog(realmObject: RealmObject) {
        // The newInstance overload is chosen by the object's type; anything else is cast to a
        // list.
        val dialog = when (realmObject) {
            is RealmFolder -> StudyDialogFragment.newInstance(realmObject, activity)
            is RealmLabel -> StudyDialogFragment.newInstance(realmObject, activity)
            else -> StudyDialogFragment.newInstance(realmObject as RealmUserList, activity)
        }
        dialog.show(fragmentManager, "dialog")
    }

    /**
     * The row menu of a folder, list or label: rename, delete, study, and for a list, move.
     */
    override fun showMenu(view: View, viewType: Int, realmObject: RealmObject, position: Int) {
        val popup = PopupMenu(activity, view)
        popup.menuInflater.inflate(R.menu.user_list_item_menu, popup.menu)
        // Only lists can move, so Move is hidden for folders and labels.
        popup.menu.findItem(R.id.action_move).isVisible = realmObject is RealmUserList
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_rename -> showEditItemDialog(realmObject)
                R.id.action_study -> showStudyDialog(realmObject)
                R.id.action_move -> onMoveList(realmObject as RealmUserList)
                R.id.action_delete -> when (realmObject) {
                    is RealmFolder -> onDeleteFolder(realmObject, position)
                    is RealmLabel -> onDeleteLabel(realmObject, position)
                    is RealmUserList -> onDeleteList(realmObject, position)
                }
            }
            // Every item counts as handled, including ones not matched above.
            true
        }
        popup.show()
    }

    override fun onMoveList(userList: RealmUserList) {
        val dialog = MoveListDialogFragment()
        // The dialog finds the list by its uniqueId.
        dialog.arguments!!.putString(MoveListDialogFragment.ARG_LIST_ID, userList.uniqueId)
        // The dialog calls onActivityResult when it closes
        dialog.setTargetFragment(this, 0)
        dialog.show(fragmentManager, "dialog")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request and result codes are ignored; any close redraws the rows.
        refresh()
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        mItemTouchHelper?.startDrag(viewHolder)
    }

    override fun onListSelected(list: RealmUserList) {
        mListener.onListSelected(list)
    }

    override fun onFolderSelected(folder: RealmFolder) {
        mListener.onFolderSelected(folder)
    }

    override fun onItemSelected(`object`: DictionaryObject) {
        // The parent gets only the row id and title of the dictionary object.
        mListener.onItemSelected(`object`.getRowId(), `object`.getTitle())
    }

    override fun onLabelSelected(label: RealmLabel) {
        mListener.onLabelSelected(label)
    }

    /**
     * Deleting a folder keeps its lists: they go to the top level.
     */
    override fun onDeleteFolder(realmFolder: RealmFolder, position: Int) {
        // The position is not used here; refresh redraws every row.
        mListController.deleteFolder(realmFolder, true)
        refresh()
    }

    override fun onDeleteList(userList: RealmUserList, position: Int) {
        mListController.deleteList(userList)
        refresh()
    }

    override fun onDeleteLabel(realmLabel: RealmLabel, position: Int) {
        mDataController.removeLabel(realmLabel)
        refresh()
    }

    override fun onDeleteEntry(entry: RealmListEntry, position: Int) {
        // As with the other deletes, the position is unused and all rows are redrawn.
        mListController.deleteEntry(entry)
        refresh()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Only called on pages with an options menu, which excludes STUDY.
        inflater!!.inflate(R.menu.display_list_menu, menu)
    }

    /**
     * Edit starts an action mode in which the rows show their drag handles and delete buttons, and
     * the pager holds still.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only Edit is handled here; any other item goes to the default handling.
        if (item!!.itemId != R.id.action_edit) {
            return super.onOptionsItemSelected(item)
        }
        mActionMode = (activity as AppCompatActivity).startSupportActionMode(object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                // Rows show their drag handles and delete buttons, and the parent stops paging.
                mAdapter?.setSelectable(true)
                (parentFragment as ContainerFragment).startActionMode()
                return true
            }

            // The mode has no menu items, so there is nothing to prepare or handle.
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false

            override fun onDestroyActionMode(mode: ActionMode) {
                // Cleared first, so a rebuild after this is not selectable.
                mActionMode = null
                mAdapter?.setSelectable(false)
                (parentFragment as ContainerFragment).endActionMode()
            }
        })
        return true
    }

    companion object {
        /**
         * Argument keys for the pages and dialogs of the list mode.
         */
        val ARG_CLASS = "CLASS"
        val ARG_ID = "ID"
        val ARG_TYPE = "TYPE"
        val ARG_STATUS = "STATUS"
        /**
         * Values for showAddItemDialog's type.
         */
        val FOLDER_TYPE = 0
        val LIST_TYPE = 1
    }
}
