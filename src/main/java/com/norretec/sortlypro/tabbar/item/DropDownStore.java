/*
 * Holds a dropdown's option list, its current choice and a selection callback in static fields, so
 * the screen that opens the picker can hand them to CADropDownOptionsActivity without an intent.
 * Every accessor reads or writes the statics, so INSTANCE is only a handle and all callers share
 * one state. clear resets all three to null, after which the getters return null and callers must
 * check.
 */
package com.norretec.sortlypro.tabbar.item;

import com.norretec.sortlypro.objectlayer.model.Record;
import com.norretec.sortlypro.tabbar.item.editor.DropdownOptionItem;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DropDownStore
{
    public static final DropDownStore INSTANCE;
    private static ArrayList<DropdownOptionItem> nodeList;
    private static Record selectedNode;
    private static Function1<? super Record, Unit> onSelected;
    
    static {
        INSTANCE = new DropDownStore();
    }
    
    private DropDownStore() {
    }
    
    public final Record getSelectedNode() {
        return DropDownStore.selectedNode;
    }
    
    public final void setOnSelected(final Function1<? super Record, Unit> onSelected) {
        DropDownStore.onSelected = onSelected;
    }
    
    public final void setSelectedNode(final Record selectedNode) {
        DropDownStore.selectedNode = selectedNode;
    }
    
    public final void setNodeList(final ArrayList<DropdownOptionItem> nodeList) {
        DropDownStore.nodeList = nodeList;
    }
    
    public final ArrayList<DropdownOptionItem> getNodeList() {
        return DropDownStore.nodeList;
    }
    
    /**
     * The cast narrows the stored wildcard type so that callers can invoke it directly with a
     * Record.
     */
    public final Function1<Record, Unit> getOnSelected() {
        return (Function1<Record, Unit>) DropDownStore.onSelected;
    }
    
    public final void clear() {
        DropDownStore.nodeList = null;
        DropDownStore.selectedNode = null;
        DropDownStore.onSelected = null;
    }
}
