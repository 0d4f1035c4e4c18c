/*
 * Builds the More tab as a flat list of section headers and tappable rows, and hands that list to
 * ProfileAdapter. The host must call setOnAddFragment first. Until it does, taps on Profile, Help
 * and Sync logs do nothing, because those rows only invoke the stored callback. The other rows
 * start activities themselves. onViewCreated finds the RecyclerView and builds the rows. After
 * that, updateList either rebuilds the rows or refreshes the adapter that is already there.
 */
package com.norretec.sortlypro.tabbar.more.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norretec.sortlypro.R
import com.norretec.sortlypro.library.currency.logoutUser
import com.norretec.sortlypro.tabbar.more.fragment.adapter.ProfileAdapter
import com.norretec.sortlypro.tabbar.more.fragment.model.IconType
import com.norretec.sortlypro.tabbar.more.fragment.model.ItemClickListener
import com.norretec.sortlypro.tabbar.more.fragment.model.ItemLayout
import com.norretec.sortlypro.tabbar.more.fragment.model.ListItem
import com.norretec.sortlypro.tabbar.more.fragment.senddebug.HelpAndSupportFragment
import com.norretec.sortlypro.tabbar.more.fragment.sortlylabels.activity.GenerateLabelActivity
import com.norretec.sortlypro.tabbar.more.fragment.synclogs.SyncLogsFragment

/**
 * The More tab's list. Screens that are fragments go to onAddFragment, which the host shows in
 * its container; plans and labels open their own activities; sign out leaves for Welcome.
 */
class MoreFragmentList : Fragment() {

    /**
     * Null until setOnAddFragment is called. Rows that push a fragment call it through ?.invoke,
     * so while it is null a tap on them is silently ignored.
     */
    private var onAddFragment: ((Fragment) -> Unit)? = null
    /**
     * Assigned in onViewCreated. Before that, buildItems' layout manager and adapter assignments
     * are skipped by the safe calls.
     */
    private var recyclerView: RecyclerView? = null

    fun setOnAddFragment(onAddFragment: (Fragment) -> Unit) {
        this.onAddFragment = onAddFragment
    }

    /**
     * Rebuilds the rows when reloadFullList is true, else redraws the ones shown.
     */
    fun updateList(reloadFullList: Boolean) {
        // A missing adapter forces a rebuild, so calling with false before the first build still
        // produces rows. A rebuild does nothing while the fragment has no context.
        if (reloadFullList || recyclerView?.adapter == null) {
            buildItems()
        } else {
            // Only redraws the same ListItem objects. Titles were turned into strings when the
            // rows were built, so a changed string resource needs a full rebuild.
            recyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Every row built here uses IconType.ImageView, so ProfileAdapter shows the chevron and hides
     * the empty value text. No value colour or icon tint is set, and a null titleColorRes means
     * the adapter's default title colour. The listener ignores position and view and just runs
     * onClick.
     */
    private fun row(iconRes: Int?, title: Int, onClick: () -> Unit, titleColorRes: Int? = null): ListItem {
        return ListItem(iconRes, getString(title), "", ItemLayout.Row, IconType.ImageView, titleColorRes, null, null,
                object : ItemClickListener {
                    override fun onItemClick(position: Int, mainView: View) {
                        onClick()
                    }
                })
    }

    /**
     * Headers carry no icon, icon type or listener; ItemLayout.Header makes ProfileAdapter inflate
     * the header layout for them.
     */
    private fun header(title: Int): ListItem =
            ListItem(null, getString(title), "", ItemLayout.Header, null, null, null, null, null)

    /**
     * Sends isPostLabel false and no cloudIds. GenerateLabelActivity then starts at
     * LabelSizeFragment when purchase is true and at PaperSizeFragment otherwise. Does nothing
     * while the fragment is detached.
     */
    private fun openLabels(purchase: Boolean) {
        val activity = activity ?: return
        val intent = Intent(activity, GenerateLabelActivity::class.java)
        intent.putExtra("isPostLabel", false)
        intent.putExtra("isPurchaseFlow", purchase)
        activity.startActivity(intent)
        // Opens with a slide-up; GenerateLabelActivity closes with the matching slide-down pair.
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
    }

    private fun buildItems() {
        // While detached nothing is built, and whatever adapter the list already had stays in
        // place.
        val context = context ?: return
        val items = listOf(
                header(R.string.account_uppercase_text),
                row(R.drawable.more_profile, R.string.profile_text, { onAddFragment?.invoke(ProfileFragment()) }),
                row(R.drawable.more_account, R.string.view_plans_text, {
                    startActivity(Intent(context, PlanViewActivity::class.java))
                    activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                }),
                header(R.string.labels_uppercase_text),
                row(R.drawable.more_labels, R.string.generate_labels_text, { openLabels(false) }),
                row(R.drawable.more_labels, R.string.buy_labels_text, { openLabels(true) }),
                header(R.string.support_uppercase_text),
                row(R.drawable.more_mail, R.string.help_support_str, { onAddFragment?.invoke(HelpAndSupportFragment()) }),
                row(R.drawable.more_sync_logs, R.string.sync_logs_text, { onAddFragment?.invoke(SyncLogsFragment()) }),
                row(R.drawable.more_sign_out, R.string.sign_out_text, { logoutUser(activity) }, R.color.norretec_brand)
        )
        // A new adapter replaces the old one on every build. Its listener is null, so each row's
        // own clickListener is the only tap handler.
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = ProfileAdapter(context, items, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_more_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before buildItems, otherwise its safe calls on recyclerView would skip the
        // layout manager and adapter.
        recyclerView = view.findViewById(R.id.moreRecyclerView)
        buildItems()
    }
}
