@file:JvmName("JournalPusher")

package com.norretec.sortlypro.objectlayer.sync

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.norretec.sortlypro.image.DateExtensionsKt
import com.norretec.sortlypro.library.currency.app
import com.norretec.sortlypro.library.currency.logDebugMessage
import com.norretec.sortlypro.network.ApiEndpoint.SyncEndpoint
import com.norretec.sortlypro.network.ApiError
import com.norretec.sortlypro.objectlayer.extensions.JournalDaoKt
import com.norretec.sortlypro.objectlayer.model.AttributeRecord
import com.norretec.sortlypro.objectlayer.model.EntityCache
import org.json.JSONArray
import org.json.JSONObject

private const val JOURNAL_BATCH_LIMIT = 20

/**
 * Returns the next batch of journals waiting to be uploaded, capped at [JOURNAL_BATCH_LIMIT].
 */
fun AttributeRecord.Companion.nextBatch(): List<AttributeRecord> {
    return JournalDaoKt.getNextBatchOfJournals(this, JOURNAL_BATCH_LIMIT)
}

/**
 * Converts journals to a JSON array for the cloud API, skipping journals that produce no payload.
 */
fun AttributeRecord.Companion.map(journals: List<AttributeRecord>): JSONArray {
    val result = JSONArray()
    for (record in journals) {
        journalToJson(record)?.let { result.put(it) }
    }
    return result
}

private fun journalToJson(journal: AttributeRecord): JSONObject? {
    val children = JournalDaoKt.getJournalEntries(journal)
    // A journal with no entries is skipped but not deleted here, so it stays queued for later
    // batches.
    if (children.isEmpty()) {
        logDebugMessage("No entries found for this journal")
        return null
    }
    val payload = JSONObject()
    payload.put("id", journal.name)
    payload.put("created_at", journal.createdDate?.let { DateExtensionsKt.getISO8601String(it) })
    // The journal type (e.g. "Journals::MoveNode") tells the server which action the entries make.
    payload.put("type", journal.description)
    payload.put("rollback_on_failure", journal.deleted)

    val children2 = children.sortedWith(JournalDateComparator)
    val journals = JSONArray()
    for (child in children2) {
        CloudRequestKt.getCloudRequestDictionary(child)?.let { journals.put(it) }
    }
    // A journal whose entries all produce no payload is dropped locally.
    if (journals.length() == 0) {
        // Mapping has a side effect: a journal whose entries all map to null is removed from the
        // local store, so it is never sent.
        JournalDaoKt.deleteJournal(journal)
        return null
    }
    payload.put("journals", journals)
    return payload
}

fun AttributeRecord.Companion.updateRecordsRemainingToUpload(page: Paginator) {
    // The count of every queued journal is the page's extra, so its total is the position plus
    // what is left; it is recomputed on each recursive push.
    page.setExtra(countOfJournalsToBeSent())
}

fun AttributeRecord.Companion.countOfJournalsToBeSent(): Int = JournalDaoKt.getJournals(this).size

fun AttributeRecord.Companion.deleteJournals(syncedAttributes: List<AttributeRecord>) {
    removeJournals(syncedAttributes)
}

private fun AttributeRecord.Companion.removeJournals(syncedAttributes: List<AttributeRecord>) {
    JournalDaoKt.deleteJournals(this, syncedAttributes)
}

/**
 * Uploads the given journals and keeps pushing further batches until none are left.
 */
@JvmOverloads
fun AttributeRecord.Companion.push(
    journals: List<AttributeRecord>,
    companyId: Int,
    uploadPage: Paginator = Paginator(),
    onComplete: ((ApiError?) -> Unit)?,
    onProgress: ((Paginator) -> Unit)?,
) {
    val cloudManager = this.objectLayer
    if (cloudManager == null) {
        // A missing cloud manager completes with no error, so callers see success while the
        // journals stay queued.
        onComplete?.invoke(null)
        logDebugMessage("CloudManager is null")
        return
    }

    updateRecordsRemainingToUpload(uploadPage)
    onProgress?.invoke(uploadPage)

    val journalsArray = map(journals)
    val params = JSONObject().put("actions", journalsArray)
    val endpoint = SyncEndpoint.PushJournals.path(companyId, 0.0)
    cloudManager.nwManager.fetch(true, true, 1, endpoint, params) { _, response, error ->
        if (error == null && response != null) {
            val invalidJournalsJson = response.optJSONArray("invalid_journals")
            if (invalidJournalsJson != null && invalidJournalsJson.length() > 0) {
                val journalError = JournalErrors.INSTANCE.buildInvalidJournalsError(invalidJournalsJson)
                val errorInfo = JSONObject()
                errorInfo.put("Info", params)
                errorInfo.put("domain", journalError?.domain)
                errorInfo.put("code", journalError?.code)
                errorInfo.put("userInfo", journalError?.message)
                errorInfo.put("originalErrorKey", journalError?.error)
                errorInfo.put("function", "Journal -> Push Journals")
                LocalBroadcastManager.getInstance(app.applicationContext)
                    .sendBroadcast(Intent("GotInvalidJournalsNotification").apply {
                        putExtra("errorJSONObjectKey", errorInfo.toString())
                    })
            }

            // Every sent journal is deleted after any successful response, even when some were
            // reported invalid. Invalid journals are only broadcast and are not kept for retry.
            deleteJournals(journals)

            uploadPage.position += journals.size
            val nextBatchRecords = nextBatch()
            // A batch smaller than the page size that is still followed by journals means new ones
            // were queued meanwhile, so the next push starts from a fresh Paginator. Otherwise the
            // running position carries over.
            val page = if (nextBatchRecords.size > 0 && journals.size < uploadPage.pageSize) {
                Paginator()
            } else {
                uploadPage
            }
            if (nextBatchRecords.size > 0) {
                push(nextBatchRecords, companyId, page, onComplete, onProgress)
            } else {
                onComplete?.invoke(null)
            }
            return@fetch
        }
        // On an error or a null response nothing is deleted and no further batch is pushed, so the
        // journals stay queued.
        onComplete?.invoke(error)
    }
}

/** Orders journal entries by date; entries without a date compare as equal. */
private object JournalDateComparator : Comparator<EntityCache> {
    override fun compare(obj1: EntityCache, obj2: EntityCache): Int {
        val d1 = obj1.lastUpdated
        val d2 = obj2.lastUpdated
        // A missing date on either side returns 0 rather than placing undated entries first or
        // last.
        if (d1 == null || d2 == null) return 0
        return d1.compareTo(d2)
    }
}
