package com.norretec.sortlypro.objectlayer.keypath;

import c.e.b.l;
import c.e.b.t;

import com.norretec.sortlypro.objectlayer.model.Attachment;

/**
 * Attachment property "objectID", used by the key-path helpers until initial sync completes.
 */
final class AttachmentObjectIdRef extends l {
    public static final c.h.f_2 INSTANCE = new AttachmentObjectIdRef();

    @Override
    public String a() {
        return "objectID";
    }

    /**
     * A non-String value throws ClassCastException. A null value is passed to setRemoteKey.
     */
    @Override
    public void a(Object obj, Object obj2) {
        ((Attachment) obj).setRemoteKey((String) obj2);
    }

    @Override
    public Object b(Object obj) {
        return ((Attachment) obj).getRemoteKey();
    }

    @Override
    public String b() {
        return "getObjectID()Ljava/lang/String;";
    }

    @Override
    public c.h.c_2 c() {
        return t.a(Attachment.class);
    }
}
