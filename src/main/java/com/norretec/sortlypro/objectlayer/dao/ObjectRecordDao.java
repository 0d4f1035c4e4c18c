package com.norretec.sortlypro.objectlayer.dao;

import com.norretec.sortlypro.objectlayer.model.Timestamps;

/**
 * Find, insert and delete for Timestamps records keyed by a long id.
 */
public interface ObjectRecordDao {
    Timestamps findById(long id);

    long insert(Timestamps timestamps);

    int delete(Timestamps timestamps);
}
