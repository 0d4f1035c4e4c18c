/*
 * Interface for Attachment2 rows: insert, update or delete one row, or fetch one by node id.
 */
package com.norretec.sortlypro.objectlayer.dao;

import com.norretec.sortlypro.objectlayer.model.Attachment2;

public interface ThumbDao {
    public long insert(Attachment2 thumb);

    public Attachment2 getByNodeId(long nodeId);

    public int update(Attachment2 thumb);

    public int delete(Attachment2 thumb);
}
