/*
 * Shows one step of a label-setup wizard in which the user picks a label size for a paper type
 * passed in the arguments, then moves on to the quantity step or to the purchase screen.
 * onViewCreated must run readArguments before the toolbar and views are set up, because paperType,
 * the step counters and purchaseFlow decide the title, the up arrow, the buy link and the size
 * details. bindViews also loads a JSON list of part numbers from a raw resource, which
 * showLabelDetails later filters by region and size. Each radio change shows one paper preview,
 * updates selectedLabelSize and rewrites both detail texts. Next and the buy link build a new
 * Bundle from this shared state and replace the fragment in qrlableFrameLayout.
 */
package com.norretec.sortlypro.tabbar.more.fragment.sortlylabels.model

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norretec.sortlypro.R
import com.norretec.sortlypro.library.analytics.AnalyticsEvent
import com.norretec.sortlypro.library.analytics.AnalyticsEvent2
import com.norretec.sortlypro.library.analytics.AnalyticsParam
import com.norretec.sortlypro.library.analytics.AnalyticsScreen
import com.norretec.sortlypro.library.analytics.EventCategory
import com.norretec.sortlypro.library.currency.app
import com.norretec.sortlypro.library.currency.dataStore
import com.norretec.sortlypro.library.currency.isOtherLocale
import com.norretec.sortlypro.library.currency.syncPreferences
import com.norretec.sortlypro.utils.FragmentHelper

import java.util.HashMap
import java.util.Locale

import org.json.JSONObject

class LabelSizeFragment : Fragment(), View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Comes from the arguments and is null when the key is absent; LabelSize uses it for counts
     * and dimensions, and getAveryPartNumbers uses it to pick a region.
     */
    private var paperType: PaperType? = null
    /**
     * Stays null until showLabelDetails first runs, then holds the abbreviation of the last size
     * shown; it is forwarded in both bundles and in analytics.
     */
    private var selectedLabelSize: String? = null
    private var cloudIds : LongArray? = null

    /**
     * Step counters shown in the title, for example 1 and 2 give "(1/2)". A missing key reads as
     * 0.
     */
    private var currentStep = 0
    private var totalStep = 0
    private var postLabel = false
    private var purchaseFlow: Boolean = false

    private var averyLabelText: TextView? = null
    private var buyBlankText: TextView? = null
    private var paperDimensionText: TextView? = null

    private var largePaperView: View? = null
    private var mediumPaperView: View? = null
    private var smallPaperView: View? = null
    private var extraSmallPaperView: View? = null

    /**
     * One map per JSON row, read through the keys Country, Size and AveryPN. Gson turns untyped
     * JSON numbers into Double, so part numbers need converting before display.
     */
    private var averyLabels = ArrayList<HashMap<String, Any>>()

    companion object {
        private var TAG = "LabelSizeFragment"
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:
    Bundle?): View? {
        return inflater.inflate(R.layout.fragment_label_size, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without this call, onCreateOptionsMenu would never run and the cancel action would not
        // appear.
        setHasOptionsMenu(true)

        readArguments()
        setupToolbar(view)
        bindViews(view)
        // The screen opens on Large. This sets the texts and selectedLabelSize but does not check
        // a radio button.
        showLabelDetails(LabelSize.Large)
    }

    private fun readArguments() {
        val bundle = arguments
        if (bundle != null) {
            // The nullable cast lets a missing key give null instead of throwing.
            paperType = bundle.getSerializable("selectedPaperType") as PaperType?
            currentStep = bundle.getInt("currentStep")
            totalStep = bundle.getInt("totalStep")
            postLabel = bundle.getBoolean("isPostLabel")
            cloudIds = bundle.getLongArray("cloudIds")
            purchaseFlow = bundle.getBoolean("isPurchaseFlow")
        }
    }

    private fun setupToolbar(view: View) {

        // The host must be an AppCompatActivity, or the cast throws.
        val toolbar: Toolbar = view.findViewById(R.id.toolbar_lable_size)
        (context as AppCompatActivity).setSupportActionBar(toolbar)

        val ab = (context as AppCompatActivity).supportActionBar
        ab?.setDisplayShowTitleEnabled(false)

        // With exactly two steps the up arrow is hidden. Otherwise it is shown, and a tap on it
        // calls onBackPressed.
        if (totalStep == 2) {
            ab?.setDisplayHomeAsUpEnabled(false)
            ab?.setDisplayShowHomeEnabled(false)
        } else {
            ab?.setDisplayHomeAsUpEnabled(true)
            ab?.setDisplayShowHomeEnabled(true)
        }
        toolbar.setTitleTextAppearance(context, R.style.ToolbarStyle)
        toolbar.title = getString(R.string.title_label_size) + " (" + currentStep + "/" + totalStep + ")"
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun bindViews(view: View) {
        // Reads the whole resource as one string, and use closes the reader even if reading fails.
        val jsonString = app.resources.openRawResource(R.raw.qrlabel_amazonlink).bufferedReader().use { it.readText() }
        // The anonymous TypeToken keeps the generic list-of-maps type, which Gson needs to build
        // these element types.
        val type = object : TypeToken<ArrayList<HashMap<String, Any>>>() {}.type
        averyLabels = Gson().fromJson(jsonString, type)

        val sizeRadioGroup: RadioGroup = view.findViewById(R.id.radioButtonGroup)
        val nextButton: Button = view.findViewById(R.id.nextButtonLabel)
        averyLabelText = view.findViewById(R.id.tv_avery_label)
        paperDimensionText = view.findViewById(R.id.tv_paper_dimension)
        largePaperView = view.findViewById(R.id.large_paper_size)
        mediumPaperView = view.findViewById(R.id.medium_paper_size)
        smallPaperView = view.findViewById(R.id.small_paper_size)
        extraSmallPaperView = view.findViewById(R.id.extra_small_paper_size)
        buyBlankText = view.findViewById(R.id.buyBlankTextView)

        // In the purchase flow Next already opens the purchase screen, so the buy link is hidden;
        // otherwise it is shown only when isOtherLocale is false.
        if (purchaseFlow) {
            buyBlankText?.visibility = View.GONE
        } else {
            buyBlankText?.visibility = when (isOtherLocale) {
                true -> { View.GONE }
                false -> { View.VISIBLE }
            }
        }
        // Matches the Large default set in onViewCreated, so the link text and the details agree
        // at start.
        setBuyBlankText(LabelSize.Large.toString())
        sizeRadioGroup.setOnCheckedChangeListener(this)
        nextButton.setOnClickListener(this)
        buyBlankText?.setOnClickListener(this)
        dataStore.logScreen(TAG)
    }

    //region - on Click
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Any other id is ignored, which leaves the previous size in place.
        when (checkedId) {
            R.id.largeButton -> showLarge()
            R.id.mediumButton -> showMedium()
            R.id.smallButton -> showSmall()
            R.id.extraSmallButton -> showExtraSmall()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {

            R.id.nextButtonLabel -> {
                // In the purchase flow Next skips the quantity step and goes straight to the
                // printer type screen.
                if (purchaseFlow) navigateToPurchase() else navigateToNextStep()
            }

            R.id.buyBlankTextView -> {
                navigateToPurchase()
            }
        }
    }

    //endregion

    //region - Navigation
    private fun navigateToNextStep() {
        val bundle = Bundle()
        // paperType is passed on as the Serializable it was read as.
        bundle.putSerializable("selectedPaperType", paperType)
        bundle.putString("selectedLabelSize", selectedLabelSize)

        bundle.putInt("currentStep", currentStep + 1)
        bundle.putInt("totalStep", totalStep)
        bundle.putBoolean("isPostLabel", postLabel)
        bundle.putLongArray("cloudIds", cloudIds)

        val labelFragment = LabelQuantityFragment()
        labelFragment.arguments = bundle
        FragmentHelper.companion.replaceFragmentWithAnimations(context as AppCompatActivity, R.id.qrlableFrameLayout,
                labelFragment, R.anim.slide_in_left, R.anim.slide_out_left,
                R.anim.slide_in_right, R.anim.slide_out_right)
    }

    /**
     * Inside the purchase flow the printer screen continues the step count and slides in sideways.
     * From the buy link it opens as a standalone 1/1 step that slides vertically. Both paths then
     * log the same analytics events.
     */
    private fun navigateToPurchase() {
        val bundle = Bundle()
        if (purchaseFlow){
            bundle.putInt("currentStep", currentStep + 1)
            bundle.putInt("totalStep", totalStep)
            bundle.putBoolean("isPurchaseFlow", purchaseFlow)
            bundle.putString("selectedLabelSize", selectedLabelSize)


            val printerT = PrinterTypeFragment()
            printerT.arguments = bundle

            FragmentHelper.companion.replaceFragmentWithAnimations((context as AppCompatActivity), R.id.qrlableFrameLayout,
                    printerT, R.anim.slide_in_left, R.anim.slide_out_left,
                    R.anim.slide_in_right, R.anim.slide_out_right)

        }else{
            bundle.putInt("currentStep", 1)
            bundle.putInt("totalStep", 1)
            bundle.putBoolean("isPurchaseFlow", purchaseFlow)
            bundle.putString("selectedLabelSize", selectedLabelSize)

            val printerT = PrinterTypeFragment()
            printerT.arguments = bundle

            FragmentHelper.companion.replaceFragmentWithAnimations((context as AppCompatActivity), R.id.qrlableFrameLayout,
                    printerT, R.anim.slide_in_up, R.anim.slide_out_up,
                    R.anim.slide_in_down, R.anim.slide_out_down)
        }


        dataStore.logEvent(EventCategory.Main, AnalyticsEvent.BuyBlankLabelPressed, null, null)
        syncPreferences.trackEvent(
            AnalyticsScreen.Labels,
            AnalyticsEvent2.BuyBlank,
            JSONObject().put(AnalyticsParam.Size.value, selectedLabelSize ?: "")
        )
    }
    //endregion

    //region - Update View

    private fun showLarge() {
        // Each show method makes exactly one of the four previews visible, then refreshes the
        // details and the buy text for that size.
        largePaperView?.visibility = View.VISIBLE
        mediumPaperView?.visibility = View.GONE
        smallPaperView?.visibility = View.GONE
        extraSmallPaperView?.visibility = View.GONE

        showLabelDetails(LabelSize.Large)
        setBuyBlankText(LabelSize.Large.toString())
    }

    private fun showMedium() {
        largePaperView?.visibility = View.GONE
        mediumPaperView?.visibility = View.VISIBLE
        smallPaperView?.visibility = View.GONE
        extraSmallPaperView?.visibility = View.GONE

        showLabelDetails(LabelSize.Medium)
        setBuyBlankText(LabelSize.Medium.toString())
    }

    private fun showSmall() {
        largePaperView?.visibility = View.GONE
        mediumPaperView?.visibility = View.GONE
        smallPaperView?.visibility = View.VISIBLE
        extraSmallPaperView?.visibility = View.GONE

        showLabelDetails(LabelSize.Small)
        setBuyBlankText(LabelSize.Small.toString())
    }

    private fun showExtraSmall() {
        largePaperView?.visibility = View.GONE
        mediumPaperView?.visibility = View.GONE
        smallPaperView?.visibility = View.GONE
        extraSmallPaperView?.visibility = View.VISIBLE

        showLabelDetails(LabelSize.ExtraSmall)
        setBuyBlankText(LabelSize.ExtraSmall.toString())
    }

    private fun showLabelDetails(labelSize: LabelSize) {
        selectedLabelSize = labelSize.sizeAbbreviation
        val numberOfPerPaper = labelSize.numberOfLabelsPerSheet(paperType)
        val size = labelSize.dimensions(paperType)
        // For example, dimensions D and a count of 6 produce "D - 6 labels/sheet", with " - 6" in
        // bold.
        val number = " - $numberOfPerPaper"

        val spNumber = SpannableString(number).apply { setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        val spn = SpannableStringBuilder().apply {
            append(size, spNumber, " labels/sheet")
        }
        paperDimensionText?.text = spn


        // When no part number matches, this reads "Compatible with Avery Labels: " with nothing
        // after the colon.
        val avery = "Avery Labels: " + getAveryPartNumbers(labelSize)
        val span = SpannableStringBuilder("Compatible with ")
        val sp = SpannableString(avery).apply { setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        span.append(sp)
        averyLabelText?.text = span
    }

    private fun setBuyBlankText(labelSize: String) {
        buyBlankText?.text = "Buy $labelSize blank labels"
    }

    private fun getAveryPartNumbers(labelSize: LabelSize): String {
        var partNum = ""
        // Device region code, used only when isOtherLocale is false.
        val userCountry = Locale.getDefault()?.country
        val countryLocale: String?
        if (isOtherLocale) {
            // When isOtherLocale is true, the region comes from the paper: USLetter maps to "US"
            // and every other paper type to "GB".
            countryLocale = if (paperType == PaperType.USLetter) "US" else "GB"
        }else{
            countryLocale = userCountry
        }

        var result = ""
        for (item in averyLabels) {
            val itemCountry = item["Country"] as? String
            val itemSize = item["Size"] as? String

            // Rows are compared by exact string, so a missing or non-string Country or Size gives
            // null and does not match a real region. Each match adds "number, " in file order.
            if (itemCountry == countryLocale && itemSize == labelSize.sizeAbbreviation) {
                var Avery = item["AveryPN"]
                // Turns a Gson Double such as 123.0 into 123, so it is not shown with ".0".
                if (Avery is Double) Avery = Avery.toInt()
                partNum += "$Avery, "
            }
        }
        // Cuts off the trailing ", ": "A, B, " becomes "A, B"; no match gives "".
        var lastItem = partNum.lastIndexOf(",")
        result = if (lastItem >= 0) partNum.substring(0,lastItem) else ""
        return result
    }

    //endregion

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        if (menu != null) {
            // Clearing first leaves only the cancel item, with nothing kept from earlier
            // fragments' menus.
            menu.clear()
            inflater?.inflate(R.menu.cancel_menu, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.action_cancel -> {
                // Cancel closes the whole host activity, not just this step, and slides it down.
                activity?.finish()
                activity?.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
