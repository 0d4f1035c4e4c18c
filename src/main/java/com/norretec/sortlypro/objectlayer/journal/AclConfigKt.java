/*
 * Stores a permission bitmask in the updated field of a Timestamps object and reads it back.
 * createACLConfig turns a JSON permissions object into that mask through PermissionMask. Each can*
 * check rebuilds a PermissionMask from the stored value and tests one NodePermission. clone copies
 * only the mask value into a new Timestamps.
 */
package com.norretec.sortlypro.objectlayer.journal;

import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.objectlayer.dao.ObjectRecordDao;
import com.norretec.sortlypro.objectlayer.model.Timestamps;

import org.json.JSONObject;

public final class AclConfigKt {
    /**
     * Returns the journal entry DAO of the shared NorretecProDB instance, typed as
     * ObjectRecordDao. The receiver is not used.
     */
    public static final ObjectRecordDao dao(Timestamps.Companion receiver) {
        return NorretecProDB.Companion.getInstance().getJournalEntryDao();
    }

    /**
     * The JSON object goes to PermissionMask unchanged. Only the mask it computes is kept, written
     * into updated.
     */
    public static final Timestamps createACLConfig(Timestamps.Companion receiver, JSONObject permissions) {
        Timestamps config = new Timestamps();
        config.setUpdated(new PermissionMask(permissions).getMask());
        return config;
    }

    /**
     * A new PermissionMask is built from updated on every call, so each can* check reads the value
     * stored at that moment.
     */
    public static final PermissionMask getPermissionOptions(Timestamps receiver) {
        return new PermissionMask(receiver.getUpdated());
    }

    public static final boolean canUpdate(Timestamps receiver) {
        return getPermissionOptions(receiver).hasPermission(NodePermission.update);
    }

    public static final boolean canDestroy(Timestamps receiver) {
        return getPermissionOptions(receiver).hasPermission(NodePermission.destroy);
    }

    public static final boolean canCreateChild(Timestamps receiver) {
        return getPermissionOptions(receiver).hasPermission(NodePermission.childCreate);
    }

    public static final boolean canMoveNode(Timestamps receiver) {
        return getPermissionOptions(receiver).hasPermission(NodePermission.moveNode);
    }

    /**
     * Only updated is copied. Anything else on the source stays at the defaults of a new
     * Timestamps.
     */
    public static final Timestamps clone(Timestamps receiver) {
        Timestamps copy = new Timestamps();
        copy.setUpdated(receiver.getUpdated());
        return copy;
    }
}
