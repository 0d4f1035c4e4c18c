package com.norretec.sortlypro.tabbar.item.editor;

/**
 * Maps TabType ordinals to switch case numbers: ItemsTab is 1, TagNodes is 2, and SearchTab stays
 * 0.
 */
public final class TabTypeSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[TabType.values().length];

    static {
        $EnumSwitchMapping$0[TabType.ItemsTab.ordinal()] = 1;
        $EnumSwitchMapping$0[TabType.TagNodes.ordinal()] = 2;
    }
}
