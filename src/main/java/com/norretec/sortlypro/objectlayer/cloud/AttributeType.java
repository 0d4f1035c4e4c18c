/*
 * Lists the custom attribute kinds by the raw string the server uses, and gives for each kind the
 * JSON key its value is read under. The six text-like kinds share "attributeStringValue", while
 * numbers, dates, booleans, attachments and dropdowns each have their own key.
 * Companion.fromRawValue maps a server string back to a constant and returns null when nothing
 * matches.
 */
package com.norretec.sortlypro.objectlayer.cloud;

import kotlin.jvm.internal.Intrinsics;

public enum AttributeType {
    string("string") {
        @Override
        public String getKeyForKind() {
            return "attributeStringValue";
        }
    },
    text("text") {
        @Override
        public String getKeyForKind() {
            return "attributeStringValue";
        }
    },
    scanner("scanner") {
        @Override
        public String getKeyForKind() {
            return "attributeStringValue";
        }
    },
    phone("phone") {
        @Override
        public String getKeyForKind() {
            return "attributeStringValue";
        }
    },
    url("url") {
        @Override
        public String getKeyForKind() {
            return "attributeStringValue";
        }
    },
    email("email") {
        @Override
        public String getKeyForKind() {
            return "attributeStringValue";
        }
    },
    integer("integer") {
        @Override
        public String getKeyForKind() {
            return "attributeIntegerValue";
        }
    },
    /**
     * The constant names float_ and boolean_ differ from their raw values "float" and "boolean".
     * Comparisons with server data must therefore use getRawValue, not name().
     */
    float_("float") {
        @Override
        public String getKeyForKind() {
            return "attributeFloatValue";
        }
    },
    datetime("datetime") {
        @Override
        public String getKeyForKind() {
            return "attributeDateValue";
        }
    },
    boolean_("boolean") {
        @Override
        public String getKeyForKind() {
            return "attributeBoolValue";
        }
    },
    attachment("attachment") {
        @Override
        public String getKeyForKind() {
            return "attachment";
        }
    },
    dropdown("dropdown") {
        @Override
        public String getKeyForKind() {
            return "dropdownOption";
        }
    };

    public static final Companion Companion = new Companion();
    private final String rawValue;

    AttributeType(String rawValue) {
        this.rawValue = rawValue;
    }

    public final String getRawValue() {
        return this.rawValue;
    }

    public abstract String getKeyForKind();

    public static final class Companion {
        /**
         * A linear scan with an exact, case-sensitive match: "Float" or null returns null, and
         * "float" returns float_.
         */
        public final AttributeType fromRawValue(String rawValue) {
            AttributeType[] types = AttributeType.values();
            int length = types.length;

            for (int index = 0; index < length; ++index) {
                AttributeType option = types[index];
                if (Intrinsics.areEqual(option.getRawValue(), rawValue)) {
                    return option;
                }
            }

            return null;
        }

        private Companion() {
        }
    }
}
