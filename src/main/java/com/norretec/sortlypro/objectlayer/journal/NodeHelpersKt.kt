/*
 * Extension helpers on Node for a tree of folders and items, where clientVersion holds the
 * parent's localId and sortOrder the depth, starting at 0 for top-level nodes. The helpers build
 * display paths and find sibling items that share an sID, then compare those siblings field by
 * field. They read photos, tags and custom attribute values through their DAOs, and they clone
 * single nodes or whole subtrees together with those links. Quantity moves and merges capture
 * values through JournalSync before changing anything, then save, record a Transaction and log
 * journals; logging clears the node's sync fields. oldValues and changedValues compare a node with
 * its stored row and report the differences by cloud field name.
 */
@file:JvmName("NodeHelpersKt")

package com.norretec.sortlypro.objectlayer.journal

import android.arch.persistence.db.SimpleSQLiteQuery
import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.norretec.sortlypro.R
import com.norretec.sortlypro.image.splitNonEmpty
import com.norretec.sortlypro.library.currency.dispatchOnUIThread
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.library.currency.isInitialSyncComplete
import com.norretec.sortlypro.objectlayer.NorretecProDB
import com.norretec.sortlypro.objectlayer.cloud.AttributeType
import com.norretec.sortlypro.objectlayer.cloud.cloneParentCloudID
import com.norretec.sortlypro.objectlayer.cloud.sIDForCloud
import com.norretec.sortlypro.objectlayer.cloud.tagsForCloud
import com.norretec.sortlypro.objectlayer.cloud.updatedAttributes
import com.norretec.sortlypro.objectlayer.dao.NodeDao
import com.norretec.sortlypro.objectlayer.extensions.AclConfigDaoKt
import com.norretec.sortlypro.objectlayer.extensions.CustomAttributeDaoKt
import com.norretec.sortlypro.objectlayer.extensions.CustomAttributeValueDaoKt
import com.norretec.sortlypro.objectlayer.extensions.NodePhotoDaoKt
import com.norretec.sortlypro.objectlayer.extensions.PhotoExtensionsKt
import com.norretec.sortlypro.objectlayer.extensions.RecordExtensionsKt
import com.norretec.sortlypro.objectlayer.extensions.TagExtensionsKt
import com.norretec.sortlypro.objectlayer.extensions.TagNodeExtensionsKt
import com.norretec.sortlypro.objectlayer.extensions.countOfDescendantFolders
import com.norretec.sortlypro.objectlayer.extensions.create
import com.norretec.sortlypro.objectlayer.extensions.delete
import com.norretec.sortlypro.objectlayer.extensions.existingTagNodes
import com.norretec.sortlypro.objectlayer.extensions.getChildren
import com.norretec.sortlypro.objectlayer.extensions.getNodeById
import com.norretec.sortlypro.objectlayer.extensions.update
import com.norretec.sortlypro.objectlayer.model.Alert
import com.norretec.sortlypro.objectlayer.model.Attachment2
import com.norretec.sortlypro.objectlayer.model.AttributeRecord
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValueAttachment
import com.norretec.sortlypro.objectlayer.model.CustomField2
import com.norretec.sortlypro.objectlayer.model.EntityCache
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.objectlayer.model.Photo
import com.norretec.sortlypro.objectlayer.model.SyncSummary
import com.norretec.sortlypro.objectlayer.model.SyncTimes
import com.norretec.sortlypro.objectlayer.model.Tag
import com.norretec.sortlypro.objectlayer.model.Timestamps
import com.norretec.sortlypro.objectlayer.model.Transaction
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.PhotosCache
import com.norretec.sortlypro.utils.AlphaValues
import java.util.UUID

/**
 * Reads the Lazy's value on every access, so the database object is created on first use and
 * reused after that.
 */
val Node.Companion.dao: NodeDao get() = NorretecProDB.getDatabaseLazy().value.nodeDao

val Node.Companion.appSIDPrefix: String get() = "TEMP_SID_"

/**
 * The fixed prefix lets hasTemporarySID recognise sIDs made by the app, and the random UUID keeps
 * each one distinct.
 */
fun Node.Companion.generateNewSID(): String {

    return appSIDPrefix + UUID.randomUUID().toString()
}

//LOCATION NAMES

fun Node.fullLocationName(context: Context, colorRes: Int): SpannableStringBuilder {

    // A level-0 node shows Items, levels 1 to 5 show the path of their containing folders, and any
    // other level shows UNKNOWN; the whole result is then made bold.
    val span = ForegroundColorSpan(ContextCompat.getColor(context, colorRes))
    var builder = SpannableStringBuilder()

    val level = sortOrder
    when (level) {
        0 -> {
            builder.append("Items")
            builder.setSpan(span, 0, builder.length, 0)
        }
        // Example: a level-2 node whose parent Tools sits in the level-0 folder Garage yields
        // Garage / Tools, without the node's own name.
        1, 2, 3, 4, 5 -> builder = recursiveLocationName(context, this, level, colorRes)
        else -> {
            builder.append("UNKNOWN")
            builder.setSpan(span, 0, builder.length, 0)
        }
    }

    builder.setSpan(StyleSpan(Typeface.BOLD), 0, builder.length, 0)

    return builder
}

// builds "root / ... / node", walking up the parents for the given number of levels
fun Node.recursiveLocationName(context: Context, node: Node?, level: Int, colorRes: Int): SpannableStringBuilder {

    // Names are drawn in colorRes and the separators in colorPrimary.
    val span = ForegroundColorSpan(ContextCompat.getColor(context, colorRes))
    val separatorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary))

    // Base case: the topmost node reached supplies the first name, or Items when the parent chain
    // ended early and node is null.
    if (level < 1) {

        val builder = SpannableStringBuilder(node?.name ?: "Items")
        builder.setSpan(span, 0, builder.length, 0)

        return builder
    }

    // Recurses up one parent per level before appending anything, so the names come out top first.
    val builder = SpannableStringBuilder(recursiveLocationName(context, node?.parent, level - 1, colorRes))

    // The starting node (compared with equals) adds nothing, so the path stops at its parent; a
    // missing node partway up the chain shows as UNKNOWN.
    if (node != this) {

        val separator = SpannableStringBuilder(" / ")
        separator.setSpan(separatorSpan, 0, separator.length, 0)
        builder.append(separator)

        val nameBuilder = SpannableStringBuilder(node?.name ?: "UNKNOWN")
        nameBuilder.setSpan(span, 0, nameBuilder.length, 0)
        builder.append(nameBuilder)
    }

    return builder
}

//NODES CHILDREN

// The member isItem (the leafItem column) is what Kotlin callers reach; this form is for Java.
val Node.isItem:Boolean get() {
    return this.isItem
}

val Node.isFolder:Boolean get() {
    return !this.isItem
}

var Node.children: List<Node>
    get() {

        return getChildren()
    }
    set(value) {

        // Setting children re-parents each given node to this node by writing its clientVersion,
        // then saves them one at a time; nodes left out of the list keep their current parent.
        for (c in value) {

            c.clientVersion = localId
            c.update()
        }
    }

//AUTOFILL & AUTO SIDS

fun Node.siblingsWithSameSID(folder: Node?): ArrayList<Node> {

    // Folders never match, so they always get an empty list.
    if (!isItem) return ArrayList<Node>()

    val n = Node.companion.dao
    val sid = label

    val queryString = StringBuilder()
    queryString.append("SELECT * FROM Node WHERE leafItem = 1 ")
    queryString.append("AND id != ${localId} AND sID = ? ")
    // Finds other items with the same sID (label) in the given folder, or among level-0 nodes when
    // folder is null; the sID is bound as a query argument and this node is excluded by id.
    queryString.append(if (folder != null) "AND parentId = ${folder.localId}" else "AND level = 0")

    val query = SimpleSQLiteQuery(queryString.toString(), arrayOf<Any?>(sid))
    val matchingNodes = n.getNodesByQuery2(query)

    val result = ArrayList<Node>()
    result.addAll(matchingNodes)

    return result
}

fun Node.isPreciseMatch(node: Node, numberToMerge: Long?, includeAlertedItems: Boolean): Boolean {

    // When this node's whole quantity is being merged and alerted items are excluded, a node that
    // has its own alert, or any attribute value with an alert, is not a match.
    if (quantity == numberToMerge && !includeAlertedItems) {
        val allCavs = attributeValues

        alert?.let { return false }

        if (allCavs.filter { CustomAttributeValueKt.getAlert(it) != null }.count() > 0) return false
    }

    // A null price counts as 0.0 and the null texts below count as empty, so null, empty and zero
    // compare equal; tags are compared as sorted lists of names.
    if (label != node.label ||
        isItem != node.isItem ||
        name != node.name ||
        (price ?: 0.0) != (node.price ?: 0.0) ||
        sortedTagsArray != node.sortedTagsArray) return false

    if ((notes ?: "") != (node.notes ?: "") ||
        (labelUrl ?: "") != (node.labelUrl ?: "") ||
        (labelUrlType ?: "") != (node.labelUrlType ?: "") ||
        (extraName ?: "") != (node.extraName ?: "") ||
        (labelUrlExtra ?: "") != (node.labelUrlExtra ?: "") ||
        (labelUrlExtraType ?: "") != (node.labelUrlExtraType ?: "") ||
        (labelUrlPath ?: "") != (node.labelUrlPath ?: "")) return false

    // Attribute values and then photos are compared only after all plain fields agree; both
    // comparisons run further queries.
    if (!attributeValuesArePreciseMatch(node)) return false

    if (!nodePhotosArePreciseMatch(node)) return false

    return true
}


fun Node.preciselyMatchingSiblingsWithSameSID(folder: Node?, numberToMerge: Long?, includeAlertedItems: Boolean) : ArrayList<Node> {

    val result = ArrayList<Node>()

    val siblingsWithSameSID = siblingsWithSameSID(folder)
    // Keeps only the siblings that pass isPreciseMatch with the same merge count and alert
    // setting.
    val preciseMatches = siblingsWithSameSID.filter { isPreciseMatch(it, numberToMerge, includeAlertedItems) }

    result.addAll(preciseMatches)

    return result
}

//ATTRIBUTES

val Node.attributeValues: List<CustomAttributeValue> get() {

    val cavs = CustomAttributeValueDaoKt.getCustomAttributeValuesByNodeId(CustomAttributeValue.Companion, localId)

    return cavs
}

fun Node.attributeValuesArePreciseMatch(node: Node): Boolean {

    val cavs = sortedCAValuesArray
    val otherCavs = node.sortedCAValuesArray

    // Pairs values by index in the DAO's sort order; a count difference fails at once, and
    // hasSameValue decides each pair.
    if (cavs.count() != otherCavs.count()) return false

    for ((i, c) in cavs.withIndex()) {

        val o = otherCavs[i]

        if (!CustomAttributeValueKt.hasSameValue(c, o)) return false
    }

    return true
}

//ATTACHMENTS

val Node.nodePhotos: List<SyncSummary> get() {

    // In this file, itemCount on a node photo link serves as the photo's index and startedAt as
    // the photo's id.
    var np = NodePhotoDaoKt.getNodePhotosForNodes(SyncSummary.Companion, localId).toMutableList()
    val sortOrderFilter = AlphaValues.ViewTypeCodes.maxPhotos

    // Over the limit, links whose index is at or past maxPhotos are dropped first; a null index
    // counts as 0 and the link stays. Example: max 8 with indexes 0 to 9 drops the links at 8 and
    // 9.
    if (np.count() > sortOrderFilter) {

        np.removeAll { (it.itemCount ?: 0) > sortOrderFilter - 1 }
    }

    if (np.count() > sortOrderFilter) {

        // If repeated indexes still leave too many, only the first max are kept. Example: max
        // 8 and indexes 0–4 twice gives 10 entries, none dropped, then 8 kept.
        np = np.subList(0, sortOrderFilter).toMutableList()
    }

    return np
}

val Node.addOnsSet:LinkedHashSet<Photo> get() {

    // The LinkedHashSet keeps nodePhotos order and skips any photo equal to one already added;
    // links with no photo are dropped.
    val photos = LinkedHashSet<Photo>()

    val nodePhotos = this.nodePhotos
    if (nodePhotos.isNotEmpty()) {

        val matchingPhotos = nodePhotos.mapNotNull { JournalHelpersKt.getPhotoOf(it) }
        photos.addAll(matchingPhotos)
    }

    return photos
}

val Node.addOnCacheArray: ArrayList<PhotosCache> get() {

    val result = ArrayList<PhotosCache>()
    // Builds one cache entry per photo found, in nodePhotos order, keeping duplicates.
    val matchingPhotos = nodePhotos.mapNotNull { JournalHelpersKt.getPhotoOf(it) }
    val resultsSet = matchingPhotos.map { PhotoUtilsKt.photoAddOnCache(it) }
    result.addAll(resultsSet)

    return result
}

fun Node.nodePhotosArePreciseMatch(node: Node): Boolean {

    val objectIDs = sortedPhotoObjectIDs
    val otherObjectIDs = node.sortedPhotoObjectIDs

    // The lists are compared in order, so the same photos placed at different indexes do not
    // match.
    if (objectIDs.count() != otherObjectIDs.count()) return false

    return (objectIDs == otherObjectIDs)
}

val Node.sortedPhotoObjectIDs: List<Long> get() {

    val nodePhotos = this.nodePhotos
    // Sorted by index, with null as 0; links without a photo id are skipped.
    val sorted = nodePhotos.sortedWith(PhotoIndexComparator)
    val objectIDs = sorted.mapNotNull { it.startedAt }

    return objectIDs
}

val Node.sortedPhotosArray: List<Photo> get() {

    var result = ArrayList<Photo>()

    val nodePhotos = this.nodePhotos
    val objectIDs = nodePhotos.mapNotNull { it.startedAt }
    // Fetches all the photos in one query, then rebuilds the list in nodePhotos order rather than
    // by index; a missing photo is skipped, and a photo linked twice appears twice.
    val photosArray = PhotoExtensionsKt.getPhotosByIds(Photo.Companion, objectIDs)

    for (p in nodePhotos) {

        val m = photosArray.firstOrNull { p.startedAt == it.localId }

        m?.let { result.add(m) }
    }

    return result
}

val Node.thumbnail: Attachment2? get() {

    return ImageKt.getImageDao(Attachment2.Companion).getByNodeId(localId)
}

val Node.alert: Alert? get() {

    return AlertExtensionsKt.getAlertDao(Alert.Companion).getByNodeId(localId)
}

//TAGS

val Node.sortedTagsArray: List<String> get() {

    // lastSyncTime on a tag link holds the tag id.
    val nodes = existingTagNodes().map { it.lastSyncTime }
    // Tags without a name are dropped, and the names are sorted in plain string order, which is
    // case-sensitive.
    val tags = TagKt.getTagsByIds(Tag.Companion, nodes)

    val tagNames = tags.mapNotNull { it.name }.sortedWith(compareBy { it })

    return tagNames
}

val Node.tagsArray: List<Tag> get() {

    val modelNodes = existingTagNodes().map { it.lastSyncTime }
    val tagsArray = TagKt.getTagsByIds(Tag.Companion, modelNodes)

    return tagsArray
}

val Node.sortedTagsList: List<Tag>
    get() {

        val sortedTagIds = existingTagNodes().map { it.lastSyncTime }

        // Unlike sortedTagsArray, this returns Tag objects sorted by TagNameComparator, which
        // ignores case.
        val tags = TagKt.getTagsByIds(Tag.Companion, sortedTagIds).sortedWith(TagNameComparator)

        return tags
    }

fun Node.tagsUpdated(otherNode: Node): Boolean {

    val tags = tagsArray
    // The other node's tags come from its cloneSource text, split on comma-space into names and
    // then looked up; a null text or a null lookup result gives no tags.
    val newTags = TagKt.getTagsByName(Tag.Companion, otherNode.cloneSource?.splitNonEmpty(", ") ?: emptyList()) ?: emptyList()

    // A different count, or any current tag id missing from the named tags, counts as an update.
    // Example: current A and B against A, C returns true because B is missing.
    if (tags.count() != newTags.count()) return true

    for (t in tags) {

        newTags.firstOrNull { it.localId == t.localId }
            ?: return true
    }

    return false
}

//CUSTOM FIELDS FOR DISPLAY

fun Node.firstCA(includeAttachments: Boolean = false, completion: ((CustomField2) -> Unit)?) {

    // The lookup runs on ioExecutor, and the completion is posted through dispatchOnUIThread.
    ioExecutor.execute {

        // Loads every custom attribute definition, drops attachment-type ones unless
        // includeAttachments is set, and sorts by position so the lowest comes first.
        val allAttrs = CustomAttributeDaoKt.getCustomAttributesForNode(CustomField2.Companion)

        val defs = if (includeAttachments) allAttrs else allAttrs.filter { CustomAttributeKt.getAttributeKind(it) != AttributeType.attachment }

        val sorted = defs.sortedWith(EntityKeyComparator)

        dispatchOnUIThread.post {

            // With no definition (a company without custom fields) the completion is not called.
            sorted.firstOrNull()?.let { completion?.invoke(it) }
        }
    }
}

val Node.sortedCaValue:List<CustomAttributeValue> get() {

    // Sorts in memory by version through PositionComparator, with null as 0, whereas
    // sortedAttributeValues takes its order from the DAO's sorted query.
    val values = attributeValues.sortedWith(PositionComparator)

    return values
}

val Node.sortedCAValuesArray: List<CustomAttributeValue> get() {

    val values = sortedAttributeValues

    return values
}

val Node.sortedAttributeValues:List<CustomAttributeValue> get() {

    val sortedCavs = CustomAttributeValueDaoKt.getSortedCustomAttributeValuesByNodeId(CustomAttributeValue.Companion, localId)

    return sortedCavs
}

//JOURNALS

@JvmOverloads
fun Node.logJournal(kind: ChangeKind, update: Boolean = true) {

    // When a journal is produced, the node's sync fields are cleared and the node is saved if
    // update is true; the JournalSync cleanup runs even when no journal was made.
    val j = JournalLogger.logJournal(AttributeRecord.Companion, this, kind, null)

    j?.let {

        labelUrlPathType = null
        quantityDelta = null
        isFavorite = false
        isSynced = false

        if (update) update()
    }

    JournalSync.cleanUpValuesBeforeUpdates(EntityCache.Companion, this)
}

@JvmOverloads
fun Node.log(journalType: JournalType, kind: ChangeKind, relatedNode: Node?, relatedKind: ChangeKind, update: Boolean = true) {

    val journal = JournalLogger.log(AttributeRecord.Companion, journalType,
                                           this,
                                           kind,
                                           relatedNode,
                                           relatedKind)

    journal?.let {

        // Both nodes get the same reset; the related node is saved whenever a journal exists, and
        // this node only when update is true.
        labelUrlPathType = null
        quantityDelta = null
        isFavorite = false
        isSynced = false

        relatedNode?.labelUrlPathType = null
        relatedNode?.quantityDelta = null
        relatedNode?.isFavorite = false
        relatedNode?.isSynced = false
        relatedNode?.update()

        if (update) update()
    }

    // Cleanup runs for both nodes whether or not a journal was made.
    JournalSync.cleanUpValuesBeforeUpdates(EntityCache.Companion, this)
    JournalSync.cleanUpValuesBeforeUpdates(EntityCache.Companion, relatedNode)
}

fun Node.Companion.logCreateJournals(clones: List<Node>?) {

    if (clones == null) return

    // Sorting by level logs parents before their children; update is passed as true only for the
    // last node in that order.
    val sorted = clones.sortedWith(LevelComparator)

    for ((i, c) in sorted.withIndex()) {

        val isLast = i == (sorted.count() - 1)
        c.logJournal(kind = ChangeKind.Create, update = isLast)
    }
}

val Node.parent:Node? get() {

    // clientVersion holds the parent's localId, so a null value (a top-level node) or an id with
    // no stored node gives null.
    this.clientVersion?.let {
        val node = clientVersion?.toLong()?.let {
            Node.companion.getNodeById(it)
        }
        return node
    }
    return null
}

val Node.childFoldersDepth:Int get() {

    // Counts how many consecutive levels below this one contain descendant folders, stopping at
    // level 5. Example: a level-1 node with folders at levels 2 and 3 but none at 4 ends with run
    // 3, giving 2; a level-5 node gives 0 without any query.
    val baseLevel = sortOrder

    var run = 1
    var depth = run + baseLevel

    while (depth <= 5) {

        if (this.countOfDescendantFolders(depth) > 0) {

            run += 1
            depth = run + baseLevel

        } else { break }
    }

    depth = run - 1

    return depth
}

val Node.maxAllowedFolderLevelToMove:Int get() {

    // An item may go into a folder of level 4 at most, so it lands at level 5 at most.
    if (isItem) return 4

    val depth = childFoldersDepth
    var maxLevel: Int
    // A folder with d levels of subfolders may go into a folder of level 3 - d at most, which
    // keeps its deepest subfolder at level 4 or above; a depth of 4 or more gives -1, and
    // moveToFolder then rejects every folder target.
    when (depth) {
        0 -> maxLevel = 3
        1 -> maxLevel = 2
        2 -> maxLevel = 1
        3 -> maxLevel = 0
        else -> maxLevel = -1
    }

    return maxLevel
}

val Node.searchableCustomAttributeValues: HashMap<String, SearchableAttributeCache> get() {

    val attributeCache = HashMap<String, SearchableAttributeCache>()

    val cavs = this.attributeValues
    // map is used only for its side effect; an entry keyed by the value's localId as text is added
    // only when the attribute is searchable and both its label and the value are non-null.
    cavs.map {

        val attributeType = CustomAttributeValueKt.getCustomAttribute(it)?.label
        val value = CustomAttributeValueKt.getAnyValue(it, null)
        val e = CustomAttributeValueKt.getCustomAttribute(it)
        if (e?.isSearchable == true && value != null && attributeType != null) {
            val key = it.localId.toString()
            attributeCache.put(key, SearchableAttributeCache(attributeType, value))
        }
    }

    return attributeCache
}

//position & tree hierarchy

fun Node.adjustChildrenLevels() {

    // Sets each child's level to this level plus one, saves it, then recurses depth-first; callers
    // must set this node's sortOrder before calling.
    for (c in this.children) {

        c.sortOrder = this.sortOrder.plus(1)
        c.update()

        c.adjustChildrenLevels()
    }
}

val Node.hasTemporarySID:Boolean get() {

    // A null sID counts as not temporary.
    val sid = label ?: return false

    val tempSIDRange = sid.startsWith(Node.companion.appSIDPrefix)

    return tempSIDRange
}

fun Node.deepClone(): Node {

    // Copies the fields into a new in-memory Node, including localId, revision and cloudId; unlike
    // clone, nothing is written, and photos, tags, attribute values and ACL are not copied.
    val currentNode = Node()
    
    currentNode.localId = this.localId
    currentNode.revision = this.revision

    currentNode.label = this.label
    currentNode.createdVersion = this.createdVersion
    currentNode.clientVersion = this.clientVersion
    currentNode.customSort = this.customSort

    currentNode.isItem = this.isItem
    currentNode.sortOrder = this.sortOrder
    currentNode.name = this.name
    currentNode.notes = this.notes

    currentNode.price = this.price
    currentNode.quantity = this.quantity
    currentNode.sortIndex = this.sortIndex
    currentNode.cloneSource = this.cloneSource
    currentNode.weight = this.weight

    currentNode.isEdited = this.isEdited
    currentNode.location = this.location
    currentNode.isPinned = this.isPinned
    currentNode.labelUrl = this.labelUrl
    currentNode.extraName = this.extraName
    currentNode.labelUrlType = this.labelUrlType

    currentNode.labelUrlExtra = this.labelUrlExtra
    currentNode.labelUrlPath = this.labelUrlPath
    currentNode.labelUrlExtraType = this.labelUrlExtraType
    currentNode.lastModifiedMillis = this.lastModifiedMillis
    currentNode.sku = this.sku

    currentNode.barcode = this.barcode
    currentNode.createdAt = this.createdAt
    currentNode.modifiedAt = this.modifiedAt
    currentNode.clientUpdatedAt = this.clientUpdatedAt
    currentNode.objectId = this.objectId

    currentNode.cloudId = this.cloudId
    currentNode.labelUrlPathType = this.labelUrlPathType
    currentNode.quantityDelta = this.quantityDelta

    return currentNode
}

fun Node.recursiveCloner(strategy: CloneMode, clonedNodes: ArrayList<Node>): Node? {

    // clone reads the stored row and inserts a new one, so each clone already has its own localId
    // before its children are attached.
    val currentNode = this.clone(null, strategy)
    val children = this.children

    if (children.isNullOrEmpty()) return currentNode

    val childrenSet = HashSet<Node>()

    for (child in children) {

        // Children are cloned first; each level adds only its own child clones to clonedNodes, so
        // adding the top clone is left to the caller.
        val childNode = child.recursiveCloner(strategy, clonedNodes)

        childNode?.let { childrenSet.add(it) }
    }

    // Assigning children points each child clone at this clone through clientVersion and saves it;
    // the child clones keep the levels of the originals.
    currentNode?.children = childrenSet.toList()

    if (childrenSet.isNotEmpty()) {

        clonedNodes.addAll(childrenSet)
    }

    return currentNode
}

fun Node.updateThumbnail(thumbnail:Photo?) {

    // A null photo leaves the thumbnail unchanged.
    thumbnail?.let {

        val image = PhotoUtilsKt.createPhotoThumbnail(it)

        val current = this.thumbnail

        // An existing thumbnail record is overwritten; otherwise a new one is created with
        // parentId set to this node.
        current?.let {

            ImageKt.setImage(it, image)
            RecordExtensionsKt.updateRecord(it)

        } ?: run {

            val nodeThumbnail = Attachment2()
            nodeThumbnail.parentId = this.localId
            ImageKt.setImage(nodeThumbnail, image)

            RecordExtensionsKt.createRecord(nodeThumbnail)
        }
    }
}

fun Node.updateQuantityDeltaIfNeeded(numberToMerge: Long) {

    // For a node with revision above 0 whose pending updates do not already list quantity, the
    // change is added to sortIndex, which is exported as quantityDelta. Example: sortIndex 3 and
    // numberToMerge -2 give 1.
    if (this.revision > 0 && (this.updatedAttributes()?.contains("quantity") != true)) {

        sortIndex = ((sortIndex ?: 0) + numberToMerge).toInt()
    }

    // quantityDelta holds only the latest change, and zero is stored as null.
    quantityDelta = if (numberToMerge == 0.toLong()) null else numberToMerge
}

// moving nodes

@JvmOverloads
fun Node.moveToFolder(strategy: CloneMode = with(CloneMode.Companion) { default }, numberToMove: Long, folder: Node?, makeMaster: Boolean = false) {

    val qty = this.quantity ?: 0L

    // Moving exactly the whole quantity without makeMaster just relocates the node;
    // moveToFolder(folder) applies its own target checks.
    if (numberToMove >= 0.toLong() &&
        numberToMove == qty && !makeMaster) { //just relocate

        moveToFolder(folder)
        return
    }

    // Example with quantity 10: a negative count or 11 returns; without makeMaster, 10 was handled
    // above and 4 leaves 6 here with a clone of 4 in the folder; with makeMaster, 10 leaves 0
    // here.
    if (numberToMove < 0 || (!makeMaster && numberToMove >= qty) ||
        (makeMaster && numberToMove > qty)) return

    if (folder != null && folder.isItem) return // can't move item to item

    if (isFolder) return // can't move folder

    // Values are captured before the quantity changes, and this node is saved before cloning
    // because clone copies from the stored row.
    JournalSync.captureValuesBeforeUpdates(EntityCache.Companion, this)

    updateQuantityDeltaIfNeeded(numberToMerge = -numberToMove)
    quantity = qty - numberToMove

    update()

    // The clone goes to level 0 at the top, or one level below the folder.
    val level = (folder?.sortOrder ?: 0) + 1

    val clonedNode = clone(strategy = strategy)

    clonedNode?.clientVersion = folder?.localId
    clonedNode?.quantity = numberToMove
    clonedNode?.sortOrder = if (folder == null) 0 else level

    clonedNode?.update()

    with(Transaction.Companion) { recordPartialMove(this@moveToFolder, folder, numberToMove) }

    // update is false because this node was already saved above; the clone is logged as created.
    log(JournalType.MoveNode, ChangeKind.Update, clonedNode, ChangeKind.Create, false)
}

fun Node.moveToFolder(folder: Node?) { //keep quantities

    // Old values are captured for both JournalSync and the transaction before any field changes.
    JournalSync.captureValuesBeforeUpdates(EntityCache.Companion, this)

    with(Transaction.Companion) { captureOldValues(this@moveToFolder) }

    if (folder == null) {

        this.clientVersion = null

        if (sortOrder != 0) {
            sortOrder = 0
            adjustChildrenLevels()
        }
    }
    else {

        // An item target, or a target deeper than maxAllowedFolderLevelToMove allows, ends the
        // move without saving the node.
        if (folder.isItem) return
        if (maxAllowedFolderLevelToMove < folder.sortOrder) return

        this.clientVersion = folder.localId
        val level = folder.sortOrder + 1

        // Descendant levels are rewritten only when this node's level actually changes.
        if (this.sortOrder != level) {
            sortOrder = level
            adjustChildrenLevels()
        }
    }

    with(Transaction.Companion) { recordFullMoveFromCache(this@moveToFolder) }

    saveToPersistentStoreAndLogJournal(ChangeKind.Update, null, null, null, null)
}

// sync helpers

val Node.oldValues: HashMap<String, Any?>? get() {

    // Reads the stored row, so unsaved edits on this instance are not reflected; returns null when
    // no row exists. Keys are cloud field names, and quantityDelta maps to sortIndex.
    val oldNode = Node.companion.getNodeById(this.localId)

    oldNode?.let {

        return hashMapOf(

            Pair("name", it.name),
            Pair("notes", it.notes),
            Pair("price", it.price),
            Pair("quantity", it.quantity),
            Pair("quantityDelta", it.sortIndex),

            Pair("leafItem", it.isItem),
            Pair("level", it.sortOrder),
            Pair("updatedAt", it.clientUpdatedAt),
            Pair("qrURL", it.labelUrl),
            Pair("qrURLCodeType", it.labelUrlType),

            Pair("qrURLExtra", it.labelUrlExtra),
            Pair("qrURLExtraCodeType", it.labelUrlExtraType),

            Pair("parentIDForCloud", it.parent),
            Pair("tagsForCloud", it.tagsForCloud),
            Pair("cloneParentCloudID", it.cloneParentCloudID),
            Pair("sIDForCloud", it.sIDForCloud),

            Pair("tagObjects", it.tagsArray),
            Pair("nodePhotos", it.nodePhotos)
        )
    }

    return null
}

val Node.changedValues: HashSet<String> get() {

    val changedFieldNames = HashSet<String>()
    // Compares this in-memory node with its stored row and returns an empty set when no row
    // exists; text fields compare with null as empty.
    val oldNode = Node.companion.dao.getNodeById(this.localId)

    oldNode?.let {

        if ((name ?: "") != (it.name ?: "")) changedFieldNames.add("name")
        if ((notes ?: "") != (it.notes ?: "")) changedFieldNames.add("notes")
        if (price != it.price) changedFieldNames.add("price")
        if (quantity != it.quantity) changedFieldNames.add("quantity")
        if (sortIndex != it.sortIndex) changedFieldNames.add("quantityDelta")

        if (isItem != it.isItem) changedFieldNames.add("leafItem")
        // A level change is reported only after the initial sync has completed.
        if (sortOrder != it.sortOrder) {

            if (isInitialSyncComplete) {

                changedFieldNames.add("level")
            }
        }

        if (clientUpdatedAt != it.clientUpdatedAt) changedFieldNames.add("updatedAt")

        if ((labelUrl ?: "") != (it.labelUrl ?: "")) changedFieldNames.add("qrURL")
        if ((labelUrlType ?: "") != (it.labelUrlType ?: "")) changedFieldNames.add("qrURLCodeType")
        if ((labelUrlExtra ?: "") != (it.labelUrlExtra ?: "")) changedFieldNames.add("qrURLExtra")
        if ((labelUrlExtraType ?: "") != (it.labelUrlExtraType ?: "")) changedFieldNames.add("qrURLExtraCodeType")

        if (clientVersion != it.clientVersion) changedFieldNames.add("parentIDForCloud")

        // Tags count as changed when tagsUpdated finds a difference from the stored row's
        // cloneSource, or whenever isSynced is true.
        if (tagsUpdated(it) || isSynced) changedFieldNames.add("tagsForCloud")

        if ((sku ?: "") != (it.sku ?: "")) changedFieldNames.add("cloneParentCloudID")

        if (label != it.label) changedFieldNames.add("sIDForCloud")

        if (quantityDelta != it.quantityDelta) changedFieldNames.add("quantityChange")
    }

    return changedFieldNames
}

fun Node.merge(node: Node, numberToMerge: Long, makeMaster: Boolean) {

    // Example: this node at 5 and node at 2; merging 3 leaves 2 here and 5 there as a partial
    // move, while merging 5 leaves 0, which without makeMaster is a full move that deletes this
    // node.
    if (numberToMerge < 0 ||
        localId == node.localId) return

    JournalSync.captureValuesBeforeUpdates(EntityCache.Companion, this)
    JournalSync.captureValuesBeforeUpdates(EntityCache.Companion, node)

    node.updateQuantityDeltaIfNeeded(numberToMerge = numberToMerge)
    node.quantity = (node.quantity ?: 0L) + numberToMerge

    node.update()

    updateQuantityDeltaIfNeeded(numberToMerge = -numberToMerge)
    quantity = (quantity ?: 0L) - numberToMerge

    var kindAlpha: ChangeKind
    var journalType: JournalType

    // Without makeMaster, a remaining quantity of 0 or less is recorded as a full move to node's
    // parent and logged as Destroy; otherwise this node is saved and recorded as a partial move.
    if (!makeMaster && !(quantity!! > 0)) { //fully deplete the source SID.

        with(Transaction.Companion) { recordFullMove(this@merge, node.parent, numberToMerge) }

        kindAlpha = ChangeKind.Destroy
        journalType = JournalType.FullMoveNode
    }
    else {

        update()

        with(Transaction.Companion) { recordPartialMove(this@merge, node.parent, numberToMerge) }

        kindAlpha = ChangeKind.Update
        journalType = JournalType.MoveNode
    }

    // The source is deleted only after both journals are logged, and update is false so log does
    // not save it again.
    log(journalType, kindAlpha, node, ChangeKind.Update, false)

    if (kindAlpha == ChangeKind.Destroy) { delete(false) }
}

@JvmOverloads
fun Node.clone(isItemOverride: Boolean? = null, strategy: CloneMode = with(CloneMode.Companion) { default }): Node? {

    // Copies from the stored row, not from this instance, and returns null when that row is
    // missing.
    val node = Node.companion.getNodeById(localId) ?: return null

    val clone = Node()

    // The sID is copied only for an item under lightClone; in every other case it is not copied.
    if ((strategy == CloneMode.lightClone) && node.isItem) clone.label = node.label

    clone.clientVersion = node.clientVersion
    clone.customSort = node.customSort
    clone.isItem = isItemOverride ?: node.isItem
    clone.sortOrder = node.sortOrder
    clone.name = node.name
    clone.notes = node.notes

    clone.price = node.price
    clone.quantity = node.quantity
    clone.isPinned = node.isPinned
    clone.cloneSource = node.cloneSource
    clone.weight = node.weight

    clone.labelUrl = node.labelUrl
    clone.extraName = node.extraName
    clone.labelUrlType = node.labelUrlType
    clone.labelUrlExtra = node.labelUrlExtra
    clone.labelUrlPath = node.labelUrlPath

    clone.labelUrlExtraType = node.labelUrlExtraType
    clone.lastModifiedMillis = node.lastModifiedMillis
    // sku falls back to barcode when sku is null.
    clone.sku = node.sku ?: node.barcode

    // create inserts the row and returns the id that the photos, tags, values and ACL below are
    // linked to.
    clone.localId = clone.create()

    // Each photo link is copied and pointed at the clone through finishedAt; under deepClone, or
    // for any folder, the photo itself is also copied and startedAt repointed, otherwise the clone
    // shares the photo. The first link's photo becomes the thumbnail.
    for ((i, m) in node.nodePhotos.withIndex()) {

        val nodePhotoClone = JournalHelpersKt.cloneNode(m)
        nodePhotoClone?.let {

            it.finishedAt = clone.localId

            var photoClone: Photo? = JournalHelpersKt.getPhotoOf(it)

            if (strategy == CloneMode.deepClone || node.isFolder) {

                photoClone = photoClone?.let { p -> PhotoUtilsKt.clonePhoto(p) }
                it.startedAt = photoClone?.localId
            }

            if (i == 0) clone.updateThumbnail(photoClone)

            NodePhotoDaoKt.updateNodePhoto(it)
        }
    }

    // Tags are read by id, then found again by trimmed name before being linked to the clone; a
    // name that matches no tag is skipped.
    val leaseTagIds = TagNodeExtensionsKt.getAllTagIdsAssociatedWithNode(SyncTimes.Companion, node.localId)
    val tagNames = TagExtensionsKt.getAllTagsByIds(Tag.Companion, leaseTagIds).mapNotNull { it.name }

    for (s in tagNames) {

        val tag = TagKt.getTagByName(Tag.Companion, s.trim())
        tag?.let { TagNodeExtensionsKt.createTagNode(SyncTimes.Companion, clone.localId, it.localId) }
    }

    val cavs = CustomAttributeValueDaoKt.getCustomAttributeValuesByNodeId(CustomAttributeValue.Companion, localId)

    if (cavs.isNotEmpty()) {

        val cloneCavs = ArrayList<CustomAttributeValue>()

        // Each value is reassigned to the clone through sequence and resourceKey; values that are
        // not attachments are inserted in one batch after the loop.
        for (cav in cavs) {

            val clonedCav = CustomAttributeValueKt.clone(cav)
            clonedCav.sequence = clone.localId
            clonedCav.resourceKey = clone.objectId

            val attachmentObj = CustomAttributeValueKt.getAttachment(cav)?.let { CavAttachmentKt.getAttachment(it) }
            val attributeKind = CustomAttributeValueKt.getCustomAttribute(cav)?.let { CustomAttributeKt.getAttributeKind(it) }

            // attachment values are inserted one by one so their attachment can be linked
            if (attachmentObj != null && attributeKind == AttributeType.attachment) {

                // The id returned by the insert is stored in attributeId before the attachment is
                // created, then the value is updated.
                val cavId = CustomAttributeValueDaoKt.insertCustomAttributeValue(clonedCav)
                // If the insert returns no id, the value is neither linked to its attachment nor
                // added to the batch.
                if (cavId != null) {

                    clonedCav.attributeId = cavId
                    CavAttachmentKt.createCavAttachment(CustomAttributeValueAttachment.Companion, clonedCav, attachmentObj)
                    CustomAttributeValueDaoKt.updateCustomAttributeValue(clonedCav, false, true)
                }

                continue
            }

            cloneCavs.add(clonedCav)
        }

        CustomAttributeValueDaoKt.insertCustomAttributeValues(CustomAttributeValue.Companion, cloneCavs)
    }

    val nodeId = node.localId
    // At most one ACL is copied, since the lookup returns a single config or null.
    val acl = AclConfigDaoKt.getACLConfigByNodeId(Timestamps.Companion, nodeId)

    if (acl != null) {

        val cloneAcl = AclConfigKt.clone(acl)
        cloneAcl?.let {

            // The copied ACL takes the clone's localId (deleted holds the node id).
            it.deleted = clone.localId
            AclConfigDaoKt.create(it)
        }
    }

    return clone
}

@JvmOverloads
fun Node.cloneFolderAndContents(strategy: CloneMode = with(CloneMode.Companion) { default }, completionBlock: () -> Unit) {

    val clones = ArrayList<Node>()
    // recursiveCloner fills clones with every descendant clone; the top clone is then given the
    // original's parent, saved and appended last.
    val rootClone = recursiveCloner(strategy, clones)

    rootClone?.clientVersion = clientVersion
    rootClone?.update()
    rootClone?.let {

        clones.add(it)
    }

    // The creations are recorded as one transaction, journals are then logged in level order, and
    // completionBlock runs synchronously afterwards.
    with(Transaction.Companion) { recordCreateNodes(clones) }

    Node.companion.logCreateJournals(clones)

    completionBlock.invoke()
}
