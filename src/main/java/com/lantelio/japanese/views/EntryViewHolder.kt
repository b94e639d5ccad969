/*
 * Binds a dictionary item to one recycled list row: title, an optional coloured label badge,
 * summary, and a reading line. It also wires a click that reports the item. bindEntry() looks up
 * the label in the user data held in the application's realm. It reads the romaji preferences to
 * choose between romaji and furigana. Every field it touches is reset on each bind, since the same
 * holder is reused for different entries.
 */
package com.lantelio.japanese.views

import android.content.Context
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.preference.PreferenceManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lantelio.japanese.JapaneseApplication
import com.lantelio.japanese.JapaneseKit.DictionaryObject
import com.lantelio.japanese.JapaneseKit.ExampleSentence
import com.lantelio.japanese.R
import com.lantelio.japanese.database.ItemSelected
import com.lantelio.japanese.model.UserDataController
import com.lantelio.japanese.utility.JapaneseFormat

public class EntryViewHolder : RecyclerView.ViewHolder {

    var japaneseView: TextView
    var furiganaView: TextView
    var englishView: TextView
    var modView: TextView
    var divider: View

    /**
     * Receives the row id and title when the row is tapped.
     */
    val mListener: ItemSelected

    constructor(itemView: View, mListener: ItemSelected) : super(itemView) {
        japaneseView = itemView.findViewById(R.id.japanese_view) as TextView
        furiganaView = itemView.findViewById(R.id.furigana_view) as TextView
        englishView = itemView.findViewById(R.id.english_view) as TextView
        modView = itemView.findViewById(R.id.mod_text_view) as TextView
        divider = itemView.findViewById(R.id.list_divider)

        this.mListener = mListener
    }

    fun bindEntry(entry: DictionaryObject, context: Context) {
        japaneseView.text = entry.getTitle()
        // Clearing the background first removes a label badge left by the entry this recycled
        // holder showed before.
        japaneseView.setBackgroundResource(0)

        val realm = (context.applicationContext as JapaneseApplication).realm
        // A new UserDataController is built over the application's realm on every bind.
        val userData = UserDataController(realm)
        // A null result means the row id has no label, so no badge is drawn.
        val labelColor = userData.getLabelEntry(entry.getRowId())

        if (labelColor != null) {
            japaneseView.setBackgroundResource(R.drawable.rounded_corner)

            // Codes 1 to 7 select a colour below; any other code keeps this plain ColorFilter.
            var colorFilter: ColorFilter = ColorFilter()
            when (labelColor.label!!.color) {
                // MULTIPLY tints the rounded_corner drawable with the label colour.
                1 -> colorFilter = PorterDuffColorFilter(context.resources.getColor(R.color.label_red), PorterDuff.Mode.MULTIPLY)
                2 -> colorFilter = PorterDuffColorFilter(context.resources.getColor(R.color.label_orange), PorterDuff.Mode.MULTIPLY)
                3 -> colorFilter = PorterDuffColorFilter(context.resources.getColor(R.color.label_yellow), PorterDuff.Mode.MULTIPLY)
                4 -> colorFilter = PorterDuffColorFilter(context.resources.getColor(R.color.label_green), PorterDuff.Mode.MULTIPLY)
                5 -> colorFilter = PorterDuffColorFilter(context.resources.getColor(R.color.label_blue), PorterDuff.Mode.MULTIPLY)
                6 -> colorFilter = PorterDuffColorFilter(context.resources.getColor(R.color.label_violet), PorterDuff.Mode.MULTIPLY)
                7 -> colorFilter = PorterDuffColorFilter(context.resources.getColor(R.color.label_gray), PorterDuff.Mode.MULTIPLY)
            }

            // This is the rounded_corner drawable set just above, and the filter is applied to it.
            val background = japaneseView.background
            background.colorFilter = colorFilter
        }

        englishView.text = entry.getSummary()

        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Romaji is off unless "romaji_lists" is set. "romaji_system" is stored as a string with a
        // default of "1", and a value that is not an integer makes parseInt throw
        // NumberFormatException.
        val useRomaji = preferences.getBoolean("romaji_lists", false)
        val romajiSystem = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("romaji_system", "1"))

        // Example sentences show an empty reading line.
        if (entry !is ExampleSentence) {
            if (useRomaji) {
                val format = JapaneseFormat(romajiSystem)
                // OPTION_KATAKANA_UPPERCASE is turned on only for kanji entries; other entries use
                // the format's default options.
                if (entry.isKanji()) {
                    format.setOption(JapaneseFormat.OPTION_KATAKANA_UPPERCASE, true)
                }

                // Romaji is produced from yomigana; the furigana branch shows the furigana field
                // as it is.
                furiganaView.text = format.format(entry.yomigana)
            } else {
                furiganaView.text = entry.furigana
            }
        } else {
            // The reading line is cleared explicitly, since a recycled holder would otherwise keep
            // the previous entry's reading.
            furiganaView.text = ""
        }

        // The listener is replaced on each bind, so a tap reports the entry currently shown, not
        // an earlier one.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mListener.onItemSelected(entry.getRowId(), entry.getTitle())
            }
        })
    }
}
