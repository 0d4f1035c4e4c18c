package com.norretec.sortlypro.objectlayer.keypath;

import c.e.b.l;
import c.e.b.t;

import com.norretec.sortlypro.objectlayer.model.Tag;

/**
 * Tag property named "objectID".
 */
final class LegacyObjectIdRef extends l {
    public static final c.h.f_2 INSTANCE = new LegacyObjectIdRef();

    @Override
    public String a() {
        return "objectID";
    }

    /**
     * A non-String value throws ClassCastException. A null value is passed to setUuid.
     */
    @Override
    public void a(Object obj, Object obj2) {
        ((Tag) obj).setUuid((String) obj2);
    }

    @Override
    public Object b(Object obj) {
        return ((Tag) obj).getUuid();
    }

    @Override
    public String b() {
        return "getObjectID()Ljava/lang/String;";
    }

    @Override
    public c.h.c_2 c() {
        return t.a(Tag.class);
    }
}
