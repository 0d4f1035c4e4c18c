/*
 * Builds a lookup from each QuickAction constant's ordinal to a fixed case number from 1 to 13,
 * filled once when the class is first loaded, so switch statements can branch on stable numbers
 * rather than on ordinals.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.adapter;

import com.norretec.sortlypro.tabbar.item.quickactions.actions.QuickAction;

// Maps each quick action's ordinal to its case index in switch statements.
public final class ActionEnumMapping {
    /**
     * Sized to the enum's constant count; any constant not assigned below keeps the default 0,
     * which matches no case from 1 to 13.
     */
    public static final int[] QUICK_ACTION_SWITCH_MAP = new int[QuickAction.values().length];

    static {
        QUICK_ACTION_SWITCH_MAP[QuickAction.move.ordinal()] = 1;
        QUICK_ACTION_SWITCH_MAP[QuickAction.addTags.ordinal()] = 2;
        QUICK_ACTION_SWITCH_MAP[QuickAction.removeTags.ordinal()] = 3;
        QUICK_ACTION_SWITCH_MAP[QuickAction.setTags.ordinal()] = 4;
        QUICK_ACTION_SWITCH_MAP[QuickAction.moveAfterScan.ordinal()] = 5;
        QUICK_ACTION_SWITCH_MAP[QuickAction.moveToItemsFolder.ordinal()] = 6;
        QUICK_ACTION_SWITCH_MAP[QuickAction.quantityAdd.ordinal()] = 7;
        QUICK_ACTION_SWITCH_MAP[QuickAction.quantitySubtract.ordinal()] = 8;
        QUICK_ACTION_SWITCH_MAP[QuickAction.setQuantity.ordinal()] = 9;
        QUICK_ACTION_SWITCH_MAP[QuickAction.quantityEdit.ordinal()] = 10;
        QUICK_ACTION_SWITCH_MAP[QuickAction.edit.ordinal()] = 11;
        QUICK_ACTION_SWITCH_MAP[QuickAction.clone.ordinal()] = 12;
        QUICK_ACTION_SWITCH_MAP[QuickAction.delete.ordinal()] = 13;
    }
}
