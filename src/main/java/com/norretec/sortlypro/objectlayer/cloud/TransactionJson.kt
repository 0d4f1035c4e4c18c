/*
 * Turns locally journaled transactions into the JSON payloads the cloud expects, and keeps local
 * transactions in step once the cloud assigns ids. requestDictionary is the centre: it reads a
 * transaction with its new and old values and builds a per-type payload. It also deletes
 * transactions that carry no effective change. Each payload is tagged with the local transaction
 * id as "objectID". bulkCloudCreate (and objectIDs) strip that tag before sending and use it to
 * delete the sent rows after a successful POST. The update*CloudID functions build a SQL predicate
 * for one node, photo or tag and hand it to update, which rewrites and saves the matching
 * transactions.
 */
@file:JvmName("TransactionJson")

package com.norretec.sortlypro.objectlayer.cloud

import com.norretec.sortlypro.image.DateExtensionsKt
import com.norretec.sortlypro.image.prefix
import com.norretec.sortlypro.image.removeNumericIds
import com.norretec.sortlypro.image.splitNonEmpty
import com.norretec.sortlypro.image.toJSONArray
import com.norretec.sortlypro.library.currency.logDebugMessage
import com.norretec.sortlypro.library.currency.optStringOrDefault
import com.norretec.sortlypro.network.ApiEndpoint
import com.norretec.sortlypro.network.ApiError
import com.norretec.sortlypro.objectlayer.extensions.TransactionUtilsKt
import com.norretec.sortlypro.objectlayer.journal.CustomAttributeKt
import com.norretec.sortlypro.objectlayer.journal.TransactionType
import com.norretec.sortlypro.objectlayer.journal.ValueExtensionsKt
import com.norretec.sortlypro.objectlayer.model.CustomField2
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.objectlayer.model.Photo
import com.norretec.sortlypro.objectlayer.model.Tag
import com.norretec.sortlypro.objectlayer.model.Transaction
import com.norretec.sortlypro.objectlayer.relations.TransactionValues
import com.norretec.sortlypro.objectlayer.relations.TransactionValuesKt
import org.json.JSONArray
import org.json.JSONObject

/**
 * JSONObject.NULL is used wherever a key must appear with an explicit JSON null. In org.json, put
 * with a plain null removes the key instead.
 */
private val NULL_VALUE: Any = JSONObject.NULL

/** Collects the `objectID` of each entry in `json.transactions` and strips it from the entries. */
fun Transaction.Companion.objectIDs(json: JSONObject?): List<String> {
    // A null json or a missing or non-array "transactions" gives an empty list, and json is left
    // untouched.
    val json = json ?: return emptyList()
    val array = json.optJSONArray("transactions") ?: return emptyList()
    val ids = ArrayList<String>()
    // Entries that are not objects, or whose objectID optStringOrDefault returns null for, add no
    // id. The result can therefore be shorter than the array.
    for (i in 0 until array.length()) {
        val t = array.optJSONObject(i) ?: continue
        val objectID = t.optStringOrDefault("objectID") ?: continue
        ids.add(objectID)
    }
    // A second pass strips objectID from every object entry. This mutates the caller's objects, so
    // the ids must be collected before it runs.
    for (i in 0 until array.length()) {
        val t = array.optJSONObject(i) ?: continue
        t.remove("objectID")
    }
    // The same array is put back under "transactions". The caller's json already holds the
    // stripped entries afterwards.
    json.put("transactions", array)
    return ids
}

/** Builds the payloads of pending delete transactions of the given type; null for other types. */
fun Transaction.Companion.deleteTransactionsForCloud(type: TransactionType, accountID: Long): JSONArray? {
    // Any other type returns null. A matching type with no pending rows returns an empty array, so
    // callers can tell the two apart.
    if (type != TransactionType.DeleteTag && type != TransactionType.DeleteNode) return null
    val array = JSONArray()
    val transactions = TransactionUtilsKt.getTransactionsForTypeToBeDeletedInCloud(this, accountID, type.rawValue)
    val filtered = transactions.filter { tx ->
        val v = TransactionValuesKt.getValue(tx)
        // A transaction is kept when it has no new value, or no text, or a non-zero orderIndex.
        // For example, text "x" with orderIndex 0 is dropped, while text "x" with orderIndex 7 is
        // kept.
        v == null || v.text == null || (v.orderIndex != null && v.orderIndex != 0L)
    }
    for (tx in filtered) {
        // requestDictionary runs with its defaults, so isBulkTransaction is false and node_id and
        // tag_id are removed. Transactions it rejects are skipped.
        val json = tx.requestDictionary() ?: continue
        array.put(json)
    }
    return array
}

/**
 * Builds the cloud request payload for this transaction. Returns null when the transaction
 * is incomplete or of an unknown type, or when it carries no effective change (such
 * transactions are deleted).
 */
@JvmOverloads
fun TransactionValues.requestDictionary(
    isBulkTransaction: Boolean = false,
    isCloudID: Boolean = false,
    compressID: String? = null
): JSONObject? {
    val tx = TransactionValuesKt.getTransaction(this) ?: return null
    val json = JSONObject()
    // notes holds the raw type string. It must equal some TransactionType rawValue; otherwise
    // there is no payload.
    val notesString = tx.notes ?: return null
    val subtype = try {
        TransactionType.entries.firstOrNull { it.rawValue == notesString } ?: return null
    } catch (e: Exception) {
        return null
    }
    // With isCloudID the resource id comes from reference, otherwise from quantity. update writes
    // a new cloud id into quantity.
    val resourceIdToUse: Any? = if (isCloudID) tx.reference else tx.quantity

    val new = TransactionValuesKt.getValue(this)
    val old = TransactionValuesKt.getOldValue(this)
    val newId: Any? = if (isCloudID) new?.valueUnit else new?.orderIndex
    // A value without text counts as no parent. The id becomes JSON null in cloud-id mode and 0
    // otherwise. For example, isCloudID false with new.text null sends parent_id 0 even when
    // orderIndex is 42.
    val newIdNormalized: Any? = if (new?.text == null) (if (isCloudID) NULL_VALUE else 0L) else newId
    val oldId: Any? = if (isCloudID) old?.valueUnit else old?.orderIndex
    val oldIdNormalized: Any? = if (old?.text == null) (if (isCloudID) NULL_VALUE else 0L) else oldId

    json.put("type", notesString)

    // RestoreNode, ManageNodeTag and types that fall to else add nothing here. Their payload
    // carries only the type and the common fields added after this block.
    when (subtype) {
        TransactionType.CreateNode, TransactionType.DeleteNode -> {
            json.put("parent_id", newIdNormalized)
            json.put("node_id", resourceIdToUse)
        }
        TransactionType.RestoreNode -> logDebugMessage("Restore Node")
        TransactionType.MoveNode -> {
            json.put("new_parent_id", newIdNormalized)
            json.put("old_parent_id", oldIdNormalized)
            // parentId is sent as moved_quantity. An absent parentId is sent as an explicit JSON
            // null so the key is always present. FullMoveNode below builds the same fields.
            if (tx.parentId != null) {
                json.put("moved_quantity", tx.parentId!!)
                json.put("node_id", resourceIdToUse)
            } else {
                json.put("moved_quantity", NULL_VALUE)
                json.put("node_id", resourceIdToUse)
            }
        }
        TransactionType.FullMoveNode -> {
            json.put("new_parent_id", newIdNormalized)
            json.put("old_parent_id", oldIdNormalized)
            if (tx.parentId != null) {
                json.put("moved_quantity", tx.parentId!!)
                json.put("node_id", resourceIdToUse)
            } else {
                json.put("moved_quantity", NULL_VALUE)
                json.put("node_id", resourceIdToUse)
            }
        }
        TransactionType.ManageNodePhoto -> {
            json.put("parent_id", newIdNormalized)
            // Photo id lists come from the color field split on separators, skipping "NULL"
            // entries. Whatever removeNumericIds filters out is dropped.
            var updatePhotoIDsArray: List<String> =
                new?.color?.splitNonEmpty(ignore = "NULL")
                    .removeNumericIds()
                    ?: emptyList()
            var oldPhotoIDsArray: List<String> =
                old?.color?.splitNonEmpty(ignore = "NULL")
                    .removeNumericIds()
                    ?: emptyList()
            // With no photo ids on either side the transaction carries nothing. It is deleted
            // locally without saving and no payload is produced.
            if (updatePhotoIDsArray.isEmpty() && oldPhotoIDsArray.isEmpty()) {
                TransactionUtilsKt.deleteWithoutSave(tx)
                return null
            }

            var updatePhotoObjectIDsArray: List<String>?
            var oldPhotoObjectIDsArray: List<String>?
            if (isCloudID) {
                // In cloud-id mode the arrays come from valueLabel instead, and the color-derived
                // lists are only used for the emptiness check above.
                updatePhotoObjectIDsArray = new?.valueLabel?.splitNonEmpty(ignore = "NULL")
                oldPhotoObjectIDsArray = old?.valueLabel?.splitNonEmpty(ignore = "NULL")
            } else {
                updatePhotoObjectIDsArray = null
                oldPhotoObjectIDsArray = null
            }

            var updatePhotoWithCloudIDArray: JSONArray? = null
            var oldPhotoWithCloudIDArray: JSONArray? = null
            if (isCloudID) {
                updatePhotoWithCloudIDArray = updatePhotoObjectIDsArray?.toJSONArray()
                oldPhotoWithCloudIDArray = oldPhotoObjectIDsArray?.toJSONArray()
            } else {
                updatePhotoWithCloudIDArray = updatePhotoIDsArray.toJSONArray()
                oldPhotoWithCloudIDArray = oldPhotoIDsArray.toJSONArray()

                val oldPhotoIds = old?.category?.splitNonEmpty(ignore = "NULL") ?: emptyList()
                val updatedPhotoIds = new?.category?.splitNonEmpty(ignore = "NULL") ?: emptyList()
                val updateArraySize = updatePhotoWithCloudIDArray!!.length()
                val oldArraySize = oldPhotoWithCloudIDArray!!.length()
                // In local mode each id list must have as many entries as the matching category
                // list. For example, 3 new ids against 2 categories returns null. Unlike the empty
                // case, this mismatch leaves the transaction in place.
                if (updateArraySize != updatedPhotoIds.size || oldArraySize != oldPhotoIds.size) {
                    return null
                }
            }
            json.put("new_photo_ids", updatePhotoWithCloudIDArray)
            json.put("old_photo_ids", oldPhotoWithCloudIDArray)
            json.put("node_id", resourceIdToUse)
        }
        TransactionType.ManageNodeTag -> logDebugMessage("Manage Node Tag")
        TransactionType.ManageManyNodeTag -> {
            json.put("parent_id", newIdNormalized)
            var updateTagIDsArray: List<String> =
                new?.description?.splitNonEmpty(ignore = "NULL")
                    .removeNumericIds()
                    ?: emptyList()
            var oldTagIDsArray: List<String> =
                old?.description?.splitNonEmpty(ignore = "NULL")
                    .removeNumericIds()
                    ?: emptyList()
            // Unchanged tag set: nothing to send
            val addedTagIDs = updateTagIDsArray.subtract(oldTagIDsArray)
            // Equal sizes with nothing added are treated as unchanged, regardless of order. For
            // example, old [a, b] and new [b, a] is deleted locally and returns null.
            if (updateTagIDsArray.size == oldTagIDsArray.size && addedTagIDs.isEmpty()) {
                TransactionUtilsKt.deleteWithoutSave(tx)
                return null
            }

            val updateWithCloudIDArray: JSONArray?
            var oldWithCloudIDArray: JSONArray? = null
            if (isCloudID) {
                // In cloud-id mode tag ids come from valueSymbol. A null valueSymbol yields a null
                // array, which put drops, so that key is then absent.
                val updateValueIDsArray = new?.valueSymbol?.splitNonEmpty(ignore = "NULL")
                val oldValueIDsArray = old?.valueSymbol?.splitNonEmpty(ignore = "NULL")
                updateWithCloudIDArray = updateValueIDsArray?.toJSONArray()
                oldWithCloudIDArray = oldValueIDsArray?.toJSONArray()
            } else {
                updateWithCloudIDArray = updateTagIDsArray.toList().toJSONArray()
                oldWithCloudIDArray = oldTagIDsArray.toList().toJSONArray()

                val oldTagIcons = old?.icon?.splitNonEmpty(ignore = "NULL") ?: emptyList()
                val updatedTagIcons = new?.icon?.splitNonEmpty(ignore = "NULL") ?: emptyList()
                val updateArraySize = updateWithCloudIDArray.length()
                val oldArraySize = oldWithCloudIDArray.length()
                // In local mode the tag id counts must match the icon lists on each side. A
                // mismatch returns null without deleting the transaction.
                if (updateArraySize != updatedTagIcons.size || oldArraySize != oldTagIcons.size) {
                    return null
                }
            }

            json.put("new_tag_ids", updateWithCloudIDArray)
            json.put("old_tag_ids", oldWithCloudIDArray)
            json.put("node_id", resourceIdToUse)
        }
        TransactionType.UpdateNodeAttribute -> {
            // A blank or missing attribute name makes the transaction meaningless, so it is
            // deleted and no payload is produced.
            val attributeName = tx.unit?.trim() ?: ""
            if (attributeName.isEmpty()) {
                TransactionUtilsKt.deleteWithoutSave(tx)
                return null
            }
            json.put("parent_id", newIdNormalized)
            json.put("attribute_name", attributeName)
            var newValue: Any? = new?.let { ValueExtensionsKt.anyValue(it, tx, null) }
            var oldValue: Any? = old?.let { ValueExtensionsKt.anyValue(it, tx, null) }
            // When the plain lookup gives no new value but minValue names a custom attribute, both
            // values are re-resolved with that definition. If the definition is not found, null is
            // returned and the transaction is kept.
            if (newValue == null && new != null && new.minValue != null) {
                val definition: CustomField2? = CustomAttributeKt.findCustomAttribute(CustomField2.Companion, new.minValue!!)
                if (definition == null) return null
                newValue = ValueExtensionsKt.anyValue(new, tx, definition)
                oldValue = old?.let { ValueExtensionsKt.anyValue(it, tx, definition) }
            }
            // Missing values are sent as explicit JSON nulls so both keys are always present.
            json.put("new_value", newValue ?: NULL_VALUE)
            json.put("old_value", oldValue ?: NULL_VALUE)
            json.put("node_id", resourceIdToUse)
        }
        TransactionType.UpdateManyNodeAttributes -> {
            val attributeName = tx.unit?.trim() ?: ""
            if (attributeName.isEmpty()) {
                TransactionUtilsKt.deleteWithoutSave(tx)
                return null
            }
            json.put("parent_id", newIdNormalized)
            // At most 255 characters of the names go up.
            json.put("attribute_names", attributeName.prefix(255))
            json.put("node_id", resourceIdToUse)
        }
        TransactionType.UpdateNodeQuantity -> {
            // Equal amounts, including both null, mean nothing changed. The transaction is deleted
            // and null returned.
            if (new?.amount == null && old?.amount == null ||
                new?.amount == old?.amount
            ) {
                TransactionUtilsKt.deleteWithoutSave(tx)
                return null
            }
            json.put("parent_id", newIdNormalized)
            // A null amount reaches put as null, which org.json treats as removing the key, so
            // that side is absent rather than null.
            json.put("new_quantity", new?.amount)
            json.put("old_quantity", old?.amount)
            json.put("node_id", resourceIdToUse)
        }
        TransactionType.ManageQRLabel -> {
            json.put("parent_id", newIdNormalized)
            // Only an inactive-to-active transition ("attached") or active-to-inactive
            // ("detached") is sent. A missing old or new value, or no change in state, deletes the
            // transaction.
            val action: String? = when {
                new != null && new.isActive && old != null && !old.isActive -> "attached"
                new != null && !new.isActive && old != null && old.isActive -> "detached"
                else -> null
            }
            if (action == null) {
                TransactionUtilsKt.deleteWithoutSave(tx)
                return null
            }
            json.put("action", action)
            json.put("node_id", resourceIdToUse)
        }
        TransactionType.ManageAttachment -> {
            // These fields are written before the action is decided. They only matter when an
            // action is found, since otherwise the whole payload is discarded.
            json.put("parent_id", newIdNormalized)
            json.put("attribute_name", tx.unit ?: "")
            json.put("old_value_present", old?.isActive ?: false)
            json.put("new_value_present", new?.isActive ?: false)
            json.put("node_id", resourceIdToUse)
            // old inactive to new active is "added", active to inactive is "removed", and active
            // on both sides is "updated". Inactive on both sides, or a missing value, deletes the
            // transaction.
            val action: String? = when {
                old != null && !old.isActive && new != null && new.isActive -> "added"
                old != null && old.isActive && new != null && !new.isActive -> "removed"
                old != null && old.isActive && new != null && new.isActive -> "updated"
                else -> null
            }
            if (action == null) {
                TransactionUtilsKt.deleteWithoutSave(tx)
                return null
            }
            json.put("action", action)
        }
        TransactionType.CreateTag -> {
            // The tag name is read from the transaction's currency field.
            json.put("name", tx.currency)
            json.put("tag_id", resourceIdToUse)
        }
        TransactionType.UpdateTagName -> {
            json.put("new_name", new?.unit)
            json.put("old_name", old?.unit)
            json.put("tag_id", resourceIdToUse)
        }
        TransactionType.DeleteTag -> json.put("tag_id", resourceIdToUse)
        else -> {}
    }

    // Resource ids are only kept for bulk payloads. Single payloads, including those built by
    // deleteTransactionsForCloud, lose node_id and tag_id here.
    if (!isBulkTransaction) {
        json.remove("tag_id")
        json.remove("node_id")
    }
    // created_at is added only when the transaction has a date, as an ISO 8601 string.
    tx.date?.let { json.put("created_at", DateExtensionsKt.getISO8601String(it)) }
    if (compressID != null) json.put("journal_id", compressID)
    // objectID carries the local transaction id. It lets the sender delete the row after a
    // successful upload and must be stripped before the request goes out.
    json.put("objectID", tx.id)
    return json
}

/** Sends the transactions in one bulk request and deletes the sent ones locally on success. */
fun Transaction.Companion.bulkCloudCreate(
    companyId: Int?,
    transactions: JSONArray,
    completion: ((ApiError?) -> Unit)?
) {
    // Without a store nothing is sent, and completion reports no error.
    val store = this.store ?: run {
        completion?.invoke(null)
        return
    }
    // Null or 0 companyId sends nothing and completion reports no error.
    if (companyId == null || companyId == 0) {
        completion?.invoke(null)
        return
    }
    val cloudManager = store.nwManager

    // extract the object IDs from the json
    val storeIDs = ArrayList<String>()
    // Ids are collected before stripping because the second loop removes objectID from the
    // caller's objects.
    for (i in 0 until transactions.length()) {
        val t = transactions.optJSONObject(i) ?: continue
        val objectID = t.optStringOrDefault("objectID") ?: continue
        storeIDs.add(objectID)
    }
    val removedData = JSONArray()
    for (i in 0 until transactions.length()) {
        val t = transactions.optJSONObject(i) ?: continue
        t.remove("objectID")
        // removedData holds the same, now stripped, objects as transactions, not copies.
        // Non-object entries are left out of the request.
        removedData.put(t)
    }
    val paramDict = JSONObject()
    paramDict.put("transactions", removedData)
    // method 1 is a POST
    cloudManager.fetch(true, true, 1, ApiEndpoint.CompanyEndpoint.TransactionsBulk.rawValue, paramDict) { _, json, err ->
        var err = err
        // On failure the sent payload is attached to the error so the caller can inspect or retry
        // it.
        if (err != null) err.data = paramDict
        if (json != null && err == null) {
            // The store is checked again inside the callback. If it has gone away, completion gets
            // the still-null err and nothing is deleted.
            if (this.store == null) {
                completion?.invoke(err)
                logDebugMessage("CloudManager is nil")
                return@fetch
            }
            if (storeIDs.isNotEmpty()) {
                // Only after a successful response are all collected ids deleted. delete silently
                // skips ids that are not numeric.
                delete(storeIDs)
            }
            completion?.invoke(null)
        } else {
            // This branch is also taken when err is null but json is null. In that case completion
            // receives null even though no deletion happened.
            completion?.invoke(err)
        }
    }
}

/** Sets the new cloud id on transactions that refer to the given node. */
fun Transaction.Companion.updateNodeCloudID(newCloudID: Long?, accountID: String?) {
    val cloudId = newCloudID ?: return
    // Only positive cloud ids are applied, and a missing account id does nothing.
    if (cloudId <= 0L) return
    val id = accountID ?: return
    // Single quotes are doubled so the id can sit inside SQL string literals.
    val escapedId = id.replace("'", "''")
    // The query matches transactions whose resource is the node, or whose new or old value names
    // it as parent folder. The joins bring both values along for update.
    val predicate = "SELECT t.id, t.changes, t.createdAt, t.movedQuantity, t.type, t.resourceObjectID, t.resourceCloudID, t.resourceName, t.attributeNames,\n" +
        "tv.transactionId, tv.parentFolderObjectID,\n" +
        "tv1.transactionIdForOldValue, tv1.parentFolderObjectID \n" +
        "FROM `Transaction` t \n" +
        "LEFT JOIN TransactionValue tv ON t.id = tv.transactionId\n" +
        "LEFT JOIN TransactionValue tv1 ON t.id = tv1.transactionIdForOldValue\n" +
        "WHERE t.resourceObjectID = '$escapedId'\n" +
        "OR\n" +
        "tv.parentFolderObjectID = '$escapedId'\n" +
        "OR\n" +
        "tv1.parentFolderObjectID = '$escapedId'"
    update(Node.getTypeName(), cloudId, predicate, id)
}

/**
 * Loads the transactions matched by [predicate], sets the new cloud id wherever the resource
 * or one of its values refers to [objectIDString], and saves them.
 */
fun Transaction.Companion.update(
    classType: String,
    newCloudID: Long?,
    predicate: String,
    objectIDString: String
) {
    // A null cloud id leaves every transaction untouched.
    if (newCloudID == null) return
    val transArray = TransactionUtilsKt.getTransactionToBeUpdated(this, predicate)
    val filtered = ArrayList<Transaction>(transArray.size)
    for (values in transArray) {
        val t = TransactionValuesKt.getTransaction(values) ?: continue
        // The resource cloud id is written into quantity only when description equals the given
        // object id. This is the field requestDictionary reads as the local-mode resource id.
        if (t.description == objectIDString) {
            t.quantity = newCloudID
        }
        // Both the new and the old value get the chance to replace references to objectIDString.
        // The class type tells updateCloudIDsIfNecessary which kind of reference to look for.
        TransactionValuesKt.getValue(values)?.let { ValueExtensionsKt.updateCloudIDsIfNecessary(it, classType, newCloudID, objectIDString) }
        TransactionValuesKt.getOldValue(values)?.let { ValueExtensionsKt.updateCloudIDsIfNecessary(it, classType, newCloudID, objectIDString) }
        // Every loaded transaction is saved, whether or not anything changed on it.
        filtered.add(t)
    }
    TransactionUtilsKt.updateAll(this, filtered)
}

/** Deletes the transactions whose object IDs parse as numbers. */
fun Transaction.Companion.delete(objectIDs: List<String>) {
    // Ids that are not numbers are dropped. For example, ["12", "abc"] deletes only 12.
    val ids = objectIDs.mapNotNull { it.toLongOrNull() }
    TransactionUtilsKt.batchDelete(this, ids)
}

/** Sets the new cloud id on transactions that refer to the given photo. */
fun Transaction.Companion.updatePhotoCloudID(newCloudID: Long?, accountID: String?) {
    val cloudId = newCloudID ?: return
    if (cloudId <= 0L) return
    val id = accountID ?: return
    val escapedId = id.replace("'", "''")
    // LIKE '%id%' matches any photo id list containing the id as a substring. The exact
    // replacement is left to updateCloudIDsIfNecessary.
    val predicate = "SELECT t.id, t.changes, t.createdAt, t.movedQuantity, t.type, t.resourceObjectID, t.resourceCloudID, t.resourceName, t.attributeNames, \n" +
        "tv.transactionId, tv.photoObjectIDs, \n" +
        "tv1.transactionIdForOldValue, tv1.photoObjectIDs \n" +
        "FROM `Transaction` t \n" +
        "LEFT JOIN TransactionValue tv ON t.id = tv.transactionId\n" +
        "LEFT JOIN TransactionValue tv1 ON t.id = tv1.transactionIdForOldValue\n" +
        "WHERE t.resourceObjectID = '$escapedId' \n" +
        "OR\n" +
        "(tv.photoObjectIDs LIKE '%$escapedId%')\n" +
        "OR\n" +
        "(tv1.photoObjectIDs LIKE '%$escapedId%')"
    // The photo type name directs update to photo references in each value.
    update(Photo.getTypeName(), cloudId, predicate, id)
}

/** Sets the new cloud id on transactions that refer to the given tag. */
fun Transaction.Companion.updateTagCloudID(newCloudID: Long?, accountID: String?) {
    val cloudId = newCloudID ?: return
    if (cloudId <= 0L) return
    val id = accountID ?: return
    val escapedId = id.replace("'", "''")
    // As with photos, the tag id lists are matched by substring and refined per value in update.
    val predicate = "SELECT t.id, t.changes, t.createdAt, t.movedQuantity, t.type, t.resourceObjectID, t.resourceCloudID, t.resourceName, t.attributeNames, \n" +
        "tv.transactionId, tv.tagObjectIDs, \n" +
        "tv1.transactionIdForOldValue, tv1.tagObjectIDs \n" +
        "FROM `Transaction` t \n" +
        "LEFT JOIN TransactionValue tv ON t.id = tv.transactionId\n" +
        "LEFT JOIN TransactionValue tv1 ON t.id = tv1.transactionIdForOldValue\n" +
        "WHERE t.resourceObjectID = '$escapedId' \n" +
        "OR\n" +
        "(tv.tagObjectIDs LIKE '%$escapedId%')\n" +
        "OR\n" +
        "(tv1.tagObjectIDs LIKE '%$escapedId%')"
    // The tag type name is read from Tag's companion, whereas Node and Photo use getTypeName.
    update(with(Tag.Companion) { typeName }, cloudId, predicate, id)
}
