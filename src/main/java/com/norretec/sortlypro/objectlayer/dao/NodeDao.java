/*
 * Declares the node table's queries and writes, and adds a few final methods that wrap protected
 * ones with extra steps. saveNode and updateNode both call SearchWordsKt.updateSearchWords after
 * the row is written. removeNode runs a photo cleanup after the delete, and getNodesByIdsBatched
 * splits an id list into calls no larger than AppConfig's batch size. The two search wrappers
 * choose between a query without a flag and one with a flag, depending on whether the flag is
 * null.
 */
package com.norretec.sortlypro.objectlayer.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteQuery;

import com.norretec.sortlypro.objectlayer.journal.PhotoUtilsKt;
import com.norretec.sortlypro.objectlayer.journal.SearchWordsKt;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Photo;
import com.norretec.sortlypro.objectlayer.relations.NodeRelations;
import com.norretec.sortlypro.style.AppConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public abstract class NodeDao {
    /**
     * In this class it is called only by saveNode, which adds the UUID and search-word steps
     * around it; its return value becomes the node's local id.
     */
    protected abstract long insert(Node nodeModel);

    public abstract LiveData<List<NodeRelations>> getLiveNodesByType(int categoryId);

    public abstract LiveData<List<NodeRelations>> getLiveNodesByTypeAndParent(int categoryId, long parentId);

    public abstract LiveData<List<NodeRelations>> getLiveStockLevelNodes(SupportSQLiteQuery supportSQLiteQuery);

    public abstract Node getNodeById(long nodeId);

    public abstract List<Node> getAllNodes();

    public abstract List<Node> getNodesByParentAndName(long parentId, String nodeName);

    public abstract List<Node> getNodesByText(String nodeName);

    /**
     * Reached through searchScannedNodes when the flag is not null.
     */
    protected abstract List<NodeRelations> searchNodes(String sku, Boolean barcodes);

    /**
     * Called once per batch by getNodesByIdsBatched.
     */
    protected abstract List<Node> getNodesByIds(List<Long> ids);

    public abstract int countByParent(long parentId);

    public abstract int countFoldersByParent(Long parentId);

    /**
     * Reached through searchNodesLive2 when the flag is not null.
     */
    protected abstract LiveData<List<NodeRelations>> searchNodesLive(String name, Boolean sku);

    public abstract Node getNodeToBeAdded();

    public abstract List<Node> getNodesByQuery(SupportSQLiteQuery query);

    /**
     * Stores the id returned by insert on the node before updateSearchWords runs, so that call
     * sees the node with its new local id; the same id is returned.
     */
    public final long saveNode(Node nodeModel) {
        // A node without a server id gets a fresh UUID before it is stored
        if (nodeModel.getRevision() == 0 && nodeModel.getObjectId() == null) {
            // A UUID is added only when revision is 0 and objectId is null. A node that already
            // has an objectId keeps it, and one with a nonzero revision is stored without a new
            // one.
            nodeModel.setObjectId(UUID.randomUUID().toString());
        }
        long id = insert(nodeModel);
        nodeModel.setLocalId(id);
        SearchWordsKt.updateSearchWords(nodeModel);
        return id;
    }

    /**
     * Reached through searchNodesLive2 when the flag is null.
     */
    protected abstract LiveData<List<NodeRelations>> searchItemsLive(String name);

    public List<Node> getNodesByIdsBatched(List<Long> ids) {
        ArrayList<Node> nodes = new ArrayList<>();
        // Works on a copy, so the removals below do not change the caller's list.
        List<Long> items = new ArrayList<>(ids);

        // Loads the nodes in batches of at most the configured batch size
        while (true) {
            // An empty input returns an empty list without running any query.
            if (items.size() <= 0) {
                return nodes;
            }

            List<Long> batch;
            // When more ids remain than the batch size, it takes only the first batch-size ids;
            // otherwise all the rest go in one call. With a batch size of 100 and 250 ids, the
            // first call gets the first 100.
            if (items.size() > AppConfig.values.getBatchSize()) {
                batch = items.subList(0, AppConfig.values.getBatchSize());
            } else {
                batch = items;
            }

            // Results are appended batch by batch, so the list holds each batch's nodes in the
            // order the queries return them.
            nodes.addAll(getNodesByIds(batch));
            items.removeAll(batch);
        }
    }

    public abstract List<Node> getNodesWithoutSID();

    public abstract int updateStatus(Long nodeId, Integer status);

    public final void removeNode(Node nodeModel) {
        // The node is deleted before the photo cleanup runs, and no transaction here joins the two
        // calls.
        deleteNode(nodeModel);
        PhotoUtilsKt.deleteUnlinkedPhotoCount(Photo.Companion);
    }

    /**
     * Reached through removeNode, which adds the photo cleanup after it.
     */
    protected abstract void deleteNode(Node nodeModel);

    public abstract int updateName(String itemName, long nodeId);

    public abstract LiveData<List<NodeRelations>> getLiveNodesByQuery(SupportSQLiteQuery query);

    public abstract int countOfNodesToBeUpdated();

    public abstract Node getNodeToBeUpdated();

    public abstract List<Node> getNodesByIds2(List<Long> nodeIds);

    /**
     * Reached through searchScannedNodes when the flag is null.
     */
    protected abstract List<NodeRelations> searchItems(String name);

    /**
     * A null sku selects searchItemsLive, which takes no flag; true or false is passed on to
     * searchNodesLive.
     */
    public final LiveData<List<NodeRelations>> searchNodesLive2(String scannedStr, Boolean sku) {
        return sku == null ? searchItemsLive(scannedStr) : searchNodesLive(scannedStr, sku);
    }

    public abstract int getCountOfType2(SupportSQLiteQuery query);

    public abstract List<Node> getActiveNodes();

    public abstract int updateNodes(ArrayList<Node> nodes);

    public abstract int countDirectFolders(Long nodeId);

    public abstract long countOfAllFolders();

    public abstract List<Node> getNodesByQuery2(SupportSQLiteQuery query);

    /**
     * The synchronous counterpart of searchNodesLive2, using the same null test to choose between
     * searchItems and searchNodes.
     */
    public final List<NodeRelations> searchScannedNodes(String scannedStr, Boolean sku) {
        return sku == null ? searchItems(scannedStr) : searchNodes(scannedStr, sku);
    }

    /**
     * Copies each getter into a positional parameter of updateNodeFields. The getter names do not
     * match the parameter names: getRevision feeds cloudId, getLabel feeds sID and getSortOrder
     * feeds level. When adding or moving a column, match values by position in the
     * updateNodeFields signature, not by name.
     */
    public final int updateNode(Node nodeModel) {
        long id = nodeModel.getLocalId();
        Long cloudId = nodeModel.getRevision();
        String sID = nodeModel.getLabel();
        Long clonedFromCloudId = nodeModel.getCreatedVersion();
        Long parentId = nodeModel.getClientVersion();
        String tags = nodeModel.getCloneSource();
        Integer customSort = nodeModel.getCustomSort();
        Boolean hasChanged = nodeModel.isEdited();
        Boolean leafItem = nodeModel.isItem();
        Integer level = nodeModel.getSortOrder();
        Double price = nodeModel.getPrice();
        Long quantity = nodeModel.getQuantity();
        Long size = nodeModel.getLastModifiedMillis();
        Double totalValue = nodeModel.getWeight();
        Integer quantityDelta = nodeModel.getSortIndex();
        String clonedFromIdentifier = nodeModel.getSku();
        String cloneIdentifier = nodeModel.getBarcode();
        String name = nodeModel.getName();
        String notes = nodeModel.getNotes();
        String qrURL = nodeModel.getLabelUrl();
        String qrUUID = nodeModel.getExtraName();
        String qrURLCodeType = nodeModel.getLabelUrlType();
        String qrURLExtra = nodeModel.getLabelUrlExtra();
        String qrUUIDExtra = nodeModel.getLabelUrlPath();
        String qrURLExtraCodeType = nodeModel.getLabelUrlExtraType();
        Date updatedAt = nodeModel.getClientUpdatedAt();

        // updatedAt is passed as epoch milliseconds from Date.getTime, or as null when the node
        // has no update date.
        int result = this.updateNodeFields(id, cloudId, sID, clonedFromCloudId, parentId, tags, customSort, hasChanged, leafItem, level, price, quantity, size, totalValue, quantityDelta, clonedFromIdentifier, cloneIdentifier, name, notes, qrURL, qrUUID, qrURLCodeType, qrURLExtra, qrUUIDExtra, qrURLExtraCodeType, updatedAt != null ? Long.valueOf(updatedAt.getTime()) : null, nodeModel.getLabelUrlPathType(), nodeModel.getLocation(), nodeModel.getObjectId(), nodeModel.getCloudId(), nodeModel.getQuantityDelta());
        // Search words are refreshed whether or not the update touched a row, and the method
        // returns whatever updateNodeFields returned.
        SearchWordsKt.updateSearchWords(nodeModel);

        return result;
    }

    public abstract int markNodeChanged(long nodeId, boolean statusFlag);

    public abstract int getChildCount(long nodeId);

    public abstract int updateSortOrder(Integer sortOrder, long nodeId);

    public abstract List<Node> getChildNodes(long id);

    public abstract long getLastUpdatedAt();

    public abstract Node getNodeByCode(String code);

    public abstract List<String> getAllNames();

    public abstract int getCountOfType();

    public abstract long getSumQuantity();

    /**
     * Unlike updateNodeFields, this writes neither cloudId nor sID.
     */
    public abstract int updateFields(long id, Long clonedFromCloudId, Long parentId, String tags, Integer customSort, Boolean hasChanged, Boolean leafItem, Integer level, Double price, Long quantity, Long size, Double totalValue, Integer quantityDelta, String clonedFromIdentifier, String cloneIdentifier, String name, String notes, String qrURL, String qrUUID, String qrURLCodeType, String qrURLExtra, String qrUUIDExtra, String qrURLExtraCodeType, Long updatedAt, String updatedKeys, String objectID, Long version, Long quantityChange);

    /**
     * Writes every column but createdAt and cloudUpdatedAt of the row with this id.
     */
    protected abstract int updateNodeFields(long id, Long cloudId, String sID, Long clonedFromCloudId, Long parentId, String tags, Integer customSort, Boolean hasChanged, Boolean leafItem, Integer level, Double price, Long quantity, Long size, Double totalValue, Integer quantityDelta, String clonedFromIdentifier, String cloneIdentifier, String name, String notes, String qrURL, String qrUUID, String qrURLCodeType, String qrURLExtra, String qrUUIDExtra, String qrURLExtraCodeType, Long updatedAt, String updatedKeys, String localAncestry, String objectID, Long version, Long quantityChange);

    public abstract int countEntries();

    public abstract int getFlagCount();

    public abstract int deleteByQuery(SupportSQLiteQuery query);

    public abstract List<Node> getNodesByText2(String nodeName);

    public abstract int deleteByKeys(List<String> ids);

    public abstract double getTotalValueOfAll();

    public abstract long countAll();

    public abstract List<Long> getAllIds();

    public abstract List<Node> getNodesWhichAreNotSynced();

    public abstract List<Node> getNodesByIdsIn(String nodeName);

    public abstract List<Node> getNodesByQuery3(SupportSQLiteQuery query);

    public abstract List<Node> getNodesByQuery4(SupportSQLiteQuery query);

    public abstract int deleteByIds(List<Long> ids);

    public abstract long countOfItemsByParent(long nodeId);

    public abstract double getTotalValue(long nodeId);

    public abstract int countOfNodesToBeAdded();
}
