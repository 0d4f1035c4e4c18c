package com.norretec.sortlypro.objectlayer.keypath;

import c.e.b.l;
import c.e.b.t;

import com.norretec.sortlypro.objectlayer.model.Node;

/**
 * The ref that parentIdProperty tests idProperty's result against. Its name also maps to "id".
 */
final class ParentItemObjectIdAltRef extends l {
    public static final c.h.f_2 INSTANCE = new ParentItemObjectIdAltRef();

    @Override
    public String a() {
        return "objectID";
    }

    /**
     * A non-String value throws ClassCastException.
     */
    @Override
    public void a(Object obj, Object obj2) {
        ((Node) obj).setObjectId((String) obj2);
    }

    @Override
    public Object b(Object obj) {
        return ((Node) obj).getObjectId();
    }

    @Override
    public String b() {
        return "getObjectID()Ljava/lang/String;";
    }

    @Override
    public c.h.c_2 c() {
        return t.a(Node.class);
    }
}
