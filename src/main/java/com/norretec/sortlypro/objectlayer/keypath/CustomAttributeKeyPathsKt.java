/*
 * Resolves two key paths for CustomAttributeValue records: the value's own identifier and its
 * custom attribute key. idProperty reads the initial-sync flag and returns the cloudId reference
 * after sync and the objectID reference before it. customAttributeIdProperty derives its answer
 * from that same choice. Both public key-path methods pass their reference through mapKeyPath,
 * giving "id" and "custom_attribute_id" before sync and "cloud_id" and "custom_attribute_cloud_id"
 * after.
 */
package com.norretec.sortlypro.objectlayer.keypath;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.reflect.KProperty1;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;

import java.util.HashMap;

public final class CustomAttributeKeyPathsKt {
    /**
     * The four entries cover both identifier forms for the value and for its custom attribute. The
     * map is rebuilt on each call.
     */
    public static final HashMap<String, String> keyPathMapping(CustomAttributeValue.Companion $this$keyPathMapper) {
        Intrinsics.checkParameterIsNotNull($this$keyPathMapper, "$this$keyPathMapper");
        return MapsKt.hashMapOf(new Pair<>("objectID", "id"), new Pair<>("cloudId", "cloud_id"), new Pair<>("customAttributeObjectID", "custom_attribute_id"), new Pair<>("customAttributeCloudId", "custom_attribute_cloud_id"));
    }

    public static final KProperty1<CustomAttributeValue, ? extends Object> idProperty(CustomAttributeValue.Companion $this$idProperty) {
        Intrinsics.checkParameterIsNotNull($this$idProperty, "$this$idProperty");
        // The flag is read on every call rather than cached, so a sync that finishes between two
        // calls changes the answer.
        if (AppHelpersKt.isInitialSyncComplete()) {
            return CustomAttributeItemCloudIdRef.INSTANCE;
        }
        return CustomAttributeItemObjectIdRef.INSTANCE;
    }

    // The custom attribute key follows the kind of id used for the value itself
    private static final KProperty1<CustomAttributeValue, ? extends Object> customAttributeIdProperty(CustomAttributeValue.Companion $this$customAttributeIdProperty) {
        // idProperty runs again here and re-reads the sync flag. Any result other than the
        // object-id reference leads to the cloud-id custom attribute key.
        if (Intrinsics.areEqual(idProperty($this$customAttributeIdProperty), CustomAttributeItemObjectIdRef.INSTANCE)) {
            return CustomAttributeLinkIdRef.INSTANCE;
        }
        return CustomAttributeCloudIdRef.INSTANCE;
    }

    public static final String unmappedIdKeyPath(CustomAttributeValue.Companion $this$unmappedIDKeyPath) {
        Intrinsics.checkParameterIsNotNull($this$unmappedIDKeyPath, "$this$unmappedIDKeyPath");
        return mapKeyPath(idProperty($this$unmappedIDKeyPath));
    }

    public static final String unmappedCustomAttributeIdKeyPath(CustomAttributeValue.Companion $this$unmappedCustomAttributeIDKeyPath) {
        Intrinsics.checkParameterIsNotNull($this$unmappedCustomAttributeIDKeyPath, "$this$unmappedCustomAttributeIDKeyPath");
        // Traced before sync: customAttributeIdProperty yields customAttributeObjectID, which
        // keyPathMapping turns into "custom_attribute_id".
        return mapKeyPath(customAttributeIdProperty($this$unmappedCustomAttributeIDKeyPath));
    }

    public static final String mapKeyPath(KProperty1<CustomAttributeValue, ? extends Object> $this$unmappedKeyPath) {
        Intrinsics.checkParameterIsNotNull($this$unmappedKeyPath, "$this$unmappedKeyPath");
        // Stored key for the property, or the property name when it has no mapping
        String str = keyPathMapping(CustomAttributeValue.Companion).get($this$unmappedKeyPath.getName());
        return str == null ? $this$unmappedKeyPath.getName() : str;
    }
}
