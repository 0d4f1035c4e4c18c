/*
 * Gives single-item views of a NodeRelations by taking the first element of its nodes, thumbs and
 * aclConfigs lists.
 */
package com.norretec.sortlypro.objectlayer.relations;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;


import com.norretec.sortlypro.objectlayer.model.Timestamps;
import com.norretec.sortlypro.objectlayer.model.Attachment2;
import com.norretec.sortlypro.objectlayer.model.Node;

import java.util.List;

public final class NodeRelationsKt {
    /**
     * Returns null when the list is missing or empty. Later elements are ignored, so with two
     * nodes only the one at index 0 is returned.
     */
    public static final Node getNode(NodeRelations receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "");
        List list = receiver.getNodes();
        Node first = list != null ? (Node)CollectionsKt.firstOrNull(list) : null;
        return first;
    }

    /**
     * Follows the same first-or-null rule, applied to the thumbs list.
     */
    public static final Attachment2 getThumb(NodeRelations receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$this$thumb");
        List list = receiver.getThumbs();
        Attachment2 first = list != null ? (Attachment2)CollectionsKt.firstOrNull(list) : null;
        return first;
    }

    /**
     * Follows the same first-or-null rule, applied to the aclConfigs list.
     */
    public static final Timestamps getAclConfig(NodeRelations receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$this$aclConfig");
        List list = receiver.getAclConfigs();
        Timestamps first = list != null ? (Timestamps)CollectionsKt.firstOrNull(list) : null;
        return first;
    }
}
