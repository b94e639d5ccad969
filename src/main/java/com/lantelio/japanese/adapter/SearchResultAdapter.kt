/*
 * Turns a sectioned SearchResults into one flat RecyclerView list in which header rows sit between
 * the result rows. A position is treated as a header when getSectionAtIndex returns non-null for
 * it. Any other position is mapped back to a row and section and looked up with objectAtIndex.
 * Result rows use EntryViewHolder and show a small label in modView, chosen from the kind of
 * highlight the result has. Section rows use SectionViewHolder. The ItemSelected listener is
 * handed to every EntryViewHolder.
 */
package com.lantelio.japanese.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.RecyclerView.ViewHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lantelio.japanese.JapaneseKit.SearchResult
import com.lantelio.japanese.JapaneseKit.SearchResults
import com.lantelio.japanese.R
import com.lantelio.japanese.database.ItemSelected
import com.lantelio.japanese.views.EntryViewHolder

class SearchResultAdapter(private val mResult: SearchResults, private val mContext: Context, private val mListener: ItemSelected) : RecyclerView.Adapter<ViewHolder>() {

    inner class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sectionTitleView: TextView = itemView.findViewById(R.id.textview_section_title) as TextView
        var divider: View = itemView.findViewById(R.id.list_divider)

    }

    /**
     * There is one header before each section except the first. For example, sections of 2 and 3
     * results give 2 + 3 + 2 − 1 = 6 rows, and position 2 is the header.
     */
    override fun getItemCount(): Int = mResult.numberOfResults() + mResult.numberOfSections() - 1

    override fun getItemViewType(position: Int): Int {
        val section = mResult.getSectionAtIndex(position)
        return if (section != null) {
            SECTION_TYPE
        } else RESULT_TYPE

    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        var sectionIndex = 0
        var row = position
        var num = 0
        if (viewHolder.itemViewType != SECTION_TYPE) {
            // Map the adapter position to a row within its section
            for (i in 0 until mResult.numberOfSections()) {
                num = mResult.sections[i].count()
                if (row < num) {
                    sectionIndex = i
                    break
                }
                row -= num + 1
            }

            val searchResult = mResult.objectAtIndex(row, sectionIndex)
            val entry = searchResult.entry
            (viewHolder as EntryViewHolder).bindEntry(entry, mContext)

            // num still holds the size of the matched section. The divider is hidden under that
            // section's last row, because a header or the end of the list comes next.
            if (row == num - 1) {
                viewHolder.divider.visibility = View.GONE
            } else {
                viewHolder.divider.visibility = View.VISIBLE
            }

            // Each branch sets both the text and the visibility. Holders are recycled, so a reused
            // view would otherwise keep the label from an earlier row.
            if (searchResult.highlight != null) {
                when (searchResult.highlight) {
                    SearchResult.SearchResultHighlight.SEARCH_RESULT_HIGHLIGHLIGHT_CONJUGATION -> {
                        viewHolder.modView.text = mContext.getString(R.string.description_conjugation)
                        viewHolder.modView.visibility = View.VISIBLE
                    }
                    SearchResult.SearchResultHighlight.SEARCH_RESULT_HIGHLIGHLIGHT_KANJI_DICTIONARY -> {
                        // This branch asserts that highlightKanjiDictionary is non-null for this
                        // kind of highlight. A null value throws here.
                        viewHolder.modView.text = searchResult.highlightKanjiDictionary!!.kanjiDictionaryShortName
                        viewHolder.modView.visibility = View.VISIBLE
                    }
                    SearchResult.SearchResultHighlight.SEARCH_RESULT_HIGHLIGHLIGHT_READING_INDEX -> {
                        viewHolder.modView.text = searchResult.highlightReadingIndex.toString()
                        viewHolder.modView.visibility = View.VISIBLE
                    }
                    SearchResult.SearchResultHighlight.SEARCH_RESULT_HIGHLIGHLIGHT_SKIP -> {
                        viewHolder.modView.text = mContext.getString(R.string.description_skip)
                        viewHolder.modView.visibility = View.VISIBLE
                    }
                    else -> {
                        viewHolder.modView.visibility = View.GONE
                        viewHolder.modView.text = ""
                    }
                }
            } else {
                viewHolder.modView.visibility = View.GONE
                viewHolder.modView.text = ""
            }

        } else {
            val name = mResult.getSectionAtIndex(position)!!.name

            val sectionViewHolder = viewHolder as SectionViewHolder
            sectionViewHolder.sectionTitleView.text = name

            // An unnamed section shows only a divider line. A named section shows its title and
            // hides the divider.
            if (name == "") {
                sectionViewHolder.sectionTitleView.visibility = View.GONE
                sectionViewHolder.divider.visibility = View.VISIBLE
            } else {
                sectionViewHolder.sectionTitleView.visibility = View.VISIBLE
                sectionViewHolder.divider.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType comes from getItemViewType. RESULT_TYPE inflates a selectable word row, and any
        // other value inflates a section header.
        if (viewType == RESULT_TYPE) {
            // create a new view
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.selectable_word_item, parent, false)

            return EntryViewHolder(v, mListener)
        } else {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.section_item, parent, false)
            return SectionViewHolder(v)
        }
    }

    companion object {
        /**
         * These two values must differ, since getItemViewType and onCreateViewHolder both branch
         * on them.
         */
        private val SECTION_TYPE = 0
        private var RESULT_TYPE = 1
    }

}
