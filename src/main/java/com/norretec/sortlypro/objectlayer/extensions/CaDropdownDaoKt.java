/*
 * Helpers over Record and its companion that all go through getDao, which returns the
 * getNodePhotoDao instance of the NorretecProDB singleton. Records are found by local id, object
 * id or RecordKey, and the custom-attribute lookup and unlinked cleanup also run there. create
 * stamps both timestamps, may assign a random label, inserts, and writes the new row id back onto
 * the record. update refreshes updatedAt before saving.
 */
package com.norretec.sortlypro.objectlayer.extensions;

import android.database.sqlite.SQLiteConstraintException;

import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.objectlayer.dao.ObjectDao;
import com.norretec.sortlypro.objectlayer.model.Record;
import com.norretec.sortlypro.objectlayer.sync.RecordKey;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class CaDropdownDaoKt {
    public static final int updateAll(Record.Companion receiver, List<Record> caDropdownOptions) {
        return getDao(receiver).updateAll(caDropdownOptions);
    }

    public static final ObjectDao getDao(Record.Companion receiver) {
        return NorretecProDB.Companion.getInstance().getNodePhotoDao();
    }

    public static final Record getCADropDownOptions(Record.Companion receiver, RecordKey idKey) {
        // String.valueOf turns a null key, or a key with a null value, into the text "null". Such
        // a key still queries object id "null" instead of returning null at once.
        return getCADropdownOptionByObjectId(Record.Companion, String.valueOf(idKey != null ? idKey.getValue() : null));
    }

    public static final Record getCADropdownOptionById(Record.Companion receiver, Long localId) {
        Record dropdownOption = null;
        if (localId != null) {
            long id = localId.longValue();
            dropdownOption = getDao(receiver).getById(id);
        }

        return dropdownOption;
    }

    public static final Record getCADropdownOptionByObjectId(Record.Companion receiver, String objectRemoteId) {
        Record dropdownOption = null;
        if (objectRemoteId != null) {
            dropdownOption = getDao(receiver).getByObjectId(objectRemoteId);
        }

        return dropdownOption;
    }

    public static final Long create(Record receiver) {
        Long id;
        try {
            receiver.setCreatedAt(new Date());
            receiver.setUpdatedAt(new Date());
            // only options without a group id get a generated key
            if (receiver.getGroupId() == null || receiver.getGroupId().longValue() == 0L) {
                // A group id of 0 counts as none, so groupId 0 with a null label still gets a UUID
                // label.
                if (receiver.getLabel() == null) {
                    String newRandomId = UUID.randomUUID().toString();
                    receiver.setLabel(newRandomId);
                }
            }

            id = getDao(Record.Companion).insert(receiver);
            receiver.setLocalId(id.longValue());
        } catch (SQLiteConstraintException e) {
            // On a constraint violation the record keeps its previous local id, while the
            // timestamps set above stay changed.
            id = null;
        }
        return id;
    }

    public static final List<Record> getCADropdownOptionsByCAId(Record.Companion receiver, long caId) {
        return getDao(receiver).getByCustomAttributeId(caId);
    }

    public static final int deleteUnlinkedDropDownOptions(Record.Companion receiver) {
        return getDao(receiver).deleteUnlinked();
    }

    public static final void update(Record receiver) {
        receiver.setUpdatedAt(new Date());
        getDao(Record.Companion).update(receiver);
    }
}
