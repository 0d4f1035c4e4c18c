/*
 * Models one row of a folder tree list, wrapping a Node together with flags for expansion,
 * selection and visibility. New items start visible, collapsed and unselected. Identity comes from
 * the node alone: equals and hashCode compare only the wrapped node. Two items for the same node
 * therefore count as equal whatever their flags, which matters when items are looked up in
 * collections or removed from them.
 */
package com.norretec.sortlypro.tabbar.item;

import com.norretec.sortlypro.objectlayer.model.Node;

import kotlin.jvm.internal.Intrinsics;

public final class FolderListItem
{
    private Node node;
    private int depth;
    private boolean expanded;
    private boolean selected;
    private boolean visible;
    
    public FolderListItem(final Node node) {
        this.node = node;
        this.visible = true;
    }
    
    public final void setDepth(final int depth) {
        this.depth = depth;
    }
    
    public final void setExpanded(final boolean expanded) {
        this.expanded = expanded;
    }
    
    public final boolean isExpanded() {
        return this.expanded;
    }
    
    public final void setSelected(final boolean selected) {
        this.selected = selected;
    }
    
    public final boolean isSelected() {
        return this.selected;
    }
    
    public final void setVisible(final boolean visible) {
        this.visible = visible;
    }
    
    public final boolean isVisible() {
        return this.visible;
    }
    
    // Read from the node, not from the field set by setDepth
    public final int getDepth() {
        return this.node.getSortOrder();
    }
    
    public final Node getNode() {
        return this.node;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FolderListItem)) {
            return false;
        }
        final FolderListItem folderListItem = (FolderListItem)o;
        return Intrinsics.areEqual(this.node, folderListItem.node);
    }
    
    @Override
    public int hashCode() {
        final Node node = this.node;
        // A null node hashes to 0. This agrees with equals, where Intrinsics.areEqual treats two
        // null nodes as equal.
        return (node != null) ? node.hashCode() : 0;
    }
    
    @Override
    public String toString() {
        return "FolderListItem(node=" + this.node + ")";
    }
}
