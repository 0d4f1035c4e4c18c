/*
 * Builder keeps every setting in its own fields, and build() applies them all at once: it styles
 * the content view, wraps it in a PopupWindow, works out where it goes from the anchor's place in
 * its window, shows it and returns a Tooltip handle. Sizes set in dp are turned into pixels with
 * the screen density inside build(), so each setter takes plain dp numbers. The Tooltip closes the
 * popup in one of two ways. hide() is used by auto-hide and by a touch on the bubble, and it tells
 * the listener. dismiss() is for callers, and it tells no one.
 */
package com.norretec.sortlypro.utils

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.norretec.sortlypro.R

/**
 * Tooltip bubbles: a view of the caller's, holding a text, shown in a popup above or below an
 * anchor view. Built with create(activity, anchor)....build(), which shows it.
 */
object ToolTipHelper {

    enum class TooltipPosition { TOP, BOTTOM }

    enum class TooltipAlignment { START, CENTER, END }

    /** Told when the tooltip hides itself (auto-hide or a touch on it), not on dismiss(). */
    interface TooltipListener {
        fun onDismiss()
    }

    @JvmStatic
    fun create(activity: Activity, anchor: View): Builder = Builder(activity, anchor)

    class Builder internal constructor(private val activity: Activity, private val anchor: View) {
        private var contentView: View? = null
        private var text: CharSequence? = null
        private var autoHide = false
        private var autoHideMs = 0L
        private var dismissOnTouch = false
        private var alignment = TooltipAlignment.CENTER
        private var position = TooltipPosition.BOTTOM
        private var offset = 0
        // Opaque white in ARGB unless setColor is called.
        private var color = 0xFFFFFFFF.toInt()
        private var padding = 0
        private var cornerRadius = 0
        private var elevation = 0
        // When set, its window's decor view is the parent the popup is shown on, instead of the
        // anchor's root view.
        private var dialog: Dialog? = null
        private var listener: TooltipListener? = null

        /** The text goes into the view's tooltipTextView, or into the view itself if it is a TextView. */
        fun setContent(view: View, text: CharSequence) = apply { contentView = view; this.text = text }
        fun setAutoHide(autoHide: Boolean, delayMs: Long) = apply { this.autoHide = autoHide; autoHideMs = delayMs }
        fun setDismissOnTouch(dismissOnTouch: Boolean) = apply { this.dismissOnTouch = dismissOnTouch }
        fun setAlignment(alignment: TooltipAlignment) = apply { this.alignment = alignment }
        fun setPosition(position: TooltipPosition) = apply { this.position = position }
        /** Gap in dp between the anchor and the bubble. */
        fun setOffset(offset: Int) = apply { this.offset = offset }
        fun setColor(color: Int) = apply { this.color = color }
        /** Padding in dp inside the bubble. */
        fun setPadding(padding: Int) = apply { this.padding = padding }
        fun setCornerRadius(radius: Int) = apply { cornerRadius = radius }
        fun setElevation(elevation: Int) = apply { this.elevation = elevation }
        /** A dialog over the screen: the bubble is then shown over the dialog's window. */
        fun setDialog(dialog: Dialog?) = apply { this.dialog = dialog }
        fun setListener(listener: TooltipListener?) = apply { this.listener = listener }

        fun build(): Tooltip {
            val density = activity.resources.displayMetrics.density
            // Without setContent, a bare TextView is used and its text stays null.
            val view = contentView ?: TextView(activity)
            // A content view that is not a TextView and has no tooltipTextView gets no text set,
            // because textView is then null.
            val textView = view as? TextView ?: view.findViewById(R.id.tooltipTextView)
            textView?.text = text
            val background = GradientDrawable()
            background.setColor(color)
            background.cornerRadius = cornerRadius * density
            view.background = background
            val pad = (padding * density).toInt()
            view.setPadding(pad, pad, pad, pad)
            (view.parent as? ViewGroup)?.removeView(view)

            val popup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            popup.elevation = elevation * density
            popup.isOutsideTouchable = false
            val tooltip = Tooltip(popup, listener)
            if (dismissOnTouch) {
                view.setOnClickListener { tooltip.hide() }
            }

            // The bubble is measured with no size limit so that its natural width and height can
            // place it before it is shown.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val anchorLocation = IntArray(2)
            anchor.getLocationInWindow(anchorLocation)
            val gap = (offset * density).toInt()
            // Example: anchor at x 100, width 200, bubble 80 wide: START gives 100, CENTER gives
            // 100 + (200 - 80) / 2 = 160, END gives 100 + 200 - 80 = 220.
            val x = when (alignment) {
                TooltipAlignment.START -> anchorLocation[0]
                TooltipAlignment.CENTER -> anchorLocation[0] + (anchor.width - view.measuredWidth) / 2
                TooltipAlignment.END -> anchorLocation[0] + anchor.width - view.measuredWidth
            }
            // With offset 8 at density 2 the gap is 16 px: BOTTOM puts the bubble 16 px under the
            // anchor's bottom edge, and TOP puts its bottom edge 16 px above the anchor. Negative
            // results are clamped to 0 when shown.
            val y = when (position) {
                TooltipPosition.TOP -> anchorLocation[1] - view.measuredHeight - gap
                TooltipPosition.BOTTOM -> anchorLocation[1] + anchor.height + gap
            }
            val parent = dialog?.window?.decorView ?: anchor.rootView
            // The popup is only shown while the activity is alive and the parent is attached to a
            // window. Otherwise the Tooltip is still returned, its isShowing is false, and a later
            // hide() does nothing and does not call the listener.
            if (!activity.isFinishing && parent.windowToken != null) {
                popup.showAtLocation(parent, Gravity.NO_GRAVITY, maxOf(x, 0), maxOf(y, 0))
            }
            if (autoHide) {
                // The delayed hide keeps the tooltip until the delay ends. If the popup was closed
                // before then, hide() finds it closed and the listener is not called a second
                // time.
                Handler(Looper.getMainLooper()).postDelayed({ tooltip.hide() }, autoHideMs)
            }
            return tooltip
        }
    }

    class Tooltip internal constructor(private val popup: PopupWindow, private val listener: TooltipListener?) {

        val isShowing: Boolean
            get() = popup.isShowing

        fun dismiss() {
            if (popup.isShowing) {
                popup.dismiss()
            }
        }

        /**
         * The listener is only called when this call really closes the popup, so a touch followed
         * by the auto-hide reports one dismissal.
         */
        internal fun hide() {
            if (popup.isShowing) {
                popup.dismiss()
                listener?.onDismiss()
            }
        }
    }
}
