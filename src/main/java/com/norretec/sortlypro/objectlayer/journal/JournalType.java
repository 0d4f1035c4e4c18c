/*
 * Lists the journal operations, each carrying the raw string that identifies it and a flag saying
 * whether a failure rolls back. The raw strings are fixed per constant rather than built from
 * name(): ManageQRLabel maps to "Journals::ManageQrLabel" and ManageAttachment to
 * "Journals::ManageNodeAttachment".
 */
package com.norretec.sortlypro.objectlayer.journal;

import kotlin.NoWhenBranchMatchedException;

public enum JournalType {
    CreateNode("Journals::CreateNode"),
    MoveNode("Journals::MoveNode"),
    FullMoveNode("Journals::FullMoveNode"),
    ManageNodePhoto("Journals::ManageNodePhoto"),
    ManageManyNodeTag("Journals::ManageManyNodeTag"),
    UpdateNodeAttribute("Journals::UpdateNodeAttribute"),
    UpdateManyNodeAttributes("Journals::UpdateManyNodeAttributes"),
    UpdateNodeQuantity("Journals::UpdateNodeQuantity"),
    ManageQRLabel("Journals::ManageQrLabel"),
    ManageAttachment("Journals::ManageNodeAttachment"),
    DeleteNode("Journals::DeleteNode"),
    CreateTag("Journals::CreateTag"),
    UpdateTagName("Journals::UpdateTagName"),
    DeleteTag("Journals::DeleteTag"),
    DeleteAlert("Journals::DeleteAlert");
    public static final Companion Companion = new Companion();
    private final String rawValue;

    public static final class Companion {
        private Companion() {
        }
    }

    private JournalType(String rawValue) {
        this.rawValue = rawValue;
    }

    public final String getRawValue() {
        return this.rawValue;
    }

    /**
     * Only MoveNode and FullMoveNode return true, and the other thirteen constants return false.
     * The default branch is unreachable with the current constants. A new constant must therefore
     * be added to one of the two groups, or this getter throws NoWhenBranchMatchedException for
     * it.
     */
    public final boolean getRollbackOnFailure() {
        switch (this) {
            case CreateNode:
            case ManageNodePhoto:
            case ManageManyNodeTag:
            case UpdateNodeAttribute:
            case UpdateManyNodeAttributes:
            case UpdateNodeQuantity:
            case ManageQRLabel:
            case ManageAttachment:
            case DeleteNode:
            case CreateTag:
            case UpdateTagName:
            case DeleteTag:
            case DeleteAlert:
                return false;
            case MoveNode:
            case FullMoveNode:
                return true;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
