/*
 * Property reference named "cloudID" for Attachment, backed by its nullable Long parentId.
 * AttachmentKeyPathsKt uses it as the identifier after initial sync, and its name maps to the
 * stored key "attachment_cloud_id".
 */
package com.norretec.sortlypro.objectlayer.keypath;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

import com.norretec.sortlypro.objectlayer.model.Attachment;

final class AttachmentCloudIdRef extends MutablePropertyReference1 {
    public static final KProperty1 INSTANCE = new AttachmentCloudIdRef();

    @Override
    public String getName() {
        return "cloudID";
    }

    /**
     * The value is cast to Long rather than Number, so null passes through but an Integer throws
     * ClassCastException.
     */
    @Override
    public void set(Object obj, Object obj2) {
        ((Attachment) obj).setParentId((Long) obj2);
    }

    @Override
    public Object get(Object obj) {
        return ((Attachment) obj).getParentId();
    }

    /**
     * The descriptor "Ljava/lang/Long;" declares a boxed Long return, so get hands back parentId
     * without boxing and may return null.
     */
    @Override
    public String getSignature() {
        return "getCloudID()Ljava/lang/Long;";
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(Attachment.class);
    }
}
