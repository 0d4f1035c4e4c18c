package com.norretec.sortlypro.objectlayer.journal;

import c.e.b.i;

import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.objectlayer.dao.ObjectRecordDao;
import com.norretec.sortlypro.objectlayer.journal.AclConfig;

import org.json.JSONObject;

public final class AclConfigKt {
    public static final ObjectRecordDao dao(AclConfig.Companion receiver) {
        i.b(receiver, "$this$dao");
        return NorretecProDB.Companion.getInstance().getJournalEntryDao();
    }

    public static final AclConfig createACLConfig(AclConfig.Companion receiver, JSONObject permissions) {
        i.b(receiver, "$this$createACLConfig");
        i.b(permissions, "permissions");
        AclConfig config = new AclConfig();
        config.setUpdated(new PermissionMask(permissions).getMask());
        return config;
    }

    public static final PermissionMask getPermissionOptions(AclConfig receiver) {
        i.b(receiver, "$this$permissionOptions");
        return new PermissionMask(receiver.getUpdated());
    }

    public static final boolean canUpdate(AclConfig receiver) {
        i.b(receiver, "$this$canUpdate");
        return getPermissionOptions(receiver).hasPermission(NodePermission.update);
    }

    public static final boolean canDestroy(AclConfig receiver) {
        i.b(receiver, "$this$canDestroy");
        return getPermissionOptions(receiver).hasPermission(NodePermission.destroy);
    }

    public static final boolean canCreateChild(AclConfig receiver) {
        i.b(receiver, "$this$canCreateChild");
        return getPermissionOptions(receiver).hasPermission(NodePermission.childCreate);
    }

    public static final boolean canMoveNode(AclConfig receiver) {
        i.b(receiver, "$this$canMoveNode");
        return getPermissionOptions(receiver).hasPermission(NodePermission.moveNode);
    }

    public static final AclConfig clone(AclConfig receiver) {
        i.b(receiver, "$this$clone");
        AclConfig copy = new AclConfig();
        copy.setUpdated(receiver.getUpdated());
        return copy;
    }
}
