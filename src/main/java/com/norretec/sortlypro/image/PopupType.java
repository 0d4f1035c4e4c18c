package com.norretec.sortlypro.image;

/**
 * Selects how show() places the window: as a drop-down under the anchor, or at a location with
 * gravity.
 */
public enum PopupType {
    DropDown,
    Location
}
