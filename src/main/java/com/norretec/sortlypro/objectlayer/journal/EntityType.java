/*
 * Lists the kinds of entity the journal handles, each tied to a fixed lowercase string value.
 * Companion.fromValue maps such a string back to its constant.
 */
package com.norretec.sortlypro.objectlayer.journal;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;


public enum EntityType {
    Tag("tag"),
    Photo("photo"),
    Node("node"),
    CustomAttribute("custom_attribute"),
    CustomAttributeValue("custom_attribute_value"),
    Attachment("attachment"),
    Alert("alert");

    private final String value;
    public static final EntityType.Companion Companion = new EntityType.Companion((DefaultConstructorMarker)null);

    public final String getValue() {
        return this.value;
    }

    private EntityType(String value) {
        this.value = value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Scans values() in declaration order and compares exactly, so case and spaces matter. For
         * example, "custom_attribute" yields CustomAttribute, while "Tag", unknown strings and
         * null all yield null.
         */
        public final EntityType fromValue(String value) {
            EntityType[] types;
            int length = (types = EntityType.values()).length;

            for(int index = 0; index < length; ++index) {
                EntityType type = types[index];
                if(Intrinsics.areEqual((Object)type.getValue(), (Object)value)) {
                    return type;
                }
            }

            return null;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
