/*
 * Tracks a position, held in the pageSize field, and an extra count against a fixed page size of
 * 20, which getPageSize returns. The total count is position plus extra. The page count is
 * position over 20 rounded up, so position 45 gives 3 pages and 0 gives 0. create() just returns a
 * new instance.
 */
package com.norretec.sortlypro.objectlayer.sync;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Paginator {
    public static final Companion Companion = new Companion(null);
    private int defaultPageSize = 20;
    private int extra;
    private int pageSize;

    public final int getTotalCount() {
        return this.pageSize + this.extra;
    }

    public final int getPageCount() {
        return (int) ((float) Math.ceil((double) (((float) this.pageSize) / ((float) this.defaultPageSize))));
    }

    public final int getPosition() {
        return this.pageSize;
    }

    public final void setPosition(int i) {
        this.pageSize = i;
    }

    public final int getPageSize() {
        return this.defaultPageSize;
    }

    public final void setExtra(int i) {
        this.extra = i;
    }

    public static final class Companion {
        private Companion() {
        }

        public final Paginator create() {
            return new Paginator();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
