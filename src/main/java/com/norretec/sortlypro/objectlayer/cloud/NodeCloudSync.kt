/*
 * Converts inventory nodes between the local model and the server's JSON, and runs the create,
 * update and delete requests that push them to a company's node endpoint. Outgoing bodies come
 * from mapToRequestJSON for a full create, or from updateRequestJSON for an update.
 * updateRequestJSON reads the pending keys stored as JSON on the node, maps each through
 * serverKeyMap to a server key and through valueForKey to a value. Each request also carries the
 * node's queued transactions, and these are deleted locally only after the server answers. When a
 * request succeeds, the callback reloads the node by its local id and writes back what the server
 * returned: the cloud id, the SID, the photo order and the custom attribute value ids. The setters
 * below (SID, tags, photos) apply those server lists to local link rows.
 */
@file:JvmName("NodeCloudSync")

package com.norretec.sortlypro.objectlayer.cloud

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norretec.sortlypro.image.DateExtensionsKt
import com.norretec.sortlypro.image.parseDate
import com.norretec.sortlypro.image.toJSONArray
import com.norretec.sortlypro.image.toStringList
import com.norretec.sortlypro.library.currency.app
import com.norretec.sortlypro.library.currency.logDebugMessage
import com.norretec.sortlypro.library.currency.optLongOrNull
import com.norretec.sortlypro.library.currency.optStringOrDefault
import com.norretec.sortlypro.library.currency.userSession
import com.norretec.sortlypro.network.ApiEndpoint
import com.norretec.sortlypro.network.ApiError
import com.norretec.sortlypro.objectlayer.extensions.AttachmentDaoKt
import com.norretec.sortlypro.objectlayer.extensions.CustomAttributeValueDaoKt
import com.norretec.sortlypro.objectlayer.extensions.NodePhotoDaoKt
import com.norretec.sortlypro.objectlayer.extensions.PhotoExtensionsKt
import com.norretec.sortlypro.objectlayer.extensions.RecordExtensionsKt
import com.norretec.sortlypro.objectlayer.extensions.TagExtensionsKt
import com.norretec.sortlypro.objectlayer.extensions.TagNodeExtensionsKt
import com.norretec.sortlypro.objectlayer.extensions.TransactionUtilsKt
import com.norretec.sortlypro.objectlayer.extensions.existingTagNodes
import com.norretec.sortlypro.objectlayer.extensions.getNodeById
import com.norretec.sortlypro.objectlayer.extensions.getNodeForObjectID
import com.norretec.sortlypro.objectlayer.extensions.getNodesForClonedFromIdentifier
import com.norretec.sortlypro.objectlayer.extensions.getNodesWithSID
import com.norretec.sortlypro.objectlayer.extensions.update
import com.norretec.sortlypro.objectlayer.extensions.updateAllNodes
import com.norretec.sortlypro.objectlayer.journal.CavAttachmentKt
import com.norretec.sortlypro.objectlayer.journal.CustomAttributeKt
import com.norretec.sortlypro.objectlayer.journal.CustomAttributeValueKt
import com.norretec.sortlypro.objectlayer.journal.JournalHelpersKt
import com.norretec.sortlypro.objectlayer.journal.PhotoIndexComparator
import com.norretec.sortlypro.objectlayer.journal.PhotoUtilsKt
import com.norretec.sortlypro.objectlayer.journal.TransactionType
import com.norretec.sortlypro.objectlayer.journal.dao
import com.norretec.sortlypro.objectlayer.journal.hasTemporarySID
import com.norretec.sortlypro.objectlayer.journal.nodePhotos
import com.norretec.sortlypro.objectlayer.journal.parent
import com.norretec.sortlypro.objectlayer.journal.sortedPhotosArray
import com.norretec.sortlypro.objectlayer.journal.sortedTagsList
import com.norretec.sortlypro.objectlayer.journal.thumbnail
import com.norretec.sortlypro.objectlayer.journal.updateThumbnail
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue
import com.norretec.sortlypro.objectlayer.model.CustomField2
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.objectlayer.model.Photo
import com.norretec.sortlypro.objectlayer.model.SyncSummary
import com.norretec.sortlypro.objectlayer.model.SyncTimes
import com.norretec.sortlypro.objectlayer.model.Tag
import com.norretec.sortlypro.objectlayer.model.Transaction
import com.norretec.sortlypro.objectlayer.relations.TransactionValuesKt
import org.json.JSONArray
import org.json.JSONObject

/*
 * Field names: the cloud id of a node is `revision`, its SID `label`, its parent's local id
 * `clientVersion`, its pending cloud keys (JSON) `labelUrlPathType`, its clone source
 * `sku ?: barcode`, its level `sortOrder`. A node photo link (SyncSummary) holds the photo id in
 * `startedAt`, the node id in `finishedAt` and the position in `itemCount`; a tag link (SyncTimes)
 * holds the tag id in `lastSyncTime` and the node id in `endTime`.
 */

// Maps local attribute names to the keys used by the server.
val Node.Companion.serverKeyMap: HashMap<String, String> by lazy {
    // Built once, on first use. Every key must also be an ItemCloudField name once its first
    // letter is uppercased, or valueForKey fails. Several local names share one server key:
    // quantityDelta and quantityChange map to quantity_delta, parentIDForCloud and parentObjectID
    // to parent_id, and photoIDsForCloud and photoObjectIDsForCloud to photo_ids. If a pending set
    // holds both names of a pair, the value put into the request last is the one kept.
    val mutableMap = HashMap<String, String>()
    mutableMap["cloudId"] = "id"
    mutableMap["leafItem"] = "is_item"
    mutableMap["updatedAt"] = "client_updated_at"
    mutableMap["parentIDForCloud"] = "parent_id"
    mutableMap["qrURL"] = "label_url"
    mutableMap["qrURLCodeType"] = "label_url_type"
    mutableMap["qrURLExtra"] = "label_url_extra"
    mutableMap["qrURLExtraCodeType"] = "label_url_extra_type"
    mutableMap["tagsForCloud"] = "tags"
    mutableMap["cloneParentCloudID"] = "cloned_id"
    mutableMap["quantityDelta"] = "quantity_delta"
    mutableMap["quantityChange"] = "quantity_delta"
    mutableMap["name"] = "name"
    mutableMap["notes"] = "notes"
    mutableMap["price"] = "price"
    mutableMap["quantity"] = "quantity"
    mutableMap["level"] = "level"
    mutableMap["attributeValuesForCloud"] = "custom_attribute_values"
    mutableMap["sIDForCloud"] = "sid"
    mutableMap["photoIDsForCloud"] = "photo_ids"
    mutableMap["transactionsForCloud"] = "transactions"

    // These entries refer to the parent, tags and photos by object id instead of cloud id, and
    // reuse the server keys already mapped above.
    mutableMap["parentObjectID"] = "parent_id"
    mutableMap["tagObjectIDsForCloud"] = "tag_ids"
    mutableMap["photoObjectIDsForCloud"] = "photo_ids"
    mutableMap
}

private var lastSyncTimestamp = System.currentTimeMillis()

@JvmOverloads
fun Node.Companion.mapResponseToNode(responseJSON: JSONObject, isSnapshot: Boolean = false): Node {
    val node = Node()

    // The parent's cloud id travels in lastSyncVersion and its object id in sortKey until the
    // parent is resolved to a local id.
    if (isSnapshot) {
        // In a snapshot, "id" is the object id and the cloud id comes from "cloud_id". Otherwise
        // "id" is the cloud id and objectId stays unset.
        node.objectId = responseJSON.optStringOrDefault("id")
        node.revision = responseJSON.optLong("cloud_id")
        node.lastSyncVersion = responseJSON.optLong("parent_cloud_id")
        node.sortKey = responseJSON.optStringOrDefault("parent_id")
    } else {
        node.revision = responseJSON.optLong("id")
        node.lastSyncVersion = responseJSON.optLong("parent_id")
    }
    node.isItem = responseJSON.optBoolean("is_item")
    node.name = responseJSON.optStringOrDefault("name")
    node.price = responseJSON.optDouble("price")
    node.quantity = responseJSON.optLongOrNull("quantity")
    node.notes = responseJSON.optStringOrDefault("notes")
    node.location = responseJSON.optStringOrDefault("ancestry")
    node.weight = responseJSON.optDouble("value")
    node.createdAt = responseJSON.optStringOrDefault("updated_at")?.parseDate()
    node.clientUpdatedAt = responseJSON.optStringOrDefault("client_updated_at")?.parseDate()

    node.isEdited = responseJSON.optBoolean("is_changed")
    // mapToRequestJSON sends this value back as "level".
    node.sortOrder = responseJSON.optInt("ancestry_depth")

    node.labelUrl = responseJSON.optStringOrDefault("label_url")
    node.labelUrlType = responseJSON.optStringOrDefault("label_url_type")
    node.labelUrlExtra = responseJSON.optStringOrDefault("label_url_extra")
    node.labelUrlExtraType = responseJSON.optStringOrDefault("label_url_extra_type")

    node.cloneSource = responseJSON.optStringOrDefault("tag_names")
    // The node's permissions (see PermissionMask).
    node.extraJson = responseJSON.optJSONObject("acl")
    node.createdVersion = responseJSON.optLong("cloned_id")
    node.label = responseJSON.optStringOrDefault("sid")

    // The raw arrays are kept as they are. cloudCreate and cloudUpdate pass photoIdList to the
    // photoIDsForCloud setter.
    node.photoIdList = responseJSON.optJSONArray("photo_ids")
    node.tagIdList = responseJSON.optJSONArray("tag_ids")

    node.cloudId = responseJSON.optLongOrNull("version")

    return node
}

/**
 * Resolves one pending key to the value an update request sends for it. The key becomes an
 * ItemCloudField name by uppercasing its first character, so "qrURL" becomes QrURL. A key with no
 * matching entry makes valueOf throw IllegalArgumentException. Optional values that are absent
 * become JSONObject.NULL, so the server receives JSON null. The parent id and clone id instead
 * fall back to an empty string.
 */
fun Node.valueForKey(key: String): Any? {

    return when (ItemCloudField.valueOf(key.replaceFirstChar { it.uppercaseChar() })) {
        ItemCloudField.CloudId -> {
            this.revision
        }
        ItemCloudField.LeafItem -> {
            this.isItem
        }
        // A null date yields a Kotlin null, and JSONObject.put with a null value removes the key,
        // so the field is left out of the body.
        ItemCloudField.UpdatedAt -> {
            this.clientUpdatedAt?.let { DateExtensionsKt.getISO8601String(it) }
        }
        ItemCloudField.ParentIDForCloud -> {
            this.parentIDForCloud ?: ""
        }
        ItemCloudField.QrURL -> {
            this.labelUrl ?: JSONObject.NULL
        }
        ItemCloudField.QrURLCodeType -> {
            this.labelUrlType ?: JSONObject.NULL
        }
        ItemCloudField.QrURLExtra -> {
            this.labelUrlExtra ?: JSONObject.NULL
        }
        ItemCloudField.QrURLExtraCodeType -> {
            this.labelUrlExtraType ?: JSONObject.NULL
        }
        ItemCloudField.TagsForCloud -> {
            this.tagsForCloud
        }
        ItemCloudField.CloneParentCloudID -> {
            this.cloneParentCloudID ?: ""
        }
        // quantityDelta reads sortIndex, which cloudUpdate resets to 0 after a successful update,
        // so a later request sends 0 for it. quantityChange reads the quantityDelta property.
        ItemCloudField.QuantityDelta -> {
            this.sortIndex
        }
        ItemCloudField.QuantityChange -> {
            this.quantityDelta ?: JSONObject.NULL
        }
        ItemCloudField.Name -> {
            this.name
        }
        ItemCloudField.Notes -> {
            this.notes ?: JSONObject.NULL
        }
        ItemCloudField.Price -> {
            this.price ?: JSONObject.NULL
        }
        ItemCloudField.Quantity -> {
            this.quantity
        }
        ItemCloudField.Level -> {
            this.sortOrder
        }
        // Only dirty custom attribute values go into an update. mapToRequestJSON sends every value
        // that is non-null.
        ItemCloudField.AttributeValuesForCloud -> {
            this.updatedAttributeValuesForCloud
        }
        ItemCloudField.SIDForCloud -> {
            this.sIDForCloud
        }
        ItemCloudField.PhotoIDsForCloud -> {
            this.photoIDsForCloud
        }
        ItemCloudField.TransactionsForCloud -> {
            this.transactionsForCloud
        }
        ItemCloudField.ParentObjectID -> {
            this.parentObjectID ?: JSONObject.NULL
        }
        ItemCloudField.TagObjectIDsForCloud -> {
            this.tagObjectIDsForCloud
        }
        ItemCloudField.PhotoObjectIDsForCloud -> {
            this.photoObjectIDsForCloud
        }
    }
}

/**
 * Full body for cloudCreate, covering every server field at once whatever the pending keys say.
 */
fun Node.mapToRequestJSON(): JSONObject {

    val json = JSONObject()

    json.put("id", revision)
    json.put("is_item", isItem)
    // A null client date removes the key instead of sending JSON null, because JSONObject.put
    // drops keys whose value is null.
    json.put("client_updated_at", this.clientUpdatedAt?.let { DateExtensionsKt.getISO8601String(it) })
    json.put("parent_id", this.parentIDForCloud ?: JSONObject.NULL)
    json.put("label_url", this.labelUrl ?: JSONObject.NULL)
    json.put("label_url_type", this.labelUrlType ?: JSONObject.NULL)
    json.put("label_url_extra", this.labelUrlExtra ?: JSONObject.NULL)
    json.put("label_url_extra_type", this.labelUrlExtraType ?: JSONObject.NULL)
    json.put("tags", this.tagsForCloud)
    json.put("custom_attribute_values", this.attributeValuesForCloud)
    json.put("cloned_id", this.cloneParentCloudID ?: "")
    json.put("quantity_delta", this.quantityDelta ?: JSONObject.NULL)
    json.put("name", this.name)
    json.put("notes", this.notes ?: JSONObject.NULL)
    json.put("price", this.price ?: JSONObject.NULL)
    json.put("quantity", this.quantity ?: JSONObject.NULL)
    json.put("level", this.sortOrder)
    // A temporary SID reads as null here, so it is sent as JSON null.
    json.put("sid", this.sIDForCloud ?: JSONObject.NULL)
    json.put("photo_ids", this.photoIDsForCloud)
    json.put("transactions", this.transactionsForCloud)

    return json
}

/* Cloud CRUD actions */

fun Node.Companion.cloudDelete(companyID: Int?, cloudID: Long, completion: ((ApiError?) -> Unit)?) {

    // Without a host no request is made, and the completion reports null as if the delete had
    // succeeded.
    if (this.host == null) {
        completion?.invoke(null)
        return
    }

    // A zero cloud id means the node never reached the cloud, so there is nothing to delete.
    if (cloudID == 0L) {
        Log.d("cloudDelete", "Cloud ID is 0 for Delete")
        completion?.invoke(null)
        return
    }

    // Gathers the DeleteNode transactions recorded for this cloud id so they travel in the same
    // request. The array is empty when there are none.
    val transactionArray = with(Transaction.Companion) { deleteTransactionsForCloud(TransactionType.DeleteNode, cloudID) } ?: JSONArray()
    var transactionIds: List<String>? = null

    val nodePayload = JSONObject()
    val params = JSONObject()
    nodePayload.put("transactions", transactionArray)
    // The ids stay null when the array is empty, and then nothing is deleted locally afterwards.
    if (transactionArray.length() > 0) {
        transactionIds = with(Transaction.Companion) { objectIDs(nodePayload) }
    }
    params.put("node", nodePayload)

    // When companyID is null, Kotlin's toString gives "null", and that text is placed in the URL.
    val urlString = ApiEndpoint.CompanyEndpoint.Nodes.rawValue
        .replace(":company_id", companyID.toString()) + "/" + cloudID

    // The callback attaches params to any error before reporting it. Local transactions are
    // removed only after the server accepted the request, so a failed delete keeps them.
    userSession.fetch(true, true, 3, urlString, params) { _, _, error ->
        error?.data = params
        if (error != null) {
            completion?.invoke(error)
            return@fetch
        }

        val idsToDelete = transactionIds
        if (!idsToDelete.isNullOrEmpty()) {
            with(Transaction.Companion) { delete(idsToDelete) }
            completion?.invoke(null)
            return@fetch
        }
        // error is always null at this point, so this also reports success.
        completion?.invoke(error)
    }
}

/**
 * Posts this node as a new cloud record. It then copies the server's cloud id, SID and photo ids
 * onto the stored node and links its custom attribute values to their cloud ids. The completion
 * receives null on success and also when there is no host.
 */
fun Node.cloudCreate(companyID: Int?, completion: ((ApiError?) -> Unit)?) {

    if (Node.getHost() == null) {
        completion?.invoke(null)
        return
    }

    // Only the local id is captured. The callback reloads the stored node by this id, and if that
    // node is gone, the new cloud record is deleted again.
    val toBeAddedId = this.localId

    val nodeJson = mapToRequestJSON()
    // Transaction ids are read from the body before it is sent, so only the transactions in this
    // request are deleted afterwards.
    val transactionsIds = with(Transaction.Companion) { objectIDs(nodeJson) }
    val params = JSONObject()
    params.put("node", nodeJson)

    val nodesUrl = ApiEndpoint.CompanyEndpoint.Nodes.rawValue.replace(":company_id", companyID.toString())
    val urlString = nodesUrl + "?exclude_extras=1"

    userSession.fetch(true, true, 1, urlString, params) { _, responseJson, error ->
        error?.data = params
        if (responseJson == null || error != null) {
            completion?.invoke(error)
            return@fetch
        }

        // The host can disappear while the request is in flight, so it is checked again before any
        // local writes.
        if (Node.getHost() == null) {
            completion?.invoke(error)
            Log.d("cloudCreate", "CloudManager is null")
            return@fetch
        }

        val nodeResponse = responseJson.optJSONObject("node") ?: JSONObject()
        val responseNode = Node.companion.mapResponseToNode(nodeResponse)
        // Transactions are removed as soon as the server returns a body, before the local node is
        // looked up.
        if (transactionsIds.isNotEmpty()) {
            with(Transaction.Companion) { delete(transactionsIds) }
        }

        val objectToBeAdded = Node.companion.getNodeById(toBeAddedId)
        if (objectToBeAdded != null) {
            // revision is set first because the updateNodeCloudID call below reads it.
            objectToBeAdded.revision = responseNode.revision
            // The SID setter also relabels other nodes that share the old label. This node's own
            // label is saved by update(false) below.
            objectToBeAdded.sIDForCloud = responseNode.label
            // Reconciles the photo links with the server's list. A missing photo_ids gives null,
            // which removes every link to an uploaded photo and deletes the thumbnail.
            objectToBeAdded.photoIDsForCloud = responseNode.photoIdList
            with(Transaction.Companion) { updateNodeCloudID(objectToBeAdded.revision, objectToBeAdded.objectId) }
            // Clears the pending keys, so the next update does not resend fields that this create
            // already carried.
            objectToBeAdded.labelUrlPathType = null
            objectToBeAdded.update(false)
            val cavArray = nodeResponse.optJSONArray("custom_attribute_values") ?: JSONArray()
            val cavRemoteList = ArrayList<RemoteAttributeValue>()
            // Entries that are not JSON objects are skipped.
            for (index in 0 until cavArray.length()) {
                cavArray.opt(index)?.let { if (it is JSONObject) cavRemoteList.add(createCavFromJson(it)) }
            }
            if (cavRemoteList.isNotEmpty()) {
                // Maps each custom attribute's local id to its cloud id. It is built once for the
                // loop below.
                val cloudIdsCache = this.customAttributeCloudIdsCache()
                val cavList = CustomAttributeValueDaoKt.getCustomAttributeValuesByNodeId(CustomAttributeValue.Companion, objectToBeAdded.localId)
                for (cav in cavList) {
                    // Every stored value of the node is marked clean, whether or not a remote
                    // value matches it.
                    cav.dirty = false
                    // Worked example: the cache holds {5 → 42} and cav.version is 5. A remote
                    // value with custom_attribute_id 42 matches, and cav.localId takes that remote
                    // value's id, for example 900. valuesForCloud later sends 900 as "id". Only
                    // the first match is used.
                    val matches = cavRemoteList.filter { it.customAttributeCloudId == cloudIdsCache[cav.version] }
                    if (matches.isNotEmpty()) {
                        val cavRemote = matches.firstOrNull()
                        if (cavRemote != null) {
                            cav.localId = cavRemote.cloudId

                            val attachment = CustomAttributeValueKt.getAttachment(cav)?.let { CavAttachmentKt.getAttachment(it) }
                            val remoteAttachmentId = cavRemote.attachmentId
                            if (attachment != null && remoteAttachmentId != null) {
                                attachment.parentId = remoteAttachmentId
                                attachment.fileName = cavRemote.fileName
                                AttachmentDaoKt.update(attachment)
                            }
                        }
                    }
                }

                // All values of the node are saved in one batch after the loop.
                CustomAttributeValueDaoKt.updateAllCustomAttributeValues(CustomAttributeValue.Companion, cavList)
            }
            completion?.invoke(null)

        } else {
            // The node was removed locally while the create was in flight, so the record the
            // server just made is deleted by its new cloud id.
            Log.d("NODE-CREATE-", "Created Object Not Found. Deleting in Cloud.")
            val cloudIdToBeDeleted = responseNode.revision
            val url2 = nodesUrl + "/" + cloudIdToBeDeleted
            // The delete sends no body. A failed delete is only logged, and the completion still
            // reports null while the host exists.
            userSession.fetch(true, true, 3, url2, null) { _, _, deleteError ->
                if (deleteError != null) {
                    logDebugMessage("Delete failed: ${Node.getTypeName()} $cloudIdToBeDeleted")
                }
                if (Node.getHost() == null) {
                    completion?.invoke(error)
                    Log.d("NodeCreate", "CloudManager is nil on Delete Node Request for ")
                } else completion?.invoke(null)
            }
        }
    }
}

/**
 * Builds a partial update body from the pending keys. transactionsForCloud is always added, so
 * every update carries the id and the transactions array even when no field changed. Example:
 * pending ["name","notes"] gives {"id", "name", "notes", "transactions"}, plus
 * "custom_attribute_values" when dirty values exist.
 */
val Node.updateRequestJSON: JSONObject?
    get() {
        // A node with no pending keys starts from an empty set.
        val updatedAttributes = this.updatedAttributes() ?: HashSet<String>()

        if (updatedAttributeValuesForCloud.length() > 0) updatedAttributes.add("attributeValuesForCloud")
        updatedAttributes.add("transactionsForCloud")
        if (updatedAttributes.isNotEmpty()) {
            val json = JSONObject()
            json.put("id", revision)
            // Every pending key must appear in serverKeyMap. A missing key yields a null name,
            // which JSONObject.put rejects with a JSONException.
            for (key in updatedAttributes) json.put(
                Node.companion.serverKeyMap[key],
                valueForKey(key)
            )
            Log.d("UpdateRequest ->", json.toString())
            return json
        }
        return null
    }

/**
 * Sends only the pending changes of a node that already has a cloud id, then clears its change
 * markers and reconciles the server's reply. The completion gets null when there is no host, no
 * cloud id or no body.
 */
fun Node.cloudUpdate(companyID: Int?, completion: ((ApiError?) -> Unit)?) {

    if (Node.getHost() == null) {
        completion?.invoke(null)
        return
    }

    // A zero cloud id means the node was never created in the cloud, and only cloudCreate can send
    // it.
    if (this.revision == 0L) {
        completion?.invoke(null)
        return
    }

    val json = updateRequestJSON ?: run {
        completion?.invoke(null)
        return
    }

    // Transaction ids are captured from the body before the request, so exactly those are deleted
    // on success.
    val transactionsIds = with(Transaction.Companion) { objectIDs(json) }
    val toBeUpdatedId = this.localId

    val params = JSONObject()
    params.put("node", json)
    params.put("quiet_mode", 1)

    val url2 = ApiEndpoint.CompanyEndpoint.Nodes.rawValue.replace(":company_id", companyID.toString()) +
        "/" + this.revision + "?exclude_extras=1"

    userSession.fetch(true, true, 2, url2, params) { _, responseJson, error ->
        error?.data = params
        if (responseJson == null || error != null) {
            completion?.invoke(error)
            return@fetch
        }

        if (Node.getHost() == null) {
            completion?.invoke(error)
            Log.d("NODE-CLOUD-UPDATE", "CloudManager is nil")
            return@fetch
        }

        val nodeResponse = responseJson.optJSONObject("node") ?: JSONObject()
        val responseNode = Node.companion.mapResponseToNode(nodeResponse)

        if (transactionsIds.isNotEmpty()) {
            with(Transaction.Companion) { delete(transactionsIds) }
        }

        val objectToBeUpdated = Node.companion.getNodeById(toBeUpdatedId)
        if (objectToBeUpdated != null) {

            // Clears the edited flag and the pending keys so the same fields are not sent again.
            objectToBeUpdated.isEdited = false
            objectToBeUpdated.labelUrlPathType = null
            objectToBeUpdated.sortIndex = 0
            objectToBeUpdated.sIDForCloud = responseNode.label
            objectToBeUpdated.photoIDsForCloud = responseNode.photoIdList
            objectToBeUpdated.update(false)
            // Maps custom attribute local ids to cloud ids, for matching the returned values.
            val cloudIds = this.customAttributeCloudIdsCache()
            val cavArray = nodeResponse.optJSONArray("custom_attribute_values") ?: JSONArray()
            val cavList = ArrayList<RemoteAttributeValue>()
            for (index in 0 until cavArray.length()) {
                cavArray.opt(index)?.let { if (it is JSONObject) cavList.add(createCavFromJson(it)) }
            }
            val updatedCAVs = CustomAttributeValueDaoKt.getCustomAttributeValuesByNodeId(CustomAttributeValue.Companion, objectToBeUpdated.localId)
            // Unlike cloudCreate, this clears dirty on every stored value even when the response
            // lists no custom attribute values.
            for (cav in updatedCAVs) {
                cav.dirty = false
                val matches = cavList.filter { it.customAttributeCloudId == cloudIds[cav.version] }
                if (matches.isNotEmpty()) {
                    val cavRemote = matches.firstOrNull()
                    if (cavRemote != null) {
                        cav.localId = cavRemote.cloudId
                        val attachment = CustomAttributeValueKt.getAttachment(cav)?.let { CavAttachmentKt.getAttachment(it) }
                        val remoteAttachmentId = cavRemote.attachmentId
                        if (attachment != null && remoteAttachmentId != null) {
                            attachment.parentId = remoteAttachmentId
                            attachment.fileName = cavRemote.fileName
                            AttachmentDaoKt.update(attachment)
                        }
                    }
                }
            }
            CustomAttributeValueDaoKt.updateAllCustomAttributeValues(CustomAttributeValue.Companion, updatedCAVs)
        }
        // Success is reported even when the local node no longer exists.
        completion?.invoke(null)
    }
}

/* Helpers */

/** The parts of a custom attribute value in a legacy node response that are matched locally. */
private class RemoteAttributeValue(
    val cloudId: Long,
    val customAttributeCloudId: Long?,
    val attachmentId: Long?,
    val fileName: String?
)

/**
 * The value id uses optLong, so it is 0 when absent. The attribute id and attachment id become
 * null when absent. The file name comes from metadata.filename.
 */
private fun createCavFromJson(json: JSONObject): RemoteAttributeValue {
    return RemoteAttributeValue(
        json.optLong("id"),
        json.optLongOrNull("custom_attribute_id"),
        json.optLongOrNull("attachment_id"),
        json.optJSONObject("metadata")?.optStringOrDefault("filename")
    )
}

/**
 * A temporary SID reads as null, so the cloud only ever receives a permanent one.
 */
var Node.sIDForCloud: String?
    get() {
        if (this.hasTemporarySID) return null
        return this.label
    }
    set(value) {
        if (!hasTemporarySID && this.label != value) {
            // This shouldn't happen.
            Log.d("Node-Cloud", "Trying to set a new SID for an already existing valid SID")
        }
        // The old label is read before it is overwritten, so that other nodes sharing it can be
        // found. Those nodes receive the new value and are saved in one batch. This node's label
        // is set last and is not saved here. A null old label skips the relabelling.
        val sidToCheck = this.label
        if (sidToCheck != null) {
            val matches = Node.companion.getNodesWithSID(this.localId, sidToCheck)
            for (match in matches) {
                match.label = value
            }
            val arrayList = ArrayList<Node>()
            arrayList.addAll(matches)
            Node.companion.updateAllNodes(arrayList)
        }
        this.label = value
    }

/**
 * Returns the uuids of the node's tags in sorted order. Tags without a uuid are skipped.
 */
var Node.tagObjectIDsForCloud: JSONArray?
    get() {
        val arrayList = JSONArray()
        val tagArray = this.sortedTagsList
        for (tag in tagArray) {
            tag.uuid?.let { arrayList.put(it) }
        }

        return arrayList
    }
    set(value) {
        // A null value is treated as an empty list, which deletes every existing tag link of this
        // node.
        val tagObjectIds = value?.toStringList() ?: listOf()
        val existingTagNodes = this.existingTagNodes()
        val tagIds = TagExtensionsKt.getAllTagsByObjectIds(Tag.Companion, tagObjectIds).map { it.localId }
        val currentTagNodes = ArrayList<SyncTimes>()
        for (tagId in tagIds) {
            val existingTagNode = existingTagNodes.firstOrNull { it.lastSyncTime == tagId }
            if (existingTagNode == null) {
                val tagNode = SyncTimes()
                tagNode.lastSyncTime = tagId
                tagNode.endTime = this.localId
                // createTagNode's result is stored in startTime, and the removal step below
                // compares links by startTime.
                tagNode.startTime = TagNodeExtensionsKt.createTagNode(tagNode)
                currentTagNodes.add(tagNode)
            } else {
                currentTagNodes.add(existingTagNode)
            }
        }
        // Whatever remains is no longer linked to this node in the cloud.
        existingTagNodes.removeAll { tagNode -> currentTagNodes.firstOrNull { it.startTime == tagNode.startTime } != null }
        for (tagNode in existingTagNodes) {
            TagNodeExtensionsKt.deleteTagNode(tagNode)
        }
    }

/**
 * The node's photo links, ordered by position through PhotoIndexComparator.
 */
private val Node.sortedNodePhotos: List<SyncSummary>
    get() = nodePhotos.sortedWith(PhotoIndexComparator)

/**
 * Returns cloud ids in position order. Photos without a positive cloud id are left out.
 */
var Node.photoIDsForCloud: JSONArray?
    get() {
        val cloudIds = sortedNodePhotos.mapNotNull { nodePhoto ->
            JournalHelpersKt.getPhotoOf(nodePhoto)?.cloudId?.takeIf { id -> id > 0L }
        }
        val array = JSONArray()
        for (cloudId in cloudIds) {
            array.put(cloudId)
        }
        return array
    }
    set(value) {
        // The old list comes from the getter, so links to photos without a cloud id never appear
        // among the removed ids and survive this setter.
        val oldPhotoIds = photoIDsForCloud

        // LinkedHashSet keeps the first occurrence in order and drops repeats. Each entry is
        // parsed through toString, so both numbers and numeric strings are accepted and anything
        // else is skipped.
        val newCloudPhotoIds = LinkedHashSet<Long>()
        if (value != null) {
            for (index in 0 until value.length()) {
                val cloudId = value.get(index).toString().toLongOrNull()
                if (cloudId != null) newCloudPhotoIds.add(cloudId)
            }
        }

        if (oldPhotoIds != null && oldPhotoIds.length() > 0) {
            val oldCloudPhotoIds = LinkedHashSet<Long>()
            for (index in 0 until oldPhotoIds.length()) {
                val cloudId = oldPhotoIds.get(index).toString().toLongOrNull()
                if (cloudId != null) oldCloudPhotoIds.add(cloudId)
            }
            // Example: old [7, 3, 9] and new [3, 7] give the removed set {9}, whose link is
            // deleted.
            val removedCloudIds = oldCloudPhotoIds.subtract(newCloudPhotoIds)
            if (removedCloudIds.isNotEmpty()) {
                NodePhotoDaoKt.deleteBatchNodePhoto(SyncSummary.Companion, this.localId, removedCloudIds.toList())
            }
        }
        if (value != null && value.length() > 0) {
            val cloudPhotoIds = newCloudPhotoIds.toList()
            val photos = PhotoExtensionsKt.getPhotosByCloudIds(Photo.Companion, cloudPhotoIds)
            // When none of the ids exist locally, nothing is inserted or reordered.
            if (photos.isNotEmpty()) {
                // The comparison uses the raw length, so duplicate ids in value also trigger the
                // log.
                if (photos.size != value.length()) {
                    Log.d(
                        "Node-Cloud",
                        "Missing photo object. One of the photo ids is missing in local db: $value"
                    )
                }
                val updatedNodePhotos = ArrayList<SyncSummary>()
                updatedNodePhotos.addAll(NodePhotoDaoKt.getNodePhotosForPhotosCloudIds(SyncSummary.Companion, this.localId, cloudPhotoIds))
                val newNodePhotos = ArrayList<SyncSummary>()
                for (photo in photos) {
                    val cloudId = photo.cloudId
                    // The position is the index in the deduplicated list. For value [7, 3, 7] the
                    // list is [7, 3], so photo 3 gets itemCount 1.
                    val index = cloudPhotoIds.indexOf(cloudId)
                    if (cloudId > 0L && index != -1) {
                        // Existing links are matched on the photo's local id, which is kept in
                        // startedAt.
                        val matchIndex = updatedNodePhotos.indexOfFirst { it.startedAt == photo.localId }
                        if (matchIndex != -1) {
                            // This is an existing nodePhoto. So this is a node update, and we need to update its order.
                            updatedNodePhotos[matchIndex].itemCount = index
                        } else {
                            // This is a new photo for this node, being pulled in via sync. So the local db has nodePhotos to be added.
                            val nodePhoto = SyncSummary()
                            nodePhoto.itemCount = index
                            nodePhoto.finishedAt = this.localId
                            nodePhoto.startedAt = photo.localId
                            newNodePhotos.add(nodePhoto)
                        }
                        // The photo at position 0 becomes the thumbnail, but only when it has a
                        // file path.
                        if (index == 0 && PhotoUtilsKt.filePath(photo) != null) {
                            this.updateThumbnail(photo)
                        }
                    }
                }
                // New links are inserted first, then the existing links are saved with their new
                // positions.
                NodePhotoDaoKt.bulkInsertNodePhotos(SyncSummary.Companion, newNodePhotos)

                // This is for updating an existing photoId into different index.
                NodePhotoDaoKt.bulkUpdateNodePhotos(SyncSummary.Companion, updatedNodePhotos)
            }
        }

        // With no photos, all links were already removed above, and the stored thumbnail record is
        // deleted here as well.
        if (value == null || value.length() == 0) {
            this.thumbnail?.let { RecordExtensionsKt.deleteRecord(it) }  // To delete thumbnail if no photos exist for object.
        }
    }

/**
 * The cloud keys waiting to be sent, kept as JSON in labelUrlPathType; null when there are none.
 */
fun Node.updatedAttributes(): HashSet<String>? {
    // Parses a JSON string array such as ["name","price"] into a set with Gson. A null or blank
    // value gives null.
    val changedFieldNames = this.labelUrlPathType
    if (!changedFieldNames.isNullOrBlank()) {
        val type = object : TypeToken<HashSet<String>>() {}.type
        return Gson().fromJson<HashSet<String>>(changedFieldNames, type)
    }
    return null
}

/**
 * Returns the object ids of the node's photos in sorted order, skipping photos without one.
 */
var Node.photoObjectIDsForCloud: JSONArray?
    get() {
        val array = JSONArray()
        for (photo in this.sortedPhotosArray) {
            photo.objectId?.let { array.put(it) }
        }
        return array
    }
    set(value) {
        // Unlike the cloud-id setter, the old list here includes every linked photo that has an
        // object id, whether or not it has been uploaded.
        val oldPhotoObjectIds = photoObjectIDsForCloud

        val newPhotoObjectIds = LinkedHashSet<String>()
        if (value != null) {
            for (index in 0 until value.length()) {
                // Entries are taken as strings without validation. A repeated id is kept once, at
                // its first position.
                newPhotoObjectIds.add(value.get(index).toString())
            }
        }

        val oldObjectIdSet = LinkedHashSet<String>()
        if (oldPhotoObjectIds != null && oldPhotoObjectIds.length() > 0) {
            for (index in 0 until oldPhotoObjectIds.length()) {
                oldObjectIdSet.add(oldPhotoObjectIds.get(index).toString())
            }
            val removedObjectIds = oldObjectIdSet.subtract(newPhotoObjectIds)
            if (removedObjectIds.isNotEmpty()) {
                NodePhotoDaoKt.deleteBatchNodePhotoFromObjectIDs(SyncSummary.Companion, this.localId, removedObjectIds.toList())
            }
        }
        if (value != null && value.length() > 0) {
            val photoObjectIds = newPhotoObjectIds.toList()
            val photos = PhotoExtensionsKt.getPhotosByObjectIDs(Photo.Companion, photoObjectIds)
            // A mismatch is only logged. Unlike the cloud-id setter, the work continues even when
            // no photo is found, and the bulk calls then receive empty lists.
            if (photos.size != value.length()) {
                logDebugMessage("PhotoObjectIDsForCloud -> Missing photo object. One of the photo ids is missing in local db: $value")
            }
            // Copied into an ArrayList so that positions can be changed in place.
            val updatedNodePhotos = ArrayList(
                NodePhotoDaoKt.getNodePhotosForPhotosObjectIDs(
                    SyncSummary.Companion,
                    this.localId,
                    photoObjectIds
                )
            )
            val newNodePhotos = ArrayList<SyncSummary>()
            for (photo in photos) {
                val objectId = photo.objectId
                val index = photoObjectIds.indexOf(objectId)
                if (objectId != null && index != -1) {
                    // Existing links are matched through each link's photo object id, not through
                    // the local id in startedAt.
                    val matchIndex = updatedNodePhotos
                        .indexOfFirst { JournalHelpersKt.getPhotoOf(it)?.objectId == photo.objectId }
                    if (matchIndex != -1) {
                        // This is an existing nodePhoto. So this is a node update, and we need to
                        // update its order.
                        updatedNodePhotos[matchIndex].itemCount = index
                    } else {
                        // This is a new photo for this node, being pulled in via sync. So the local
                        // db has nodePhotos to be added.
                        val nodePhoto = SyncSummary()
                        nodePhoto.itemCount = index
                        nodePhoto.finishedAt = this.localId
                        nodePhoto.startedAt = photo.localId
                        newNodePhotos.add(nodePhoto)
                    }
                    if (index == 0 && PhotoUtilsKt.filePath(photo) != null) {
                        this.updateThumbnail(photo)
                    }
                }
            }
            NodePhotoDaoKt.bulkInsertNodePhotos(SyncSummary.Companion, newNodePhotos)

            // This is for updating an existing photoId into different index.
            NodePhotoDaoKt.bulkUpdateNodePhotos(SyncSummary.Companion, updatedNodePhotos)
        }

        if (value == null || value.length() == 0) {
            this.thumbnail?.let { RecordExtensionsKt.deleteRecord(it) }  // To delete thumbnail if no photos exist for object.
        }
    }

/**
 * clientVersion holds the parent's local id. The result is null when there is no parent, the
 * parent is not found, or the parent has no cloud id yet. mapToRequestJSON sends that null as JSON
 * null, and valueForKey sends it as "".
 */
val Node.parentIDForCloud: Long?
    get() {
        val parentNodeId = this.clientVersion
        if (parentNodeId != null) {
            val parentCloudId = Node.companion.getNodeById(parentNodeId)?.revision ?: 0L
            if (parentCloudId > 0L) return parentCloudId
        }
        return null
    }

/**
 * Refers to the parent by object id, so it works before the parent has a cloud id.
 */
val Node.parentObjectID: String?
    get() = this.parent?.objectId

/**
 * Builds the tag list for a request, one entry per distinct tag, matched by trimmed name or by
 * server id. Example: "Red " without a server id and "Red" with server id 12 both trim to "Red",
 * so only the first, {"name":"Red"}, is sent.
 */
val Node.tagsForCloud: JSONArray
    get() {
        val maps = ArrayList<JSONObject>()
        val tagIds = TagNodeExtensionsKt.getAllTagIdsAssociatedWithNode(SyncTimes.Companion, localId)
        val tags = TagExtensionsKt.getAllTagsByIds(Tag.Companion, tagIds)

        for (tag in tags) {
            val existing = maps.firstOrNull { tagJson ->
                val item2Name = tagJson.optStringOrDefault("name")
                val item2ServerId = tagJson.optLongOrNull("id")
                tag.name?.trim() == item2Name || tag.serverId == item2ServerId
            }
            if (existing == null) {
                val map = JSONObject()
                map.put("name", tag.name?.trim())
                // The id is added only for tags the server already knows. New tags go by name
                // alone.
                if (tag.serverId > 0L) map.put("id", tag.serverId)
                maps.add(map)
            }
        }
        return maps.toJSONArray()
    }

/**
 * The clone source's object id is held in sku, or in barcode when sku is null. The source node's
 * cloud id is tried first, then the first node cloned from the same identifier. The result is null
 * when neither has a cloud id, and mapToRequestJSON sends that as "".
 */
val Node.cloneParentCloudID: Long?
    get() {
        val cloneSource = this.sku ?: this.barcode
        if (cloneSource != null) {
            val parentCloudId = Node.companion.getNodeForObjectID(cloneSource)?.revision ?: 0L
            if (parentCloudId > 0L) return parentCloudId
            val clonedCloudId = Node.companion.getNodesForClonedFromIdentifier(cloneSource).firstOrNull()?.revision ?: 0L
            if (clonedCloudId > 0L) return clonedCloudId
        }
        return null
    }

val Node.transactionsForCloud: JSONArray
    get() {
        val nodeObjectId = this.objectId
        if (nodeObjectId != null) {
            // A node without an object id has no transactions to send.
            val transactions = TransactionUtilsKt.getTransactionForNodeToBeAdded(Transaction.Companion, nodeObjectId)

            val jsonTransactions = JSONArray()
            // A value that references an object must already carry a non-zero cloud id.
            val validTransactions = transactions.filter { tValues ->
                val newValue = TransactionValuesKt.getValue(tValues)
                val oldValue = TransactionValuesKt.getOldValue(tValues)
                (newValue?.text == null || (newValue.orderIndex != null && newValue.orderIndex != 0L)) &&
                    (oldValue?.text == null || (oldValue.orderIndex != null && oldValue.orderIndex != 0L))
            }

            for (tValues in validTransactions) {
                // Transactions whose requestDictionary is null are dropped. Filtered ones are
                // absent from the body that cloudCreate and cloudUpdate pass to objectIDs.
                tValues.requestDictionary()?.let { jsonTransactions.put(it) }
            }
            return jsonTransactions
        }
        return JSONArray()
    }

/**
 * Every custom attribute value of the node that has a non-null value, used for the full create
 * body.
 */
val Node.valuesForCloud: JSONArray
    get() {
        val jsonCAV = JSONArray()
        val cavList = CustomAttributeValueDaoKt.getCustomAttributeValuesByNodeId(CustomAttributeValue.Companion, localId)
        val cloudIds = customAttributeCloudIdsCache()
        for (cav in cavList) {
            val value = CustomAttributeValueKt.getAnyValue(cav, null)
            if (value != null) {
                val attributeDictionary = JSONObject()
                attributeDictionary.put("attribute_value", value)
                attributeDictionary.put("custom_attribute_id", cloudIds[cav.version])
                attributeDictionary.put("scanner_code_type", cav.scannerCodeType)
                // The id is sent only when the value already has a cloud id from an earlier create
                // or update. Values without one are sent without an id.
                if (cav.localId > 0L) {
                    attributeDictionary.put("id", cav.localId)
                }
                jsonCAV.put(attributeDictionary)
            }
        }
        return jsonCAV
    }

val Node.updatedValuesForCloud: JSONArray
    get() {
        val jsonCAV = JSONArray()
        val cavList = CustomAttributeValueDaoKt.getCustomAttributeValuesByNodeId(CustomAttributeValue.Companion, this.localId)
        val cloudIds = customAttributeCloudIdsCache()
        for (cav in cavList) {
            // Only dirty values are sent. A null value goes as "", so a cleared value still
            // reaches the server.
            if (cav.dirty == true) {
                val attributeDictionary = JSONObject()
                attributeDictionary.put("attribute_value", CustomAttributeValueKt.getAnyValue(cav, null) ?: "")
                attributeDictionary.put("custom_attribute_id", cloudIds[cav.version])
                attributeDictionary.put("scanner_code_type", cav.scannerCodeType)
                if (cav.localId > 0L) attributeDictionary.put("id", cav.localId)
                jsonCAV.put(attributeDictionary)
            }
        }
        return jsonCAV
    }

/**
 * mapToRequestJSON uses this full list, while valueForKey uses the dirty-only list below.
 */
val Node.attributeValuesForCloud: JSONArray
    get() = valuesForCloud

val Node.updatedAttributeValuesForCloud: JSONArray
    get() = updatedValuesForCloud

/**
 * Rebuilt on every call from all custom attributes, with null passed as the filter argument. It
 * maps each attribute's local id to its remote id. An attribute missing from the map gives null
 * for custom_attribute_id.
 */
fun Node.customAttributeCloudIdsCache(): HashMap<Long, Long> {
    val cloudIds = HashMap<Long, Long>()
    for (customAttribute in CustomAttributeKt.getCustomAttributes(CustomField2.Companion, null)) {
        cloudIds[customAttribute.localId] = customAttribute.remoteId
    }
    return cloudIds
}

/**
 * Divides the stored value by 1000, so 1700000 becomes 1700.0. Zero or a negative value gives 0.0.
 */
val Node.Companion.lastNodeUpdatedAt: Double
    get() {
        val lastUpdatedAt = dao.getLastUpdatedAt()
        if (lastUpdatedAt > 0L) {
            return lastUpdatedAt / 1000.0
        }
        return 0.0
    }

/**
 * Sends an intent carrying only an action through LocalBroadcastManager, so only receivers
 * registered with LocalBroadcastManager in this process get it.
 */
fun broadcastAction(action: String) {
    val intent = Intent()
    intent.action = action
    LocalBroadcastManager.getInstance(app.applicationContext).sendBroadcast(intent)
}
