/*
 * Resolves the identifier and parent key paths for Node records and reads a node's parent key.
 * idProperty checks the initial-sync flag and returns the cloudId reference after sync and the
 * objectID reference before it. parentIdProperty follows that choice to pick parentObjectId or
 * cloudParentId. The two key-path methods pass these through mapKeyPath and keyPathMapping, giving
 * "id" and "parent_id" before sync and "cloud_id" and "parent_cloud_id" after.
 */
package com.norretec.sortlypro.objectlayer.keypath;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.reflect.KProperty1;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.sync.RecordKey;

import java.util.HashMap;

public final class ParentItemKeyPathsKt {
    public static final RecordKey parentIdKey(Node $this$parentIDKey) {
        Intrinsics.checkParameterIsNotNull($this$parentIDKey, "$this$parentIDKey");
        // The getter returns Object, so RecordKey.keyOf receives the sortKey String before sync
        // and the nullable Long lastSyncVersion after it.
        return RecordKey.Companion.keyOf(parentIdProperty(Node.Companion).get($this$parentIDKey));
    }

    public static final HashMap<String, String> keyPathMapping(Node.Companion $this$keyPathMapper) {
        Intrinsics.checkParameterIsNotNull($this$keyPathMapper, "$this$keyPathMapper");
        return MapsKt.hashMapOf(new Pair<>("objectID", "id"), new Pair<>("parentObjectId", "parent_id"), new Pair<>("cloudId", "cloud_id"), new Pair<>("cloudParentId", "parent_cloud_id"));
    }

    public static final KProperty1<Node, ? extends Object> idProperty(Node.Companion $this$idProperty) {
        Intrinsics.checkParameterIsNotNull($this$idProperty, "$this$idProperty");
        // This returns ParentItemObjectIdRef rather than ParentItemObjectIdAltRef, and
        // parentIdProperty compares its result against that same INSTANCE.
        return AppHelpersKt.isInitialSyncComplete() ? ParentItemCloudIdRef.INSTANCE : ParentItemObjectIdRef.INSTANCE;
    }

    // The parent key follows the kind of id used for the item itself
    private static final KProperty1<Node, ? extends Object> parentIdProperty(Node.Companion $this$parentIdProperty) {
        if (Intrinsics.areEqual(idProperty($this$parentIdProperty), ParentItemObjectIdRef.INSTANCE)) {
            return ParentObjectIdRef.INSTANCE;
        }
        return ParentCloudIdRef.INSTANCE;
    }

    public static final String unmappedIdKeyPath(Node.Companion $this$unmappedIDKeyPath) {
        Intrinsics.checkParameterIsNotNull($this$unmappedIDKeyPath, "$this$unmappedIDKeyPath");
        return mapKeyPath(idProperty($this$unmappedIDKeyPath));
    }

    public static final String unmappedParentIdKeyPath(Node.Companion $this$unmappedParentIDKeyPath) {
        Intrinsics.checkParameterIsNotNull($this$unmappedParentIDKeyPath, "$this$unmappedParentIDKeyPath");
        // Traced after sync: parentIdProperty yields cloudParentId, which keyPathMapping turns
        // into "parent_cloud_id".
        return mapKeyPath(parentIdProperty($this$unmappedParentIDKeyPath));
    }

    public static final String mapKeyPath(KProperty1<Node, ? extends Object> $this$unmappedKeyPath) {
        Intrinsics.checkParameterIsNotNull($this$unmappedKeyPath, "$this$unmappedKeyPath");
        // Stored key for the property, or the property name when it has no mapping
        String str = keyPathMapping(Node.companion).get($this$unmappedKeyPath.getName());
        return str == null ? $this$unmappedKeyPath.getName() : str;
    }
}
