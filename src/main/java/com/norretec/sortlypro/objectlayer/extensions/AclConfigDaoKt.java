/*
 * Wraps the DAO from AclConfigKt.dao for Timestamps records with a lookup by node id, an insert
 * and an update. Constraint violations are caught rather than thrown, so a failed insert returns
 * null and a failed update returns 0.
 */
package com.norretec.sortlypro.objectlayer.extensions;

import android.database.sqlite.SQLiteConstraintException;

import com.norretec.sortlypro.objectlayer.journal.AclConfigKt;
import com.norretec.sortlypro.objectlayer.model.Timestamps;

public final class AclConfigDaoKt {
    public static final Timestamps getACLConfigByNodeId(Timestamps.Companion receiver, long nodeId) {
        return AclConfigKt.dao(receiver).getByNodeId(nodeId);
    }

    public static final Long create(Timestamps receiver) {
        Long l = null;
        try {
            l = AclConfigKt.dao(Timestamps.Companion).insert(receiver);
        } catch (SQLiteConstraintException e) {
            // constraint violation: nothing was inserted
        }
        return l;
    }

    public static final int update(Timestamps receiver) {
        try {
            return AclConfigKt.dao(Timestamps.Companion).update(receiver);
        } catch (SQLiteConstraintException e) {
            // Callers get 0 here and cannot tell a constraint failure from any other 0 the DAO
            // returns.
            return 0;
        }
    }
}
