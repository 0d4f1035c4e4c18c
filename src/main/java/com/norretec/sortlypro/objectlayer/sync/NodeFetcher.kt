@file:JvmName("NodeFetcher")

package com.norretec.sortlypro.objectlayer.sync

import android.database.sqlite.SQLiteConstraintException
import com.norretec.sortlypro.library.currency.logDebugMessage
import com.norretec.sortlypro.network.ApiEndpoint.SyncEndpoint
import com.norretec.sortlypro.network.ApiError
import com.norretec.sortlypro.network.PaginationInfo
import com.norretec.sortlypro.objectlayer.ObjectActivity
import com.norretec.sortlypro.objectlayer.cloud.PhotoCloudKt
import com.norretec.sortlypro.objectlayer.cloud.broadcastAction
import com.norretec.sortlypro.objectlayer.cloud.mapResponseToNode
import com.norretec.sortlypro.objectlayer.cloud.photoObjectIDsForCloud
import com.norretec.sortlypro.objectlayer.cloud.tagObjectIDsForCloud
import com.norretec.sortlypro.objectlayer.extensions.AclConfigDaoKt
import com.norretec.sortlypro.objectlayer.extensions.AttachmentDaoKt
import com.norretec.sortlypro.objectlayer.extensions.CustomAttributeValueDaoKt
import com.norretec.sortlypro.objectlayer.extensions.PhotoExtensionsKt
import com.norretec.sortlypro.objectlayer.extensions.cleanupKeysFromDB
import com.norretec.sortlypro.objectlayer.extensions.cleanupRecordsNotIn
import com.norretec.sortlypro.objectlayer.extensions.create
import com.norretec.sortlypro.objectlayer.extensions.deleteWithoutSave
import com.norretec.sortlypro.objectlayer.extensions.update
import com.norretec.sortlypro.objectlayer.journal.AclConfigKt
import com.norretec.sortlypro.objectlayer.journal.dao
import com.norretec.sortlypro.objectlayer.journal.PhotoUtilsKt
import com.norretec.sortlypro.objectlayer.keypath.CustomAttributeKeyPathsKt
import com.norretec.sortlypro.objectlayer.keypath.ObjectKeyPathsKt
import com.norretec.sortlypro.objectlayer.keypath.ParentItemKeyPathsKt
import com.norretec.sortlypro.objectlayer.model.Attachment
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue
import com.norretec.sortlypro.objectlayer.model.CustomField2
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.objectlayer.model.Photo
import com.norretec.sortlypro.objectlayer.model.Record
import com.norretec.sortlypro.objectlayer.model.Timestamps
import org.json.JSONArray
import org.json.JSONObject

private val recordKeys: RecordKey.Companion = RecordKey.Companion

/**
 * Fetches nodes from the cloud, stores them locally and removes local nodes that are no longer allowed.
 */
fun Node.Companion.fetch(
    companyId: Int,
    syncedAt: Double,
    onComplete: ((ApiError?) -> Unit)?,
    onProgress: ((PaginationInfo) -> Unit)?,
) {
    val processResponse: (JSONObject, ObjectActivity) -> HashSet<RecordKey>? = { response, cloudManager ->
        processFetchResponse(response, cloudManager, syncedAt)
    }
    val cleanUp: (HashSet<RecordKey>) -> Unit = { updatedAllowedIDs ->
        cleanUpRecords(updatedAllowedIDs)
    }
    val removeStaleRecords: () -> Unit = {
        deleteStaleRecords()
    }
    Sync2FetchKt.fetch(
        Sync2Fetchable(
            host,
            SyncEndpoint.FetchNodes,
            companyId,
            syncedAt,
            LastSuccessfulNodeSyncProperty.INSTANCE,
            with(PaginationInfo.Companion) { defaultInfo() },
            HashSet(),
            cleanUp,
            processResponse,
            removeStaleRecords,
        ),
        onProgress,
        onComplete,
    )
}

fun Node.Companion.processFetchResponse(
    response: JSONObject,
    cloudManager: ObjectActivity,
    syncedAt: Double,
): HashSet<RecordKey>? {
    val nodesJson = response.optJSONArray("nodes")
    // A missing or empty array returns null, so no allowed-ID set is produced for this response.
    if (nodesJson == null || nodesJson.length() == 0) {
        logDebugMessage("$typeName -> nodes missing from response")
        return null
    }

    // After the early return above, the length check here always holds. A requested reset sets
    // the node and node attribute times to 0.0.
    if (syncedAt > 0.0 && nodesJson.length() > 0) {
        if (cloudManager.statusObject?.shouldResetSync == true) {
            cloudManager.storeLastNodeSyncTime(0.0)
            cloudManager.storeUpdatedTime(0.0)
        }
    }

    val syncState = ObjectSyncState()
    val newObjects = parseNodes(nodesJson, syncState)
    broadcastAction("SyncWillProcessNodeRecordsNotification")
    processNodes(newObjects, syncState)
    broadcastAction("SyncDidProcessNodeRecordsNotification")

    logDebugMessage(
        "Node FETCH: Created: ${syncState.loadedCount} Updated: ${syncState.skippedCount} Deleted: ${syncState.totalCount}"
    )

    // The set is copied before reset() because reset clears pendingIds. It holds each received
    // node's key and its parent's key, but not the keys of deleted nodes.
    val receivedIDs = syncState.pendingIds.toHashSet()
    syncState.reset()
    return receivedIDs
}

private fun Node.Companion.parseNodes(
    nodesJson: JSONArray,
    syncState: ObjectSyncState,
): ArrayList<Node> {
    val nodes = ArrayList<Node>()
    for (i in 0 until nodesJson.length()) {
        // Entries that are null, not objects or have no id are skipped without being counted.
        val json = nodesJson.opt(i) ?: continue
        if (json !is JSONObject) continue

        val key = recordKeys.keyOf(json.opt(ParentItemKeyPathsKt.unmappedIdKeyPath(this)))
        if (key == null) continue

        val parentID = recordKeys.keyOf(json.opt(ParentItemKeyPathsKt.unmappedParentIdKeyPath(this)))

        // A deleted node is only queued for deletion. Its photos and custom attribute values are
        // not parsed.
        if (json.optBoolean("is_deleted", false)) {
            syncState.ids.add(key)
            continue
        }
        syncState.pendingIds.add(key)
        // The parent key counts as received, so it is part of the returned set.
        parentID?.let { syncState.pendingIds.add(it) }

        val nodePhotos = json.optJSONArray("photos") ?: JSONArray()
        val nodeCavs = json.optJSONArray("custom_attribute_values") ?: JSONArray()

        syncState.pendingJournals[key] = collectIds(nodeCavs, syncState.changedIds)
        syncState.linkedRecords[key] = parsePhotos(nodePhotos, syncState.pendingIds2)

        val node = mapResponseToNode(json, true)
        nodes.add(node)
    }
    return nodes
}

private fun Node.Companion.parsePhotos(
    photosJson: JSONArray,
    pendingIDs2: HashSet<RecordKey>,
): List<Photo> {
    val photos = ArrayList<Photo>()
    for (i in 0 until photosJson.length()) {
        val json = photosJson.opt(i)
        if (json is JSONObject) {
            val key = recordKeys.keyOf(json.opt(ObjectKeyPathsKt.unmappedIDKeyPath(Photo.Companion))) ?: continue
            pendingIDs2.add(key)
            photos.add(PhotoCloudKt.mapPhotoResponse(Photo.Companion, json, true))
        }
    }
    return photos
}

private fun Node.Companion.processNodes(nodes: List<Node>, syncState: ObjectSyncState) {
    // Deletions run before any save. totalCount is the number that cleanupKeysFromDB returns,
    // which can differ from the number of deleted keys received.
    syncState.totalCount = countRecords(syncState.ids)

    // When no node is pending, load() and saving are both skipped.
    if (syncState.pendingIds.size > 0) {
        syncState.load()
        saveNodes(nodes, syncState)
    }
}

private fun Node.Companion.saveNodes(
    nodes: List<Node>,
    syncState: ObjectSyncState,
) {
    for (node in nodes) {
        val key = node.key
        if (key == null) continue
        // Photos are created before the parent check, so photos of a node dropped for a missing
        // parent are still stored.
        val mappedPhotosFromNode = syncState.linkedRecords[key] ?: emptyList()
        if (mappedPhotosFromNode.isNotEmpty()) {
            cacheMappedPhotos(mappedPhotosFromNode, syncState.records2)
            syncState.linkedRecords.remove(key)
        }

        // A node made on this device has no cloud id until the cloud sends it back: found by its object id.
        val record = syncState.records[key] ?: node.objectId?.let { Node.companion.dao.getNodeByCode(it) }?.also { syncState.records[key] = it }
        var isNewRecord = true
        if (record != null) {
            node.localId = record.localId
            node.modifiedAt = record.modifiedAt
            node.clientUpdatedAt = record.clientUpdatedAt
            syncState.skippedCount++
            isNewRecord = false
        } else {
            syncState.loadedCount++
        }

        // Nodes dropped for a missing parent are still counted in loadedCount or skippedCount,
        // because the counters were already incremented.
        if (resolveParent(node, syncState.records)) {
            continue
        }
        if (isNewRecord) {
            try {
                // If this throws, the node is skipped and never enters records, so its children in
                // this response are dropped as orphans.
                node.localId = node.create()
            } catch (exception: SQLiteConstraintException) {
                continue
            }
            // Storing the new node lets a later child in the same response resolve it as its
            // parent. A child that comes before its parent can only find a parent that load()
            // already placed in records.
            syncState.records[key] = node
        }
        saveNodeAttributes(node)
        node.photoObjectIDsForCloud = node.photoIdList
        node.tagObjectIDsForCloud = node.tagIdList

        val customAttributesJson = syncState.pendingJournals[key] ?: JSONArray()
        if (customAttributesJson.length() > 0) {
            processCustomAttributes(
                node,
                customAttributesJson,
                syncState.attributeValues,
                syncState.customAttributes,
                syncState.attachments,
                syncState.dropdownOptions,
            )
            syncState.pendingJournals.remove(key)
        }

        // The fetched state is written as it is, without change keys.
        node.update(false)
    }
}

private fun Node.Companion.cacheMappedPhotos(
    mappedPhotosFromNode: List<Photo>,
    records2: HashMap<RecordKey, Photo>,
) {
    for (photo in mappedPhotosFromNode) {
        val key = photo.key
        if (key == null) continue
        // A photo whose key is already in records2 is not created again, so a photo shared by
        // several nodes is created once per fetch.
        if (records2[key] == null) {
            PhotoExtensionsKt.createPhoto(photo)
            records2[key] = photo
        }
    }
}

/**
 * Links the node to its parent's local id. Returns true when the parent is missing and the node was dropped.
 */
private fun resolveParent(
    node: Node,
    records: HashMap<RecordKey, Node>,
): Boolean {
    val key = node.key
    val parentIDKey = ParentItemKeyPathsKt.parentIdKey(node)
    var clientVersion: Long? = null
    if (key != null && parentIDKey != null) {
        val parent = records[parentIDKey]
        if (parent == null) {
            logDebugMessage("${Node.getTypeName()} -> Parent Node not found even though child is referring to it")
            // The orphaned child is removed from records and deleted locally before the caller
            // skips it.
            records.remove(key)
            node.deleteWithoutSave()
            return true
        }
        // clientVersion carries the parent's localId and stays null when the node has no parent
        // key.
        clientVersion = parent.localId
    }
    node.clientVersion = clientVersion
    return false
}

private fun Node.Companion.collectIds(
    custom2Json: JSONArray,
    allIDs: HashSet<RecordKey>,
): JSONArray {
    for (i in 0 until custom2Json.length()) {
        // Only ids are gathered here. The array is returned unchanged.
        val json = custom2Json.optJSONObject(i) ?: continue
        val key = recordKeys.keyOf(json.opt(CustomAttributeKeyPathsKt.unmappedIdKeyPath(CustomAttributeValue.Companion)))
        if (key != null) allIDs.add(key)
    }
    return custom2Json
}

private fun processCustomAttributes(
    node: Node,
    custom2Json: JSONArray,
    attributeValues: HashMap<RecordKey, CustomAttributeValue>,
    customFields: HashMap<RecordKey, CustomField2>,
    attachments: HashMap<RecordKey, Attachment>,
    dropdownOptions: HashMap<RecordKey, Record>,
) {
    val customAttributes = ArrayList<CustomAttributeValue>()
    for (i in 0 until custom2Json.length()) {
        val cav = custom2Json.optJSONObject(i) ?: continue
        val customAttribute = CustomAttributeValueSyncKt.createOrUpdate(
            CustomAttributeValue.Companion, cav, attributeValues, customFields, attachments, dropdownOptions
        )
        // Each value takes the node's localId as sequence and the node's objectId as resourceKey.
        customAttribute?.sequence = node.localId
        customAttribute?.resourceKey = node.objectId
        customAttribute?.let { customAttributes.add(it) }
    }

    CustomAttributeValueDaoKt.updateAllCustomAttributeValues(CustomAttributeValue.Companion, customAttributes)
    attributeValues.remove(node.key)
}

fun Node.Companion.cleanUpRecords(allowedIDs: HashSet<RecordKey>) {
    this.cleanupRecordsNotIn(allowedIDs)
}

fun Node.Companion.deleteStaleRecords() {
    purgeRecords()
}

private fun Node.Companion.purgeRecords() {
    AttachmentDaoKt.deleteUnlinkedAttachments(Attachment.Companion)
    PhotoUtilsKt.deleteUnlinkedPhotoCount(Photo.Companion)
}

private fun Node.Companion.countRecords(ids: HashSet<RecordKey>): Int {
    val changesCount = this.cleanupKeysFromDB(ids)
    return changesCount
}

private fun Node.Companion.saveNodeAttributes(node: Node): Node {
    node.extraJson?.let {
        val fromJson = AclConfigKt.createACLConfig(Timestamps.Companion, it)
        val aclConfig = AclConfigDaoKt.getACLConfigByNodeId(Timestamps.Companion, node.localId)
        if (aclConfig == null) {
            // For a new config the node's localId goes into deleted. An existing config only takes
            // the updated value from the JSON.
            fromJson.deleted = node.localId
            AclConfigDaoKt.create(fromJson)
        } else {
            aclConfig.updated = fromJson.updated
            AclConfigDaoKt.update(aclConfig)
        }
    }
    return node
}
