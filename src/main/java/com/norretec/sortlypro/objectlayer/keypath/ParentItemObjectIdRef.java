/*
 * Property reference named "objectID" for Node that reads and writes its objectId string.
 * ParentItemKeyPathsKt returns it as the identifier before initial sync completes and compares
 * against this INSTANCE to pick the object-id parent key.
 */
package com.norretec.sortlypro.objectlayer.keypath;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

import com.norretec.sortlypro.objectlayer.model.Node;

final class ParentItemObjectIdRef extends MutablePropertyReference1 {
    public static final KProperty1 INSTANCE = new ParentItemObjectIdRef();

    @Override
    public String getName() {
        return "objectID";
    }

    /**
     * A null value is passed through to setObjectId; a value that is not a String throws
     * ClassCastException.
     */
    @Override
    public void set(Object obj, Object obj2) {
        ((Node) obj).setObjectId((String) obj2);
    }

    @Override
    public Object get(Object obj) {
        return ((Node) obj).getObjectId();
    }

    @Override
    public String getSignature() {
        return "getObjectID()Ljava/lang/String;";
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(Node.class);
    }
}
