/*
 * Runs a step-by-step onboarding tooltip. showTip undoes the previous highlight, restyles the
 * step's target view found inside source, builds a ToolTipHelper tooltip anchored on source with
 * the step's text and side, and then records the tooltip, anchor and step. highlightView and
 * currentTip are shared state: clearTip reads currentTip to choose how to reset highlightView, so
 * it must run while currentTip still names the step that styled it. When the tooltip is dismissed,
 * a weakly held listener calls dismiss, which clears state and calls setShowing(false). That logs
 * an interruption to both analytics sinks unless setOnboardingDone(true) set the flag first.
 */
package com.norretec.sortlypro.library.analytics

import android.app.Dialog
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import com.norretec.sortlypro.R
import com.norretec.sortlypro.library.currency.dataStore
import com.norretec.sortlypro.library.currency.syncPreferences
import com.norretec.sortlypro.style.ThemeColors
import com.norretec.sortlypro.style.Typography
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity
import com.norretec.sortlypro.utils.ToolTipHelper
import java.lang.ref.WeakReference

class TooltipController {

    private var tooltip: ToolTipHelper.Tooltip? = null
    private var shown = false
    private var onboardingDone = false
    private var onDismiss: (() -> Unit)? = null
    private var currentTip: TooltipStep? = null
    private var anchorView: View? = null
    private var highlightView: View? = null

    /**
     * Steps in onboarding order. Each step maps to a tooltip side, a message, and one highlighted
     * view id in styleOverlay.
     */
    enum class TooltipStep {
        OpenFolder,
        AddButton,
        AddItemMenu,
        CapturePhoto,
        CapturePhotoDone,
        ItemName,
        Save;

        fun getPosition(): ToolTipHelper.TooltipPosition = when (this) {
            OpenFolder -> ToolTipHelper.TooltipPosition.BOTTOM
            AddButton -> ToolTipHelper.TooltipPosition.TOP
            AddItemMenu -> ToolTipHelper.TooltipPosition.TOP
            CapturePhoto -> ToolTipHelper.TooltipPosition.TOP
            CapturePhotoDone -> ToolTipHelper.TooltipPosition.BOTTOM
            ItemName -> ToolTipHelper.TooltipPosition.BOTTOM
            Save -> ToolTipHelper.TooltipPosition.TOP
        }

        /**
         * folderName is used only by OpenFolder. A Kotlin string template renders a null
         * folderName as the text "null".
         */
        fun message(folderName: String? = null): SpannableStringBuilder {
            // Takes the style flags of the bold 15 typeface, or plain Typeface.BOLD when that
            // typeface is null.
            val style = Typography.instance.boldStyle15().typeface?.style ?: Typeface.BOLD
            return when (this) {
                OpenFolder -> SpannableStringBuilder("Let’s start by creating a\u00a0new item in the \"$folderName\" Folder").apply {
                    // The span is set before the append, so it covers only the heading text
                    // ("Let's start … Folder") and not the instruction that follows.
                    setSpan(StyleSpan(style), 0, length, 0)
                    append("\n\nTap here to go inside the folder.")
                }

                AddButton ->
                    SpannableStringBuilder("… and tap here to create a\u00a0new item.")

                AddItemMenu -> SpannableStringBuilder("Great!").apply {
                    setSpan(StyleSpan(style), 0, length, 0)
                    append("\n\nNow tap here to open Add menu…")
                }

                CapturePhoto -> SpannableStringBuilder("Take a photo of Item").apply {
                    setSpan(StyleSpan(style), 0, length, 0)
                    append("                    ")
                }

                CapturePhotoDone -> SpannableStringBuilder("Perfect!").apply {
                    // Unlike the other steps, this one always bolds with Typeface.BOLD and ignores
                    // the typography style.
                    setSpan(StyleSpan(Typeface.BOLD), 0, length, 0)
                    append("\n\nTap next to add your item's name and details")
                }

                ItemName ->
                    SpannableStringBuilder("Enter your item name").apply {
                        setSpan(StyleSpan(style), 0, length, 0)
                        append("                  ")
                    }

                Save -> SpannableStringBuilder("Finish!").apply {
                    setSpan(StyleSpan(style), 0, length, 0)
                    append("\n\nTap Save")
                    append("                                ")
                }
            }
        }
    }

    /**
     * Finds the step's target by id inside source and stores it in highlightView. If the id is
     * absent, highlightView becomes null and no styling happens. A null-safe assignment skips its
     * right side, so the highlightView!! calls run only when the view exists. The returned view is
     * ignored by showTip.
     */
    private fun styleOverlay(tip: TooltipStep, source: View): View? {
        when (tip) {
            TooltipStep.OpenFolder -> {
                highlightView = source.findViewById(R.id.itemDetailsView)
                highlightView?.setBackgroundColor(ThemeColors.ColorPalette.overlayColor())
            }

            TooltipStep.AddButton -> {
                highlightView = source.findViewById(R.id.addButtonOverlay)
                highlightView?.setBackgroundColor(ThemeColors.ColorPalette.addButtonOverlayColor())
            }

            TooltipStep.AddItemMenu -> {
                highlightView = source.findViewById(R.id.fabOverlayView)
                highlightView?.background = ContextCompat.getDrawable(
                    highlightView!!.context,
                    R.drawable.add_overlay_fab_button
                )
            }

            TooltipStep.CapturePhoto -> {
                highlightView = source.findViewById(R.id.addCameraButtonOverlay)
                highlightView?.background =
                    ContextCompat.getDrawable(highlightView!!.context, R.drawable.add_ovelay_camera_background)
            }

            TooltipStep.CapturePhotoDone -> {
                highlightView = source.findViewById(R.id.addOverlayNextButton)
                highlightView?.background =
                    ContextCompat.getDrawable(highlightView!!.context, R.drawable.add_ovelay_camera_background)
            }

            TooltipStep.ItemName -> {
                highlightView = source.findViewById(R.id.itemNameEditText)
                highlightView?.setBackgroundColor(ThemeColors.ColorPalette.overlayColor())
            }

            TooltipStep.Save -> {
                highlightView = source.findViewById(R.id.addOverlaySaveButton)
                highlightView?.setBackgroundColor(ThemeColors.ColorPalette.overlayColor())
            }
        }
        return highlightView
    }


    /**
     * Undoes styleOverlay for currentTip: colour steps get a clear colour, and drawable steps get
     * their background removed. With currentTip null it only drops the reference.
     */
    fun clearTip() {
        when (currentTip) {
            TooltipStep.OpenFolder -> highlightView?.setBackgroundColor(ThemeColors.ColorPalette.clearColor())
            TooltipStep.AddButton -> highlightView?.setBackgroundColor(ThemeColors.ColorPalette.addButtonClearColor())
            TooltipStep.AddItemMenu -> highlightView?.background = null
            TooltipStep.CapturePhoto -> highlightView?.background = null
            TooltipStep.CapturePhotoDone -> highlightView?.background = null
            TooltipStep.ItemName -> highlightView?.setBackgroundColor(ThemeColors.ColorPalette.clearColor())
            TooltipStep.Save -> highlightView?.setBackgroundColor(ThemeColors.ColorPalette.clearColor())
            null -> {}
        }
        highlightView = null
    }

    fun setAnchorView(view: View?) {
        anchorView = view
    }

    fun setOnDismiss(listener: (() -> Unit)?) {
        onDismiss = listener
    }

    fun getShown(): Boolean = shown

    fun getAnchorView(): View? = anchorView

    fun showTip(
        activity: BaseActivity,
        tip: TooltipStep,
        source: View,
        folderName: String?,
        overlayDialog: Dialog?,
    ) {
        // The listener holds only a weak reference, so the tooltip's listener does not keep this
        // controller alive.
        val weakSelf = WeakReference(this)

        // Runs before currentTip is replaced at the end of this method, so the previous step's
        // highlight is reset the way that step requires.
        clearTip()
        styleOverlay(tip, source)

        val tooltipView =
            View.inflate(activity, R.layout.tooltip_view, null)

        // The tooltip does not auto-hide or dismiss on touch. It is centred on source, offset by
        // 12 on the step's side, and tied to overlayDialog.
        val builtTooltip =
            ToolTipHelper.create(activity, source)
                .setContent(tooltipView, tip.message(folderName))
                .setAutoHide(false, 1000)
                .setDismissOnTouch(false)
                .setAlignment(ToolTipHelper.TooltipAlignment.CENTER)
                .setPosition(tip.getPosition())
                .setOffset(
                    12,
                )
                .setColor(ThemeColors.ColorPalette.tooltipColor())
                .setPadding(18)
                .setCornerRadius(18)
                .setElevation(0)
                .setDialog(overlayDialog)
                .setListener(TooltipDismissListener(weakSelf))
                .build()

        // A non-null value leaves anchorView and currentTip untouched. They are then set to the
        // new source and step.
        setTooltip(builtTooltip)
        anchorView = source
        currentTip = tip
    }

    private class TooltipDismissListener(
        private val reference: WeakReference<TooltipController>,
    ) : ToolTipHelper.TooltipListener {
        override fun onDismiss() {
            reference.get()?.dismiss()
        }
    }

    fun getTooltip(): ToolTipHelper.Tooltip? {
        return tooltip
    }

    /**
     * Null resets anchor and step first, so the clearTip after it only drops highlightView. Any
     * background reset must already have happened through an earlier clearTip, as dismiss and
     * setShowing do.
     */
    fun setTooltip(value: ToolTipHelper.Tooltip?) {
        if (value == null) {
            anchorView = null
            currentTip = null
            clearTip()
        }

        tooltip = value
    }

    /**
     * Hiding the tip (false) while onboardingDone is false logs the interrupted event to both
     * analytics sinks; showing one logs nothing.
     */
    fun setShowing(value: Boolean) {
        // Hiding clears the highlight while currentTip is still set, and only then drops the
        // tooltip and step.
        if (!value) {
            clearTip()
            setTooltip(null)
            currentTip = null
            setTooltip(null)
            clearTip()
        }
        shown = value
        // Runs on every hide while onboarding is unfinished, including the hide that dismiss
        // triggers.
        if (!value && !onboardingDone) {
            dataStore.logEvent(
                EventCategory.ProOnboarding,
                AnalyticsEvent.OnboardingFlowInterrupted,
                null,
                null
            )
            syncPreferences.trackEvent(
                AnalyticsScreen.Onboarding,
                AnalyticsEvent2.OnboardingInterrupted,
                null)
        }
    }

    /**
     * Stores the flag, then hides the tooltip and runs onDismiss.
     */
    fun setOnboardingDone(value: Boolean) {
        onboardingDone = value
        if (value) {
            setShowing(false)
            onDismiss?.invoke()
        }
    }

    /**
     * Order matters: clearTip first resets the background using currentTip, and setTooltip(null)
     * then wipes the step.
     */
    fun dismiss() {
        clearTip()
        setTooltip(null)
        anchorView = null
        setShowing(false)
    }

}
