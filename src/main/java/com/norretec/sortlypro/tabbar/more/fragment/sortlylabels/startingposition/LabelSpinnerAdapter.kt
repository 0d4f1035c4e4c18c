/*
 * Backs a spinner that draws each string with the given layout and puts a check drawable on the
 * right of the row at selectedPosition. getView and getDropDownView both build rows through
 * getItemView, and drop-down rows also get a fixed height. selectedPosition starts at -1, so no
 * row is marked until setSelectedPositionIndex is called.
 */
package com.norretec.sortlypro.tabbar.more.fragment.sortlylabels.startingposition

import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.norretec.sortlypro.R

class LabelSpinnerAdapter(context: Context, private val layoutResourceId:
Int, val labels: ArrayList<String>): ArrayAdapter<String>(context,
        layoutResourceId, labels) {

    private val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Only setSelectedPositionIndex changes this value, and it affects only rows built after the
     * call.
     */
    var selectedPosition: Int = -1
        private set

    fun setSelectedPositionIndex(item: Int) {
        selectedPosition = item
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = getItemView(position, convertView, parent)
        var itemSpacing = view.layoutParams
        // The height is in pixels, so rows look taller or shorter depending on screen density. If
        // the view has no layout params, its height is left alone.
        itemSpacing?.height = 100
        if (itemSpacing != null) view.layoutParams = itemSpacing

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return getItemView(position, convertView, parent)
    }

    private fun getItemView(position: Int, itemView: View?, parent: ViewGroup?): View {
        // Every call inflates a new row and ignores itemView. Because rows are never reused, a row
        // cannot keep a stale check mark.
        val view = layoutInflater.inflate(layoutResourceId, parent, false)
        val lableText = view.findViewById<View>(R.id.spinner_Text_View) as TextView
        lableText.text = labels[position]

        if (selectedPosition == position) {
           highlightSelected(lableText)
        }
        return view
    }

    private fun highlightSelected(view: TextView) {
        view.setCompoundDrawablesWithIntrinsicBounds(
                null, //left
                null, //top
                ContextCompat.getDrawable(context as Activity, R.drawable.icn_sort_selected), //right
                null //bottom
        )
    }

}
