/*
 * Property reference named "customAttributeObjectID" for CustomAttributeValue that reads and
 * writes its label string. CustomAttributeKeyPathsKt returns it as the custom attribute key while
 * the value is identified by object id, and its name maps to the stored key "custom_attribute_id".
 */
package com.norretec.sortlypro.objectlayer.keypath;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;

final class CustomAttributeLinkIdRef extends MutablePropertyReference1 {
    public static final KProperty1 INSTANCE = new CustomAttributeLinkIdRef();

    @Override
    public String getName() {
        return "customAttributeObjectID";
    }

    /**
     * A null value is passed to setLabel unchanged; a value that is not a String throws
     * ClassCastException.
     */
    @Override
    public void set(Object obj, Object obj2) {
        ((CustomAttributeValue) obj).setLabel((String) obj2);
    }

    @Override
    public Object get(Object obj) {
        return ((CustomAttributeValue) obj).getLabel();
    }

    @Override
    public String getSignature() {
        return "getCustomAttributeObjectID()Ljava/lang/String;";
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(CustomAttributeValue.class);
    }
}
