/*
 * Enumerates two record kinds, Node and CustomAttributeValue; each constant overrides getRawValue
 * to return its own name as the raw string.
 */
package com.norretec.sortlypro.objectlayer.journal;

public enum RecordKind {
    Node {
        @Override
        public String getRawValue() {
            return "Node";
        }
    },
    CustomAttributeValue {
        @Override
        public String getRawValue() {
            return "CustomAttributeValue";
        }
    };

    public abstract String getRawValue();
}
