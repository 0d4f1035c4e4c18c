/*
 * Property reference named "objectID" for CustomAttributeValue that reads and writes its
 * resourceId string. It has the same name, accessors and signature as
 * CustomAttributeItemObjectIdRef. Through keyPathMapping its name maps to the stored key "id".
 */
package com.norretec.sortlypro.objectlayer.keypath;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;

final class CustomAttributeObjectIdRef extends MutablePropertyReference1 {
    public static final KProperty1 INSTANCE = new CustomAttributeObjectIdRef();

    @Override
    public String getName() {
        return "objectID";
    }

    /**
     * A null value is passed through to setResourceId; a value that is not a String throws
     * ClassCastException.
     */
    @Override
    public void set(Object obj, Object obj2) {
        ((CustomAttributeValue) obj).setResourceId((String) obj2);
    }

    @Override
    public Object get(Object obj) {
        return ((CustomAttributeValue) obj).getResourceId();
    }

    @Override
    public String getSignature() {
        return "getObjectID()Ljava/lang/String;";
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(CustomAttributeValue.class);
    }
}
