package com.norretec.sortlypro.objectlayer.keypath;

import c.e.b.l;
import c.e.b.t;

import com.norretec.sortlypro.objectlayer.model.Node;

/**
 * Maps to "parent_cloud_id". When this ref is picked, parentIdKey receives a Long from the getter.
 */
final class ParentCloudIdRef extends l {
    public static final c.h.f_2 INSTANCE = new ParentCloudIdRef();

    @Override
    public String a() {
        return "cloudParentId";
    }

    /**
     * The cast is to Long: null passes, but an Integer throws ClassCastException.
     */
    @Override
    public void a(Object obj, Object obj2) {
        ((Node) obj).setLastSyncVersion((Long) obj2);
    }

    @Override
    public Object b(Object obj) {
        return ((Node) obj).getLastSyncVersion();
    }

    @Override
    public String b() {
        return "getCloudParentId()Ljava/lang/Long;";
    }

    @Override
    public c.h.c_2 c() {
        return t.a(Node.class);
    }
}
