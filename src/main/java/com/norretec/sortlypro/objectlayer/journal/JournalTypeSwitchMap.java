/*
 * Holds a lookup table that turns a JournalType ordinal into a 1-based case number that follows
 * declaration order, so CreateNode gives 1 and DeleteAlert gives 15.
 */
package com.norretec.sortlypro.objectlayer.journal;

public final class JournalTypeSwitchMap {
    /**
     * The table is sized from JournalType.values(), so every ordinal has a slot. A constant added
     * to JournalType without a matching line in the static block keeps the default 0, which lies
     * outside the 1 to 15 range assigned here.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[JournalType.values().length];

    static {
        JournalTypeSwitchMap.$EnumSwitchMapping$0[JournalType.CreateNode.ordinal()] = 1;
        JournalTypeSwitchMap.$EnumSwitchMapping$0[JournalType.MoveNode.ordinal()] = 2;
        JournalTypeSwitchMap.$EnumSwitchMapping$0[JournalType.FullMoveNode.ordinal()] = 3;
        JournalTypeSwitchMap.$EnumSwitchMapping$0[JournalType.ManageNodePhoto.ordinal()] = 4;
        JournalTypeSwitchMap.$EnumSwitchMapping$0[JournalType.ManageManyNodeTag.ordinal()] = 5;
        JournalTypeSwitchMap.$EnumSwitchMapping$0[JournalType.UpdateNodeAttribute.ordinal()] = 6;
        JournalTypeSwitchMap.$EnumSwitchMapping$0[JournalType.UpdateManyNodeAttributes.ordinal()] = 7;
        JournalTypeSwitchMap.$EnumSwitchMapping$0[JournalType.UpdateNodeQuantity.ordinal()] = 8;
        JournalTypeSwitchMap.$EnumSwitchMapping$0[JournalType.ManageQRLabel.ordinal()] = 9;
        JournalTypeSwitchMap.$EnumSwitchMapping$0[JournalType.ManageAttachment.ordinal()] = 10;
        JournalTypeSwitchMap.$EnumSwitchMapping$0[JournalType.DeleteNode.ordinal()] = 11;
        JournalTypeSwitchMap.$EnumSwitchMapping$0[JournalType.CreateTag.ordinal()] = 12;
        JournalTypeSwitchMap.$EnumSwitchMapping$0[JournalType.UpdateTagName.ordinal()] = 13;
        JournalTypeSwitchMap.$EnumSwitchMapping$0[JournalType.DeleteTag.ordinal()] = 14;
        JournalTypeSwitchMap.$EnumSwitchMapping$0[JournalType.DeleteAlert.ordinal()] = 15;
    }
}
