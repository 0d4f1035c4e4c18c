package com.norretec.sortlypro.objectlayer.keypath;

import c.e.b.l;
import c.e.b.t;

import com.norretec.sortlypro.objectlayer.model.CustomField2;

final class AltItemCloudIdRef extends l {
    public static final c.h.f_2 INSTANCE = new AltItemCloudIdRef();

    @Override
    public String a() {
        // Must equal the "cloudId" key in AltItemKeyPathsKt, or mapKeyPath returns it unmapped.
        return "cloudId";
    }

    /**
     * Any Number is narrowed to long. A null value throws NullPointerException.
     */
    @Override
    public void a(Object obj, Object obj2) {
        ((CustomField2) obj).setRemoteId(((Number) obj2).longValue());
    }

    @Override
    public Object b(Object obj) {
        return Long.valueOf(((CustomField2) obj).getRemoteId());
    }

    @Override
    public String b() {
        return "getCloudId()J";
    }

    @Override
    public c.h.c_2 c() {
        return t.a(CustomField2.class);
    }
}
