/*
 * Runs one quick action on one inventory Node. perform picks a handler from the action's type, and
 * each handler checks the user's role or the node's ACL before it does anything. Dialogs, denial
 * messages and screen changes are wrapped in Runnable tasks and posted with
 * Activity.runOnUiThread, so a Context that is not an Activity skips those steps. Deletion and
 * opening the move screen after a scan run on ioExecutor instead. A move goes through
 * moveToFolder, then the checks in moveNode, then either MoveTask for items or confirmMove for
 * everything else.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.actions

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.norretec.sortlypro.library.analytics.UserSession
import com.norretec.sortlypro.library.currency.companyStore
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.library.currency.preferencesStore
import com.norretec.sortlypro.library.currency.scheduleSyncStart
import com.norretec.sortlypro.objectlayer.extensions.aclConfig
import com.norretec.sortlypro.objectlayer.extensions.delete
import com.norretec.sortlypro.objectlayer.extensions.getNodeById
import com.norretec.sortlypro.objectlayer.extensions.update
import com.norretec.sortlypro.objectlayer.journal.AclConfigKt
import com.norretec.sortlypro.objectlayer.journal.ImageKt
import com.norretec.sortlypro.objectlayer.journal.maxAllowedFolderLevelToMove
import com.norretec.sortlypro.objectlayer.journal.parent
import com.norretec.sortlypro.objectlayer.journal.thumbnail
import com.norretec.sortlypro.objectlayer.journal.isFolder
import com.norretec.sortlypro.objectlayer.journal.isItem
import com.norretec.sortlypro.objectlayer.journal.recordDeleteNode
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.objectlayer.model.Transaction
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.DialogHelper
import com.norretec.sortlypro.utils.alert.ActionDialogView
import java.lang.ref.WeakReference

object QuickActionHandler {
    /**
     * Only read in checkAndCallback, where it is the value passed to the callback. It is internal
     * and mutable, so code elsewhere in the module can change it.
     */
    internal var delayMs: Long = 3000

    /**
     * Passed unchanged to TagsChangeHandler, which applies the chosen operation to the node's
     * current tag list.
     */
    enum class TagOp { add, remove, set }
    /**
     * Passed to QuantityChangeHandler together with the amount the user confirms in the quantity
     * dialog.
     */
    enum class QuantityOp { add, subtract, edit, set }

    fun perform(
        fromScreen: Context,
        node: Node,
        quickAction: QuickAction2?,
        onBulkComplete: ((id: Long) -> Unit)?,
        onIndividualComplete: ((id: Long) -> Unit)?,
        done: (() -> Unit)?
    ) {
        // A null quickAction or a null actionType returns at once, and no callback and no done is
        // invoked.
        val action = quickAction?.copy() ?: return
        val type = action.actionType ?: return

        // Tags and quantity are read from quickAction, not from the copy. Only setTags turns null
        // tags into an empty list, so it still reaches the dialog. A null quantity becomes 0L,
        // which is the starting value of the quantity dialog. Only the delete path gets
        // onIndividualComplete, and only moveAfterScan gets done.
        when (type) {
            QuickAction.delete -> confirmDelete(fromScreen, action, node, onBulkComplete, onIndividualComplete)
            QuickAction.move, QuickAction.moveToItemsFolder -> moveToFolder(fromScreen, action, node, action.folderId, action.actionType == QuickAction.moveToItemsFolder, onBulkComplete)
            QuickAction.moveAfterScan -> runOnWorker(fromScreen, node, action, onBulkComplete, done)
            QuickAction.addTags -> applyTags(fromScreen, action, node, quickAction?.tags, TagOp.add, onBulkComplete)
            QuickAction.removeTags -> applyTags(fromScreen, action, node, quickAction?.tags, TagOp.remove, onBulkComplete)
            QuickAction.setTags -> applyTags(fromScreen, action, node, quickAction?.tags ?: arrayListOf(), TagOp.set, onBulkComplete)
            QuickAction.quantityAdd -> applyQuantityOp(fromScreen, action, node, quickAction?.quantity ?: 0L, QuantityOp.add, onBulkComplete)
            QuickAction.quantitySubtract -> applyQuantityOp(fromScreen, action, node, quickAction?.quantity ?: 0L, QuantityOp.subtract, onBulkComplete)
            QuickAction.quantityEdit -> applyQuantityOp(fromScreen, action, node, quickAction?.quantity ?: 0L, QuantityOp.edit, onBulkComplete)
            QuickAction.setQuantity -> applyQuantityOp(fromScreen, action, node, quickAction?.quantity ?: 0L, QuantityOp.set, onBulkComplete)
            // For clone, checkAndCallback runs; for edit, the item details screen opens.
            QuickAction.clone -> checkAndCallback(fromScreen, node, onBulkComplete)
            QuickAction.edit -> showNotMovable(fromScreen, node, onBulkComplete)
            else -> return
        }
    }

    /**
     * OpenMoveActivityTask runs on ioExecutor with the node, the action, both callbacks and a weak
     * reference to this object, so the caller's thread is not blocked.
     */
    private fun runOnWorker(context: Context, node: Node, action: QuickAction2, callback: ((id: Long) -> Unit)?, done: (() -> Unit)?) {
        val weakAction = WeakReference(this)
        ioExecutor.execute(OpenMoveActivityTask(node, context, weakAction, done, action, callback))
    }

    /**
     * The callback is not used on this path. A non-Activity context returns without any effect.
     */
    private fun showNotMovable(context: Context, node: Node, callback: ((id: Long) -> Unit)?) {
        val activity = context as? Activity ?: return
        activity.runOnUiThread(OpenItemDetailsTask(node, context))
    }

    /**
     * Cloning is allowed when the parent's ACL grants canCreateChild, or when the user is Owner or
     * Admin and the node has sortOrder 0. Example: a Member cloning a node whose parent has no
     * aclConfig gets false from both tests and sees CloneDeniedTask.
     */
    private fun checkAndCallback(context: Context, node: Node?, callback: ((id: Long) -> Unit)?) {
        val role = companyStore.roleType
        val isOwnerOrAdmin = role == UserSession.RoleName.Owner.value || role == UserSession.RoleName.Admin.value
        val parentNode = node?.parent
        val parentAclConfig = parentNode?.aclConfig
        val hasPermission = parentAclConfig?.let { AclConfigKt.canCreateChild(it) } ?: false
        val isTopLevel = node?.sortOrder == 0
        val activity = context as? Activity
        if (!hasPermission && !(isOwnerOrAdmin && node != null && isTopLevel))
            activity?.runOnUiThread(CloneDeniedTask(callback, context))
        else if (node == null)
            callback?.invoke(delayMs)
        else
            activity?.let { it.runOnUiThread(CloneResultTask(context, node, it, callback)) }
    }

    /**
     * Shows the quick-tags dialog. The Boolean callback it receives is the TagsChangeHandler that
     * applyTags builds.
     */
    private fun showResultToast(context: Context, node: Node?, action: QuickAction2?, callback: ((Boolean) -> Boolean)?) {
        val activity = context as? Activity ?: return
        activity.runOnUiThread(ShowQuickTagsDialogTask(context, action, node, callback))
    }

    /**
     * onDismiss reaches both the confirmation and the denial task. onDeleted is passed only to
     * DeleteRunnable, so it can fire only after the user confirms.
     */
    private fun confirmDelete(context: Context, action: QuickAction2?, deleteNode: Node?, onDismiss: ((id: Long) -> Unit)?, onDeleted: ((id: Long) -> Unit)?) {
        // Members may not delete top-level entries while the company restricts them
        val isRestricted = companyStore.isMemberDeletionRestricted &&
            companyStore.roleType == UserSession.RoleName.Member.value &&
            deleteNode != null && deleteNode.sortOrder == 0
        deleteNode?.thumbnail?.let { ImageKt.loadImage(it) }
        val activity = context as? Activity
        // A node with no aclConfig is denied, because the null check compares against true.
        if (!isRestricted && deleteNode != null && deleteNode.aclConfig?.let { AclConfigKt.canDestroy(it) } == true) {
            activity?.runOnUiThread(DeleteRunnable(context, action, deleteNode, onDismiss, onDeleted))
        } else {
            activity?.runOnUiThread(DeleteDeniedTask(onDismiss, context))
        }
    }

    /**
     * onResult gets the DialogHelper so the handler can close the dialog itself. The cancel button
     * does not dismiss it.
     */
    private fun showQuantityConfirm(context: Context, node: Node?, quantity: Long?, action: QuickAction2?, onResult: (cancelled: Boolean, newQty: Long?, dialog: DialogHelper) -> Unit) {
        val activity = context as? Activity ?: return
        activity.runOnUiThread(QuantityEditRunnable(quantity, action, context, node, onResult))
    }

    /**
     * The checks run in a fixed order: folders are refused first, then nodes without canUpdate. A
     * missing aclConfig counts as no permission. Only then does the quantity dialog open, with
     * delta as its starting amount.
     */
    private fun applyQuantityOp(
        context: Context, action: QuickAction2?, node: Node, delta: Long,
        op: QuantityOp, callback: ((Long) -> Unit)?
    ) {
        val activity = context as? Activity
        val thumbNode = node.thumbnail
        // The thumbnail is loaded before the folder check and handed to QuantityChangeHandler.
        val bitmap = thumbNode?.let { ImageKt.loadImage(it) }
        if (node.isFolder) {
            activity?.runOnUiThread(ShowQuantityNotApplicableTask(callback, context))
            return
        }
        val hasPermission = node.aclConfig?.let { AclConfigKt.canUpdate(it) } ?: false
        if (!hasPermission) {
            activity?.runOnUiThread(PermissionDeniedUpdate(callback, context))
            return
        }
        showQuantityConfirm(context, node, delta, action, QuantityChangeHandler(callback, activity, bitmap, node, op, context))
    }

    private fun applyTags(
        context: Context, action: QuickAction2?, node: Node,
        newTags: ArrayList<String>?, op: TagOp, callback: ((Long) -> Unit)?
    ) {
        val activity = context as? Activity
        val hasPermission = node.aclConfig?.let { AclConfigKt.canUpdate(it) } ?: false
        if (!hasPermission) {
            activity?.runOnUiThread(PermissionDeniedTags(callback, context))
            return
        }
        // cloneSource holds the tag names as one string joined with ", " (TagsChangeHandler writes
        // it back the same way). Null gives an empty list, but an empty string splits into a single
        // empty entry.
        val currentTags: MutableList<String> = node.cloneSource
            ?.split(", ")?.toMutableList()
            ?: mutableListOf()
        // Null tags (addTags or removeTags with no tags) stop here after the permission check,
        // with no dialog and no callback.
        val tags = newTags ?: return
        showResultToast(context, node, action,
            TagsChangeHandler(callback, node, op, currentTags, tags))
    }

    /**
     * Without a target folder, and when isRoot is false, the callback gets 0L right away. Unlike
     * the tag and quantity paths, a null node or a missing aclConfig counts as permitted here,
     * through the ?: true default.
     */
    internal fun moveToFolder(
        context: Context, action: QuickAction2?, node: Node?,
        newFolderId: Long?, isRoot: Boolean, callback: ((Long) -> Unit)?
    ) {
        if (newFolderId == null && !isRoot) {
            callback?.invoke(0L)
            return
        }
        val activity = context as? Activity
        val hasPermission = node?.aclConfig?.let { AclConfigKt.canUpdate(it) } ?: true
        if (!hasPermission) {
            activity?.runOnUiThread(ShowMoveDeniedTask(callback, context))
            return
        }

        var newNode: Node? = null
        if (newFolderId != null) {
            newNode = Node.companion.getNodeById(newFolderId)
            // The resolved folder id and folder Node are written onto the action, which then
            // travels with it into moveNode and the dialogs built from it.
            action?.let { a ->
                a.folderId = newFolderId
                a.folder = newNode
            }
        }

        // A root move passes null as newParent, so every later check on the parent sees null.
        if (isRoot) {
            moveNode(context, node, action, null, true, callback)
        } else if (newNode != null) {
            moveNode(context, node, action, newNode, false, callback)
        }
    }

    private fun moveNode(
        context: Context, node: Node?, action: QuickAction2?,
        newParent: Node?, isRoot: Boolean, callback: ((Long) -> Unit)?
    ) {
        val activity = context as? Activity ?: return

        val maxAllowed = node?.maxAllowedFolderLevelToMove

        // Skip moves into the node's own child, into its current parent, or of a top-level node to the root
        if (node?.localId != newParent?.clientVersion) {
            val currentParentId = node?.parent?.localId
            // Passes when the target parent differs from the current one. It also passes for a
            // root move unless the node has sortOrder 0.
            if (currentParentId != newParent?.localId && (!isRoot || node == null || node.sortOrder != 0)) {
                // Depth limit check
                if (newParent != null && maxAllowed != null && maxAllowed < newParent.sortOrder) {
                    val fromName = node?.name ?: ""
                    val toName = newParent.name ?: ""
                    val message = "Unable to move \"$fromName\" to \"$toName\"!"
                    activity.runOnUiThread(ErrorMessageTask(callback, context, message))
                    return
                }

                // Items go to MoveTask with their quantity, or 0 when it is null, and a 2000L
                // value. Folders and a null node go through confirmMove with ScanMoveCallback.
                if (node != null && node.isItem) {
                    val qty = node.quantity ?: 0L
                    val self = WeakReference(this)
                    activity.runOnUiThread(MoveTask(self, activity, qty, node, callback, 2000L, action, context, newParent, isRoot))
                } else {
                    confirmMove(context, action, node, null, newParent, isRoot,
                        ScanMoveCallback(node, newParent, context, action, isRoot, callback))
                }
                return
            }
        }

        // Reached by every case that the checks above skip.
        activity.runOnUiThread(MoveErrorTask(node, newParent, callback, context))
    }

    internal fun finishMove(
        context: Context, action: QuickAction2?, node: Node?, isRoot: Boolean,
        newParent: Node?, dialog: DialogHelper?, callback: ((Long) -> Unit)?
    ) {
        // On a root move newParent is null, so update is skipped. scheduleSyncStart runs before
        // the Activity check, so sync is scheduled even when no dialog can be shown.
        newParent?.update()
        scheduleSyncStart()
        val activity = context as? Activity ?: return
        activity.runOnUiThread(ShowMoveDialogTask(dialog, callback, context, action, newParent))
    }

    /**
     * When the preference is off, the callback runs at once on the calling thread as (true, null).
     * Callbacks therefore have to accept a null DialogHelper.
     */
    private fun confirmMove(context: Context, action: QuickAction2?, node: Node?, qty: Long?, newParent: Node?, isRoot: Boolean, callback: (Boolean, DialogHelper?) -> Unit) {
        val activity = context as? Activity
        if (preferencesStore.isQuickMoveConfirmation) {
            activity?.runOnUiThread(ConfirmMoveDialogTask(context, action, node, callback))
        } else {
            callback(true, null)
        }
    }

    internal fun showDialog(context: Context, node: Node?, dialog: DialogHelper?, view: ActionDialogView?, callback: ((Long) -> Unit)?) {
        val activity = context as? Activity ?: return
        // Shows QuickMoveTask on the UI thread with the given dialog and view. A non-Activity
        // context returns without doing anything.
        activity.runOnUiThread(QuickMoveTask(dialog, callback, view, context))
    }

    internal fun moveItemsSuccess(
        context: Context?, action: QuickAction2?, node: Node?, quantity: Long,
        newParent: Node?, isRoot: Boolean, isShown: Boolean,
        onBulkComplete: ((Long) -> Unit)?, closeToast: Boolean = false
    ) {
        // The cast is unchecked, so context must be a non-null Activity, unlike the safe casts
        // used elsewhere.
        val activity = context as Activity
        // The success view is built before confirmation and handed to MoveItemsCallback, which
        // decides what to show.
        val view = ActionDialogView(context, ActionDialogView.AccessoryViewType.Success, action, node)
        confirmMove(context, action, node, quantity, newParent, isRoot,
            MoveItemsCallback(newParent, isRoot, activity, node, quantity, isShown, context, view, onBulkComplete, closeToast))
    }

    internal fun postCallback(activity: Activity?, bitmap: Bitmap?, node: Node?, success: ((id: Long) -> Unit)?) {
        // Whatever the outcome, this only posts ShowQuantityErrorTask with the success callback
        // and the node.
        activity?.runOnUiThread(ShowQuantityErrorTask(success, activity, node))
    }

    class DeleteRunnable(
        private val context: Context,
        private val action: QuickAction2?,
        private val deleteNode: Node,
        private val onDismiss: ((Long) -> Unit)?,
        private val onDeleted: ((Long) -> Unit)?
    ) : Runnable {
        /**
         * Runs on the UI thread. Both buttons dismiss the dialog and invoke onDismiss with 0L
         * before anything else happens.
         */
        override fun run() {
            val view = ActionDialogView(context, ActionDialogView.AccessoryViewType.Confirmation, action, deleteNode)
            // The dialog opens with an empty action list. Its buttons are attached at the end of
            // run, once both actions exist.
            val dialog = DialogHelper.show(context, "Quick Delete", null, arrayListOf(), view)
            val cancelAction = AlertAction("CANCEL", AlertAction.ActionType.Cancel) { dialog.dismiss(); onDismiss?.invoke(0L) }
            val deleteAction = AlertAction("DELETE", AlertAction.ActionType.Destructive) {
                dialog.dismiss()
                onDismiss?.invoke(0L)
                ioExecutor.execute {
                    // The deletion is recorded in the journal before delete() is called. onDeleted
                    // then receives the node's localId on the executor thread, not on the UI
                    // thread.
                    with(Transaction.Companion) { recordDeleteNode(deleteNode) }
                    deleteNode.delete()
                    onDeleted?.invoke(deleteNode.localId)
                }
            }
            dialog.setActions(listOf(cancelAction, deleteAction))
        }
    }

    class QuantityEditRunnable(
        private val quantity: Long?,
        private val action: QuickAction2?,
        private val context: Context,
        private val item: Node?,
        private val onResult: (cancelled: Boolean, newQty: Long?, dialog: DialogHelper) -> Unit
    ) : Runnable {
        override fun run() {
            // Starts at the quick action's quantity. Example: a quick add of 5 confirms 5 unless
            // the view reports a new value first.
            var currentQuantity = quantity
            // Only quantityEdit gets the "Edit Quantity" title, the "UPDATE" button and
            // view.show(). The other three quantity operations share "Quick Quantity" and
            // "CONFIRM".
            val title = if (action?.actionType == QuickAction.quantityEdit) "Edit Quantity" else "Quick Quantity"
            val view = ActionDialogView(context, ActionDialogView.AccessoryViewType.Confirmation, action, item)
            val dialog = DialogHelper.show(context, title, null, view = view)
            val cancelAction = AlertAction("CANCEL", AlertAction.ActionType.Cancel) { onResult(true, null, dialog) }
            val doneTitle = if (action?.actionType == QuickAction.quantityEdit) "UPDATE" else "CONFIRM"
            val doneAction = AlertAction(doneTitle, AlertAction.ActionType.Done) {
                // onResult runs before dismiss, so the handler still gets an open dialog.
                onResult(false, currentQuantity, dialog)
                dialog.dismiss()
            }
            dialog.setActions(listOf(cancelAction, doneAction))
            view.setOnQuantityUpdate { qty ->
                currentQuantity = qty
                // Each value the view reports replaces currentQuantity, and CONFIRM or UPDATE
                // stays enabled only while that value is above zero.
                dialog.setActionEnabled(doneAction, qty > 0L)
            }
            if (action?.actionType == QuickAction.quantityEdit) view.show()
        }
    }
}
