/*
 * Reads the paper type, label size, step counters and selected items from its arguments. It then
 * shows a summary, a quantity choice and the first label position. The label count is the number
 * of cloudIds in post-label mode, otherwise sheetCount times labelsPerSheet. The starting-position
 * step replaces this fragment and reports back through a callback that holds this fragment only by
 * weak reference. Generating shows a blocking progress dialog, then waits on a DelayedJobHandler
 * whose result is handled on the main thread.
 */
package com.norretec.sortlypro.tabbar.more.fragment.sortlylabels.model

import android.content.Intent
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
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.norretec.sortlypro.R
import com.norretec.sortlypro.library.analytics.AnalyticsEvent
import com.norretec.sortlypro.library.analytics.AnalyticsEvent2
import com.norretec.sortlypro.library.analytics.AnalyticsScreen
import com.norretec.sortlypro.library.analytics.AnalyticsTracker
import com.norretec.sortlypro.library.analytics.DelayedJobHandler
import com.norretec.sortlypro.library.analytics.EventCategory
import com.norretec.sortlypro.library.currency.dataStore
import com.norretec.sortlypro.library.currency.dispatchOnUIThread
import com.norretec.sortlypro.library.currency.reportStore
import com.norretec.sortlypro.library.currency.syncPreferences
import com.norretec.sortlypro.library.currency.userSession
import com.norretec.sortlypro.library.webview.WebViewActivity
import com.norretec.sortlypro.network.ApiEndpoint
import com.norretec.sortlypro.tabbar.more.fragment.sortlylabels.startingposition.LabelSpinnerAdapter
import com.norretec.sortlypro.utils.FragmentHelper
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Last label step: how many labels (one per selected item, or a number of blank sheets) and the
 * position on the sheet of the first one. Generate asks the label server for the PDF and opens it.
 */
class LabelQuantityFragment : Fragment(), View.OnClickListener {

    companion object {
        /**
         * Used as the screen name passed to dataStore.logScreen.
         */
        private var TAG = "LabelQuantityFragment"
        /**
         * Upper bound of the sheet spinner, which offers 1 to 10 sheets.
         */
        private const val maxSheets = 10
    }

    private var paperType: PaperType? = null
    /**
     * Large is also what LabelSize.fromAbbreviation returns for a missing or unknown argument.
     */
    private var labelSize = LabelSize.Large
    private var cloudIds: LongArray? = null
    private var currentStep = 0
    private var totalStep = 0
    /**
     * True means one label per item in cloudIds; false means a chosen number of blank sheets.
     */
    private var postLabel = false

    // Kept while the starting-position step is open, so they survive the view being rebuilt.
    private var startPosition = 1
    /**
     * Counted from 1, while the spinner index is sheetCount - 1.
     */
    private var sheetCount = 1

    /**
     * Kept as a field so the starting-position callback can update the text after the pick.
     */
    private var startPositionText: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_label_quantity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // Must run before setupToolbar and bindViews, which read currentStep, totalStep, labelSize
        // and paperType.
        readArguments()
        setupToolbar(view)
        bindViews(view)
    }

    private fun readArguments() {
        arguments?.let {
            // A missing key leaves paperType null, which LabelSize and the summary treat as US
            // Letter.
            paperType = it.getSerializable("selectedPaperType") as PaperType?
            labelSize = LabelSize.fromAbbreviation(it.getString("selectedLabelSize"))
            // getInt gives 0 for a missing key, so without step arguments the title reads "(0/0)".
            currentStep = it.getInt("currentStep")
            totalStep = it.getInt("totalStep")
            postLabel = it.getBoolean("isPostLabel")
            cloudIds = it.getLongArray("cloudIds")
        }
    }

    private fun setupToolbar(view: View) {
        val toolbar: Toolbar = view.findViewById(R.id.toolbar_label_quantity)
        (context as AppCompatActivity).setSupportActionBar(toolbar)
        val ab = (context as AppCompatActivity).supportActionBar
        ab?.setDisplayShowTitleEnabled(false)
        ab?.setDisplayHomeAsUpEnabled(true)
        toolbar.setTitleTextAppearance(context, R.style.ToolbarStyle)
        // For example, currentStep 2 and totalStep 2 give the title followed by " (2/2)".
        toolbar.title = getString(R.string.title_label_quantity) + " (" + currentStep + "/" + totalStep + ")"
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
    }

    /**
     * For example, Small gives 21 on A4Sheet and 30 on US Letter or a null paper type.
     */
    private fun labelsPerSheet(): Int = labelSize.numberOfLabelsPerSheet(paperType)

    private fun bindViews(view: View) {
        val summaryText: TextView = view.findViewById(R.id.labelSummaryTextView)
        val quantityText: TextView = view.findViewById(R.id.labelQuantityTextView)
        val sheetSpinner: Spinner = view.findViewById(R.id.sheetCountSpinner)
        startPositionText = view.findViewById(R.id.startPositionTextView)
        // For example, Large on A4 reads "Large labels (99.1 x 67.7 mm), 8 per A4 sheet".
        summaryText.text = "$labelSize labels (${labelSize.dimensions(paperType)}), ${labelsPerSheet()} per ${(paperType ?: PaperType.USLetter).description} sheet"

        if (postLabel) {
            // One label per selected item.
            quantityText.text = "${cloudIds?.size ?: 0} items selected: one label each"
            sheetSpinner.visibility = View.GONE
        } else {
            quantityText.text = getString(R.string.number_of_sheets)
            val labels = ArrayList<String>()
            for (sheets in 1..maxSheets) {
                // For example, Medium on US Letter gives 14 per sheet, so the third entry reads "3
                // sheets (42 labels)".
                labels.add("$sheets ${if (sheets == 1) "sheet" else "sheets"} (${sheets * labelsPerSheet()} labels)")
            }
            val adapter = LabelSpinnerAdapter(requireActivity(), R.layout.label_spinner_row, labels)
            sheetSpinner.adapter = adapter
            // Selects the earlier choice again when the view is rebuilt, for example after
            // returning from the starting-position step.
            sheetSpinner.setSelection(sheetCount - 1)
            adapter.setSelectedPositionIndex(sheetCount - 1)
            sheetSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                    // The spinner's 0-based position becomes a 1-based count: position 2 means 3
                    // sheets.
                    sheetCount = position + 1
                    adapter.setSelectedPositionIndex(position)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
        // Shows, for example, "Label 1 of 10" for Large on US Letter.
        showStartPosition()
        view.findViewById<View>(R.id.startPositionLayout).setOnClickListener(this)
        view.findViewById<Button>(R.id.generateLabelsButton).setOnClickListener(this)
        dataStore.logScreen(TAG)
    }

    private fun showStartPosition() {
        startPositionText?.text = "Label $startPosition of ${labelsPerSheet()}"
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.startPositionLayout -> openStartingPosition()
            R.id.generateLabelsButton -> generateLabels()
        }
    }

    private fun openStartingPosition() {
        val bundle = Bundle()
        // Passes the current 1-based position and the number of cells on a sheet.
        bundle.putInt("labelsStartFromSheet", startPosition)
        bundle.putInt("labelsPerSheet", labelsPerSheet())
        val fragment = StartingPositionFragment()
        fragment.arguments = bundle
        // The callback is stored in the other fragment, so the weak reference keeps it from
        // holding this one. If this fragment is gone, the pick is dropped.
        val weakRef = WeakReference(this)
        fragment.setPositionCallback { position ->
            weakRef.get()?.let {
                it.startPosition = position
                it.showStartPosition()
            }
        }
        FragmentHelper.companion.replaceFragmentWithAnimations(context as AppCompatActivity, R.id.qrlableFrameLayout,
                fragment, R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
    }

    // The label job is polled only while its handler is referenced.
    private var labelJob: DelayedJobHandler? = null

    /**
     * Posts the request to the label server. It answers with a job, polled until its result names
     * the PDF, which opens in the web view.
     */
    private fun generateLabels() {
        val context = context ?: return
        val body = JSONObject()
        // The server gets "letter" or "a4", with a null paper type sent as "letter".
        body.put("paper_size", (paperType ?: PaperType.USLetter).paperSize())
        body.put("label_size", labelSize.sizeAbbreviation)
        // Sent 1-based, as shown to the user.
        body.put("start_position", startPosition)
        if (postLabel) {
            val ids = JSONArray()
            cloudIds?.forEach { ids.put(it) }
            body.put("node_ids", ids)
        } else {
            // For example, 2 sheets of Small on A4 request 2 × 21 = 42 labels.
            body.put("quantity", sheetCount * labelsPerSheet())
        }
        val progress = SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
        progress.setTitleText(getString(R.string.generating_labels))
        // The dialog cannot be dismissed by the user; every callback path below dismisses it.
        progress.setCancelable(false)
        progress.show()
        syncPreferences.trackEvent(AnalyticsScreen.Labels, AnalyticsEvent2.GenerateQr, null)
        // Network and job callbacks go through this weak reference. If the fragment is gone, they
        // still dismiss the dialog but drop the error or the PDF.
        val weakRef = WeakReference(this)
        // Some errors are reported from a background thread, so the answer is handled on the main
        // thread.
        userSession.fetch(true, false, 1, ApiEndpoint.QrLabels.rawValue, body) { _, response, error ->
            val jobId = response?.optJSONObject("job")?.optString("id").orEmpty()
            if (error != null || jobId.isEmpty()) {
                dispatchOnUIThread.post {
                    progress.dismiss()
                    // With a null error, showError falls back to the default message.
                    weakRef.get()?.showError(error?.message)
                }
            } else {
                // The DelayedJobHandler is only stored when the fragment still exists.
                weakRef.get()?.labelJob = DelayedJobHandler(jobId, 3000L) { result, jobError ->
                    dispatchOnUIThread.post {
                        progress.dismiss()
                        // Any result that is not a JSONObject with a non-empty "url" counts as a
                        // failure.
                        val pdfUrl = (result as? JSONObject)?.optString("url").orEmpty()
                        val fragment = weakRef.get()
                        if (jobError != null || pdfUrl.isEmpty()) {
                            fragment?.showError(jobError?.message)
                        } else {
                            fragment?.openPdf(pdfUrl)
                        }
                    }
                    Unit
                }
            }
            Unit
        }
    }

    private fun openPdf(pdfUrl: String) {
        val activity = activity ?: return
        // Post-label and blank-sheet runs log different events to both analytics stores.
        if (postLabel) {
            dataStore.logEvent(EventCategory.Main, AnalyticsEvent.PostLabelsCreated, null, null)
            reportStore.trackEvent(AnalyticsTracker.AnalyticsEvent.generatedPostLabels, null)
        } else {
            dataStore.logEvent(EventCategory.Main, AnalyticsEvent.PreLabelsCreated, null, null)
            reportStore.trackEvent(AnalyticsTracker.AnalyticsEvent.generatedPreLabels, null)
        }
        syncPreferences.trackEvent(AnalyticsScreen.Labels, AnalyticsEvent2.OpenLabelQRPDF, null)
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("UrlToBeVisit", pdfUrl)
        intent.putExtra("OpenPDF", true)
        activity.startActivity(intent)
    }

    private fun showError(message: String?) {
        val context = context ?: return
        val dialog = SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
        dialog.setTitleText(getString(R.string.labels_not_generated))
        // A null message uses the default explanation string.
        dialog.setContentText(message ?: getString(R.string.labels_not_generated_message))
        dialog.show()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        if (menu != null) {
            // Clearing first removes items added by the host or earlier steps, so only the cancel
            // menu is shown.
            menu.clear()
            inflater?.inflate(R.menu.cancel_menu, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.action_cancel -> {
                // Cancel closes the whole label flow, not only this step, with the same slide-down
                // as back on the first step.
                activity?.finish()
                activity?.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
