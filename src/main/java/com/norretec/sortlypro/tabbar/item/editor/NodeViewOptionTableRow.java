/*
 * Describes one row of the sort and view options table: its view type, images for the unselected
 * and selected states, a title, selection and sort-option flags, the current sort option and a
 * selection callback. Rows are built directly, through the mask constructor that nulls chosen
 * arguments, or through Companion.createOptionRow. createOptionRow marks a sort row selected when
 * its key matches the current option's key. Equality, hashing and toString cover all eight fields,
 * so two rows holding different callback instances compare unequal unless those callbacks define
 * equality themselves.
 */
package com.norretec.sortlypro.tabbar.item.editor;

import com.norretec.sortlypro.R;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Represents a row in the node view options table (sort and view settings).
 */
public final class NodeViewOptionTableRow {
    /**
     * Created with a null marker, through the public constructor that delegates to the private
     * one.
     */
    public static final Companion Companion = new Companion(null);

    /** Node view type for this row (header or row). */
    private NodeViewType type;
    /** Optional image resource for unselected state. */
    private Integer image;
    /** Optional image resource for selected state. */
    private Integer selectedImage;
    /** Display title for the row. */
    private String title;
    /** Whether this option is currently selected. */
    private Boolean isSelected;
    /** Whether to show sort ascending/descending options. */
    private Boolean showsSortOptions;
    /** Current selected sort option. */
    private ViewSettings.SortOption currentSortOption;
    /** Callback invoked when option is selected. */
    private Function2<? super Integer, ? super NodeViewOptionTableRow, Unit> onOptionSelected;

    public NodeViewOptionTableRow(
            NodeViewType type,
            Integer image,
            Integer selectedImage,
            String title,
            Boolean isSelected,
            Boolean showsSortOptions,
            ViewSettings.SortOption currentSortOption,
            Function2<? super Integer, ? super NodeViewOptionTableRow, Unit> onOptionSelected) {
        this.type = type;
        this.image = image;
        this.selectedImage = selectedImage;
        this.title = title;
        this.isSelected = isSelected;
        this.showsSortOptions = showsSortOptions;
        this.currentSortOption = currentSortOption;
        this.onOptionSelected = onOptionSelected;
    }

    // Bits of mask mark the arguments that fall back to their default (null).
    public NodeViewOptionTableRow(
            NodeViewType type,
            Integer image,
            Integer selectedImage,
            String title,
            Boolean isSelected,
            Boolean showsSortOptions,
            ViewSettings.SortOption currentSortOption,
            Function2 onOptionSelected,
            int mask,
            DefaultConstructorMarker marker) {
        // Bit 1 would stand for type, but type always passes through, so only bits 2 through 0x80
        // have any effect. For example, mask 0x0C nulls selectedImage and title and keeps image.
        this(
                type,
                (mask & 2) != 0 ? null : image,
                (mask & 4) != 0 ? null : selectedImage,
                (mask & 8) != 0 ? null : title,
                (mask & 0x10) != 0 ? null : isSelected,
                (mask & 0x20) != 0 ? null : showsSortOptions,
                (mask & 0x40) != 0 ? null : currentSortOption,
                (mask & 0x80) != 0 ? null : onOptionSelected
        );
    }

    public final NodeViewType getType() {
        return type;
    }

    /**
     * This is the only setter. Because currentSortOption is part of hashCode, changing it on a row
     * held in a hash-based collection leaves the row stored under its old hash.
     */
    public final void setCurrentSortOption(ViewSettings.SortOption currentSortOption) {
        this.currentSortOption = currentSortOption;
    }

    public final Integer getImage() {
        return image;
    }

    public final Integer getSelectedImage() {
        return selectedImage;
    }

    public final String getTitle() {
        return title;
    }

    public final Boolean isSelected() {
        return isSelected;
    }

    public final Boolean getShowsSortOptions() {
        return showsSortOptions;
    }

    public final ViewSettings.SortOption getCurrentSortOption() {
        return currentSortOption;
    }

    /**
     * An unchecked cast from the stored wildcard type, so callers can invoke the callback with an
     * Integer and this row.
     */
    public final Function2<Integer, NodeViewOptionTableRow, Unit> getOnOptionSelected() {
        return (Function2<Integer, NodeViewOptionTableRow, Unit>) onOptionSelected;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance returns true at once. Otherwise all eight fields must match by
        // Objects.equals, which treats two nulls as equal.
        if (this != o) {
            if (o instanceof NodeViewOptionTableRow) {
                NodeViewOptionTableRow row = (NodeViewOptionTableRow) o;
                if (Objects.equals(type, row.type)
                        && Objects.equals(image, row.image)
                        && Objects.equals(selectedImage, row.selectedImage)
                        && Objects.equals(title, row.title)
                        && Objects.equals(isSelected, row.isSelected)
                        && Objects.equals(showsSortOptions, row.showsSortOptions)
                        && Objects.equals(currentSortOption, row.currentSortOption)
                        && Objects.equals(onOptionSelected, row.onOptionSelected)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Null fields contribute 0, and the 31-based fold uses the same eight fields as equals, so
        // equal rows hash equally.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (selectedImage != null ? selectedImage.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (isSelected != null ? isSelected.hashCode() : 0);
        result = 31 * result + (showsSortOptions != null ? showsSortOptions.hashCode() : 0);
        result = 31 * result + (currentSortOption != null ? currentSortOption.hashCode() : 0);
        result = 31 * result + (onOptionSelected != null ? onOptionSelected.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "NodeViewOptionTableRow(type=" + type + ", image=" + image + ", selectedImage=" + selectedImage
                + ", title=" + title + ", isSelected=" + isSelected + ", showsSortOptions=" + showsSortOptions
                + ", currentSortOption=" + currentSortOption + ", onOptionSelected=" + onOptionSelected + ")";
    }

    public static final class Companion {
        private Companion() { }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Creates a radio-style row for a sort option, selected when its key
         * matches the key of the current sort option.
         *
         * @param title Display title for the option
         * @param sortKey The sort key of this option
         * @param currentViewOption Current view option data
         * @param onOptionSelected Callback for option selection
         * @return Configured NodeViewOptionTableRow instance
         */
        public final NodeViewOptionTableRow createOptionRow(
                String title,
                ViewSettings.SortKey sortKey,
                ViewSettings currentViewOption,
                Function2<? super Integer, ? super NodeViewOptionTableRow, Unit> onOptionSelected) {
            // currentViewOption must not be null: calling getSortOption on a null reference throws
            // NullPointerException here.
            ViewSettings.SortOption currentSortOpt = currentViewOption.getSortOption();
            // The keys are compared by reference with ==.
            boolean isSelected = currentSortOpt.getKey() == sortKey;

            // The selection flag is passed for both isSelected and showsSortOptions, so only the
            // selected row shows the sort direction options, and every row carries the same
            // current sort option. For example, when the current key is sortKey, both flags are
            // true; for any other key, both are false.
            return new NodeViewOptionTableRow(
                    NodeViewType.Row,
                    R.drawable.radio_inactive,
                    R.drawable.radio_active,
                    title,
                    isSelected,
                    isSelected,
                    currentSortOpt,
                    onOptionSelected
            );
        }
    }
}
