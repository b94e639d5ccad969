/*
 * Feeds a RecyclerView a queue of study cards, each a StudyCardView showing the dictionary entry
 * of one SearchResult. The caller calls next after a swipe. next takes the front card off the
 * queue and returns how many cards are left. On FAIL, next puts the card back at the end, so it
 * comes up again after the rest. Each new card view is given the swipe and note listeners once,
 * when it is created.
 */
package com.lantelio.japanese.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lantelio.japanese.JapaneseKit.DictionaryObject
import com.lantelio.japanese.JapaneseKit.SearchResult
import com.lantelio.japanese.views.EditNoteSelected
import com.lantelio.japanese.views.StudyCardView

class CardAdapter(private val mInfoList: MutableList<SearchResult>, private val mListener: CardSwipeListener, val mNoteListener: EditNoteSelected, private val mContext: Context) : RecyclerView.Adapter<CardAdapter.ViewHolder>() {

    override fun getItemCount(): Int = mInfoList.size

    /**
     * The id comes from the entry's rowId rather than the position, so a card moved to the end by
     * next keeps its id.
     */
    override fun getItemId(position: Int): Long {
        val entry = mInfoList[position].entry
        return entry.rowId.toLong()
    }

    // Removes the top card; with state 1 it goes back to the end of the list
    fun next(state: Int): Int {
        // The removal is reported before the re-insert, so the RecyclerView sees position 0 go
        // away and then a new last item. For example, with 3 cards a FAIL still leaves 3, and the
        // old front card is now at index 2.
        val result = mInfoList.removeAt(0)
        notifyItemRemoved(0)
        if (state == CardSwipeListener.FAIL) {
            mInfoList.add(result)
            notifyItemInserted(mInfoList.size - 1)
        }
        return mInfoList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entry = mInfoList[position].entry
        holder.bindView(entry)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The card view is built in code rather than inflated. Listeners are attached here once
        // per view, not on every bind.
        val view = StudyCardView(mContext)
        val holder = CardAdapter.ViewHolder(view)
        view.addSwipeListener(mListener)
        view.addNoteListener(mNoteListener)
        return holder
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(entry: DictionaryObject) {
            (itemView as StudyCardView).setEntry(entry)
        }
    }
}
