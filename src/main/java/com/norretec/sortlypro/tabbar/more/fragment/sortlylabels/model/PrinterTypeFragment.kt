/*
 * Shows the printer-type step. It reads the step numbers and label size from its arguments and
 * loads a JSON list of link entries from a raw resource. A radio group chooses inkjet or laser.
 * Next searches the entries for one matching the device country, the label size and the chosen
 * printer type, then opens that link in the browser and finishes the activity. Cancel either
 * finishes the activity or pops back one step, depending on isPurchaseFlow.
 */
package com.norretec.sortlypro.tabbar.more.fragment.sortlylabels.model

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norretec.sortlypro.R
import com.norretec.sortlypro.library.analytics.AnalyticsEvent
import com.norretec.sortlypro.library.analytics.EventCategory
import com.norretec.sortlypro.library.currency.app
import com.norretec.sortlypro.library.currency.dataStore
import com.norretec.sortlypro.library.currency.isOtherLocale
import com.norretec.sortlypro.library.currency.openUrlInBrowser
import java.util.Locale

class PrinterTypeFragment : Fragment(), View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    companion object {
        private var TAG = PrinterTypeFragment::class.java.simpleName
    }

    /**
     * Both step fields stay 0 without arguments, which makes the title read "(0/0)".
     */
    private var currentStep: Int = 0
    private var totalSteps: Int = 0
    private var isPurchaseFlow: Boolean = false

    /**
     * Stays Inkjet until the radio group reports the laser button.
     */
    private var selectedPrinterType = PrinterType.Inkjet
    /**
     * Becomes "L" when the arguments lack the key, and stays null when there are no arguments at
     * all.
     */
    private var labelSize: String? = null
    /**
     * Each entry is a map whose "Country", "Size", "PrinterType" and "Link" values are read by
     * openMatchingLink.
     */
    private var printerLinks = ArrayList<HashMap<String, Any?>>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        readArguments()
        setupToolbar(view)
        loadPrinterLinks(view)
    }

    private fun setupToolbar(view: View) {
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar_printer_type)
        (context as AppCompatActivity).setSupportActionBar(toolbar)
        (context as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setTitleTextAppearance(context, R.style.ToolbarStyle)

        toolbar.title = "Printer Type ($currentStep/$totalSteps)"
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })
    }

    private fun readArguments() {
        val bundle = arguments
        bundle?.let {
            currentStep = it.getInt("currentStep")
            totalSteps = it.getInt("totalStep")
            isPurchaseFlow = it.getBoolean("isPurchaseFlow")

            // The "L" default applies only when the stored value is absent or null.
            labelSize = it.getString("selectedLabelSize") ?: "L"
        }
    }

    private fun loadPrinterLinks(view: View) {
        // The whole resource is read into one string, and use closes the reader afterwards.
        val inputStream = app.resources.openRawResource(R.raw.qrlabel_amazonlink)
        val jsonStr = inputStream.bufferedReader().use { reader -> reader.readText() }
        val builder = Gson()
        // The anonymous TypeToken subclass keeps the generic list-of-maps type at runtime so Gson
        // can build it.
        val token = object : TypeToken<ArrayList<HashMap<String, Any?>>>() {}.type
        printerLinks = builder.fromJson<ArrayList<HashMap<String, Any?>>>(jsonStr, token)

        val radioGroups = view.findViewById<RadioGroup>(R.id.radioButtonGroup)
        val nextButton = view.findViewById<Button>(R.id.nextButtonLabel)

        radioGroups.setOnCheckedChangeListener(this)
        nextButton.setOnClickListener(this)

        dataStore.logScreen(TAG)
    }

    private fun openLink(link: String) {
        openUrlInBrowser(context, link)
    }

    private fun openMatchingLink() {
        dataStore.logEvent(EventCategory.Main, AnalyticsEvent.OpenAmazonLabelLinkPressed, null, null)

        // Uses the default locale's region code, for example "DE"; when isOtherLocale is set, the
        // lookup uses "US" instead.
        var country = Locale.getDefault()?.country
        if (isOtherLocale) {
            country = "US"
        }

        // The first matching entry opens its link and closes the screen. If nothing matches, no
        // link opens and the screen stays.
        for (item in printerLinks) {
            val c = item["Country"] as? String
            val s = item["Size"] as? String
            val p = item["PrinterType"] as? String

            // All three values must be equal. For example, an entry with country "US" and size "L"
            // matches only when labelSize is "L" and the printer type name is the same.
            if (c == country && s == labelSize && p == selectedPrinterType.printerTypeName) {
                val link = item["Link"]
                // An entry whose link is not a string is passed over, and the search goes on.
                if (link is String) {
                    openLink(link)
                    activity?.finish()
                    return
                }
            }
        }
    }


    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Any other id keeps the previous printer type.
        if (checkedId == R.id.inketButton) {
            selectedPrinterType = PrinterType.Inkjet
        } else if (checkedId == R.id.laserButton) {
            selectedPrinterType = PrinterType.Laser
        }
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.nextButtonLabel) {
            openMatchingLink()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_cancel -> {
                // In the purchase flow the whole activity closes; otherwise only this step is
                // popped off the back stack.
                if (isPurchaseFlow) {
                    activity?.finish()
                } else {
                    fragmentManager?.popBackStack()
                }
                activity?.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_printer_type, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        if (menu != null) {
            // Clearing leaves only the cancel item from this fragment's menu.
            menu.clear()
            inflater?.inflate(R.menu.cancel_menu, menu)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
