/*
 * Property reference named "objectID" for Tag that reads and writes its uuid string through the
 * Kotlin reflection API. getOwner reports Tag as the declaring class, and getSignature gives the
 * descriptor of a String getter named getObjectID.
 */
package com.norretec.sortlypro.objectlayer.keypath;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

import com.norretec.sortlypro.objectlayer.model.Tag;

final class LegacyObjectIdRef extends MutablePropertyReference1 {
    public static final KProperty1 INSTANCE = new LegacyObjectIdRef();

    @Override
    public String getName() {
        return "objectID";
    }

    /**
     * A null value is passed through to setUuid; a value that is not a String throws
     * ClassCastException.
     */
    @Override
    public void set(Object obj, Object obj2) {
        ((Tag) obj).setUuid((String) obj2);
    }

    @Override
    public Object get(Object obj) {
        return ((Tag) obj).getUuid();
    }

    @Override
    public String getSignature() {
        return "getObjectID()Ljava/lang/String;";
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(Tag.class);
    }
}
