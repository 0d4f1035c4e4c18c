package com.norretec.sortlypro.objectlayer.dao;

import kotlin.collections.CollectionsKt;

import com.norretec.sortlypro.objectlayer.model.Record;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ObjectDao {
  public abstract List<Record> getChildren(long parentId);

  public abstract long insert(Record object);

  public abstract int updateAll(List<Record> objects);

  public abstract List<Record> getAll();

  public abstract int delete(Record aRecord);

  public abstract Record getByKey(String objectID);

  public abstract int deleteByIds(List<Long> ids);

  public abstract Record getById(long id);

  /**
   * Loads every Record only to collect its local id, then deletes by those ids and returns
   * deleteByIds' result. With no records, the list passed on is empty.
   */
  public final int deleteAll() {
    Iterable<Record> records = getAll();
    // presized from the source size, 10 when it is unknown
    Collection<Long> localIDs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(records, 10));
    for (Record record : records) {
      localIDs.add(record.getLocalId());
    }
    // The cast holds because localIDs is built as an ArrayList.
    return deleteByIds((List<Long>) localIDs);
  }
}
