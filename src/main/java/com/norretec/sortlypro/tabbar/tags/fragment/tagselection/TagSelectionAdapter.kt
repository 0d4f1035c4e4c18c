/*
 * RecyclerView adapter that shows a list of tags below a search header row, which always sits at
 * position 0, or a single add-tag placeholder when the full tag list is empty. The full list lives
 * in tagList, and the rows come from tagListFiltered, so each row position is one more than its
 * index in that list. A cached Filter rebuilds tagListFiltered from the search query, and the
 * tagList setter re-runs it while a search is active. Each row behaves in one of three ways:
 * searchMode rows offer delete and more actions, selectable rows toggle a checkmark in
 * selectedTagList, and all other rows report the chosen tag. The host reacts through the nullable
 * lambda properties, which the adapter invokes from click and query listeners.
 */
package com.norretec.sortlypro.tabbar.tags.fragment.tagselection

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.library.currency.companyStore
import com.norretec.sortlypro.objectlayer.model.Tag
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ThemeColors
import com.norretec.sortlypro.style.Typography
import com.norretec.sortlypro.style.ViewStyles
import com.norretec.sortlypro.utils.AlphaValues
import java.lang.ref.WeakReference

class TagSelectionAdapter(val context: Context, tagList : MutableList<Tag>, var selectedTagList : ArrayList<Tag>, val selectable: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable
{
    // Sentinel for selectedPosition meaning no row has been marked by an accessory tap.
    private val noSelection = -1
    // Captured when the header is bound, so the tagList setter and the suggestion button can read
    // the current query text.
    private var searchView: SearchView? = null
    // Built lazily by getFilter and reused for every later call, so all queries go through one
    // Filter instance.
    private var cachedFilter: Filter? = null
    // Adapter position, header included, of the row whose accessory was last tapped in searchMode;
    // setRowClickListener uses it to choose between onMoreClick and onTagSelected.
    var selectedPosition = noSelection
    // Becomes true once the search text area is tapped; it decides whether a new tagList is copied
    // as is or passed through the current query.
    var searchActive = false
    var searchMode : Boolean = false
        set(value) {
            field = value
            // Leaving searchMode clears the marked row so a stale position can't route a later row
            // tap to onMoreClick.
            if(!value)
                resetSelectedPosition()
        };

    //Closure methods
    var onAddTagClick : ((selectedPosition: Int) -> Unit)? = null
    var onSearchClick :((view: View) -> Unit)? = null
    var onMoreClick : ((selectedPosition: Int) -> Unit)? = null
    var onHeaderBound : ((SearchHeaderViewHolder) -> Unit)? = null
    var onTagSelected : ((tag: Tag) -> Unit)? = null
    var onTagDeselected : ((tag: Tag) -> Unit)? = null
    var onListOrderClick : ((view: View) -> Unit)? = null
    var onSuggestionClick : ((name: String) -> Unit)? = null
    var onTagSuggestionSelected : ((tag: Tag) -> Unit)? = null
    var onDataChanged : (() -> Unit)? = null


    // Read once when the adapter is built; a later change in the store does not reach an existing
    // adapter.
    private val deletable = companyStore.canDeleteTags()


    // Starts as a copy of the constructor list and is only ever cleared and refilled in place,
    // never replaced.
    var tagListFiltered = ArrayList<Tag>(tagList)
        private set
    var tagList: MutableList<Tag> = tagList
        get() =  field
        set(value) {
            field = value
            // Without a search the new list is copied straight into the display list, and this
            // branch does not notify the RecyclerView; the search branch notifies through
            // publishResults when filtering finishes.
            if (!searchActive) {
                tagListFiltered.clear()
                tagListFiltered.addAll(value)
            } else {
                filter.filter(searchView?.query.toString())
            }
        }

    fun resetSelectedPosition(){
        selectedPosition = noSelection
    }

    override fun getItemCount(): Int {
        // One extra slot for the header: three filtered tags give four items, with positions 1 to
        // 3 mapping to indices 0 to 2.
        return tagListFiltered.size + 1// + SearchHeaderViewHolder
    }

    // The ID is just the position, so IDs follow slots rather than particular tags.
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)

        // This tests the unfiltered tagList, so a search with no matches still shows the header
        // with its no-content view rather than the add-tag placeholder.
        return  if(tagList.isEmpty())
                    AlphaValues.ViewTypeCodes.addTagType
                else if(position == 0)
                    AlphaValues.ViewTypeCodes.headerType
                else
                    AlphaValues.ViewTypeCodes.tagType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val vh : RecyclerView.ViewHolder
        // Any view type other than addTag or tag falls through to the header layout.
        when(viewType){
            AlphaValues.ViewTypeCodes.addTagType  -> {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.add_tag_empty_layout, parent, false)
                vh = AddTagViewHolder(view)
            }
            AlphaValues.ViewTypeCodes.tagType -> {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.tags_item_layout, parent, false)
                vh = TagItemViewHolder(view)
            }
            else -> { // header view
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.tags_header_view, parent, false)
                vh = SearchHeaderViewHolder(view)
            }
        }
        return vh

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder){
            is AddTagViewHolder -> {
                holder.addTagButton?.setOnClickListener () {
                    v ->
                    onAddTagClick?.invoke(selectedPosition)
                }
            }
            is TagItemViewHolder -> {
                // Subtract one to skip the header at position 0.
                val tag = tagListFiltered[position -1]
                ViewStyles.applyTextStyle(holder.titleView, TextStyle.TextStyle24)
                holder.titleView.text = tag.name
                // A recycled row may carry an earlier horizontal offset, so it is reset to sit
                // flush.
                holder.rowLayout.translationX = 0f
                // The accessory starts visible, and the branches below hide it or swap its image
                // for each mode.
                holder.accessoryView.visibility = View.VISIBLE
                if(searchMode){
                    var listener: View.OnClickListener? = null
                    if(deletable){
                        holder.accessoryView.visibility = View.VISIBLE
                        holder.accessoryView.setImageDrawable(ContextCompat.getDrawable(holder.accessoryView.context, R.drawable.delete_gray))
                        listener = View.OnClickListener {
                            resetSelectedPosition()
                            onTagDeselected?.invoke(tag)
                            // Deletion matches selected tags by name, while selection elsewhere
                            // matches by localId; only the last name match is removed.
                            val prevTags = selectedTagList.filter { s -> s.name.equals(tag.name) }
                            if(prevTags.isNotEmpty()){
                                selectedTagList.remove(prevTags.last())
                            }
                        }
                    }
                    else{
                        holder.accessoryView.visibility = View.INVISIBLE
                    }
                    holder.accessoryView.setOnClickListener(listener)
                }
                else if(selectable) {  // Select some tags for use
                    // see if selected
                    val select = selectedTagList.filter { s -> s.localId == tag.localId }
                    if(select.isEmpty()){  // Not selected, do not show
                        holder.accessoryView.visibility = View.INVISIBLE
                    }
                    else{ // selected, so show the checkmark
                        holder.accessoryView.visibility = View.VISIBLE
                        holder.accessoryView.setImageDrawable(ContextCompat.getDrawable(holder.accessoryView.context, R.drawable.checkmark_success))
                    }
                }
                else{
                    holder.accessoryView.setImageDrawable(ContextCompat.getDrawable(holder.accessoryView.context, R.drawable.arrow_right_gray))
                }

                // Attached on every bind so the closures capture this row's current tag and
                // holder.
                setAccessoryClickListener(holder, tag)
                setRowClickListener(holder, tag)
            }
            // header view
            is SearchHeaderViewHolder ->{
                // The header's SearchView is remembered so queries can be read outside this bind.
                searchView = holder.searchBarView
                // Replaces any input filters on the search field with a fresh SearchInputFilter on
                // each bind.
                holder.searchText.filters = arrayOf<InputFilter>(SearchInputFilter())
                holder.noContentLayout.visibility = View.GONE
                val searchText = (searchView?.query).toString()
                // The add-suggestion panel appears only when a search is active, nothing matches
                // and the query is not empty, and it echoes the query so the user can add it as a
                // tag.
                if(searchActive && tagListFiltered.isEmpty() && searchText.isNotEmpty()){
                    holder.noContentLayout.visibility = View.VISIBLE
                    holder.suggestionText.text = searchText
                }

                // With no rows shown, the list-order button is disabled and dimmed.
                val headerEnabled = !tagListFiltered.isEmpty()
                setHeaderEnabled(holder, headerEnabled, headerEnabled.let {
                val alpha = if (it) {
                    AlphaValues.enabledAlpha
                } else {
                    AlphaValues.disabledAlpha
                }
                alpha
            }
            )

            holder.listOrderImageView.setOnClickListener { v ->
                onListOrderClick?.invoke(v)
            }

            // The first tap on the search area lets the host prepare the header and switches the
            // tagList setter to filtering mode.
            holder.searchTextLayout.setOnClickListener { v ->
                onHeaderBound?.invoke(holder)
                searchActive = true
            }

                searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextChange(newText: String?): Boolean {
                        // A blank query uses the light title typeface, and any other query uses
                        // the regular title typeface.
                        if(newText.isNullOrBlank())
                            holder.searchText.setTypeface(Typography.instance.titleLight().typeface)
                        else
                            holder.searchText.setTypeface(Typography.instance.title().typeface)

                        filter.filter(newText)
                        // Returning false leaves the SearchView's default handling of the query in
                        // place.
                        return false
                    }

                    override fun onQueryTextSubmit(newText: String?): Boolean {
                        filter.filter(newText)
                        return false
                    }
                })

                // The current query text is handed over as the name of the tag to add.
                holder.addSuggestionImage.setOnClickListener { view ->
                    onSuggestionClick?.invoke(searchView?.query.toString())
                }

            }

        }
    }

    // The list-order button gets its enabled, clickable and alpha states together, so a disabled
    // button looks disabled and ignores taps.
    private fun setHeaderEnabled(holder: SearchHeaderViewHolder?, enable: Boolean, alpha: Float) {
        holder?.listOrderImageView?.setEnabled(enable)
        holder?.listOrderImageView?.setClickable(enable)
        holder?.listOrderImageView?.setAlpha(alpha)
    }

    // Toggles a tag in selectedTagList by localId and updates the checkmark on the holder
    // directly, without rebinding, then signals onDataChanged so the host can react to the new
    // selection.
    private fun toggleSelection(tag: Tag, holder: TagItemViewHolder){
        val matchedTags = selectedTagList.filter { s -> s.localId == tag.localId }
        if(matchedTags.isNotEmpty()){
            selectedTagList.remove(matchedTags.last())
            holder.accessoryView.visibility = View.INVISIBLE
        }
        else{
            selectedTagList.add(tag)
            holder.accessoryView.visibility = View.VISIBLE
            holder.accessoryView.setImageDrawable(ContextCompat.getDrawable(holder.accessoryView.context, R.drawable.checkmark_success))

        }
        onDataChanged?.invoke()
    }


    private fun setRowClickListener(holder: TagItemViewHolder, tag: Tag) {
        holder.rowLayout.setOnClickListener {
            if(searchMode){
                // adapterPosition counts the header, so it is one more than the tag's index in
                // tagListFiltered.
                val selected = holder.adapterPosition
                // This holds whenever any row is marked, not only the tapped one. For example, a
                // marked row 3 sends onMoreClick(3) whether row 3 or row 5 is then tapped, and the
                // mark is cleared; with nothing marked, the tap selects the tag.
                if(selectedPosition == selected || selectedPosition != noSelection && selectedPosition != selected){
                    onMoreClick?.invoke(selectedPosition)
                    resetSelectedPosition()
                }
                else {
                    if (selectedPosition == noSelection)
                        onTagSelected?.invoke(tag)
                }
            }
            else if(selectable) {  // Select some tags for use
                toggleSelection(tag, holder)
            }
            else{
                onTagSuggestionSelected?.invoke(tag)
            }
        }
    }

    // In searchMode an accessory tap deselects the tag, drops it from selectedTagList by name and
    // then marks this row, so the next row tap goes to onMoreClick with this position.
    private fun setAccessoryClickListener(holder: TagItemViewHolder, tag: Tag) {
        holder.accessoryView.setOnClickListener {
            if(searchMode) {
                resetSelectedPosition()
                onTagDeselected?.invoke(tag)
                val prevTags = selectedTagList.filter { s -> s.name.equals(tag.name) }
                if (prevTags.isNotEmpty()) {
                    selectedTagList.remove(prevTags.last())
                }

                selectedPosition = holder.adapterPosition
            }
            else if(selectable){  // Select some tags for use
                toggleSelection(tag, holder)
            }
        }
    }

    override fun getFilter(): Filter {
        cachedFilter?.let { return it }
        // performFiltering reaches the adapter's lists through this reference; if it has been
        // cleared, no values are set in the results.
        val adapterSafe = WeakReference<TagSelectionAdapter>(this)
        val newFilter = object : Filter() {
            override fun performFiltering(query: CharSequence?): FilterResults? {
                val safeAdapter = adapterSafe.get()
                val results = ArrayList<Tag>()
                val charString = query.toString()
                // Matching ignores case, and an empty query returns every tag from tagList.
                val qs = charString.lowercase()
                if (qs.isEmpty()) {
                    if (safeAdapter != null) {
                        results.addAll(safeAdapter.tagList)
                    }
                } else {
                    // The allowed character set comes from a string resource, and tag name
                    // characters outside it are dropped before comparing.
                    val allowed = context.getString(R.string.a_to_z_and_numbers) // Can't search for special characters. this just takes the character if in allowed alphabet

                    if(safeAdapter?.tagListFiltered != null) {
                        val filteredList = ArrayList<Tag>()
                        for (tag in safeAdapter!!.tagList) {
                            var filterTag =
                                    tag.name?.lowercase()?.filter { allowed.contains(it) }  // Keep only allowed characters
                            // A tag matches if its cleaned name starts with the query or contains
                            // a space followed by the query; for query "bo", a cleaned name
                            // starting with "bo" or containing " bo" passes. A tag with a null
                            // name always passes.
                            if (filterTag == null || filterTag.startsWith(qs) || filterTag.indexOf(" $qs") != -1 ) { // starts or has space + query
                                filteredList.add(tag)
                            }
                        }

                        results.addAll(filteredList)
                    }
                }
                val filterResults = FilterResults()
                // When the adapter is gone, values stays null, so publishResults keeps the current
                // list but still notifies.
                if (safeAdapter != null) {
                    filterResults.values = results
                }
                return filterResults
            }

            override fun publishResults(query: CharSequence?, filterResults: FilterResults?) {
                // The filtered list is replaced here, on the UI thread, from the results object.
                @Suppress("UNCHECKED_CAST")
                val values = filterResults?.values as? ArrayList<Tag>
                // The display list is refilled in place, so the reference held by tagListFiltered
                // stays the same.
                if (values != null) {
                    tagListFiltered.clear()
                    tagListFiltered.addAll(values)
                }
                notifyDataSetChanged()
            }
        }
        cachedFilter = newFilter
        return newFilter
    }

    // Holds the name text, the accessory icon and the row layout that the click listeners attach
    // to.
    class TagItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val titleView : TextView = itemView.findViewById(R.id.tv_tag_name)
        val accessoryView : ImageView = itemView.findViewById(R.id.accessoryImageView)
        val rowLayout : RelativeLayout = itemView.findViewById(R.id.tagItemViewLayout)

    }

    class SearchHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val listOrderImageView : ImageView= itemView.findViewById(R.id.listOrderTagImageView)
        val searchBarView : SearchView = itemView.findViewById(R.id.searchBarView)
        /**
         * The text field inside the SearchView is found by its id, so the adapter can style it,
         * set its typeface and attach input filters.
         */
        val searchText : SearchView.SearchAutoComplete = searchBarView.findViewById(R.id.search_src_text)
        val searchTextLayout : LinearLayout = itemView.findViewById(R.id.searchTextView)
        val noContentLayout: RelativeLayout = itemView.findViewById(R.id.no_content_layout)
        val suggestionText : TextView = itemView.findViewById(R.id.tagSuggestionTextView)
        val addSuggestionImage : ImageView = itemView.findViewById(R.id.addSuggestionTagImageView)
        init{
            // Plain text input with keyboard suggestions turned off.
            searchText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
            ViewStyles.applyTextStyle(searchText, TextStyle.TextStyle34)
            searchText.setHintTextColor(ThemeColors.ColorPalette.hintTextColor())
            ViewStyles.applyTextStyle(suggestionText, TextStyle.TextStyle24)
        }
    }

    class AddTagViewHolder(view: View ) : RecyclerView.ViewHolder(view) {
        /**
         * The lookups are nullable, and the bind code calls through these fields only with safe
         * calls.
         */
        val addTagButton : Button? = itemView?.findViewById(R.id.addTagButton)
        private val addTagText: TextView? = itemView?.findViewById(R.id.addTagTextView)
        init {
            addTagText?.let{ViewStyles.applyTextStyle(it, TextStyle.TextStyle31)}
            addTagButton?.let{ViewStyles.applyTextStyle(it, TextStyle.TextStyle20)}
        }
    }
}
