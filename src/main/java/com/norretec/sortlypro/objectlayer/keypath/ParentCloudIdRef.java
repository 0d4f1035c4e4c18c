/*
 * Property reference named "cloudParentId" for Node that reads and writes its nullable Long
 * lastSyncVersion. ParentItemKeyPathsKt returns it as the parent key once the Node identifier is
 * the cloud id, and its name maps to "parent_cloud_id". parentIdKey reads it in that state.
 */
package com.norretec.sortlypro.objectlayer.keypath;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

import com.norretec.sortlypro.objectlayer.model.Node;

final class ParentCloudIdRef extends MutablePropertyReference1 {
    public static final KProperty1 INSTANCE = new ParentCloudIdRef();

    @Override
    public String getName() {
        return "cloudParentId";
    }

    /**
     * The value must be a Long or null; any other Number type throws ClassCastException.
     */
    @Override
    public void set(Object obj, Object obj2) {
        ((Node) obj).setLastSyncVersion((Long) obj2);
    }

    @Override
    public Object get(Object obj) {
        return ((Node) obj).getLastSyncVersion();
    }

    @Override
    public String getSignature() {
        return "getCloudParentId()Ljava/lang/Long;";
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(Node.class);
    }
}
