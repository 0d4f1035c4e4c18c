/*
 * Holds the grid thumbnail height in dp, 130 on tablets and 80 otherwise, fixed when the class
 * loads.
 */
package com.norretec.sortlypro.tabbar.item.cameralibrary.fragment;

import com.norretec.sortlypro.library.currency.AppHelpersKt;

public final class ThumbnailSize {

    private static final int size = AppHelpersKt.isTablet() ? 130 : 80;

    public static final int getSize() {
        return size;
    }
}
