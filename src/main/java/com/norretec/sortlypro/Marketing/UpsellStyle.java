/*
 * Enumerates the six upsell popup kinds. Each kind maps to a display name and to three display
 * flags: whether a learn button is shown, whether a remaining-count line is shown, and whether the
 * universal upsell popup applies. Every getter switches over all six constants. Their default
 * branches throw NoWhenBranchMatchedException, so a new constant needs a case in each getter.
 */
package com.norretec.sortlypro.Marketing;

import kotlin.NoWhenBranchMatchedException;

public enum UpsellStyle {
    entries,
    quantityAlert,
    dateAlert,
    qrLabel,
    manageUsers,
    manageCustomFields;

    /**
     * Returns a readable label, for example "Stock Alert" for quantityAlert.
     */
    public final String getNameValue() {
        switch (this) {
            case entries:
                return "Entry";
            case quantityAlert:
                return "Stock Alert";
            case dateAlert:
                return "Date Alert";
            case qrLabel:
                return "QR Label";
            case manageUsers:
                return "Manage Users";
            case manageCustomFields:
                return "Manage Custom Fields";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * True for the two alert styles and qrLabel. Among these, UpsellContent.getLearnMoreUrl
     * returns a link only for qrLabel.
     */
    public final boolean getShouldShowLearnButton() {
        switch (this) {
            case quantityAlert:
            case dateAlert:
            case qrLabel:
                return true;
            case entries:
            case manageUsers:
            case manageCustomFields:
                return false;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * True for exactly the two styles that UpsellContent.buildRemainingText builds text for. The
     * other four would get an empty builder there.
     */
    public final boolean getShouldShowRemainingText() {
        switch (this) {
            case entries:
            case manageCustomFields:
                return true;
            case quantityAlert:
            case dateAlert:
            case qrLabel:
            case manageUsers:
                return false;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * entries is the only style for which this returns false.
     */
    public final boolean getShouldShowUniversalUpsellPopup() {
        switch (this) {
            case entries:
                return false;
            case manageCustomFields:
            case quantityAlert:
            case dateAlert:
            case qrLabel:
            case manageUsers:
                return true;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
