/*
 * Names two alert kinds. Each constant supplies its raw value through its own override, while the
 * description and toolbar title are picked by switching on the constant: Date yields DateReminder,
 * Date and Date Alert. With only these two constants, the default branches that throw Kotlin's
 * NoWhenBranchMatchedException cannot be reached.
 */
package com.norretec.sortlypro.objectlayer.journal;

import kotlin.NoWhenBranchMatchedException;

public enum AlertType {
    Date {
        @Override
        public String getRawValue() {
            return "DateReminder";
        }
    },
    Quantity {
        @Override
        public String getRawValue() {
            return "Quantity";
        }
    };

    /**
     * A new constant needs its own override here and a case in both switches below, or those
     * switches will throw.
     */
    public abstract String getRawValue();

    public final String getDescription() {
        switch (this) {
            case Date: {
                return "Date";
            }
            case Quantity: {
                return "Quantity";
            }
            default: {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    public final String getToolbarTitle() {
        switch (this) {
            case Date: {
                return "Date Alert";
            }
            case Quantity: {
                return "Stock Alert";
            }
            default: {
                throw new NoWhenBranchMatchedException();
            }
        }
    }
}
