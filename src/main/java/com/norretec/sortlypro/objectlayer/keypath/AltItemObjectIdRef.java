/*
 * Reflective property reference named "objectID" for CustomField2 that reads and writes its
 * valueText string. AltItemKeyPathsKt picks it as the identifier until initial sync completes, and
 * its name maps to the stored key "id".
 */
package com.norretec.sortlypro.objectlayer.keypath;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

import com.norretec.sortlypro.objectlayer.model.CustomField2;

final class AltItemObjectIdRef extends MutablePropertyReference1 {
    public static final KProperty1 INSTANCE = new AltItemObjectIdRef();

    @Override
    public String getName() {
        return "objectID";
    }

    /**
     * A null value is passed straight to setValueText; a value that is not a String throws
     * ClassCastException.
     */
    @Override
    public void set(Object obj, Object obj2) {
        ((CustomField2) obj).setValueText((String) obj2);
    }

    @Override
    public Object get(Object obj) {
        return ((CustomField2) obj).getValueText();
    }

    @Override
    public String getSignature() {
        return "getObjectID()Ljava/lang/String;";
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(CustomField2.class);
    }
}
