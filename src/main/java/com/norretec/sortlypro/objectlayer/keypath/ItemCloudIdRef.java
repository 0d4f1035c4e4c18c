package com.norretec.sortlypro.objectlayer.keypath;

import c.e.b.l;
import c.e.b.t;

import com.norretec.sortlypro.objectlayer.model.Alert;

final class ItemCloudIdRef extends l {
    public static final c.h.f_2 INSTANCE = new ItemCloudIdRef();

    @Override
    public String a() {
        return "cloudID";
    }

    /**
     * Accepts any Number and stores its long value. A null value throws NullPointerException.
     */
    @Override
    public void a(Object obj, Object obj2) {
        ((Alert) obj).setRemoteId(((Number) obj2).longValue());
    }

    @Override
    public Object b(Object obj) {
        return Long.valueOf(((Alert) obj).getRemoteId());
    }

    @Override
    public String b() {
        // J marks a primitive long, which the getter boxes, so the value is never null.
        return "getCloudID()J";
    }

    @Override
    public c.h.c_2 c() {
        return t.a(Alert.class);
    }
}
