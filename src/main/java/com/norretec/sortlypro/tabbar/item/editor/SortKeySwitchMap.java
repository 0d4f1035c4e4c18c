/*
 * Maps each SortKey ordinal to a case number from 1 to 7 in declaration order for
 * SortKey.getTitle. A constant with no entry reads 0 and reaches that switch's throwing default
 * branch.
 */
package com.norretec.sortlypro.tabbar.item.editor;

public final class SortKeySwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[ViewSettings.SortKey.values().length];

    static {
        $EnumSwitchMapping$0[ViewSettings.SortKey.Name.ordinal()] = 1;
        $EnumSwitchMapping$0[ViewSettings.SortKey.UpdatedAt.ordinal()] = 2;
        $EnumSwitchMapping$0[ViewSettings.SortKey.Quantity.ordinal()] = 3;
        $EnumSwitchMapping$0[ViewSettings.SortKey.Price.ordinal()] = 4;
        $EnumSwitchMapping$0[ViewSettings.SortKey.Notes.ordinal()] = 5;
        $EnumSwitchMapping$0[ViewSettings.SortKey.Tags.ordinal()] = 6;
        $EnumSwitchMapping$0[ViewSettings.SortKey.Manual.ordinal()] = 7;
    }
}
