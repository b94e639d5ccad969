/*
 * A selectable import row whose layout is inflated into the view itself. The progress bar is found
 * once at construction, and the checkbox and text views are looked up again on each call. A row
 * that receives a count through setCount also gets its checkbox ticked, so every counted row
 * starts out selected.
 */
package com.lantelio.japanese.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.lantelio.japanese.R

class ImportItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    val mProgressBar : ProgressBar

    init {

        View.inflate(getContext(), R.layout.import_item_layout, this)
        mProgressBar = findViewById(R.id.progress_bar_import_item)

    }

    fun isChecked(): Boolean {
        val checkbox = findViewById<CheckBox>(R.id.checkbox_import_item)
        return checkbox.isChecked
    }

    fun setCount(count: Int) {

        val descriptionView = findViewById<TextView>(R.id.textview_import_item_description)
        val checkbox = findViewById<CheckBox>(R.id.checkbox_import_item)

        // The description is the number, a space, then the localized word, so a count of 12
        // becomes "12 " followed by that string.
        descriptionView.text = "$count ${getContext().getString(R.string.description_objects)}"
        checkbox.isChecked = true

    }

    fun setProgress(progress : Int) {

        mProgressBar.setProgress(progress)

    }

    fun setTitle(title : String) {

        val titleView = findViewById<TextView>(R.id.textview_import_item_title)
        titleView.text = title

    }

}
