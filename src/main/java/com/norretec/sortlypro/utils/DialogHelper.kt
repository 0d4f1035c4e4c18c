package com.norretec.sortlypro.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.library.currency.buildUpgradeMessage
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ViewStyles

/**
 * The app's alert: a title, a message, an optional view of the caller's and a row of buttons
 * (AlertAction). Shown through DialogHelper.show (Java: DialogHelper.AlertDialogHelper.show).
 *
 * The buttons given to show run their completion and then close the dialog. Buttons given later
 * through setActions only run their completion: the caller closes the dialog (or keeps it open,
 * as the quick action dialogs do while they work).
 */
class DialogHelper private constructor(
    dialog: Dialog?,
    private val contentView: View?,
    private val buttonsLayout: LinearLayout?
) {
    /** The open dialog; null once it is dismissed, or when it could not be shown. */
    var dialog: Dialog? = dialog
        private set

    private val buttons = LinkedHashMap<AlertAction, TextView>()

    fun getContentView(): View? = contentView

    fun setCancelable(cancelable: Boolean) {
        dialog?.setCancelable(cancelable)
    }

    fun setActions(actions: List<AlertAction>) {
        bindActions(actions, false)
    }

    fun setActionEnabled(action: AlertAction, enabled: Boolean) {
        val button = buttons[action] ?: return
        button.isEnabled = enabled
        button.alpha = if (enabled) AlphaValues.enabledAlpha else AlphaValues.disabledAlpha
    }

    fun dismiss() {
        val shown = dialog ?: return
        dialog = null
        DialogTracker.dialogs.remove(shown)
        if (shown.isShowing) {
            shown.dismiss()
        }
    }

    /**
     * Leaves the dialog up for a moment (the success state of a quick action), then closes it and
     * runs block.
     */
    @JvmOverloads
    fun dismissAfter(block: (() -> Unit)? = null) {
        Handler(Looper.getMainLooper()).postDelayed({
            dismiss()
            block?.invoke()
        }, dismissDelayMs)
    }

    private fun bindActions(actions: List<AlertAction>, closeOnClick: Boolean) {
        val layout = buttonsLayout ?: return
        layout.removeAllViews()
        buttons.clear()
        layout.visibility = if (actions.isEmpty()) View.GONE else View.VISIBLE
        for (action in actions) {
            val button = TextView(layout.context)
            button.text = action.title
            ViewStyles.applyTextStyle(button, TextStyle.ActionTitle)
            button.setTextColor(action.type.titleColor)
            val background = GradientDrawable()
            background.cornerRadius = 8f
            background.setColor(action.type.backgroundColor)
            button.background = background
            button.gravity = Gravity.CENTER
            button.setPadding(24, 24, 24, 24)
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            params.setMargins(8, 0, 8, 0)
            button.setOnClickListener {
                action.completion?.invoke(action)
                if (closeOnClick) {
                    dismiss()
                }
            }
            layout.addView(button, params)
            buttons[action] = button
        }
    }

    companion object AlertDialogHelper {
        private const val dismissDelayMs = 1500L

        /**
         * Shows the alert. With a context that is not a running activity nothing is shown, and the
         * result holds no dialog.
         */
        @JvmStatic
        @JvmOverloads
        fun show(
            context: Context?,
            title: String?,
            message: CharSequence?,
            actions: List<AlertAction> = AlertAction.okayActionList(),
            view: View? = null,
            cancelable: Boolean = false
        ): DialogHelper {
            val activity = context as? Activity
            if (activity == null || activity.isFinishing) {
                return DialogHelper(null, view, null)
            }
            val dialog = Dialog(activity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.alert_dialog_view)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(cancelable)

            val titleView = dialog.findViewById<TextView>(R.id.alertTitleTextView)
            val messageView = dialog.findViewById<TextView>(R.id.alertMessageTextView)
            val contentLayout = dialog.findViewById<FrameLayout>(R.id.alertContentLayout)
            ViewStyles.applyTextStyle(titleView, TextStyle.Title)
            ViewStyles.applyTextStyle(messageView, TextStyle.AlertMessage)
            titleView.text = title
            titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
            messageView.text = message
            messageView.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (view != null) {
                (view.parent as? ViewGroup)?.removeView(view)
                contentLayout.addView(view)
            }
            contentLayout.visibility = if (view == null) View.GONE else View.VISIBLE

            val helper = DialogHelper(dialog, view, dialog.findViewById(R.id.alertButtonsLayout))
            helper.bindActions(actions, true)
            dialog.setOnDismissListener {
                DialogTracker.dialogs.remove(dialog)
                helper.dialog = null
            }
            dialog.show()
            DialogTracker.dialogs.add(dialog)
            return helper
        }

        /** Upgrading is not offered in the app: the alert says where to upgrade. */
        @JvmStatic
        fun showUniversalUpsell(context: Context?): DialogHelper =
            show(context, "Upgrade your plan", buildUpgradeMessage(), AlertAction.okayActionList(), null, true)
    }
}
