/*
 * Enumerates the parameter keys attached to analytics events. Each constant's getValue returns its
 * key string, which matches the constant name except for DuplicateAs.
 */
package com.norretec.sortlypro.library.analytics;

public enum AnalyticsParam {
    From {
        @Override
        public String getValue() {
            return "From";
        }
    },
    /**
     * Returns "Duplicate_as", with an underscore and a lower-case second word, unlike the constant
     * name.
     */
    DuplicateAs {
        @Override
        public String getValue() {
            return "Duplicate_as";
        }
    },
    Quantity {
        @Override
        public String getValue() {
            return "Quantity";
        }
    },
    Results {
        @Override
        public String getValue() {
            return "Results";
        }
    },
    Size {
        @Override
        public String getValue() {
            return "Size";
        }
    },
    Photos {
        @Override
        public String getValue() {
            return "Photos";
        }
    },
    Barcode {
        @Override
        public String getValue() {
            return "Barcode";
        }
    },
    Value {
        @Override
        public String getValue() {
            return "Value";
        }
    },
    Tags {
        @Override
        public String getValue() {
            return "Tags";
        }
    },
    Referral {
        @Override
        public String getValue() {
            return "Referral";
        }
    },
    Industry {
        @Override
        public String getValue() {
            return "Industry";
        }
    },
    PopupName {
        @Override
        public String getValue() {
            return "PopupName";
        }
    };

    /**
     * Abstract, so every constant must provide its own key string; there is no shared default
     * built from name().
     */
    public abstract String getValue();
}
