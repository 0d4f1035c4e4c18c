/*
 * Observes the sync sessions for as long as the view lives, and rebuilds a flat row list on every
 * emission. A header is added whenever a session's formatted date differs from the previous
 * session's. Sessions of one day therefore share a header only when they arrive next to each
 * other. The adapter holds the same rows list object, so a refresh only needs the list to be
 * cleared, refilled and notified.
 */
package com.norretec.sortlypro.tabbar.more.fragment.synclogs

import android.arch.lifecycle.Observer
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
import com.norretec.sortlypro.objectlayer.journal.SyncSessionKt
import com.norretec.sortlypro.objectlayer.model.Session
import com.norretec.sortlypro.objectlayer.model.SessionKt
import com.norretec.sortlypro.objectlayer.model.SyncSession
import com.norretec.sortlypro.tabbar.more.fragment.synclogs.adapter.SyncLogsAdapter
import com.norretec.sortlypro.tabbar.more.fragment.synclogs.entries.SyncLogEntriesFragment
import com.norretec.sortlypro.tabbar.more.fragment.synclogs.viewmodel.SyncLogRow
import com.norretec.sortlypro.tabbar.more.fragment.synclogs.viewmodel.SyncLogRowType
import com.norretec.sortlypro.utils.FragmentHelper
import java.lang.ref.WeakReference

/**
 * The sync sessions, newest as the database gives them, under a header per day. A tap opens the
 * session's entries.
 */
class SyncLogsFragment : Fragment() {

    /**
     * Shared by reference with SyncLogsAdapter, so it is changed in place and never reassigned.
     */
    private val rows = ArrayList<SyncLogRow>()
    private var adapter: SyncLogsAdapter? = null
    private var noContentLayout: View? = null
    private var noItemTextView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_log_enteries, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.syncLogsToolbar).setNavigationOnClickListener { activity?.onBackPressed() }
        noContentLayout = view.findViewById(R.id.no_content_layout)
        noItemTextView = view.findViewById(R.id.noItemTextView)
        val recyclerView: RecyclerView = view.findViewById(R.id.syncLogsEntriesRecyclerView)
        val context = requireContext()
        adapter = SyncLogsAdapter(context, rows)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Tied to viewLifecycleOwner, so emissions stop when the view is destroyed. A null list is
        // shown as empty.
        SyncSessionKt.fetchSyncSessions(SyncSession.companion).observe(viewLifecycleOwner, Observer { sessions ->
            showSessions(sessions ?: emptyList())
        })
    }

    private fun showSessions(sessions: List<Session>) {
        rows.clear()
        val weakRef = WeakReference(this)
        var lastDate: String? = null
        for (session in sessions) {
            // A session without a current session gives an empty date, and consecutive such
            // sessions share one header with an empty title.
            val date = SessionKt.currentSession(session)?.let { SyncSessionKt.formatCreatedAtDate(it) }.orEmpty()
            // For example, dates A, A, B give header A, row, row, header B, row.
            if (date != lastDate) {
                rows.add(SyncLogRow(title = date, type = SyncLogRowType.Header))
                lastDate = date
            }
            // Only Session items open anything. The weak reference stops rows from holding the
            // fragment.
            rows.add(SyncLogRow(type = SyncLogRowType.Row, entry = session, onClick = { item, _ ->
                (item as? Session)?.let { weakRef.get()?.openSession(it) }
            }))
        }
        adapter?.notifyDataSetChanged()
        // The empty-state layout is shown only when no rows were built.
        noContentLayout?.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        noItemTextView?.text = getString(R.string.no_sync_logs)
    }

    private fun openSession(session: Session) {
        val entriesFragment = SyncLogEntriesFragment()
        entriesFragment.setLogId(session.id)
        // Requires an AppCompatActivity host with a frameLayoutContainer view, where the entries
        // fragment replaces this one.
        FragmentHelper.companion.replaceFragmentWithAnimations(activity as AppCompatActivity, R.id.frameLayoutContainer,
                entriesFragment, R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
    }
}
