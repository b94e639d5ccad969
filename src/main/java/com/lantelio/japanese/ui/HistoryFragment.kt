/*
 * Lists history entries from Realm in a RecyclerView, with menu actions to clear the history after
 * confirmation or to open a study dialog for the referenced objects. updateHistory builds a new
 * UserDataController from the application's Realm, reads its history and installs a fresh
 * HistoryAdapter. It runs when the view is created, on every resume and after clearing, while
 * onPause drops the adapter. The parent fragment must implement ItemSelected; it is cast in
 * onAttach and passed to the adapter. The title is stored in the arguments in onCreate and read in
 * onCreateView.
 */
package com.lantelio.japanese.ui

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.lantelio.japanese.JapaneseApplication
import com.lantelio.japanese.R
import com.lantelio.japanese.adapter.HistoryAdapter
import com.lantelio.japanese.database.ItemSelected
import com.lantelio.japanese.model.UserDataController
import com.lantelio.japanese.model.realm.RealmHistoryEntry

import io.realm.RealmResults

class HistoryFragment : Fragment() {

    /**
     * Replaced with a new controller on every updateHistory call.
     */
    private var mDatacontroller: UserDataController? = null
    /**
     * Results backing the adapter; null until the first updateHistory, which showStudyDialog
     * treats as an empty list.
     */
    private var history: RealmResults<RealmHistoryEntry>? = null

    private var mListener: ItemSelected? = null
    /**
     * Assigned in onCreateView, so onPause and updateHistory must run only after the view exists.
     */
    private lateinit var historyList: RecyclerView

    /**
     * Arguments exist from construction so onCreate can store the title into them.
     */
    init {
        arguments = Bundle()
    }

    /**
     * Asks for confirmation first; OK clears through the controller and then rebuilds the adapter
     * so the list shows the emptied history.
     */
    fun deleteHistory() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.dialog_clear_history_title)
        builder.setMessage(R.string.dialog_clear_history_description)
        builder.setPositiveButton(R.string.dialog_ok_button) { dialog: DialogInterface?, which: Int ->
            mDatacontroller?.clearHistory()
            updateHistory()
        }
        builder.setNegativeButton(R.string.dialog_cancel_button) { dialog: DialogInterface?, which: Int ->
            dialog!!.cancel()
        }
        val alert = builder.create()
        alert.show()
    }


    /**
     * A parent fragment that is not ItemSelected fails the cast, and the exception is rethrown
     * with a message.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            mListener = parentFragment as ItemSelected
        } catch (e: ClassCastException) {
            throw ClassCastException(activity!!.toString() + " must implement HistorySelected")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stored here and read back in onCreateView to set the action bar title.
        arguments!!.putString("TITLE", resources.getString(R.string.title_history))
    }


    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.display_history_menu, menu)

    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.fragment_history, container, false)
        historyList = rootView.findViewById(R.id.history_list)
        historyList.layoutManager = LinearLayoutManager(activity)
        (activity as AppCompatActivity).supportActionBar!!.title = arguments!!.getString("TITLE")
        // Needed so the fragment's onCreateOptionsMenu and onOptionsItemSelected are called.
        setHasOptionsMenu(true)
        updateHistory()
        return rootView
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Every item, known or not, returns true, so menu events always count as handled by this
        // fragment.
        when (item!!.itemId) {
            R.id.action_clear -> {
                deleteHistory()
            }

            R.id.action_study -> {
                showStudyDialog()
            }
            else -> return true
        }
        return true
    }

    private fun showStudyDialog() {
        // Each history entry becomes its referencedObjectId, in the order of the results.
        val studyDialog = StudyDialogFragment.newInstance((history ?: emptyList<RealmHistoryEntry>()).map { it.referencedObjectId }, context)
        val fm = fragmentManager
        val ft = fm!!.beginTransaction()
        // Request code 0 is what the dialog passes back to this fragment's onActivityResult.
        studyDialog.setTargetFragment(this@HistoryFragment, 0)
        studyDialog.show(ft, "dialog")

    }

    override fun onPause() {
        super.onPause()
        // The adapter is detached on pause; onResume installs a new one through updateHistory.
        historyList.adapter = null
    }

    override fun onResume() {
        super.onResume()
        updateHistory()
    }

    fun updateHistory() {
        // The Realm instance comes from the application, not from this fragment.
        val realm = (context!!.applicationContext as JapaneseApplication).realm
        mDatacontroller = UserDataController(realm)
        history = mDatacontroller?.history
        val historyAdapter = HistoryAdapter(history,
                activity,
                this.parentFragment as ItemSelected)
        historyList.adapter = historyAdapter
    }

}
