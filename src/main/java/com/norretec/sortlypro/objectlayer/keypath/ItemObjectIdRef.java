package com.norretec.sortlypro.objectlayer.keypath;

import c.e.b.l;
import c.e.b.t;

import com.norretec.sortlypro.objectlayer.model.Alert;

/**
 * Alert property named "objectID", picked by idProperty until initial sync completes.
 */
final class ItemObjectIdRef extends l {
    public static final c.h.f_2 INSTANCE = new ItemObjectIdRef();

    @Override
    public String a() {
        return "objectID";
    }

    /**
     * A non-String value throws ClassCastException. A null value is passed through.
     */
    @Override
    public void a(Object obj, Object obj2) {
        ((Alert) obj).setUuid((String) obj2);
    }

    @Override
    public Object b(Object obj) {
        return ((Alert) obj).getUuid();
    }

    @Override
    public String b() {
        return "getObjectID()Ljava/lang/String;";
    }

    @Override
    public c.h.c_2 c() {
        return t.a(Alert.class);
    }
}
