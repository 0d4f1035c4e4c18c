/*
 * Decides which CustomField2 property acts as its identifier and which stored key name that
 * property has. idProperty reads the initial-sync flag and returns the cloudId reference after
 * sync and the objectID reference before it. unmappedIdKeyPath passes that choice to mapKeyPath,
 * which looks the property name up in keyPathMapping. The flag is read again on every call, so the
 * answer can change between calls as sync state changes.
 */
package com.norretec.sortlypro.objectlayer.keypath;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.reflect.KProperty1;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.model.CustomField2;

import java.util.HashMap;

public final class AltItemKeyPathsKt {
    /**
     * hashMapOf builds a new HashMap on each call, so changing a returned map has no effect on
     * later lookups.
     */
    public static final HashMap<String, String> keyPathMapping(CustomField2.Companion $this$keyPathMapper) {
        Intrinsics.checkParameterIsNotNull($this$keyPathMapper, "$this$keyPathMapper");
        return MapsKt.hashMapOf(new Pair<>("objectID", "id"), new Pair<>("cloudId", "cloud_id"));
    }

    public static final KProperty1<CustomField2, ? extends Object> idProperty(CustomField2.Companion $this$idProperty) {
        Intrinsics.checkParameterIsNotNull($this$idProperty, "$this$idProperty");
        return AppHelpersKt.isInitialSyncComplete() ? AltItemCloudIdRef.INSTANCE : AltItemObjectIdRef.INSTANCE;
    }

    public static final String unmappedIdKeyPath(CustomField2.Companion $this$unmappedIDKeyPath) {
        Intrinsics.checkParameterIsNotNull($this$unmappedIDKeyPath, "$this$unmappedIDKeyPath");
        // Traced: before sync this is objectID, which maps to "id"; after sync it is cloudId,
        // which maps to "cloud_id".
        return mapKeyPath(idProperty($this$unmappedIDKeyPath));
    }

    public static final String mapKeyPath(KProperty1<CustomField2, ? extends Object> $this$unmappedKeyPath) {
        Intrinsics.checkParameterIsNotNull($this$unmappedKeyPath, "$this$unmappedKeyPath");
        // Stored key for the property, or the property name when it has no mapping
        String str = keyPathMapping(CustomField2.Companion).get($this$unmappedKeyPath.getName());
        return str == null ? $this$unmappedKeyPath.getName() : str;
    }
}
