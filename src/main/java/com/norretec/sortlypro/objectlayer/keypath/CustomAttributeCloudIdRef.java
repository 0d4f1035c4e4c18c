/*
 * Property reference named "customAttributeCloudId" for CustomAttributeValue, backed by its
 * nullable Long sortIndex. CustomAttributeKeyPathsKt returns it as the custom attribute key
 * whenever the value's own identifier is not the object-id reference. mapKeyPath turns its name
 * into "custom_attribute_cloud_id".
 */
package com.norretec.sortlypro.objectlayer.keypath;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;

final class CustomAttributeCloudIdRef extends MutablePropertyReference1 {
    public static final KProperty1 INSTANCE = new CustomAttributeCloudIdRef();

    @Override
    public String getName() {
        return "customAttributeCloudId";
    }

    /**
     * The value must be a Long or null; any other Number type throws ClassCastException on the
     * cast.
     */
    @Override
    public void set(Object obj, Object obj2) {
        ((CustomAttributeValue) obj).setSortIndex((Long) obj2);
    }

    @Override
    public Object get(Object obj) {
        return ((CustomAttributeValue) obj).getSortIndex();
    }

    @Override
    public String getSignature() {
        return "getCustomAttributeCloudId()Ljava/lang/Long;";
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(CustomAttributeValue.class);
    }
}
