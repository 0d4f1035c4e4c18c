/*
 * Presents and carries out user actions on nodes (items and folders): an options menu, move and
 * duplicate confirmations, folder cloning, QR label generation and opening node details. On
 * tablets the options menu sits in a card inside a PopupWindow; on phones it uses a
 * BottomSheetDialog. createOptionsContainer builds one or the other, showPopupAt and
 * dismissPopupOrSheet accept either as Any?, and DialogTracker records the sheets that are
 * showing. Most methods only build dialog text and argument bundles and hand the real work to
 * callback or runnable objects, some run on ioExecutor. Move flows first reset and then fill
 * shared singletons such as ItemSelectionState.INSTANCE and QuickActionsState, so stale values
 * from an earlier flow never carry over.
 */
package com.norretec.sortlypro.tabbar.item.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.Marketing.MarketingPopupViewActivity
import com.norretec.sortlypro.Marketing.UpsellContent
import com.norretec.sortlypro.Marketing.UpsellStyle
import com.norretec.sortlypro.image.PopupType
import com.norretec.sortlypro.image.PopupWindowExtensionsKt
import com.norretec.sortlypro.image.truncateWithEllipsis
import com.norretec.sortlypro.library.analytics.AnalyticsEvent
import com.norretec.sortlypro.library.analytics.AnalyticsEvent2
import com.norretec.sortlypro.library.analytics.AnalyticsParam
import com.norretec.sortlypro.library.analytics.AnalyticsScreen
import com.norretec.sortlypro.library.analytics.AnalyticsTracker
import com.norretec.sortlypro.library.analytics.EventCategory
import com.norretec.sortlypro.library.currency.addLaunchFlags
import com.norretec.sortlypro.library.currency.dataStore
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.library.currency.isTablet
import com.norretec.sortlypro.library.currency.reportStore
import com.norretec.sortlypro.library.currency.scheduleSyncStart
import com.norretec.sortlypro.library.currency.syncPreferences
import com.norretec.sortlypro.objectlayer.journal.ChangeKind
import com.norretec.sortlypro.objectlayer.journal.clone
import com.norretec.sortlypro.objectlayer.journal.cloneFolderAndContents
import com.norretec.sortlypro.objectlayer.journal.isFolder
import com.norretec.sortlypro.objectlayer.journal.logJournal
import com.norretec.sortlypro.objectlayer.journal.recordCreateNode
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.objectlayer.model.Transaction
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ViewStyles
import com.norretec.sortlypro.tabbar.home.HomeActivity
import com.norretec.sortlypro.tabbar.item.OptionRowItem
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.SelectionManager
import com.norretec.sortlypro.tabbar.item.editor.ItemFragment
import com.norretec.sortlypro.tabbar.item.editor.TabType
import com.norretec.sortlypro.tabbar.item.editor.ViewSettings
import com.norretec.sortlypro.tabbar.item.quickactions.PartialMoveActivity
import com.norretec.sortlypro.tabbar.item.quickactions.QuickActionsState
import com.norretec.sortlypro.tabbar.more.fragment.sortlylabels.activity.GenerateLabelActivity
import com.norretec.sortlypro.utils.ActivityLauncher
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.DialogHelper
import com.norretec.sortlypro.utils.DialogTracker
import com.norretec.sortlypro.utils.FragmentHelper
import com.norretec.sortlypro.utils.alert.IncludeContentCheckbox
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import org.json.JSONObject

object NodeActions {



    /**
     * Returns a pair in which exactly one side is non-null: a PopupWindow on tablets, a
     * BottomSheetDialog otherwise. Callers collapse it with `sheet ?: popup` and later pass the
     * result to showPopupAt or dismissPopupOrSheet.
     */
    private fun createOptionsContainer(ctx:Context, view:View):Pair<BottomSheetDialog?, PopupWindow?>
    {
        var sheet: BottomSheetDialog?
        var popup: PopupWindow?

        if (isTablet())
        {
            popup = PopupWindow(ctx)
            sheet = null

            // The card gives the popup content its rounded corners and shadow, because the popup's
            // own background is made transparent below.
            val cardView = CardView(ctx)
            val lp    = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            cardView.cardElevation = 8f
            cardView.radius = 8f
            cardView.layoutParams = lp
            cardView.addView(view)
            cardView.tag = "NodeMoreButtonOptions"

            popup.contentView   = cardView
            popup.width         = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.height        = ViewGroup.LayoutParams.WRAP_CONTENT
            // A focusable popup takes key events such as back while it is open.
            popup.isFocusable   = true
            popup.elevation     = 20f
            popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // The popup layout hides its cancel row; only the phone sheet keeps that button.
            val cancelButton = view.findViewById<Button>(R.id.menuCancelButton)
            cancelButton.visibility = View.GONE
        }
        else
        {
            popup = null
            sheet = BottomSheetDialog(ctx)
            // With cancel disabled, back presses and outside taps do not close the sheet, so it
            // closes only through code such as dismissPopupOrSheet.
            sheet.setCancelable(false)
            sheet.setContentView(view)
            // This must come after setContentView, which places the view inside the sheet's
            // container; before that call the parent would not exist. The expanded state shows the
            // whole option list instead of a partial peek height.
            val behavior = BottomSheetBehavior.from(view.parent as? ViewGroup)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // Clearing the container's background lets the inflated layout's own background be the
            // only one that shows.
            val color = ContextCompat.getColor(ctx, android.R.color.transparent)
            (view.parent as? ViewGroup)?.setBackgroundColor(color)
        }
        return Pair(sheet, popup)
    }



    /**
     * Asks the user to confirm moving copyNode into node, with copyCount shown as the quantity.
     * The MOVE button hands everything to MoveNodeAction, including both activities, the
     * completion callback and the quick-actions close flag.
     */
    internal fun showMoveConfirm(
        activity: Activity,
        fragActivity: Activity?,
        copyNode: Node?,
        node: Node?,
        copyCount: Long,
        onCompleted: ((Boolean) -> Unit)?,
        closeQuickActions: Boolean,
    ){
        // Dialogs attach to the fragment's activity when one is given, otherwise to the plain
        // activity.
        val _activity = fragActivity?:activity

        // The moved node's clientVersion is compared with the target's localId, and equal values
        // are reported as already being in that folder. If both nodes are null, null == null
        // holds, so the error appears too.
        if (copyNode?.clientVersion == node?.localId){
            DialogHelper.show(
                _activity,
                "Error",
                "The folder/item you are trying to move is already inside selected folder.",
            )
            return
        }

        // A null target means the top level, which the message labels "Items Folder".
        val fromFolder = if (node != null) node.name else "Items Folder"
        var forName: String
        forName = "Do you want to move"+"\n"
        // Example: copyCount 3, copyNode "Drill", target "Garage" gives "Do you want to move\n3
        // "Drill" to "Garage"?", with both names passed through truncateWithEllipsis.
        forName += copyCount.toString() + " \"" + copyNode?.name?.let { it.truncateWithEllipsis() } + "\" to \"" + fromFolder?.let { it.truncateWithEllipsis() } + "\"?"
        val alertObj = arrayListOf(
            AlertAction("CANCEL", AlertAction.ActionType.Cancel,null),
            AlertAction("MOVE", AlertAction.ActionType.Done,
                MoveNodeAction(_activity, copyNode, node, copyCount, activity, fragActivity, onCompleted, closeQuickActions))
        )
        // CANCEL has no action and only closes the dialog.
        DialogHelper.show(_activity,forName, null,alertObj)
    }



    /**
     * Clones targetParent together with its contents while a progress dialog is shown. The outcome
     * is reported through onCompleted by FolderCloneAction.
     */
    internal fun moveWithProgress(activity:Activity, targetParent:Node, onCompleted:((Boolean) -> Unit)?) {
        // Progress dialog, shared with the UI task and the completion callback
        val progress = Ref.ObjectRef<cn.pedant.SweetAlert.SweetAlertDialog?>()
        // runOnUiThread runs at once on the UI thread and otherwise posts the task. When it posts,
        // the clone below can start before DuplicateProgressTask has filled this slot, so the
        // completion side must allow for it still being null.
        progress.element = null

        activity.runOnUiThread(DuplicateProgressTask(progress, activity))

        // FolderCloneAction receives both this weak reference and the activity itself, alongside
        // the shared progress holder.
        val activityRef = WeakReference(activity)

        targetParent.cloneFolderAndContents(completionBlock = FolderCloneAction(activityRef, activity, progress, onCompleted))
    }




    /**
     * Multi-node version of showMoveConfirm. The wording depends on whether one node or several
     * are moving, and the MOVE button runs MoveItemsCallback.
     */
    internal fun showMoveNodesConfirm (
        ctx:Context, activity: Activity, fragActivity: Activity?, copyNodes: ArrayList<Node>,node:Node?,onCompleted:((Boolean) -> Unit)?):Unit
    {
        val _activity = fragActivity?:activity
        // Only the first node's clientVersion is checked against the target; the rest of the list
        // is not checked here.
        if (copyNodes.firstOrNull()?.clientVersion == node?.localId)
        {
            DialogHelper.show(
                _activity ?: ctx,
                "Error",
                "The folder/item you are trying to move is already inside selected folder.",
            )
            return
        }
        val fromFolder = if (node != null) node.name else "Items Folder"
        var forName: String
        // A single folder gets "and its contents" in the question, while a single item does not.
        // Both names are truncated.
        if (copyNodes.size == 1) {
            val eachNode = copyNodes.last()
            forName =if(eachNode.isFolder){
                "Do you want to move"+"\n"+"\""+eachNode.name?.let { it.truncateWithEllipsis() }+"\""+" and its contents to "+"\""+fromFolder?.let { it.truncateWithEllipsis() }+"\""+"?"
            }
            else{
                "Do you want to move"+"\n"+"\""+eachNode.name?.let { it.truncateWithEllipsis() }+"\""+" to "+"\""+fromFolder?.let { it.truncateWithEllipsis() }+"\""+"?"
            }
        }
        else {
            // Example: 2 folders and 3 items give "2 folder(s) and 3 item(s)". If no node counts
            // as either a folder or an item, the phrase is empty.
            val folderCount = copyNodes.count { it.isFolder }
            val itemCount = copyNodes.count { it.isItem }
            forName = when {
                folderCount > 0 && itemCount > 0 -> "$folderCount folder(s) and $itemCount item(s)"
                folderCount > 0 && itemCount == 0 -> "$folderCount folder(s)"
                itemCount > 0 && folderCount == 0 -> "$itemCount item(s)"
                else -> ""
            }
            // The target name is not truncated in the multi-node message, unlike the single-node
            // one.
            forName="Do you want to move"+"\n"+ forName+" to "+"\""+fromFolder+"\""+"?"
        }
        val alertObj = arrayListOf(
            AlertAction("CANCEL", AlertAction.ActionType.Cancel,null),
            AlertAction("MOVE", AlertAction.ActionType.Done,
                MoveItemsCallback(activity, fragActivity, copyNodes, node, onCompleted, ctx))
        )
        DialogHelper.show(_activity,forName, null,alertObj)
    }



    /**
     * Prepares an item card on the calling thread by showing it, styling its text views and hiding
     * the optional sections. It then hands every view to ItemViewBinder on ioExecutor to fill in
     * the node's data.
     */
    internal fun bindItemCard(ctx: Context, view: View, node: Node) {
        // All lookups are nullable and later used with ?., so a layout that lacks any of these ids
        // is tolerated.
        val cardView = view.findViewById<CardView?>(R.id.itemViewCardView)
        val itemDetailParent = view.findViewById<RelativeLayout?>(R.id.itemDetailParentLayout)

        val imageView: ImageView? = itemDetailParent?.findViewById<ImageView?>(R.id.itemImageView)
        val titleTextView = itemDetailParent?.findViewById<TextView?>(R.id.itemTitleTextView)
        val valueTextView = itemDetailParent?.findViewById<TextView?>(R.id.itemValueTextView)
        val priceTextView = itemDetailParent?.findViewById<TextView?>(R.id.priceValueTextView)
        val textCreatedPaths = itemDetailParent?.findViewById<TextView?>(R.id.pathValueTextView)
        val textCreatedSID = itemDetailParent?.findViewById<TextView?>(R.id.sIdTextView)

        val priceLayout = itemDetailParent?.findViewById<LinearLayout>(R.id.priceLayout)
        val centerLayoutContainer =
            itemDetailParent?.findViewById<RelativeLayout>(R.id.centerLayoutContainer)

        val tagsLayout = itemDetailParent?.findViewById<LinearLayout>(R.id.tagsLayout)
        val tagsTextView = itemDetailParent?.findViewById<TextView?>(R.id.tagsValueTextView)
        val notesLayout = itemDetailParent?.findViewById<LinearLayout>(R.id.notesLayout)
        val notesTextView = itemDetailParent?.findViewById<TextView?>(R.id.noteValueTextView)
        val folderLayout = itemDetailParent?.findViewById<LinearLayout?>(R.id.folderLayout)
        val folderTextView = itemDetailParent?.findViewById<TextView?>(R.id.folderValueTextView)
        val createHistoryLayout: View? = itemDetailParent?.findViewById<View>(R.id.bottomView2)

        cardView?.visibility = View.VISIBLE
        // INVISIBLE keeps the history row's space in the layout, while GONE below removes the
        // other sections entirely.
        createHistoryLayout?.visibility = View.INVISIBLE

        ViewStyles.applyTextStyle(textCreatedSID, TextStyle.TextStyle47)
        ViewStyles.applyTextStyle(titleTextView, TextStyle.TextStyle24)
        ViewStyles.applyTextStyle(valueTextView, TextStyle.TextStyle48)
        ViewStyles.applyTextStyle(priceTextView, TextStyle.TextStyle49)
        ViewStyles.applyTextStyle(textCreatedPaths, TextStyle.TextStyle4)
        ViewStyles.applyTextStyle(tagsTextView, TextStyle.TextStyle4)
        ViewStyles.applyTextStyle(notesTextView, TextStyle.TextStyle4)

        // These sections start hidden so that only those the binder fills in become visible.
        tagsLayout?.visibility = View.GONE
        notesLayout?.visibility = View.GONE
        folderLayout?.visibility = View.GONE

        ioExecutor.execute(
            ItemViewBinder(
                node, ctx, imageView, titleTextView, textCreatedSID,
                tagsLayout, tagsTextView, notesLayout, notesTextView,
                textCreatedPaths, valueTextView, centerLayoutContainer, priceLayout,
                priceTextView, folderLayout, folderTextView
            )
        )
    }



    /**
     * Switches the app into folder-selection mode for choosing where copyNodes go.
     * SelectionChangeHandler is registered to react once a choice is made.
     */
    internal fun beginMoveSelection(
        ctx:Context,
        copyNodes:ArrayList<Node>,
        copyCount:Long?,
        node:Node?,
        onCompleted:((Boolean) -> Unit)?,
        closeQuickActions:Boolean = false
    )
    {
        // Reset must run first, because setting the fields before it would have them cleared.
        ItemSelectionState.INSTANCE.reset()
        ItemSelectionState.INSTANCE.currentItem = node
        ItemSelectionState.INSTANCE.isSelectionMode = true
        ItemSelectionState.INSTANCE.selectedItems = copyNodes

        // The weak reference wraps the NodeActions object itself, not ctx.
        val activityRef = WeakReference(this)
        ItemSelectionState.INSTANCE.setOnSelectionChanged(SelectionChangeHandler(activityRef, copyCount, copyNodes, onCompleted, closeQuickActions, ctx))

        (ctx as? Activity)?.runOnUiThread(ShowProgressRunnable(ctx, ctx as Activity))
    }



    /**
     * Opens the QR label screen for the given ids. Only positive ids count as synced to the cloud.
     */
    internal fun openQrLabelGenerator(ctx: Context, ids:LongArray){

        val localIds:ArrayList<Long> = arrayListOf()
        for (id in ids){
            if(id>0){
                localIds.add(id)
            }
        }

        // Example: ids [12, 0, 40] keep two of three entries, so the sizes differ and the
        // not-synced dialog is shown instead of the screen. One non-positive id is enough to block
        // all of them.
        if (localIds.size != ids.size){
            DialogHelper.show(
                ctx,
                "Items Not Synced",
                "You can't generate QR codes for items which are not synced to cloud."+
                        "\n"+"Please sync items to cloud and try again.")
            return
        }

        val activity = (ctx as? Activity)
        val intent = Intent(ctx, GenerateLabelActivity::class.java)
        intent.putExtra("isPostLabel", true)
        // When this point is reached every id is positive, so passing the original array is
        // equivalent to passing the filtered list.
        intent.putExtra("cloudIds", ids)
        ctx.startActivity(intent)
        // The slide animation applies only when ctx is an Activity; other contexts start the
        // screen without it.
        activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
    }




    /**
     * Duplicates a single folder node without its children. It reports false through onCompleted
     * when clone() returns null and true once the copy has been recorded.
     */
    internal fun cloneFolderWithoutContents(node:Node,onCompleted:((Boolean) -> Unit)?){
        val copyNode = node.clone()
        if (copyNode == null) { onCompleted?.invoke(false); return }
        // The copy keeps the source's clientVersion, which the move checks above compare with a
        // target's localId.
        copyNode?.clientVersion = node.clientVersion

        // The steps run in this order: journal entry, creation record, then a sync request. This
        // queues the new node before sync is scheduled.
        copyNode?.logJournal(ChangeKind.Create)

        with(Transaction.Companion) { recordCreateNode(copyNode) }
        scheduleSyncStart()
        // The completion callback fires before the three analytics calls below, so a callback that
        // throws would skip them.
        onCompleted?.invoke(true)

        dataStore.logEvent(
            EventCategory.Secondary,
            AnalyticsEvent.Cloned,
            null,
            JSONObject().put("type","Duplicated folder without contents")
        )
        syncPreferences.trackEvent(AnalyticsScreen.Folder, AnalyticsEvent2.Clone,JSONObject().put(AnalyticsParam.DuplicateAs.value,"Folder"))
        reportStore.trackEvent(AnalyticsTracker.AnalyticsEvent.clonedFolder, null)
    }



    // ── Private helpers ─────────────────────────────────────────────────────────

    internal fun dismissPopupOrSheet(anchorPopup: Any?){
        try {
            if (anchorPopup is PopupWindow) {
                anchorPopup.dismiss()
            } else {
                (anchorPopup as? BottomSheetDialog)?.dismiss()
            }
        } catch (_: WindowManager.BadTokenException) {
            // Ignored: the window's token is no longer valid
        }
    }



    /**
     * Shows the container built by createOptionsContainer. A PopupWindow is placed at the anchor
     * icon's screen position, while a sheet is shown only when no tracked dialog is already on
     * screen.
     */
    internal fun showPopupAt(anchorPopup: Any?, eventView: ImageView) {

        try {
            if (anchorPopup is PopupWindow) {
                val location = IntArray(2)
                eventView.getLocationOnScreen(location)
                val p = Point()
                p.x = location[0]
                p.y = location[1]

                // Only show at a valid on-screen position
                if (p.x <= 0 || p.y <= 0) return
                if (PopupWindowExtensionsKt.isPopupWindowAlreadyVisible(anchorPopup)) return
                // The popup's left edge is moved left of the icon by the popup_window_offset_x
                // dimension, in pixels.
                p.x -= eventView.context.resources.getDimensionPixelSize(R.dimen.popup_window_offset_x)
                anchorPopup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // TOP|START gravity makes p.x and p.y the popup's top-left corner on screen.
                PopupWindowExtensionsKt.show(anchorPopup, PopupType.Location, anchorPopup.contentView, p.x, p.y, Gravity.TOP or Gravity.START)
            }
            else {
                // Don't stack a sheet over one that is already showing
                if (DialogTracker.isDialogShowing()) return
                val sheetDialog = anchorPopup as? BottomSheetDialog
                sheetDialog?.show()
                // A null sheet leaves here without registering anything.
                sheetDialog?:return
                // The dismiss listener and the tracker entry are added after show(), so later
                // calls to showPopupAt find this sheet through DialogTracker.isDialogShowing.
                sheetDialog.setOnDismissListener(SheetDismissListener(sheetDialog))
                DialogTracker.dialogs.add(sheetDialog)
            }
        } catch (_: WindowManager.BadTokenException) {
            // Ignored: the window's token is no longer valid
        }
    }

// ── Node details ─────────────────────────────────────────────────────────────────────────────




    fun buildNodeBundle(isItem:Boolean,nodeId:Long?,parentId:Long?,isSearchScreen:Boolean = false):Bundle{
        return Bundle().apply {
            putBoolean("KindType", isItem)
            nodeId?.let { putLong("NodeId", it) }
            parentId?.let { putLong("NodeParentID", it) }
            putBoolean("isFromSearchScreen", isSearchScreen)
        }
    }



    /**
     * Builds the options menu for a node and fills it off the main thread. ItemMenuBuilder
     * receives the container, an empty row list, the RecyclerView, the anchor and the callbacks,
     * and it does the work of populating and presenting the menu.
     */
    fun showNodeOptions(
        context                : Context,
        anchorView             : ImageView,
        node                   : Node,
        copyCount              : Long?,
        gridTableHideValue     : Boolean,
        tabType                : TabType?,
        onShowLoader           : (() -> Unit)?,
        onDismissLoader        : (() -> Unit)?,
        onCompleted            : ((Boolean) -> Unit)?,
        onParentNameTapCallback: (Node)      -> Unit,
        isPartMode             : Boolean = false
    )
    {
        // This weak reference points at the NodeActions object, not at context.
        val ctxRef = WeakReference(this)
        val optionLayout = View.inflate(context, R.layout.layout_bottom_sheet_options, null)

        val (sheet, popup) = createOptionsContainer(context, optionLayout)

        // Exactly one of the pair is non-null, so anchorPopup is either the sheet or the popup.
        val anchorPopup = sheet ?: popup

        val bottomSheetRecyclerView =
            optionLayout.findViewById<RecyclerView>(R.id.bottomSheetRecyclerView)

        val nodeAdapterList = ArrayList<OptionRowItem>()

        // On tablets the list wraps its width so the popup card sizes to the rows instead of
        // filling the screen.
        if (isTablet()) {
            val layoutParams = bottomSheetRecyclerView.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            bottomSheetRecyclerView.layoutParams = layoutParams
        }

        ioExecutor.execute(
            ItemMenuBuilder(
                ctxRef,   node,      copyCount,       context,
                gridTableHideValue, tabType,     onParentNameTapCallback,
                anchorPopup,        nodeAdapterList, onCompleted,
                onShowLoader,       bottomSheetRecyclerView, anchorView,    optionLayout,
                isPartMode
            )
        )
    }



    /**
     * Pushes an ItemFragment for the node into nodeFrameLayout, always in list mode (IsGrid
     * false).
     */
    fun openNodeFragment(context: Context, node: Node) {

        val nodeContentsFragment: ItemFragment = ItemFragment()
        val args: Bundle = Bundle()
        args.putLong("NodeId", node.localId)
        args.putInt("Level", node.sortOrder)
        args.putString("NodeName", node.name)
        args.putBoolean("IsGrid", false)
        nodeContentsFragment.arguments = args

        // The cast sits outside the try, so a context that is not an AppCompatActivity throws here
        // rather than falling back.
        val activity: AppCompatActivity = (context as AppCompatActivity)
        try {
            FragmentHelper.companion.addFragmentWithAnimations(
                activity,
                R.id.nodeFrameLayout,
                nodeContentsFragment,
                R.anim.slide_in_left,
                R.anim.slide_out_left,
                R.anim.slide_in_right,
                R.anim.slide_out_right
            )
        } catch (exp: java.lang.Exception) {
            // If the helper throws any exception, the same fragment is added directly with the
            // same animations and back-stack entry. commitAllowingStateLoss lets the commit go
            // through even after the activity has saved its state.
            activity
                .getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_left,
                    R.anim.slide_out_left,
                    R.anim.slide_in_right,
                    R.anim.slide_out_right
                )
                .add(
                    R.id.nodeFrameLayout,
                    nodeContentsFragment,
                    nodeContentsFragment.javaClass.getSimpleName()
                ).addToBackStack(nodeContentsFragment.javaClass.getSimpleName()).commitAllowingStateLoss()
        }
    }



    /**
     * Asks whether to duplicate the node. Items get a plain two-button dialog, while folders get
     * an extra checkbox that decides whether contents are included.
     */
    fun showDuplicateDialog(context: Context, node: Node, onDismissLoader: ((Boolean) -> Unit)? = null) {
        val textCreatedNote = node.name

        var title = "Do you want to duplicate"+"\n"
        val name = textCreatedNote ?: "no name"
        // Example: a node named "Tools" gives "Do you want to duplicate\n"Tools"?", and a null
        // name shows as "no name".
        title += "\""+name.truncateWithEllipsis()+"\""+"?"

        val ctxRef = WeakReference(context)
        val alertActions = when {
            node.isItem -> arrayListOf(
                AlertAction(
                    "CANCEL",
                    AlertAction.ActionType.Cancel, NegativeResultCallback(onDismissLoader)
                ),
                AlertAction(
                    "CLONE",
                    AlertAction.ActionType.Done, CloneItemCallback(node, onDismissLoader)
                ))
            else -> {
                // The checkbox writes its state into this shared holder through
                // FlagSetterCallback. MarketingLimitCallback holds the same holder, so it sees the
                // state at the moment CLONE is tapped.
                val includeCheckbox = Ref.BooleanRef()
                includeCheckbox.element = false

                val contentCheckbox = IncludeContentCheckbox(context, "Include folder's content", FlagSetterCallback(includeCheckbox))
                DialogHelper.show(
                    context,
                    title,
                    null,
                    arrayListOf(
                        AlertAction(
                            "CANCEL",
                            AlertAction.ActionType.Cancel, NegativeResultCallbackAlt(onDismissLoader)
                        ),
                        AlertAction(
                            "CLONE",
                            AlertAction.ActionType.Done,
                            MarketingLimitCallback(onDismissLoader,node,includeCheckbox,ctxRef,context)
                        )
                    ),
                    contentCheckbox
                )
                // The folder dialog is shown inside this branch because it needs the checkbox
                // argument. The early return keeps the generic show below from opening a second
                // dialog.
                return
            }
        }

        DialogHelper.show(context,title, null,alertActions)
    }



    /**
     * A single item is moved through PartialMoveActivity. Anything else, meaning several nodes, a
     * folder or an empty list, goes through beginMoveSelection with no count.
     */
    fun startMove(
        context: Context,
        nodesToMove: ArrayList<Node>,
        node: Node?,
        onCompleted: ((Boolean) -> Unit)?
    ) {

        val firstNode = nodesToMove.firstOrNull()
        if (nodesToMove.size == 1 && firstNode != null && firstNode.isItem)
        {
            // Without an AppCompatActivity the single-item path quietly does nothing.
            val bottomSheetActivity = (context as? AppCompatActivity) ?: return
            val ctxRef = WeakReference(this)
            // The shared quick-actions state is reset before being filled, so nothing left from an
            // earlier screen leaks in. The move itself happens through MoveItemCallback when that
            // screen calls onMove.
            QuickActionsState.reset()
            QuickActionsState.currentItem = firstNode
            QuickActionsState.onCompleted = NoOpAction
            QuickActionsState.onMove = MoveItemCallback(ctxRef,context, nodesToMove,node,onCompleted)
            val intent = Intent(context, PartialMoveActivity::class.java)
            addLaunchFlags(intent)
            context.startActivity(intent)
            bottomSheetActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }
        else
        {
            beginMoveSelection(context,nodesToMove,null,node,onCompleted)
        }
    }




    /**
     * Opens QR label generation for the selected nodes unless the user is on the free plan. Nodes
     * that already have both labels linked first require an overwrite confirmation.
     */
    fun generateQrCodes(context: Context?,selectedNodes: HashSet<Node>){
        context?:return

        if (with(UpsellContent.Companion) { isFreePlan() }){
            MarketingPopupViewActivity.Companion.show(context, UpsellStyle.qrLabel, 0)
            return
        }

        var isLinkedToLabel = false
        var containsItems = false
        var containsFolders = false

        for (node in selectedNodes){
            // A node counts as linked only when both labelUrl and labelUrlExtra are non-blank; one
            // of the two alone does not trigger the warning.
            if (!node.labelUrl.isNullOrBlank() && !node.labelUrlExtra.isNullOrBlank()){
                isLinkedToLabel = true
            }

            if (node.isItem){
                containsItems = true
            }
            else{
                containsFolders = true
            }
        }

        // One linked node is enough to route the whole selection through the confirmation, whose
        // Confirm button runs SelectionIdsCollector.
        if (isLinkedToLabel){

            val forName =
                if (selectedNodes.size == 1)
                    "This folder/item has both labels linked"
                else "One or more folder/item has both labels linked"

            DialogHelper.show(
                context,
                forName,
                "This action will overwrite one of the linked labels",
                arrayListOf(
                    AlertAction(
                        context.getString(R.string.cancel),
                        AlertAction.ActionType.Cancel,
                        null
                    ),
                    AlertAction("Confirm", AlertAction.ActionType.Done, SelectionIdsCollector(selectedNodes, context))
                )
            )

            return
        }

        // Each node's revision is what gets sent as its cloud id, in the set's iteration order.
        // openQrLabelGenerator then rejects the batch if any value is not positive.
        val cloudIds = selectedNodes.map { it.revision }.toLongArray()
        openQrLabelGenerator(context, cloudIds)


        // These events are tracked after openQrLabelGenerator returns, whether it opened the
        // screen or showed its not-synced dialog. A mixed selection logs both events.
        if (containsItems){
            syncPreferences.trackEvent(AnalyticsScreen.Item, AnalyticsEvent2.QR, null)
        }

        if (containsFolders){
            syncPreferences.trackEvent(AnalyticsScreen.Folder, AnalyticsEvent2.QR, null)
        }
    }




    /**
     * Opens a node either in the editor or as a folder listing. canEdit sends items and folders
     * alike to the editor without analytics, and otherwise items open in the editor and folders
     * push an ItemFragment.
     */
    fun openNodeDetails(
        canEdit: Boolean = false,
        context: Context,
        node: Node,
        copyCount: Long?,
        gridTableHideValue: Boolean,
        tabType: TabType?,
        onParentNameTapCallback: (Node) -> Unit,
        vSettings: ViewSettings? = null
    )
    {
        // Any selection left from an earlier screen is cleared before navigating.
        SelectionManager.INSTANCE.reset()
        val isSearchScreen = (tabType==TabType.SearchTab)

        if (canEdit){
            // copyCount is passed in the parentId position, so it is stored under NodeParentID.
            val bundle = buildNodeBundle(node.isItem, node.localId, copyCount, isSearchScreen)
            ActivityLauncher.instance.openItemEditor(context,bundle,onParentNameTapCallback)
            return
        }

        if (node.isItem) {
            val bundle = buildNodeBundle(true, node.localId, copyCount, isSearchScreen)
            ActivityLauncher.instance.openItemEditor(context,bundle,onParentNameTapCallback)
            syncPreferences.trackEvent(AnalyticsScreen.Item,AnalyticsEvent2.View,JSONObject().put(AnalyticsParam.From.value,"Detail"))
        }
        else {
            val nodeContentsFragment = ItemFragment()
            val args = Bundle()
            args.putLong("NodeId", node.localId)
            args.putInt("Level", node.sortOrder)
            args.putString("NodeName", node.name)
            args.putBoolean("IsGrid", gridTableHideValue)
            nodeContentsFragment.arguments = args
            // When settings are given they become the shared instance first, so getCurrent() on
            // the next line returns them.
            vSettings?.let { ViewSettings.setInstance(it) }
            nodeContentsFragment.onViewOptionsChanged(ViewSettings.getCurrent())

            // Outside a HomeActivity the folder is not opened, even though the fragment has
            // already been built.
            val activity = context as? HomeActivity ?: return
            nodeContentsFragment.setOnBulkModeChangedListener(HomeActivityCallback(activity))

            // ItemsTab uses the items container and TagNodes the tags container. Any other tab,
            // including null, is treated as search and marked search-only.
            val containerId = when (tabType) {
                TabType.ItemsTab  -> R.id.nodeFrameLayout
                TabType.TagNodes  -> { nodeContentsFragment.tabType = TabType.TagNodes; R.id.tagsFrameLayout }
                else              -> { nodeContentsFragment.tabType = TabType.SearchTab; nodeContentsFragment.isSearchOnly = true; R.id.searchFragmentMainContainer }
            }
            FragmentHelper.companion.addFragmentWithAnimations(activity, containerId, nodeContentsFragment, R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
            syncPreferences.trackEvent(AnalyticsScreen.Folder,AnalyticsEvent2.ViewDetail, null)
        }
    }
}
