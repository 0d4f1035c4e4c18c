package com.norretec.sortlypro.objectlayer.keypath;

import c.e.b.l;
import c.e.b.t;

import com.norretec.sortlypro.objectlayer.model.Node;

/**
 * The name must stay "parentObjectId" to map to "parent_id" in ParentItemKeyPathsKt.
 */
final class ParentObjectIdRef extends l {
    public static final c.h.f_2 INSTANCE = new ParentObjectIdRef();

    @Override
    public String a() {
        return "parentObjectId";
    }

    /**
     * A non-String value throws ClassCastException. A null value is passed to setSortKey.
     */
    @Override
    public void a(Object obj, Object obj2) {
        ((Node) obj).setSortKey((String) obj2);
    }

    @Override
    public Object b(Object obj) {
        return ((Node) obj).getSortKey();
    }

    @Override
    public String b() {
        return "getParentObjectId()Ljava/lang/String;";
    }

    @Override
    public c.h.c_2 c() {
        return t.a(Node.class);
    }
}
