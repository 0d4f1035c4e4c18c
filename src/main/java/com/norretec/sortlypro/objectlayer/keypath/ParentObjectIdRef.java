/*
 * Property reference named "parentObjectId" for Node that reads and writes its sortKey string.
 * ParentItemKeyPathsKt returns it as the parent key while Node identifiers are object ids, and its
 * name maps to "parent_id". parentIdKey reads it in that state.
 */
package com.norretec.sortlypro.objectlayer.keypath;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

import com.norretec.sortlypro.objectlayer.model.Node;

final class ParentObjectIdRef extends MutablePropertyReference1 {
    public static final KProperty1 INSTANCE = new ParentObjectIdRef();

    @Override
    public String getName() {
        return "parentObjectId";
    }

    /**
     * A null value is passed through to setSortKey; a value that is not a String throws
     * ClassCastException.
     */
    @Override
    public void set(Object obj, Object obj2) {
        ((Node) obj).setSortKey((String) obj2);
    }

    @Override
    public Object get(Object obj) {
        return ((Node) obj).getSortKey();
    }

    @Override
    public String getSignature() {
        return "getParentObjectId()Ljava/lang/String;";
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(Node.class);
    }
}
