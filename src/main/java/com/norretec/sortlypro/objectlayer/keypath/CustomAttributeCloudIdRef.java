package com.norretec.sortlypro.objectlayer.keypath;

import c.e.b.l;
import c.e.b.t;

import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;

final class CustomAttributeCloudIdRef extends l {
    public static final c.h.f_2 INSTANCE = new CustomAttributeCloudIdRef();

    @Override
    public String a() {
        // Maps to "custom_attribute_cloud_id". The lowercase d must match the key in
        // CustomAttributeKeyPathsKt.
        return "customAttributeCloudId";
    }

    /**
     * The cast is to Long: null passes, but an Integer value throws ClassCastException.
     */
    @Override
    public void a(Object obj, Object obj2) {
        ((CustomAttributeValue) obj).setSortIndex((Long) obj2);
    }

    @Override
    public Object b(Object obj) {
        return ((CustomAttributeValue) obj).getSortIndex();
    }

    @Override
    public String b() {
        return "getCustomAttributeCloudId()Ljava/lang/Long;";
    }

    @Override
    public c.h.c_2 c() {
        return t.a(CustomAttributeValue.class);
    }
}
