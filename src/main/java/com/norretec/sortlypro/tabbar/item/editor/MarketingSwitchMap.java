/*
 * Holds two tables that map an enum ordinal to a switch case number, both filled once when the
 * class loads. One table numbers six UpsellStyle constants from 1 to 6, and the other gives
 * ObjectKind2 folder 1 and item 2. Any constant left unassigned reads 0, so a switch over these
 * tables matches none of its cases for it.
 */
package com.norretec.sortlypro.tabbar.item.editor;

import com.norretec.sortlypro.Marketing.UpsellStyle;
import com.norretec.sortlypro.objectlayer.journal.ObjectKind2;

public final class MarketingSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[UpsellStyle.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[UpsellStyle.entries.ordinal()] = 1;
        $EnumSwitchMapping$0[UpsellStyle.quantityAlert.ordinal()] = 2;
        $EnumSwitchMapping$0[UpsellStyle.dateAlert.ordinal()] = 3;
        $EnumSwitchMapping$0[UpsellStyle.qrLabel.ordinal()] = 4;
        $EnumSwitchMapping$0[UpsellStyle.manageUsers.ordinal()] = 5;
        $EnumSwitchMapping$0[UpsellStyle.manageCustomFields.ordinal()] = 6;
        $EnumSwitchMapping$1 = new int[ObjectKind2.values().length];
        $EnumSwitchMapping$1[ObjectKind2.folder.ordinal()] = 1;
        $EnumSwitchMapping$1[ObjectKind2.item.ordinal()] = 2;
    }
}
