package com.norretec.sortlypro.objectlayer.dao;

import com.norretec.sortlypro.objectlayer.model.Timestamps;

/**
 * Find by node, insert, update and delete for the ACLConfig rows, held in Timestamps records.
 */
public interface ObjectRecordDao {
    Timestamps getByNodeId(long nodeId);

    long insert(Timestamps timestamps);

    int update(Timestamps timestamps);

    int delete(Timestamps timestamps);
}
