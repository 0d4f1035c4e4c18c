package com.norretec.sortlypro.objectlayer.dao;

import kotlin.collections.CollectionsKt;

import com.norretec.sortlypro.objectlayer.model.Record;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ObjectDao {
  public abstract List<Record> getByCustomAttributeId(long parentId);

  public abstract long insert(Record object);

  public abstract int updateAll(List<Record> objects);

  public abstract List<Record> getUnlinked();

  public abstract int update(Record aRecord);

  public abstract Record getByObjectId(String objectID);

  public abstract int deleteByIds(List<Long> ids);

  public abstract Record getById(long id);

  /**
   * Loads the options linked to no custom attribute only to collect their local ids, then deletes
   * by those ids and returns deleteByIds' result. With no such records, the list passed on is
   * empty.
   */
  public final int deleteUnlinked() {
    Iterable<Record> records = getUnlinked();
    // presized from the source size, 10 when it is unknown
    Collection<Long> localIDs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(records, 10));
    for (Record record : records) {
      localIDs.add(record.getLocalId());
    }
    // The cast holds because localIDs is built as an ArrayList.
    return deleteByIds((List<Long>) localIDs);
  }
}
