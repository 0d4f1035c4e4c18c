/*
 * Drives a RecyclerView dropdown of records. Row 0 is a search header, or a no-options row, and
 * the remaining rows show the matching options. updateItems stores the full option list in
 * filteredItems. The Filter searches that list on a worker thread, then copies the matches into
 * items on the main thread and redraws. The header's SearchView feeds each query change into the
 * filter. Tapping the header text sets filterActive and tapping an option clears it, which decides
 * whether later updateItems calls re-filter or copy the list straight into items.
 */
package com.norretec.sortlypro.tabbar.item.adapter

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.objectlayer.model.Record
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ThemeColors
import com.norretec.sortlypro.style.Typography
import com.norretec.sortlypro.style.ViewStyles
import com.norretec.sortlypro.tabbar.item.editor.DropdownOptionItem
import com.norretec.sortlypro.utils.AlphaValues
import java.lang.ref.WeakReference

class SearchDropdownAdapter(private val selectedItem: Record?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * itemClickListener receives the tapped record, and headerClickListener receives the header
     * holder so the caller can reach its SearchView.
     */
    var itemClickListener: ((Record) -> Unit)? = null
    var headerClickListener: ((HeaderViewHolder) -> Unit)? = null
    /**
     * items holds the rows currently shown after the header, while filteredItems holds the full
     * list from updateItems and is what filtering searches.
     */
    private val items = arrayListOf<DropdownOptionItem>()
    var filteredItems: ArrayList<DropdownOptionItem> = arrayListOf()
        private set
    /**
     * Captured when the header is bound, so that updateItems can re-run the current query.
     */
    private var searchView: SearchView? = null
    var filterActive = false

    fun updateItems(value: ArrayList<DropdownOptionItem>) {
        filteredItems = value
        // With the filter active, the new list is narrowed by the current query and shown through
        // publishResults. Otherwise it is copied straight into items, and this branch does not
        // notify the RecyclerView itself.
        if (filterActive) {
            filter.filter(searchView?.query.toString())
        } else {
            items.clear(); items.addAll(value)
        }
    }

    override fun getFilter(): Filter {
        // A new Filter is built on every call. The weak reference means background filtering does
        // not hold the adapter in memory.
        val adapterRef = WeakReference(this)
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val adapter = adapterRef.get()
                val matches = arrayListOf<DropdownOptionItem>()
                // Matching is case-insensitive on name. A name matches if it starts with the text
                // or contains a word that starts with it, and a null name always matches. For the
                // name Blue Widget, the text wid matches through the space-prefixed search, while
                // idg does not. An empty query returns the whole list.
                val filterText = constraint.toString().lowercase()
                if (filterText.isEmpty()) {
                    adapter?.let { matches.addAll(it.filteredItems) }
                } else {
                    adapter?.filteredItems?.forEach {
                        val name = it.name?.lowercase()
                        if ((name == null) || (name.startsWith(filterText) || (name.indexOf(" $filterText") != -1))) {
                            matches.add(it)
                        }
                    }
                }
                // A null values result means the adapter has been collected, and publishResults
                // then does nothing.
                return FilterResults().apply { values = if (adapter == null) null else matches }
            }

            // This runs on the main thread, refills `items` from the matches found by
            // performFiltering and redraws.
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                val adapter = adapterRef.get() ?: return
                @Suppress("UNCHECKED_CAST")
                val matches = results?.values as? ArrayList<DropdownOptionItem> ?: return
                adapter.items.clear()
                adapter.items.addAll(matches)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The extra row is position 0, either the header or the no-options row, so option rows are
     * offset by one.
     */
    override fun getItemCount() = items.size + 1

    override fun getItemId(position: Int) = position.toLong()

    override fun getItemViewType(position: Int): Int {
        // When the source list is empty, every row is the no-content type. Otherwise row 0 is the
        // header and the rest are options.
        return if (filteredItems.isEmpty()) {
            AlphaValues.ViewTypeCodes.noContentType
        } else {
            if (position == 0) {
                AlphaValues.ViewTypeCodes.headerType
            } else {
                AlphaValues.ViewTypeCodes.nodeType
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyViewHolder) {
            holder.emptyTextView?.text = "No options available!"
        } else if (holder is HeaderViewHolder) {
            // Kept so that updateItems can read the current query.
            searchView = holder.searchView
            searchView?.apply {
                setOnQueryTextListener(
                        object : SearchView.OnQueryTextListener {
                            // Submitting runs the filter with the query and returns false, so the
                            // SearchView still performs its own default handling.
                            override fun onQueryTextSubmit(query: String?) = filter.filter(query).let { false }
                            override fun onQueryTextChange(newText: String?): Boolean {
                                val searchAutoComplete = holder.searchAutoComplete
                                // Blank text uses the light title typeface, and typed text uses
                                // the regular title typeface.
                                searchAutoComplete.typeface = if (newText.isNullOrBlank()) {
                                    Typography.instance.titleLight().typeface
                                } else {
                                    Typography.instance.title().typeface
                                }
                                filter.filter(newText)
                                return false
                            }
                        })
            }
            holder.textContainer.setOnClickListener {
                headerClickListener?.invoke(holder)
                // Setting filterActive here means later updateItems calls keep the user's query
                // applied.
                filterActive = true
            }
            holder.noContentView?.let {
                // The inline no-results view shows only while filtering is active, the query is
                // non-empty and no option matched.
                ViewStyles.setVisibility(it, filterActive && items.isEmpty() && searchView?.query.toString().isNotEmpty(), true)
            }
        } else {
            val viewHolder = holder as? ItemViewHolder
            // Subtracting one skips the header row. Rows display record.code, while filtering
            // matches on name.
            val record = items[position - 1].option
            val recordId = record.localId
            // A resource id of 0 clears the end drawable, so only the row whose localId equals the
            // selected record shows the checkmark.
            val drawableRes = if (selectedItem != null && recordId == selectedItem.localId) R.drawable.checkmark_purple else 0
            viewHolder?.nameView?.apply {
                ViewStyles.applyTextStyle(this, TextStyle.TextStyle24)
                text = record.code
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawableRes, 0)
                setOnClickListener {
                    // Clearing filterActive before the callback means the next updateItems shows
                    // the full list unfiltered.
                    filterActive = false
                    itemClickListener?.invoke(record)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == AlphaValues.ViewTypeCodes.noContentType) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.no_content_layout, parent, false)
            return EmptyViewHolder(v)
        } else if (viewType == AlphaValues.ViewTypeCodes.nodeType) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.dropdown_item_view, parent, false)
            return ItemViewHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.dropdown_header_view, parent, false)
            return HeaderViewHolder(v)
        }
    }

    private inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView? = view.findViewById(R.id.dropdownItemName)
    }

    private inner class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val emptyTextView: TextView? = view.findViewById(R.id.noContentTextView)
    }

    /**
     * Public so that headerClickListener can receive it.
     */
    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val searchView: SearchView = view.findViewById(R.id.searchBarView)
        /**
         * search_src_text is the SearchView's own text field, reached here to restyle it and to
         * change its typeface while the user types.
         */
        val searchAutoComplete: SearchView.SearchAutoComplete = searchView.findViewById<View>(R.id.search_src_text) as SearchView.SearchAutoComplete
        val textContainer: LinearLayout = view.findViewById(R.id.searchTextView)
        val noContentView: RelativeLayout? = view.findViewById(R.id.noContentView)

        init {
            // Sets plain text input with suggestions turned off.
            searchAutoComplete.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            ViewStyles.applyTextStyle(searchAutoComplete, TextStyle.TextStyle34)
            searchAutoComplete.setHintTextColor(ThemeColors.palette.hintTextColor())
        }
    }
}
