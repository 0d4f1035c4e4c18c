/*
 * Names the three kinds of change a journal can record: create, update and destroy. Each is paired
 * with a fixed lowercase string value. The Companion object declares no members of its own.
 */
package com.norretec.sortlypro.objectlayer.journal;

import kotlin.jvm.internal.DefaultConstructorMarker;


public enum ChangeKind {
    Create("create"),
    Update("update"),
    Destroy("destroy");

    private final String value;
    public static final ChangeKind.Companion Companion = new ChangeKind.Companion((DefaultConstructorMarker)null);

    public final String getValue() {
        return this.value;
    }

    private ChangeKind(String value) {
        this.value = value;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
