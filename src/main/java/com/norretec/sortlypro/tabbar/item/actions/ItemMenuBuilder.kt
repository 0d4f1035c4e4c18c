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
import com.norretec.sortlypro.library.analytics.AnalyticsAction
import com.norretec.sortlypro.library.analytics.AnalyticsEvent
import com.norretec.sortlypro.library.analytics.AnalyticsParam
import com.norretec.sortlypro.library.analytics.AnalyticsScreen
import com.norretec.sortlypro.library.analytics.EventCategory
import com.norretec.sortlypro.library.analytics.UserSession
import com.norretec.sortlypro.library.currency.getBackgroundExecutor
import com.norretec.sortlypro.library.currency.getDataStore
import com.norretec.sortlypro.library.currency.getReportStore
import com.norretec.sortlypro.library.currency.getScreenWidth
import com.norretec.sortlypro.library.currency.getSyncPreferences
import com.norretec.sortlypro.library.currency.getSystemDisplayMetrics
import com.norretec.sortlypro.library.currency.getUserSession
import com.norretec.sortlypro.library.currency.isTablet
import com.norretec.sortlypro.library.currency.scheduleObjectLayerP
import com.norretec.sortlypro.library.currency.setCurrentActivity
import com.norretec.sortlypro.objectlayer.extensions.aclConfig
import com.norretec.sortlypro.objectlayer.extensions.getNodeById
import com.norretec.sortlypro.objectlayer.extensions.markDeleted
import com.norretec.sortlypro.objectlayer.journal.ChangeJournal
import com.norretec.sortlypro.objectlayer.journal.ChangeKind
import com.norretec.sortlypro.objectlayer.journal.adjustQuantity
import com.norretec.sortlypro.objectlayer.journal.canCreate
import com.norretec.sortlypro.objectlayer.journal.canDelete
import com.norretec.sortlypro.objectlayer.journal.canEdit
import com.norretec.sortlypro.objectlayer.journal.canMove
import com.norretec.sortlypro.objectlayer.journal.isFolder
import com.norretec.sortlypro.objectlayer.journal.logDeletion
import com.norretec.sortlypro.objectlayer.journal.logQuantityUpdate
import com.norretec.sortlypro.objectlayer.journal.recordUpdate
import com.norretec.sortlypro.objectlayer.journal.tracksQuantity
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.objectlayer.model.Timestamps
import com.norretec.sortlypro.objectlayer.model.Transaction
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.applyTextStyle
import com.norretec.sortlypro.tabbar.item.OptionRowItem
import com.norretec.sortlypro.tabbar.item.adapter.OptionSheetAdapter
import com.norretec.sortlypro.tabbar.item.editor.TabType
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.AlertDialogHelper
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
    private val tabType: TabType,
    private val onNodeChanged: ((Any?) -> Unit)?,
    private val token: Any?,
    private val options: ArrayList<OptionRowItem>,
    private val onMove: ((Any?) -> Unit)?,
    private val onDismiss: (() -> Unit)?,
    private val recyclerView: RecyclerView,
    private val imageView: ImageView,
    private val view: View,
    private val showMenu: Boolean
) : Runnable {

    /**
     * Fills options in display order (View/Edit, Move, Change Qty, QR Label, Clone, Delete) and
     * hands them to the adapter only inside the UI-thread block at the end.
     */
    override fun run() {
        val actions = weakActions.get()
        val editCfgFolder = aclConfig(node)
        val nid = nodeId
        // Null when nodeId is null or no node matches; then Clone depends on role alone and Move
        // receives null.
        val existing = if (nid != null) Node.getNodeById(nid) else null

        // A null config still shows Edit; View appears only when a config exists and denies
        // editing.
        val showView = editCfgFolder?.canEdit() == false
        val editTitle = if (showView) "View" else "Edit"
        val editIcon = if (showView) R.drawable.icon_view else R.drawable.edit
        // Row callbacks hold NodeActions weakly; if it is gone they skip the action but still
        // dismiss the sheet.
        val weakA = WeakReference(actions)
        options.add(OptionRowItem(editTitle, ContextCompat.getDrawable(context, editIcon), { _: Int ->
            val current = weakA.get()
            setCurrentActivity(context as? Activity)
            current?.openItemDetails(true, context, node, nodeId, canEdit, tabType, onNodeChanged)
            NodeActions.instance.dismissPopupOrSheet(token)
            val screen = if (node.isFolder()) AnalyticsScreen.Folder else AnalyticsScreen.Item
            getSyncPreferences().logAction(screen, AnalyticsAction.View,
                JSONObject().put(AnalyticsParam.From.value, "Edit"))
        }))

        // team members may not move or delete entries whose access level is 0
        val hasParts = getUserSession().hasCompany()
        // All three must hold: a company, the Member role and access level 0; the flag gates Move
        // and Delete only.
        val restricted = hasParts &&
            UserSession.RoleName.Member.value == getUserSession().role() &&
            node.accessLevel == 0
        if (!restricted) {
            if (editCfgFolder != null && editCfgFolder.canMove()) {
                options.add(OptionRowItem("Move", ContextCompat.getDrawable(context, R.drawable.move), { _: Int ->
                    weakA.get()?.startMove(context, ArrayList(listOf(node)), existing, onMove)
                    NodeActions.instance.dismissPopupOrSheet(token)
                }))
            }
        }

        if (editCfgFolder != null && editCfgFolder.canEdit() && node.tracksQuantity()) {
            options.add(OptionRowItem("Change Qty", ContextCompat.getDrawable(context, R.drawable.quantity), { _: Int ->
                QuantityChangeDialog(context, node.quantity ?: 0L, { amount: Long, updateType: QuantityDirection ->
                    getBackgroundExecutor().execute(Runnable {
                        Timestamps.recordUpdate(node)
                        // Read before any change so the transaction gets the old value; stays null
                        // if quantity was unset.
                        val beforeLocal = node.quantity?.toDouble()
                        // The direction supplies the sign: Decrease with 3 gives -3, Increase with
                        // 3 gives +3.
                        val deltaLocal = if (updateType == QuantityDirection.Decrease) -amount else amount
                        node.adjustQuantity(deltaLocal)
                        // Adds the delta to quantity as it stands after adjustQuantity, treating
                        // null as 0; e.g. 10 left unchanged there and Decrease 3 stores 7.
                        val basePlusDelta = (node.quantity ?: 0L) + deltaLocal
                        node.quantity = basePlusDelta
                        // Journal and transaction are written after the new quantity is set, then
                        // the object layer is scheduled and reports flushed.
                        ChangeJournal.record(node, ChangeKind.Update)
                        Transaction.logQuantityUpdate(node, beforeLocal)
                        scheduleObjectLayerP()
                        getReportStore().flush()
                    })
                })
                // The sheet closes as soon as the quantity dialog opens, before any amount is
                // confirmed.
                NodeActions.instance.dismissPopupOrSheet(token)
            }))
        }

        val qrCfg = aclConfig(node)
        if (qrCfg != null && qrCfg.canEdit()) {
            options.add(OptionRowItem("QR Label", ContextCompat.getDrawable(context, R.drawable.qr_label_code), { _: Int ->
                weakA.get()?.showQrLabelOptions(context, hashSetOf(node))
                NodeActions.instance.dismissPopupOrSheet(token)
            }))
        }

        val role = getUserSession().role()
        val parentCfg = if (existing != null) aclConfig(existing) else null
        // Either the parent allows creating, or an Owner or Admin acts on an access-level-0 node.
        val canClone = (parentCfg != null && parentCfg.canCreate()) ||
            ((UserSession.RoleName.Owner.value == role || UserSession.RoleName.Admin.value == role) &&
                node.accessLevel == 0)
        if (canClone) {
            options.add(OptionRowItem("Clone", ContextCompat.getDrawable(context, R.drawable.clone), { _: Int ->
                weakA.get()?.cloneFolderWithoutContents(context, node)
                NodeActions.instance.dismissPopupOrSheet(token)
            }))
        }

        if (!restricted) {
            val delCfg = aclConfig(node)
            if (delCfg != null && delCfg.canDelete()) {
                val deleteTitle = context.getString(R.string.delete)
                options.add(OptionRowItem(deleteTitle, ContextCompat.getDrawable(context, R.drawable.delete), { _: Int ->
                    val up = node.name?.toUpperCase()
                    val text = up?.truncateWithEllipsis()
                    val message = "Delete $text?"
                    val localAlerts = arrayListOf(
                        AlertAction(context.getString(R.string.cancel),
                            com.norretec.sortlypro.utils.AlertAction.ActionType.Cancel, null),
                        AlertAction(context.getString(R.string.delete),
                            com.norretec.sortlypro.utils.AlertAction.ActionType.Destructive, { _: AlertAction ->
                                getBackgroundExecutor().execute(Runnable {
                                    // The deletion is logged before the node is marked deleted;
                                    // onDismiss then runs on the executor thread, not the UI
                                    // thread.
                                    Transaction.logDeletion(node)
                                    node.markDeleted()
                                    onDismiss?.invoke()
                                    getDataStore().logEvent(EventCategory.Main, AnalyticsEvent.NodeDeleted)
                                    getSyncPreferences().logAction(
                                        if (node.isItem) AnalyticsScreen.Item else AnalyticsScreen.Folder,
                                        AnalyticsAction.Delete)
                                })
                            })
                    )
                    AlertDialogHelper.showAlert(context, message, null, localAlerts)
                    // Closes the sheet right after the confirmation opens; nothing is deleted
                    // unless the destructive action is picked.
                    NodeActions.instance.dismissPopupOrSheet(token)
                }))
            }
        }

        val activity = context as? Activity
        activity?.runOnUiThread(Runnable {
            val adapter = OptionSheetAdapter(options)
            // on phones, one column per 90dp of screen width
            val cols = getSystemDisplayMetrics().density * 90
            val w = getScreenWidth()
            // Truncates: density 2.0 gives 180 px per column, so a 1080 px width yields 6 columns
            // and 1000 px yields 5.
            val num = (w / cols).toInt()
            // Tablets always get 5 columns; orientation 1 is vertical and the layout is not
            // reversed.
            val gridLayoutManager = GridLayoutManager(context, if (isTablet()) 5 else num, 1, false)
            recyclerView.layoutManager = gridLayoutManager
            recyclerView.adapter = adapter
            NodeActions.instance.showPopupAt(token, imageView)
            val cancelButton = view.findViewById<View>(R.id.menuCancelButton) as Button
            applyTextStyle(cancelButton, TextStyle.TextStyle19)
            cancelButton.setOnClickListener {
                NodeActions.instance.dismissPopupOrSheet(token)
            }
            // The node header is added only on phones and only when showMenu is set.
            if (showMenu && !isTablet()) {
                NodeActions.instance.showNodeHeader(context, view, node)
            }
        })
    }
}
