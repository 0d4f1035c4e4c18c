package com.norretec.sortlypro.objectlayer.keypath;

import c.a.y;
import c.e.b.i;
import c.i_2;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.model.CustomField2;

import java.util.HashMap;

public final class AltItemKeyPathsKt {
    public static final HashMap<String, String> keyPathMapping(CustomField2.Companion $this$keyPathMapper) {
        i.b($this$keyPathMapper, "$this$keyPathMapper");
        // The key is "cloudId" with a lowercase d, matching AltItemCloudIdRef. Written as
        // "cloudID" it would find no entry and stay unmapped.
        return y.a(new i_2("objectID", "id"), new i_2("cloudId", "cloud_id"));
    }

    public static final c.h.f_2<CustomField2, ? extends Object> idProperty(CustomField2.Companion $this$idProperty) {
        i.b($this$idProperty, "$this$idProperty");
        // This is evaluated again on each call, so the result changes once initial sync completes.
        return AppHelpersKt.isInitialSyncComplete() ? AltItemCloudIdRef.INSTANCE : AltItemObjectIdRef.INSTANCE;
    }

    public static final String unmappedIdKeyPath(CustomField2.Companion $this$unmappedIDKeyPath) {
        i.b($this$unmappedIDKeyPath, "$this$unmappedIDKeyPath");
        // Gives "id" before initial sync completes and "cloud_id" after.
        return mapKeyPath(idProperty($this$unmappedIDKeyPath));
    }

    public static final String mapKeyPath(c.h.f_2<CustomField2, ? extends Object> $this$unmappedKeyPath) {
        i.b($this$unmappedKeyPath, "$this$unmappedKeyPath");
        // Stored key for the property, or the property name when it has no mapping
        String str = keyPathMapping(CustomField2.Companion).get($this$unmappedKeyPath.a());
        return str == null ? $this$unmappedKeyPath.a() : str;
    }
}
