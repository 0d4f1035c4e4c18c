package com.norretec.sortlypro.library.analytics;

/*
    Type of the property each one should represent uniq key
 */

public enum PropertyKey {
    CompanyID {
        @Override
        public String getValue() {
            return "companyID";
        }
    };

    /**
     * The returned key differs from name() in case, so use this rather than the constant name.
     */
    public abstract String getValue();
}
