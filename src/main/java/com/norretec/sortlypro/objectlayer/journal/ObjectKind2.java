/*
 * Three object kinds with fixed codes 1, 2 and 3, which getCustomAttributes passes to its
 * attribute filter.
 */
package com.norretec.sortlypro.objectlayer.journal;

public enum ObjectKind2 {
    item(1),
    folder(2),
    folderAndItem(3);

    private final int rawValue;

    private ObjectKind2(final int rawValue) {
        this.rawValue = rawValue;
    }

    public final int getRawValue() {
        return this.rawValue;
    }
}
