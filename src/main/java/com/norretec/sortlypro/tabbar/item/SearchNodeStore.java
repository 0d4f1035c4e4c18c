/*
 * Static holder for one Node shared between screens. setNode replaces any earlier node, and clear
 * sets it back to null. INSTANCE holds no state of its own.
 */
package com.norretec.sortlypro.tabbar.item;

import com.norretec.sortlypro.objectlayer.model.Node;

public final class SearchNodeStore
{
    public static final SearchNodeStore INSTANCE;
    private static Node node;
    
    static {
        INSTANCE = new SearchNodeStore();
    }
    
    private SearchNodeStore() {
    }
    
    public final void clear() {
        SearchNodeStore.node = null;
    }
    
    public final void setNode(final Node node) {
        SearchNodeStore.node = node;
    }
}
