/*
 * Row kinds in the options table, each with a fixed integer value: Header is 1, Row is 2.
 */
package com.norretec.sortlypro.tabbar.item.editor;

public enum NodeViewType{
    Header(1),
    Row(2);

    private final int value;

    NodeViewType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
