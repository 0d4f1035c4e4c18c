/*
 * Reflective property reference named "cloudId" for CustomField2, backed by its primitive long
 * remoteId. AltItemKeyPathsKt hands out the shared INSTANCE as the identifier once initial sync is
 * complete, and mapKeyPath turns its name into the stored key "cloud_id".
 */
package com.norretec.sortlypro.objectlayer.keypath;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

import com.norretec.sortlypro.objectlayer.model.CustomField2;

final class AltItemCloudIdRef extends MutablePropertyReference1 {
    public static final KProperty1 INSTANCE = new AltItemCloudIdRef();

    @Override
    public String getName() {
        return "cloudId";
    }

    /**
     * Any Number is narrowed with longValue, so an Integer 5 is stored as 5L; a null value throws
     * NullPointerException on the unboxing call.
     */
    @Override
    public void set(Object obj, Object obj2) {
        ((CustomField2) obj).setRemoteId(((Number) obj2).longValue());
    }

    @Override
    public Object get(Object obj) {
        return Long.valueOf(((CustomField2) obj).getRemoteId());
    }

    /**
     * The JVM descriptor "()J" declares a getter returning a primitive long, which is why get
     * boxes the value with Long.valueOf.
     */
    @Override
    public String getSignature() {
        return "getCloudId()J";
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(CustomField2.class);
    }
}
