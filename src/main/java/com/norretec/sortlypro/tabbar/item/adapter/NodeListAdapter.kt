/*
 * Turns a list of node relations (folders first, then items) into RecyclerView rows, adding an
 * optional search row, section header rows and a single empty-state row. getItemViewType picks the
 * kind of each row from its position, hasHeaderRow, isSearching and the folder/item pattern of
 * nodes. headerCount, getNode and the shared sectionPositions map convert adapter positions back
 * into indexes in nodes. onCreateViewHolder inflates one layout per row kind, and onBindViewHolder
 * fills it. Slow lookups such as folder totals, custom attributes, paths, tags and search matches
 * run on ioExecutor and are posted back to the UI thread, where they are dropped if the holder has
 * since been bound to a different node.
 */
package com.norretec.sortlypro.tabbar.item.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.norretec.sortlypro.R
import com.norretec.sortlypro.image.highlightWithTruncation
import com.norretec.sortlypro.image.highlightWord
import com.norretec.sortlypro.image.styleKeyValue
import com.norretec.sortlypro.library.currency.companyStore
import com.norretec.sortlypro.library.currency.currencyFormat
import com.norretec.sortlypro.library.currency.dispatchOnUIThread
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.objectlayer.cloud.customAttributeCloudIdsCache
import com.norretec.sortlypro.objectlayer.extensions.aclConfig
import com.norretec.sortlypro.objectlayer.extensions.countOfFoldersUnderFolder
import com.norretec.sortlypro.objectlayer.extensions.countOfItemsUnderFolder
import com.norretec.sortlypro.objectlayer.extensions.getNodeById
import com.norretec.sortlypro.objectlayer.extensions.totalValueOfItemsUnderFolder
import com.norretec.sortlypro.objectlayer.journal.AclConfigKt
import com.norretec.sortlypro.objectlayer.journal.CustomAttributeValueKt
import com.norretec.sortlypro.objectlayer.journal.ImageKt
import com.norretec.sortlypro.objectlayer.journal.SearchableAttributeCache
import com.norretec.sortlypro.objectlayer.journal.attributeValues
import com.norretec.sortlypro.objectlayer.journal.firstCA
import com.norretec.sortlypro.objectlayer.journal.fullLocationName
import com.norretec.sortlypro.objectlayer.journal.hasTemporarySID
import com.norretec.sortlypro.objectlayer.journal.isFolder
import com.norretec.sortlypro.objectlayer.journal.searchableCustomAttributeValues
import com.norretec.sortlypro.objectlayer.journal.sortedTagsArray
import com.norretec.sortlypro.objectlayer.label.NorretecLabel
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.objectlayer.relations.NodeRelations
import com.norretec.sortlypro.objectlayer.relations.NodeRelationsKt
import com.norretec.sortlypro.style.AppConfig
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ThemeColors
import com.norretec.sortlypro.style.ViewStyles
import com.norretec.sortlypro.tabbar.attribute.AttributeRow
import com.norretec.sortlypro.tabbar.attribute.LabelView
import com.norretec.sortlypro.tabbar.attribute.SearchScannableLabelView
import com.norretec.sortlypro.tabbar.item.editor.FolderSearchScope
import com.norretec.sortlypro.tabbar.item.editor.TabType
import com.norretec.sortlypro.tabbar.item.editor.ViewSettings
import com.norretec.sortlypro.utils.AlphaValues

/**
 * gridMode picks grid or linear node layouts and leaves the list-only views null. When
 * hasHeaderRow is false or isSearching is true, a search row comes before the first section
 * header. parentId is the folder whose ACL decides whether the empty-state add link stays visible.
 */
class NodeListAdapter(
    context: Context,
    nodeList: List<NodeRelations>,
    var gridMode: Boolean,
    var hasHeaderRow: Boolean,
    var containerType: TabType,
    val parentId: Long?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The drawable fields below load through this context while the object is being constructed.
     * Kotlin runs initialisers in declaration order, so it is already set at that point. mActivity
     * casts it to Activity.
     */
    var mContext: Context = context

    /**
     * Header placement reads only the first and last node and the point where an item follows a
     * folder, so the list is expected to hold all folders before all items.
     */
    var nodes: List<NodeRelations> = nodeList
        set(value) {
            // The field is assigned first so that folderCount and headerCount below are computed
            // from the new list.
            field = value
            if (folderCount > 1) {
                val indexOfItem = value.indexOfFirst { NodeRelationsKt.getNode(it)?.isItem == true }
                // Stores the adapter position of the items header, which is the index of the first
                // item minus one plus headerCount. For [F1, F2, I1, I2] with no header row and no
                // search, headerCount is 3 and indexOfItem is 2, so the header sits at 2 - 1 + 3 =
                // 4.
                sectionPositions[1] = indexOfItem - 1 + headerCount
            }
        }

    /**
     * Called with the bound node and the tapped menu image when the more-selection image is
     * clicked.
     */
    var imageClickListener: ((Node, ImageView) -> Unit)? = null
    /**
     * Receives the adapter position, not the index in nodes.
     */
    var nodeClickListener: ((NodeRelations, Int) -> Unit)? = null
    var itemViewClickListener: ((NodeRelations, Int, View) -> Unit)? = null
    var searchClickListener: (() -> Unit)? = null
    var clearClickListener: (() -> Unit)? = null
    /**
     * Called by the empty-state link with true, the tapped view and the adapter position.
     */
    var onAddNodeClicked: ((Boolean, View?, Int) -> Unit)? = null
    /**
     * Disables only the menu image and the thumbnail; row clicks still reach nodeClickListener.
     */
    var controlsDisabled: Boolean = false
    var selectionMode: Boolean = false
    /**
     * A row counts as selected when any entry here has the same nodeId as the row's relation, not
     * when the relation itself is in the set.
     */
    private var selectedIds = HashSet<NodeRelations>()

    /**
     * Key 0 holds the adapter position of the first section header and key 1 that of the items
     * header. getNode reads key 1; getItemViewType and the nodes setter write to the map.
     */
    private val sectionPositions = HashMap<Int, Int>()

    /**
     * Seeds keys 0 through folderCount with 0. A 0 under key 1 makes getNode skip its
     * items-section correction until a real position is recorded.
     */
    init {
        for (x in 0..folderCount) {
            sectionPositions[x] = 0
        }
    }

    /**
     * Matched without regard to case when highlighting titles, SIDs and search fields.
     */
    var searchTerm = ""
    /**
     * Adds a search row even when hasHeaderRow is true, and selects the search-code layout for
     * that row.
     */
    var isSearching = false
    /**
     * Rendered into the search row by addSearchFilterView, either as a parsed label or as a
     * scannable label view.
     */
    var searchField: AttributeRow? = null
    var displayMode = FolderSearchScope.WithInFolder
    /**
     * Set to true by addSearchFilterView so the filter view is built only once while it stays
     * true.
     */
    var isHeaderViewEnabled = false

    /**
     * Read once from the current ViewSettings at construction. viewMode selects the empty-state
     * text, and descOn allows the label (SID) line to show.
     */
    var viewMode: AppConfig.FilterMode = ViewSettings.getCurrent().filter
    var descOn = ViewSettings.getCurrent().isActive
    /**
     * While true, the row at adapter position 2 shows the animated indicator, until its menu image
     * is tapped.
     */
    var isAnimating = false

    /**
     * These drawables are loaded once and shared by every bound row.
     */
    private val itemImage = ContextCompat.getDrawable(mContext, R.drawable.item_generic_list)
    private val folderImage = ContextCompat.getDrawable(mContext, R.drawable.folder_generic_list)
    private val checkboxTick = ContextCompat.getDrawable(mContext, R.drawable.blue_checkbox_selected)
    private val checkboxUntick = ContextCompat.getDrawable(mContext, R.drawable.blue_checkbox_unselected)

    /**
     * Throws ClassCastException if the context is not an Activity. Every runOnUiThread call in
     * this adapter goes through this property.
     */
    val mActivity: Activity
        get() = mContext as Activity

    /**
     * Converts an adapter position into an index in nodes by subtracting the header rows above it.
     * Folder rows have one header row fewer above them than item rows. Example with [F1, F2, I1,
     * I2], no header row and no search, after sectionPositions[1] has been set to 4: headerCount
     * is 3, so position 2 maps to nodes[2 - 2] = F1 and position 5 maps to nodes[5 - 3] = I1.
     */
    private fun getNode(position: Int): NodeRelations {
        var modPosition = 0
        // The folder section has one fewer header above it in two cases: three header rows in
        // total (search row plus two section headers), or two section headers with no search row.
        if (headerCount > 2 || (hasHeaderRow && !isSearching && headerCount == 2)) {
            modPosition += 1
        }
        // For rows below the recorded items header, all header rows lie above, so the full
        // headerCount is subtracted.
        if (folderCount > 1) {
            val lastRowPosition = sectionPositions[1]
            if (lastRowPosition != null && lastRowPosition > 0 && position > lastRowPosition) {
                modPosition = 0
            }
        }
        // A position that lands on a header row maps to a wrong or out-of-range index, so this is
        // called only for node rows.
        return nodes[position - (headerCount - modPosition)]
    }

    /**
     * Most views are nullable because the grid and linear layouts differ. The path, tags, notes,
     * empty and scan-label views are always null in grid mode.
     */
    class NodeViewHolder(view: View, isGridViewMode: Boolean) : RecyclerView.ViewHolder(view) {
        val moreSelectionImage: ImageView? = itemView.findViewById(R.id.iv_more_selection)
        /**
         * These closures set the row background to the light grey highlight colour or to
         * transparent.
         */
        val highlightOn: () -> Unit = { view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.light_grey_background_color)) }
        val highlightOff: () -> Unit = { view.setBackgroundColor(Color.TRANSPARENT) }
        val titleTextView: TextView? = itemView.findViewById(R.id.itemTitleTextView)
        val itemLayout: LinearLayout? = itemView.findViewById(R.id.itemLayout)
        val itemImageView: ImageView? = itemView.findViewById(R.id.itemImageView)
        val itemTextView: TextView? = itemView.findViewById(R.id.itemValueTextView)

        val folderLayoutView: LinearLayout? = itemView.findViewById(R.id.folderLayout)
        val folderTextView: TextView? = itemView.findViewById(R.id.folderValueTextView)
        val amountLayoutView: LinearLayout? = itemView.findViewById(R.id.priceLayout)
        val amountTextView: TextView? = itemView.findViewById(R.id.priceValueTextView)
        val indicatorView: Button? = itemView.findViewById(R.id.indicatorView)
        val nextImageView: ImageView? = itemView.findViewById(R.id.iv_Next_selection)
        val itemRowView: RelativeLayout? = itemView.findViewById(R.id.itemView)
        val selectionIv: ImageView? = itemView.findViewById(R.id.selectionImageView)
        val selectionView: RelativeLayout? = itemView.findViewById(R.id.selectionView)
        val sidView: TextView? = itemView.findViewById(R.id.sIdTextView)

        val selectedView: View? = itemView.findViewById(R.id.itemOrFolderImageViewSelectedView)
        val itemOrFolderImageView: ImageView? = itemView.findViewById(R.id.itemOrFolderImageView)
        val folderImageView: View? = itemView.findViewById(R.id.folderView)

        val pathLayoutView: LinearLayout? = if (isGridViewMode) null else itemView.findViewById<LinearLayout>(R.id.pathLayout)
        val pathTextView: TextView? = if (isGridViewMode) null else itemView.findViewById(R.id.pathValueTextView)

        val tagsLayoutView: LinearLayout? = if (isGridViewMode) null else itemView.findViewById<LinearLayout>(R.id.tagsLayout)
        val tagsTextView: TextView? = if (isGridViewMode) null else itemView.findViewById(R.id.tagsValueTextView)

        val noteLayoutView: LinearLayout? = if (isGridViewMode) null else itemView.findViewById<LinearLayout>(R.id.notesLayout)
        val noteTextView: TextView? = if (isGridViewMode) null else itemView.findViewById(R.id.noteValueTextView)

        val emptyView: View? = if (isGridViewMode) null else itemView.findViewById<View>(R.id.emptyView)

        val scanLabelLayoutView: LinearLayout? = if (isGridViewMode) null else itemView.findViewById<LinearLayout>(R.id.scanLabelLayout)
        val scanLabelTextView: TextView? = if (isGridViewMode) null else itemView.findViewById(R.id.scanLabelValueTextView)

        /**
         * Set on each bind. Async callbacks compare it by identity with the node they loaded so
         * they can drop results for a recycled holder.
         */
        var node: Node? = null
        var boundViewType: Int = -1
        var sectionPosition: Int = -1

        /**
         * Resets both bookkeeping fields to -1.
         */
        fun clearPositions() {
            boundViewType = -1
            sectionPosition = -1
        }
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val headerTextView: TextView = itemView.findViewById(R.id.headerTextView)
    }

    /**
     * belowView is forced visible when the holder is created, so the add-items area is shown
     * unless a bind hides the link inside it.
     */
    class NoItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val noItemTextView: TextView = itemView.findViewById(R.id.noItemTextView)
        val belowView: RelativeLayout = itemView.findViewById(R.id.belowView)
        val clickHereTextView: TextView = itemView.findViewById(R.id.clickHereTextView)
        init {
            belowView.visibility = View.VISIBLE
        }
    }

    /**
     * searchMode must match the inflated layout. In search mode only the clear text and code
     * container are looked up; otherwise only the search text and search widget are, and the other
     * pair stays null.
     */
    class SearchViewHolder(view: View, searchMode: Boolean) : RecyclerView.ViewHolder(view) {
        val clearTextView: TextView? = if (searchMode) itemView.findViewById(R.id.clearTextView) else null
        val codeContainer: LinearLayout? = if (searchMode) itemView.findViewById(R.id.codeContainer) else null
        val searchTextView: LinearLayout? = if (searchMode) null else itemView.findViewById(R.id.searchTextView)
        val searchWidget: SearchView? = if (searchMode) null else itemView.findViewById(R.id.searchBarView)

        init {
            if (searchMode) {
                ViewStyles.applyTextStyle(clearTextView, TextStyle.TextStyle37)
            }
        }
    }

    /**
     * Decides the row kind in this order: empty list, search row, first section header, items
     * header, node. The header branches also record positions in sectionPositions, which getNode
     * depends on.
     */
    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
        // With nodes empty, headerCount is 0 or 1, so the list holds at most this single
        // empty-state row. With hasHeaderRow true and not searching, the list holds no rows at
        // all.
        if (nodes.isEmpty()) {
            return AlphaValues.viewTypeCodes.noContentType
        } else if (position == 0 && !hasHeaderRow || position == 0 && isSearching) {
            return AlphaValues.viewTypeCodes.searchBarType
        } else if (position == 1 && !hasHeaderRow || position == 1 && isSearching || hasHeaderRow && position == 0) {
            sectionPositions[0] = position
            return AlphaValues.viewTypeCodes.headerType
        } else {
            // pos is the node index this position would have with one header row above it. When a
            // folder is followed by an item at pos, the row becomes the items header. Example:
            // with [F1, F2, I1, I2] and headerCount 3, position 4 gives pos 2; nodes[2] is an item
            // and nodes[1] a folder, so the row is a header.
            val pos = position - (headerCount - 1)
            // pos > 0 keeps pos - 1 a valid index for the previous node.
            if (nodes.size > pos && pos > 0) {
                val nodeRelation = NodeRelationsKt.getNode(nodes[pos])
                val flag1 = nodeRelation?.isItem
                val nodeRelation1 = NodeRelationsKt.getNode(nodes[pos - 1])
                val flag2 = nodeRelation1?.isFolder
                return if (flag1 == true && flag2 == true) {
                    // Records the items header position so getNode can subtract one more row for
                    // the items below it.
                    sectionPositions[1] = position
                    AlphaValues.viewTypeCodes.headerType
                } else {
                    AlphaValues.viewTypeCodes.nodeType
                }
            }
            // Positions at or beyond the end of nodes, or at pos 0, fall through to a plain node
            // row.
            return AlphaValues.viewTypeCodes.nodeType
        }
    }

    /**
     * On ioExecutor, finds the first searchable field of node whose value contains searchTerm. On
     * the UI thread it then swaps the tags and notes rows for one labelled line showing the match.
     * The holder identity check discards the result if the row has been rebound.
     */
    private fun highlightMatchingField(node: Node, viewHolder: NodeViewHolder) {
        ioExecutor.execute {
            // List order sets priority: tags, notes, transcript, product info, then custom fields.
            val builtinFields = arrayListOf("tags", "notes", "transcript", "productSearchIndex")
            val fieldsToSearch = ArrayList<String>()
            fieldsToSearch.addAll(builtinFields)
            val fields = HashMap<String, String>()
            fields["tags"] = "Tags: "
            fields["notes"] = "Notes: "
            fields["transcript"] = "Video: "
            fields["productSearchIndex"] = "Product info: "

            var customFields: HashMap<String, SearchableAttributeCache>? = null

            // Each searchable custom attribute is searched by its id and labelled with its
            // attribute name plus a colon.
            val searchableValues = node.searchableCustomAttributeValues
            if (searchableValues.isNotEmpty()) {
                searchableValues.forEach { (id, attribute) ->
                    fieldsToSearch.add(id)
                    val title = attribute.name + ": "
                    fields[id] = title
                }
                customFields = searchableValues
            }
            // [id, value] pair that matched the criterion
            var matchedMapping: Pair<String, String>? = null
            // Stops at the first match. Custom fields come in HashMap iteration order, which has
            // no defined order.
            for (field in fieldsToSearch) {
                val isBuiltin = builtinFields.contains(field)
                // A custom value is used only if it is a String. For the built-in fields, "tags"
                // reads node.cloneSource and "notes" reads node.notes, while transcript and
                // productSearchIndex yield null here and so never match.
                val value: String? = if (!isBuiltin) customFields?.get(field)?.value as? String else {
                    when (field) {
                        "tags" -> {
                            node.cloneSource
                        }
                        "notes" -> {
                            node.notes
                        }
                        else -> {
                            null
                        }
                    }
                }
                // Case-insensitive containment through matchesSearchTerm.
                if (value != null && matchesSearchTerm(value)) {
                    matchedMapping = field to value
                    break
                }
            }

            val mapping = matchedMapping
            if (mapping != null) {
                val text = fields[mapping.first]
                if (text != null) {
                    // The label and value are applied on the UI thread, and only if the holder
                    // still shows this node.
                    mActivity.runOnUiThread {
                        if (viewHolder.node !== node) return@runOnUiThread
                        // The tags row is hidden and the notes row reused for the match. The label
                        // is tinted with the TextStyle39 colour, and the value is truncated around
                        // searchTerm with the match in bold 12sp Helvetica.
                        viewHolder.tagsLayoutView?.visibility = View.GONE

                        viewHolder.noteLayoutView?.visibility = View.VISIBLE
                        val builder = SpannableStringBuilder(text)
                        builder.setSpan(ForegroundColorSpan(ThemeColors.palette.textColor(TextStyle.TextStyle39)), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val span = TextAppearanceSpan("Helvetica", Typeface.BOLD, mContext.resources.getDimensionPixelSize(R.dimen.sp_12), null, null)
                        builder.append(mapping.second.highlightWithTruncation(searchTerm, span, mContext))
                        viewHolder.noteTextView?.text = builder
                    }
                }
            }
        }
    }

    /**
     * Fills the search row's code container with a view for searchField. It returns at once if
     * this has already been done, and does nothing while searchField is null.
     */
    private fun addSearchFilterView(holder: NodeListAdapter.SearchViewHolder) {
        if (isHeaderViewEnabled) return
        var attributeValue = searchField
        if (attributeValue != null) {
            holder.codeContainer?.removeAllViews()
            val value = attributeValue.text()
            // If the text parses as a NorretecLabel it is shown with LabelView; otherwise the raw
            // attribute row goes to SearchScannableLabelView.
            val label = with(NorretecLabel.Companion) { parse(value) }
            var codeLabelView: View = if (label != null) {
                LabelView(mContext).apply {
                    bind(label)
                }
            } else {
                SearchScannableLabelView(mContext).apply {
                    setUpSearchScannableLabelView(attributeValue)
                }
            }
            holder.codeContainer?.addView(codeLabelView)

            // Set only after a view was added, so a later bind retries if searchField was still
            // null.
            isHeaderViewEnabled = true
        }
    }

    /**
     * Keeps the caller's set itself as selectedIds, so later changes the caller makes to it show
     * up on the next bind.
     */
    fun updateSelectedNodes(isSelectedMode: Boolean, selectedNodes: HashSet<NodeRelations>, isMultiSelect: Boolean) {
        selectionMode = isSelectedMode
        this.selectedIds = selectedNodes
        // In single-select use no refresh happens here, and the caller has to notify the affected
        // rows, for example through updateItemNodeImage.
        if (isMultiSelect) {
            notifyDataSetChanged()
        }
    }

    /**
     * Updates the selection state and then refreshes just the row at updatePosition, an adapter
     * position.
     */
    fun updateItemNodeImage(isSelectedMode: Boolean /* this is for multi select */,
                            selectedNodes: HashSet<NodeRelations>,
                            updatePosition: Int) {
        selectionMode = isSelectedMode
        this.selectedIds = selectedNodes
        // If the single-row notify throws anything, the whole list is refreshed instead.
        try {
            notifyItemChanged(updatePosition)
        } catch (e: Exception) {
            notifyDataSetChanged()
        }
    }

    /**
     * Case-insensitive substring test of searchTerm within the given text.
     */
    private fun matchesSearchTerm(term: String): Boolean {
        return term.contains(searchTerm, true)
    }

    /**
     * Example: [F1, F2, I1, I2] with no header row gives 3 + 4 = 7 rows (search, folders header,
     * two folders, items header, two items).
     */
    override fun getItemCount(): Int {
        return headerCount + nodes.size
    }

    /**
     * One row per section header plus one for the search row when it exists. It ranges from 0 to
     * 3.
     */
    private val headerCount: Int
        get() {
            var headerCount = folderCount
            if (isSearching || !hasHeaderRow) headerCount += 1
            return headerCount
        }

    /**
     * Counts section headers: one if the first node is a folder and one if the last node is an
     * item. For example, [F1, I1] gives 2, [F1, F2] gives 1, [I1] gives 1 and an empty list gives
     * 0.
     */
    private val folderCount: Int
        get() {
            if (nodes.isNotEmpty()) {
                val fstNodeRelation = nodes.firstOrNull()?.let { NodeRelationsKt.getNode(it) }
                var folderCount = 0
                if (fstNodeRelation != null && fstNodeRelation.isFolder) {
                    folderCount += 1
                }
                val lastNode = nodes.lastOrNull()?.let { NodeRelationsKt.getNode(it) }
                if (lastNode != null && lastNode.isItem) {
                    folderCount += 1
                }
                return folderCount
            } else {
                return 0
            }
        }

    /**
     * Dispatches on the holder class created by onCreateViewHolder for the row's view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NoItemViewHolder -> {
                ViewStyles.applyTextStyle(holder.noItemTextView, TextStyle.TextStyle16)
                // The tag-nodes tab gets its own link text, and no click listener is set on the
                // link in that branch.
                if (containerType == TabType.TagNodes) {
                    ViewStyles.applyTextStyle(holder.clickHereTextView, TextStyle.TextStyle16)
                    val clickText = mActivity.getText(R.string.click_here_to_add_from_tag_nodes)
                    holder.clickHereTextView.text = clickText
                } else {
                    ViewStyles.applyTextStyle(holder.clickHereTextView, TextStyle.TextStyle81)
                    val clickText = mActivity.getText(R.string.click_here_to_add_items)
                    holder.clickHereTextView.text = clickText
                    // The listener receives true, the link view and this row's adapter position.
                    holder.clickHereTextView.setOnClickListener { view ->
                        onAddNodeClicked?.invoke(true, view, position)
                    }
                }

                // With a parent folder, its ACL is read off the UI thread. For company members the
                // link is hidden when the ACL forbids creating children. A missing node or ACL
                // yields null and leaves the link visible.
                if (parentId != null) {
                    ioExecutor.execute {
                        val belowCanModify = Node.companion.getNodeById(parentId)?.aclConfig?.let { AclConfigKt.canCreateChild(it) }
                        mActivity.runOnUiThread {
                            if (belowCanModify == false && companyStore.isMember()) {
                                holder.clickHereTextView.visibility = View.INVISIBLE
                            }
                        }
                    }
                } else {
                    // Without a parent, the link is always hidden for company members.
                    if (companyStore.isMember()) {
                        holder.clickHereTextView.visibility = View.INVISIBLE
                    }
                }

                // The empty-state text follows viewMode, with every mode other than Items and
                // Folders sharing the combined text.
                holder.noItemTextView.text = when (viewMode) {
                    AppConfig.FilterMode.Items -> {
                        "No Items"
                    }
                    AppConfig.FilterMode.Folders -> {
                        "No Folders"
                    }
                    else -> {
                        "No Items or Folders"
                    }
                }
            }
            is SearchViewHolder -> {
                // In search mode the row shows the filter view and wires the clear action;
                // otherwise tapping the search text starts a search.
                if (isSearching) {
                    addSearchFilterView(holder)
                    holder.clearTextView?.setOnClickListener { this.clearClickListener?.invoke() }
                } else {
                    holder.searchTextView?.setOnClickListener { this.searchClickListener?.invoke() }
                }
            }
            is NodeViewHolder -> {
                // Styles are reapplied on every bind because holders are recycled between rows.
                ViewStyles.applyTextStyle(holder.sidView, TextStyle.TextStyle9)
                ViewStyles.applyTextStyle(holder.titleTextView, TextStyle.TextStyle)
                ViewStyles.applyTextStyle(holder.itemTextView, TextStyle.TextStyle2)
                ViewStyles.applyTextStyle(holder.amountTextView, TextStyle.TextStyle3)
                ViewStyles.applyTextStyle(holder.folderTextView, TextStyle.TextStyle2)
                ViewStyles.applyTextStyle(holder.scanLabelTextView, TextStyle.TextStyle4)
                ViewStyles.applyTextStyle(holder.noteTextView, TextStyle.TextStyle4)
                ViewStyles.applyTextStyle(holder.tagsTextView, TextStyle.TextStyle4)
                ViewStyles.applyTextStyle(holder.pathTextView, TextStyle.TextStyle4)

                // If the relation has no node, nothing in this block runs, and the recycled holder
                // keeps its previous content and node.
                getNode(position).also { nodeRelation ->
                    NodeRelationsKt.getNode(nodeRelation)?.let { node ->
                        holder.node = node

                        // Every optional section starts hidden. Later steps and async callbacks
                        // reveal only the ones that apply to this node.
                        holder.itemLayout?.visibility = View.GONE
                        holder.folderLayoutView?.visibility = View.GONE
                        holder.amountLayoutView?.visibility = View.GONE
                        holder.pathLayoutView?.visibility = View.GONE
                        holder.tagsLayoutView?.visibility = View.GONE
                        holder.noteLayoutView?.visibility = View.GONE
                        holder.scanLabelLayoutView?.visibility = View.GONE
                        holder.nextImageView?.visibility = View.INVISIBLE
                        holder.noteTextView?.maxLines = 2

                        // Only the row at adapter position 2 shows the animated indicator, and
                        // only while isAnimating is true.
                        if (position == 2 && isAnimating) {
                            holder.indicatorView?.visibility = View.VISIBLE
                            holder.indicatorView?.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.indicator_animation))
                        } else {
                            holder.indicatorView?.visibility = View.INVISIBLE
                        }
                        val label = node.label
                        val params = holder.titleTextView?.layoutParams as? RelativeLayout.LayoutParams
                        // The label line shows only when descOn is set, the label is non-empty and
                        // the SID is not temporary. The title then loses its font padding and top
                        // margin; otherwise it gets an 8-pixel top margin.
                        if (descOn && label?.isNotEmpty() == true && !node.hasTemporarySID) {
                            holder.sidView?.visibility = View.VISIBLE
                            holder.sidView?.text = label
                            holder.titleTextView?.includeFontPadding = false
                            params?.topMargin = 0
                        } else {
                            holder.sidView?.visibility = View.GONE
                            holder.titleTextView?.includeFontPadding = true
                            params?.topMargin = 8
                        }

                        // Reassigning the params is what makes the margin change take effect.
                        if (params != null) {
                            holder.titleTextView?.layoutParams = params
                        }

                        holder.titleTextView?.text = node.name
                        holder.noteTextView?.text = ""
                        holder.tagsTextView?.text = ""
                        holder.scanLabelTextView?.text = ""

                        // This default is used when no thumbnail loads: a generic item or folder
                        // drawable chosen by node type.
                        val defaultImage = if (node.isItem) itemImage else folderImage
                        try {
                            // The thumbnail is decoded synchronously on the binding thread. A
                            // loaded bitmap fills the view edge to edge with centre crop.
                            val image = NodeRelationsKt.getThumb(nodeRelation)?.let { ImageKt.loadImage(it) }
                            if (image != null) {
                                holder.itemOrFolderImageView?.setBackgroundColor(ThemeColors.palette.backgroundColor)
                                holder.itemOrFolderImageView?.setPadding(0,0,0,0)
                                holder.itemOrFolderImageView?.scaleType = ImageView.ScaleType.CENTER_CROP
                                holder.itemOrFolderImageView?.setImageBitmap(image)
                            } else {
                                // The fallback drawable is padded by 12dp, or 30 pixels if
                                // resources are unavailable, and fit-centred on a type-specific
                                // background.
                                val itemParam = mContext.resources?.getDimensionPixelOffset(R.dimen.dp_12) ?: 30
                                holder.itemOrFolderImageView?.let { ViewStyles.updateBGColor(it, node.isItem) }
                                holder.itemOrFolderImageView?.setPadding(itemParam, itemParam, itemParam, itemParam)
                                holder.itemOrFolderImageView?.scaleType = ImageView.ScaleType.FIT_CENTER
                                holder.itemOrFolderImageView?.setImageDrawable(defaultImage)
                            }
                        } catch (e: OutOfMemoryError) {
                            Log.d("NRV", e.message ?: "OOM")
                        } catch (e: Exception) {
                            Log.d("NRV", e.message ?: "Unknown")
                        }

                        // Items show their quantity and total value directly; folders compute
                        // totals asynchronously below.
                        if (node.isItem) {
                            // this is item so check if at least one quantity exist or not
                            node.quantity?.let { qty ->
                                holder.itemLayout?.visibility = View.VISIBLE
                                holder.itemTextView?.text = "$qty Qty"
                            }
                            // if price exist then we have to show the value
                            node.price?.let { price ->
                                if (price > 0) {
                                    // Total is unit price times quantity, with a missing quantity
                                    // counted as 0. A price of 2.5 with quantity 4 shows
                                    // currencyFormat of 10.0, and with no quantity it shows the
                                    // formatted zero.
                                    val amount = price * (node.quantity ?: 0)
                                    holder.amountLayoutView?.visibility = View.VISIBLE
                                    holder.amountTextView?.text = currencyFormat.format(amount)}
                            }
                        } else {
                            // Folders show the next arrow, and their counts and worth are computed
                            // off the UI thread.
                            holder.nextImageView?.visibility = View.VISIBLE

                            // These locals are captured and written by the executor task below.
                            // Their hidden and zero defaults apply to any value that was not
                            // computed because an error was thrown.
                            var viewIsVisible: Int = View.GONE
                            var itemWorthIsVisible: Int = View.GONE
                            var itemsCountIsVisible: Int = View.GONE
                            var itemsValue = 0
                            var subFoldersCount = 0
                            var itemsWorth = 0.0

                            ioExecutor.execute {
                                var localizedMessage = "Unknown"

                                try {
                                    // The three calls run in order, so values assigned before an
                                    // exception keep their results and the rest stay at zero.
                                    itemsValue = node.countOfItemsUnderFolder()
                                    subFoldersCount = node.countOfFoldersUnderFolder()
                                    itemsWorth = node.totalValueOfItemsUnderFolder()
                                } catch (e: OutOfMemoryError) {
                                    e.message?.let { localizedMessage = it }
                                    Log.d("NRV", localizedMessage)
                                } catch (e: Exception) {
                                    e.message?.let { localizedMessage = it }
                                    Log.d("NRV", localizedMessage)
                                }

                                if (itemsValue > 0) {
                                    viewIsVisible = View.VISIBLE
                                }

                                if (subFoldersCount > 0) {
                                    itemsCountIsVisible = View.VISIBLE
                                }

                                if (itemsWorth > 0) {
                                    itemWorthIsVisible = View.VISIBLE
                                }
                                // Results are applied only if the holder still shows this folder.
                                // The item-count row, sub-folder row and worth row each appear
                                // only for values greater than zero.
                                mActivity.runOnUiThread {
                                    if (holder.node !== node) return@runOnUiThread
                                    holder.itemLayout?.visibility = viewIsVisible
                                    holder.itemTextView?.text = "$itemsValue"
                                    holder.folderLayoutView?.visibility = itemsCountIsVisible
                                    holder.folderImageView?.let { ViewStyles.setVisibility(it, (itemsValue) > 0, true) }
                                    holder.folderTextView?.text = "$subFoldersCount"
                                    holder.amountLayoutView?.visibility = itemWorthIsVisible
                                    holder.amountTextView?.text = currencyFormat.format(itemsWorth)
                                }
                            }
                        }

                        // In list mode, the node's first custom attribute (from firstCA) is shown
                        // as a "name: value" scan-label line once its value resolves.
                        if (!gridMode) {
                            node.firstCA(false) { cant ->
                                val cantTitle = cant.name
                                if (cantTitle != null) {
                                    val cantId = cant.remoteId
                                    // lets get attributes from the current node
                                    ioExecutor.execute {
                                        // The cache maps attribute ids to cloud ids. The value
                                        // whose attribute maps to the attribute's remoteId is the
                                        // one shown. An index of -1 means the node has no such
                                        // value, and the line stays hidden.
                                        val mapping = node.customAttributeCloudIdsCache()
                                        val attributes = node.attributeValues
                                        // The cache is keyed by attribute id, so each value is
                                        // looked up by the id of its attribute.
                                        val currentAttributeIndex = attributes.indexOfFirst { mapping[it.attributeId] == cantId }
                                        if (currentAttributeIndex != -1) {
                                            val currentAttribute = attributes[currentAttributeIndex]
                                            CustomAttributeValueKt.getStringValueAsync(currentAttribute) { valueName ->
                                                // The value arrives on the executor; the row is
                                                // updated on the UI thread.
                                                mActivity.runOnUiThread {
                                                    if (holder.node !== node) return@runOnUiThread
                                                    if (valueName != null && valueName.isNotBlank()) {
                                                        holder.scanLabelLayoutView?.visibility = View.VISIBLE
                                                        holder.scanLabelTextView?.text = styleKeyValue("$cantTitle: ", valueName)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Without an attribute name the scan-label line is hidden.
                                    holder.scanLabelLayoutView?.visibility = View.GONE
                                }
                            }
                        }

                        // check path is enabled or not
                        if (!gridMode && (hasHeaderRow || containerType == TabType.TagNodes)) {
                            // Runs only in list mode, and only with a header row or on the
                            // tag-nodes tab. The path and the search highlight are both worked out
                            // on the executor.
                            ioExecutor.execute {
                                // The location path is shown only when searching including
                                // sub-folders or on the tag-nodes tab, where rows can come from
                                // different folders.
                                if ( (displayMode == FolderSearchScope.IncludeSubFolder || containerType == TabType.TagNodes)) {
                                    val pathValue = node.fullLocationName(mContext, R.color.dark)
                                    if (pathValue.isNotBlank()) {
                                        mActivity.runOnUiThread {
                                            if (holder.node !== node) return@runOnUiThread
                                            holder.pathLayoutView?.visibility = View.VISIBLE
                                            // The path takes the scan label's place. Notes drop to
                                            // one line so the row stays compact, and the path
                                            // itself is middle-ellipsized at two lines.
                                            holder.scanLabelLayoutView?.visibility = View.GONE
                                            holder.pathTextView?.text = pathValue
                                            holder.pathTextView?.maxLines = 2
                                            holder.pathTextView?.ellipsize = TextUtils.TruncateAt.MIDDLE
                                            holder.noteTextView?.maxLines = 1
                                        }
                                    }
                                }

                                // highlight the field that matches the search term
                                if (searchTerm.isNotBlank()) {
                                    // With a non-blank search term the tags row is hidden, and
                                    // highlightMatchingField may then show the matched field in
                                    // the notes row.
                                    dispatchOnUIThread.post {
                                        holder.tagsLayoutView?.visibility = View.GONE
                                    }
                                    // This starts its own executor task, which queues behind or
                                    // alongside this one.
                                    highlightMatchingField(node, holder)
                                }
                            }
                        }

                        // List mode only: title and SID highlighting, tags and notes.
                        if (!gridMode) {
                            // highlight the search term in the title and the SID
                            if (hasHeaderRow) {
                                // The highlight spans take the current text sizes in pixels, with
                                // 12 as the fallback when the view is missing. Both title and SID
                                // text are replaced by highlighted copies, and a null label leaves
                                // the SID text null.
                                val titleFont = holder.titleTextView?.textSize?.toInt() ?: 12
                                val spanTypeface = TextAppearanceSpan("Helvetica", Typeface.BOLD, titleFont, null, null)
                                val spanTypefaceNormal = TextAppearanceSpan("Helvetica", Typeface.NORMAL, holder.sidView?.textSize?.toInt() ?: 12, null, null)
                                val highlightedSid = label?.let { it.highlightWord(searchStr = searchTerm, font = spanTypefaceNormal, context = mContext) }
                                holder.sidView?.text = highlightedSid
                                holder.titleTextView?.text = node.name?.let { it.highlightWord(searchTerm, spanTypeface, mContext) }
                            }

                            // now lets focus on tags
                            ioExecutor.execute {
                                // The sorted tags are read off the UI thread. The row is filled
                                // only if tags exist and the holder still shows this node.
                                val tagsArray = node.sortedTagsArray
                                dispatchOnUIThread.post {
                                    if (holder.node !== node) return@post
                                    if (tagsArray.isNotEmpty()) {
                                        holder.tagsLayoutView?.visibility = View.VISIBLE
                                        val tagArrayValue = tagsArray.joinToString(", ")
                                        holder.tagsTextView?.text = styleKeyValue("Tags: ", tagArrayValue)
                                    }
                                }
                            }

                            // Notes are filled synchronously. The path step may cut them to one
                            // line, and the search highlight may replace them.
                            node.notes?.let {
                                if (it.isNotEmpty()) {
                                    holder.noteLayoutView?.visibility = View.VISIBLE
                                    holder.noteTextView?.text = styleKeyValue("Notes: ", it)
                                }
                            }
                        }

                        // The menu tap first stops the position-2 indicator if it is running, then
                        // reports the node and menu image to imageClickListener.
                        holder.moreSelectionImage?.setOnClickListener {
                            if (position == 2 && isAnimating) {
                                holder.indicatorView?.let { it.animate()?.cancel() }
                                holder.indicatorView?.clearAnimation()
                                holder.indicatorView?.visibility = View.INVISIBLE
                                isAnimating = false
                                // A full refresh so that no row keeps showing the indicator.
                                notifyDataSetChanged()
                            }
                            holder.moreSelectionImage?.let { menuImageView -> imageClickListener?.invoke(node, menuImageView) }
                        }

                        // A row tap reports the relation and the adapter position captured at bind
                        // time.
                        holder.itemRowView?.setOnClickListener {
                            nodeClickListener?.invoke(nodeRelation, position)
                        }
                        // gridMode is read at tap time. In grid mode the image acts like a row
                        // tap, and in list mode it goes to itemViewClickListener with the tapped
                        // view.
                        holder.itemOrFolderImageView?.setOnClickListener { itemVIew ->
                            if (gridMode)
                                nodeClickListener?.invoke(nodeRelation, position)
                            else
                                itemViewClickListener?.invoke(nodeRelation, position, itemVIew)
                        }

                        // Selection mode swaps the arrow and menu for a checkbox, shows the
                        // selected overlay for ticked rows and hides the spacer view.
                        if (selectionMode) {
                            holder.selectionIv?.visibility = View.VISIBLE
                            holder.selectionView?.visibility = View.VISIBLE
                            holder.nextImageView?.visibility = View.INVISIBLE
                            holder.moreSelectionImage?.visibility = View.INVISIBLE
                            holder.emptyView?.visibility = View.GONE

                            // Ticked when any selected relation shares this row's nodeId, for
                            // example a relation with nodeId 7 ticks every row whose relation has
                            // nodeId 7.
                            val selectedDrawable = if (selectedIds.firstOrNull { it.nodeId == nodeRelation.nodeId } != null) {
                                holder.selectedView?.visibility = View.VISIBLE
                                checkboxTick
                            } else {
                                holder.selectedView?.visibility = View.GONE
                                checkboxUntick
                            }
                            holder.selectionIv?.setImageDrawable(selectedDrawable)
                        } else {
                            holder.emptyView?.visibility = View.INVISIBLE
                            holder.selectionIv?.visibility = View.GONE
                            holder.selectedView?.visibility = View.GONE
                            holder.selectionView?.visibility = View.GONE
                            holder.moreSelectionImage?.visibility = View.VISIBLE
                            // Folders get the next arrow back; items keep it INVISIBLE from the
                            // reset above.
                            if (!node.isItem) holder.nextImageView?.visibility = View.VISIBLE
                        }

                        // disable the menu and the image while controls are disabled
                        if (controlsDisabled) {
                            // Only the menu and the thumbnail follow controlsDisabled; the row
                            // click listener is unaffected.
                            holder.moreSelectionImage?.isEnabled = false
                            holder.itemOrFolderImageView?.isEnabled = false
                        } else {
                            holder.moreSelectionImage?.isEnabled = true
                            holder.itemOrFolderImageView?.isEnabled = true
                        }
                    }
                }
            }
            is HeaderViewHolder -> {
                // The first section header is titled after the type of the first node, so a list
                // with no folders gets the items title. Any later header is the items header.
                var headerTitle: String
                if ((!hasHeaderRow && position == 1) || (position == 1 && isSearching) || (hasHeaderRow && position == 0)) {
                    val node = nodes.firstOrNull()?.let { NodeRelationsKt.getNode(it) }
                    headerTitle = if (node != null && node.isItem) {
                        mContext.getString(R.string.items_caps)
                    } else {
                        mContext.getString(R.string.folders_caps)
                    }
                } else {
                    headerTitle = mContext.getString(R.string.items_caps)
                }

                // Styled on every bind, since header holders are recycled too.
                ViewStyles.applyTextStyle(holder.headerTextView, TextStyle.TextStyle8)
                holder.headerTextView.text = headerTitle
            }
        }
    }

    /**
     * Inflates the layout for each row kind, always without attaching it to parent, as
     * RecyclerView requires.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            AlphaValues.viewTypeCodes.noContentType -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.node_nocontent_layout, parent, false)
                NoItemViewHolder(view)
            }
            AlphaValues.viewTypeCodes.searchBarType -> {
                // The search layout is chosen from isSearching when the holder is created, and the
                // same flag tells the holder which views to look up.
                val listLayoutId = if (isSearching) R.layout.search_code_layout else R.layout.search_bar_layout
                val view = LayoutInflater.from(parent.context).inflate(listLayoutId, parent, false)
                SearchViewHolder(view, isSearching)
            }
            AlphaValues.viewTypeCodes.headerType -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.node_section_header_layout, parent, false)
                HeaderViewHolder(view)
            }
            else -> {
                // Node rows use the grid or linear layout according to gridMode at creation.
                // Passing gridMode leaves the list-only views null in grid holders.
                val listLayoutId = if (gridMode) R.layout.node_item_grid_layout else R.layout.node_item_linear_layout
                val view = LayoutInflater.from(parent.context).inflate(listLayoutId, parent, false)
                NodeViewHolder(view, gridMode)
            }
        }
    }
}
