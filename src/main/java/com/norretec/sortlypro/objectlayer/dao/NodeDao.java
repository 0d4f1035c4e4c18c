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

/**
 * Abstract node DAO. The final methods wrap abstract queries so that search words are refreshed
 * after saves and updates, and photo listeners are notified after removals.
 */
public abstract class NodeDao {
    protected abstract long insert(Node nodeModel);

    public abstract LiveData<List<NodeRelations>> getLiveNodesByType(int categoryId);

    public abstract LiveData<List<NodeRelations>> getLiveNodesByTypeAndParent(int categoryId, long parentId);

    public abstract LiveData<List<NodeRelations>> getLiveNodes(SupportSQLiteQuery supportSQLiteQuery);

    public abstract Node getNodeById(long nodeId);

    public abstract List<Node> getAllNodes();

    public abstract List<Node> getNodesByParentAndName(long parentId, String nodeName);

    public abstract List<Node> getNodesByText(String nodeName);

    protected abstract List<NodeRelations> searchNodes(String sku, Boolean barcodes);

    protected abstract List<Node> getNodesByIds(List<Long> ids);

    public abstract int countByParent(long parentId);

    public abstract int countByParentId(Long parentId);

    protected abstract LiveData<List<NodeRelations>> searchNodesLive(String name, Boolean sku);

    public abstract Node getRootNode();

    public abstract List<Node> getNodesByQuery(SupportSQLiteQuery query);

    public final long saveNode(Node nodeModel) {
        // A node without a server id gets a fresh UUID before it is stored
        if (nodeModel.getServerId() == 0 && nodeModel.getUuid() == null) {
            nodeModel.setUuid(UUID.randomUUID().toString());
        }
        // The generated id is written back to the node before its search words are updated, so
        // that step runs on a node that carries its stored id.
        long id = insert(nodeModel);
        nodeModel.setId(id);
        SearchWordsKt.updateSearchWords(nodeModel);
        return id;
    }

    protected abstract LiveData<List<NodeRelations>> searchItemsLive(String name);

    /**
     * Fetches nodes for a list of ids, splitting it into several queries when it exceeds the
     * configured batch size. Results are appended in batch order.
     */
    public List<Node> getNodesByIdsBatched(List<Long> ids) {
        ArrayList<Node> nodes = new ArrayList<>();
        // The caller's list is copied, so removing processed ids never changes it.
        List<Long> items = new ArrayList<>(ids);

        // Loads the nodes in batches of at most the configured batch size
        while (true) {
            if (items.size() <= 0) {
                return nodes;
            }

            List<Long> batch;
            // For example, with a batch size of 500 and 1200 ids, the loop issues three queries of
            // 500, 500 and 200 ids.
            if (items.size() > AppConfig.values.getBatchSize()) {
                batch = items.subList(0, AppConfig.values.getBatchSize());
            } else {
                batch = items;
            }

            nodes.addAll(getNodesByIds(batch));
            items.removeAll(batch);
        }
    }

    public abstract List<Node> getAllNodesSorted();

    public abstract int updateStatus(Long nodeId, Integer status);

    /**
     * The node is deleted first, and photo change listeners are notified afterwards.
     */
    public final void removeNode(Node nodeModel) {
        deleteNode(nodeModel);
        PhotoUtilsKt.notifyChanged(Photo.Companion);
    }

    protected abstract void deleteNode(Node nodeModel);

    public abstract int updateName(String itemName, long nodeId);

    public abstract LiveData<List<NodeRelations>> getLiveNodesByQuery(SupportSQLiteQuery query);

    public abstract int countAllItems();

    public abstract Node getLastNode();

    public abstract List<Node> getNodesByIds2(List<Long> nodeIds);

    protected abstract List<NodeRelations> searchItems(String name);

    /**
     * A null sku flag selects the name-only item search. Any non-null value is passed through to
     * the node search.
     */
    public final LiveData<List<NodeRelations>> searchNodesLive2(String scannedStr, Boolean sku) {
        return sku == null ? searchItemsLive(scannedStr) : searchNodesLive(scannedStr, sku);
    }

    public abstract int updateByQuery(SupportSQLiteQuery query);

    public abstract List<Node> getActiveNodes();

    public abstract int updateAll(ArrayList<Node> nodes);

    public abstract int deleteById(Long nodeId);

    public abstract long getMinId();

    public abstract List<Node> getNodesByQuery2(SupportSQLiteQuery query);

    /**
     * This is the non-live form of the same choice: null selects searchItems, and otherwise
     * searchNodes receives the flag.
     */
    public final List<NodeRelations> searchScannedNodes(String scannedStr, Boolean sku) {
        return sku == null ? searchItems(scannedStr) : searchNodes(scannedStr, sku);
    }

    /**
     * Writes every stored field of the node through updateNodeFields and returns the count that
     * call reports. Search words are refreshed afterwards whether or not any row changed.
     */
    public final int updateNode(Node nodeModel) {
        long id = nodeModel.getId();
        Long serverId = nodeModel.getServerId();
        String name = nodeModel.getName();
        Long parentId = nodeModel.getParentId();
        Long serverParentId = nodeModel.getServerParentId();
        String notes = nodeModel.getNotes();
        Integer quantity = nodeModel.getQuantity();
        Boolean isFolder = nodeModel.getIsFolder();
        Boolean hasAlert = nodeModel.getHasAlert();
        Integer minQuantity = nodeModel.getMinQuantity();
        Double price = nodeModel.getPrice();
        Long createdAt = nodeModel.getCreatedAt();
        Long updatedAt = nodeModel.getUpdatedAt();
        Double totalPrice = nodeModel.getTotalPrice();
        Integer sortOrder = nodeModel.getSortOrder();
        String barcode = nodeModel.getBarcode();
        String sku = nodeModel.getSku();
        String tags = nodeModel.getTags();
        String photoUrl = nodeModel.getPhotoUrl();
        String thumbnailUrl = nodeModel.getThumbnailUrl();
        String color = nodeModel.getColor();
        String unit = nodeModel.getUnit();
        String fullPath = nodeModel.getFullPath();
        String location = nodeModel.getLocation();
        String customFields = nodeModel.getCustomFields();
        Date deletedAt = nodeModel.getDeletedAt();

        // deletedAt is passed as epoch milliseconds from Date.getTime, or as null when the node
        // has no deletion date.
        int result = this.updateNodeFields(id, serverId, name, parentId, serverParentId, notes, quantity, isFolder, hasAlert, minQuantity, price, createdAt, updatedAt, totalPrice, sortOrder, barcode, sku, tags, photoUrl, thumbnailUrl, color, unit, fullPath, location, customFields, deletedAt != null ? Long.valueOf(deletedAt.getTime()) : null, nodeModel.getQrCode(), nodeModel.getIconName(), nodeModel.getUuid(), nodeModel.getVersion(), nodeModel.getServerVersion());
        SearchWordsKt.updateSearchWords(nodeModel);

        return result;
    }

    public abstract int updateFlag(long nodeId, boolean statusFlag);

    public abstract int getChildCount(long nodeId);

    public abstract int updateSortOrder(Integer sortOrder, long nodeId);

    public abstract List<Node> getChildNodes(long id);

    public abstract long getMaxId();

    public abstract Node getNodeByCode(String code);

    public abstract List<String> getAllNames();

    public abstract int getCountOfType();

    public abstract long getSumQuantity();

    /**
     * Unlike updateNodeFields, this signature takes no serverId, name or qrCode.
     */
    public abstract int updateFields(long id, Long parentId, Long serverParentId, String notes, Integer quantity, Boolean isFolder, Boolean hasAlert, Integer minQuantity, Double price, Long createdAt, Long updatedAt, Double totalPrice, Integer sortOrder, String barcode, String sku, String tags, String photoUrl, String thumbnailUrl, String color, String unit, String fullPath, String location, String customFields, Long deletedAt, String iconName, String uuid, Long version, Long serverVersion);

    protected abstract int updateNodeFields(long id, Long serverId, String name, Long parentId, Long serverParentId, String notes, Integer quantity, Boolean isFolder, Boolean hasAlert, Integer minQuantity, Double price, Long createdAt, Long updatedAt, Double totalPrice, Integer sortOrder, String barcode, String sku, String tags, String photoUrl, String thumbnailUrl, String color, String unit, String fullPath, String location, String customFields, Long deletedAt, String qrCode, String iconName, String uuid, Long version, Long serverVersion);

    public abstract int getDeletedCount();

    public abstract int getFlagCount();

    public abstract int deleteByQuery(SupportSQLiteQuery query);

    public abstract List<Node> getNodesByText2(String nodeName);

    public abstract int deleteByKeys(List<String> ids);

    public abstract double getAverageValue();

    public abstract long getTotalCount();

    public abstract List<Long> getAllIds();

    public abstract List<Node> getPendingNodes();

    public abstract List<Node> getNodesByText3(String nodeName);

    public abstract List<Node> getNodesByQuery3(SupportSQLiteQuery query);

    public abstract List<Node> getNodesByQuery4(SupportSQLiteQuery query);

    public abstract int deleteByIds(List<Long> ids);

    public abstract long countDescendants(long nodeId);

    public abstract double getTotalValue(long nodeId);

    public abstract int getItemCount();
}
