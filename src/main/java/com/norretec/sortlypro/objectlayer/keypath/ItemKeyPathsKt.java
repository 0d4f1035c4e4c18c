package com.norretec.sortlypro.objectlayer.keypath;

import c.a.y;
import c.e.b.i;
import c.i_2;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.model.Alert;

import java.util.HashMap;

public final class ItemKeyPathsKt {
    public static final HashMap<String, String> keyPathMapping(Alert.Companion $this$keyPathMapper) {
        i.b($this$keyPathMapper, "$this$keyPathMapper");
        // "objectID" is stored as "id" and "cloudID" as "cloud_id". Keys must match the ref names
        // exactly, case included.
        return y.a(new i_2("objectID", "id"), new i_2("cloudID", "cloud_id"));
    }

    public static final c.h.f_2<Alert, ? extends Object> idProperty(Alert.Companion $this$idProperty) {
        i.b($this$idProperty, "$this$idProperty");
        // This is chosen again on every call, so the id key path switches once initial sync
        // completes.
        return AppHelpersKt.isInitialSyncComplete() ? ItemCloudIdRef.INSTANCE : ItemObjectIdRef.INSTANCE;
    }

    public static final String unmappedIdKeyPath(Alert.Companion $this$unmappedIDKeyPath) {
        i.b($this$unmappedIDKeyPath, "$this$unmappedIDKeyPath");
        // Gives "id" before initial sync completes and "cloud_id" after.
        return mapKeyPath(idProperty($this$unmappedIDKeyPath));
    }

    public static final String mapKeyPath(c.h.f_2<Alert, ? extends Object> $this$unmappedKeyPath) {
        i.b($this$unmappedKeyPath, "$this$unmappedKeyPath");
        // Stored key for the property, or the property name when it has no mapping
        String str = keyPathMapping(Alert.Companion).get($this$unmappedKeyPath.a());
        return str == null ? $this$unmappedKeyPath.a() : str;
    }
}
