package com.norretec.sortlypro.tabbar.item.editor;

import com.norretec.sortlypro.Marketing.Feature;

public final class MarketingSwitchMap {
    /**
     * Indexed by Feature ordinal. Each listed constant gets a nonzero case label; unlisted ones
     * stay 0 and fall to a switch's default branch.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[Feature.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[Feature.entries.ordinal()] = 1;
        $EnumSwitchMapping$0[Feature.quantityAlert.ordinal()] = 2;
        $EnumSwitchMapping$0[Feature.dateAlert.ordinal()] = 3;
        $EnumSwitchMapping$0[Feature.qrLabel.ordinal()] = 4;
        $EnumSwitchMapping$0[Feature.manageUsers.ordinal()] = 5;
        $EnumSwitchMapping$0[Feature.manageCustomFields.ordinal()] = 6;
        // Same scheme for NodeType: folder maps to 1, item to 2, anything else stays 0.
        $EnumSwitchMapping$1 = new int[NodeType.values().length];
        $EnumSwitchMapping$1[NodeType.folder.ordinal()] = 1;
        $EnumSwitchMapping$1[NodeType.item.ordinal()] = 2;
    }
}
