/*
 * A lookup table indexed by TabType ordinal, for use in switch statements. ItemsTab maps to 1 and
 * TagNodes to 2. Every other constant keeps the int default of 0, which matches no numbered case.
 */
package com.norretec.sortlypro.tabbar.item.actions;

import com.norretec.sortlypro.tabbar.item.editor.TabType;

// Maps NodeListSource ordinals to switch case indices.
public final class ItemTabMappings {
    /**
     * Sized from TabType.values() so that any constant's ordinal is a valid index.
     */
    public static final int[] $SwitchMap$com$norretec$sortlypro$tabbar$item$model$NodeListSource =
            new int[TabType.values().length];

    static {
        $SwitchMap$com$norretec$sortlypro$tabbar$item$model$NodeListSource[TabType.ItemsTab.ordinal()] = 1;
        $SwitchMap$com$norretec$sortlypro$tabbar$item$model$NodeListSource[TabType.TagNodes.ordinal()] = 2;
    }
}
