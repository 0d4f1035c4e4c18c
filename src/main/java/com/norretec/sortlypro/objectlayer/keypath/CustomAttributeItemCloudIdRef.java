package com.norretec.sortlypro.objectlayer.keypath;

import c.e.b.l;
import c.e.b.t;

import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;

/**
 * The "cloudId" ref returned by idProperty after initial sync completes. It maps to "cloud_id".
 */
final class CustomAttributeItemCloudIdRef extends l {
    public static final c.h.f_2 INSTANCE = new CustomAttributeItemCloudIdRef();

    @Override
    public String a() {
        return "cloudId";
    }

    /**
     * Any Number is narrowed to long. A null value throws NullPointerException.
     */
    @Override
    public void a(Object obj, Object obj2) {
        ((CustomAttributeValue) obj).setLocalId(((Number) obj2).longValue());
    }

    @Override
    public Object b(Object obj) {
        return Long.valueOf(((CustomAttributeValue) obj).getLocalId());
    }

    @Override
    public String b() {
        return "getCloudId()J";
    }

    @Override
    public c.h.c_2 c() {
        return t.a(CustomAttributeValue.class);
    }
}
