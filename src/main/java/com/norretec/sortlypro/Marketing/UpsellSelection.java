/*
 * Holds the last selected upsell style and count in static fields behind a singleton. Every caller
 * sees the same values until clearSelection resets both to null.
 */
package com.norretec.sortlypro.Marketing;

public final class UpsellSelection {
    /**
     * null means no count is selected. The value is kept for as long as the class stays loaded.
     */
    private static Integer selectedCount;
    private static UpsellStyle selectedStyle;
    public static final UpsellSelection INSTANCE;

    static {
        UpsellSelection upsellSelection = new UpsellSelection();
        INSTANCE = upsellSelection;
    }

    private UpsellSelection() {
    }

    public final UpsellStyle getSelectedStyle() {
        return selectedStyle;
    }

    public final void setSelectedStyle(UpsellStyle upsellStyle) {
        selectedStyle = upsellStyle;
    }

    public final Integer getSelectedCount() {
        return selectedCount;
    }

    public final void setSelectedCount(Integer num) {
        selectedCount = num;
    }

    public final void clearSelection() {
        selectedStyle = null;
        selectedCount = null;
    }
}
