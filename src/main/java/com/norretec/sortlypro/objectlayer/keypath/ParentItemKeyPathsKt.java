package com.norretec.sortlypro.objectlayer.keypath;

import c.a.y;
import c.e.b.i;
import c.i_2;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.sync.RecordKey;

import java.util.HashMap;

public final class ParentItemKeyPathsKt {
    public static final RecordKey parentIdKey(Node $this$parentIDKey) {
        i.b($this$parentIDKey, "$this$parentIDKey");
        // The value read is a String or a Long, depending on which parent ref parentIdProperty
        // picks.
        return RecordKey.Companion.a(parentIdProperty(Node.companion).b($this$parentIDKey));
    }

    public static final HashMap<String, String> keyPathMapping(Node.NodeCompanion $this$keyPathMapper) {
        i.b($this$keyPathMapper, "$this$keyPathMapper");
        // Four keys: two for the node's own ids and two for its parent ids. "cloudId" and
        // "cloudParentId" must match the ref names exactly.
        return y.a(new i_2("objectID", "id"), new i_2("parentObjectId", "parent_id"), new i_2("cloudId", "cloud_id"), new i_2("cloudParentId", "parent_cloud_id"));
    }

    public static final c.h.f_2<Node, ? extends Object> idProperty(Node.NodeCompanion $this$idProperty) {
        i.b($this$idProperty, "$this$idProperty");
        // Checked on every call: "id" before initial sync completes, "cloud_id" after.
        return AppHelpersKt.isInitialSyncComplete() ? ParentItemCloudIdRef.INSTANCE : ParentItemObjectIdRef.INSTANCE;
    }

    // The parent key follows the kind of id used for the item itself
    private static final c.h.f_2<Node, ? extends Object> parentIdProperty(Node.NodeCompanion $this$parentIdProperty) {
        if (i.a(idProperty($this$parentIdProperty), ParentItemObjectIdAltRef.INSTANCE)) {
            return ParentObjectIdRef.INSTANCE;
        }
        return ParentCloudIdRef.INSTANCE;
    }

    public static final String unmappedIdKeyPath(Node.NodeCompanion $this$unmappedIDKeyPath) {
        i.b($this$unmappedIDKeyPath, "$this$unmappedIDKeyPath");
        return mapKeyPath(idProperty($this$unmappedIDKeyPath));
    }

    public static final String unmappedParentIdKeyPath(Node.NodeCompanion $this$unmappedParentIDKeyPath) {
        i.b($this$unmappedParentIDKeyPath, "$this$unmappedParentIDKeyPath");
        // Gives "parent_id" for ParentObjectIdRef and "parent_cloud_id" for ParentCloudIdRef.
        return mapKeyPath(parentIdProperty($this$unmappedParentIDKeyPath));
    }

    public static final String mapKeyPath(c.h.f_2<Node, ? extends Object> $this$unmappedKeyPath) {
        i.b($this$unmappedKeyPath, "$this$unmappedKeyPath");
        // Stored key for the property, or the property name when it has no mapping
        String str = keyPathMapping(Node.companion).get($this$unmappedKeyPath.a());
        return str == null ? $this$unmappedKeyPath.a() : str;
    }
}
