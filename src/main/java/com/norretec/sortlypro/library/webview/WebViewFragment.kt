/*
 * Shows a web page in a WebView. The page is the "UrlToBeVisit" argument, a PDF wrapped in the
 * Google Docs embedded viewer when "OpenPDF" is true, or a default URL when neither is given.
 * onViewCreated sets up the toolbar, then binds views, which starts the load. The WebViewClient
 * toggles the progress bar and copies the page title into the toolbar. Without a passed URL, a
 * grab menu action returns the current page URL through ActivityLauncher and finishes the
 * activity, if the URL fits the configured length limit.
 */
package com.norretec.sortlypro.library.webview

import android.graphics.Bitmap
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
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.norretec.sortlypro.R
import com.norretec.sortlypro.style.AppConfig
import com.norretec.sortlypro.utils.ActivityLauncher
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.AlphaValues
import com.norretec.sortlypro.utils.DialogHelper

class WebViewFragment : Fragment() {

    private var webView: WebView? = null
    private var toolbar: Toolbar? = null
    private var progressBar: ProgressBar? = null

    private fun getUrl(): String? {
        return arguments?.getString("UrlToBeVisit")
    }

    private fun isPdf(): Boolean {
        return arguments?.getBoolean("OpenPDF") ?: false
    }

    private fun setupToolbar(superView: View) {
        toolbar = superView.findViewById(R.id.toolbarWebView)
        // The activity is cast to AppCompatActivity, so a host of any other type throws here.
        if (activity != null) {
            (activity as AppCompatActivity).setSupportActionBar(toolbar)
            val actionBar = (activity as AppCompatActivity).supportActionBar

            actionBar?.setDisplayShowTitleEnabled(false)

            actionBar?.setHomeAsUpIndicator(R.drawable.icn_close_white)

            toolbar?.setTitleTextAppearance(context, R.style.ToolbarStyle)

            // Shows the passed URL, or the Google string when there is none. A PDF opened without
            // a URL leaves the title null.
            toolbar?.title = if (getUrl() != null || isPdf()) {getUrl()} else {getString(R.string.google_str)}
        }

        toolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun showLengthError(currentText: String) {
        activity?.let {
            DialogHelper.show(context, "Error", "Link has too many characters.\nCurrent Length: ${currentText.length}\nMaximum Length allowed: 190", AlertAction.okayActionList())
        }
    }

    /**
     * The limit is inclusive: a URL exactly maxLinkLength characters long is accepted.
     */
    private fun isWithinLimit(text: String): Boolean {
        return text.length <= AppConfig.values.maxLinkLength
    }


    private fun bindViews(superView: View) {
        webView = superView.findViewById(R.id.webViewLayout)
        progressBar = superView.findViewById(R.id.progressBar)
        /** Load page in the webview */
        loadPage()
    }

    /**
     * Installs the client before the first loadUrl so that callbacks cover the initial page.
     */
    private fun loadPage() {

        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // While the finished page's title is blank, the page reloads and returns early, so
                // the progress bar stays visible and the toolbar title is unchanged.
                view?.let {wv->
                    if(wv.title?.isBlank() == true) {
                        wv.reload()
                        return
                    }
                }
                progressBar?.visibility = View.GONE
                toolbar?.title = view?.title
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressBar?.visibility = View.VISIBLE
            }

            // Loads every navigated link in this same WebView and returns true, so no link leaves
            // the fragment.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url.toString()
                view?.loadUrl(url)
                return true
            }
        }

        // For PDFs the raw argument URL is appended to the viewer query as it is.
        var urlToLoad = if(!isPdf()) (
                getUrl() ?: AlphaValues.ViewTypeCodes.defaultUrl)
        else ("https://docs.google.com/gview?embedded=true&url="+ getUrl())

        webView?.settings?.javaScriptEnabled = true

        webView?.contentDescription = "application/pdf"

        //Adding https will stop the crash on intent
        if (!urlToLoad.contains("https://") && !urlToLoad.contains("http://")) {
            urlToLoad = "https://$urlToLoad"
        }

        webView?.loadUrl(urlToLoad)
    }

    /**
     * Uses the WebView's current URL, so redirects and navigation are reflected. A null URL does
     * nothing.
     */
    private fun grabLink() {
        val currentText = webView?.url
        currentText?.let {cText ->
            if(isWithinLimit(cText)) {
                ActivityLauncher.instance.invokeStringCallback(cText)
                activity?.finish()
            } else {
                showLengthError(cText)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        // The grab menu exists only for non-PDF pages.
        if (!isPdf()) {
            inflater?.inflate(R.menu.grab_link_menu, menu)
            val item: MenuItem? = menu?.findItem(R.id.action_grab)

            /** Hide the grab link action when a URL was passed in */
            if(getUrl() != null){
                item?.isVisible = false
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_grab -> {
                grabLink()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

   /**
    * setHasOptionsMenu is needed for onCreateOptionsMenu to run. The toolbar is set up before
    * bindViews starts loading, so onPageFinished has a toolbar to title.
    */
   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        setupToolbar(view)
        /** Initalize view */
        bindViews(view)
    }
}
