/*
 * Static holder that passes a selected attachment and a two-string search callback between
 * screens. INSTANCE carries no state of its own, so every caller shares the same two fields. clear
 * sets both fields to null. After that, getSelectedNode and getOnSearch return null, so callers
 * must check before using the attachment or invoking the callback.
 */
package com.norretec.sortlypro.tabbar.item;

import com.norretec.sortlypro.objectlayer.model.Attachment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ItemSearchStore
{
    public static final ItemSearchStore INSTANCE;
    private static Attachment selectedNode;
    private static Function2<? super String, ? super String, Unit> onSearch;
    
    static {
        INSTANCE = new ItemSearchStore();
    }
    
    private ItemSearchStore() {
    }
    
    public final Attachment getSelectedNode() {
        return ItemSearchStore.selectedNode;
    }
    
    public final void setOnSearch(final Function2<? super String, ? super String, Unit> onSearch) {
        ItemSearchStore.onSearch = onSearch;
    }
    
    public final void setSelectedNode(final Attachment selectedNode) {
        ItemSearchStore.selectedNode = selectedNode;
    }
    
    public final Function2<String, String, Unit> getOnSearch() {
        return (Function2<String, String, Unit>) ItemSearchStore.onSearch;
    }
    
    public final void clear() {
        ItemSearchStore.selectedNode = null;
        ItemSearchStore.onSearch = null;
    }
}
