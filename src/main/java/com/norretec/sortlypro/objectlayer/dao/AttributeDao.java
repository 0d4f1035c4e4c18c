package com.norretec.sortlypro.objectlayer.dao;

import android.arch.persistence.db.SupportSQLiteQuery;

import com.norretec.sortlypro.objectlayer.model.CustomField2;

import java.util.List;

public interface AttributeDao {

    long insert(CustomField2 customField);

    CustomField2 findById(long id);

    List<CustomField2> findAll();

    List<CustomField2> findByName(String name);

    /**
     * Ids are Integer here but Long in findAllIds and deleteByIds. Ids beyond the int range cannot
     * be passed to this lookup.
     */
    List<CustomField2> findByNameAndIds(String name, List<Integer> ids);

    int update(CustomField2 customField);

    /**
     * Runs a DELETE statement and returns the number of rows it removed.
     */
    int deleteByQuery(SupportSQLiteQuery query);

    int deleteByIds(List<Long> ids);

    int deleteByNames(List<String> names);

    /**
     * The newest updatedAt of all custom attributes, in milliseconds.
     */
    long getLastUpdatedAt();

    CustomField2 findByPosition(long customAttributePosition);

    int updateAll(List<CustomField2> customFields2);

    List<String> findAllNames();

    List<Long> findAllIds();
}
