package com.norretec.sortlypro.objectlayer.keypath;

import c.e.b.l;
import c.e.b.t;

import com.norretec.sortlypro.objectlayer.model.CustomField2;

/**
 * CustomField2 property "objectID", chosen by idProperty before initial sync completes.
 */
final class AltItemObjectIdRef extends l {
    public static final c.h.f_2 INSTANCE = new AltItemObjectIdRef();

    @Override
    public String a() {
        return "objectID";
    }

    /**
     * A non-String value throws ClassCastException. A null value passes through.
     */
    @Override
    public void a(Object obj, Object obj2) {
        ((CustomField2) obj).setValueText((String) obj2);
    }

    @Override
    public Object b(Object obj) {
        return ((CustomField2) obj).getValueText();
    }

    @Override
    public String b() {
        return "getObjectID()Ljava/lang/String;";
    }

    @Override
    public c.h.c_2 c() {
        return t.a(CustomField2.class);
    }
}
