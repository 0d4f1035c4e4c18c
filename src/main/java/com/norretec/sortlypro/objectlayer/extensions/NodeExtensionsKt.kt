/*
 * Extension functions on Node and its companion wrap the node DAO: queries that return lists,
 * LiveData and counts, and write paths that create, update and delete nodes. Creation runs
 * createItem or createFolder into createNode and then create. It then writes an ACL config row
 * built from a raw JSON resource, links the tags named in cloneSource, and attaches photos through
 * updateAddOns. With forceSet, update first calls willUpdate, which merges changedValues into the
 * JSON key set held in labelUrlPathType and marks the node for sync, and then writes every column
 * through updateFields. The isFavorite flag carries "photos changed" from create and updateAddOns
 * into willUpdate, which turns it into the "photoIDsForCloud" key.
 */
@file:JvmName("NodeExtensionsKt")

package com.norretec.sortlypro.objectlayer.extensions

import android.arch.lifecycle.LiveData
import android.arch.persistence.db.SimpleSQLiteQuery
import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norretec.sortlypro.R
import com.norretec.sortlypro.image.copyImageToStorage
import com.norretec.sortlypro.library.currency.app
import com.norretec.sortlypro.library.currency.isInitialSyncComplete
import com.norretec.sortlypro.library.currency.joinSqlValues
import com.norretec.sortlypro.library.currency.logDebugMessage
import com.norretec.sortlypro.objectlayer.cloud.updatedAttributes
import com.norretec.sortlypro.objectlayer.journal.AclConfigKt
import com.norretec.sortlypro.objectlayer.journal.ChangeKind
import com.norretec.sortlypro.objectlayer.journal.PhotoUtilsKt
import com.norretec.sortlypro.objectlayer.journal.SearchWordsKt
import com.norretec.sortlypro.objectlayer.journal.TagKt
import com.norretec.sortlypro.objectlayer.journal.addOnsSet
import com.norretec.sortlypro.objectlayer.journal.changedValues
import com.norretec.sortlypro.objectlayer.journal.dao
import com.norretec.sortlypro.objectlayer.journal.generateNewSID
import com.norretec.sortlypro.objectlayer.journal.logJournal
import com.norretec.sortlypro.objectlayer.journal.nodePhotos
import com.norretec.sortlypro.objectlayer.journal.thumbnail
import com.norretec.sortlypro.objectlayer.journal.updateThumbnail
import com.norretec.sortlypro.objectlayer.keypath.ParentItemKeyPathsKt
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.objectlayer.model.Photo
import com.norretec.sortlypro.objectlayer.model.SyncSummary
import com.norretec.sortlypro.objectlayer.model.SyncTimes
import com.norretec.sortlypro.objectlayer.model.Tag
import com.norretec.sortlypro.objectlayer.model.Timestamps
import com.norretec.sortlypro.objectlayer.relations.NodeRelations
import com.norretec.sortlypro.objectlayer.sync.RecordIdsKt
import com.norretec.sortlypro.objectlayer.sync.RecordKey
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.PhotosCache
import com.norretec.sortlypro.style.AppConfig
import java.util.Date
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

fun Node.Companion.getNodeById(id: Long): Node? {
    return dao.getNodeById(id)
}

/**
 * Builds raw SQL by string concatenation. A parent filter wins over a tag filter, and with
 * neither, root nodes (parentId IS NULL) are returned. For example, parentId 5 with tagID 3
 * filters on parentId = 5 only. orderBy is pasted after "leafItem ASC", so it must be a valid
 * ORDER BY fragment.
 */
fun Node.Companion.getNodes(
    parentId: Long?,
    tagID: Long?,
    filterType: AppConfig.FilterMode,
    orderBy: String): LiveData<List<NodeRelations>> {
        var query: String =
                "SELECT * FROM Node WHERE " +
                        when {
                            // Each branch starts and ends with a space so that "WHERE" and the
                            // following "AND" join into valid SQL.
                            parentId != null -> { " parentId = ${parentId} " }
                            tagID != null -> {" id IN (SELECT nodeId from TagNodes where tagId = $tagID) " }
                            else -> { " parentId IS NULL " } }
        // possibleLeafItemValues is placed inside IN (...), so it must already be a
        // comma-separated list of SQL literals.
        query += "AND leafItem IN (${filterType.possibleLeafItemValues}) "
        query += " ORDER BY leafItem  ASC, $orderBy"
        val simpleSQLiteQuery = SimpleSQLiteQuery(query)
        return dao.getLiveNodesByQuery(simpleSQLiteQuery)
}
//dashbord all items nodes list
fun Node.Companion.getDashboardRecentItems(
        limit: Int = 9,
        rootFolder: Node?): LiveData<List<NodeRelations>> {
        // The return inside run exits the function, so the unfiltered query below runs only when
        // rootFolder is null.
        rootFolder?.run {
                return dao.getLiveNodesByTypeAndParent(limit, localId)
        }
        return dao.getLiveNodesByType(limit)
}
//dashbord stock level items nodes list
fun Node.Companion.getDashboardStockLevelItems(query : SimpleSQLiteQuery): LiveData<List<NodeRelations>> {
        return dao.getLiveStockLevelNodes(query)
}

fun Node.totalValueOfItemsUnderFolder(): Double {
    return Node.companion.dao.getTotalValue(this.localId)
}
fun Node.Companion.totalValueOfAllItems(): Double {
    return Node.companion.dao.getTotalValueOfAll()

}
fun Node.Companion.totalQuantityOfAllItems(): Long {
    return Node.companion.dao.getSumQuantity()
}

fun Node.Companion.countOfAllItems(): Long {
    return Node.companion.dao.countAll()
}

fun Node.Companion.currentEntriesCount(): Int {
    return this.dao.countEntries()
}

fun Node.Companion.countOfAllFolders(): Long {
    return Node.companion.dao.countOfAllFolders()
}

/**
 * A null node uses getFlagCount instead of counting by a parent localId.
 */
fun Node.Companion.countOfDirectItemsUnderFolder(node: Node?): Int {
    return when (node) {
        null -> this.dao.getFlagCount()
        else -> this.dao.countByParent(node.localId)
    }
}

/**
 * As with the item count, a null node switches to a separate DAO query rather than a parent-scoped
 * one.
 */
fun Node.Companion.countOfDirectFoldersUnderFolder(node: Node?): Int {
    return  when (node) {
        null -> this.dao.getCountOfType()
        else -> this.dao.countDirectFolders(node.localId)
    }
}

fun Node.Companion.countOfNodesToBeAdded(): Int {
    return this.dao.countOfNodesToBeAdded()
}

fun Node.Companion.getNodeToBeAdded(): Node? {
    return this.dao.getNodeToBeAdded()
}

fun Node.Companion.getNodeToBeUpdated(): Node? {
    return this.dao.getNodeToBeUpdated()
}

fun Node.Companion.countOfNodesToBeUpdated(): Int {
    return this.dao.countOfNodesToBeUpdated()
}

fun Node.deleteWithoutSave() {
    Node.companion.dao.removeNode(this)
}

/**
 * Folders always get (true, 0). For an item, countOfFoldersUnderFolder returns 0, so the count is
 * the current entries plus 1. With a limit of 100, 99 entries give (true, 100) and 100 entries
 * give (false, 101).
 */
fun Node.allowsCloning(planItemLimit: Int): kotlin.Pair<Boolean, Int> {
    if (this.isItem) {
        val currentCount = Node.companion.currentEntriesCount() +
                (this.countOfFoldersUnderFolder() + 1)
        return kotlin.Pair(currentCount <= planItemLimit, currentCount) }
    return kotlin.Pair(true, 0)
}
@JvmOverloads
fun Node.markHasChanged(sync: Boolean = false) {
    this.setNeedsSync(sync)
    Node.companion.dao.markNodeChanged(this.localId, sync)
}

/**
 * The quantity is a Double here, but createNode stores it as a Long, so 2.7 becomes 2.
 */
@Throws(JSONException::class)
fun Node.Companion.createItem(context: Context, sortOrder: Int, name: String?, notes: String?, tagNames: String?,
                              price: Double?, quantity: Double?, extraName: String?, labelUrl: String?,
                              addOns: ArrayList<PhotosCache>?, createdVersion: Long?): Node? {
    return Node.companion.createNode(context = context, isItem = true, price = price, quantity = quantity,
            sortOrder = sortOrder, name = name, notes = notes, tagNames = tagNames, extraName = extraName,
            labelUrl = labelUrl, addOns = addOns, clientVersion = createdVersion)
}

/**
 * Price and quantity are passed as null, so the node keeps its default values for both.
 */
@Throws(JSONException::class)
fun Node.Companion.createFolder(context: Context, sortOrder: Int, name: String?, notes: String?, tagNames: String?,
                                extraName: String?, labelUrl: String?, addOns: ArrayList<PhotosCache>?,
                                createdVersion: Long?): Node? {
    return Node.companion.createNode(
            context = context, isItem = false, price = null, quantity = null,
            sortOrder = sortOrder, name = name, notes = notes, tagNames = tagNames,
            extraName = extraName, labelUrl = labelUrl,
            addOns = addOns, clientVersion = createdVersion)
}

@Throws(JSONException::class)
private fun Node.Companion.createNode(context: Context, isItem: Boolean, price: Double?, quantity: Double?,
                                      sortOrder: Int, name: String?, notes: String?, tagNames: String?,
                                      extraName: String?, labelUrl: String?, addOns: ArrayList<PhotosCache>?,
                                      clientVersion: Long?): Node? {
    // Returns null when any insert in the try block throws SQLiteConstraintException. A
    // JSONException from the raw resource is not caught and reaches the caller.
    val n = Node()
    n.clientVersion = clientVersion
    n.isItem = isItem
    price?.let { n.price = it }
    quantity?.let { n.quantity = it.toLong() }
    n.sortOrder = sortOrder
    n.name = name
    n.notes = notes
    // An empty tag string is stored as null, so the tag loop below is skipped.
    n.cloneSource = if (tagNames.isNullOrEmpty()) null else tagNames
    n.extraName = extraName
    n.labelUrl = labelUrl
    // create must run first, because the ACL row, the tag links and the photo links all store
    // n.localId.
    try {
        n.localId = n.create()
        // The whole raw resource is read as text, and use closes the reader.
        val raw = app.resources.openRawResource(R.raw.localaclconfigtrue)
        val mydata:String = raw.bufferedReader().use { it.readText() }
        val data = JSONObject(mydata)
        // optJSONObject gives null when "node" is absent, and that null is passed on to
        // createACLConfig.
        val acl = data.optJSONObject("node")
        // deleted holds the node's localId on an ACL config row.
        val timestamps = AclConfigKt.createACLConfig(Timestamps.Companion, acl)
        timestamps.deleted = n.localId
        AclConfigDaoKt.create(timestamps)
        // Names are split on "," and trimmed, so "Red, Blue" looks up "Red" and "Blue". A name
        // with no matching Tag creates no link.
        n.cloneSource?.split(",")?.forEach { item ->
            val tag = TagKt.getTagByName(Tag.Companion, item.trim())
            tag?.run { TagNodeExtensionsKt.createTagNode(SyncTimes.Companion, n.localId, this.localId) }
        }
        n.updateAddOns(context, addOns)
        return n
    } catch (e: SQLiteConstraintException) { return null }
}

/**
 * An existing SID (label) or clone identifier (barcode) is kept; a new one is generated only when
 * it is missing.
 */
fun Node.create(): Long {
    // Both timestamps are set before saveNode so the stored row carries them. localId is then
    // replaced by the id that saveNode returns.
    this.modifiedAt = Date()
    this.clientUpdatedAt = Date()
    if (this.label.isNullOrBlank())
        this.label = Node.companion.generateNewSID()
    if (this.barcode == null)
        this.barcode = UUID.randomUUID().toString()
    this.localId = Node.companion.dao.saveNode(this)
    // favorite (photos changed) is set after saveNode, so only the in-memory node holds it.
    this.isFavorite = true
    return this.localId
}

/**
 * With forceSet, willUpdate runs before the write so that the pending cloud keys
 * (labelUrlPathType) and needsSync reach updateFields. Without it the whole entity is written and
 * no change keys are computed.
 */
@JvmOverloads
fun Node.update(forceSet:Boolean = true): Int {
    // Returns the row count from whichever DAO call ran.
    var rowsAffected = 0
    this.clientUpdatedAt = Date()
    if (!forceSet) {
        rowsAffected = Node.companion.dao.updateNode(this)
    } else {
        this.willUpdate()
        // Search words are refreshed only on the forceSet path, before the column write.
        SearchWordsKt.updateSearchWords(this)
        // In column order: id, clonedFromCloudId, parentId, tags, customSort, hasChanged, leafItem,
        // level, price, quantity, size, totalValue, quantityDelta, clonedFromIdentifier,
        // cloneIdentifier, name, notes, qrURL, qrUUID, qrURLCodeType, qrURLExtra, qrUUIDExtra,
        // qrURLExtraCodeType, updatedAt, updatedKeys, objectID, version, quantityChange.
        rowsAffected = Node.companion.dao.updateFields(
                this.localId, this.createdVersion, this.clientVersion,
                this.cloneSource, this.customSort, this.isEdited,
                this.isItem, this.sortOrder, this.price,
                this.quantity, this.lastModifiedMillis, this.weight,
                this.sortIndex, this.sku, this.barcode,
                this.name, this.notes, this.labelUrl,
                this.extraName, this.labelUrlType, this.labelUrlExtra,
                this.labelUrlPath, this.labelUrlExtraType, this.clientUpdatedAt?.time,
                this.labelUrlPathType, this.objectId, this.cloudId,
                this.quantityDelta)
    }
    return rowsAffected
}

fun Node.updateCustomSort(): Int {
    this.clientUpdatedAt = Date()
    // Change keys are recorded, but only the custom sort is written.
    this.willUpdate()
    // Returns the row count from the sort-order update.
    return Node.companion.dao.updateSortOrder(this.customSort, this.localId)
}

/**
 * Returns false without any writes when an ACL config exists and canUpdate rejects it; a node with
 * no config proceeds. List order sets each photo's position, and index 0 also becomes the
 * thumbnail. Returns true only when a link was added or its position changed.
 */
fun Node.updateAddOns(context: Context, addOns : ArrayList<PhotosCache>?): Boolean {
    val acl = aclConfig
    var hasChange = false
    if (acl != null && !AclConfigKt.canUpdate(acl)) return false
    // Links are read once, before the loop, and positions are matched against this snapshot.
    val attachments = this.nodePhotos
    if (!addOns.isNullOrEmpty()) {
        // previousSet is taken before any new photo is created, so it holds only photos that were
        // already linked.
        val previousSet = this.addOnsSet
        val nextSet = HashSet<Photo>()
        addOns.forEachIndexed { sortOrder, photo ->
            val photoId = photo.photoId ?: 0L
            val existingPhoto = PhotoExtensionsKt.getPhotoById(Photo.Companion, photoId)
            val addOn: Photo
            if (existingPhoto == null) {
                addOn = Photo()
                val image = photo.image
                // The image is copied into app storage. With no image, the path stays null and
                // fileLength becomes 0.
                addOn.localFilePath = image?.let { copyImageToStorage(it, context) }
                val file = addOn.file
                addOn.fileLength = file?.length() ?: 0L
                addOn.localId = PhotoExtensionsKt.createPhoto(addOn)
                // A link holds the position in itemCount, the node in finishedAt and the photo in
                // startedAt.
                val attachment = SyncSummary()
                attachment.itemCount = sortOrder
                attachment.finishedAt = this.localId
                attachment.startedAt = addOn.localId
                val objectId = NodePhotoDaoKt.insertNodePhoto(attachment)
                objectId?.let { attachment.timestamp = it }
                setNodeChangedKeysPhoto()
                this.isFavorite = true
                hasChange = true
            } else {
                addOn = existingPhoto
                // Only reused photos enter nextSet. New photos need no entry because they are not
                // in previousSet.
                nextSet.add(addOn)
                // The link is matched on startedAt, which holds the photo id, and it is written
                // back only when its position moved.
                val attachment = attachments.find { it.startedAt == addOn.localId }
                attachment?.let {
                    if (it.itemCount != sortOrder) {
                        it.itemCount = sortOrder
                        setNodeChangedKeysPhoto()
                        NodePhotoDaoKt.updateNodePhoto(it)
                        this.isFavorite = true
                        hasChange = true
                    }
                }
            }

            if (sortOrder == 0) {
                this.updateThumbnail(addOn)
            }
        }

        // Every photo still in use is removed from previousSet, and what remains is unlinked. For
        // example, previous {A, B, C} with add-ons [B, new D] leaves A and C to remove.
        val nextList = nextSet.toMutableList()
        for (previousAddOn in previousSet.toMutableList()) {
            nextList.find { it.localId == previousAddOn.localId }?.let { previousSet.remove(previousAddOn) }
        }
        // Each leftover photo is unlinked from this node. updateAddOnsPhoto then deletes the photo
        // itself only when no other node still links to it.
        while (previousSet.count() > 0) {
            val removal = previousSet.first()
            previousSet.remove(removal)
            NodePhotoDaoKt.deletePhotosByPhotoIds(SyncSummary.Companion, this.localId, listOf(removal.localId))
            updateAddOnsPhoto(removal)
        }
    } else {
        // With no add-ons, the thumbnail and every linked photo are dropped. hasChange stays false
        // here; the removal shows only through favorite (photos changed) and the pending keys.
        val thumbnail = this.thumbnail
        thumbnail?.let { RecordExtensionsKt.deleteRecord(it) }
        val previousSet = this.addOnsSet
        if (previousSet.count() > 0) {
            setNodeChangedKeysPhoto()
            this.isFavorite = true
        }
        while (previousSet.count() > 0) {
            val removal = previousSet.first()
            previousSet.remove(removal)
            NodePhotoDaoKt.deletePhotosByPhotoIds(SyncSummary.Companion, this.localId, listOf(removal.localId))
            updateAddOnsPhoto(removal)
        }
    }
    return hasChange
}

@JvmOverloads
fun Node.delete(notifyChange: Boolean = true) {
    // A Destroy journal entry is logged only when notifyChange is true. The row is removed either
    // way.
    if (notifyChange)
        this.logJournal(ChangeKind.Destroy, false)
    // A positive clientVersion adds only a debug log line and does not change the delete.
    val parentId = this.clientVersion ?: 0L
    if (parentId > 0) {
        logDebugMessage("${Node.getTypeName()} deleted under $parentId")
    }
    // The node is marked archived in memory before its row is removed.
    this.setArchived(true)
    Node.companion.dao.removeNode(this)
}

fun Node.countOfItemsUnderFolder(): Int {
    // Items always give 0, without a query.
    return if (this.isItem) 0 else Node.companion.dao.getChildCount(this.localId)
}
fun Node.countOfItemsUnderFolderWithoutQuantity(): Long {
    return if (this.isItem) 0 else Node.companion.dao.countOfItemsByParent(this.localId)
}

fun Node.countOfFoldersUnderFolder(): Int {
    return if (this.isItem) 0 else Node.companion.dao.countFoldersByParent(this.localId)
}

fun Node.countOfDescendantFolders(depth: Int): Int {
    return Node.companion.dao.updateStatus(this.localId, depth)
}

/**
 * Keys already pending come from the JSON set in labelUrlPathType. A null or blank value starts an
 * empty set.
 */
fun Node.willUpdate() {
    val changedKeys = this.changedValues

    if (changedKeys.count() > 0) {

        var keyPathsForCloud: HashSet<String>? = null
        this.labelUrlPathType?.let { path ->
            if (path.isNotBlank()) keyPathsForCloud = Gson().fromJson(path,
                    object : TypeToken<HashSet<String>>() {}.type)}

        val setToCloud = keyPathsForCloud ?: HashSet()

        var hasNeedsResort = false

        // When quantityDelta itself changed, sortIndex and any pending quantityDelta key are left
        // untouched.
        if (changedKeys.contains("quantityDelta")) {
        } else if (changedKeys.contains("quantity")) {
            // A direct quantity change replaces any pending quantity delta.
            this.sortIndex = 0
            hasNeedsResort = true
        }

        if (hasNeedsResort) setToCloud.remove("quantityDelta")
        if (this.isFavorite)
            // isFavorite is only read here, not cleared, so every later call on the same node adds
            // the photo key again.
            changedKeys.add("photoIDsForCloud")

        // The result is the union of the pending keys and this call's changes. For example,
        // pending {name} plus changed {price} gives {name, price}.
        setToCloud.addAll(changedKeys)

        // Nothing to sync when only the timestamp changed and no photo is pending.
        if (setToCloud.count() == 1 && setToCloud.first() == "updatedAt" &&
                !this.hasTemporarySIDPhotos()) {
            // This early return also skips the changedKeys assignment below, so changedKeys keeps
            // its previous value.
            return
        }
        this.setNeedsSync(true)
        this.labelUrlPathType = Gson().toJson(setToCloud)
        Log.d("Node.willUpdate", "Updated Keys --- ${this.labelUrlPathType}")
    }
    // This also runs when nothing changed, storing the empty set.
    this.changedKeys = changedKeys
}

fun Node.updateTagNamesAfterTagRename(tagNames: String?) {
    Node.companion.dao.updateName(tagNames, this.localId)
}

fun updateAddOnsPhoto(photo: Photo) {
    // Keeps the photo while any node link to it remains and deletes it only when it has no links
    // left.
    if (PhotoUtilsKt.nodePhotos(photo).isEmpty()) {
        PhotoExtensionsKt.deletePhotoWithoutSave(photo)
    }
}

fun Node.Companion.getNodesWithoutSID(): List<Node> {
    return this.dao.getNodesWithoutSID()
}

fun Node.Companion.getCloneParentNodesWithoutSID(): List<Node> {
    return this.dao.getActiveNodes()
}

fun Node.Companion.getNodesForClonedFromIdentifier(clonedFromIdentifier: String): List<Node> {
    return this.dao.getNodesByIdsIn(clonedFromIdentifier)
}

fun Node.Companion.cloneParentsWithClonedFromIdentifier(clonedFromIdentifier: String): List<Node> {
    return this.dao.getNodesByText2(clonedFromIdentifier)
}

fun Node.Companion.cloneParentsWithCloneIdentifier(cloneIdentifier: String): List<Node> {
    return this.dao.getNodesByText(cloneIdentifier)
}

/**
 * Get All Nodes for given text
 * */
fun Node.Companion.getAllNodesMatchFor(scannedStr: String, exactMatch: Boolean? = null): List<NodeRelations> {
    return this.dao.searchScannedNodes(scannedStr,exactMatch)
}
fun Node.Companion.getAllNodesMatchLiveDataFor(scannedStr: String, exactMatch: Boolean?): LiveData<List<NodeRelations>> {
    return this.dao.searchNodesLive2(scannedStr,exactMatch)
}

fun Node.Companion.getNodesByCloudIds(cloudIds: ArrayList<Long>): List<Node> {
    return this.dao.getNodesByIds2(cloudIds)
}

fun Node.Companion.updateAllNodes(nodeList: ArrayList<Node>): Int {
    return this.dao.updateNodes(nodeList)
}

fun Node.Companion.getNodeForObjectID(objectID: String): Node? {
    return this.dao.getNodeByCode(objectID)
}

/**
 * Any photo not yet uploaded counts as pending, so a change to updatedAt alone still syncs.
 */
private fun Node.hasTemporarySIDPhotos(): Boolean {
    for (attachment in this.addOnsSet) {
        if (!attachment.isUploaded) {
            return true
        }
    }
    return false
}

private fun Node.setNodeChangedKeysPhoto () {
    // Starts from the pending cloud keys and adds the photo key.
    var setKeyArray = updatedAttributes() ?: HashSet<String>()
    // Because the keys form a set, adding the photo key again leaves the set unchanged.
    setKeyArray.add("photoIDsForCloud")
    this.labelUrlPathType = Gson().toJson(setKeyArray)
    setNeedsSync(true)
}

fun Node.existingTagNodes(): ArrayList<SyncTimes> {
    // Returns a fresh list, so callers such as updateTags can remove entries without touching the
    // DAO result.
    val tagNodes = ArrayList<SyncTimes>()
    var associatedTagNodes = TagNodeExtensionsKt.getAllTagNodesAssociatedWithNode(SyncTimes.Companion, this.localId)
    tagNodes.addAll(associatedTagNodes)

    return tagNodes
}

/**
 * Tag names are split on ", " here, while createNode splits on "," and trims. A link holds the tag
 * id in lastSyncTime and the node id in endTime.
 */
fun Node.updateTags() {
    var tags = this.cloneSource?.split(", ") ?: emptyList()
    val newTagNodeIds = TagExtensionsKt.getTagIdsByNames(Tag.Companion, tags)
    val existingTags = this.existingTagNodes()
    var updatedTags = ArrayList<SyncTimes>()
    newTagNodeIds.forEach { newId->
        var existingTag = existingTags.firstOrNull { it.lastSyncTime == newId }
        if (existingTag == null) {
            val newNodes = SyncTimes()
            newNodes.lastSyncTime = newId
            newNodes.endTime = this.localId
            newNodes.startTime = TagNodeExtensionsKt.createTagNode(newNodes)

            updatedTags.add(newNodes)
        } else {
            updatedTags.add(existingTag)
        }
    }
    // Links whose tag is no longer named are left in the list and deleted. With links to tags 1
    // and 2 and names that resolve to 2 and 3, a link to 3 is created, 2 is kept and 1 is deleted.
    existingTags.removeAll { updatedTags.any{tag -> it.startTime == tag.startTime} }
    existingTags.forEach { TagNodeExtensionsKt.deleteTagNode(it) }

    // The links are read again after the deletions. isHidden is set to true when none remain, and
    // this function never sets it to false.
    if (this.existingTagNodes().count() == 0) {
        this.isHidden = true
    }
}

fun Node.getChildren(): List<Node> {
    return Node.companion.dao.getChildNodes(this.localId)
}

/**
 * Queried on every access; nothing is cached.
 */
val Node.aclConfig: Timestamps?
    get() {
        return AclConfigDaoKt.getACLConfigByNodeId(Timestamps.Companion, this.localId)
    }

/**
 * Only the first map entry is used: its key is the sort column, and a value of true sorts
 * ascending while false or null sorts descending. leafItem = 0 keeps only folders.
 */
fun Node.Companion.listOfDirectFoldersUnderFolder(node: Node?, direction: HashMap<String, Boolean>?, excluded: List<Long>?): List<Node> {
    val limit = direction?.entries?.firstOrNull()?.key
    val sort = if (direction?.entries?.firstOrNull()?.value == true) "ASC" else "DESC"
    var query = node?.run {
        "SELECT * FROM Node WHERE parentId = ${node.localId}"
    } ?: "SELECT * FROM Node WHERE parentId IS NULL"
    query = query + " AND leafItem = 0"
    // An empty exclusion list adds no clause, because the return@run skips the NOT IN.
    excluded?.run {
        if(this.isEmpty()) { return@run
        }
        query = query + " AND id NOT IN (${excluded.joinToString(",")})"
    }
    // COLLATE NOCASE makes the text sort ignore case.
    query = query + " ORDER BY ${limit} COLLATE NOCASE $sort"

    val simpleSQLiteQuery = SimpleSQLiteQuery(query)
    return this.dao.getNodesByQuery(simpleSQLiteQuery)
}

fun Node.Companion.getNodesWithSID(nodeId: Long, sId: String): List<Node> {
    return this.dao.getNodesByParentAndName(nodeId, sId)
}

fun Node.Companion.cleanupRecordsNotIn(allowedKeys: HashSet<RecordKey>): Int {
    // The record's own id column: objectID before initial sync, cloudId after it.
    val keyPath = ParentItemKeyPathsKt.idProperty(this).name
    // Before the initial sync, tsClause is empty. After it, only rows whose key column is greater
    // than 0 can be deleted.
    val (mRecordsToDelete, mRecordsToKeep, tsClause) =
            if (!isInitialSyncComplete) {
                Triple(this.dao.getAllIds(), RecordIdsKt.toList<Any>(allowedKeys), "")
            } else {
                Triple(this.dao.getAllNames(), RecordIdsKt.toList<Any>(allowedKeys), "AND $keyPath > 0")
            }

    // List subtraction drops every occurrence of each kept key, and duplicates among the rest are
    // then removed.
    val idsForDeletion = mRecordsToDelete - mRecordsToKeep
    val mRecordsToDeleteUnique = idsForDeletion.distinct().toMutableList()
    var mDeletedCount = 0
    // Deletes run in chunks of AppConfig.values.batchSize; with a batch of 1000, 2500 keys run as 1000,
    // 1000 and 500. The body runs at least once, even when no keys remain.
    do {
        var localItems = mRecordsToDeleteUnique.distinct()
        if (localItems.size > AppConfig.values.batchSize) { localItems = localItems.subList(0, AppConfig.values.batchSize) }
        val sqlValues = localItems.joinSqlValues()
        val query = SimpleSQLiteQuery(
                "DELETE FROM Node WHERE $keyPath IS NOT NULL $tsClause AND $keyPath IN ($sqlValues)")

        // The total adds up the rows deleted by each chunk.
        mDeletedCount += this.dao.deleteByQuery(query)
        // The chunk just sent is dropped from the list, so the loop ends once the list is empty.
        mRecordsToDeleteUnique.removeAll(localItems)

    } while (0 < mRecordsToDeleteUnique.size)
    return mDeletedCount
}

fun Node.Companion.cleanupKeysFromDB(idsToBeDeleted: HashSet<RecordKey>): Int {
    // The key list goes to deleteByIds after the initial sync and to deleteByKeys before it.
    return if (isInitialSyncComplete) {
        this.dao.deleteByIds(RecordIdsKt.toList(idsToBeDeleted))
    } else {
        this.dao.deleteByKeys(RecordIdsKt.toList(idsToBeDeleted))
    }
}

/**
 * A null or blank expression selects every row. Otherwise the string is pasted inside IN (...)
 * against the id column and must already be SQL literals.
 */
fun <V> Node.Companion.cache(stringExpressionIn: String?): List<V>? {
    var query = "SELECT * FROM Node"
    stringExpressionIn?.let {
        if (it.isNotEmpty() && it.isNotBlank()) {
            query = "SELECT * FROM Node WHERE ${ParentItemKeyPathsKt.idProperty(this).name} IN ($it)"
        }
    }
    val simpleSQLiteQuery = SimpleSQLiteQuery(query)
    // The cast checks only that the result is a List. Because of erasure, element types are not
    // checked against V.
    return this.dao.getNodesByQuery3(simpleSQLiteQuery) as? List<V>
}

fun Node.Companion.getDashboardStockLevelAllItems(query: SimpleSQLiteQuery): Int {
    // Returns the count produced by the caller's query.
    return this.dao.getCountOfType2(query)
}

fun Node.Companion.getNodesWhichAreNotSynced(): List<Node> {
    return this.dao.getNodesWhichAreNotSynced()
}

fun Node.Companion.getNodesWithoutObjectID(): List<Node> {
    return this.dao.getAllNodes()
}
