/*
 * Declares the abstract data-access contract for CustomAttributeValueAttachment entities: lists by
 * parent id or by a pair of ids, lookup of a single entity by id, and insert, update and delete.
 */
package com.norretec.sortlypro.objectlayer.dao;

import com.norretec.sortlypro.objectlayer.model.CustomAttributeValueAttachment;

import java.util.List;

abstract public class EntityDao {

	public abstract List<CustomAttributeValueAttachment> findByParentId(long nodeId);

	public abstract CustomAttributeValueAttachment findById(long accountId);

	public abstract List<CustomAttributeValueAttachment> findBetween(long fromAccountId, long toAccountId);

	public abstract long insert(CustomAttributeValueAttachment entity);

	public abstract void update(CustomAttributeValueAttachment entity);

	public abstract void delete(CustomAttributeValueAttachment entity);

}
