/*
 * Builds the option sheet for one node and then shows it. run first appends one row per allowed
 * action to the caller's options list, each gated by the node's aclConfig, the company role and
 * sortOrder. It then switches to the UI thread to wire a grid RecyclerView, show the popup
 * anchored at imageView and hook up the cancel button. Every row's handler closes the popup
 * through NodeActions.dismissPopupOrSheet(token), and NodeActions is reached only through a weak
 * reference. Data writes from Change Qty and Delete run on ioExecutor.
 */
package com.norretec.sortlypro.tabbar.item.actions

import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.image.truncateWithEllipsis
import com.norretec.sortlypro.library.analytics.AnalyticsEvent
import com.norretec.sortlypro.library.analytics.AnalyticsEvent2
import com.norretec.sortlypro.library.analytics.AnalyticsParam
import com.norretec.sortlypro.library.analytics.AnalyticsScreen
import com.norretec.sortlypro.library.analytics.EventCategory
import com.norretec.sortlypro.library.analytics.UserSession
import com.norretec.sortlypro.library.currency.companyStore
import com.norretec.sortlypro.library.currency.dataStore
import com.norretec.sortlypro.library.currency.dispatchOnUIThread
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.library.currency.isTablet
import com.norretec.sortlypro.library.currency.reportStore
import com.norretec.sortlypro.library.currency.scheduleSyncStart
import com.norretec.sortlypro.library.currency.screenWidth
import com.norretec.sortlypro.library.currency.syncPreferences
import com.norretec.sortlypro.library.currency.systemDisplayMetrics
import com.norretec.sortlypro.objectlayer.extensions.aclConfig
import com.norretec.sortlypro.objectlayer.extensions.delete
import com.norretec.sortlypro.objectlayer.extensions.getNodeById
import com.norretec.sortlypro.objectlayer.journal.AclConfigKt
import com.norretec.sortlypro.objectlayer.journal.ChangeKind
import com.norretec.sortlypro.objectlayer.journal.JournalSync
import com.norretec.sortlypro.objectlayer.journal.isFolder
import com.norretec.sortlypro.objectlayer.journal.recordDeleteNode
import com.norretec.sortlypro.objectlayer.journal.recordUpdateNodeQuantity
import com.norretec.sortlypro.objectlayer.journal.updateQuantityDeltaIfNeeded
import com.norretec.sortlypro.objectlayer.model.EntityCache
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.objectlayer.model.Transaction
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ViewStyles
import com.norretec.sortlypro.tabbar.item.OptionRowItem
import com.norretec.sortlypro.tabbar.item.adapter.OptionSheetAdapter
import com.norretec.sortlypro.tabbar.item.editor.TabType
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.DialogHelper
import com.norretec.sortlypro.utils.QuantityChangeDialog
import com.norretec.sortlypro.utils.QuantityDirection
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.ArrayList

internal class ItemMenuBuilder(
    private val weakActions: WeakReference<NodeActions>,
    private val node: Node,
    private val nodeId: Long?,
    private val context: Context,
    private val canEdit: Boolean,
    private val tabType: TabType?,
    private val onNodeChanged: (Node) -> Unit,
    private val token: Any?,
    private val options: ArrayList<OptionRowItem>,
    private val onMove: ((Boolean) -> Unit)?,
    private val onDismiss: (() -> Unit)?,
    private val recyclerView: RecyclerView,
    private val imageView: ImageView,
    private val view: View,
    private val showMenu: Boolean
) : Runnable {

    /**
     * The UI block at the end reads options only after every row is added. New rows go after
     * anything the list already holds.
     */
    override fun run() {
        val actions = weakActions.get()
        val editCfgFolder = node.aclConfig
        val nid = nodeId
        // This is the node looked up by nodeId, or null when nodeId is null. It is passed as the
        // third argument to startMove, and its aclConfig decides whether Clone appears.
        val existing = if (nid != null) Node.companion.getNodeById(nid) else null

        // True only when aclConfig exists and denies update; a null config yields Edit. For
        // example, canUpdate false gives "View" with icon_view.
        val showView = editCfgFolder?.let { AclConfigKt.canUpdate(it) } == false
        val editTitle = if (showView) "View" else "Edit"
        val editIcon = if (showView) R.drawable.icon_view else R.drawable.edit
        // Handlers capture weakA rather than actions, so the rows hold no strong reference to
        // NodeActions. A collected instance makes their NodeActions calls no-ops.
        val weakA = WeakReference(actions)
        options.add(OptionRowItem(editTitle, ContextCompat.getDrawable(context, editIcon), { _: Int ->
            val current = weakA.get()
            current?.openNodeDetails(true, context, node, nodeId, canEdit, tabType, onNodeChanged)
            NodeActions.dismissPopupOrSheet(token)
            val screen = if (node.isFolder) AnalyticsScreen.Folder else AnalyticsScreen.Item
            syncPreferences.trackEvent(screen, AnalyticsEvent2.View,
                JSONObject().put(AnalyticsParam.From.value, "Edit"))
        }))

        // team members may not move or delete entries whose access level is 0
        val hasParts = (companyStore.companyId ?: 0) > 0
        // Example: companyId 7, role Member and sortOrder 0 give true, which hides Move and
        // Delete. A null companyId counts as 0, which makes this false.
        val restricted = hasParts &&
            UserSession.RoleName.Member.value == companyStore.roleType &&
            node.sortOrder == 0
        if (!restricted) {
            // Move also needs a non-null config that allows canMoveNode.
            if (editCfgFolder != null && AclConfigKt.canMoveNode(editCfgFolder)) {
                options.add(OptionRowItem("Move", ContextCompat.getDrawable(context, R.drawable.move), { _: Int ->
                    weakA.get()?.startMove(context, ArrayList(listOf(node)), existing, onMove)
                    NodeActions.dismissPopupOrSheet(token)
                }))
            }
        }

        // Change Qty needs update rights and is offered only when node.isItem is true.
        if (editCfgFolder != null && AclConfigKt.canUpdate(editCfgFolder) && node.isItem) {
            options.add(OptionRowItem("Change Qty", ContextCompat.getDrawable(context, R.drawable.quantity), { _: Int ->
                QuantityChangeDialog(context, node.name, node.quantity ?: 0L, { amount: Long, updateType: QuantityDirection ->
                    ioExecutor.execute(Runnable {
                        // Captures the pre-update values before any field changes, so the journal
                        // has the old state to compare against.
                        JournalSync.captureValuesBeforeUpdates(EntityCache.Companion, node)
                        // Read before the update so recordUpdateNodeQuantity gets the old value,
                        // e.g. 10.0 for a change from 10 to 7.
                        val beforeLocal = node.quantity?.toDouble()
                        // Decrease negates the amount: 3 becomes -3.
                        val deltaLocal = if (updateType == QuantityDirection.Decrease) -amount else amount
                        node.updateQuantityDeltaIfNeeded(deltaLocal)
                        // updateQuantityDeltaIfNeeded only records the delta, so the delta is
                        // added here, treating null as 0; e.g. 10 and Decrease 3 stores 7.
                        val basePlusDelta = (node.quantity ?: 0L) + deltaLocal
                        node.quantity = basePlusDelta
                        // The new quantity is saved before the transaction is recorded and the
                        // sync is scheduled.
                        node.saveToPersistentStoreAndLogJournal(ChangeKind.Update, null, null, null, null)
                        with(Transaction.Companion) { recordUpdateNodeQuantity(node, beforeLocal) }
                        scheduleSyncStart()
                        reportStore.trackQuantityEdited()
                    })
                })
                // Closes the sheet as soon as the quantity dialog is constructed. The change
                // itself happens later, in its callback.
                NodeActions.dismissPopupOrSheet(token)
            }))
        }

        // Reads aclConfig again. QR Label needs update rights but, unlike Change Qty, does not
        // depend on isItem.
        val qrCfg = node.aclConfig
        if (qrCfg != null && AclConfigKt.canUpdate(qrCfg)) {
            options.add(OptionRowItem("QR Label", ContextCompat.getDrawable(context, R.drawable.qr_label_code), { _: Int ->
                weakA.get()?.generateQrCodes(context, hashSetOf(node))
                NodeActions.dismissPopupOrSheet(token)
            }))
        }

        val role = companyStore.roleType
        val parentCfg = existing?.aclConfig
        // Clone is allowed when the looked-up node grants canCreateChild, or when the role is
        // Owner or Admin and sortOrder is 0. For example, an Admin with no nodeId still gets Clone
        // for a node with sortOrder 0.
        val canClone = (parentCfg != null && AclConfigKt.canCreateChild(parentCfg)) ||
            ((UserSession.RoleName.Owner.value == role || UserSession.RoleName.Admin.value == role) &&
                node.sortOrder == 0)
        if (canClone) {
            options.add(OptionRowItem("Clone", ContextCompat.getDrawable(context, R.drawable.clone), { _: Int ->
                weakA.get()?.showDuplicateDialog(context, node)
                NodeActions.dismissPopupOrSheet(token)
            }))
        }

        if (!restricted) {
            val delCfg = node.aclConfig
            // Delete requires canDestroy in addition to the restriction check above.
            if (delCfg != null && AclConfigKt.canDestroy(delCfg)) {
                val deleteTitle = context.getString(R.string.delete)
                options.add(OptionRowItem(deleteTitle, ContextCompat.getDrawable(context, R.drawable.delete), { _: Int ->
                    val up = node.name?.uppercase()
                    val text = up?.truncateWithEllipsis()
                    val message = "Delete $text?"
                    // Cancel carries no handler; only the destructive action does any work.
                    val localAlerts = arrayListOf(
                        AlertAction(context.getString(R.string.cancel),
                            com.norretec.sortlypro.utils.AlertAction.ActionType.Cancel, null),
                        AlertAction(context.getString(R.string.delete),
                            com.norretec.sortlypro.utils.AlertAction.ActionType.Destructive, { _: AlertAction ->
                                ioExecutor.execute(Runnable {
                                    // The deletion is logged before the node is marked deleted;
                                    // onDismiss then runs on the UI thread.
                                    with(Transaction.Companion) { recordDeleteNode(node) }
                                    node.delete()
                                    scheduleSyncStart()
                                    dispatchOnUIThread.post { onDismiss?.invoke() }
                                    dataStore.logEvent(EventCategory.Main, AnalyticsEvent.NodeDeleted, null, null)
                                    syncPreferences.trackEvent(
                                        if (node.isItem) AnalyticsScreen.Item else AnalyticsScreen.Folder,
                                        AnalyticsEvent2.Delete, null)
                                })
                            })
                    )
                    // The confirmation appears and the sheet then closes. Deletion waits for the
                    // destructive button.
                    DialogHelper.show(context, message, null, localAlerts)
                    NodeActions.dismissPopupOrSheet(token)
                }))
            }
        }

        // With a context that is not an Activity, the UI block never runs and the sheet is never
        // shown.
        val activity = context as? Activity
        activity?.runOnUiThread(Runnable {
            val adapter = OptionSheetAdapter(options)
            // on phones, one column per 90dp of screen width
            val cols = systemDisplayMetrics.density * 90
            val w = screenWidth
            val num = (w / cols).toInt()
            // Tablets always use 5 columns. The 1 selects vertical orientation and false leaves
            // the layout unreversed.
            val gridLayoutManager = GridLayoutManager(context, if (isTablet()) 5 else num, 1, false)
            recyclerView.layoutManager = gridLayoutManager
            recyclerView.adapter = adapter
            // The popup is shown only after the adapter and layout manager are set.
            NodeActions.showPopupAt(token, imageView)
            val cancelButton = view.findViewById<View>(R.id.menuCancelButton) as Button
            ViewStyles.applyTextStyle(cancelButton, TextStyle.TextStyle19)
            // Cancel closes the popup with the same token the rows use.
            cancelButton.setOnClickListener {
                NodeActions.dismissPopupOrSheet(token)
            }
            // The item card is bound only on phones and only when showMenu is set.
            if (showMenu && !isTablet()) {
                NodeActions.bindItemCard(context, view, node)
            }
        })
    }
}
