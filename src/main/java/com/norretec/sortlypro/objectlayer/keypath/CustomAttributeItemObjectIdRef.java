package com.norretec.sortlypro.objectlayer.keypath;

import c.e.b.l;
import c.e.b.t;

import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;

/**
 * The "objectID" ref returned by idProperty before initial sync completes. It maps to "id".
 */
final class CustomAttributeItemObjectIdRef extends l {
    public static final c.h.f_2 INSTANCE = new CustomAttributeItemObjectIdRef();

    @Override
    public String a() {
        return "objectID";
    }

    /**
     * A non-String value throws ClassCastException. A null value passes through.
     */
    @Override
    public void a(Object obj, Object obj2) {
        ((CustomAttributeValue) obj).setResourceId((String) obj2);
    }

    @Override
    public Object b(Object obj) {
        return ((CustomAttributeValue) obj).getResourceId();
    }

    @Override
    public String b() {
        return "getObjectID()Ljava/lang/String;";
    }

    @Override
    public c.h.c_2 c() {
        return t.a(CustomAttributeValue.class);
    }
}
