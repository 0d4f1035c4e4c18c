package com.norretec.sortlypro.tabbar.item.quickactions.fragments

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.style.ViewStyles
import com.norretec.sortlypro.library.currency.AppHelpersKt
import com.norretec.sortlypro.objectlayer.extensions.NodeExtensionsKt
import com.norretec.sortlypro.objectlayer.journal.ImageKt
import com.norretec.sortlypro.objectlayer.journal.NodeHelpersKt
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.tabbar.item.quickactions.actions.QuickAction
import com.norretec.sortlypro.tabbar.item.quickactions.actions.QuickAction2
import com.norretec.sortlypro.tabbar.item.quickactions.actions.QuickActionHandler
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.DialogHelper
import java.lang.ref.WeakReference

class QuickActionScanFragment {
    class WeakResultCallback(private val fragmentRef: WeakReference<QuickActionScanFragment>) : (AlertAction) -> Unit {
        override fun invoke(alertAction: AlertAction) {
            val fragment = fragmentRef.get()
            fragment?.scheduleScan()
        }
    }

    class WeakAction(private val fragmentRef: WeakReference<QuickActionScanFragment>) : () -> Unit {
        override fun invoke() {
            val fragment = fragmentRef.get()
            fragment?.refreshUi()
        }
    }

    class WeakRunnable(private val fragmentRef: WeakReference<QuickActionScanFragment>) : Runnable {
        override fun run() {
            val fragment = fragmentRef.get()
            fragment?.resetScanState()
        }
    }

    class EnableViewRunnable(private val view: View?) : Runnable {
        override fun run() {
            view?.isEnabled = true
        }
    }

    class WeakResetRunnable(private val fragmentRef: WeakReference<QuickActionScanFragment>) : Runnable {
        override fun run() {
            val fragment = fragmentRef.get()
            fragment?.setRetryPending(false)
        }
    }

    class WeakRefreshRunnable(private val fragmentRef: WeakReference<QuickActionScanFragment>) : Runnable {
        override fun run() {
            val fragment = fragmentRef.get()
            fragment?.startCamera()
            fragment?.stopCamera()
            fragment?.scheduleFocusCheck()
        }
    }

    class WeakBooleanCallbackAlt(private val fragmentRef: WeakReference<QuickActionScanFragment>) : (Boolean) -> Unit {
        override fun invoke(blocked: Boolean) {
            val fragment = fragmentRef.get()
            fragment?.setResumeBlocked(blocked)
        }
    }

    class WeakBooleanCallback(private val fragmentRef: WeakReference<QuickActionScanFragment>) : (Boolean) -> Unit {
        override fun invoke(blocked: Boolean) {
            val fragment = fragmentRef.get()
            fragment?.setResumeBlocked(blocked)
        }
    }

    class WeakFragmentCallback(private val fragmentRef: WeakReference<QuickActionScanFragment>) : (SavedQuickActionsFragment) -> Unit {
        override fun invoke(fragment: SavedQuickActionsFragment) {
            val scanFragment = fragmentRef.get()
            scanFragment?.showFragment(fragment)
        }
    }

    class CodeLookupRunnable(private val fragmentRef: WeakReference<QuickActionScanFragment>, private val scanCode: String, private val quickAction: QuickAction2) : Runnable {
        override fun run() {
            val fragment = fragmentRef.get()
            if (fragment != null) {
                val reference = WeakReference(fragment)
                QuickActionScanFragment.findNodeByCode(fragment, scanCode, quickAction) { node ->
                    val target = reference.get()
                    if (target != null) {
                        val context = target.getContext()
                        if (context != null) {
                            Handler(Looper.getMainLooper()).postDelayed({ ->
                                target.resetScanState()
                            }, 1000L)
                            AppHelpersKt.getIoExecutor2().execute({ ->
                                if (node != null) {
                                    QuickActionHandler.perform(context, node, quickAction, { _ ->
                                        (context as? Activity)?.runOnUiThread {
                                            target.scheduleScan(600L)
                                        }
                                    }, { quantity ->
                                        (context as? Activity)?.runOnUiThread {
                                            target.scheduleScan(600L)
                                            target.setQuantityAndRefresh(quantity)
                                        }
                                    }, { ->
                                        (context as? Activity)?.runOnUiThread {
                                            target.resetScanState()
                                        }
                                    })
                                } else {
                                    // Nothing matches the scanned code: tell the user
                                    val currentNode = target.getCurrentNode()
                                    val folderName = currentNode?.name
                                    var message = "No folder or item found"
                                    if (target.getSearchMode() == SearchScope.withinCurrentFolder) {
                                        if (currentNode != null && folderName != null) {
                                            message += "" + folderName + "\" and its sub-folders."
                                        } else {
                                            message += " with this code."
                                        }
                                    }
                                    (context as? Activity)?.runOnUiThread({ ->
                                        val alert = AlertAction("GOT IT", AlertAction.ActionType.Done, QuickActionScanFragment.WeakResultCallback(WeakReference(target)))
                                        target.getMessageDialog()?.dismiss()
                                        target.setMessageDialog(DialogHelper.show(target.getHostActivity() as Context, "Not found", message, listOf(alert)))
                                    })
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    class ScanRectUpdater(private val fragmentRef: WeakReference<QuickActionScanFragment>) : Runnable {
        override fun run() {
            val fragment = fragmentRef.get()
            val rect = Rect()
            if (fragment != null) {
                val layout = fragment.getScanRect()
                layout?.getGlobalVisibleRect(rect)
            }
            if (fragment != null) {
                val cameraView = fragment.getCameraView()
                cameraView?.setScanRect(rect)
            }
        }
    }

    class MoveActionHandler(private val fragmentRef: WeakReference<QuickActionScanFragment>) : (AppCompatActivity, AppCompatActivity?, Node?) -> Unit? {
        override fun invoke(activity: AppCompatActivity, previousActivity: AppCompatActivity?, node: Node?): Unit? {
            val fragment = fragmentRef.get()
            val action = if (node == null) QuickAction.moveToItemsFolder else QuickAction.move
            val quickAction = QuickAction2(action, node?.localId, null, null)
            fragment?.actionManager?.addAction(quickAction)
            fragment?.actionManager?.setSelectedAction(quickAction)
            activity.onBackPressed()
            return previousActivity?.finish()
        }
    }

    class ItemLoader(private val fragmentRef: WeakReference<QuickActionScanFragment>, private val itemId: Long?) : Runnable {
        override fun run() {
            val fragment = fragmentRef.get()
            if (fragment != null) {
                val context = fragment.getContext()
                if (context != null) {
                    val node = NodeExtensionsKt.getNodeById(Node.Companion, itemId!!)
                    var builder: SpannableStringBuilder? = null
                    if (node != null) {
                        builder = NodeHelpersKt.buildPathText(node, context, R.color.dark)
                    }
                    val thumbnail = if (node != null) NodeHelpersKt.getThumbnail(node) else null
                    val bitmap = if (thumbnail != null) ImageKt.loadImage(thumbnail) else null
                    val folderCount = if (node != null) NodeExtensionsKt.countOfFoldersUnderFolder(node) else 0
                    val totalValue = if (node != null) NodeExtensionsKt.totalValueOfItemsUnderFolder(node) else null
                    val itemCount = if (node != null) NodeExtensionsKt.countOfItemsUnderFolder(node) else null
                    val reference = WeakReference(fragment)
                    (context as? Activity)?.runOnUiThread(ItemLoader.ItemDetailsUpdater(reference, node, bitmap, context, builder, itemCount, folderCount, totalValue))
                }
            }
        }

        class ItemDetailsUpdater(private val fragmentRef: WeakReference<QuickActionScanFragment>, private val node: Node?, private val bitmap: Bitmap?, private val context: Context, private val builder: SpannableStringBuilder?, private val count: Int?, private val quantity: Int, private val price: Double?) : Runnable {
            override fun run() {
                val fragment = fragmentRef.get()
                if (fragment != null) {
                    val title: TextView? = fragment.getItemTitle()
                    if (title != null) {
                        title.setText(node?.name)
                    }
                    val image: ImageView? = fragment.getItemImage()
                    if (image != null) {
                        image.setImageBitmap(bitmap)
                    }
                    if (bitmap != null) {
                        fragment.getItemImage()?.setPadding(0, 0, 0, 0)
                        fragment.getItemImage()?.setScaleType(ImageView.ScaleType.CENTER_CROP)
                        fragment.getItemImage()?.setImageBitmap(bitmap)
                    } else {
                        val dimensionPixelOffset = (context as Activity).getResources().getDimensionPixelOffset(R.dimen.dp_20)
                        fragment.getItemImage()?.let { imageView ->
                            ViewStyles.setBackgroundByState(imageView, node?.isItem ?: false)
                        }
                        fragment.getItemImage()?.setPadding(dimensionPixelOffset, dimensionPixelOffset, dimensionPixelOffset, dimensionPixelOffset)
                        fragment.getItemImage()?.setScaleType(ImageView.ScaleType.FIT_CENTER)
                        fragment.getItemImage()?.setImageResource(R.drawable.item_generic_list)
                    }
                    val label = node?.label
                    var handled = false
                    if (label != null) {
                        val sequence: CharSequence = label
                        if (sequence.length > 0 && !(NodeHelpersKt.getHasTemporarySID(node))) {
                            fragment.getSkuText()?.setVisibility(View.VISIBLE)
                            fragment.getSkuText()?.setText(sequence)
                            handled = true
                        }
                    }
                    if (!handled) {
                        fragment.getSkuText()?.setVisibility(View.GONE)
                    }
                    fragment.getPathValue()?.let { textView ->
                        ViewStyles.setVisibility(textView, builder != null)
                    }
                    fragment.getPathValue()?.setText(builder)
                    fragment.getItemValue()?.setText(count.toString())
                    fragment.getFolderLayout()?.let { linearLayout ->
                        ViewStyles.setVisibility(linearLayout, quantity > 0)
                    }
                    fragment.getFolderValue()?.setText(quantity.toString())
                    if (price != null && price > 0) {
                        fragment.getCenterLayout()?.setVisibility(View.VISIBLE)
                        fragment.getPriceLayout()?.setVisibility(View.VISIBLE)
                        fragment.getPriceValue()?.setText(AppHelpersKt.getCurrencyFormat().format(price).toString())
                    } else {
                        fragment.getPriceLayout()?.setVisibility(View.INVISIBLE)
                    }
                    if (quantity == 0 && price == null || price == 0.0) {
                        fragment.getCenterLayout()?.setVisibility(View.GONE)
                    }
                }
            }
        }
    }
}
