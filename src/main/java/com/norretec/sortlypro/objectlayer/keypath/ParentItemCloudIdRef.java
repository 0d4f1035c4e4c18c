package com.norretec.sortlypro.objectlayer.keypath;

import c.e.b.l;
import c.e.b.t;

import com.norretec.sortlypro.objectlayer.model.Node;

/**
 * The "cloudId" ref that idProperty returns after initial sync completes. It maps to "cloud_id".
 */
final class ParentItemCloudIdRef extends l {
    public static final c.h.f_2 INSTANCE = new ParentItemCloudIdRef();

    @Override
    public String a() {
        return "cloudId";
    }

    /**
     * Any Number is narrowed to long. A null value throws NullPointerException.
     */
    @Override
    public void a(Object obj, Object obj2) {
        ((Node) obj).setRevision(((Number) obj2).longValue());
    }

    @Override
    public Object b(Object obj) {
        return Long.valueOf(((Node) obj).getRevision());
    }

    @Override
    public String b() {
        return "getCloudId()J";
    }

    @Override
    public c.h.c_2 c() {
        return t.a(Node.class);
    }
}
