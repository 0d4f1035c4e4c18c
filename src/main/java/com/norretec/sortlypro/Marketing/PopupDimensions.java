/*
 * Fixes a popup dialog height once, at class load: 480 on tablets and 240 otherwise.
 */
package com.norretec.sortlypro.Marketing;

import com.norretec.sortlypro.library.currency.AppHelpersKt;

public final class PopupDimensions {
    private static final int dialogHeight;

    public static final int getDialogHeight() {
        return dialogHeight;
    }

    static {
        int i;
        if (AppHelpersKt.isTablet()) {
            i = 480;
        } else {
            i = 240;
        }
        dialogHeight = i;
    }
}
