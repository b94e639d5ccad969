/*
 * Shows a study dashboard of five rows, each counting the study items in one state, read from the
 * application's Realm through StudyController, plus a row that starts a study session.
 * onCreateView inflates the layout and maps each Mode to its row. onResume registers for the
 * FINISH and UPDATE local broadcasts and then calls refresh, which fills every mapped row. onPause
 * unregisters the receiver, so broadcasts update the counts only while the fragment is resumed.
 * Taps on state rows go to the parent fragment, which onAttach requires to be an ItemSelected.
 */
package com.lantelio.japanese.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.lantelio.japanese.JapaneseApplication
import com.lantelio.japanese.R
import com.lantelio.japanese.database.ItemSelected
import com.lantelio.japanese.model.StudyController

import kotlin.jvm.JvmField

class StudyFragment : Fragment()
{
    /**
     * Set from the parent fragment in onAttach and cleared in onDetach; while it is null, openList
     * does nothing.
     */
    private var mListener: ItemSelected? = null
    /**
     * Null until onCreateView runs; refresh returns early while it is null.
     */
    private var mLayoutMap: HashMap<Mode, RelativeLayout>? = null
    private var mLocalBroadcastReceiver: BroadcastReceiver = LocalBroadcastReceiver()

    init {
        // Gives every instance a Bundle, so onCreate can store the title even when the fragment is
        // built without newInstance.
        arguments = Bundle()
    }

    // Refreshes the counters once a study session has finished, and on CheckDueService's update.
    inner class LocalBroadcastReceiver : BroadcastReceiver()
    {
        override fun onReceive(context: Context, intent: Intent?)
        {
            // Intents with a null action are ignored.
            if (intent?.action != null) {
                if (intent.action == FINISH || intent.action == UPDATE) {
                    refresh()
                }
            }
        }
    }

    /**
     * One value per dashboard row; these are the keys of mLayoutMap.
     */
    private enum class Mode { DUE, STARTED, MEMORIZED, LEARNED, IGNORED }

    private fun openList(status: StudyController.Status)
    {
        mListener?.onStudySelected(status)
    }

    private fun refresh()
    {
        // Needs an attached fragment, because context!! throws otherwise, and an application class
        // of JapaneseApplication. A new StudyController is built on each call, so counts are
        // re-read every time.
        val context = context!!.applicationContext as JapaneseApplication
        val realm = context.realm
        val controller = StudyController(realm)

        val map = mLayoutMap ?: return

            // HashMap order is unspecified, but each row is filled on its own, so order does not
            // matter.
            for (mode in map.keys) {
                val layout = map[mode]
                val title = layout?.findViewById<TextView>(R.id.textview_title)
                val desc  = map[mode]?.findViewById<TextView>(R.id.textview_description)
                val cnt   = map[mode]?.findViewById<TextView>(R.id.textview_count)
                val titleStr: String
                val descStr: String
                val color: Int
                val count: Int

                // The when covers every Mode, so the four vals are always assigned. DUE and
                // IGNORED read dedicated controller properties instead of getInformationByState.
                // DUE gets no listener here because onCreateView already set it to open the due
                // dialog.
                when (mode) {
                    Mode.DUE -> {
                        titleStr = getString(R.string.description_study_due)
                        descStr  = getString(R.string.description_due)
                        count    = controller.dueStudyInformation.size
                        color    = ContextCompat.getColor(this.context!!, R.color.due_color)
                    }

                    Mode.STARTED -> {
                        titleStr = getString(R.string.description_study_started)
                        descStr  = getString(R.string.description_started)
                        count    = controller.getInformationByState(StudyController.Status.STARTED).size
                        color    = ContextCompat.getColor(this.context!!, R.color.started_color)

                        // Each refresh sets the listener again, replacing the previous one on the
                        // same row.
                        map[mode]?.setOnClickListener { openList(StudyController.Status.STARTED) }
                    }

                    Mode.MEMORIZED -> {
                        titleStr = getString(R.string.description_study_memorized)
                        descStr  = getString(R.string.description_memorized)
                        count    = controller.getInformationByState(StudyController.Status.MEMORIZED).size
                        color    = ContextCompat.getColor(this.context!!, R.color.memorized_color)

                        map[mode]?.setOnClickListener { openList(StudyController.Status.MEMORIZED) }
                    }

                    Mode.LEARNED -> {
                        titleStr = getString(R.string.description_study_learned)
                        descStr  = getString(R.string.description_learned)
                        count    = controller.getInformationByState(StudyController.Status.LEARNED).size
                        color    = ContextCompat.getColor(this.context!!, R.color.learned_color)

                        map[mode]?.setOnClickListener { openList(StudyController.Status.LEARNED) }
                    }

                    Mode.IGNORED -> {
                        titleStr = getString(R.string.description_study_ignored)
                        descStr  = getString(R.string.description_ignored)
                        count    = controller.ignoredStudyInformation.size
                        color    = ContextCompat.getColor(this.context!!, R.color.ignored_color)

                        map[mode]?.setOnClickListener { openList(StudyController.Status.IGNORED) }
                    }
                }

                // Each row layout must contain all three text views, or these !! throw. For
                // example, 3 started items show the text "3" in the started color.
                cnt!!.text = count.toString()
                cnt.setTextColor(color)
                title!!.setTextColor(color)
                title.text = titleStr
                desc!!.text = descStr

                // Only count and title are made visible here; the description's visibility is left
                // as the layout sets it.
                cnt.visibility = View.VISIBLE
                title.visibility = View.VISIBLE
            }
    }

    /**
     * Opens a study dialog over the due items, and returns without showing anything when none are
     * due.
     */
    private fun showDueDialog()
    {
        val fragmentManager = fragmentManager
        val context = context!!.applicationContext as JapaneseApplication
        val realm = context.realm
        val controller = StudyController(realm)
        val cards = controller.dueStudyInformation

        if (cards.size == 0) {
            return
        }

        val dialog = StudyDialogFragment.newInstance(cards, this.context)

        // The tag check keeps a second dialog from opening while one is already shown. This
        // fragment becomes the dialog's target, with request code 0.
        if (fragmentManager!!.findFragmentByTag("JAPANESE_STUDY_DIALOG") == null) {
            dialog.setTargetFragment(this, 0)
            dialog.show(fragmentManager, "JAPANESE_STUDY_DIALOG")
        }

    }

    private fun showStudyDialog()
    {
        // Uses the dictionary's cached array under the key "frequent". Unlike the due dialog,
        // there is no check for an empty list.
        val cards = SearchEngineFragment.getDictionary(activity).cachedArrayWithKey("frequent")

        val fragmentManager = fragmentManager
        val dialog = StudyDialogFragment.newInstance(cards, context)

        if (fragmentManager!!.findFragmentByTag("JAPANESE_STUDY_DIALOG") == null) {
            dialog.setTargetFragment(this, 0)
            dialog.show(fragmentManager, "JAPANESE_STUDY_DIALOG")
        }

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            // A parent fragment that is missing or is not an ItemSelected fails this cast, and the
            // failure is rethrown with a message.
            mListener = parentFragment as ItemSelected
        } catch (e: ClassCastException) {
            throw ClassCastException(context!!.toString() + " must implement NavigationSelected")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stored title is read back in onCreateView to set the action bar.
        arguments?.putString(ARG_TITLE, getString(R.string.title_study))
        // This instance is registered in onResume and unregistered in onPause; both calls must get
        // the same object.
        mLocalBroadcastReceiver = LocalBroadcastReceiver()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_study, container, false)
        // The host activity must be an AppCompatActivity.
        val activity = activity as AppCompatActivity
        activity.supportActionBar?.setTitle(arguments!!.getString(ARG_TITLE))
        // This row opens the frequent-items study dialog and is not part of mLayoutMap, so refresh
        // never changes it.
        view.findViewById<RelativeLayout>(R.id.layout_common).setOnClickListener { showStudyDialog() }

        // A fresh map on each view creation makes it point at the rows of the current view.
        mLayoutMap = HashMap()

        mLayoutMap!![Mode.DUE]       = view.findViewById(R.id.layout_due)
        mLayoutMap!![Mode.STARTED]   = view.findViewById(R.id.layout_started)
        mLayoutMap!![Mode.MEMORIZED] = view.findViewById(R.id.layout_memorized)
        mLayoutMap!![Mode.LEARNED]   = view.findViewById(R.id.layout_learned)
        mLayoutMap!![Mode.IGNORED]   = view.findViewById(R.id.layout_ignored)

        // The DUE row opens the due dialog directly instead of going to the parent's list.
        mLayoutMap!![Mode.DUE]?.setOnClickListener { showDueDialog() }

        return view
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onPause()
    {
        super.onPause()
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(mLocalBroadcastReceiver)
    }

    override fun onResume() {
        super.onResume()

        val filter = IntentFilter()
        filter.addAction(FINISH)
        filter.addAction(UPDATE)

        // The receiver is registered before refresh runs, so a broadcast that arrives right after
        // resuming still triggers a refresh.
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(mLocalBroadcastReceiver, filter)
        refresh()
    }

    /**
     * UPDATE and FINISH are the local broadcast actions this fragment listens for; the other
     * values serve as keys.
     */
    companion object {
        @JvmField val FRAGMENT_TAG       = "JAPANESE_STUDY_FRAGMENT"
        @JvmField val ARG_CARDS_STARTED  = "CARDS_STARTED"
        @JvmField val ARG_CARDS_MEMORIZED= "CARDS_MEMORIZED"
        @JvmField val ARG_CARDS_LEARNED  = "CARDS_LEARNED"
        @JvmField val ARG_CARDS_SHOWN    = "CARDS_SHOWN"
        @JvmField var ARG_TITLE          = "TITLE"
        @JvmField val ARG_STUDY_DURATION = "STUDY_DURATION"
        @JvmField val UPDATE             = "UPDATE_VALUES"
        @JvmField var FINISH             = "STUDY_SESSION_FINISHED"
        @JvmField var SHOW_AD            = "SHOW_AD"
        @JvmField var GO_AD_FREE         = "GO_AD_FREE"

        /**
         * Same result as the constructor, whose init block already sets an empty Bundle.
         */
        fun newInstance(): StudyFragment {
            val fragment = StudyFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
