/*
 * Shows the contents of one folder, or of one tag, as a list or grid, and runs the add button,
 * bulk selection, drag reordering and search on that list. onViewCreated binds the views, builds
 * the NodeListAdapter and starts a NodeViewModel query; each result set reaches the screen through
 * onItemsLoaded. Local broadcasts suspend that query while a sync runs and restart it after the
 * sync or after the view options change. Database reads and writes run on ioExecutor and report
 * back through runOnUiThread, holding the fragment only through weak references. Bulk mode keeps
 * the chosen rows in selectedRelations, which the delete, move and QR actions read and which
 * leaving bulk mode clears.
 */
package com.norretec.sortlypro.tabbar.item.editor

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.norretec.sortlypro.Marketing.MarketingPopupViewActivity
import com.norretec.sortlypro.Marketing.UpsellStyle
import com.norretec.sortlypro.R
import com.norretec.sortlypro.image.buildSearchQuery
import com.norretec.sortlypro.library.analytics.AnalyticsEvent
import com.norretec.sortlypro.library.analytics.AnalyticsTracker
import com.norretec.sortlypro.library.analytics.EventCategory
import com.norretec.sortlypro.library.analytics.SubscriptionKt
import com.norretec.sortlypro.library.analytics.TooltipController.TooltipStep
import com.norretec.sortlypro.library.analytics.UserSession
import com.norretec.sortlypro.library.currency.addLaunchFlags
import com.norretec.sortlypro.library.currency.app
import com.norretec.sortlypro.library.currency.companyStore
import com.norretec.sortlypro.library.currency.dataStore
import com.norretec.sortlypro.library.currency.hideKeyboard
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.library.currency.networkStore
import com.norretec.sortlypro.library.currency.preferencesStore
import com.norretec.sortlypro.library.currency.reportStore
import com.norretec.sortlypro.library.currency.scheduleSyncStart
import com.norretec.sortlypro.library.currency.screenWidth
import com.norretec.sortlypro.library.currency.systemDisplayMetrics
import com.norretec.sortlypro.objectlayer.extensions.aclConfig
import com.norretec.sortlypro.objectlayer.extensions.currentEntriesCount
import com.norretec.sortlypro.objectlayer.extensions.delete
import com.norretec.sortlypro.objectlayer.extensions.getNodeById
import com.norretec.sortlypro.objectlayer.journal.AclConfigKt
import com.norretec.sortlypro.objectlayer.journal.TagKt
import com.norretec.sortlypro.objectlayer.journal.isFolder
import com.norretec.sortlypro.objectlayer.journal.parent
import com.norretec.sortlypro.objectlayer.journal.recordDeleteNode
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.objectlayer.model.Tag
import com.norretec.sortlypro.objectlayer.model.Transaction
import com.norretec.sortlypro.objectlayer.relations.NodeRelations
import com.norretec.sortlypro.objectlayer.relations.NodeRelationsKt
import com.norretec.sortlypro.style.AppConfig.FilterMode
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ViewStyles
import com.norretec.sortlypro.tabbar.attribute.AttributeRow
import com.norretec.sortlypro.tabbar.base.fragment.BaseFragment
import com.norretec.sortlypro.tabbar.home.HomeActivity
import com.norretec.sortlypro.tabbar.item.ItemOptionsStore
import com.norretec.sortlypro.tabbar.item.ItemViewOptionsActivity
import com.norretec.sortlypro.tabbar.item.actions.ItemSelectionState
import com.norretec.sortlypro.tabbar.item.actions.NodeActions
import com.norretec.sortlypro.tabbar.item.adapter.NodeListAdapter
import com.norretec.sortlypro.tabbar.item.cameralibrary.ChoosePhotosActivity
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.SelectionManager
import com.norretec.sortlypro.tabbar.item.quickactions.QuickActionActivity
import com.norretec.sortlypro.tabbar.item.viewmodel.NodeViewModel
import com.norretec.sortlypro.tabbar.shared.FolderLimitChecker
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.AlphaValues
import com.norretec.sortlypro.utils.DialogHelper
import com.norretec.sortlypro.utils.DialogTracker
import com.norretec.sortlypro.utils.FolderCreator
import com.norretec.sortlypro.utils.FragmentHelper
import com.norretec.sortlypro.utils.OnboardingDialog
import java.lang.ref.WeakReference

class ItemFragment : BaseFragment(), AppBarLayout.OnOffsetChangedListener {

    companion object {
        /**
         * Screen name passed to dataStore.logScreen when the view is created.
         */
        private const val TAG = "ItemFragment"

        /**
         * Lives in the companion, so every instance shares it; checkOnboarding compares it with
         * the newest list size and shows the open-folder tip only when the list has grown.
         */
        private var lastItemCount = 0

        /**
         * Also shared by every instance; while true, checkOnboarding's second branch never shows
         * the open-folder tip.
         */
        private var skipWelcome = false

        fun setSkipWelcome(value: Boolean) {
            skipWelcome = value
        }
    }

    // region Fields
    private var onBulkModeChanged: ((Boolean) -> Unit)? = null

    private var itemRecyclerView: RecyclerView? = null
    private var adapter: NodeListAdapter? = null
    private var emptyViewHolder: LinearLayout? = null
    private var bulkActionView: RelativeLayout? = null
    private var appBarLayout: AppBarLayout? = null
    private var filterIcon: ImageView? = null
    private var fabButton: FloatingActionButton? = null
    private var quickActionContainer: CardView? = null
    private var swipeContainer: SwipeRefreshLayout? = null
    private var toolbar: Toolbar? = null
    private var collapseToolbar: CollapsingToolbarLayout? = null
    private var innerToolbarMainContainer: RelativeLayout? = null
    private var bulkActionViewHeaderContainer: LinearLayout? = null
    private var collapseInnerContainer: RelativeLayout? = null
    private var cancelBulkTextView: TextView? = null
    private var selectedCountTextView: TextView? = null
    /**
     * Copied from the "Level" argument. When arguments exist it is never null, because
     * Bundle.getInt returns 0 for a missing key; it stays null only when the fragment has no
     * arguments, which updateNavigationIcon and dismissFragments treat as the root screen.
     */
    private var level: Int? = null
    private var tvNodeName: TextView? = null
    private var selectIcon: ImageView? = null
    private var fabOverlayView: RelativeLayout? = null
    /**
     * The app bar offset from the previous onOffsetChanged call; it tells whether the bar is
     * expanding or collapsing and lets repeated offsets be skipped.
     */
    private var currentVerticalOffset = 0
    /**
     * Toolbar title until the folder or tag name loads; onCreate replaces it with the "NodeName"
     * argument or the item menu string.
     */
    private var hint = "Items"

    /**
     * Set once in bindViews and scoped to this fragment by ViewModelProviders, so it lasts across
     * view re-creation.
     */
    var nodeViewModel: NodeViewModel? = null
        private set
    var nodeId: Long? = null
    var tabType: TabType = TabType.ItemsTab
    var tagId: Long? = null
    var nodeName: String? = null

    private var bulkDeleteImageView: ImageView? = null
    private var bulkMoveImageView: ImageView? = null
    private var bulkQRImageView: ImageView? = null
    private var selectOrUnselectTextView: TextView? = null

    /**
     * Bulk-mode selection, matched by nodeId in toggleItemSelection; setBulkMode(false) and a
     * finished delete empty it.
     */
    private val selectedRelations = HashSet<NodeRelations>()
    /**
     * The only sort key under which updateItemTouchHelper attaches drag-and-drop.
     */
    private val sortKey = ViewSettings.SortKey.Manual
    var isBulkMode = false
        private set
    var isFilterActive = false
    /**
     * Set through setSortKeyFlag before the view is created; when true the fragment registers no
     * receiver, loads nothing and hides its list and toolbars.
     */
    private var sortKeyFlag = false
    /**
     * The folder search scope passed to buildSearchQuery and set as the adapter's display mode in
     * setFilterTitle.
     */
    var sortOrder: FolderSearchScope = FolderSearchScope.IncludeSubFolder
    var isSearchOnly = false
    private var isGrid = false
    private var itemTouchHelper: ItemTouchHelper? = null
    private var itemSortType: FilterMode = FilterMode.All
    /**
     * Both start from the global ViewSettings; onViewOptionsChanged later replaces them with the
     * new settings.
     */
    private var showDescription: Boolean = ViewSettings.getCurrent().isActive
    private var viewSettings: ViewSettings = ViewSettings.getCurrent()

    /**
     * Whichever of observer or bulkObserver is attached to the current item query, kept so
     * removeObserver detaches exactly that one; searchObserver does the same for search queries.
     */
    private var nodeObserver: Observer<List<NodeRelations>>? = null
    private var searchObserver: Observer<List<NodeRelations>>? = null

    /**
     * Two separate instances with the same body, so the ViewModel can tell the manual-sort query
     * from the filtered query when one is removed.
     */
    private val observer = Observer<List<NodeRelations>> { onItemsLoaded(it) }
    private val bulkObserver = Observer<List<NodeRelations>> { onItemsLoaded(it) }

    /**
     * Reacts to the sync and view-option broadcasts registered in registerItemReceiver and hands
     * them to handleBroadcast through a weak reference.
     */
    private val itemReceiver = object : BroadcastReceiver() {
        private val fragmentRef = WeakReference(this@ItemFragment)

        override fun onReceive(context: Context?, intent: Intent?) {
            val fragment = fragmentRef.get()
            if (fragment != null) {
                fragment.handleBroadcast(intent)
            }
        }
    }

    /**
     * Registered only by addNode; any broadcast disables the adapter's row controls and redraws
     * every row.
     */
    private val syncReceiver = object : BroadcastReceiver() {
        private val fragmentRef = WeakReference(this@ItemFragment)

        override fun onReceive(context: Context?, intent: Intent?) {
            val fragment = fragmentRef.get()
            fragment?.adapter?.controlsDisabled = true
            fragment?.adapter?.notifyDataSetChanged()
        }
    }
    // endregion

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        // Without arguments every field keeps its default and level stays null.
        super.onCreate(savedInstanceState)
        val arguments = arguments ?: return
        // Bundle getters return 0, 0 and false for missing keys, so nodeId becomes 0 rather than
        // null when "NodeId" is absent; loadFolderName ignores ids of 0 or less.
        nodeId = arguments.getLong("NodeId")
        level = arguments.getInt("Level")
        isGrid = arguments.getBoolean("IsGrid")
        hint = arguments.getString("NodeName") ?: getString(R.string.item_menu)
    }

    /**
     * The layout holds the app bar, the refreshable list, the bulk action bar and the add button
     * that the binding methods look up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_item, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Both receivers are removed here; removing a receiver that LocalBroadcastManager never
        // registered does nothing, so syncReceiver is safe to remove even when addNode did not
        // register it.
        unregisterReceivers()
    }

    /**
     * Binding runs first because setupRecyclerAdapter and the later steps read the views and the
     * ViewModel that binding sets.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindToolbarViews(view)
        bindViews(view)
        setupRecyclerAdapter()

        // Only the items tab and the tag screen follow sync and view-option broadcasts; the search
        // tab does not.
        if ((tabType == TabType.ItemsTab || tabType == TabType.TagNodes) && !sortKeyFlag) {
            registerItemReceiver()
        }

        // With sortKeyFlag set, no query starts and the list stays invisible, so the refresh
        // spinner started in bindViews is turned off here instead of by onItemsLoaded.
        if (!sortKeyFlag) {
            fetchItems()
        } else {
            emptyViewHolder?.visibility = View.GONE
            bulkActionView?.visibility = View.GONE
            toolbar?.visibility = View.GONE
            collapseToolbar?.visibility = View.GONE
            itemRecyclerView?.visibility = View.INVISIBLE

            swipeContainer?.isRefreshing = false
            swipeContainer?.isEnabled = false
        }

        // Logged in both branches.
        dataStore.logScreen(TAG)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When a pager brings this page on screen, the description flag is pushed to the adapter
        // again and the onboarding check reruns against the rows already shown.
        if (isVisibleToUser) {
            adapter?.descOn = showDescription
            adapter?.notifyDataSetChanged()
            scheduleOnboardingCheck(adapter?.nodes)
        }
    }
    // endregion

    // region Setters
    fun setOnBulkModeChangedListener(listener: ((Boolean) -> Unit)?) {
        onBulkModeChanged = listener
    }

    /**
     * Must be called before onViewCreated, which is where the flag is read.
     */
    fun setSortKeyFlag(value: Boolean) {
        sortKeyFlag = value
    }

    /**
     * Outside the items tab this value decides the layout; on the items tab setupRecyclerAdapter
     * overwrites it from the global ViewSettings.
     */
    fun setGrid(value: Boolean) {
        isGrid = value
    }

    fun toggleBulkSelectIcon() {
        toggleBulkMode()
    }
    // endregion

    // region View Binding
    private fun bindToolbarViews(view: View) {
        // The tab type, tag id and node name must already be set, because updateNavigationIcon and
        // updateTitle read them here.
        selectIcon = view.findViewById(R.id.selectIcon)
        tvNodeName = view.findViewById(R.id.itemNameTextView)
        toolbar = view.findViewById(R.id.itemFragmentToolbar)
        filterIcon = view.findViewById(R.id.filterIcon)
        quickActionContainer = view.findViewById(R.id.quickActionContainer)
        ViewStyles.applyTextStyle(tvNodeName, TextStyle.TextStyle7)
        updateNavigationIcon()
        updateTitle()
    }

    private fun bindViews(view: View) {
        // The ViewModel must exist before setupRecyclerAdapter and fetchItems run, and bindViews
        // runs ahead of both.
        nodeViewModel = ViewModelProviders.of(this).get(NodeViewModel::class.java)
        itemRecyclerView = view.findViewById(R.id.itemRecyclerView)
        bulkActionView = view.findViewById(R.id.bulkActionView)
        appBarLayout = view.findViewById(R.id.appBarLayout)
        fabButton = view.findViewById(R.id.fab_button)
        bulkDeleteImageView = view.findViewById(R.id.bulkDeleteImageView)
        bulkMoveImageView = view.findViewById(R.id.bulkMoveImageView)
        bulkQRImageView = view.findViewById(R.id.bulkQRImageView)
        selectOrUnselectTextView = view.findViewById(R.id.selectOrUnselectTextView)
        swipeContainer = view.findViewById(R.id.swipeContainer)
        collapseToolbar = view.findViewById(R.id.collapseToolbar)
        innerToolbarMainContainer = view.findViewById(R.id.innerToolbarMainContainer)
        bulkActionViewHeaderContainer = view.findViewById(R.id.bulkActionViewHeaderContainer)
        collapseInnerContainer = view.findViewById(R.id.collapseInnerContainer)
        cancelBulkTextView = view.findViewById(R.id.cancelBulkTextView)
        selectedCountTextView = view.findViewById(R.id.selectedCountTextView)
        fabOverlayView = view.findViewById(R.id.fabOverlayView)

        ViewStyles.applyTextStyle(cancelBulkTextView, TextStyle.TextStyle11)
        ViewStyles.applyTextStyle(selectOrUnselectTextView, TextStyle.TextStyle62)
        ViewStyles.applyTextStyle(selectedCountTextView, TextStyle.TextStyle21)

        context?.let {
            swipeContainer?.setColorSchemeColors(ContextCompat.getColor(it, R.color.norretec_brand))
        }
        // The spinner shows until the first list arrives in onItemsLoaded.
        swipeContainer?.isRefreshing = true
        // The add button stays hidden until checkWriteAccess has read the folder's permissions.
        checkWriteAccess()
        setupListeners()
    }

    /**
     * The argument name shows first; on a tag screen with a known node name that name replaces it.
     * loadFolderName and loadTagName later overwrite the title with stored names.
     */
    private fun updateTitle() {
        tvNodeName?.text = hint
        if (tagId != null) {
            val name = nodeName
            if (name != null) {
                tvNodeName?.text = name
            }
        }
        if (tabType == TabType.TagNodes) {
            // The tag screen offers no selection, filter or quick action.
            selectIcon?.visibility = View.GONE
            filterIcon?.visibility = View.GONE
            quickActionContainer?.visibility = View.GONE
        }
    }

    private fun updateNavigationIcon() {
        // The back arrow always shows on the tag screen; elsewhere it is removed in bulk mode and
        // on the root screen (level null). For example, a nested folder (level 0 from arguments)
        // outside bulk mode shows the arrow, which calls goBack.
        if (tabType != TabType.TagNodes && (isBulkMode || level == null)) {
            toolbar?.navigationIcon = null
            toolbar?.setNavigationOnClickListener(null)
        } else {
            toolbar?.setNavigationIcon(R.drawable.arrow_back_white)
            toolbar?.setNavigationOnClickListener { goBack() }
        }
    }

    // Hides the add button until the parent folder's permissions are known.
    private fun checkWriteAccess() {
        // Hidden first so the button only reappears once the permission check below allows it.
        fabButton?.hide()
        val weakFragment = WeakReference(this)
        ioExecutor.execute {
            val fragment = weakFragment.get()
            val parentId = fragment?.nodeId
            var node: Node? = null
            // The node is read on the I/O thread; if it or its ACL cannot be found, canWrite stays
            // null and only the user's role decides.
            if (parentId != null) {
                node = Node.companion.getNodeById(parentId)
            }
            var canWrite: Boolean? = null
            if (node != null) {
                val aclConfig = node.aclConfig
                if (aclConfig != null) {
                    canWrite = AclConfigKt.canCreateChild(aclConfig)
                }
            }
            val weakSelf = WeakReference(fragment)
            // Nothing runs on the UI thread once the fragment has no activity.
            val activity = activity ?: return@execute
            val canWriteNode = canWrite
            activity.runOnUiThread {
                val current = weakSelf.get()
                val role = companyStore.roleType
                // The button shows when the folder allows creating children, or when the company
                // role is Owner or Admin whatever the ACL says.
                if (canWriteNode == true) {
                    current?.fabButton?.show()
                } else if ((role == UserSession.RoleName.Owner.value || role == UserSession.RoleName.Admin.value)
                    && current != null
                ) {
                    current.fabButton?.show()
                }
                // These tabs never show the button: the search tab unless it is search-only, and
                // the tag screen. The hide runs after the show calls, so it wins.
                if ((tabType == TabType.SearchTab && !isSearchOnly || tabType == TabType.TagNodes) && current != null) {
                    current.fabButton?.hide()
                }
                // Only when the button ends up shown and the tooltip flow is active is the
                // add-menu tip anchored on the overlay view.
                if (current != null) {
                    val button = current.fabButton
                    if (button != null && button.isOrWillBeShown && networkStore.getShown()) {
                        val overlay = current.fabOverlayView
                        if (overlay != null) {
                            current.getBaseActivity()?.showTip(TooltipStep.AddItemMenu, overlay, null, null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Each listener routes to a method below; the fragment itself listens to the app bar through
     * onOffsetChanged.
     */
    private fun setupListeners() {
        appBarLayout?.addOnOffsetChangedListener(this)
        fabButton?.setOnClickListener { onFabClicked() }
        filterIcon?.setOnClickListener { openViewOptions() }
        quickActionContainer?.setOnClickListener { openQuickActionMenu() }
        selectIcon?.setOnClickListener { toggleBulkMode() }
        cancelBulkTextView?.setOnClickListener { toggleBulkMode() }
        bulkDeleteImageView?.setOnClickListener { showDeleteAlert() }
        bulkMoveImageView?.setOnClickListener { moveSelectedItems() }
        // Selected relations whose node cannot be resolved are skipped before the QR codes are
        // generated.
        bulkQRImageView?.setOnClickListener {
            val nodes = HashSet<Node>()
            for (relation in selectedRelations) {
                val node = NodeRelationsKt.getNode(relation)
                if (node != null) {
                    nodes.add(node)
                }
            }
            NodeActions.generateQrCodes(context, nodes)
        }
        selectOrUnselectTextView?.setOnClickListener { selectOrUnselectClicked() }

        // A pull starts a sync. The spinner stops after two seconds, or sooner if a new list
        // reaches onItemsLoaded.
        swipeContainer?.setOnRefreshListener {
            scheduleSyncStart()
            val weakSelf = WeakReference(this)
            Handler().postDelayed({
                weakSelf.get()?.swipeContainer?.isRefreshing = false
            }, 2000L)
        }
    }
    // endregion

    // region Navigation
    private fun dismissKeyboard() {
        val activity = activity ?: return
        hideKeyboard(activity)
    }

    /**
     * Removes the node fragments and every ItemFragment with a level, which are the nested folder
     * screens, then runs the action.
     */
    private fun dismissFragments(action: (() -> Unit)?) {
        val supportFragmentManager = activity?.supportFragmentManager
        val fragments = supportFragmentManager?.fragments
        if (supportFragmentManager != null && fragments != null) {
            for (fragment in fragments) {
                if (fragment is NodeFragmentDummy) {
                    try {
                        // FragmentManager.commit throws once the activity has saved its state; the
                        // catch retries with commitAllowingStateLoss so the removal still happens.
                        supportFragmentManager.beginTransaction().remove(fragment).commit()
                    } catch (e: Exception) {
                        supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
                    }
                }
                if (fragment is ItemFragment && fragment.level != null) {
                    try {
                        supportFragmentManager.beginTransaction().remove(fragment).commit()
                    } catch (e: Exception) {
                        supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
                    }
                }
            }
        }
        // Runs after the removals are committed, whether or not a fragment manager was available.
        action?.invoke()
    }

    // Closes the open folder screens and reopens every parent of the given node.
    private fun reopenNodePath(node: Node?) {
        // Used as the parent-name callback of the detail screens: the folder stack is cleared and
        // then rebuilt down to the node's parent.
        dismissFragments {
            val weakFragment = WeakReference(this)
            ioExecutor.execute {
                val fragment = weakFragment.get() ?: return@execute
                val context = context ?: return@execute
                // The parent chain is read on the I/O thread because collectParents walks the
                // stored parent links.
                val parents = fragment.collectParents(node).toMutableList()
                // collectParents lists the nearest parent first. Reversing it opens the folders
                // from the root down.
                parents.reverse()
                // For a node whose parents are C (root) and B, the reversed list is [C, B]: C
                // opens first, then B, and the second pass sees index == size and finishes. The
                // node itself is not reopened.
                var index = 0
                for (parent in parents) {
                    index++
                    fragment.openFolderOnUiThread(context, parent)
                    if (parents.size == index) {
                        fragment.finishReopening()
                    }
                }
                // A node without a parent, or no node at all, gives an empty list, so the loop
                // never finishes; this call covers that case.
                if ((if (node != null) node.parent else null) == null) {
                    fragment.finishReopening()
                }
            }
        }
    }

    /**
     * Recursive: for a node with parent B whose parent is C, it returns [B] + collectParents(B) =
     * [B, C]. The list ends when a parent is null; a null node gives an empty list.
     */
    private fun collectParents(node: Node?): List<Node> {
        if (node == null) {
            return ArrayList()
        }
        val parents = ArrayList<Node>()
        val parent = node.parent
        if (parent != null) {
            parents.add(parent)
        }
        parents.addAll(collectParents(parent))
        return parents
    }

    /**
     * Runs after the last folder is queued, so the keyboard is dismissed and the home navigation
     * refreshed once.
     */
    private fun finishReopening() {
        activity?.runOnUiThread {
            dismissKeyboard()
            (activity as? HomeActivity)?.refreshNavigation()
        }
    }

    private fun openFolderOnUiThread(context: Context, node: Node) {
        activity?.runOnUiThread { openFolder(context, node) }
    }

    /**
     * The detail screen gets reloadItemsCallback, so tapping a parent name there rebuilds the
     * folder path through reopenNodePath.
     */
    private fun openFolder(context: Context, node: Node) {
        dismissKeyboard()
        NodeActions.openNodeDetails(
            context = context,
            node = node,
            copyCount = nodeId,
            gridTableHideValue = isGrid,
            tabType = tabType,
            onParentNameTapCallback = reloadItemsCallback(),
            vSettings = viewSettings
        )
    }

    private fun openNodeDetail(node: Node, imageView: ImageView) {
        showNodeDetail(node, imageView)
    }

    /**
     * Opens the node's options sheet anchored to the tapped image; the same reload callback
     * handles navigation from the sheet.
     */
    private fun showNodeDetail(node: Node, imageView: ImageView) {
        val context = context ?: return
        NodeActions.showNodeOptions(
            context, imageView, node, node.clientVersion, isGrid, tabType,
            {}, null, null, reloadItemsCallback()
        )
    }

    /**
     * The callback holds only a weak reference, so a detail screen that outlives this fragment
     * does nothing once the fragment is gone.
     */
    private fun reloadItemsCallback(): (Node?) -> Unit {
        val weakFragment = WeakReference(this)
        return { node -> weakFragment.get()?.reopenNodePath(node) }
    }

    /**
     * Opens the add chooser for the current folder, passing the parent id, layout, tab type and
     * tag.
     */
    private fun showNodeFragment() {
        dismissKeyboard()
        val fragment = NodeFragmentDummy()
        val bundle = Bundle()
        nodeId?.let { bundle.putLong("NodeParentID", it) }
        bundle.putBoolean("IsGrid", isGrid)
        bundle.putSerializable("ContainerType", tabType)
        tagId?.let { bundle.putLong("TagID", it) }
        fragment.arguments = bundle
        // A copy is passed so changes made in the chooser do not alter the global settings.
        fragment.viewSettings = ViewSettings.copyOf(ViewSettings.getCurrent())
        val weakFragment = WeakReference(this)
        // The chooser reports through these callbacks: reaching the folder limit opens the upsell
        // popup, and choosing a kind goes to addNode.
        fragment.onFolderLimitReached = {
            weakFragment.get()?.showFolderLimitPopup()
        }
        fragment.onAddNodeClicked = { isItem: Boolean, _: View?, _: Int ->
            weakFragment.get()?.addNode(isItem)
        }
        // Each tab hosts the chooser in its own container; any tab other than items and tags uses
        // the search container.
        val containerId = when (tabType) {
            TabType.ItemsTab -> R.id.nodeFrameLayout
            TabType.TagNodes -> R.id.tagsFrameLayout
            else -> R.id.searchFragmentMainContainer
        }
        FragmentHelper.companion.addFragment(activity as AppCompatActivity, containerId, fragment)
    }

    private fun openViewOptions() {
        val activity = getBaseActivity() ?: return
        // The options screen starts from a cleared store seeded with a copy of the current
        // settings; changes come back through the ItemViewOptionUpdatedNotification broadcast
        // handled in handleBroadcast.
        ItemOptionsStore.INSTANCE.clear()
        WeakReference(this)
        ItemOptionsStore.INSTANCE.sortOptions = ViewSettings.copyOf(ViewSettings.getCurrent())
        val intent = Intent(activity, ItemViewOptionsActivity::class.java)
        addLaunchFlags(intent)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
    }

    /**
     * The quick action screen gets the current folder as its parent id.
     */
    private fun openQuickActionMenu() {
        val bundle = Bundle()
        nodeId?.let { bundle.putLong("NodeParentID", it) }
        val intent = Intent(context, QuickActionActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
        activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
    }

    /**
     * Nothing happens without a subscription. The add screen opens only when the entry limit is
     * not reached; at the limit the entries upsell is shown instead. The check reports on a
     * background thread, so both open on the UI thread.
     */
    private fun onFabClicked() {
        val weakFragment = WeakReference(this)
        val subscription = companyStore.subscription
        if (subscription != null) {
            SubscriptionKt.checkEntriesLimitReached(subscription) { limitReached: Boolean ->
                val fragment = weakFragment.get()
                // On the I/O executor, as the check counted the entries it compared with the limit.
                val entriesUsed = if (limitReached) Node.companion.currentEntriesCount() else 0
                // Nothing opens if the fragment has already lost its activity.
                fragment?.activity?.runOnUiThread {
                    if (!limitReached) {
                        weakFragment.get()?.showNodeFragment()
                    } else {
                        MarketingPopupViewActivity.Companion.show(fragment.context, UpsellStyle.valueOf("entries"), entriesUsed)
                    }
                }
            }
        }
    }

    /**
     * Builds the bundle for a new node. addNode hands it to FolderCreator or the photo picker.
     * KindType is true for an item and false for a folder.
     */
    private fun createArguments(isItem: Boolean, id: Long?): Bundle {
        val bundle = Bundle()
        bundle.putBoolean("KindType", isItem)
        if (id != null) {
            bundle.putLong("NodeId", id)
        }
        nodeId?.let { bundle.putLong("NodeParentID", it) }
        return bundle
    }

    private fun openChoosePhotos(bundle: Bundle, context: Context) {
        val intent = Intent(getContext(), ChoosePhotosActivity::class.java)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    private fun addNode(isItem: Boolean) {
        // Any photo selection left from an earlier add is cleared before the picker opens.
        SelectionManager.INSTANCE.reset()
        val context = context ?: return
        val bundle = createArguments(isItem, null)
        if (isItem) {
            dataStore.logEvent(EventCategory.Secondary, AnalyticsEvent.AddItemTapped, null, null)
            openChoosePhotos(bundle, context)
            // While the tooltip flow is active, the sync receiver is registered so a later
            // "NodeMoreIconIndicatorNotification" disables the row controls.
            if (networkStore.getShown()) {
                val filter = IntentFilter()
                filter.addAction("NodeMoreIconIndicatorNotification")
                LocalBroadcastManager.getInstance(app.applicationContext)
                    .registerReceiver(syncReceiver, filter)
            }
        } else {
            dataStore.logEvent(EventCategory.Secondary, AnalyticsEvent.AddFolderTapped, null, null)
            FolderCreator.show(context, bundle)
        }
    }

    private fun showFolderLimitPopup() {
        // Only one dialog shows at a time; a second limit hit while one is open is ignored.
        if (DialogTracker.isDialogShowing()) {
            return
        }
        val weakFragment = WeakReference(this)
        val context = context ?: return
        val checker = FolderLimitChecker(context)
        checker.level = level
        // The checker reports a zero-based index; showMarketingPopup passes index + 1, so index 0
        // becomes 1.
        checker.show { index: Int -> weakFragment.get()?.showMarketingPopup(index) }
    }

    private fun showMarketingPopup(index: Int) {
        MarketingPopupViewActivity.Companion.show(context, UpsellStyle.valueOf("entries"), index + 1)
    }
    // endregion

    // region Receivers
    private fun registerItemReceiver() {
        // Two sync actions bracket the processing of node records; the third follows a view
        // options change.
        val filter = IntentFilter()
        filter.addAction("SyncWillProcessNodeRecordsNotification")
        filter.addAction("SyncDidProcessNodeRecordsNotification")
        filter.addAction("ItemViewOptionUpdatedNotification")
        LocalBroadcastManager.getInstance(app.applicationContext).registerReceiver(itemReceiver, filter)
    }

    /**
     * Called from onDestroyView, so neither receiver outlives the view.
     */
    private fun unregisterReceivers() {
        LocalBroadcastManager.getInstance(app.applicationContext).unregisterReceiver(itemReceiver)
        LocalBroadcastManager.getInstance(app.applicationContext).unregisterReceiver(syncReceiver)
    }

    private fun handleBroadcast(intent: Intent?) {
        // Before a sync processes records, the item query is detached so the list does not redraw
        // mid-sync; after it finishes, fetchItems attaches a fresh query.
        when (intent?.action) {
            "SyncDidProcessNodeRecordsNotification" -> fetchItems()
            "SyncWillProcessNodeRecordsNotification" -> removeObserver()
            "ItemViewOptionUpdatedNotification" -> onViewOptionsChanged(ViewSettings.getCurrent())
        }
    }
    // endregion

    // region Data Loading
    private fun fetchItems() {
        // The old query's observer is detached first, so each call leaves only one live item
        // query.
        removeObserver()
        itemSortType = viewSettings.filter
        val sortOption = ViewSettings.getCurrent().sortOption
        // Direction becomes the SQL keyword: Ascending gives "ASC", anything else "DESC".
        val sortStr = if (sortOption.sortMode == ViewSettings.Direction.Ascending) "ASC" else "DESC"
        val selectedSortKey = sortOption.key
        // Manual order goes through sortItems with bulkObserver; every other key goes through
        // filterItems with an explicit column and direction.
        nodeObserver = if (selectedSortKey == ViewSettings.SortKey.Manual) {
            nodeViewModel?.sortItems(nodeId, tagId, itemSortType, sortStr)?.observe(this, bulkObserver)
            bulkObserver
        } else {
            var sortColumn = selectedSortKey.value
            if (selectedSortKey == ViewSettings.SortKey.Name || selectedSortKey == ViewSettings.SortKey.Notes) {
                // Name and Notes sort with COLLATE NOCASE, so SQLite orders them without regard to
                // case; for Name descending the pair is ("<key value> COLLATE NOCASE", "DESC").
                sortColumn = "$sortColumn COLLATE NOCASE"
            }
            nodeViewModel?.filterItems(nodeId, tagId, itemSortType, Pair(sortColumn, sortStr))
                ?.observe(this, observer)
            observer
        }
    }

    /**
     * Clears nodeObserver after removal, so a second call does nothing.
     */
    private fun removeObserver() {
        val current = nodeObserver
        if (current != null) {
            nodeViewModel?.removeItemsObserver(current)
            nodeObserver = null
        }
    }

    /**
     * Public so a search screen can end the current search; later searches call it before
     * attaching a new observer.
     */
    fun removeSearchObserver() {
        val current = searchObserver
        if (current != null) {
            nodeViewModel?.removeItemsObserver(current)
            searchObserver = null
        }
    }

    /**
     * Shared result path for both item queries.
     */
    private fun onItemsLoaded(relations: List<NodeRelations>?) {
        if (swipeContainer?.isRefreshing == true) {
            swipeContainer?.isRefreshing = false
        }
        // Bulk mode is reapplied without notifying the adapter, because notifyDataSetChanged
        // follows just after the new rows are set.
        if (isBulkMode) {
            setBulkMode(true, false)
        }
        loadFolderName()
        // A null result shows as an empty list.
        adapter?.nodes = relations ?: ArrayList()
        adapter?.notifyDataSetChanged()
        loadTagName()
        scheduleOnboardingCheck(relations)
    }

    /**
     * Only on the tag screen and only for a non-zero tag id; the tag is read on the I/O thread and
     * its name stored in nodeName before the title is set on the UI thread.
     */
    private fun loadTagName() {
        val id = tagId
        if (id != null && id != 0L && tabType == TabType.TagNodes) {
            val weakSelf = WeakReference(this)
            ioExecutor.execute {
                val fragment = weakSelf.get() ?: return@execute
                val tag = TagKt.getTagById(Tag.Companion, id) ?: return@execute
                fragment.nodeName = tag.name
                val weakFragment = WeakReference(fragment)
                fragment.activity?.runOnUiThread {
                    weakFragment.get()?.tvNodeName?.text = nodeName
                }
            }
        }
    }

    /**
     * Ids of 0 or less are skipped, which covers the 0 given when "NodeId" is missing; a node
     * without a name leaves the title unchanged.
     */
    private fun loadFolderName() {
        val id = nodeId ?: return
        if (id <= 0L) {
            return
        }
        val weakSelf = WeakReference(this)
        ioExecutor.execute {
            val name = Node.companion.getNodeById(id)?.name ?: return@execute
            val fragment = weakSelf.get() ?: return@execute
            fragment.activity?.runOnUiThread {
                weakSelf.get()?.tvNodeName?.text = name
            }
        }
    }

    /**
     * The 200 ms delay gives the list time to lay out rows before checkOnboarding looks one up by
     * position.
     */
    private fun scheduleOnboardingCheck(relations: List<NodeRelations>?) {
        val weakFragment = WeakReference(this)
        Handler().postDelayed({ weakFragment.get()?.checkOnboarding(relations) }, 200L)
    }

    /**
     * Two paths: the first-run onboarding dialog, or, once the tooltip flow is active, the
     * open-folder tip. Either one needs the page to be visible and the first row to be a named
     * folder.
     */
    private fun checkOnboarding(relations: List<NodeRelations>?) {
        if (userVisibleHint && preferencesStore.isNeedToShowOnboarding() && !networkStore.getShown()) {
            // The count is recorded even when the first row turns out not to be a folder.
            lastItemCount = relations?.size ?: 0
            val node = relations?.firstOrNull()?.let { NodeRelationsKt.getNode(it) } ?: return
            val folderName = node.name
            if (node.isFolder && folderName != null) {
                // The onboarding flag is cleared before the dialog shows, so it appears once.
                preferencesStore.setNeedToShowOnboarding(false)
                val weakFragment = WeakReference(this)
                OnboardingDialog.companion.show(context, preferencesStore.onboardingStep, {
                    val fragment = weakFragment.get()
                    // The tip is anchored to whatever row view is laid out at adapter position 2;
                    // if none is, no tip shows.
                    val view = fragment?.itemRecyclerView?.layoutManager?.findViewByPosition(2)
                    if (fragment != null && view != null) {
                        fragment.showOpenFolderTip(folderName, view)
                    }
                }, {})
                dataStore.logEvent(EventCategory.ProOnboarding, AnalyticsEvent.OnboardingWelcomeScreenShown, null, null)
                reportStore.trackEvent(AnalyticsTracker.AnalyticsEvent.onboardingWelcomeScreenShown, null)
            }
        } else if (userVisibleHint && !skipWelcome && networkStore.getShown() && relations != null
            && relations.size > lastItemCount
        ) {
            lastItemCount = relations.size
            val node = relations.firstOrNull()?.let { NodeRelationsKt.getNode(it) } ?: return
            val folderName = node.name
            if (node.isFolder && folderName != null) {
                val view = itemRecyclerView?.layoutManager?.findViewByPosition(2) ?: return
                // Any open tooltip is dismissed first, so only one shows at a time.
                networkStore.getTooltip()?.dismiss()
                networkStore.setShowing(true)
                getBaseActivity()?.showTip(TooltipStep.OpenFolder, view, folderName, null)
            }
        }
    }

    /**
     * After this tip is dismissed, checkWriteAccess runs again and can chain into the add-menu
     * tip.
     */
    private fun showOpenFolderTip(folderName: String, view: View) {
        val tooltipController = networkStore
        tooltipController.setShowing(true)
        getBaseActivity()?.showTip(TooltipStep.OpenFolder, view, folderName, null)
        val weakFragment = WeakReference(this)
        tooltipController.setOnDismiss { weakFragment.get()?.checkWriteAccess() }
    }
    // endregion

    // region Recycler
    private fun setupRecyclerAdapter() {
        // Rebuilt from scratch on each call, with an empty list, so the next query result fills
        // it.
        val weakFragment = WeakReference(this)
        val context = context ?: return
        if (tabType == TabType.ItemsTab) {
            // On the items tab the layout follows the global settings; other tabs keep the grid
            // flag given by arguments or setGrid.
            isGrid = ViewSettings.getCurrent().layout == ViewSettings.Layout.Grid
        }
        adapter = NodeListAdapter(context, ArrayList(), isGrid, sortKeyFlag, tabType, nodeId)
        itemRecyclerView?.setHasFixedSize(true)
        itemRecyclerView?.adapter = adapter
        itemRecyclerView?.layoutManager = if (isGrid) createGridLayoutManager() else LinearLayoutManager(context)
        // Drag support depends on the sort key and is refreshed whenever the adapter is rebuilt.
        updateItemTouchHelper()

        // A row tap toggles the row in bulk mode; otherwise it opens the folder, or the editor
        // of an item.
        adapter?.nodeClickListener = { relation: NodeRelations, position: Int ->
            val fragment = weakFragment.get()
            val node = NodeRelationsKt.getNode(relation)
            if (fragment != null && fragment.isBulkMode) {
                // In bulk mode a tap only changes the selection and never navigates.
                fragment.toggleItemSelection(relation, position)
            } else if (node != null) {
                fragment?.openFolder(context, node)
            }
        }
        // The more button opens the options sheet, anchored to the button.
        adapter?.imageClickListener = { node: Node, imageView: ImageView ->
            weakFragment.get()?.openNodeDetail(node, imageView)
        }
        // In list mode the thumbnail opens a folder, or the options sheet of an item.
        adapter?.itemViewClickListener = { relation: NodeRelations, _: Int, view: View ->
            val fragment = weakFragment.get()
            val node = NodeRelationsKt.getNode(relation)
            if (node != null && node.isFolder) {
                fragment?.openFolder(context, node)
            } else if (node != null && view is ImageView) {
                fragment?.openNodeDetail(node, view)
            }
        }
        // The adapter's own add row uses the same path as the chooser.
        adapter?.onAddNodeClicked = { isItem: Boolean, _: View?, _: Int ->
            weakFragment.get()?.addNode(isItem)
        }

        // Listeners from earlier rebuilds are removed, so onViewOptionsChanged does not stack
        // them.
        itemRecyclerView?.clearOnScrollListeners()
        if (tabType == TabType.ItemsTab || tabType == TabType.SearchTab && isSearchOnly) {
            itemRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Scrolling down hides the add button and scrolling up re-runs the permission
                    // check rather than simply showing it; in bulk mode the button always stays
                    // hidden.
                    if (isBulkMode) {
                        fabButton?.hide()
                        return
                    }
                    if (dy > 0 && fabButton?.visibility == View.VISIBLE) {
                        fabButton?.hide()
                        return
                    }
                    if (dy < 0 && fabButton?.visibility != View.VISIBLE) {
                        checkWriteAccess()
                    }
                }
            })
        }
    }

    private fun createGridLayoutManager(): GridLayoutManager {
        // Cells are half the screen less 30 px, capped at 192 dp. At 1080 px and density 3:
        // min(525, 576) = 525, so 1080 / 525 = 2 columns. At 2048 px and density 2: min(1009, 384)
        // = 384, so 5 columns.
        val cellWidth = Math.min((screenWidth - 30) / 2, (systemDisplayMetrics.density * 192).toInt())
        val spanCount = screenWidth / cellWidth
        val manager = GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)
        // Only node cells take a single column; headers, the search bar and any other view type
        // span the full row.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = adapter?.getItemViewType(position)
                return when (viewType) {
                    AlphaValues.viewTypeCodes.headerType, AlphaValues.viewTypeCodes.searchBarType -> spanCount
                    AlphaValues.viewTypeCodes.nodeType -> 1
                    else -> spanCount
                }
            }
        }
        return manager
    }

    // Drag and drop is only available with manual sorting.
    private fun updateItemTouchHelper() {
        // The old helper is detached first so the list never has two drag handlers at once.
        if (itemTouchHelper != null) {
            itemTouchHelper?.attachToRecyclerView(null)
            itemTouchHelper = null
        }
        if (viewSettings.sortOption.key == sortKey) {
            itemTouchHelper = ItemTouchHelper(createTouchCallback())
            itemTouchHelper?.attachToRecyclerView(itemRecyclerView)
        }
    }

    /**
     * Drag and drop only: swiping is turned off, a long press starts the drag, and the new order
     * is saved when the row is dropped.
     */
    private fun createTouchCallback(): ItemTouchHelper.Callback {
        return object : ItemTouchHelper.Callback() {
            private val fragmentRef = WeakReference(this@ItemFragment)

            /**
             * On drop, boundViewType holds the list index the drag started from and
             * sectionPosition the index it ended at; for 1 and 4 the node moves from 1 to 4 on the
             * I/O thread. An index of -1 or an unchanged position saves nothing.
             */
            private fun saveMove(holder: NodeListAdapter.NodeViewHolder) {
                val weakFragment = WeakReference(this@ItemFragment)
                val from = holder.boundViewType
                val to = holder.sectionPosition
                if (from != -1 && to != -1 && from != to) {
                    nodeViewModel?.observeItems(this@ItemFragment)
                    ioExecutor.execute {
                        weakFragment.get()?.nodeViewModel?.moveNode(holder.node, from, to)
                    }
                }
            }

            /**
             * Only node rows can be dragged; grid and list pass different direction flags and no
             * swipe flags.
             */
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                return if (viewHolder is NodeListAdapter.NodeViewHolder) {
                    makeMovementFlags(if (recyclerView.layoutManager is GridLayoutManager) 15 else 3, 0)
                } else {
                    makeMovementFlags(0, 0)
                }
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            override fun isLongPressDragEnabled(): Boolean = true

            /**
             * A non-idle action state means a drag has begun, so the row is highlighted; clearView
             * removes the highlight.
             */
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                if (actionState != 0 && viewHolder != null && viewHolder is NodeListAdapter.NodeViewHolder) {
                    viewHolder.highlightOn()
                }
                super.onSelectedChanged(viewHolder, actionState)
            }

            /**
             * A move is accepted only between two nodes of the same kind (item with item, folder
             * with folder), and only if both are found by localId in the adapter's list.
             */
            override fun onMove(
                recyclerView: RecyclerView,
                current: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val fragment = fragmentRef.get()
                if (current is NodeListAdapter.NodeViewHolder && target is NodeListAdapter.NodeViewHolder) {
                    val currentNode = current.node ?: return false
                    val targetNode = target.node ?: return false
                    if (currentNode.isItem != targetNode.isItem) {
                        return false
                    }
                    val fromPosition = current.adapterPosition
                    val toPosition = target.adapterPosition
                    try {
                        val nodes = fragment?.adapter?.nodes?.toMutableList() ?: return false
                        // The indices come from the adapter's node list, not from adapter
                        // positions, because header rows shift the positions.
                        val fromIndex = nodes.indexOfFirst { it.nodeId == currentNode.localId }
                        val toIndex = nodes.indexOfFirst { it.nodeId == targetNode.localId }
                        if (fromIndex != -1 && toIndex != -1) {
                            current.clearPositions()
                            target.clearPositions()
                            current.boundViewType = fromIndex
                            target.boundViewType = fromIndex
                            current.sectionPosition = toIndex
                            target.sectionPosition = toIndex
                            fragment.adapter?.notifyItemMoved(fromPosition, toPosition)
                            return true
                        }
                        return false
                    } catch (e: Exception) {
                    }
                }
                return false
            }

            /**
             * Called when the drag ends, so the order is persisted once per drop rather than on
             * every swap.
             */
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                if (viewHolder is NodeListAdapter.NodeViewHolder) {
                    viewHolder.highlightOff()
                    saveMove(viewHolder)
                }
                super.clearView(recyclerView, viewHolder)
            }
        }
    }

    /**
     * The new settings are stored first, because setupRecyclerAdapter and fetchItems read them.
     * The description and view mode are set after the rebuild so they apply to the new adapter.
     */
    fun onViewOptionsChanged(newValue: ViewSettings) {
        viewSettings = newValue
        itemSortType = newValue.filter
        isGrid = newValue.layout == ViewSettings.Layout.Grid
        setupRecyclerAdapter()
        fetchItems()
        showDescription = newValue.isActive
        adapter?.descOn = showDescription
        adapter?.viewMode = itemSortType
    }
    // endregion

    // region Bulk Mode
    private fun toggleBulkMode() {
        // Entering bulk mode hides the add button; leaving re-runs checkWriteAccess to decide
        // whether it returns. Either way the action buttons start disabled, since the selection
        // starts empty.
        if (!isBulkMode) {
            fabButton?.hide()
            setBulkMode(true)
        } else {
            checkWriteAccess()
            setBulkMode(false)
        }
        disableBulkItems()
    }

    /**
     * notifyAdapter is false only when onItemsLoaded reapplies the mode, because a full redraw
     * follows there.
     */
    private fun setBulkMode(enabled: Boolean, notifyAdapter: Boolean = true) {
        isBulkMode = enabled
        val layoutParams = collapseToolbar?.layoutParams as? AppBarLayout.LayoutParams
        if (!isBulkMode) {
            // Leaving bulk mode drops the selection and restores the collapsing toolbar's scroll
            // flags and its 110dp height.
            selectedRelations.clear()
            layoutParams?.scrollFlags = 21
            if (layoutParams != null) {
                context?.resources?.getDimensionPixelOffset(R.dimen.dp_110)?.let {
                    layoutParams.height = it
                }
            }
            collapseInnerContainer?.visibility = View.VISIBLE
            innerToolbarMainContainer?.visibility = View.VISIBLE
            bulkActionViewHeaderContainer?.visibility = View.GONE
            bulkActionView?.visibility = View.GONE
        } else {
            // In bulk mode the toolbar uses other scroll flags, wraps its content, and shows only
            // the bulk header and action bar.
            layoutParams?.scrollFlags = 2
            innerToolbarMainContainer?.visibility = View.GONE
            collapseInnerContainer?.visibility = View.GONE
            layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            bulkActionView?.visibility = View.VISIBLE
            bulkActionViewHeaderContainer?.visibility = View.VISIBLE
        }
        collapseToolbar?.layoutParams = layoutParams
        // The listener gets true when bulk mode ends and false when it begins.
        onBulkModeChanged?.invoke(!isBulkMode)
        updateNavigationIcon()
        updateBarButtons()
        adapter?.updateSelectedNodes(isBulkMode, selectedRelations, notifyAdapter)
    }

    /**
     * The label itself holds the state: reading "select all" selects every loaded row and switches
     * the label to "unselect all"; the other label clears the selection and resets the action
     * buttons.
     */
    private fun selectOrUnselectClicked() {
        val newTitle = if (selectOrUnselectTextView?.text == getString(R.string.select_all)) {
            getString(R.string.unselect_all)
        } else {
            getString(R.string.select_all)
        }
        if (newTitle == getString(R.string.select_all)) {
            disableBulkItems()
        }
        selectedRelations.clear()
        if (newTitle == getString(R.string.unselect_all)) {
            // Selects every loaded row, whatever its kind.
            selectedRelations.addAll(adapter?.nodes ?: ArrayList())
            updateBarButtons()
        }
        adapter?.updateSelectedNodes(true, selectedRelations, true)
        selectOrUnselectTextView?.text = newTitle
        val summary = createRelationItemSummary()
        // A blank summary, meaning nothing is selected, falls back to the plain "selected items"
        // text.
        selectedCountTextView?.text = if (summary.isBlank()) getString(R.string.selected_items) else summary
    }

    private fun toggleItemSelection(relation: NodeRelations, position: Int) {
        // Matched by nodeId, so a different relation object for the same node still unselects it.
        val selected = selectedRelations.firstOrNull { it.nodeId == relation.nodeId }
        if (selected != null) {
            selectedRelations.remove(selected)
        } else {
            selectedRelations.add(relation)
        }
        if (selectedRelations.isNotEmpty()) {
            updateBarButtons()
        } else {
            // An empty selection disables all three actions and resets the select label.
            disableBulkItems()
        }
        adapter?.updateItemNodeImage(isBulkMode, selectedRelations, position)
        val summary = createRelationItemSummary()
        selectedCountTextView?.text = if (summary.isBlank()) getString(R.string.selected_items) else summary
    }

    /**
     * Nodes that are not folders count as items, including relations whose node cannot be
     * resolved. With two items and one folder selected the result is "2 Items & 1 folder"; with
     * one folder only it is "1 folder"; with nothing selected it is an empty string.
     */
    private fun createRelationItemSummary(): String {
        var fileCount = 0
        var folderCount = 0
        for (relation in selectedRelations) {
            val node = NodeRelationsKt.getNode(relation)
            if (node != null && node.isFolder) {
                folderCount++
                continue
            }
            fileCount++
        }
        var summary = if (fileCount > 0) "$fileCount ${if (fileCount == 1) "Item" else "Items"}" else ""
        if (fileCount > 0 && folderCount > 0) {
            summary += " & "
        }
        return if (folderCount > 0) "$summary$folderCount ${if (folderCount == 1) "folder" else "folders"}" else summary
    }

    private fun disableBulkItems() {
        // Disabled buttons are dimmed to 0.3 below the enabled alpha.
        val alpha = AlphaValues.enabledAlpha - 0.3f
        bulkDeleteImageView?.alpha = alpha
        bulkMoveImageView?.alpha = alpha
        bulkQRImageView?.alpha = alpha
        bulkDeleteImageView?.isEnabled = false
        bulkMoveImageView?.isEnabled = false
        bulkQRImageView?.isEnabled = false
        selectOrUnselectTextView?.text = getString(R.string.select_all)
        selectedCountTextView?.text = getString(R.string.selected_items)
    }

    // Enables each bulk action only if every selected node allows it.
    private fun updateBarButtons() {
        // Each flag starts true only when something is selected, and the loop can only switch it
        // off.
        var canDelete = selectedRelations.size > 0
        var canMove = selectedRelations.size > 0
        var canPrint = selectedRelations.size > 0
        // Team members with the Member role cannot move or delete top-level nodes (level 0, held
        // in sortOrder).
        val isMember = (companyStore.companyId ?: 0) > 0 && companyStore.roleType == UserSession.RoleName.Member.value
        // The buttons are written on every pass; since the flags only go from true to false, the
        // last pass leaves them reflecting every selected node.
        for (relation in selectedRelations.toList()) {
            val aclConfig = NodeRelationsKt.getAclConfig(relation)
            if (aclConfig != null && !AclConfigKt.canUpdate(aclConfig)) {
                // The QR action needs update permission on every selected node.
                canPrint = false
            }
            val node = if (isMember) NodeRelationsKt.getNode(relation) else null
            val isRestricted = node != null && node.sortOrder == 0
            if (isRestricted || aclConfig != null && !AclConfigKt.canMoveNode(aclConfig)) {
                canMove = false
            }
            if (isRestricted || aclConfig != null && !AclConfigKt.canDestroy(aclConfig)) {
                canDelete = false
            }
            bulkDeleteImageView?.isEnabled = canDelete
            bulkMoveImageView?.isEnabled = canMove
            bulkQRImageView?.isEnabled = canPrint
            bulkDeleteImageView?.alpha = if (canDelete) AlphaValues.enabledAlpha else AlphaValues.enabledAlpha - 0.3f
            bulkMoveImageView?.alpha = if (canMove) AlphaValues.enabledAlpha else AlphaValues.enabledAlpha - 0.3f
            bulkQRImageView?.alpha = if (canPrint) AlphaValues.enabledAlpha else AlphaValues.enabledAlpha - 0.3f
        }
    }
    // endregion

    // region Delete
    private fun showDeleteAlert() {
        // The title uses the item and folder summary, for example "Delete 2 Items & 1 folder?";
        // the count form covers a blank summary.
        val context = context ?: return
        val weakFragment = WeakReference(this)
        val summary = createRelationItemSummary()
        val title = if (!summary.isBlank()) "Delete $summary?" else "Delete ${selectedRelations.size} Item/Folder(s)?"
        val actions = arrayListOf(
            AlertAction(context.getString(R.string.cancel), AlertAction.ActionType.Cancel, null),
            AlertAction(context.getString(R.string.delete), AlertAction.ActionType.Destructive) {
                weakFragment.get()?.deleteSelectedItems()
            }
        )
        DialogHelper.show(context, title, null, actions)
    }

    /**
     * Deletes a snapshot of the selection on the I/O thread, then clears the selection on the UI
     * thread; bulk mode stays on.
     */
    private fun deleteSelectedItems() {
        val weakFragment = WeakReference(this)
        ioExecutor.execute {
            val fragment = weakFragment.get()
            val relations = fragment?.selectedRelations?.toList()
            if (relations != null) {
                for (relation in relations) {
                    val node = NodeRelationsKt.getNode(relation)
                    // Each deletion is recorded through Transaction before the node itself is
                    // deleted; the sync is then scheduled once for the whole batch.
                    with(Transaction.Companion) { recordDeleteNode(node) }
                    node?.delete()
                }
            }
            scheduleSyncStart()
            // A null list is logged with a count of 1.
            dataStore.logEvent(EventCategory.Main, AnalyticsEvent.NodeDeleted, relations?.size ?: 1, null)
            val weakSelf = WeakReference(fragment)
            val activity = activity ?: return@execute
            activity.runOnUiThread {
                val current = weakSelf.get() ?: return@runOnUiThread
                current.selectedRelations.clear()
                current.disableBulkItems()
                val text = current.createRelationItemSummary()
                current.selectedCountTextView?.text =
                    if (text.isBlank()) getString(R.string.selected_items) else text
            }
        }
    }
    // endregion

    // region Move
    private fun moveSelectedItems() {
        // The selection is copied on the UI thread, so later taps cannot change what is moved.
        val context = context ?: return
        val selection = selectedRelations.toList()
        val weakFragment = WeakReference(this)
        ioExecutor.execute {
            val fragment = weakFragment.get() ?: return@execute
            var parentNode: Node? = null
            val parentId = nodeId
            if (parentId != null) {
                // The current folder is passed to startMove as the source parent; it is null when
                // nodeId is null or no stored node matches.
                parentNode = Node.companion.getNodeById(parentId)
            }
            val nodes = ArrayList<Node>()
            val selectedNodes = ArrayList<Node>()
            for (relation in selection) {
                val node = NodeRelationsKt.getNode(relation)
                if (node != null) {
                    selectedNodes.add(node)
                }
            }
            nodes.addAll(selectedNodes)
            val weakSelf = WeakReference(fragment)
            (context as? Activity)?.runOnUiThread {
                // The move flow starts from a reset selection state, and when it completes, bulk
                // mode is toggled off on the UI thread.
                ItemSelectionState.INSTANCE.reset()
                NodeActions.startMove(context, nodes, parentNode) { _: Boolean ->
                    val current = weakSelf.get()
                    (context as? Activity)?.runOnUiThread { current?.toggleBulkMode() }
                }
            }
        }
    }
    // endregion

    // region Search
    fun searchByCode(
        norretecMachineReadableCode: AttributeRow,
        completion: (Int) -> Unit,
        clearButtonCompletion: () -> Unit
    ) {
        // Only one search observer stays live; the previous one is removed before a new query
        // starts.
        removeSearchObserver()
        val data = if (isFilterActive) {
            // With the filter active, searchItems gets false as its second argument instead of
            // null.
            nodeViewModel?.searchItems(norretecMachineReadableCode.value, false)
        } else {
            nodeViewModel?.searchItems(norretecMachineReadableCode.value, null)
        }
        searchObserver = Observer { relations ->
            adapter?.viewMode = if (isFilterActive) FilterMode.Folders else FilterMode.All
            adapter?.isSearching = true
            adapter?.searchField = norretecMachineReadableCode
            adapter?.displayMode = FolderSearchScope.IncludeSubFolder
            adapter?.descOn = ViewSettings.getCurrent().isActive
            adapter?.searchTerm = ""
            if (relations != null && relations.isNotEmpty()) {
                itemRecyclerView?.visibility = View.VISIBLE
                adapter?.nodes = relations
                adapter?.notifyDataSetChanged()
            } else {
                itemRecyclerView?.visibility = View.INVISIBLE
                adapter?.isHeaderViewEnabled = false
            }
            // completion gets the number of matches, 0 for a null or empty result.
            completion(relations?.size ?: 0)
        }
        val current = searchObserver
        if (current != null && data != null) {
            data.observe(this, current)
        }
        // The clear button leaves search mode, empties the list, stops the search query and then
        // notifies the caller.
        adapter?.clearClickListener = {
            adapter?.isHeaderViewEnabled = false
            adapter?.isSearching = false
            adapter?.searchField = null
            adapter?.nodes = ArrayList()
            adapter?.notifyDataSetChanged()
            removeSearchObserver()
            clearButtonCompletion()
        }
    }

    /**
     * A blank or null text ends the search and reports 0 matches. Otherwise a query is built from
     * the text, the current folder, the search scope in sortOrder, the tag and the filter flag.
     */
    fun setFilterTitle(text: String?, completion: ((Int) -> Unit)?) {
        if (text != null && !text.isBlank()) {
            val query = text.buildSearchQuery(nodeId, sortOrder, tagId, isFilterActive)
            removeSearchObserver()
            val data = nodeViewModel?.getItems(query)
            searchObserver = Observer { relations ->
                adapter?.viewMode = if (isFilterActive) FilterMode.Folders else FilterMode.All
                // Text search turns off the code search mode and uses the search scope as the
                // display mode.
                adapter?.isSearching = false
                adapter?.isHeaderViewEnabled = false
                adapter?.searchField = null
                adapter?.displayMode = sortOrder
                adapter?.descOn = ViewSettings.getCurrent().isActive
                adapter?.searchTerm = text
                if (relations != null && relations.isNotEmpty()) {
                    itemRecyclerView?.visibility = View.VISIBLE
                    adapter?.nodes = relations
                    adapter?.notifyDataSetChanged()
                } else {
                    // With no matches the list scrolls back to the top before it is hidden.
                    itemRecyclerView?.smoothScrollToPosition(0)
                    itemRecyclerView?.visibility = View.INVISIBLE
                }
                completion?.invoke(relations?.size ?: 0)
            }
            val current = searchObserver
            if (current != null && data != null) {
                data.observe(this, current)
            }
        } else {
            itemRecyclerView?.smoothScrollToPosition(0)
            removeSearchObserver()
            itemRecyclerView?.visibility = View.INVISIBLE
            completion?.invoke(0)
        }
    }
    // endregion

    // Moves the title next to the back arrow while the toolbar collapses.
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // Without an app bar the range is 1 so the division cannot fail. With range 200 and offset
        // -100 the percentage is 0.5.
        val totalScrollRange = appBarLayout?.totalScrollRange?.toFloat() ?: 1.0f
        val percentage = Math.abs(verticalOffset) / totalScrollRange
        val layoutParams = tvNodeName?.layoutParams as? RelativeLayout.LayoutParams
        val contentInsetStart = toolbar?.currentContentInsetStart ?: 0
        val previousOffset = currentVerticalOffset
        // Repeated offsets change nothing and return early.
        if (previousOffset == verticalOffset) {
            return
        }
        // With a 72 px inset and percentage 0.5, expanding gives max(min(72, 36), 24) = 36 and
        // collapsing gives min(max(24, 36), 72) = 36; the margin always stays between 24 and the
        // inset.
        var marginStart = if (previousOffset < verticalOffset) {
            Math.max(Math.min(contentInsetStart, (contentInsetStart * percentage).toInt()), 24)
        } else {
            Math.min(Math.max(24.0f, contentInsetStart * percentage).toInt(), contentInsetStart)
        }
        // When fully collapsed (offset -200 for range 200) the title sits exactly at the content
        // inset.
        if (totalScrollRange + verticalOffset == 0.0f) {
            marginStart = contentInsetStart
        }
        layoutParams?.marginStart = marginStart
        tvNodeName?.layoutParams = layoutParams
        // Stored only after a real change, so the next call can tell the scroll direction.
        currentVerticalOffset = verticalOffset
    }
}
