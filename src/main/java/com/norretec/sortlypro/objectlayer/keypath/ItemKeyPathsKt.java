/*
 * Chooses the identifier property for Alert records and converts it into a stored key. idProperty
 * returns the cloudID reference once initial sync is complete and the objectID reference before
 * that. unmappedIdKeyPath hands that choice to mapKeyPath, which consults keyPathMapping. The
 * result is therefore "id" before sync and "cloud_id" after, and it is worked out again on every
 * call.
 */
package com.norretec.sortlypro.objectlayer.keypath;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.reflect.KProperty1;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.model.Alert;

import java.util.HashMap;

public final class ItemKeyPathsKt {
    public static final HashMap<String, String> keyPathMapping(Alert.Companion $this$keyPathMapper) {
        Intrinsics.checkParameterIsNotNull($this$keyPathMapper, "$this$keyPathMapper");
        // The map key "cloudID" has a capital D to match ItemCloudIdRef's getName. A spelling that
        // differs would miss the lookup, and mapKeyPath would return the bare property name.
        return MapsKt.hashMapOf(new Pair<>("objectID", "id"), new Pair<>("cloudID", "cloud_id"));
    }

    public static final KProperty1<Alert, ? extends Object> idProperty(Alert.Companion $this$idProperty) {
        Intrinsics.checkParameterIsNotNull($this$idProperty, "$this$idProperty");
        return AppHelpersKt.isInitialSyncComplete() ? ItemCloudIdRef.INSTANCE : ItemObjectIdRef.INSTANCE;
    }

    public static final String unmappedIdKeyPath(Alert.Companion $this$unmappedIDKeyPath) {
        Intrinsics.checkParameterIsNotNull($this$unmappedIDKeyPath, "$this$unmappedIDKeyPath");
        return mapKeyPath(idProperty($this$unmappedIDKeyPath));
    }

    public static final String mapKeyPath(KProperty1<Alert, ? extends Object> $this$unmappedKeyPath) {
        Intrinsics.checkParameterIsNotNull($this$unmappedKeyPath, "$this$unmappedKeyPath");
        // Stored key for the property, or the property name when it has no mapping
        String str = keyPathMapping(Alert.Companion).get($this$unmappedKeyPath.getName());
        return str == null ? $this$unmappedKeyPath.getName() : str;
    }
}
