/*
 * Fixes one span count at class load: 480 when isTablet reports a tablet, otherwise 240.
 */
package com.norretec.sortlypro.tabbar.item.editor;

import com.norretec.sortlypro.library.currency.AppHelpersKt;

public final class GridSpan {
    private static final int spanCount;

    static {
        int i;
        if (AppHelpersKt.isTablet()) {
            i = 480;
        } else {
            i = 240;
        }
        spanCount = i;
    }

    public static final int getSpanCount() {
        return spanCount;
    }
}
