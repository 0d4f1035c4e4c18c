/*
 * Property reference named "objectID" for Alert that reads and writes its uuid string.
 * ItemKeyPathsKt returns it as the identifier until initial sync completes, and its name maps to
 * the stored key "id".
 */
package com.norretec.sortlypro.objectlayer.keypath;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

import com.norretec.sortlypro.objectlayer.model.Alert;

final class ItemObjectIdRef extends MutablePropertyReference1 {
    public static final KProperty1 INSTANCE = new ItemObjectIdRef();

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
        ((Alert) obj).setUuid((String) obj2);
    }

    @Override
    public Object get(Object obj) {
        return ((Alert) obj).getUuid();
    }

    @Override
    public String getSignature() {
        return "getObjectID()Ljava/lang/String;";
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(Alert.class);
    }
}
