/*
 * Holds a node id together with lists of related nodes, thumbnail attachments and ACL configs. All
 * are plain mutable fields set and read through accessors. NodeRelationsKt reads the first element
 * of each list.
 */
package com.norretec.sortlypro.objectlayer.relations;

import com.norretec.sortlypro.objectlayer.model.Timestamps;
import com.norretec.sortlypro.objectlayer.model.Attachment2;
import com.norretec.sortlypro.objectlayer.model.Node;

import java.util.List;

public final class NodeRelations {
    /**
     * The lists stay null until their setters run, and nodeId starts at 0.
     */
    private List<Node> nodes;
    private List<Attachment2> thumbs;
    private List<Timestamps> aclConfigs;
    private long nodeId;

    public NodeRelations() {
    }

    public final long getNodeId() {
        return this.nodeId;
    }

    public final void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public final void setNodes(List<Node> nodes) {
        this.nodes = nodes;
    }

    public final List<Node> getNodes() {
        return this.nodes;
    }

    public final void setThumbs(List<Attachment2> thumbs) {
        this.thumbs = thumbs;
    }

    public final List<Attachment2> getThumbs() {
        return this.thumbs;
    }

    public final void setAclConfigs(List<Timestamps> aclConfigs) {
        this.aclConfigs = aclConfigs;
    }

    public final List<Timestamps> getAclConfigs() {
        return this.aclConfigs;
    }
}
