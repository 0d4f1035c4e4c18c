/*
 * Kinds of settings-list rows, each paired with a fixed integer value from 1 to 3.
 */
package com.norretec.sortlypro.tabbar.dashboard.rows;

public enum RowKind {
    Header(1),
    Row(2),
    EntryView(3);

    private final int value;

    private RowKind(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
