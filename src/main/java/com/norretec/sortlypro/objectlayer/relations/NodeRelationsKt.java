package com.norretec.sortlypro.objectlayer.relations;

import c.a.j;
import c.e.b.i;

import com.norretec.sortlypro.objectlayer.journal.AclConfig;
import com.norretec.sortlypro.objectlayer.model.Attachment2;
import com.norretec.sortlypro.objectlayer.model.Node;

import java.util.List;

public final class NodeRelationsKt {
    public static final Node getNode(NodeRelations receiver) {
        i.b(receiver, "");
        List list = receiver.getNodes();
        Node first = list != null ? (Node)j.d(list) : null;
        return first;
    }

    public static final Attachment2 getThumb(NodeRelations receiver) {
        i.b(receiver, "$this$thumb");
        List list = receiver.getThumbs();
        Attachment2 first = list != null ? (Attachment2)j.d(list) : null;
        return first;
    }

    public static final AclConfig getAclConfig(NodeRelations receiver) {
        i.b(receiver, "$this$aclConfig");
        List list = receiver.getAclConfigs();
        AclConfig first = list != null ? (AclConfig)j.d(list) : null;
        return first;
    }
}
