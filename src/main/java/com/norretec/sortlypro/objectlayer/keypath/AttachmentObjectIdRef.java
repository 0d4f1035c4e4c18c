/*
 * Property reference named "objectID" for Attachment that reads and writes its remoteKey string.
 * AttachmentKeyPathsKt uses it as the identifier until initial sync completes, and its name maps
 * to the stored key "attachment_id".
 */
package com.norretec.sortlypro.objectlayer.keypath;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

import com.norretec.sortlypro.objectlayer.model.Attachment;

final class AttachmentObjectIdRef extends MutablePropertyReference1 {
    public static final KProperty1 INSTANCE = new AttachmentObjectIdRef();

    @Override
    public String getName() {
        return "objectID";
    }

    /**
     * A null value is passed through to setRemoteKey; a value that is not a String throws
     * ClassCastException.
     */
    @Override
    public void set(Object obj, Object obj2) {
        ((Attachment) obj).setRemoteKey((String) obj2);
    }

    @Override
    public Object get(Object obj) {
        return ((Attachment) obj).getRemoteKey();
    }

    @Override
    public String getSignature() {
        return "getObjectID()Ljava/lang/String;";
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(Attachment.class);
    }
}
