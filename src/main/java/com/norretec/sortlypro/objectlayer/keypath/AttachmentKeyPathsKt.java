package com.norretec.sortlypro.objectlayer.keypath;

import c.a.y;
import c.e.b.i;
import c.i_2;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.model.Attachment;

import java.util.HashMap;

public final class AttachmentKeyPathsKt {
    private static final c.h.f_2<Attachment, ? extends Object> idProperty(Attachment.Companion $this$idProperty) {
        // This is checked again on each call: "objectID" before initial sync completes, "cloudID"
        // after.
        if (AppHelpersKt.isInitialSyncComplete()) {
            return AttachmentCloudIdRef.INSTANCE;
        }
        return AttachmentObjectIdRef.INSTANCE;
    }

    public static final String unmappedIdKeyPath(Attachment.Companion $this$unmappedIDKeyPath) {
        i.b($this$unmappedIDKeyPath, "$this$unmappedIDKeyPath");
        // Gives "attachment_id" before initial sync and "attachment_cloud_id" after.
        return mapKeyPath(idProperty($this$unmappedIDKeyPath));
    }

    public static final String mapKeyPath(c.h.f_2<Attachment, ? extends Object> $this$unmappedKeyPath) {
        i.b($this$unmappedKeyPath, "$this$unmappedKeyPath");
        // Stored key for the property, or the property name when it has no mapping
        String str = keyPathMapping(Attachment.Companion).get($this$unmappedKeyPath.a());
        return str == null ? $this$unmappedKeyPath.a() : str;
    }

    public static final HashMap<String, String> keyPathMapping(Attachment.Companion $this$keyPathMapper) {
        i.b($this$keyPathMapper, "$this$keyPathMapper");
        // Keys must equal the ref names exactly. A name not listed here is used unchanged as the
        // stored key.
        return y.a(new i_2("objectID", "attachment_id"), new i_2("cloudID", "attachment_cloud_id"));
    }
}
