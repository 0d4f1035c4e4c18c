/*
 * Holds one int table, filled once by the static initializer when the class is first used, that
 * turns a TransactionType constant into a small dense number. A caller looks up the slot at the
 * constant's ordinal and branches on the stored number rather than on the constant itself.
 */
package com.norretec.sortlypro.objectlayer.cloud;

import com.norretec.sortlypro.objectlayer.journal.TransactionType;

// Maps OperationType ordinals to the case indices used by switch statements over it.
public final class OperationSwitchMap {
    /**
     * Indexed by ordinal and sized to TransactionType.values(), so every constant has a slot. A
     * constant not assigned below keeps 0, which matches none of the case numbers 1 to 16.
     */
    public static final int[] $SwitchMap$com$norretec$sortlypro$objectlayer$journal$OperationType = new int[TransactionType.values().length];

    static {
        // The numbers follow the order of these assignments, not the ordinals: CreateNode gets 1
        // wherever it sits in the enum, and each later line adds one.
        $SwitchMap$com$norretec$sortlypro$objectlayer$journal$OperationType[TransactionType.CreateNode.ordinal()] = 1;
        $SwitchMap$com$norretec$sortlypro$objectlayer$journal$OperationType[TransactionType.RestoreNode.ordinal()] = 2;
        $SwitchMap$com$norretec$sortlypro$objectlayer$journal$OperationType[TransactionType.MoveNode.ordinal()] = 3;
        $SwitchMap$com$norretec$sortlypro$objectlayer$journal$OperationType[TransactionType.FullMoveNode.ordinal()] = 4;
        $SwitchMap$com$norretec$sortlypro$objectlayer$journal$OperationType[TransactionType.ManageNodePhoto.ordinal()] = 5;
        $SwitchMap$com$norretec$sortlypro$objectlayer$journal$OperationType[TransactionType.ManageNodeTag.ordinal()] = 6;
        $SwitchMap$com$norretec$sortlypro$objectlayer$journal$OperationType[TransactionType.ManageManyNodeTag.ordinal()] = 7;
        $SwitchMap$com$norretec$sortlypro$objectlayer$journal$OperationType[TransactionType.UpdateNodeAttribute.ordinal()] = 8;
        $SwitchMap$com$norretec$sortlypro$objectlayer$journal$OperationType[TransactionType.UpdateManyNodeAttributes.ordinal()] = 9;
        $SwitchMap$com$norretec$sortlypro$objectlayer$journal$OperationType[TransactionType.UpdateNodeQuantity.ordinal()] = 10;
        $SwitchMap$com$norretec$sortlypro$objectlayer$journal$OperationType[TransactionType.ManageQRLabel.ordinal()] = 11;
        $SwitchMap$com$norretec$sortlypro$objectlayer$journal$OperationType[TransactionType.ManageAttachment.ordinal()] = 12;
        $SwitchMap$com$norretec$sortlypro$objectlayer$journal$OperationType[TransactionType.DeleteNode.ordinal()] = 13;
        $SwitchMap$com$norretec$sortlypro$objectlayer$journal$OperationType[TransactionType.CreateTag.ordinal()] = 14;
        $SwitchMap$com$norretec$sortlypro$objectlayer$journal$OperationType[TransactionType.UpdateTagName.ordinal()] = 15;
        // Each constant needs its own number; if DeleteTag also got 15 it could not be told apart
        // from UpdateTagName. 16 is the highest value any lookup can return.
        $SwitchMap$com$norretec$sortlypro$objectlayer$journal$OperationType[TransactionType.DeleteTag.ordinal()] = 16;
    }
}
