/*
 * Writes journal transactions for node and tag changes. captureOldValues must run before a node is
 * changed: it stores a snapshot of the node's old values in the file-level map, keyed by objectId.
 * recordNodeUpdate, or recordFullMoveFromCache, runs after the change: it reads that snapshot,
 * removes it, and picks one recorder from the set of changed keys. Without the earlier capture,
 * the recorders see an empty map. Each recorder builds a Transaction header, stores it through
 * createTransaction, and keeps the returned id. It then creates the old and new TransactionValue
 * rows against that header, and most recorders finish by calling postTransactionLogged.
 */
@file:JvmName("TransactionRecorder")

package com.norretec.sortlypro.objectlayer.journal

import com.norretec.sortlypro.library.analytics.AnalyticsTracker.AnalyticsEvent
import com.norretec.sortlypro.library.currency.logDebugMessage
import com.norretec.sortlypro.library.currency.postTransactionLogged
import com.norretec.sortlypro.library.currency.reportStore
import com.norretec.sortlypro.objectlayer.NorretecProDB
import com.norretec.sortlypro.objectlayer.dao.RowDao
import com.norretec.sortlypro.objectlayer.cloud.AttributeType
import com.norretec.sortlypro.objectlayer.extensions.PhotoExtensionsKt
import com.norretec.sortlypro.objectlayer.extensions.TransactionUtilsKt
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue
import com.norretec.sortlypro.objectlayer.model.CustomField2
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.objectlayer.model.Photo
import com.norretec.sortlypro.objectlayer.model.SyncSummary
import com.norretec.sortlypro.objectlayer.model.Tag
import com.norretec.sortlypro.objectlayer.model.Transaction
import com.norretec.sortlypro.objectlayer.model.TransactionValue

// Node values captured before an update, keyed by the node's object id.
private val oldValuesByNodeId: HashMap<String, Any?> = HashMap()

/**
 * Each access goes through the database singleton, so every recorder writes through the same
 * object DAO.
 */
val Transaction.Companion.dao: RowDao
    get() = NorretecProDB.getDatabaseLazy().value.objectDao

/**
 * Builds an unsaved node transaction. notes holds the action's raw value, reference and
 * description both hold the objectId, quantity holds the revision and currency holds the name.
 * With a null node, every node-derived field stays null.
 */
fun Transaction.Companion.newNodeTransaction(node: Node?, action: TransactionType, parentId: Long? = null): Transaction {
    val tx = Transaction()
    tx.notes = action.rawValue
    tx.reference = node?.objectId
    tx.description = node?.objectId
    tx.quantity = node?.revision
    tx.currency = node?.name
    tx.parentId = parentId
    return tx
}

/**
 * Builds an unsaved tag transaction the same way: uuid goes into reference and description,
 * serverId into quantity and name into currency.
 */
fun Transaction.Companion.newTagTransaction(tag: Tag?, action: TransactionType): Transaction {
    val tx = Transaction()
    tx.notes = action.rawValue
    tx.reference = tag?.uuid
    tx.description = tag?.uuid
    tx.quantity = tag?.serverId
    tx.currency = tag?.name
    return tx
}

fun Transaction.getSyncLogEntryName(): String {
    return "Transactions"
}

/**
 * Keys without a label give null, so recordUpdateManyNodeAttributes drops them. For example,
 * {"name", "level", "foo"} gives the labels "Name" and "Level".
 */
private fun labelForKey(key: String?): String? {
    return when (key) {
        "quantity" -> "Quantity"
        "name" -> "Name"
        "level" -> "Level"
        "parentIDForCloud" -> "Parent"
        "photoIDsForCloud" -> "Photos"
        "tagsForCloud" -> "Tags"
        "qrURL" -> "Label 1"
        "qrURLExtra" -> "Label 2"
        "price" -> "Price"
        "notes" -> "Notes"
        else -> null
    }
}

/**
 * Sorts by itemCount, takes each non-null startedAt as a photo id and looks the photos up in one
 * call. Each photo found becomes an identifier built from its objectId (used twice) and its
 * cloudId.
 */
fun nodePhotoIdentifiers(nodePhotos: List<SyncSummary>): List<ObjectIdentifier> {
    return nodePhotos
        .sortedWith(NodePhotoPositionComparator)
        .mapNotNull { it.startedAt }
        .let { PhotoExtensionsKt.getPhotosByIds(Photo.Companion, it) }
        .map { ObjectIdentifier(it.objectId, it.objectId, it.cloudId) }
}

/**
 * Same identifier shape as for photos, built from uuid twice and serverId, after ordering with
 * TagNameComparator.
 */
fun tagIdentifiers(tags: List<Tag>): List<ObjectIdentifier> {
    return tags
        .sortedWith(TagNameComparator)
        .map { ObjectIdentifier(it.uuid, it.uuid, it.serverId) }
}

fun Transaction.Companion.captureOldValues(node: Node?) {
    if (node == null) {
        return
    }
    // When node.oldValues exists, that same map is changed in place and then cached; it is not
    // copied.
    val values: HashMap<String, Any?> = node.oldValues ?: HashMap()

    // The raw photo and tag lists are turned into identifiers now, so that later recorders compare
    // them with identifiers built the same way from the node's current state. An entry that is
    // missing or not a list becomes null.
    values["nodePhotos"] = (values["nodePhotos"] as? List<SyncSummary>)?.let {
        nodePhotoIdentifiers(it)
    }

    values["tagObjects"] = (values["tagObjects"] as? List<Tag>)?.let {
        tagIdentifiers(it)
    }

    val attributeValues = node.attributeValues
    values["attributeValues"] = attributeValues

    // Attachment fields are the custom fields whose label equals the attachment type's raw value.
    // An attribute value counts as an attachment when its version matches one of those fields'
    // localId.
    val attachmentAttributeIds = CustomAttributeKt.getCustomAttributes(CustomField2.Companion, null)
        .filter { f -> f.label == AttributeType.attachment.rawValue }

    val attachmentValues = attributeValues
        .filter { value -> attachmentAttributeIds.any { it.localId == value.version } }

    // Maps attributeId to the attachment as it was before the change. recordUpdateNodeAttribute
    // reads this map to tell whether an attachment existed.
    val attachments = HashMap<Long, Any?>()
    for (value in attachmentValues) {
        attachments[value.attributeId] = CustomAttributeValueKt.getAttachment(value)
    }

    values["attributeValueAttachments"] = attachments

    // A node without an objectId is not cached, and recordNodeUpdate also returns early for such a
    // node.
    val key = node.objectId
    if (key != null) {
        oldValuesByNodeId[key] = values
    }

}

/**
 * Both sides come from parent nodes. The old side reads node.parent at the moment of the call, so
 * it only differs from newParent if the call comes before the parent is reassigned.
 */
fun Transaction.Companion.recordPartialMove(node: Node?, newParent: Node?, oldParentId: Long) {
    if (node == null) {
        return
    }

    logDebugMessage("Transactions::MoveNode")
    val tx = this.newNodeTransaction(node, TransactionType.MoveNode, oldParentId)

    val oldValue = ValueExtensionsKt.value(TransactionValue.Companion, node.parent)
    val newValue = ValueExtensionsKt.value(TransactionValue.Companion, newParent)

    // The header is stored first, and its id set, because the value rows are then created against
    // tx.
    tx.id = TransactionUtilsKt.createTransaction(tx)
    ValueExtensionsKt.createOldValue(oldValue, tx)
    ValueExtensionsKt.createNewValue(newValue, tx)

    postTransactionLogged(tx)
}

/**
 * Same steps as recordPartialMove, but with the FullMoveNode type and a parentId that may be null.
 */
fun Transaction.Companion.recordFullMove(node: Node?, newParent: Node?, parentId: Long?) {
    if (node == null) {
        return
    }

    logDebugMessage("Transactions::FullMoveNode")
    val tx = this.newNodeTransaction(node, TransactionType.FullMoveNode, parentId)

    val oldValue = ValueExtensionsKt.value(TransactionValue.Companion, node.parent)
    val newValue = ValueExtensionsKt.value(TransactionValue.Companion, newParent)

    tx.id = TransactionUtilsKt.createTransaction(tx)
    ValueExtensionsKt.createOldValue(oldValue, tx)
    ValueExtensionsKt.createNewValue(newValue, tx)

    postTransactionLogged(tx)
}

fun Transaction.Companion.recordUpdateNodeQuantity(node: Node?, oldQuantity: Double?) {
    if (node == null) {
        return
    }

    logDebugMessage("Transactions::UpdateNodeQuantity")
    val tx = this.newNodeTransaction(node, TransactionType.UpdateNodeQuantity)

    // Both rows start from the same parent and differ only in amount: old is the caller's value
    // and new is the node's current quantity.
    val oldValue = ValueExtensionsKt.value(TransactionValue.Companion, node.parent)
    val newValue = ValueExtensionsKt.value(TransactionValue.Companion, node.parent)

    oldValue.amount = oldQuantity

    // If converting the quantity throws, the new amount is recorded as 0.0 rather than failing the
    // whole record.
    try {
        newValue.amount = node.quantity?.toDouble()
    } catch (e: Exception) {
        newValue.amount = 0.0
    }

    tx.id = TransactionUtilsKt.createTransaction(tx)
    ValueExtensionsKt.createOldValue(oldValue, tx)
    ValueExtensionsKt.createNewValue(newValue, tx)

    postTransactionLogged(tx)
}

fun Transaction.Companion.recordFullMoveWithOldValues(node: Node?, oldValues: HashMap<String, Any?>) {
    if (node == null) {
        return
    }

    logDebugMessage("Transactions::FullMoveNode")
    val tx = this.newNodeTransaction(node, TransactionType.FullMoveNode, node.quantity)

    // The old parent comes from the cached snapshot. If the entry is missing or not a Node, the
    // old row is built from null.
    val oldParentNode = oldValues["parentIDForCloud"] as? Node

    val oldValue = ValueExtensionsKt.value(TransactionValue.Companion, oldParentNode)
    val newValue = ValueExtensionsKt.value(TransactionValue.Companion, node.parent)
    tx.id = TransactionUtilsKt.createTransaction(tx)
    ValueExtensionsKt.createOldValue(oldValue, tx)
    ValueExtensionsKt.createNewValue(newValue, tx)
    postTransactionLogged(tx)
}

fun Transaction.Companion.recordManageQRLabel(node: Node, changedKeys: HashSet<String>, oldValues: HashMap<String, Any?>) {
    logDebugMessage("Transactions::ManageQrLabel")
    var changedLabel: String? = null
    var oldLabelState = false
    var newLabelState = false

    // qrURLExtra is tested first, so when both label keys changed, only Label 2 is judged.
    when {
        changedKeys.contains("qrURLExtra") -> {
            changedLabel = "Label 2"
            val oldValue = oldValues["qrURLExtra"] as? String ?: ""
            val newValue = node.labelUrlExtra ?: ""
            oldLabelState = oldValue.isNotBlank()
            newLabelState = newValue.isNotBlank()
        }
        changedKeys.contains("qrURL") -> {
            changedLabel = "Label 1"
            val oldValue = oldValues["qrURL"] as? String ?: ""
            val newValue = node.labelUrl ?: ""
            oldLabelState = oldValue.isNotBlank()
            newLabelState = newValue.isNotBlank()
        }
    }

    // Only a change between blank and non-blank becomes ManageQRLabel. For example, old "" and new
    // non-blank gives false→true and is recorded here. Two non-blank URLs, or no label key at all
    // (false/false), go to recordUpdateNodeAttribute instead.
    if ((!oldLabelState && !newLabelState) || (oldLabelState && newLabelState)) {
        this.recordUpdateNodeAttribute(node, changedKeys, oldValues)
        return
    }

    val tx = this.newNodeTransaction(node, TransactionType.ManageQRLabel)
    tx.unit = changedLabel

    val oldValue = ValueExtensionsKt.value(TransactionValue.Companion, node.parent)
    val newValue = ValueExtensionsKt.value(TransactionValue.Companion, node.parent)

    // For this type, the rows carry presence flags rather than the URL text.
    oldValue.isActive = oldLabelState
    newValue.isActive = newLabelState

    tx.id = TransactionUtilsKt.createTransaction(tx)
    ValueExtensionsKt.createOldValue(oldValue, tx)
    ValueExtensionsKt.createNewValue(newValue, tx)

    postTransactionLogged(tx)
}

fun Transaction.Companion.recordCreateTag(tag: Tag?) {
    if (tag == null) {
        return
    }

    logDebugMessage("Transactions::CreateTag")

    // A tag creation writes only the header, with no value rows.
    val tx = this.newTagTransaction(tag, TransactionType.CreateTag)
    tx.id = TransactionUtilsKt.createTransaction(tx)
    postTransactionLogged(tx)
}

fun Transaction.Companion.recordUpdateTagName(tag: Tag?, oldName: String?) {
    if (tag == null) {
        return
    }

    logDebugMessage("Transactions::UpdateTagName")
    val tx = this.newTagTransaction(tag, TransactionType.UpdateTagName)

    // The rows start from a null base and carry the old and new names in unit. The new row is
    // created before the old one.
    val oldValue = ValueExtensionsKt.value(TransactionValue.Companion, null)
    val newValue = ValueExtensionsKt.value(TransactionValue.Companion, null)

    oldValue.unit = oldName
    newValue.unit = tag.name

    tx.id = TransactionUtilsKt.createTransaction(tx)
    ValueExtensionsKt.createNewValue(newValue, tx)
    ValueExtensionsKt.createOldValue(oldValue, tx)
}

fun Transaction.Companion.recordCreateNodes(nodes: List<com.norretec.sortlypro.objectlayer.model.Node>?) {
    if (nodes == null) {
        return
    }

    // Nodes are recorded in ascending sortOrder. A null list records nothing.
    for (node in nodes.sortedWith(NodeIdComparator)) {
        this.recordCreateNode(node)
    }
}

/**
 * Removes the cached snapshot. Callers read it first and then call this, so each snapshot is used
 * at most once and does not leak into a later update.
 */
fun Transaction.Companion.cleanUpValuesBeforeUpdates(node: Node?) {
    if (node == null) {
        return
    }

    val key = node.objectId
    if (key != null) {
        oldValuesByNodeId.remove(key)
    }
}

fun Transaction.Companion.recordManageNodePhotos(node: Node?, oldValues: HashMap<String, Any?>) {
    if (node == null) {
        return
    }

    logDebugMessage("Transactions::ManageNodePhoto")
    val tx = this.newNodeTransaction(node, TransactionType.ManageNodePhoto)

    val oldValue = ValueExtensionsKt.value(TransactionValue.Companion, node.parent)
    val newValue = ValueExtensionsKt.value(TransactionValue.Companion, node.parent)

    // The old side uses the identifiers captureOldValues built. The new side is built now with the
    // same helper, so both sides are in the same form.
    val oldPhotosSrc = oldValues["nodePhotos"] as? List<ObjectIdentifier>
    ValueExtensionsKt.setNodePhotos(oldValue, oldPhotosSrc)

    val nodePhotosSrc = node.nodePhotos
    val newPhotos = nodePhotoIdentifiers(nodePhotosSrc)
    ValueExtensionsKt.setNodePhotos(newValue, newPhotos)

    tx.unit = "photos"
    tx.id = TransactionUtilsKt.createTransaction(tx)
    ValueExtensionsKt.createOldValue(oldValue, tx)
    ValueExtensionsKt.createNewValue(newValue, tx)

    postTransactionLogged(tx)
}

fun Transaction.Companion.recordUpdateNodeAttribute(node: Node?, changedKeys: HashSet<String>, oldValues: HashMap<String, Any?>) {
    if (node == null) {
        return
    }

    logDebugMessage("Transactions::UpdateNodeAttribute")

    // Only the first key is examined. changedKeys is a HashSet, so with several keys the one
    // chosen does not depend on the order they were added.
    val firstChangedKey = changedKeys.firstOrNull()
    // Custom attribute values with isHidden set count as changed here and in recordNodeUpdate.
    val changedCustomAttributes = node.attributeValues.filter { f -> f.isHidden }
    // Neither a key nor a changed custom attribute means there is nothing to describe, so no
    // header is written.
    if (firstChangedKey == null && changedCustomAttributes.isEmpty()) {
        return
    }

    val tx = this.newNodeTransaction(node, TransactionType.UpdateNodeAttribute)

    val oldValue = ValueExtensionsKt.value(TransactionValue.Companion, node.parent)
    val newValue = ValueExtensionsKt.value(TransactionValue.Companion, node.parent)
    var shouldRecord = true

    val oldValueFromCache = firstChangedKey?.let { oldValues[it] }

    when {
        firstChangedKey == "name" -> {
            tx.unit = firstChangedKey
            oldValue.unit = oldValueFromCache as? String
            newValue.unit = node.name
        }
        firstChangedKey == "price" -> {
            tx.unit = firstChangedKey
            (oldValueFromCache as? Double)?.let { original ->
                oldValue.amount = original
            }
            newValue.amount = node.price
        }
        firstChangedKey == "notes" -> {
            tx.unit = firstChangedKey
            oldValue.unit = oldValueFromCache as? String
            newValue.unit = node.notes
        }
        // qrURLExtra must be tested before qrURL: "qrURLExtra".contains("qrURL") is true, so
        // testing qrURL first would file Label 2 changes under Label 1. Because of the contains
        // test, a key such as "qrURLCodeType" also reaches the qrURL branch.
        firstChangedKey != null && firstChangedKey.contains("qrURLExtra") -> {
            tx.unit = "Label 2"
            oldValue.unit = oldValues["qrURLExtra"] as? String
            newValue.unit = node.labelUrlExtra
        }
        firstChangedKey != null && firstChangedKey.contains("qrURL") -> {
            tx.unit = "Label 1"
            oldValue.unit = oldValues["qrURL"] as? String
            newValue.unit = node.labelUrl
        }
        // This branch is reached only when the first key matched none of the above, including a
        // null key, and exactly one custom attribute changed.
        changedCustomAttributes.size == 1 && changedCustomAttributes.firstOrNull() != null -> {
            val attributeValue = changedCustomAttributes.first()
            val attribute = CustomAttributeValueKt.getCustomAttribute(attributeValue)
            tx.unit = attribute?.defaultValue ?: ""
            // The old value of the attribute is found in the snapshot by matching version.
            val oldAttributeValue = (oldValues["attributeValues"] as? List<CustomAttributeValue>)
                ?.firstOrNull { f -> f.version == attributeValue.version }
            // For attachments, only presence is recorded. The old presence is looked up by the old
            // attributeId, or 0 when there was no old value. notes is overwritten, so the stored
            // type becomes ManageAttachment instead of UpdateNodeAttribute.
            if (attribute != null && CustomAttributeKt.getAttributeKind(attribute) == AttributeType.attachment) {
                logDebugMessage("Transactions::ManageNodeAttachment")
                val oldAttachments = oldValues["attributeValueAttachments"] as? HashMap<Long, Any?>
                val oldAttributeId = oldAttributeValue?.attributeId ?: 0L
                oldValue.isActive = oldAttachments?.get(oldAttributeId) != null
                newValue.isActive = CustomAttributeValueKt.getAttachment(attributeValue) != null
                tx.notes = TransactionType.ManageAttachment.rawValue
            } else {
                ValueExtensionsKt.setValue(oldValue, oldAttributeValue, attribute)
                ValueExtensionsKt.setValue(newValue, attributeValue, attribute)
            }
        }
        else -> {
            // Keys with no branch, such as "level" on its own, write nothing. The unsaved tx is
            // simply dropped.
            shouldRecord = false
        }
    }

    if (!shouldRecord) {
        return
    }

    tx.id = TransactionUtilsKt.createTransaction(tx)
    // As in recordUpdateTagName, the new row is created before the old one.
    ValueExtensionsKt.createNewValue(newValue, tx)
    ValueExtensionsKt.createOldValue(oldValue, tx)

    postTransactionLogged(tx)
}

fun Transaction.Companion.recordDeleteTag(tag: Tag?) {
    if (tag == null) {
        return
    }

    logDebugMessage("Transactions::DeleteTag")
    // Writes the header only, and does not keep the returned id.
    val tx = this.newTagTransaction(tag, TransactionType.DeleteTag)
    TransactionUtilsKt.createTransaction(tx)
}

fun Transaction.Companion.recordCreateNode(node: Node?) {
    if (node == null) {
        return
    }

    logDebugMessage("Transactions::CreateNode")
    val tx = this.newNodeTransaction(node, TransactionType.CreateNode)

    // A creation has no earlier state, so only a new-value row is written.
    val newValue = ValueExtensionsKt.value(TransactionValue.Companion, node.parent)

    tx.id = TransactionUtilsKt.createTransaction(tx)
    ValueExtensionsKt.createNewValue(newValue, tx)

    postTransactionLogged(tx)
}

fun Transaction.Companion.recordManageManyNodeTags(node: Node?, oldValues: HashMap<String, Any?>) {
    if (node == null) {
        return
    }

    logDebugMessage("Transactions::ManageManyNodeTag")
    val tx = this.newNodeTransaction(node, TransactionType.ManageManyNodeTag)

    val oldValue = ValueExtensionsKt.value(TransactionValue.Companion, node.parent)
    val newValue = ValueExtensionsKt.value(TransactionValue.Companion, node.parent)

    // Mirrors recordManageNodePhotos: the cached tag identifiers are compared with identifiers
    // rebuilt from tagsArray.
    val oldTagsSrc = oldValues["tagObjects"] as? List<ObjectIdentifier>
    ValueExtensionsKt.setNodeTags(oldValue, oldTagsSrc)
    val newTags = tagIdentifiers(node.tagsArray)
    ValueExtensionsKt.setNodeTags(newValue, newTags)

    tx.unit = "tags"
    tx.id = TransactionUtilsKt.createTransaction(tx)
    ValueExtensionsKt.createOldValue(oldValue, tx)
    ValueExtensionsKt.createNewValue(newValue, tx)

    postTransactionLogged(tx)
}

fun Transaction.Companion.recordUpdateManyNodeAttributes(node: Node?, changedKeys: HashSet<String>, oldValues: HashMap<String, Any?>) {
    if (node == null) {
        return
    }

    logDebugMessage("Transactions::UpdateManyNodeAttributes")
    val tx = this.newNodeTransaction(node, TransactionType.UpdateManyNodeAttributes)

    // The unit is the comma-joined labels of the changed keys plus the defaultValue of each
    // changed custom attribute. For example, {"name","price"} and one attribute with defaultValue
    // "Color" give "Name,Price,Color", with the key labels in set order.
    val unitList = changedKeys.mapNotNull { labelForKey(it) }.toMutableList()
    val changedCustomAttributes = node.attributeValues.filter { f -> f.isHidden }

    for (entry in changedCustomAttributes) {
        CustomAttributeValueKt.getCustomAttribute(entry)?.defaultValue?.let { unitList.add(it) }
    }

    // If nothing can be labelled, tx is never stored.
    if (unitList.isEmpty()) {
        return
    }

    tx.unit = unitList.joinToString(",")
    tx.id = TransactionUtilsKt.createTransaction(tx)

    // Only a new-value row is written; the summary itself is in unit.
    val newValue = ValueExtensionsKt.value(TransactionValue.Companion, node.parent)

    ValueExtensionsKt.createNewValue(newValue, tx)
    postTransactionLogged(tx)
}

/**
 * Returns null when nothing is recorded: the node does not need sync, it has no objectId, or a
 * lone key or attribute matched no case. Otherwise it returns the cleaned key set, which the
 * quantity-plus-delta case also returns without recording.
 */
fun Transaction.Companion.recordNodeUpdate(node: Node?): HashSet<String>? {
    if (node == null || !node.needsSync) {
        return null
    }

    // When node.changedKeys exists, the removals below change it in place.
    val changedKeys = node.changedKeys ?: HashSet()
    // Bookkeeping keys are removed so the size checks count only real edits. For example,
    // {"quantity","updatedAt"} becomes {"quantity"} and takes the quantity branch.
    changedKeys.remove("updatedAt")
    changedKeys.remove("quantityChange")

    val objectId = node.objectId ?: return null

    val oldValues = (oldValuesByNodeId[objectId] as? HashMap<String, Any?>) ?: HashMap()

    // The snapshot is cleared before dispatch, so it is gone even when a recorder returns without
    // writing.
    this.cleanUpValuesBeforeUpdates(node)

    // A label URL counts as changed either alone or together with its own code-type key, and
    // nothing else.
    val isQRLabelUrlChange = changedKeys.size == 2 && changedKeys.contains("qrURL") && changedKeys.contains("qrURLCodeType")
    val isQRLabelUrlExtraChange = changedKeys.size == 2 && changedKeys.contains("qrURLExtra") && changedKeys.contains("qrURLExtraCodeType")
    val isQRLabelGeneralChange = changedKeys.size == 1 && (changedKeys.contains("qrURL") || changedKeys.contains("qrURLExtra"))
    if (isQRLabelUrlChange || isQRLabelUrlExtraChange || isQRLabelGeneralChange) {
        this.recordManageQRLabel(node, changedKeys, oldValues)
        return changedKeys
    }

    // A full move needs exactly "level" and "parentIDForCloud".
    if (changedKeys.size == 2 && changedKeys.contains("level") && changedKeys.contains("parentIDForCloud")) {
        this.recordFullMoveWithOldValues(node, oldValues)
        return changedKeys
    }

    if (changedKeys.size == 1 && changedKeys.contains("photoIDsForCloud")) {
        this.recordManageNodePhotos(node, oldValues)
        return changedKeys
    }

    if (changedKeys.size == 1 && changedKeys.contains("tagsForCloud")) {
        this.recordManageManyNodeTags(node, oldValues)
        return changedKeys
    }

    if (changedKeys.size == 1 && changedKeys.contains("quantity")) {
        this.recordQuantityFromOldValues(node, oldValues)
        return changedKeys
    }

    val customAttributesCount = node.attributeValues.count { it.isHidden }
    // One key other than quantityDelta, with no changed custom attributes, goes to the
    // single-attribute recorder.
    val isSingleAttributeUpdateWithoutQRLabelOrQuantityDeltaChange =
        changedKeys.size == 1 && !changedKeys.contains("quantityDelta") && customAttributesCount == 0
    val isSingleAttributeUpdateWithQRLabelChange =
        (changedKeys.size == 2 && changedKeys.contains("qrURL") && changedKeys.contains("qrURLCodeType"))
            || (changedKeys.size == 2 && changedKeys.contains("qrURLExtra") && changedKeys.contains("qrURLExtraCodeType"))
    // No keys and exactly one changed custom attribute also goes to the single-attribute recorder.
    val isSingleAttributeUpdateWithoutCustomOrAttributeChange =
        changedKeys.size == 0 && customAttributesCount == 1

    if (isSingleAttributeUpdateWithoutQRLabelOrQuantityDeltaChange
        || isSingleAttributeUpdateWithQRLabelChange
        || isSingleAttributeUpdateWithoutCustomOrAttributeChange
    ) {
        this.recordUpdateNodeAttribute(node, changedKeys, oldValues)
    } else {
        // What is left here with at most one key and at most one attribute is recorded as nothing.
        // For example, {"quantityDelta"} alone, or one key plus one changed attribute.
        if (changedKeys.size <= 1 && customAttributesCount <= 1) {
            return null
        }

        // A quantity change together with its delta is not journaled here, but its keys are still
        // returned.
        if (changedKeys.size == 2 && changedKeys.contains("quantity") && changedKeys.contains("quantityDelta")) {
            return changedKeys
        }

        // Any other mix is recorded as one summary transaction.
        this.recordUpdateManyNodeAttributes(node, changedKeys, oldValues)
    }

    return changedKeys
}

fun Transaction.Companion.recordQuantityFromOldValues(node: com.norretec.sortlypro.objectlayer.model.Node, oldValues: HashMap<String, Any?>) {
    // The cached value is parsed through its string form. For example, 12 gives 12.0, while a
    // missing or unparsable value gives 0.0.
    val oldQuantity = oldValues["quantity"]?.toString()?.toDoubleOrNull() ?: 0.0
    this.recordUpdateNodeQuantity(node, oldQuantity)
}

/**
 * Records a full move outside recordNodeUpdate. It reads and clears the snapshot the same way, so
 * captureOldValues must have run first for a real old parent.
 */
fun Transaction.Companion.recordFullMoveFromCache(node: Node?) {
    if (node == null) {
        return
    }

    val objectId = node.objectId ?: return
    val oldValues = (oldValuesByNodeId[objectId] as? HashMap<String, Any?>) ?: HashMap()

    this.cleanUpValuesBeforeUpdates(node)
    this.recordFullMoveWithOldValues(node, oldValues)
}

fun Transaction.Companion.recordDeleteNode(node: Node?) {
    if (node == null) {
        return
    }

    logDebugMessage("Transactions::DeleteNode")
    val tx = this.newNodeTransaction(node, TransactionType.DeleteNode)

    // A deletion writes the header and one new-value row from the parent.
    tx.id = TransactionUtilsKt.createTransaction(tx)

    val newValue = ValueExtensionsKt.value(TransactionValue.Companion, node.parent)

    ValueExtensionsKt.createNewValue(newValue, tx)

    // Items and folders are reported as different analytics events, chosen by isItem.
    val reportEvent = if (node.isItem) AnalyticsEvent.deletedItem else AnalyticsEvent.deletedFolder
    reportStore.trackEvent(reportEvent, null)
}
