/*
 * Holds an index and a length as a pair with value equality and a readable toString; the
 * no-argument form starts at index -1 with length 0.
 */
package com.norretec.sortlypro.image;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TextRange {
    private int index;
    private int length;

    public TextRange() {
        // Mask 3 selects both defaults, giving index -1 and length 0.
        this(0, 0, 3, null);
    }

    public TextRange(int i, int i2) {
        this.index = i;
        this.length = i2;
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getLength() {
        return this.length;
    }

    /**
     * Mask bit 1 replaces the index with -1 and bit 2 replaces the length with 0.
     */
    public /* synthetic */ TextRange(int i, int i2, int i3, DefaultConstructorMarker marker) {
        this((i3 & 1) != 0 ? -1 : i, (i3 & 2) != 0 ? 0 : i2);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TextRange)) {
            return false;
        }
        TextRange textRange = (TextRange) obj;
        if (this.index == textRange.index && this.length == textRange.length) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // For example, index 2 and length 5 give 67; large indexes wrap around under int overflow.
        return (this.index * 31) + this.length;
    }

    public String toString() {
        return "Range(index=" + this.index + ", length=" + this.length + ")";
    }
}
