package com.norretec.sortlypro.objectlayer.keypath;

import c.e.b.l;
import c.e.b.t;

import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;

final class CustomAttributeLinkIdRef extends l {
    public static final c.h.f_2 INSTANCE = new CustomAttributeLinkIdRef();

    /**
     * Maps to "custom_attribute_id" in CustomAttributeKeyPathsKt. Renaming this string makes that
     * lookup fall back to the raw name.
     */
    @Override
    public String a() {
        return "customAttributeObjectID";
    }

    /**
     * A non-String value throws ClassCastException. A null value is passed to setLabel.
     */
    @Override
    public void a(Object obj, Object obj2) {
        ((CustomAttributeValue) obj).setLabel((String) obj2);
    }

    @Override
    public Object b(Object obj) {
        return ((CustomAttributeValue) obj).getLabel();
    }

    @Override
    public String b() {
        return "getCustomAttributeObjectID()Ljava/lang/String;";
    }

    @Override
    public c.h.c_2 c() {
        return t.a(CustomAttributeValue.class);
    }
}
