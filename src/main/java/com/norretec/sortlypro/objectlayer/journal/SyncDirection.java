/*
 * The two sync directions, each with a capitalized label; the final throw is reached by neither
 * constant.
 */
package com.norretec.sortlypro.objectlayer.journal;

import kotlin.NoWhenBranchMatchedException;

public enum SyncDirection {
    downloads,
    uploads;

    public final String getDescription() {
        switch (this) {
            case downloads:
                return "Downloads";
            case uploads:
                return "Uploads";
        }
        throw new NoWhenBranchMatchedException();
    }
}
