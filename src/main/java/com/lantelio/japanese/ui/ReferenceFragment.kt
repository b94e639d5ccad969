/*
 * Shows a fixed list of seven reference topics and reports which one the user taps. The host must
 * be a parent fragment that implements ItemSelected. onAttach stores that parent as the listener
 * and onDetach clears it. The inner adapter sends each tapped row's position to the listener.
 * onCreateView also sets the action bar title, so the activity must be an AppCompatActivity with a
 * support action bar.
 */
package com.lantelio.japanese.ui

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lantelio.japanese.R
import com.lantelio.japanese.database.ItemSelected

class ReferenceFragment : Fragment() {
    /**
     * Non-null only between onAttach and onDetach; the row click handler reads it through this
     * reference.
     */
    private var mListener: ItemSelected? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            // This casts the parent fragment, not the activity. A missing parent (null) or one
            // that does not implement ItemSelected fails the cast with a ClassCastException, which
            // is rethrown with a readable message.
            mListener = parentFragment as ItemSelected
        } catch (e: ClassCastException) {
            throw ClassCastException("${activity!!} must implement OnFragmentInteractionListener")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Both the cast and the !! throw unless the host activity is an AppCompatActivity with a
        // support action bar in place.
        val supportActionBar = (activity as AppCompatActivity).supportActionBar
        supportActionBar!!.setTitle(R.string.title_references)

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.fragment_reference, container, false)

        val referenceRecycler = rootView.findViewById<RecyclerView>(R.id.recycler_references)
        referenceRecycler.layoutManager = LinearLayoutManager(activity)
        // A new adapter is made on every view creation; it keeps no state beyond the listener and
        // context it reads from the fragment.
        referenceRecycler.adapter = ReferenceAdapter()

        return rootView
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    internal inner class ReferenceAdapter : RecyclerView.Adapter<ReferenceAdapter.ViewHolder>() {

        override fun getItemCount(): Int {
            // Must match the branches in onBindViewHolder, which cover positions 0 to 6 only. A
            // higher count would show extra rows left with whatever the inflated layout holds.
            return 7
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.layout_reference_item, parent, false)

            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Each position sets icon, tint, title and description. Tints group the rows: 0 to 2
            // use kana_color, 3 and 4 use pos_color, and 5 and 6 use test_color. context!!
            // requires the fragment to be attached while binding.
            when (position) {
                0 -> {
                    holder.iconView.setImageResource(R.drawable.ic_reference_kana)
                    holder.iconView.setColorFilter(ContextCompat.getColor(context!!, R.color.kana_color))
                    holder.titleView.setText(R.string.reference_kana_title)
                    holder.descriptionView.setText(R.string.reference_kana_description)
                }
                1 -> {
                    holder.iconView.setImageResource(R.drawable.ic_reference_kanji)
                    holder.iconView.setColorFilter(ContextCompat.getColor(context!!, R.color.kana_color))
                    holder.titleView.setText(R.string.reference_kanji_title)
                    holder.descriptionView.setText(R.string.reference_kanji_description)
                }
                2 -> {
                    holder.iconView.setImageResource(R.drawable.ic_reference_radical)
                    holder.iconView.setColorFilter(ContextCompat.getColor(context!!, R.color.kana_color))
                    holder.titleView.setText(R.string.reference_radical_title)
                    holder.descriptionView.setText(R.string.reference_radical_description)
                }

                3 -> {
                    holder.iconView.setImageResource(R.drawable.ic_reference_pos)
                    holder.iconView.setColorFilter(ContextCompat.getColor(context!!, R.color.pos_color))
                    holder.titleView.setText(R.string.reference_pos_title)
                    holder.descriptionView.setText(R.string.reference_pos_description)
                }
                4 -> {
                    holder.iconView.setImageResource(R.drawable.ic_reference_classifications)
                    holder.iconView.setColorFilter(ContextCompat.getColor(context!!, R.color.pos_color))
                    holder.titleView.setText(R.string.reference_classification_title)
                    holder.descriptionView.setText(R.string.reference_classification_description)
                }

                5 -> {
                    holder.iconView.setImageResource(R.drawable.ic_reference_jlpt)
                    holder.iconView.setColorFilter(ContextCompat.getColor(context!!, R.color.test_color))
                    holder.titleView.setText(R.string.reference_jlpt_title)
                    holder.descriptionView.setText(R.string.reference_jlpt_description)
                }
                6 -> {
                    holder.iconView.setImageResource(R.drawable.ic_reference_kentei)
                    holder.iconView.setColorFilter(ContextCompat.getColor(context!!, R.color.test_color))
                    holder.titleView.setText(R.string.reference_kentei_title)
                    holder.descriptionView.setText(R.string.reference_kentei_description)
                }
            }

            // The bound position is the index the parent receives; for example, tapping the JLPT
            // row reports 5. Rebinding a recycled holder replaces the previous click listener.
            holder.itemView.setOnClickListener { mListener!!.onReferenceSelected(position) }

        }

        /**
         * Finds the icon, title and description views once per inflated row, so binding only sets
         * their contents.
         */
        internal inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            internal var iconView: ImageView = itemView.findViewById(R.id.image_view_reference_icon)
            internal var titleView: TextView = itemView.findViewById(R.id.textview_reference_title)
            internal var descriptionView: TextView = itemView.findViewById(R.id.textview_reference_description)

        }
    }
}
