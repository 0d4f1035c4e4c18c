/*
 * Property reference named "cloudId" for Node, backed by its primitive long revision.
 * ParentItemKeyPathsKt uses it as the Node identifier once initial sync completes, which also
 * switches the parent key to cloudParentId.
 */
package com.norretec.sortlypro.objectlayer.keypath;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

import com.norretec.sortlypro.objectlayer.model.Node;

final class ParentItemCloudIdRef extends MutablePropertyReference1 {
    public static final KProperty1 INSTANCE = new ParentItemCloudIdRef();

    @Override
    public String getName() {
        return "cloudId";
    }

    /**
     * Any Number is narrowed with longValue; null throws NullPointerException because revision is
     * a primitive long.
     */
    @Override
    public void set(Object obj, Object obj2) {
        ((Node) obj).setRevision(((Number) obj2).longValue());
    }

    @Override
    public Object get(Object obj) {
        return Long.valueOf(((Node) obj).getRevision());
    }

    @Override
    public String getSignature() {
        return "getCloudId()J";
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(Node.class);
    }
}
