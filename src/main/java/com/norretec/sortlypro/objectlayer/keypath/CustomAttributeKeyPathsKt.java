package com.norretec.sortlypro.objectlayer.keypath;

import c.a.y;
import c.e.b.i;
import c.i_2;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;

import java.util.HashMap;

public final class CustomAttributeKeyPathsKt {
    public static final HashMap<String, String> keyPathMapping(CustomAttributeValue.Companion $this$keyPathMapper) {
        i.b($this$keyPathMapper, "$this$keyPathMapper");
        // Four keys: two for the value's own id refs and two for the customAttribute refs. Names
        // are matched exactly, so "cloudId" and "customAttributeCloudId" need the lowercase d.
        return y.a(new i_2("objectID", "id"), new i_2("cloudId", "cloud_id"), new i_2("customAttributeObjectID", "custom_attribute_id"), new i_2("customAttributeCloudId", "custom_attribute_cloud_id"));
    }

    public static final c.h.f_2<CustomAttributeValue, ? extends Object> idProperty(CustomAttributeValue.Companion $this$idProperty) {
        i.b($this$idProperty, "$this$idProperty");
        // Checked on every call. Before initial sync completes the id path is "id", and afterwards
        // it is "cloud_id".
        if (AppHelpersKt.isInitialSyncComplete()) {
            return CustomAttributeItemCloudIdRef.INSTANCE;
        }
        return CustomAttributeItemObjectIdRef.INSTANCE;
    }

    // The custom attribute key follows the kind of id used for the value itself
    private static final c.h.f_2<CustomAttributeValue, ? extends Object> customAttributeIdProperty(CustomAttributeValue.Companion $this$customAttributeIdProperty) {
        if (i.a(idProperty($this$customAttributeIdProperty), CustomAttributeObjectIdRef.INSTANCE)) {
            return CustomAttributeLinkIdRef.INSTANCE;
        }
        return CustomAttributeCloudIdRef.INSTANCE;
    }

    public static final String unmappedIdKeyPath(CustomAttributeValue.Companion $this$unmappedIDKeyPath) {
        i.b($this$unmappedIDKeyPath, "$this$unmappedIDKeyPath");
        return mapKeyPath(idProperty($this$unmappedIDKeyPath));
    }

    public static final String unmappedCustomAttributeIdKeyPath(CustomAttributeValue.Companion $this$unmappedCustomAttributeIDKeyPath) {
        i.b($this$unmappedCustomAttributeIDKeyPath, "$this$unmappedCustomAttributeIDKeyPath");
        // Resolves to "custom_attribute_id" for CustomAttributeLinkIdRef and to
        // "custom_attribute_cloud_id" otherwise.
        return mapKeyPath(customAttributeIdProperty($this$unmappedCustomAttributeIDKeyPath));
    }

    public static final String mapKeyPath(c.h.f_2<CustomAttributeValue, ? extends Object> $this$unmappedKeyPath) {
        i.b($this$unmappedKeyPath, "$this$unmappedKeyPath");
        // Stored key for the property, or the property name when it has no mapping
        String str = keyPathMapping(CustomAttributeValue.Companion).get($this$unmappedKeyPath.a());
        return str == null ? $this$unmappedKeyPath.a() : str;
    }
}
