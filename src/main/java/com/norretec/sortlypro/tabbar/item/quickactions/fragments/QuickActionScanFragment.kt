/*
 * Runs a camera barcode scanner that applies the user's selected quick action to the item or
 * folder a scanned code resolves to. A detection goes from CameraViewCallback into
 * onBarcodeScanned, which stops the camera and passes only usable codes to lookupScanCode.
 * CodeLookupRunnable then queries nodes on ioExecutor and either lets the user pick among several
 * matches, runs QuickActionHandler.perform, or shows a not-found alert. resetState tears the
 * camera down whenever a sheet, dialog or other screen opens, and scheduleScanDelayed rebuilds it
 * after a short delay; isScanning and isPaused decide whether onResume restarts it. The panel
 * under the camera mirrors QuickActionManager's selected action and is redrawn through the change
 * listener that trackQuickActionsViewed registers.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode
import com.norretec.sortlypro.R
import com.norretec.sortlypro.image.BarcodeFormatMapper
import com.norretec.sortlypro.image.BarcodeType
import com.norretec.sortlypro.image.buildQuickActionQuery
import com.norretec.sortlypro.library.analytics.AnalyticsTracker
import com.norretec.sortlypro.library.currency.currencyFormat
import com.norretec.sortlypro.library.currency.dataStore
import com.norretec.sortlypro.library.currency.getBarcodeValue
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.library.currency.isTablet
import com.norretec.sortlypro.library.currency.reportStore
import com.norretec.sortlypro.library.currency.systemDisplayMetrics
import com.norretec.sortlypro.objectlayer.extensions.countOfFoldersUnderFolder
import com.norretec.sortlypro.objectlayer.extensions.countOfItemsUnderFolder
import com.norretec.sortlypro.objectlayer.extensions.getNodeById
import com.norretec.sortlypro.objectlayer.extensions.totalValueOfItemsUnderFolder
import com.norretec.sortlypro.objectlayer.journal.dao
import com.norretec.sortlypro.objectlayer.journal.fullLocationName
import com.norretec.sortlypro.objectlayer.journal.hasTemporarySID
import com.norretec.sortlypro.objectlayer.journal.isItem
import com.norretec.sortlypro.objectlayer.journal.thumbnail
import com.norretec.sortlypro.objectlayer.journal.ImageKt
import com.norretec.sortlypro.objectlayer.label.NorretecLabel
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ThemeColors
import com.norretec.sortlypro.style.Typography
import com.norretec.sortlypro.style.ViewStyles
import com.norretec.sortlypro.tabbar.item.MoveActivity
import com.norretec.sortlypro.tabbar.item.actions.ItemSelectionState
import com.norretec.sortlypro.tabbar.item.cameralibrary.camera1.CameraView
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.CameraController
import com.norretec.sortlypro.tabbar.item.editor.FolderSearchScope
import com.norretec.sortlypro.tabbar.item.quickactions.actions.QuickAction
import com.norretec.sortlypro.tabbar.item.quickactions.actions.QuickAction2
import com.norretec.sortlypro.tabbar.item.quickactions.actions.QuickActionHandler
import com.norretec.sortlypro.tabbar.item.quickactions.actions.QuickActionManager
import com.norretec.sortlypro.tabbar.item.quickactions.actions.ScopeDialog
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.AlphaValues
import com.norretec.sortlypro.utils.DialogHelper
import com.norretec.sortlypro.utils.DialogTracker
import com.norretec.sortlypro.utils.FragmentHelper
import com.norretec.sortlypro.utils.PermissionHelper
import java.lang.ref.WeakReference

/**
 * Every background task and delayed callback below reaches the fragment only through a
 * WeakReference, so once the fragment is collected it does nothing.
 */
class QuickActionScanFragment : Fragment() {

    //region Variables
    //Views
    private var switchCameraView: ImageView? = null
    private var flashButtonView: ImageView? = null
    private var settingSheetView: ImageView? = null
    private var flashTextView: TextView? = null
    private var scanRectView: RelativeLayout? = null

    private var flashContainer: LinearLayout? = null
    private var searchWithInTextView: TextView? = null
    private var searchWithInItemNameTextView: TextView? = null
    private var arrowImageView: ImageView? = null
    private var saveActionContainer: LinearLayout? = null
    private var quickMoveContainer: LinearLayout? = null
    private var otherActionContainer: LinearLayout? = null
    private var addActionBeforeScanTextView: TextView? = null
    private var searchScopeContainer: RelativeLayout? = null

    private var quickActionDetails: RelativeLayout? = null
    private var headerTextView: TextView? = null
    private var addActionNameTextView: TextView? = null
    private var actionFab: ImageView? = null
    private var viewBackground: RelativeLayout? = null
    private var moveFolderInfoLayout: RelativeLayout? = null
    private var itemTitleTextView: TextView? = null
    /**
     * Chooses between WithInFolder and IncludeSubFolder in searchNodes and picks the wording of
     * the not-found message. loadParentNode switches it to everywhere when the parent node can't
     * be loaded, and ScopeDialog changes it later.
     */
    private var searchMode: SearchScope = SearchScope.withinCurrentFolder
    private var itemValueTextView: TextView? = null
    private var priceValueTextView: TextView? = null
    private var pathTextView: TextView? = null
    private var sIdTextView: TextView? = null
    private var deleteAction: ImageView? = null
    private var addActionImageView: ImageView? = null
    private var itemImageView: ImageView? = null
    private var centerLayoutContainer: RelativeLayout? = null
    private var tagsRecyclerView: RecyclerView? = null
    private var addActionLayout: RelativeLayout? = null
    private var itemLayout: LinearLayout? = null
    private var priceLayout: LinearLayout? = null
    private var cameraViewContainer: LinearLayout? = null
    private var cameraView: CameraView? = null
    private var pathLayout: LinearLayout? = null
    private var folderLayout: LinearLayout? = null
    private var folderValueTextView: TextView? = null

    /**
     * This is the shared manager instance, so actions added from other screens (MoveActivity, the
     * picker) show up here as well.
     */
    private var actionManager: QuickActionManager = QuickActionManager.instance

    private var rootTitleView: TextView? = null
    private var rootButton: TextView? = null
    private var selectBtnView: TextView? = null
    /**
     * Read once from the fragment arguments. It is passed into every node query and decides
     * whether the search-scope control is shown.
     */
    private var nodeParentId: Long? = null
    /**
     * Loaded on ioExecutor by loadParentNode. It feeds the scope label and the folder name in the
     * not-found message.
     */
    private var currentNode: Node? = null
    private var tagsContainer: LinearLayout? = null

    /**
     * Set to true as soon as a scan is scheduled, before the camera exists, and cleared by
     * resetState. onResume and the 1000 ms guard in CodeLookupRunnable both read it.
     */
    private var isScanning: Boolean = false
    /**
     * How long, in milliseconds, disableViewFor keeps a tapped view disabled.
     */
    private val delayTime: Long = 200
    /**
     * When true, onResume skips checkBackStack, so the camera is not restarted by resuming. Only
     * resetState and the Boolean callbacks at the end of the class change it.
     */
    private var isPaused: Boolean = false
    /**
     * Holds the shared camera settings (facing, flash, torch) that each new CameraView is built
     * from.
     */
    private var cameraSession: CameraController? = null

    /**
     * Holds the current "Not found" dialog so the next one can dismiss it before showing itself.
     * The GOT IT button of the select-action alert clears it.
     */
    private var dialogHelper: DialogHelper? = null
    /**
     * Set by the first qualifying checkBackStack call and cleared 500 ms later by
     * WeakResetRunnable. A second qualifying call inside that window closes the screen.
     */
    private var isBackArrowPressed: Boolean = false

    companion object {
        /**
         * Screen name passed to dataStore.logScreen.
         */
        private var TAG = "QuickActionScanFragment"
    }
    //endregion

    //region Fragment Life Cycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quick_action_scan, container, false)
    }

    /**
     * Releases the camera before the fragment pauses. This also clears isScanning and isPaused, so
     * the next onResume restarts scanning through checkBackStack.
     */
    override fun onPause() {
        resetState()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Skipped while a scan is already scheduled or running, so resuming doesn't run
        // checkBackStack a second time on top of a pending start.
        if (!isScanning && !isPaused) {
            val fragmentManager = activity?.supportFragmentManager
            fragmentManager?.let { checkBackStack(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // cameraView is still null at this point, because only startCameraSession builds it.
        cameraSession = CameraController.companion.instance
        if (cameraSession?.torchMode == 2) {
            cameraSession?.toggleTorch(cameraView)
        }
        // The views must be bound before loadParentNode, which sets searchScopeContainer's
        // visibility, and before the listener registered next can redraw them.
        bindToolbar(view)
        bindViews(view)
        loadParentNode()
        trackQuickActionsViewed()
        clearQuickActions()
        dataStore.logScreen(TAG)

        // Each change of the activity's back stack (a sheet or picker being popped, for example)
        // runs checkBackStack, which restarts scanning or closes the screen.
        val fragmentManager = activity?.supportFragmentManager
        if (fragmentManager != null) {
            fragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                override fun onBackStackChanged() {
                    checkBackStack(fragmentManager)
                }
            })
        }
    }
    //endregion

    //region Public
    fun startScanIfPermitted(delayMs: Long = 400) {
        // Scanning is scheduled only when requestCameraPermission returns true. Otherwise nothing
        // starts here, and the default delay is 400 ms.
        val activity = hostActivity()
        if (activity != null && this.activity != null && PermissionHelper.instance.requestCameraPermission(activity)) {
            scheduleScanDelayed(delayMs)
        }
    }

    fun onBarcodeScanned(barcode: FirebaseVisionBarcode) {
        val barcodeData = barcode.displayValue ?: ""
        var needStartScan = true
        // Stops the camera at once, so no more detections arrive while this code is handled. Each
        // path below restarts it itself.
        resetState()
        // A blank or missing displayValue falls through to a plain rescan after 300 ms.
        if (barcodeData.isNotBlank()) {
            val baseBarcodeFormat = BarcodeFormatMapper.toBarcodeFormat(barcode)
            // A value that parses as a NorretecLabel counts as supported even when
            // BarcodeFormatMapper gives no format for it.
            val isNorretecLabel = with(NorretecLabel.Companion) { parse(barcodeData) } != null
            val supportedBarcodeType = if (isNorretecLabel) {
                BarcodeType.NorretecLabel.raw
            } else {
                baseBarcodeFormat?.raw
            }
            // A code with neither a mapped format nor a NorretecLabel parse is ignored and
            // scanning resumes. Otherwise the restart becomes the job of the lookup flow, through
            // its dialogs or QuickActionHandler's callbacks.
            if (supportedBarcodeType != null) {
                needStartScan = false
                // getBarcodeValue gets both the raw barcode and its display text and returns the
                // string that is actually queried.
                val normalizedBarcode = getBarcodeValue(barcode, barcodeData)
                lookupScanCode(normalizedBarcode)
            }
        }
        if (needStartScan) {
            scheduleScanDelayed()
        }
    }
    //endregion

    //region View Setup

    private fun hostActivity(): Activity? {
        return activity
    }

    private fun bindToolbar(view: View) {
        rootTitleView = view.findViewById(R.id.toolbarTitle)
        rootButton = view.findViewById(R.id.toolbarCancel)
        selectBtnView = view.findViewById(R.id.toolbarSelect)
        // The shared toolbar's select button has no use on this screen, so it stays hidden but
        // still takes up its space.
        selectBtnView?.setVisibility(View.INVISIBLE)
        rootTitleView?.setText(getString(R.string.quick_action))
        rootButton?.setOnClickListener { closeScreen() }
    }

    private fun bindViews(view: View) {
        switchCameraView = view.findViewById(R.id.img_switch_camera)
        flashButtonView = view.findViewById(R.id.img_flash)
        settingSheetView = view.findViewById(R.id.img_setting)
        flashTextView = view.findViewById(R.id.flashTv)
        flashContainer = view.findViewById(R.id.flashContainer)
        searchWithInTextView = view.findViewById(R.id.searchWithInTextView)
        searchWithInItemNameTextView = view.findViewById(R.id.searchWithInItemNameTextView)
        arrowImageView = view.findViewById(R.id.arrow_image_view)
        cameraViewContainer = view.findViewById(R.id.cameraViewContainer)
        searchScopeContainer = view.findViewById(R.id.searchScopeContainer)

        scanRectView = view.findViewById(R.id.scanRectView)

        saveActionContainer = view.findViewById(R.id.saveActionContainer)
        otherActionContainer = view.findViewById(R.id.otherActionContainer)
        quickMoveContainer = view.findViewById(R.id.quickMoveContainer)
        addActionBeforeScanTextView = view.findViewById(R.id.addActionBeforeScanTextView)

        quickActionDetails = view.findViewById(R.id.quickActionDetails)
        viewBackground = view.findViewById(R.id.viewBackground)
        actionFab = view.findViewById(R.id.actionFab)
        headerTextView = view.findViewById(R.id.headerTextView)
        addActionNameTextView = view.findViewById(R.id.addActionNameTextView)
        sIdTextView = view.findViewById(R.id.sIdTextView)
        itemTitleTextView = view.findViewById(R.id.itemTitleTextView)
        itemValueTextView = view.findViewById(R.id.itemValueTextView)
        priceValueTextView = view.findViewById(R.id.priceValueTextView)
        pathTextView = view.findViewById(R.id.pathValueTextView)
        deleteAction = view.findViewById(R.id.deleteAction)
        addActionImageView = view.findViewById(R.id.addActionImageView)
        itemImageView = view.findViewById(R.id.itemImageView)
        addActionLayout = view.findViewById(R.id.addActionLayout)
        moveFolderInfoLayout = view.findViewById(R.id.moveFolderInfoLayout)
        itemLayout = view.findViewById(R.id.itemLayout)
        priceLayout = view.findViewById(R.id.priceLayout)
        pathLayout = view.findViewById(R.id.pathLayout)
        tagsContainer = view.findViewById(R.id.tagsContainer)
        centerLayoutContainer = view.findViewById(R.id.centerLayoutContainer)
        tagsRecyclerView = view.findViewById(R.id.tagsRecyclerView)
        folderLayout = view.findViewById(R.id.folderLayout)
        folderValueTextView = view.findViewById(R.id.folderValueTextView)

        // The scope and hint labels, and the three action-container titles below, get their fixed
        // text styles once, at bind time.
        addActionBeforeScanTextView.let {
            ViewStyles.applyTextStyle(it, TextStyle.TextStyle71)
        }

        searchWithInTextView.let {
            ViewStyles.applyTextStyle(it, TextStyle.TextStyle72)
        }

        searchWithInItemNameTextView.let {
            ViewStyles.applyTextStyle(it, TextStyle.TextStyle73)
        }


        view.findViewById<TextView>(R.id.savedActionTextView).let {
            ViewStyles.applyTextStyle(it, TextStyle.TextStyle25)
        }

        view.findViewById<TextView>(R.id.quickMoveTextView).let {
            ViewStyles.applyTextStyle(it, TextStyle.TextStyle25)
        }
        view.findViewById<TextView>(R.id.otherActionsTextView).let {
            ViewStyles.applyTextStyle(it, TextStyle.TextStyle25)
        }

        // Gives the scope container a rounded grey background. It returns early if the fragment
        // has no context yet.
        applySearchScopeBackground()

        flashTextView?.setText(AlphaValues.flashText())

        // On tablets the scan window is sized in dp and turned into pixels. For example, at
        // density 2.0 it becomes 500 × 400 px. ScanRectUpdater later reads this rect for the
        // camera.
        if (isTablet()) {
            val params = scanRectView?.layoutParams
            params?.width = (250 * systemDisplayMetrics.density).toInt()
            params?.height = (200 * systemDisplayMetrics.density).toInt()
            scanRectView?.setLayoutParams(params)
        }

        // Tapping the flash area toggles the torch through the camera session and swaps the icon
        // to match.
        flashContainer?.setOnClickListener {
            refreshFlashIcon()
        }

        arrowImageView?.setOnClickListener {
            searchForItems()
        }

        // The settings button is disabled for delayTime first, so a quick second tap doesn't open
        // the add-action sheet twice.
        settingSheetView?.setOnClickListener {
            disableViewFor(it)
            openAddActionSheet()
        }

        // The hint shown when no action is selected and the "other actions" container both open
        // the same action picker.
        addActionBeforeScanTextView?.setOnClickListener {
            openPicker(this@QuickActionScanFragment)
        }

        otherActionContainer?.setOnClickListener {
            openPicker(this@QuickActionScanFragment)
        }

        // Opens the list of saved actions. quickMoveContainer goes straight to folder selection in
        // MoveActivity.
        saveActionContainer?.setOnClickListener {
            openActionSheet()
        }

        quickMoveContainer?.setOnClickListener {
            openMoveScreen()
        }
    }
    //endregion

    //region ScanView listener and Methods
    private val scanViewCallback = CameraViewCallback(this)

    /**
     * Forwards barcode detections from CameraView to the fragment. The camera keeps this callback
     * for as long as the view exists.
     */
    private class CameraViewCallback(fragment: QuickActionScanFragment) : CameraView.Callback() {
        // Held weakly so the camera view's callback doesn't keep a dismissed fragment in memory.
        private val fragmentRef = WeakReference(fragment)

        // Resets the fragment first, so the camera stops before onBarcodeScanned (which resets
        // again) looks at the code.
        private fun handleBarcode(barcode: FirebaseVisionBarcode) {
            val fragment = fragmentRef.get()
            if (fragment != null) {
                fragment.resetState()
            }
            fragment?.onBarcodeScanned(barcode)
        }

        override fun onBarcodeDetected(barcode: FirebaseVisionBarcode) {
            this.handleBarcode(barcode)
        }
    }
    //endregion

    //region Manage Quick Actions

    private fun trackQuickActionsViewed() {
        // The change listener holds the fragment only weakly, through WeakAction, so the
        // long-lived manager singleton doesn't pin it. Every change redraws the action panel.
        val fragmentRef = WeakReference(this)
        actionManager.setChangeListener(WeakAction(fragmentRef))
        reportStore.trackEvent(AnalyticsTracker.AnalyticsEvent.viewedQuickActions, null)
    }

    /**
     * Manager changes can arrive from any thread, so the redraw is posted to the UI thread. With
     * no host activity it is dropped.
     */
    private fun refreshOnUiThread() {
        val activity = hostActivity() ?: return
        activity.runOnUiThread { refreshActionView() }
    }

    /**
     * Redraws the action panel from the selected action. Move actions show folder details, the
     * three tag actions show a read-only tag list, and every other type shows a text summary with
     * an icon.
     */
    private fun refreshActionView() {
        showAndHideView()
        val selectedAction = actionManager.getSelectedAction()
        // With no selected action, or one without an actionType, only the visibility switch done
        // by showAndHideView applies.
        selectedAction?.let { action ->
            action.actionType?.let { actionType ->
                deleteAction?.setOnClickListener {
                    val currentAction = actionManager.getSelectedAction()
                    if (currentAction != null) {
                        actionManager.removeAction(currentAction)
                        showAndHideView()
                    }
                }

                sIdTextView.let {
                    ViewStyles.applyTextStyle(it, TextStyle.TextStyle47)
                }

                itemTitleTextView.let {
                    ViewStyles.applyTextStyle(it, TextStyle.TextStyle24)
                }

                itemValueTextView.let {
                    ViewStyles.applyTextStyle(it, TextStyle.TextStyle48)
                }

                priceValueTextView.let {
                    ViewStyles.applyTextStyle(it, TextStyle.TextStyle75)
                }

                pathTextView.let {
                    ViewStyles.applyTextStyle(it, TextStyle.TextStyle50)
                }

                // The header background, title and floating icon all come from the action type.
                val backgroundColor = actionType.tintColor
                viewBackground?.setBackgroundColor(backgroundColor)

                headerTextView?.setText(actionType.actionHeader)
                actionFab?.setImageResource(actionType.image)
                // Move uses ItemLoader to fill in the target folder's name, image, path and
                // counts. Tag actions and every other type are handled in the branches below.
                if (actionType == QuickAction.move) {
                    addActionLayout?.visibility = View.GONE
                    tagsContainer?.visibility = View.GONE
                    moveFolderInfoLayout?.visibility = View.VISIBLE
                    showMoveAction(action)
                } else if (actionType == QuickAction.addTags || actionType == QuickAction.removeTags || actionType == QuickAction.setTags) {
                    addActionLayout?.visibility = View.GONE
                    moveFolderInfoLayout?.visibility = View.GONE
                    tagsContainer?.visibility = View.VISIBLE
                    // A tag action with no tags shows an empty list instead of failing.
                    val tags = action.tags ?: ArrayList<String>()
                    val tagAdapter = TagsAdapter(tags)
                    // A new horizontal adapter and layout manager are built on every redraw, so
                    // the list always matches the current action's tags.
                    val tageLayoutManager = LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
                    tagsRecyclerView?.setLayoutManager(tageLayoutManager)
                    tagsRecyclerView?.setAdapter(tagAdapter)
                } else {
                    addActionLayout?.visibility = View.VISIBLE
                    moveFolderInfoLayout?.visibility = View.GONE
                    tagsContainer?.visibility = View.GONE
                    addActionImageView?.setImageResource(actionType.image)
                    showActionDetails(action)
                }
            }
        }
    }

    //endregion

    private fun clearQuickActions() {
        // Reloads the action list and the selected action from storage into the shared manager,
        // after the change listener has been registered.
        actionManager.loadActions()
        actionManager.loadSelectedAction()
    }

    private fun checkBackStack(fragmentManager: FragmentManager) {
        // The count is the activity's attached fragments, not its back-stack entries. The check
        // holds only when this scan fragment is the sole and last one, which means every overlay
        // has been removed.
        val fragments = fragmentManager.fragments
        val backStackEntryCount = fragments.size
        val scanFragment = fragments.lastOrNull() as? QuickActionScanFragment
        if (backStackEntryCount == 1 && scanFragment != null) {
            val fragmentRef = WeakReference(this)
            // Two qualifying calls within 500 ms finish the activity. A single call restarts the
            // camera after 300 ms.
            if (isBackArrowPressed) {
                closeScreen()
            } else {
                isBackArrowPressed = true
                scheduleScanDelayed()
            }
            // Clears isBackArrowPressed after 500 ms, so only calls that close together count as a
            // second one.
            Handler().postDelayed(WeakResetRunnable(fragmentRef), 500)
        } else {
            // While another fragment is still on top, the camera stays off.
            resetState()
        }
    }

    //region Methods
    private fun addAction(action: QuickAction2?) {
        // This goes through the shared singleton directly, which is the same object as
        // actionManager.
        QuickActionManager.instance.addAction(action)
    }

    /**
     * With no selected action, nothing is queried. The alert's GOT IT button is what schedules the
     * next scan. Otherwise CodeLookupRunnable resolves the code and runs the action, or says that
     * nothing matched.
     */
    private fun lookupScanCode(scanCode: String) {
        val action = actionManager.getSelectedAction()
        if (action == null) {
            showSelectActionAlert()
            return
        }
        // The lookup runs on ioExecutor because searchNodes queries the database synchronously.
        val fragmentRef = WeakReference(this)
        ioExecutor.execute(CodeLookupRunnable(fragmentRef, scanCode, action))
    }

    /**
     * Called from CodeLookupRunnable on a background thread. A null code gives a null result at
     * once. When there are several matches, the user's pick comes back later through the results
     * fragment.
     */
    private fun searchNodes(scanCode: String?, action: QuickAction2?, callback: ((Node?) -> Unit)?) {
        if (scanCode == null) {
            callback?.invoke(null)
            return
        }
        // Searching within the current folder maps to WithInFolder. Any other mode searches the
        // subfolders too.
        val scope = if (searchMode == SearchScope.withinCurrentFolder) {
            FolderSearchScope.WithInFolder
        } else {
            FolderSearchScope.IncludeSubFolder
        }
        // The query is limited by the action's own folderId and by the screen's parent node, as
        // well as by the scope.
        val query = scanCode.buildQuickActionQuery(action?.folderId, nodeParentId, scope)
        val nodes = Node.companion.dao.getNodesByQuery(query)
        // With zero matches the callback gets null, and with exactly one it gets that node. Only
        // two or more matches open the picker.
        if (nodes.size > 1) {
            // Several matches: let the user pick one of them
            val activity = context as? Activity
            // Fragment transactions must run on the UI thread, so the picker is shown from there.
            activity?.runOnUiThread {
                val results = ArrayList<Node>()
                results.addAll(nodes)
                val appCompatActivity = hostActivity() as? AppCompatActivity ?: return@runOnUiThread
                // If a results list is already on screen, a second detection won't stack another
                // one on top. In that case the callback is never called for this scan.
                val existing = FragmentHelper.companion.findFragmentByTag(appCompatActivity, ScanResultsFragment.getFragmentTag())
                if (existing != null && existing is ScanResultsFragment && existing.isAdded) {
                    return@runOnUiThread
                }
                val resultsFragment = ScanResultsFragment()
                resultsFragment.setNodes(results)
                resultsFragment.setSelectedAction(action)
                // After the user picks, the camera is reset again and the chosen node continues
                // into the same callback as a single match would.
                resultsFragment.setDismissCallback { node ->
                    resetState()
                    callback?.invoke(node)
                }
                FragmentHelper.companion.addFragmentWithAnimations(
                    appCompatActivity, R.id.quickActionFrameLayout, resultsFragment,
                    R.anim.slide_in_up, R.anim.slide_out_up,
                    R.anim.slide_in_down, R.anim.slide_out_down
                )
                // The camera stays off while the results list covers it.
                resetState()
            }
        } else {
            callback?.invoke(nodes.lastOrNull())
        }
    }

    private fun showSelectActionAlert() {
        val context = context ?: return
        val fragmentRef = WeakReference(this)
        // The scan that was stopped stays off until the user acknowledges the alert.
        val gotItAction = AlertAction("GOT IT", AlertAction.ActionType.Done) {
            val fragment = fragmentRef.get()
            fragment?.dialogHelper = null
            fragment?.scheduleScanDelayed()
        }
        DialogHelper.show(context, "Error", "You have to select at least one Action", arrayListOf(gotItAction))
    }

    /**
     * The 300 ms restart is scheduled only while no tracked dialog is showing.
     * Otherwise the camera stays off after the picker closes.
     */
    private fun scheduleFocusRetry() {
        // Called when the action picker is dismissed.
        val fragmentRef = WeakReference(this@QuickActionScanFragment)
        if (!DialogTracker.isDialogShowing()) {
            Handler().postDelayed(WeakRunnable(fragmentRef), 300)
        }
    }

    /**
     * A delayed restart for scheduleFocusRetry that does nothing if the fragment is gone.
     */
    private class WeakRunnable(
        private val fragmentRef: WeakReference<QuickActionScanFragment>
    ) : Runnable {
        override fun run() {
            fragmentRef.get()?.scheduleScanDelayed()
        }
    }

    /**
     * Does nothing when the move action has no folderId. Otherwise it loads the folder on
     * ioExecutor through ItemLoader.
     */
    private fun showMoveAction(action: QuickAction2?) {
        val folderId = action?.folderId
        folderId?.let {
            addActionLayout?.visibility = View.GONE
            tagsContainer?.visibility = View.GONE
            moveFolderInfoLayout?.visibility = View.VISIBLE
            val fragmentRef = WeakReference(this)
            ioExecutor.execute(ItemLoader(fragmentRef, it))
        }
    }


    /**
     * Builds the one-line summary for the non-move, non-tag action types. For example, quantityAdd
     * with quantity 5 shows "Add", then a bold " 5" at 1.2× size, then " to quantity".
     */
    private fun showActionDetails(action: QuickAction2?) {
        // The icon is shown again before the switch, because edit, clone and delete hide it and
        // the view is reused across redraws.
        addActionImageView?.visibility = View.VISIBLE
        action?.actionType?.let { type ->
            val qty = action.quantity ?: 0L
            var text1: String? = null
            var text2: String
            var text3: String? = null
            // Move-type summaries use the accent colour, quantityEdit uses the palette's edit
            // colour, and the rest use the default text colour.
            var textColor = ThemeColors.palette.defaultTextColor
            when (type) {
                QuickAction.moveToItemsFolder -> {
                    text2 = "Move to items folder"
                    textColor = ThemeColors.palette.accentColor
                }
                QuickAction.moveAfterScan -> {
                    text2 = "Choose folder after scanning"
                    textColor = ThemeColors.palette.accentColor
                }
                QuickAction.quantityEdit -> {
                    text2 = "Specify quantity after scanning"
                    textColor = ThemeColors.palette.edit()
                }
                QuickAction.setQuantity -> {
                    // text1 is set only for the three fixed-quantity types. Only these get the
                    // bold number appended after text2.
                    text1 = qty.toString()
                    text2 = "Set quantity to"
                }
                QuickAction.quantityAdd -> {
                    text1 = qty.toString()
                    text2 = "Add"
                    text3 = "to quantity"
                }
                QuickAction.quantitySubtract -> {
                    text1 = qty.toString()
                    text2 = "Subtract"
                    text3 = "from quantity"
                }
                QuickAction.edit -> {
                    text2 = "Edit item or folder"
                    addActionImageView?.visibility = View.GONE
                }
                QuickAction.clone -> {
                    text2 = "Clone item or folder"
                    addActionImageView?.visibility = View.GONE
                }
                QuickAction.delete -> {
                    text2 = "Delete item or folder"
                    addActionImageView?.visibility = View.GONE
                }
                else -> {
                    // Any other type gets an empty summary, so the spans below cover zero
                    // characters.
                    text2 = ""
                }
            }

            val builder = SpannableStringBuilder(text2)
            // The title-light span covers the verb part. The number and the trailing words get
            // their own spans below.
            builder.setSpan(Typography.instance.titleLight().firstSpan, 0, text2.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            text1?.let { value ->
                val spannable = SpannableString(" $value")
                // A leading space is added to each appended part, because text2 has no trailing
                // space.
                spannable.setSpan(StyleSpan(Typeface.BOLD), 0, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                spannable.setSpan(RelativeSizeSpan(1.2f), 0, spannable.length, 0)
                builder.append(spannable)
            }
            text3?.let { value ->
                val spannable = SpannableString(" $value")
                spannable.setSpan(Typography.instance.titleLight().firstSpan, 0, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                builder.append(spannable)
            }
            addActionNameTextView?.setTextColor(textColor)
            addActionNameTextView?.text = builder
            // Any exception thrown while styling the icon is caught and ignored, so the summary
            // text already set still shows.
            try {
                val background = GradientDrawable()
                background.setColor(ThemeColors.palette.surfaceColor())
                background.setCornerRadius(40f)
                // With the shape set to OVAL, the corner radius has no visible effect.
                background.shape = GradientDrawable.OVAL
                addActionImageView?.setBackground(background)
                addActionImageView?.setImageResource(type.grayIcon)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The add-action hint and the action details panel are shown one at a time, depending on
     * whether an action is selected.
     */
    private fun showAndHideView() {
        val selectedAction = actionManager.getSelectedAction()
        addActionBeforeScanTextView?.let { ViewStyles.setVisibility(it, selectedAction == null, false) }
        quickActionDetails?.let { ViewStyles.setVisibility(it, selectedAction != null, false) }
        if (selectedAction != null) {
            val params: RelativeLayout.LayoutParams? =
                quickActionDetails?.layoutParams as? RelativeLayout.LayoutParams
            // The details panel's margins are zeroed every time it appears.
            params?.setMargins(0, 0, 0, 0)
            params?.let {
                quickActionDetails?.layoutParams = it
            }
        }
    }

    /**
     * Builds and starts a new CameraView only when the fragment is attached, cameraSession exists
     * and no view is currently alive. A repeated schedule while a view exists changes nothing
     * beyond setting isScanning.
     */
    private fun startCameraSession() {
        val activity = hostActivity()
        if (activity != null) {
            isScanning = true
            val config = cameraSession
            if (config != null && cameraView == null) {
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )

                // The view takes flash mode and camera facing from the shared session, so the
                // settings carry over from one restart to the next.
                cameraView = CameraView(activity, config.flashMode, config.cameraFacing).apply {
                    setScanMode(true)
                    val handler = Handler()
                    // The scan rect is read after 300 ms, once the view has been laid out and
                    // scanRectView has a real on-screen position.
                    handler.postDelayed(ScanRectUpdater(WeakReference(this@QuickActionScanFragment)), 300)
                    setLayoutParams(layoutParams)
                }
                // The view is added to the container before the callback and the settings are
                // applied, and resumeCamera runs last.
                cameraViewContainer?.addView(cameraView)

                cameraView?.addCallback(scanViewCallback)
                applyCameraSettings()
                resumeCamera()
            }
        }
    }


    /**
     * Stops and detaches the camera and drops the reference, so the next startCameraSession builds
     * a fresh view. Both flags are cleared, which lets onResume start scanning again.
     */
    private fun resetState() {
        isPaused = false
        isScanning = false
        cameraView?.stop()
        cameraViewContainer?.removeAllViews()
        cameraView = null
    }

    /**
     * Finishes the whole host activity, with the slide-down transition.
     */
    private fun closeScreen() {
        activity?.finish()
        activity?.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }

    private fun loadParentNode() {
        val bundle = arguments
        // If no bundle is set, nodeParentId is null. If the bundle lacks the key, getLong returns
        // 0. Both cases hide the scope control below.
        nodeParentId = bundle?.getLong("NodeParentID")
        val parentId = nodeParentId

        val fragmentRef = WeakReference(this@QuickActionScanFragment)

        if (parentId != null && parentId > 0) {
            searchScopeContainer?.visibility = View.VISIBLE
            // The parent node is loaded off the UI thread. The labels are updated after the post
            // back to the UI thread.
            ioExecutor.execute {
                val fragment = fragmentRef.get() ?: return@execute
                fragment.currentNode = Node.companion.getNodeById(parentId)
                // A parent id that no longer resolves to a node switches the search to everywhere.
                fragment.searchMode =
                        if (fragment.currentNode != null) SearchScope.withinCurrentFolder
                        else SearchScope.everywhere

                val activity = context as? Activity
                activity?.runOnUiThread {
                    if (currentNode == null) {
                        searchWithInTextView?.text = "Search within"
                    } else {
                        updateSearchLabel()
                    }
                }
            }
        } else {
            searchScopeContainer?.visibility = View.GONE
        }
    }

    /**
     * Sets isScanning before the delay, so onResume and the 1000 ms guard in CodeLookupRunnable
     * treat the scan as already pending.
     */
    private fun scheduleScanDelayed(delayMs: Long = 300) {
        isScanning = true
        val fragmentRef = WeakReference(this@QuickActionScanFragment)
        Handler().postDelayed(WeakRefreshRunnable(fragmentRef), delayMs)
    }

    /**
     * Starts the camera after the delay, unless the fragment has been collected.
     */
    private class WeakRefreshRunnable(
        private val fragmentRef: WeakReference<QuickActionScanFragment>
    ) : Runnable {
        override fun run() {
            fragmentRef.get()?.startCameraSession()
        }
    }

    /**
     * Forgets the saved actions that target the given folder id (for example a folder that a quick
     * delete just removed), then redraws the action view on the UI thread.
     */
    private fun updateQuantity(quantity: Long) {
        // The argument comes from QuickActionHandler's second callback and is used as an id here.
        actionManager.removeActionsById(quantity)
        refreshOnUiThread()
    }

    /**
     * The view is enabled again after delayTime by EnableViewRunnable. A null view makes the call
     * a no-op.
     */
    private fun disableViewFor(view: View?) {
        view?.setEnabled(false)
        Handler().postDelayed(EnableViewRunnable(view), delayTime)
    }

    private fun openAddActionSheet() {
        val activity = hostActivity() as? AppCompatActivity ?: return
        val sheetFragment = AddActionSheetFragment()
        val fragmentRef = WeakReference(this@QuickActionScanFragment)
        // Closing the add-action sheet runs this callback, which restarts the camera after 300 ms.
        sheetFragment.setFlagCallback {
            fragmentRef.get()?.scheduleScanDelayed()
        }
        FragmentHelper.companion.addFragmentWithTransition(activity, R.id.quickActionFrameLayout, sheetFragment)
        resetState()
    }


    private fun openActionSheet() {
        val fragmentRef = WeakReference(this)
        val actionFragment = showDetailFragment()
        // When the saved-actions list calls its dismiss callback, WeakFragmentCallback pops it
        // through showFragment.
        actionFragment.setDismissCallback(WeakFragmentCallback(fragmentRef))
        resetState()
    }

    /**
     * Closes the saved-actions list shown by showDetailFragment. Popping it runs checkBackStack,
     * which restarts scanning.
     */
    private fun showFragment(fragment: SavedQuickActionsFragment) {
        // Only a fragment that is still attached leads to a pop, so a late second dismiss doesn't
        // pop some other entry.
        if (fragment.isAdded) {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    /**
     * The host must be an AppCompatActivity, because the cast is unconditional.
     */
    private fun showDetailFragment(): SavedQuickActionsFragment {
        val activity = hostActivity() as AppCompatActivity
        val fragment = SavedQuickActionsFragment()
        FragmentHelper.companion.addFragmentWithTransition(activity, R.id.quickActionFrameLayout, fragment)
        return fragment
    }

    /**
     * The shared ItemSelectionState is reset first, so callbacks from an earlier use are dropped.
     * The folder chosen in MoveActivity becomes a saved quick-move action (MoveActionHandler).
     */
    private fun openMoveScreen() {
        // The camera is released before MoveActivity opens. When the user comes back, onResume
        // restarts it.
        resetState()
        val fragmentRef = WeakReference(this)
        ItemSelectionState.INSTANCE.reset()
        ItemSelectionState.INSTANCE.setOnSelectionChanged(MoveActionHandler(fragmentRef))
        // MoveActivity opens with the slide-up transition, the reverse of the slide-down that
        // closeScreen uses.
        val intent = Intent(context, MoveActivity::class.java)
        startActivity(intent)
        activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
    }

    private fun openPicker(listener: Fragment) {
        val fragmentRef = WeakReference(this)
        val fragment = createSearchPicker()
        // A picked action is added only while the given fragment is still attached, so a pick that
        // arrives after the screen has gone is dropped.
        fragment.setSelectionCallback { action ->
            if (listener.isAdded) {
                fragmentRef.get()?.addAction(action)
            }
        }
        fragment.setDismissCallback {
            fragmentRef.get()?.scheduleFocusRetry()
        }
        // The camera stays off while the picker is open. scheduleFocusRetry brings it back when
        // the picker is dismissed.
        resetState()
    }

    private fun createSearchPicker(): QuickActionPickerFragment {
        val activity = hostActivity() as AppCompatActivity
        val fragment = QuickActionPickerFragment()
        FragmentHelper.companion.addFragmentWithTransition(activity, R.id.quickActionFrameLayout, fragment)
        return fragment
    }

    /**
     * Within-folder mode shows the quoted folder name beside the label once currentNode and its
     * name are known. Everywhere mode clears and hides the name.
     */
    private fun updateSearchLabel() {
        if (searchMode == SearchScope.withinCurrentFolder) {
            val node = currentNode
            val nodeName: String? = node?.name
            if (node != null && nodeName != null) {
                searchWithInItemNameTextView?.visibility = View.VISIBLE
                searchWithInItemNameTextView?.text = "\"$nodeName\""
            }
            searchWithInTextView?.text = "Searching within"
            return
        }
        searchWithInTextView?.text = "Searching everywhere"
        searchWithInItemNameTextView?.text = ""
        searchWithInItemNameTextView?.visibility = View.GONE
    }

    /**
     * Returns without styling if the fragment isn't attached to a context.
     */
    private fun applySearchScopeBackground() {
        val context = getContext() ?: return
        val background = GradientDrawable()
        background.setCornerRadius(30f)
        background.setColor(ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.grey_33_light))
        )
        searchScopeContainer?.background = background
    }

    /**
     * The camera is stopped while the scope dialog is open. Both the selection and the cancel
     * handler restart it after 400 ms.
     */
    private fun searchForItems() {
        val context = getContext() ?: return
        resetState()
        val fragmentRef = WeakReference(this@QuickActionScanFragment)
        ScopeDialog(context).show(
                searchMode,
                ScopeSelectedHandler(fragmentRef),
                ScopeCancelHandler(fragmentRef)
        )
    }

    /**
     * Saves the chosen scope and updates the label. The next scans use the new scope for their
     * node queries and not-found wording.
     */
    private class ScopeSelectedHandler(
        private val fragmentRef: WeakReference<QuickActionScanFragment>
    ) : (SearchScope) -> Unit {
        override fun invoke(mode: SearchScope) {
            val fragment = fragmentRef.get() ?: return
            fragment.searchMode = mode
            fragment.updateSearchLabel()
            fragment.scheduleScanDelayed(400)
        }
    }

    /**
     * Cancelling the dialog keeps the current scope and only restarts the camera.
     */
    private class ScopeCancelHandler(
        private val fragmentRef: WeakReference<QuickActionScanFragment>
    ) : () -> Unit {
        override fun invoke() {
            fragmentRef.get()?.scheduleScanDelayed(400)
        }
    }

    /**
     * Applies the session's saved settings to a newly built CameraView. The switch runs only when
     * cameraFacing is 1, and the flash is forced only when torchMode is 2.
     */
    private fun applyCameraSettings() {
        if (cameraSession?.cameraFacing == 1) {
            bindCameraSession()
        }

        if (cameraSession?.torchMode == 2) {
            flashButtonView?.setImageResource(R.drawable.flashlight_on)
            cameraView?.setFlash(2)
        } else {
            flashButtonView?.setImageResource(R.drawable.flashlight)
        }
    }

    /**
     * Passes the current view to the session's switchCamera.
     */
    private fun bindCameraSession() {
        cameraSession?.switchCamera(cameraView)
    }

    /**
     * Toggles the torch through the session. Both mode 1 and mode 2 show the lit icon, and any
     * other result, null included, shows the plain one.
     */
    private fun refreshFlashIcon() {
        val mode = cameraSession?.toggleTorch(cameraView)
        val icon = if (mode == 2 || mode == 1) {
            R.drawable.flashlight_on
        } else {
            R.drawable.flashlight
        }
        flashButtonView?.setImageResource(icon)
    }

    private fun resumeCamera() {
        val view = cameraView
        // Starts the view only if its camera isn't already open, so a second call does nothing.
        if (view != null && !view.isCameraOpened()) {
            cameraView?.start()
        }
    }

    /**
     * Re-enables the view that disableViewFor turned off. It holds the view strongly until the
     * delay runs.
     */
    private class EnableViewRunnable(
        private val view: View?
    ) : Runnable {
        override fun run() {
            view?.isEnabled = true
        }
    }
    //endregion

    //region Adapter
    private inner class TagsAdapter(
        private var tagsList: ArrayList<String>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Shows the selected action's tags as a read-only list.
         */
        override fun getItemCount(): Int {
            return tagsList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is TagViewHolder) {
                // The text style is applied on every bind, because RecyclerView reuses holders.
                ViewStyles.applyTextStyle(holder.tagNameView, TextStyle.TextStyle70)
                holder.tagNameView.setText(tagsList[position])
            }
        }

        private inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tagNameView: TextView = itemView.findViewById(R.id.tagNameTextView)
            private val tagClearView: ImageView = itemView.findViewById(R.id.tagClearImageView)

            /**
             * The clear button is hidden, so tags can't be removed from this screen.
             */
            init {
                tagClearView.setVisibility(View.GONE)
            }
        }

        /**
         * Inflates with the fragment's context. The tag layout provides both the name view and the
         * clear view.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(getContext())
                .inflate(R.layout.tag_item_layout, parent, false)
            return TagViewHolder(itemView)
        }
    }
    //endregion

    //region Helpers

    class WeakResultCallback(private val fragmentRef: WeakReference<QuickActionScanFragment>) : (AlertAction) -> Unit {
        /**
         * Handles GOT IT on the "Not found" alert by restarting the camera after 300 ms.
         */
        override fun invoke(alertAction: AlertAction) {
            val fragment = fragmentRef.get()
            fragment?.scheduleScanDelayed()
        }
    }

    /**
     * The manager's change listener, which redraws the action panel on the UI thread.
     */
    class WeakAction(private val fragmentRef: WeakReference<QuickActionScanFragment>) : () -> Unit {
        override fun invoke() {
            val fragment = fragmentRef.get()
            fragment?.refreshOnUiThread()
        }
    }



    /**
     * Ends the 500 ms double-call window that checkBackStack opens.
     */
    class WeakResetRunnable(private val fragmentRef: WeakReference<QuickActionScanFragment>) : Runnable {
        override fun run() {
            val fragment = fragmentRef.get()
            fragment?.isBackArrowPressed = false
        }
    }


    /**
     * Sets isPaused to the given flag. While it is true, onResume doesn't call checkBackStack.
     */
    class WeakBooleanCallbackAlt(private val fragmentRef: WeakReference<QuickActionScanFragment>) : (Boolean) -> Unit {
        override fun invoke(blocked: Boolean) {
            val fragment = fragmentRef.get()
            fragment?.isPaused = blocked
        }
    }

    /**
     * Works the same way as WeakBooleanCallbackAlt, copying the flag into isPaused.
     */
    class WeakBooleanCallback(private val fragmentRef: WeakReference<QuickActionScanFragment>) : (Boolean) -> Unit {
        override fun invoke(blocked: Boolean) {
            val fragment = fragmentRef.get()
            fragment?.isPaused = blocked
        }
    }

    /**
     * The dismiss callback of the saved-actions list, which pops that list through showFragment.
     */
    class WeakFragmentCallback(private val fragmentRef: WeakReference<QuickActionScanFragment>) : (SavedQuickActionsFragment) -> Unit {
        override fun invoke(fragment: SavedQuickActionsFragment) {
            val scanFragment = fragmentRef.get()
            scanFragment?.showFragment(fragment)
        }
    }

    /**
     * Runs on ioExecutor for one scanned code and the action that was selected at scan time. It
     * resolves the code to a node, then performs the action or reports that nothing matched, and
     * restarts scanning through QuickActionHandler's callbacks or the alert's button.
     */
    class CodeLookupRunnable(private val fragmentRef: WeakReference<QuickActionScanFragment>, private val scanCode: String, private val quickAction: QuickAction2) : Runnable {
        override fun run() {
            val fragment = fragmentRef.get()
            if (fragment != null) {
                val reference = WeakReference(fragment)
                // Several matches make this callback run later, from the results picker on the UI
                // thread. That is why the work below is handed to ioExecutor again.
                fragment.searchNodes(scanCode, quickAction) { node ->
                    val target = reference.get()
                    if (target != null) {
                        val context = target.context
                        // If the fragment is detached (no context), the whole result is dropped
                        // and the camera stays off.
                        if (context != null) {
                            // Skipped once the action's end has scheduled the next scan.
                            Handler(Looper.getMainLooper()).postDelayed({ ->
                                if (!target.isScanning) target.resetState()
                            }, 1000L)
                            // QuickActionHandler.perform is called on a background thread. Each of
                            // its callbacks posts back to the UI thread before it touches the
                            // views.
                            ioExecutor.execute({ ->
                                if (node != null) {
                                    // The first callback restarts scanning after 600 ms. The
                                    // second also passes its number to updateQuantity. The third
                                    // only stops the camera.
                                    QuickActionHandler.perform(context, node, quickAction, { _ ->
                                        (context as? Activity)?.runOnUiThread {
                                            target.scheduleScanDelayed(600L)
                                        }
                                    }, { quantity ->
                                        (context as? Activity)?.runOnUiThread {
                                            target.scheduleScanDelayed(600L)
                                            target.updateQuantity(quantity)
                                        }
                                    }, { ->
                                        (context as? Activity)?.runOnUiThread {
                                            target.resetState()
                                        }
                                    })
                                } else {
                                    // Nothing matches the scanned code: tell the user
                                    val currentNode = target.currentNode
                                    // Worked example: in within-folder mode with currentNode named
                                    // "Tools", the message reads "No folder or item found in
                                    // "Tools" and its sub-folders." In everywhere mode no suffix
                                    // is added.
                                    val folderName = currentNode?.name
                                    var message = "No folder or item found"
                                    if (target.searchMode == SearchScope.withinCurrentFolder) {
                                        if (currentNode != null && folderName != null) {
                                            message += " in \"" + folderName + "\" and its sub-folders."
                                        } else {
                                            message += " with this code."
                                        }
                                    }
                                    (context as? Activity)?.runOnUiThread({ ->
                                        val alert = AlertAction("GOT IT", AlertAction.ActionType.Done, QuickActionScanFragment.WeakResultCallback(WeakReference(target)))
                                        // Any earlier "Not found" dialog is dismissed first, so
                                        // repeated misses show one dialog rather than a stack of
                                        // them.
                                        target.dialogHelper?.dismiss()
                                        target.dialogHelper = DialogHelper.show(target.hostActivity() as Context, "Not found", message, listOf(alert))
                                    })
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the scan window's on-screen rectangle to the camera view. If scanRectView isn't
     * visible, the rect stays empty.
     */
    class ScanRectUpdater(private val fragmentRef: WeakReference<QuickActionScanFragment>) : Runnable {
        override fun run() {
            val fragment = fragmentRef.get()
            val rect = Rect()
            if (fragment != null) {
                val layout = fragment.scanRectView
                layout?.getGlobalVisibleRect(rect)
            }
            if (fragment != null) {
                val cameraView = fragment.cameraView
                // The rect is in global screen coordinates, as getGlobalVisibleRect returns them.
                cameraView?.setScanRect(rect)
            }
        }
    }

    /**
     * Called by ItemSelectionState when the user finishes in MoveActivity. It turns the choice
     * into a new selected quick-move action.
     */
    class MoveActionHandler(private val fragmentRef: WeakReference<QuickActionScanFragment>) : (AppCompatActivity, AppCompatActivity?, Node?) -> Unit {
        override fun invoke(activity: AppCompatActivity, previousActivity: AppCompatActivity?, node: Node?) {
            val fragment = fragmentRef.get()
            // No chosen node gives moveToItemsFolder with a null folder id. A chosen node gives
            // move, targeting that node's localId.
            val action = if (node == null) QuickAction.moveToItemsFolder else QuickAction.move
            // The last two fields are null for move actions.
            val quickAction = QuickAction2(action, node?.localId, null, null)
            fragment?.actionManager?.addAction(quickAction)
            // Adding and selecting go through the manager, so WeakAction redraws the panel to show
            // the move target.
            fragment?.actionManager?.setSelectedAction(quickAction)
            // Closes MoveActivity, and the activity that opened it if one is passed, to get back
            // to the scanner.
            activity.onBackPressed()
            previousActivity?.finish()
        }
    }

    /**
     * Runs on ioExecutor. It loads the move target's node, path, thumbnail and counts, then hands
     * them to ItemDetailsUpdater on the UI thread.
     */
    class ItemLoader(private val fragmentRef: WeakReference<QuickActionScanFragment>, private val itemId: Long?) : Runnable {
        override fun run() {
            val fragment = fragmentRef.get()
            if (fragment != null) {
                val context = fragment.context
                if (context != null) {
                    // An id with no matching node leaves the path, bitmap and totals null and the
                    // folder count 0, and the updater shows defaults for them.
                    val node = Node.companion.getNodeById(itemId!!)
                    var builder: SpannableStringBuilder? = null
                    if (node != null) {
                        builder = node.fullLocationName(context, R.color.dark)
                    }
                    // The thumbnail is decoded here, off the UI thread, so only the finished
                    // bitmap reaches the view.
                    val thumbnail = if (node != null) node.thumbnail else null
                    val bitmap = if (thumbnail != null) ImageKt.loadImage(thumbnail) else null
                    val folderCount = if (node != null) node.countOfFoldersUnderFolder() else 0
                    val totalValue = if (node != null) node.totalValueOfItemsUnderFolder() else null
                    val itemCount = if (node != null) node.countOfItemsUnderFolder() else null
                    // The item count is passed as count, the folder count as quantity and the
                    // total value as price.
                    val reference = WeakReference(fragment)
                    (context as? Activity)?.runOnUiThread(ItemLoader.ItemDetailsUpdater(reference, node, bitmap, context, builder, itemCount, folderCount, totalValue))
                }
            }
        }

        /**
         * Fills the move-target card. In this class, count is the item count, quantity is the
         * folder count and price is the total value.
         */
        class ItemDetailsUpdater(private val fragmentRef: WeakReference<QuickActionScanFragment>, private val node: Node?, private val bitmap: Bitmap?, private val context: Context, private val builder: SpannableStringBuilder?, private val count: Int?, private val quantity: Int, private val price: Double?) : Runnable {
            override fun run() {
                val fragment = fragmentRef.get()
                if (fragment != null) {
                    val title: TextView? = fragment.itemTitleTextView
                    if (title != null) {
                        title.setText(node?.name)
                    }
                    val image: ImageView? = fragment.itemImageView
                    if (image != null) {
                        image.setImageBitmap(bitmap)
                    }
                    // A thumbnail is shown edge to edge and cropped. Without one, a generic icon
                    // is shown, padded by dp_20 and fitted, on a background coloured by whether
                    // the node is an item.
                    if (bitmap != null) {
                        fragment.itemImageView?.setPadding(0, 0, 0, 0)
                        fragment.itemImageView?.setScaleType(ImageView.ScaleType.CENTER_CROP)
                        fragment.itemImageView?.setImageBitmap(bitmap)
                    } else {
                        val dimensionPixelOffset = (context as Activity).getResources().getDimensionPixelOffset(R.dimen.dp_20)
                        fragment.itemImageView?.let { imageView ->
                            ViewStyles.updateBGColor(imageView, node?.isItem ?: false)
                        }
                        fragment.itemImageView?.setPadding(dimensionPixelOffset, dimensionPixelOffset, dimensionPixelOffset, dimensionPixelOffset)
                        fragment.itemImageView?.setScaleType(ImageView.ScaleType.FIT_CENTER)
                        fragment.itemImageView?.setImageResource(R.drawable.item_generic_list)
                    }
                    // The label row appears only for a non-empty label on a node without a
                    // temporary SID. In every other case it is hidden.
                    val label = node?.label
                    var handled = false
                    if (label != null) {
                        val sequence: CharSequence = label
                        if (sequence.length > 0 && !node.hasTemporarySID) {
                            fragment.sIdTextView?.setVisibility(View.VISIBLE)
                            fragment.sIdTextView?.setText(sequence)
                            handled = true
                        }
                    }
                    if (!handled) {
                        fragment.sIdTextView?.setVisibility(View.GONE)
                    }
                    // The path row is hidden when ItemLoader built no path, which happens when the
                    // node couldn't be loaded.
                    fragment.pathTextView?.let { textView ->
                        ViewStyles.setVisibility(textView, builder != null, false)
                    }
                    fragment.pathTextView?.setText(builder)
                    // A null item count shows as the text "null", because toString is called on a
                    // nullable value.
                    fragment.itemValueTextView?.setText(count.toString())
                    // The folder row shows only when the folder count is above zero. For example,
                    // 3 folders shows "3", and 0 hides the row.
                    fragment.folderLayout?.let { linearLayout ->
                        ViewStyles.setVisibility(linearLayout, quantity > 0, false)
                    }
                    fragment.folderValueTextView?.setText(quantity.toString())
                    // A positive total is formatted with currencyFormat. Otherwise the price row
                    // becomes INVISIBLE and keeps its space.
                    if (price != null && price > 0) {
                        fragment.centerLayoutContainer?.setVisibility(View.VISIBLE)
                        fragment.priceLayout?.setVisibility(View.VISIBLE)
                        fragment.priceValueTextView?.setText(currencyFormat.format(price).toString())
                    } else {
                        fragment.priceLayout?.setVisibility(View.INVISIBLE)
                    }
                    // The middle container is hidden when there are no folders and no total value,
                    // or when the total is exactly 0.0.
                    if (quantity == 0 && price == null || price == 0.0) {
                        fragment.centerLayoutContainer?.setVisibility(View.GONE)
                    }
                }
            }
        }
    }
    //endregion
}
