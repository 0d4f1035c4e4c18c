package com.norretec.sortlypro.objectlayer.sync

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.norretec.sortlypro.image.formatIso8601
import com.norretec.sortlypro.library.currency.app
import com.norretec.sortlypro.library.currency.logMessage
import com.norretec.sortlypro.network.ApiError
import com.norretec.sortlypro.network.ApiRoutes.SyncEndpoint
import com.norretec.sortlypro.objectlayer.extensions.deleteJournal
import com.norretec.sortlypro.objectlayer.extensions.deleteJournals as deleteJournalRows
import com.norretec.sortlypro.objectlayer.extensions.getJournalEntries
import com.norretec.sortlypro.objectlayer.extensions.getJournals
import com.norretec.sortlypro.objectlayer.extensions.getNextBatchOfJournals
import com.norretec.sortlypro.objectlayer.model.AttributeRecord
import com.norretec.sortlypro.objectlayer.model.EntityCache
import org.json.JSONArray
import org.json.JSONObject

private const val JOURNAL_BATCH_LIMIT = 20

/**
 * Returns the next batch of journals waiting to be uploaded, capped at [JOURNAL_BATCH_LIMIT].
 */
fun AttributeRecord.Companion.nextBatch(): List<AttributeRecord> {
    return getNextBatchOfJournals(JOURNAL_BATCH_LIMIT)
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
    val children = getJournalEntries(journal)
    // A journal with no entries is skipped but not deleted here, so it stays queued for later
    // batches.
    if (children.isEmpty()) {
        logMessage("No entries found for this journal")
        return null
    }
    val payload = JSONObject()
    payload.put("id", journal.name)
    payload.put("created_at", journal.createdDate?.formatIso8601())
    payload.put("rollback_on_failure", journal.isDeleted)

    val children2 = children.sortedWith(JournalDateComparator)
    val journals = JSONArray()
    for (child in children2) {
        child.toCloudRequestJson()?.let { journals.put(it) }
    }
    // A journal whose entries all produce no payload is dropped locally.
    if (journals.length() == 0) {
        // Mapping has a side effect: a journal whose entries all map to null is removed from the
        // local store, so it is never sent.
        deleteJournal(journal)
        return null
    }
    payload.put("journals", journals)
    return payload
}

fun AttributeRecord.Companion.updateRecordsRemainingToUpload(page: Paginator) {
    // pageSize holds the count of every queued journal, not the batch limit, and is recomputed on
    // each recursive push.
    page.pageSize = countOfJournalsToBeSent()
}

fun AttributeRecord.Companion.countOfJournalsToBeSent(): Int = getJournals().size

fun AttributeRecord.Companion.deleteJournals(syncedAttributes: List<AttributeRecord>) {
    removeJournals(syncedAttributes)
}

private fun AttributeRecord.Companion.removeJournals(syncedAttributes: List<AttributeRecord>) {
    deleteJournalRows(syncedAttributes)
}

/**
 * Uploads the given journals and keeps pushing further batches until none are left.
 */
fun AttributeRecord.Companion.push(
    journals: List<AttributeRecord>,
    companyId: Int,
    uploadPage: Paginator = Paginator.initial(),
    onComplete: ((ApiError?) -> Unit)?,
    onProgress: ((Paginator) -> Unit)?,
) {
    val cloudManager = this.cloudManager
    if (cloudManager == null) {
        // A missing cloud manager completes with no error, so callers see success while the
        // journals stay queued.
        onComplete?.invoke(null)
        logMessage("CloudManager is null")
        return
    }

    updateRecordsRemainingToUpload(uploadPage)
    onProgress?.invoke(uploadPage)

    val journalsArray = map(journals)
    val params = JSONObject().put("actions", journalsArray)
    val endpoint = SyncEndpoint.PushJournals.path(companyId, 0.0)
    cloudManager.apiClient.postRequest(true, true, 1, endpoint, params) { _, response, error ->
        if (error == null && response != null) {
            val invalidJournalsJson = response.optJSONArray("invalid_journals")
            if (invalidJournalsJson != null && invalidJournalsJson.length() > 0) {
                val journalError = JournalErrorFactory.buildInvalidJournalsError(invalidJournalsJson)
                val errorInfo = JSONObject()
                errorInfo.put("Info", params)
                errorInfo.put("domain", journalError?.domain)
                errorInfo.put("code", journalError?.code)
                errorInfo.put("userInfo", journalError?.userInfo)
                errorInfo.put("originalErrorKey", journalError?.originalErrorKey)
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
            // A smaller batch than the queue counted at its start means more journals remain, so
            // the next push starts from a fresh Paginator. Otherwise the running position carries
            // over. Example: pageSize 45 and a batch of 20 gives 20 < 45, so the next call gets
            // Paginator.initial().
            val page = if (nextBatchRecords.size > 0 && journals.size < uploadPage.pageSize) {
                Paginator.initial()
            } else {
                uploadPage
            }
            if (nextBatchRecords.size > 0) {
                push(nextBatchRecords, companyId, page, onComplete, onProgress)
            } else {
                onComplete?.invoke(null)
            }
            return@postRequest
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
