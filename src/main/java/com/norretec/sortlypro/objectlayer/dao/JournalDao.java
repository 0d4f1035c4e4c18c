/*
 * Declares the Journal operations on AttributeRecord: single and batch deletes, insert, update, a
 * full read, and a read of the oldest records up to a limit.
 */
package com.norretec.sortlypro.objectlayer.dao;

import com.norretec.sortlypro.objectlayer.model.AttributeRecord;

import java.util.List;

public abstract class JournalDao {
    public abstract int deleteAll(List<AttributeRecord> list);

    public abstract long insert(AttributeRecord attributeRecord);

    public abstract List<AttributeRecord> getAll();

    public abstract List<AttributeRecord> getOldest(int limit);

    public abstract int update(AttributeRecord attributeRecord);

    public abstract int delete(AttributeRecord attributeRecord);
}
