/*
 * Builds the help and support screen. Once the view exists, the toolbar's back arrow is wired to
 * the activity and a RecyclerView is filled through ProfileAdapter with three header-plus-row
 * sections: support, legal and debug. The support row starts the Zendesk SDK with the stored user
 * name and email and opens its help center, attaching device and app details as custom request
 * fields. The legal rows open links from AppConfig, and the debug row swaps in SendDebugFragment.
 */
package com.norretec.sortlypro.tabbar.more.fragment.senddebug

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.library.currency.companyStore
import com.norretec.sortlypro.library.currency.dataStore
import com.norretec.sortlypro.library.currency.openUrlInBrowser
import com.norretec.sortlypro.style.AppConfig
import com.norretec.sortlypro.tabbar.more.fragment.adapter.ProfileAdapter
import com.norretec.sortlypro.tabbar.more.fragment.model.IconType
import com.norretec.sortlypro.tabbar.more.fragment.model.ItemClickListener
import com.norretec.sortlypro.tabbar.more.fragment.model.ItemLayout
import com.norretec.sortlypro.tabbar.more.fragment.model.ListItem
import com.norretec.sortlypro.utils.FragmentHelper
import zendesk.core.AnonymousIdentity
import zendesk.core.Identity
import zendesk.core.Zendesk
import zendesk.support.CustomField
import zendesk.support.Support
import zendesk.support.guide.HelpCenterActivity
import zendesk.support.request.RequestActivity
import java.lang.ref.WeakReference

class HelpAndSupportFragment : Fragment() {

    /**
     * Reaching the fragment through a weak reference means a click after the fragment has been
     * collected does nothing instead of keeping it alive.
     */
    private class TermsClickListener(private val viewRef: WeakReference<HelpAndSupportFragment>) : ItemClickListener {
        override fun onItemClick(position: Int, mainView: View) {
            viewRef.get()?.let {
                it.openEmail(AppConfig.LegalConfig.LegalLinks.termsUrl)
            }
        }
    }

    private class PrivacyClickListener(private val viewRef: WeakReference<HelpAndSupportFragment>) : ItemClickListener {
        override fun onItemClick(position: Int, mainView: View) {
            viewRef.get()?.let {
                it.openEmail(AppConfig.LegalConfig.LegalLinks.privacyUrl)
            }
        }
    }

    companion object {

        /**
         * Screen name passed to dataStore.logScreen each time the views are bound.
         */
        private val TAG = "HelpAndSupportFragment"
    }

    //region Properties
    private val emailFieldId = 360005288013
    private val nameFieldId = 360005288053
    private val platformFieldId = 360005355034
    private val osVersionFieldId = 360005355074
    private val manufacturerFieldId = 360005355094
    private val appVersionFieldId = 360005288273

    /**
     * Null until bindViews runs; buildItems attaches the adapter only if the layout supplied this
     * view.
     */
    private var recyclerView: RecyclerView? = null
    //endregion

    //region Setup
    private fun bindViews(view: View) {
        // Must come before buildItems, which attaches the adapter to this view.
        recyclerView = view.findViewById(R.id.recyclerView) as RecyclerView?
        buildItems()

        dataStore.logScreen(TAG)
    }

    /**
     * Callers pass the terms and privacy links from AppConfig, and openUrlInBrowser receives them
     * together with this fragment's context.
     */
    private fun openEmail(email: String) {
        openUrlInBrowser(context, email)
    }

    /**
     * Items are added in display order, one Header followed by its Rows per section, giving six
     * entries: three headers, then the support, terms, privacy and send-debug rows. Headers carry
     * no icon or listener; rows use an ImageView icon and a click listener.
     */
    private fun buildItems() {
        val items = mutableListOf<ListItem>()

        // Shared by the terms and privacy listeners so neither holds the fragment strongly.
        val viewRef = WeakReference(this)

        //Support
        val supportUpperCaseStr = getString(R.string.support_uppercase_text)
        items.add(ListItem(null, supportUpperCaseStr, "", ItemLayout.Header, null, null, null, null, null))

        val supportStr = getString(R.string.support_text)
        items.add(ListItem(null, supportStr, "", ItemLayout.Row, IconType.ImageView,
                null, null, null, object : ItemClickListener {
            override fun onItemClick(position: Int, mainView: View) {
                initZendesk()
            }
        }))

        //Legal
        val legalUpperCaseStr = getString(R.string.legal_uppercase_text)
        items.add(ListItem(null, legalUpperCaseStr, "", ItemLayout.Header, null, null, null, null, null))

        val termsOfServiceStr = getString(R.string.terms_of_service_text)
        items.add(ListItem(null, termsOfServiceStr, "", ItemLayout.Row, IconType.ImageView,
                null, null, null, TermsClickListener(viewRef)))

        val privacyPolicyStr = getString(R.string.privacy_policy_text)
        items.add(ListItem(null, privacyPolicyStr, "", ItemLayout.Row, IconType.ImageView,
                null, null, null, PrivacyClickListener(viewRef)))

        //Debug
        val debugUpperCaseStr = getString(R.string.debug_uppercase_text)
        items.add(ListItem(null, debugUpperCaseStr, "", ItemLayout.Header, null, null, null, null, null))

        val sendDebugTitleStr = getString(R.string.send_debug_title_str)
        items.add(ListItem(null, sendDebugTitleStr, "", ItemLayout.Row, IconType.ImageView,
                null, null, null, object : ItemClickListener {
            override fun onItemClick(position: Int, mainView: View) {
                openDebugFragment()
            }
        }))

        val layoutManager = LinearLayoutManager(context)
        // The casts of activity throw if the fragment is not attached when the list is built.
        val adapter = ProfileAdapter(activity as Activity, items, null)

        // With no recyclerView in the layout, the items are built but never shown.
        recyclerView?.let {
            it.layoutManager = layoutManager
            it.adapter = adapter
        }
    }

    private fun setupToolbar(view: View) {
        val toolbar: Toolbar = view.findViewById(R.id.toolbar_help_fragment)
        val titleLabel: TextView = view.findViewById(R.id.toolbar_title_help)
        titleLabel.text = getString(R.string.help_support_str)
        // The toolbar arrow behaves like the system back key by delegating to the activity.
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun openDebugFragment() {
        val fragment = SendDebugFragment()
        // Replaces the shared container with the same slide transition MoreFragment uses for
        // screens opened from its list.
        FragmentHelper.companion.replaceFragmentWithAnimations(activity as AppCompatActivity,
                R.id.frameLayoutContainer,
                fragment,
                R.anim.slide_in_left,
                R.anim.slide_out_left,
                R.anim.slide_in_right,
                R.anim.slide_out_right)
    }

    /**
     * Runs on every tap of the support row. Zendesk is initialised with the configured URL and
     * IDs, then given an anonymous identity carrying the user's name and email. Support is
     * initialised last because it is built from that same Zendesk instance.
     */
    private fun initZendesk() {
        Zendesk.INSTANCE.init(activity as Activity, AppConfig.ZendeskConfig.ApiEndpoints.zendeskUrl,
                AppConfig.ZendeskConfig.ApiEndpoints.applicationId, AppConfig.ZendeskConfig.ApiEndpoints.clientId)

        val name = companyStore.userName()
        val email = companyStore.email

        val identity: Identity = AnonymousIdentity.Builder()
                .withNameIdentifier(name)
                .withEmailIdentifier(email)
                .build()
        Zendesk.INSTANCE.setIdentity(identity)
        Support.INSTANCE.init(Zendesk.INSTANCE)

        // One field each for email, name, the fixed platform string, OS release, device
        // manufacturer and the app version string, all keyed by the IDs above.
        val fields = ArrayList<CustomField>().apply {
            add(CustomField(emailFieldId.toLong(), email))
            add(CustomField(nameFieldId.toLong(), name))
            add(CustomField(platformFieldId.toLong(), "Android"))
            add(CustomField(osVersionFieldId.toLong(), Build.VERSION.RELEASE))
            add(CustomField(manufacturerFieldId.toLong(), Build.MANUFACTURER))
            add(CustomField(appVersionFieldId.toLong(), "2.5.5"))
        }

        // The fields travel inside the request config handed to the help center, so requests
        // opened from there carry them.
        val requestActivityConfig = RequestActivity.builder()
                .withCustomFields(fields)
                .config()
        HelpCenterActivity.builder().show(activity as Activity, requestActivityConfig)
    }
    //endregion

    //region Fragment Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?  {
        return inflater.inflate(R.layout.fragment_help_and_support, container, false)
    }

    /**
     * Toolbar and list setup wait for the inflated view because both look up its child views; the
     * toolbar comes first, then the list and the screen log.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view)
        bindViews(view)
    }
    //endregion
}
