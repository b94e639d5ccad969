/*
 * Shows a study session summary as an alert dialog whose body is an HTML page rendered in a
 * WebView. The caller fills the arguments Bundle, which is created empty at construction, with
 * counts and a duration in seconds under the companion keys. onCreateDialog reads those values and
 * formats them into the statistics_html string resource, with singular or plural nouns and hex
 * colours, then builds the dialog. The OK button dismisses the dialog and tells the app through a
 * local broadcast named by StudyFragment's action strings. Users who are not ad-free also get a Go
 * Ad Free button that works the same way.
 */
package com.lantelio.japanese.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.webkit.WebView
import com.facebook.appevents.AppEventsLogger
import com.lantelio.japanese.JapaneseActivity
import com.lantelio.japanese.R

class StudyStatisticsDialogFragment : DialogFragment() {

    /**
     * Keys under which the caller stores session values in the arguments Bundle; FRAGMENT_TAG is
     * the tag string for this dialog.
     */
    companion object {
        @JvmField var ARG_CARD_SHOWN = "CARDS_SHOWN"
        @JvmField var ARG_CARD_STARTED = "CARDS_STARTED"
        @JvmField var ARG_CARD_MEMORIZED = "CARDS_MEMORIZED"
        @JvmField var ARG_CARD_LEARNED = "CARDS_LEARNED"
        @JvmField var ARG_CARD_DUE = "CARDS_DUE"
        @JvmField var ARG_STUDY_DURATION = "STUDY_DURATION"
        @JvmField val FRAGMENT_TAG = "STUDY_STATISTICS_DIALOG"
    }

    init {
        // Giving every instance an empty Bundle up front lets the caller put values straight into
        // arguments before showing the dialog, and onCreateDialog dereferences arguments with !!.
        this.arguments = Bundle()
    }

    /**
     * Only a count of exactly 1 gives the singular noun, so both 0 and 5 give "items".
     */
    private fun cardString(cardsShown: Int): String {
        return when(cardsShown) {
            1 -> "item"
            else -> "items"
        }
    }

    /**
     * Turns a duration in seconds into the number to display: 0 to 59 pass through as seconds,
     * anything else becomes whole minutes by integer division, so 125 shows 2 and 59 shows 59.
     */
    private fun durationString(duration: Int): Int {
        return if (duration < 0 || 59 < duration)
            duration / 60
        else
            duration
    }

    /**
     * Unit word that pairs with durationString for the same input: 125 falls to the else branch
     * and gives "minutes", and 60 to 119 give the singular "minute" because they display as 1.
     */
    private fun spanString(duration: Int): String {
        return when(duration) {
            0 -> "seconds"
            1 -> "second"
            in 2..59 -> "seconds"
            in 60..119 -> "minute"
            else -> "minutes"
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!)

        // Get the layout inflater
        val inflater = this.activity!!.layoutInflater
        val view = inflater.inflate(R.layout.dialog_study_statistics, null)

        val toolBar = view.findViewById<Toolbar>(R.id.toolbar_study_statistics)
        toolBar?.setNavigationIcon(R.mipmap.ic_launcher)
        toolBar?.title = this.getString(R.string.study_statistics_title)

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(view)
                .setPositiveButton(R.string.dialog_ok_button,
                object: DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // Runs DialogFragment's own onDismiss for this dialog, then broadcasts
                        // SHOW_AD, which only receivers registered with the activity's
                        // LocalBroadcastManager get.
                        super@StudyStatisticsDialogFragment.onDismiss(dialog)
                        val intent = Intent(StudyFragment.SHOW_AD)
                        LocalBroadcastManager.getInstance(
                                activity!!).sendBroadcast(intent)
                    }
                })

        // Any key the caller did not set reads as 0, including the two read without an explicit
        // default.
        val studyDuration = this.arguments!!.getInt(ARG_STUDY_DURATION)
        val studyCardsStarted = this.arguments!!.getInt(ARG_CARD_STARTED, 0)
        val studyCardsMemorized = this.arguments!!.getInt(ARG_CARD_MEMORIZED, 0)
        val studyCardsLearned = this.arguments!!.getInt(ARG_CARD_LEARNED, 0)
        val studyCardsDue = this.arguments!!.getInt(ARG_CARD_DUE, 0)
        val studyCardsShown = this.arguments!!.getInt(ARG_CARD_SHOWN)

        val webView = view.findViewById<WebView>(R.id.study_statistics_webview)

        // toHexString of an opaque ARGB colour such as 0xFF112233 gives "ff112233", and the
        // substring(2) calls below drop the alpha pair to leave "112233". The format arguments
        // must follow the order of the placeholders in statistics_html.
        val colorValueString = Integer.toHexString(ContextCompat.getColor(context!!,R.color.learned_color))
        println(colorValueString)
        //RGB 	#RRGGBB
        var statisticsHTMLText = this.getString(R.string.statistics_html,
                durationString(studyDuration),
                spanString(studyDuration),
                studyCardsShown,
                cardString(studyCardsShown),
                Integer.toHexString(ContextCompat.getColor(context!!,R.color.started_color)).substring(2),
                studyCardsStarted,
                cardString(studyCardsStarted),
                Integer.toHexString(ContextCompat.getColor(context!!,R.color.memorized_color)).substring(2),
                studyCardsMemorized,
                cardString(studyCardsMemorized),
                Integer.toHexString(ContextCompat.getColor(context!!,R.color.learned_color)).substring(2),
                studyCardsLearned,
                cardString(studyCardsLearned),
                Integer.toHexString(ContextCompat.getColor(context!!,R.color.due_color)).substring(2),
                studyCardsDue,
                cardString(studyCardsDue))

        // The host activity must be a JapaneseActivity, or this cast throws. Non-ad-free users get
        // an extra paragraph appended after the formatted HTML and a second button.
        if (! (context as JapaneseActivity).isAdFree()) {
            statisticsHTMLText += "<br>" + this.getString(R.string.session_ads)

            builder.setNegativeButton(R.string.go_ad_free,
                    object: DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            // Like the OK button, it dismisses through DialogFragment first, then
                            // logs an app event with AppEventsLogger and broadcasts GO_AD_FREE
                            // locally.
                            super@StudyStatisticsDialogFragment.onDismiss(dialog)
                            val intent = Intent(StudyFragment.GO_AD_FREE)
                            // Log that the ad free text on the dialog was selected
                            val logger = AppEventsLogger.newLogger(context)
                            logger.logEvent("Select Go Ad Free From Study statistics")
                            LocalBroadcastManager.getInstance(activity!!).sendBroadcast(intent)
                        }
                    })
        }

        // The WebView lookup is null-safe, so a layout without it still yields a dialog with the
        // toolbar and buttons.
        webView?.loadData(statisticsHTMLText, "text/html; charset=utf-8", "UTF-8")
        // Create the AlertDialog object and return it
        return builder.create()
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }
}
