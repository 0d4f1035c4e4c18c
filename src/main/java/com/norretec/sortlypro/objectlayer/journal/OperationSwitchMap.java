/*
 * Holds two lookup tables that each turn a ChangeKind ordinal into a case number: 1 for Create, 2
 * for Update and 3 for Destroy. Both tables hold the same values.
 */
package com.norretec.sortlypro.objectlayer.journal;

public final class OperationSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[ChangeKind.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        OperationSwitchMap.$EnumSwitchMapping$0[ChangeKind.Create.ordinal()] = 1;
        OperationSwitchMap.$EnumSwitchMapping$0[ChangeKind.Update.ordinal()] = 2;
        OperationSwitchMap.$EnumSwitchMapping$0[ChangeKind.Destroy.ordinal()] = 3;
        // This table is allocated here, after the first table is filled. Any other ChangeKind
        // constant keeps 0 in both tables.
        $EnumSwitchMapping$1 = new int[ChangeKind.values().length];
        OperationSwitchMap.$EnumSwitchMapping$1[ChangeKind.Create.ordinal()] = 1;
        OperationSwitchMap.$EnumSwitchMapping$1[ChangeKind.Update.ordinal()] = 2;
        OperationSwitchMap.$EnumSwitchMapping$1[ChangeKind.Destroy.ordinal()] = 3;
    }
}
