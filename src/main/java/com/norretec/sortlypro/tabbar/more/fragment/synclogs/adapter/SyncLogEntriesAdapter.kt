/*
 * Binds a list of sync log rows to a RecyclerView and picks one of three layouts from each row's
 * type value: log entries, a retry button row, and section headers. getItemViewType reads the
 * row's type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it by
 * that same type. Entry rows build a title from the entry's operation and entity type. They also
 * build a two-colored description from the entry's id and error message. The retry row hands its
 * holder to retryListener and disables its button until updateFailureState turns it back on.
 */
package com.norretec.sortlypro.tabbar.more.fragment.synclogs.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.objectlayer.journal.SyncOperation
import com.norretec.sortlypro.objectlayer.journal.SyncLogEntryKt
import com.norretec.sortlypro.objectlayer.model.SyncLogEntry
import com.norretec.sortlypro.style.ThemeColors
import com.norretec.sortlypro.tabbar.more.fragment.synclogs.viewmodel.SyncLogRow
import com.norretec.sortlypro.tabbar.more.fragment.synclogs.viewmodel.SyncLogRowType
import com.norretec.sortlypro.utils.AlphaValues

class SyncLogEntriesAdapter(
    private val context: Context,
    private val tableRows: ArrayList<SyncLogRow>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called with the failure row's holder when its button is tapped, so the listener can later
     * pass that holder back to updateFailureState to enable the button again.
     */
    var retryListener: ((FailureViewHolder) -> Unit)? = null

    /**
     * Sets the enabled flag and the matching alpha together, so a disabled button also looks
     * dimmed.
     */
    fun updateFailureState(failureViewHolder: FailureViewHolder, isEnabled: Boolean) {
        failureViewHolder.sendButton.isEnabled = isEnabled
        val alpha = if (isEnabled) AlphaValues.enabledAlpha else AlphaValues.disabledAlpha
        failureViewHolder.sendButton.alpha = alpha
    }

    /**
     * Captures the row and the position it had when bound. onClick forwards that position, with a
     * null first argument, to the row's own onClick, and does nothing if the row has none.
     */
    private class RowClickListener(
        private val row: SyncLogRow,
        private val position: Int,
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            row.onClick?.invoke(null, position)
        }
    }

    override fun getItemCount(): Int {
        return tableRows.size
    }

    /**
     * The row's type value also serves as the RecyclerView view type, so onCreateViewHolder and
     * onBindViewHolder must compare against the same SyncLogRowType values.
     */
    override fun getItemViewType(position: Int): Int {
        return tableRows[position].type.value
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = tableRows[position]

        if (getItemViewType(position) == SyncLogRowType.Row.value) {
            val viewHolder = holder as RowViewHolder
            // Holders are reused, so the arrow is hidden on every bind rather than once.
            viewHolder.arrowImage.visibility = View.GONE
            val entry = row.entry as? SyncLogEntry
            val action = entry?.sessionId.orEmpty()
            val itemType = entry?.entityType.orEmpty()
            // Example: sessionId "update" and entityType "item" give " update item". When
            // sessionId equals the get operation's raw value the result is " items" instead. If
            // either part is empty the title is " Unknown Action". The leading space is removed by
            // trim below.
            val actionText = if (action.isNotEmpty() && itemType.isNotEmpty()) {
                if (action != SyncOperation.get.rawValue) {
                    " $action $itemType"
                } else {
                    " ${itemType}s"
                }
            } else {
                " Unknown Action"
            }
            // An id such as "42" becomes "42 " with a trailing space; no id gives an empty string.
            val nodeIdText = entry?.entityId.orEmpty().let { if (it.isNotEmpty()) { "$it " } else "" }
            var descText = nodeIdText
            try {
                // Text longer than the limit is cut to exactly that many characters plus "...".
                // With a limit of 10, a 14-character id shows its first 10 characters and the
                // ellipsis.
                if (descText.length > AlphaValues.ViewTypeCodes.maxDescriptionLength) {
                    descText = descText.substring(0, AlphaValues.ViewTypeCodes.maxDescriptionLength) + "..."
                }
            } catch (e: Exception) {
                // leave the text untruncated
            }
            val color = ContextCompat.getColor(context, R.color.steel)
            val colorSpan = ForegroundColorSpan(color)
            val spannableString = SpannableStringBuilder()
            spannableString.append(descText)
            spannableString.setSpan(colorSpan, 0, descText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            var errorText = entry?.errorMessage.orEmpty()
            val isSuccessLog = entry?.isSuccess ?: false
            // Only failed entries put the error on its own line; a successful entry that has a
            // message appends it straight after the id.
            if (!isSuccessLog && errorText.isNotEmpty()) {
                errorText = "\n$errorText"
            }

            // The error part gets its own span in a second color and is appended after the
            // steel-colored id part.
            if (errorText.isNotEmpty()) {
                val failColor = ContextCompat.getColor(context, R.color.norretec_brand)
                val failedColorSpan = ForegroundColorSpan(failColor)
                val failedSpannableString = SpannableStringBuilder(errorText)
                failedSpannableString.setSpan(failedColorSpan, 0, errorText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                spannableString.append(failedSpannableString)
            }

            // The description view is hidden only when there is neither an id nor an error, so
            // entries with no detail take up no space.
            val visibility = if (descText.isEmpty() && errorText.isEmpty()) View.GONE else View.VISIBLE
            viewHolder.titleText.text = actionText.trim()
            viewHolder.descText.visibility = visibility
            // Trimming drops the id's trailing space, or a leading newline when the id is empty,
            // and the result keeps the color spans.
            viewHolder.descText.text = spannableString.trim()
            // A null entry leaves the status text null and falls back to the default text color.
            val status = entry?.let { SyncLogEntryKt.syncStatus(it) }
            viewHolder.detailsText.text = status?.description
            viewHolder.detailsText.setTextColor(status?.preferredTextColor ?: ThemeColors.ColorPalette.defaultTextColor)
            viewHolder.itemView.setOnClickListener(RowClickListener(row, position))
        } else if (getItemViewType(position) == SyncLogRowType.Failure.value) {
            val viewHolder = holder as FailureViewHolder
            // The button is disabled right after the listener runs, so repeated taps start no
            // further retries until updateFailureState is called with true.
            viewHolder.sendButton.setOnClickListener {
                retryListener?.invoke(viewHolder)
                updateFailureState(viewHolder, false)
            }
        } else {
            val viewHolder = holder as HeaderViewHolder
            viewHolder.headerText.text = row.title
            // INVISIBLE rather than GONE keeps the divider's space in the header layout.
            viewHolder.divider.visibility = View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than Failure and Row gets the header layout, which matches the
        // header branch in onBindViewHolder.
        return when (viewType) {
            SyncLogRowType.Failure.value -> {
                val v = LayoutInflater.from(context).inflate(
                    R.layout.send_to_zendesk_report_view,
                    parent,
                    false
                )
                FailureViewHolder(v)
            }
            SyncLogRowType.Row.value -> {
                val v = LayoutInflater.from(context).inflate(
                    R.layout.sync_logs_item_view,
                    parent,
                    false
                )
                RowViewHolder(v)
            }
            else -> {
                val v = LayoutInflater.from(context).inflate(R.layout.header_view_layout, parent, false)
                HeaderViewHolder(v)
            }
        }
    }

    class RowViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val titleText: TextView = v.findViewById(R.id.title_text_view)
        val detailsText: TextView = v.findViewById(R.id.details_text_view)
        val descText: TextView = v.findViewById(R.id.desc_text_view)
        val arrowImage: ImageView = v.findViewById(R.id.arrow_image_view)
    }

    class HeaderViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val headerText: TextView = v.findViewById(R.id.header_text_view)
        val divider: View = v.findViewById(R.id.line_view_below)
    }

    class FailureViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val sendButton: Button = v.findViewById(R.id.sendButton)
    }
}
