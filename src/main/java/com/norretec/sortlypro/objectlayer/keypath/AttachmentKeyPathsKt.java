/*
 * Works out the identifier key path for Attachment records. The private idProperty returns the
 * cloudID reference when initial sync is complete and the objectID reference otherwise.
 * unmappedIdKeyPath is the public entry point and runs that choice through mapKeyPath. Both names
 * appear in keyPathMapping with an "attachment_" prefix, so the result is "attachment_id" before
 * sync and "attachment_cloud_id" after.
 */
package com.norretec.sortlypro.objectlayer.keypath;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.reflect.KProperty1;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.model.Attachment;

import java.util.HashMap;

public final class AttachmentKeyPathsKt {
    /**
     * Because this helper is private, callers outside the class get only the mapped key path and
     * never the reference itself.
     */
    private static final KProperty1<Attachment, ? extends Object> idProperty(Attachment.Companion $this$idProperty) {
        if (AppHelpersKt.isInitialSyncComplete()) {
            return AttachmentCloudIdRef.INSTANCE;
        }
        return AttachmentObjectIdRef.INSTANCE;
    }

    public static final String unmappedIdKeyPath(Attachment.Companion $this$unmappedIDKeyPath) {
        Intrinsics.checkParameterIsNotNull($this$unmappedIDKeyPath, "$this$unmappedIDKeyPath");
        return mapKeyPath(idProperty($this$unmappedIDKeyPath));
    }

    public static final String mapKeyPath(KProperty1<Attachment, ? extends Object> $this$unmappedKeyPath) {
        Intrinsics.checkParameterIsNotNull($this$unmappedKeyPath, "$this$unmappedKeyPath");
        // Stored key for the property, or the property name when it has no mapping
        String str = keyPathMapping(Attachment.Companion).get($this$unmappedKeyPath.getName());
        return str == null ? $this$unmappedKeyPath.getName() : str;
    }

    /**
     * hashMapOf builds a new map on every call, so each mapKeyPath lookup allocates one.
     */
    public static final HashMap<String, String> keyPathMapping(Attachment.Companion $this$keyPathMapper) {
        Intrinsics.checkParameterIsNotNull($this$keyPathMapper, "$this$keyPathMapper");
        return MapsKt.hashMapOf(new Pair<>("objectID", "attachment_id"), new Pair<>("cloudID", "attachment_cloud_id"));
    }
}
