package com.norretec.sortlypro.objectlayer.cloud

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norretec.sortlypro.library.currency.getApiManager
import com.norretec.sortlypro.library.currency.getApp
import com.norretec.sortlypro.library.currency.logDeleteFailure
import com.norretec.sortlypro.library.currency.logMessage
import com.norretec.sortlypro.library.currency.optLongOrNull
import com.norretec.sortlypro.library.currency.optStringOrDefault
import com.norretec.sortlypro.network.ApiEndpoint
import com.norretec.sortlypro.network.ApiError
import com.norretec.sortlypro.objectlayer.dao.delete
import com.norretec.sortlypro.objectlayer.dao.deleteBatchNodePhotoFromObjectIDs
import com.norretec.sortlypro.objectlayer.dao.deleteNodePhotosForPhotoCloudIds
import com.norretec.sortlypro.objectlayer.dao.deleteWithoutSave
import com.norretec.sortlypro.objectlayer.dao.getAllTagIdsAssociatedWithNode
import com.norretec.sortlypro.objectlayer.dao.getAllTagsByIds
import com.norretec.sortlypro.objectlayer.dao.getCustomAttributeValuesByNodeId
import com.norretec.sortlypro.objectlayer.dao.getNodeById
import com.norretec.sortlypro.objectlayer.dao.getNodePhotosForPhotoCloudIds
import com.norretec.sortlypro.objectlayer.dao.getNodePhotosForPhotosObjectIDs
import com.norretec.sortlypro.objectlayer.dao.getNodesForClonedFromIdentifier
import com.norretec.sortlypro.objectlayer.dao.getNodesWithObjectId
import com.norretec.sortlypro.objectlayer.dao.getNodesWithSID
import com.norretec.sortlypro.objectlayer.dao.getPhotosByCloudIds
import com.norretec.sortlypro.objectlayer.dao.getPhotosByObjectIDs
import com.norretec.sortlypro.objectlayer.dao.getTagNodes
import com.norretec.sortlypro.objectlayer.dao.getTagsByObjectIds
import com.norretec.sortlypro.objectlayer.dao.getTransactionsForNodeToBeAdded
import com.norretec.sortlypro.objectlayer.dao.insert
import com.norretec.sortlypro.objectlayer.dao.insertNodePhoto
import com.norretec.sortlypro.objectlayer.dao.update
import com.norretec.sortlypro.objectlayer.dao.updateAllCustomAttributeValues
import com.norretec.sortlypro.objectlayer.dao.updateNodePhoto
import com.norretec.sortlypro.objectlayer.dao.updateNodes
import com.norretec.sortlypro.objectlayer.dao.updateWithoutSave
import com.norretec.sortlypro.objectlayer.journal.CustomAttribute
import com.norretec.sortlypro.objectlayer.entities.CustomAttributeValue
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.objectlayer.entities.NodePhoto
import com.norretec.sortlypro.objectlayer.model.Photo
import com.norretec.sortlypro.objectlayer.model.Tag
import com.norretec.sortlypro.objectlayer.entities.TagNode
import com.norretec.sortlypro.objectlayer.model.Transaction
import com.norretec.sortlypro.objectlayer.journal.TransactionType
import com.norretec.sortlypro.objectlayer.extensions.attachment
import com.norretec.sortlypro.objectlayer.extensions.getAnyValue
import com.norretec.sortlypro.objectlayer.extensions.getCustomAttributeDao
import com.norretec.sortlypro.objectlayer.extensions.getDao
import com.norretec.sortlypro.objectlayer.extensions.getParent
import com.norretec.sortlypro.objectlayer.extensions.getSortedNodePhotos
import com.norretec.sortlypro.objectlayer.extensions.getSortedPhotosArray
import com.norretec.sortlypro.objectlayer.extensions.getSortedTagsList
import com.norretec.sortlypro.objectlayer.extensions.getThumbnail
import com.norretec.sortlypro.objectlayer.extensions.hasTemporarySID
import com.norretec.sortlypro.objectlayer.extensions.photo
import com.norretec.sortlypro.objectlayer.extensions.thumbnailPath
import com.norretec.sortlypro.objectlayer.extensions.updateThumbnail
import com.norretec.sortlypro.objectlayer.relations.firstValue
import com.norretec.sortlypro.objectlayer.relations.lastOldValue
import com.norretec.sortlypro.utils.formatIso8601
import com.norretec.sortlypro.utils.parseDate
import com.norretec.sortlypro.utils.toJSONArray
import com.norretec.sortlypro.utils.toStringList
import org.json.JSONArray
import org.json.JSONObject

// Maps local attribute names to the keys used by the server.
val Node.Companion.serverKeyMap: HashMap<String, String> by lazy {
    val mutableMap = HashMap<String, String>()
    mutableMap["cloudId"] = ""
    mutableMap["leafItem"] = "is_item"
    mutableMap["updatedAt"] = "client_updated_at"
    mutableMap["parentIDForCloud"] = "parent_id"
    mutableMap["qrURL"] = "label_url"
    mutableMap["qrURLCodeType"] = "label_url_type"
    mutableMap[""] = "label_url_extra"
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
    mutableMap["sIDForCloud"] = ""
    mutableMap["photoIDsForCloud"] = "photo_ids"
    mutableMap["transactionsForCloud"] = "transactions"

    mutableMap["parentObjectID"] = "parent_id"
    mutableMap["tagObjectIDsForCloud"] = "tag_ids"
    mutableMap["photoObjectIDsForCloud"] = "photo_ids"
    mutableMap
}

private var lastSyncTimestamp = System.currentTimeMillis()

fun Node.Companion.mapResponseToNode(responseJSON: JSONObject, isSnapshot: Boolean = false): Node {
    val node = Node()

    if (isSnapshot) {
        node.objectId = responseJSON.optStringOrDefault("")
        node.cloudId = responseJSON.optLong("cloud_id")
        node.parentId = responseJSON.optLong("parent_cloud_id")
        node.parentObjectIdentifier = responseJSON.optStringOrDefault("parent_id")
    } else {
        node.cloudId = responseJSON.optLong("")
        node.parentId = responseJSON.optLong("parent_id")
    }
    node.isItem = responseJSON.optBoolean("is_item")
    node.name = responseJSON.optStringOrDefault("name")
    node.price = responseJSON.optDouble("price")
    node.quantity = responseJSON.optLongOrNull("quantity")
    node.notes = responseJSON.optStringOrDefault("notes")
    node.ancestry = responseJSON.optStringOrDefault("ancestry")
    node.value = responseJSON.optDouble("value")
    node.updatedAt = responseJSON.optStringOrDefault("updated_at")?.parseDate()
    node.clientUpdatedAt = responseJSON.optStringOrDefault("client_updated_at")?.parseDate()

    node.edited = responseJSON.optBoolean("is_changed")
    node.level = responseJSON.optInt("ancestry_depth")

    node.labelUrl = responseJSON.optStringOrDefault("label_url")
    node.labelUrlType = responseJSON.optStringOrDefault("label_url_type")
    node.labelUrlExtra = responseJSON.optStringOrDefault("label_url_extra")
    node.labelUrlExtraType = responseJSON.optStringOrDefault("label_url_extra_type")

    node.tagNames = responseJSON.optStringOrDefault("tag_names")
    node.extraJson = responseJSON.optJSONObject("")
    node.clonedId = responseJSON.optLong("cloned_id")
    node.sku = responseJSON.optStringOrDefault("")

    node.photoIds = responseJSON.optJSONArray("photo_ids")
    node.tagIds = responseJSON.optJSONArray("tag_ids")

    node.version = responseJSON.optLongOrNull("version")

    return node
}

fun Node.valueForKey(key: String): Any? {

    return when (ItemCloudField.valueOf(key.capitalize())) {
        ItemCloudField.CloudId -> {
            this.cloudId
        }
        ItemCloudField.LeafItem -> {
            this.isItem
        }
        ItemCloudField.UpdatedAt -> {
            this.updatedAt?.formatIso8601()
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
        ItemCloudField.QuantityDelta -> {
            this.quantityDelta
        }
        ItemCloudField.QuantityChange -> {
            this.quantityChange ?: JSONObject.NULL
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
            this.level
        }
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

fun Node.mapToRequestJSON(): JSONObject {

    val json = JSONObject()

    json.put("", cloudId)
    json.put("is_item", isItem)
    json.put("client_updated_at", this.updatedAt)
    json.put("parent_id", this.parentIDForCloud ?: JSONObject.NULL)
    json.put("label_url", this.labelUrl ?: JSONObject.NULL)
    json.put("label_url_type", this.labelUrlType ?: JSONObject.NULL)
    json.put("label_url_extra", this.labelUrlExtra ?: JSONObject.NULL)
    json.put("label_url_extra_type", this.labelUrlExtraType ?: JSONObject.NULL)
    json.put("tags", this.tagsForCloud)
    json.put("custom_attribute_values", this.attributeValuesForCloud)
    json.put("cloned_id", this.cloneParentCloudID ?: "")
    json.put("quantity_delta", this.quantityDelta)
    json.put("name", this.name)
    json.put("notes", this.notes ?: JSONObject.NULL)
    json.put("price", this.price)
    json.put("quantity", this.quantity)
    json.put("level", this.level)
    json.put("", this.sIDForCloud ?: JSONObject.NULL)
    json.put("photo_ids", this.photoIDsForCloud)
    json.put("transactions", this.transactionsForCloud)

    return json
}

/* Cloud CRUD actions */

fun Node.Companion.cloudDelete(companyID: Int?, cloudID: Long, completion: ((ApiError?) -> Unit)?) {

    if (Node.cloudManager == null) {
        completion?.invoke(null)
        return
    }

    if (cloudID == 0L) {
        Log.d("cloudDelete", "Cloud ID is 0 for Delete")
        completion?.invoke(null)
        return
    }

    val transactionArray = Transaction.getTransactionsJSON(TransactionType.DeleteNode, cloudID) ?: JSONArray()
    var transactionIds: List<String>? = null

    val nodePayload = JSONObject()
    val params = JSONObject()
    nodePayload.put("transactions", transactionArray)
    if (transactionArray.length() > 0) {
        transactionIds = Transaction.extractObjectIDs(nodePayload)
    }
    params.put("node", nodePayload)

    val urlString = ApiEndpoint.CompanyEndpoint.Nodes.rawValue
        .replace(":company_id", companyID.toString()) + "/" + cloudID

    getApiManager().send(true, true, 3, urlString, params) { _, _, error ->
        error?.data = params
        if (error != null) {
            completion?.invoke(error)
            return@send
        }

        val idsToDelete = transactionIds
        if (!idsToDelete.isNullOrEmpty()) {
            Transaction.deleteTransactions(idsToDelete)
            completion?.invoke(null)
            return@send
        }
        completion?.invoke(error)
    }
}

fun Node.cloudCreate(companyID: Int?, completion: ((ApiError?) -> Unit)?) {

    if (Node.cloudManager == null) {
        completion?.invoke(null)
        return
    }

    val toBeAddedId = this.id

    val nodeJson = mapToRequestJSON()
    val transactionsIds = Transaction.extractObjectIDs(nodeJson)
    val params = JSONObject()
    params.put("node", nodeJson)

    val nodesUrl = ApiEndpoint.CompanyEndpoint.Nodes.rawValue.replace(":company_id", companyID.toString())
    val urlString = nodesUrl + "?exclude_extras=1"

    getApiManager().send(true, true, 1, urlString, params) { _, responseJson, error ->
        error?.data = params
        if (responseJson == null || error != null) {
            completion?.invoke(error)
            return@send
        }

        if (Node.cloudManager == null) {
            completion?.invoke(error)
            Log.d("cloudCreate", "CloudManager is null")
            return@send
        }

        val nodeResponse = responseJson.optJSONObject("node")
        val responseNode = Node.mapResponseToNode(nodeResponse)
        if (transactionsIds.isNotEmpty()) {
            Transaction.deleteTransactions(transactionsIds)
        }

        val objectToBeAdded = Node.getNodeById(toBeAddedId)
        if (objectToBeAdded != null) {
            objectToBeAdded.cloudId = responseNode.cloudId
            objectToBeAdded.sIDForCloud = responseNode.sku
            objectToBeAdded.photoIDsForCloud = responseNode.photoIds
            Transaction.updateNodeCloudID(objectToBeAdded.cloudId, objectToBeAdded.objectId)
            objectToBeAdded.changedFieldNamesRaw = null
            objectToBeAdded.update(false)
            val cavArray = nodeResponse.optJSONArray("custom_attribute_values") ?: JSONArray()
            val cavRemoteList = ArrayList<CustomAttributeValue>()
            for (index in 0 until cavArray.length()) {
                cavArray.opt(index)?.let { if (it is JSONObject) cavRemoteList.add(CustomAttributeValue.createCavFromJson(it)) }
            }
            if (cavRemoteList.isNotEmpty()) {
                val cloudIdsCache = this.customAttributeCloudIdsCache()
                val cavList = CustomAttributeValue.getCustomAttributeValuesByNodeId(objectToBeAdded.id)
                for (cav in cavList) {
                    cav.isDirty = false
                    val matches = cavRemoteList.filter { it.customAttributeCloudId == cloudIdsCache[cav.customAttributeId] }
                    if (matches.isNotEmpty()) {
                        val cavRemote = matches.firstOrNull()
                        if (cavRemote != null) {
                            cav.cloudId = cavRemote.cloudId

                            val attachment = cav.attachment?.attachment
                            val remoteAttachmentId = cavRemote.attachmentId
                            if (attachment != null && remoteAttachmentId != null) {
                                attachment.cloudId = remoteAttachmentId
                                attachment.fileName = cavRemote.fileName
                                attachment.updateWithoutSave()
                            }
                        }
                    }
                }

                CustomAttributeValue.updateAllCustomAttributeValues(cavList)
            }
            completion?.invoke(null)

        } else {
            Log.d("NODE-CREATE-", "Created Object Not Found. Deleting in Cloud.")
            val cloudIdToBeDeleted = responseNode.cloudId
            val url2 = nodesUrl + "/" + cloudIdToBeDeleted
            getApiManager().send(true, true, 3, url2, null) { _, _, deleteError ->
                if (deleteError != null) {
                    logDeleteFailure(cloudIdToBeDeleted, Node.entityName)
                }
                if (Node.cloudManager == null) {
                    completion?.invoke(error)
                    Log.d("NodeCreate", "CloudManager is nil on Delete Node Request for ")
                } else completion?.invoke(null)
            }
        }
    }
}

val Node.updateRequestJSON: JSONObject?
    get() {
        val updatedAttributes = this.updatedAttributes() ?: HashSet<String>()

        if (updatedAttributeValuesForCloud.length() > 0) updatedAttributes.add("attributeValuesForCloud")
        updatedAttributes.add("transactionsForCloud")
        if (updatedAttributes.isNotEmpty()) {
            val json = JSONObject()
            json.put("", cloudId)
            for (key in updatedAttributes) json.put(
                Node.serverKeyMap[key],
                valueForKey(key)
            )
            Log.d("UpdateRequest ->", json.toString())
            return json
        }
        return null
    }

fun Node.cloudUpdate(companyID: Int?, completion: ((ApiError?) -> Unit)?) {

    if (Node.cloudManager == null) {
        completion?.invoke(null)
        return
    }

    if (this.cloudId == 0L) {
        completion?.invoke(null)
        return
    }

    val json = updateRequestJSON ?: run {
        completion?.invoke(null)
        return
    }

    val transactionsIds = Transaction.extractObjectIDs(json)
    val toBeUpdatedId = this.id

    val params = JSONObject()
    params.put("node", json)
    params.put("quiet_mode", 1)

    val url2 = ApiEndpoint.CompanyEndpoint.Nodes.rawValue.replace(":company_id", companyID.toString()) +
        "/" + this.cloudId + "?exclude_extras=1"

    getApiManager().send(true, true, 2, url2, params) { _, responseJson, error ->
        error?.data = params
        if (responseJson == null || error != null) {
            completion?.invoke(error)
            return@send
        }

        if (Node.cloudManager == null) {
            completion?.invoke(error)
            Log.d("NODE-CLOUD-UPDATE", "CloudManager is nil")
            return@send
        }

        val nodeResponse = responseJson.optJSONObject("node")
        val responseNode = Node.mapResponseToNode(nodeResponse)

        if (transactionsIds.isNotEmpty()) {
            Transaction.deleteTransactions(transactionsIds)
        }

        val objectToBeUpdated = Node.getNodeById(toBeUpdatedId)
        if (objectToBeUpdated != null) {

            objectToBeUpdated.edited = false
            objectToBeUpdated.changedFieldNamesRaw = null
            objectToBeUpdated.quantityDelta = 0
            objectToBeUpdated.sIDForCloud = responseNode.sku
            objectToBeUpdated.photoIDsForCloud = responseNode.photoIds
            objectToBeUpdated.update(false)
            val cloudIds = this.customAttributeCloudIdsCache()
            val cavArray = nodeResponse.optJSONArray("custom_attribute_values") ?: JSONArray()
            val cavList = ArrayList<CustomAttributeValue>()
            for (index in 0 until cavArray.length()) {
                cavArray.opt(index)?.let { if (it is JSONObject) cavList.add(CustomAttributeValue.createCavFromJson(it)) }
            }
            val updatedCAVs = CustomAttributeValue.getCustomAttributeValuesByNodeId(objectToBeUpdated.id)
            for (cav in updatedCAVs) {
                cav.isDirty = false
                val matches = cavList.filter { it.customAttributeCloudId == cloudIds[cav.customAttributeId] }
                if (matches.isNotEmpty()) {
                    val cavRemote = matches.firstOrNull()
                    if (cavRemote != null) {
                        val attachment = cav.attachment?.attachment
                        val remoteAttachmentId = cavRemote.attachmentId
                        if (attachment != null && remoteAttachmentId != null) {
                            attachment.cloudId = remoteAttachmentId
                            attachment.fileName = cavRemote.fileName
                            attachment.updateWithoutSave()
                        }
                    }
                }
            }
            CustomAttributeValue.updateAllCustomAttributeValues(updatedCAVs)
        }
        completion?.invoke(null)
    }
}

/* Helpers */

var Node.sIDForCloud: String?
    get() {
        if (this.hasTemporarySID()) return null
        return this.sku
    }
    set(value) {
        if (!hasTemporarySID() && this.sku != value) {
            // This shouldn't happen.
            Log.d("Node-Cloud", "Trying to set a new SID for an already existing valid SID")
        }
        val sidToCheck = this.sku
        if (sidToCheck != null) {
            val matches = Node.getNodesWithSID(this.id, sidToCheck)
            for (match in matches) {
                match.sku = value
            }
            val arrayList = ArrayList<Node>()
            arrayList.addAll(matches)
            Node.updateNodes(arrayList)
        }
        this.sku = value
    }

var Node.tagObjectIDsForCloud: JSONArray?
    get() {
        val arrayList = JSONArray()
        val tagArray = this.getSortedTagsList()
        for (tag in tagArray) {
            tag.uuid?.let { arrayList.put(it) }
        }

        return arrayList
    }
    set(value) {
        val tagObjectIds = value?.toStringList() ?: listOf()
        val existingTagNodes = this.getTagNodes()
        val tagIds = Tag.getTagsByObjectIds(tagObjectIds).map { it.id }
        val currentTagNodes = ArrayList<TagNode>()
        for (tagId in tagIds) {
            val existingTagNode = existingTagNodes.firstOrNull { it.tagId == tagId }
            if (existingTagNode == null) {
                val tagNode = TagNode()
                tagNode.tagId = tagId
                tagNode.nodeId = this.id
                tagNode.id = tagNode.insert()
                currentTagNodes.add(tagNode)
            } else {
                currentTagNodes.add(existingTagNode)
            }
        }
        // Whatever remains is no longer linked to this node in the cloud.
        existingTagNodes.removeAll { tagNode -> currentTagNodes.firstOrNull { it.id == tagNode.id } != null }
        for (tagNode in existingTagNodes) {
            tagNode.delete()
        }
    }

var Node.photoIDsForCloud: JSONArray?
    get() {
        val cloudIds = getSortedNodePhotos().mapNotNull { nodePhoto ->
            nodePhoto.photo?.cloudId?.takeIf { id -> id > 0L }
        }
        val array = JSONArray()
        for (cloudId in cloudIds) {
            array.put(cloudId)
        }
        return array
    }
    set(value) {
        val oldPhotoIds = photoIDsForCloud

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
            val removedCloudIds = oldCloudPhotoIds.subtract(newCloudPhotoIds)
            if (removedCloudIds.isNotEmpty()) {
                NodePhoto.deleteNodePhotosForPhotoCloudIds(this.id, removedCloudIds.toList())
            }
        }
        if (value != null && value.length() > 0) {
            val cloudPhotoIds = newCloudPhotoIds.toList()
            val photos = Photo.getPhotosByCloudIds(cloudPhotoIds)
            if (photos.isNotEmpty()) {
                if (photos.size != value.length()) {
                    Log.d(
                        "Node-Cloud",
                        "Missing photo object. One of the photo ids is missing in local db: $value"
                    )
                }
                val updatedNodePhotos = ArrayList<NodePhoto>()
                updatedNodePhotos.addAll(NodePhoto.getNodePhotosForPhotoCloudIds(this.id, cloudPhotoIds))
                val newNodePhotos = ArrayList<NodePhoto>()
                for (photo in photos) {
                    val cloudId = photo.cloudId
                    val index = cloudPhotoIds.indexOf(cloudId)
                    if (cloudId > 0L && index != -1) {
                        val matchIndex = updatedNodePhotos.indexOfFirst { it.photoId == photo.id }
                        if (matchIndex != -1) {
                            // This is an existing nodePhoto. So this is a node update, and we need to update its order.
                            updatedNodePhotos[matchIndex].orderIndex = index
                        } else {
                            // This is a new photo for this node, being pulled in via sync. So the local db has nodePhotos to be added.
                            val nodePhoto = NodePhoto()
                            nodePhoto.orderIndex = index
                            nodePhoto.nodeId = this.id
                            nodePhoto.photoId = photo.id
                            newNodePhotos.add(nodePhoto)
                        }
                        if (index == 0 && photo.thumbnailPath != null) {
                            this.updateThumbnail(photo)
                        }
                    }
                }
                NodePhoto.insertNodePhoto(newNodePhotos)

                // This is for updating an existing photoId into different index.
                NodePhoto.updateNodePhoto(updatedNodePhotos)
            }
        }

        if (value == null || value.length() == 0) {
            this.getThumbnail()?.deleteWithoutSave()  // To delete thumbnail if no photos exist for object.
        }
    }

fun Node.updatedAttributes(): HashSet<String>? {
    val changedFieldNames = this.changedFieldNamesRaw
    if (!changedFieldNames.isNullOrBlank()) {
        val type = object : TypeToken<HashSet<String>>() {}.type
        return Gson().fromJson<HashSet<String>>(changedFieldNames, type)
    }
    return null
}

var Node.photoObjectIDsForCloud: JSONArray?
    get() {
        val array = JSONArray()
        for (photo in this.getSortedPhotosArray()) {
            photo.objectId?.let { array.put(it) }
        }
        return array
    }
    set(value) {
        val oldPhotoObjectIds = photoObjectIDsForCloud

        val newPhotoObjectIds = LinkedHashSet<String>()
        if (value != null) {
            for (index in 0 until value.length()) {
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
                NodePhoto.deleteBatchNodePhotoFromObjectIDs(this.id, removedObjectIds.toList())
            }
        }
        if (value != null && value.length() > 0) {
            val photoObjectIds = newPhotoObjectIds.toList()
            val photos = Photo.getPhotosByObjectIDs(photoObjectIds)
            if (photos.size != value.length()) {
                logMessage("PhotoObjectIDsForCloud -> Missing photo object. One of the photo ids is missing in local db: $value")
            }
            val updatedNodePhotos = ArrayList(
                NodePhoto.getNodePhotosForPhotosObjectIDs(
                    this.id,
                    photoObjectIds
                )
            )
            val newNodePhotos = ArrayList<NodePhoto>()
            for (photo in photos) {
                val objectId = photo.objectId
                val index = photoObjectIds.indexOf(objectId)
                if (objectId != null && index != -1) {
                    val matchIndex = updatedNodePhotos
                        .indexOfFirst { it.photo?.objectId == photo.objectId }
                    if (matchIndex != -1) {
                        // This is an existing nodePhoto. So this is a node update, and we need to
                        // update its order.
                        updatedNodePhotos[matchIndex].orderIndex = index
                    } else {
                        // This is a new photo for this node, being pulled in via sync. So the local
                        // db has nodePhotos to be added.
                        val nodePhoto = NodePhoto()
                        nodePhoto.orderIndex = index
                        nodePhoto.nodeId = this.id
                        nodePhoto.photoId = photo.id
                        newNodePhotos.add(nodePhoto)
                    }
                    if (index == 0 && photo.thumbnailPath != null) {
                        this.updateThumbnail(photo)
                    }
                }
            }
            NodePhoto.insertNodePhoto(newNodePhotos)

            // This is for updating an existing photoId into different index.
            NodePhoto.updateNodePhoto(updatedNodePhotos)
        }

        if (value == null || value.length() == 0) {
            this.getThumbnail()?.deleteWithoutSave()  // To delete thumbnail if no photos exist for object.
        }
    }

val Node.parentIDForCloud: Long?
    get() {
        val parentNodeId = this.parentId
        if (parentNodeId != null) {
            val parentCloudId = Node.getNodeById(parentNodeId)?.cloudId ?: 0L
            if (parentCloudId > 0L) return parentCloudId
        }
        return null
    }

val Node.parentObjectID: String?
    get() = this.getParent()?.objectId

val Node.tagsForCloud: JSONArray
    get() {
        val maps = ArrayList<JSONObject>()
        val tagIds = TagNode.getAllTagIdsAssociatedWithNode(id)
        val tags = Tag.getAllTagsByIds(tagIds)

        for (tag in tags) {
            val existing = maps.firstOrNull { tagJson ->
                val item2Name = tagJson.optStringOrDefault("name")
                val item2ServerId = tagJson.optLongOrNull("")
                tag.name?.trim() == item2Name || tag.serverId == item2ServerId
            }
            if (existing == null) {
                val map = JSONObject()
                map.put("name", tag.name?.trim())
                if (tag.serverId > 0L) map.put("", tag.serverId)
                maps.add(map)
            }
        }
        return maps.toJSONArray()
    }

val Node.cloneParentCloudID: Long?
    get() {
        val cloneSource = this.cloneSourceKey
        if (cloneSource != null) {
            val parentCloudId = Node.getNodesWithObjectId(cloneSource).firstOrNull()?.cloudId ?: 0L
            if (parentCloudId > 0L) return parentCloudId
            val clonedCloudId = Node.getNodesForClonedFromIdentifier(cloneSource).firstOrNull()?.cloudId ?: 0L
            if (clonedCloudId > 0L) return clonedCloudId
        }
        return null
    }

val Node.transactionsForCloud: JSONArray
    get() {
        val nodeObjectId = this.objectId
        if (nodeObjectId != null) {
            val transactions = Transaction.getTransactionsForNodeToBeAdded(nodeObjectId)

            val jsonTransactions = JSONArray()
            // A value that references an object must already carry a non-zero cloud id.
            val validTransactions = transactions.filter { tValues ->
                val newValue = tValues.firstValue
                val oldValue = tValues.lastOldValue
                (newValue?.objectId == null || (newValue.cloudId != null && newValue.cloudId != 0L)) &&
                    (oldValue?.objectId == null || (oldValue.cloudId != null && oldValue.cloudId != 0L))
            }

            for (tValues in validTransactions) {
                tValues.toJson()?.let { jsonTransactions.put(it) }
            }
            return jsonTransactions
        }
        return JSONArray()
    }

val Node.valuesForCloud: JSONArray
    get() {
        val jsonCAV = JSONArray()
        val cavList =
            CustomAttributeValue.getCustomAttributeDao().getCustomAttributeValuesByNodeId(id)
        val cloudIds = customAttributeCloudIdsCache()
        for (cav in cavList) {
            val value = cav.getAnyValue()
            if (value != null) {
                val attributeDictionary = JSONObject()
                attributeDictionary.put("attribute_value", value)
                attributeDictionary.put("custom_attribute_id", cloudIds[cav.customAttributeId])
                attributeDictionary.put("scanner_code_type", cav.scannerCodeType)
                if (cav.cloudId > 0L) {
                    attributeDictionary.put("", cav.cloudId)
                }
                jsonCAV.put(attributeDictionary)
            }
        }
        return jsonCAV
    }

val Node.updatedValuesForCloud: JSONArray
    get() {
        val jsonCAV = JSONArray()
        val cavList = CustomAttributeValue.getCustomAttributeValuesByNodeId(this.id)
        val cloudIds = customAttributeCloudIdsCache()
        for (cav in cavList) {
            if (cav.isDirty) {
                val attributeDictionary = JSONObject()
                attributeDictionary.put("attribute_value", cav.getAnyValue() ?: "")
                attributeDictionary.put("custom_attribute_id", cloudIds[cav.customAttributeId])
                attributeDictionary.put("scanner_code_type", cav.scannerCodeType)
                if (cav.cloudId > 0L) attributeDictionary.put("", cav.cloudId)
                jsonCAV.put(attributeDictionary)
            }
        }
        return jsonCAV
    }

val Node.attributeValuesForCloud: JSONArray
    get() = valuesForCloud

val Node.updatedAttributeValuesForCloud: JSONArray
    get() = updatedValuesForCloud

fun Node.customAttributeCloudIdsCache(): HashMap<Long, Long> {
    val cloudIds = HashMap<Long, Long>()
    for (customAttribute in CustomAttribute.getDao().getCustomAttributes()) {
        cloudIds[customAttribute.localId] = customAttribute.remoteId
    }
    return cloudIds
}

val Node.Companion.lastNodeUpdatedAt: Double
    get() {
        val lastUpdatedAt = getDao().getLastUpdatedAt()
        if (lastUpdatedAt > 0L) {
            return lastUpdatedAt / 1000.0
        }
        return 0.0
    }

fun broadcastAction(action: String) {
    val intent = Intent()
    intent.action = action
    LocalBroadcastManager.getInstance(getApp().applicationContext).sendBroadcast(intent)
}
