/*
 * A vertical list that turns a flat list of senses into SenseItemView rows. Its text colour is
 * read once from the SenseView styled attribute, with black as the default. setSenses groups
 * consecutive compatible senses, clears the old rows, and adds one row per sense. Each row gets
 * the index within its group and a number style chosen from the group size.
 */
package com.lantelio.japanese.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.lantelio.japanese.JapaneseKit.Sense
import com.lantelio.japanese.R

class SenseListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var mSenses : List<List<Sense>>? = null

    val textColor : Int

    init {

        orientation = VERTICAL

        val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.SenseView,
                0, 0)

        // The finally block recycles the TypedArray even if reading the colour throws.
        textColor = try {
            a.getColor(R.styleable.SenseView_senseTextColor, Color.BLACK)
        } finally {
            a.recycle()
        }

    }

    // Splits the senses into groups of consecutive senses sharing type and transitivity
    private fun generateGroups(senses : List<Sense>) : List<List<Sense>> {
        var sensesList = ArrayList<List<Sense>>()

        var actualArrayList = ArrayList<Sense>()
        for (sense in senses){
            if (actualArrayList.isEmpty()){
                actualArrayList.add(sense)

            } else {
                val firstSense = actualArrayList[0]
                val firstType = firstSense.type
                val firstTransitivity = firstSense.transitivity
                // Each sense is compared with the first sense of the current group, not with the
                // previous sense. An UNKNOWN sense joins any group, but a group that starts with
                // UNKNOWN accepts only further UNKNOWN senses. For example, types A, UNKNOWN, B, B
                // with equal transitivity give [[A, UNKNOWN], [B, B]].
                if (sense.type == Sense.SenseType.UNKNOWN || (sense.type == firstType && sense.transitivity == firstTransitivity)){
                    actualArrayList.add(sense)
                } else {
                    sensesList.add(actualArrayList)
                    actualArrayList = ArrayList()
                    actualArrayList.add(sense)
                }
            }
        }
        // Empty input still produces one empty group, so setSenses adds no rows but still makes
        // the list visible.
        sensesList.add(actualArrayList)
        return sensesList
    }

    fun setSenses(senses : List<Sense>){
        mSenses = generateGroups(senses)

        this.removeAllViews()

        mSenses?.forEach { group ->

            val count = group.size

            for (i in 0 until count) {
                val currentView = SenseItemView(context)

                // One sense gets no number, two to nine get circled digits, and ten or more get
                // plain numbers, so a group of 12 shows 1 to 12.
                if (group.size == 1) {
                    currentView.numberStyle = SenseItemView.NumberStyle.NONE
                } else if (group.size < 10) {
                    currentView.numberStyle = SenseItemView.NumberStyle.ROUND
                } else {
                    currentView.numberStyle = SenseItemView.NumberStyle.NORMAL
                }

                currentView.textColor = textColor
                currentView.setSense(group[i], i)
                currentView.visibility = View.VISIBLE

                addView(currentView)
            }

            this.visibility = View.VISIBLE
        }
    }

}
