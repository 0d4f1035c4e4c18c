/*
 * Property reference named "objectID" for CustomAttributeValue that reads and writes its
 * resourceId string. CustomAttributeKeyPathsKt returns it as the identifier before initial sync,
 * and it compares idProperty's result with this INSTANCE to decide whether the custom attribute
 * key uses the object-id form.
 */
package com.norretec.sortlypro.objectlayer.keypath;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;

final class CustomAttributeItemObjectIdRef extends MutablePropertyReference1 {
    public static final KProperty1 INSTANCE = new CustomAttributeItemObjectIdRef();

    @Override
    public String getName() {
        return "objectID";
    }

    /**
     * A null value is stored as it is; a value that is not a String throws ClassCastException.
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
