/*
 * Property reference named "cloudID" for Alert, backed by its primitive long remoteId.
 * ItemKeyPathsKt uses it as the identifier after initial sync, and its name maps to the stored key
 * "cloud_id".
 */
package com.norretec.sortlypro.objectlayer.keypath;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

import com.norretec.sortlypro.objectlayer.model.Alert;

final class ItemCloudIdRef extends MutablePropertyReference1 {
    public static final KProperty1 INSTANCE = new ItemCloudIdRef();

    @Override
    public String getName() {
        return "cloudID";
    }

    /**
     * Any Number is narrowed with longValue, so an Integer 7 is stored as 7L; null throws
     * NullPointerException.
     */
    @Override
    public void set(Object obj, Object obj2) {
        ((Alert) obj).setRemoteId(((Number) obj2).longValue());
    }

    @Override
    public Object get(Object obj) {
        return Long.valueOf(((Alert) obj).getRemoteId());
    }

    @Override
    public String getSignature() {
        return "getCloudID()J";
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(Alert.class);
    }
}
