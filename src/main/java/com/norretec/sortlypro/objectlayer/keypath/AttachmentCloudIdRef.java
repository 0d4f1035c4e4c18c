package com.norretec.sortlypro.objectlayer.keypath;

import c.e.b.l;
import c.e.b.t;

import com.norretec.sortlypro.objectlayer.model.Attachment;

final class AttachmentCloudIdRef extends l {
    public static final c.h.f_2 INSTANCE = new AttachmentCloudIdRef();

    @Override
    public String a() {
        return "cloudID";
    }

    /**
     * The cast is to Long, so null is accepted, but an Integer or other Number throws
     * ClassCastException.
     */
    @Override
    public void a(Object obj, Object obj2) {
        ((Attachment) obj).setParentId((Long) obj2);
    }

    @Override
    public Object b(Object obj) {
        return ((Attachment) obj).getParentId();
    }

    @Override
    public String b() {
        // Returns a boxed Long, unlike the primitive J of the item cloud ids.
        return "getCloudID()Ljava/lang/Long;";
    }

    @Override
    public c.h.c_2 c() {
        return t.a(Attachment.class);
    }
}
