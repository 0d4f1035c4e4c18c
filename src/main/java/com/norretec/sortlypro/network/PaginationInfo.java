/*
 * Tracks where a paged list stands: the current page, page size, total page count and total object
 * count. Instances are built through Companion, either from a reply's 'meta' object or from
 * defaults. Moving between pages returns a new instance from copy rather than changing the
 * existing one, so a stored info keeps its page.
 */
package com.norretec.sortlypro.network;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class PaginationInfo {
    /**
     * The only non-final field; nextPage and previousPage change it only on their fresh copies.
     */
    private int currentPage;
    private final int perPage;
    private final int pageCount;
    private final int objectCount;
    public static final PaginationInfo.Companion Companion = new PaginationInfo.Companion((DefaultConstructorMarker)null);

    public PaginationInfo(int currentPage, int perPage, int pageCount, int objectCount) {
        this.currentPage = currentPage;
        this.perPage = perPage;
        this.pageCount = pageCount;
        this.objectCount = objectCount;
    }

    /**
     * Pages count from 1, so page 3 of 3 has no next page. An info from forPerPage or defaultInfo
     * has pageCount 0 and so never reports a next page.
     */
    public final boolean hasNextPage() {
        return this.currentPage < this.pageCount;
    }

    public final PaginationInfo nextPage() {
        // Mask 15 makes copy$default take all four fields from this info, so the zeros passed in
        // are ignored. Example: page 2 of 5 gives a copy on page 3.
        PaginationInfo next = copy$default(this, 0, 0, 0, 0, 15, (Object)null);
        ++next.currentPage;
        return next;
    }

    public final PaginationInfo previousPage() {
        PaginationInfo previous = copy$default(this, 0, 0, 0, 0, 15, (Object)null);
        --previous.currentPage;
        return previous;
    }

    public final int getCurrentPage() {
        return this.currentPage;
    }

    public final int getPerPage() {
        return this.perPage;
    }

    /**
     * Each set mask bit replaces one argument with this info's value: 1 for currentPage, 2 for
     * perPage, 4 for pageCount, 8 for objectCount.
     */
    public static PaginationInfo copy$default(PaginationInfo info, int currentPage, int perPage, int pageCount, int objectCount, int mask, Object marker) {
        if ((mask & 1) != 0) {
            currentPage = info.currentPage;
        }

        if ((mask & 2) != 0) {
            perPage = info.perPage;
        }

        if ((mask & 4) != 0) {
            pageCount = info.pageCount;
        }

        if ((mask & 8) != 0) {
            objectCount = info.objectCount;
        }

        return info.copy(currentPage, perPage, pageCount, objectCount);
    }

    public final PaginationInfo copy(int currentPage, int perPage, int pageCount, int objectCount) {
        return new PaginationInfo(currentPage, perPage, pageCount, objectCount);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PaginationInfo) {
                PaginationInfo info = (PaginationInfo)other;
                if (this.currentPage == info.currentPage && this.perPage == info.perPage && this.pageCount == info.pageCount && this.objectCount == info.objectCount) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public final int getObjectCount() {
        return this.objectCount;
    }

    @Override
    public int hashCode() {
        return ((this.currentPage * 31 + this.perPage) * 31 + this.pageCount) * 31 + this.objectCount;
    }

    @Override
    public String toString() {
        return "PaginationInfo(currentPage=" + this.currentPage + ", perPage=" + this.perPage + ", pageCount=" + this.pageCount + ", objectCount=" + this.objectCount + ")";
    }

    public static final class Companion {
        @NotNull
        public final PaginationInfo forPerPage(int perPage) {
            return new PaginationInfo(1, perPage, 0, 0);
        }

        /**
         * Reads page, total_pages and total_count from 'meta'; optInt yields 0 for missing keys,
         * and a page of 0 becomes 1. perPage comes from the caller, not the reply. A null object
         * or a missing 'meta' falls back to forPerPage. Example: meta {page: 2, total_pages: 5,
         * total_count: 230} with perPage 50 gives page 2 of 5 with a next page.
         */
        @NotNull
        public final PaginationInfo fromJson(@Nullable JSONObject object, int perPage) {
            if (object != null) {
                JSONObject metadata = object.optJSONObject("meta");
                if (metadata != null) {
                    int page = metadata.optInt("page");
                    if (page == 0) {
                        page = 1;
                    }

                    int totalPages = metadata.optInt("total_pages");
                    int totalCount = metadata.optInt("total_count");
                    return new PaginationInfo(page, perPage, totalPages, totalCount);
                }
            }

            return this.forPerPage(perPage);
        }

        /**
         * Starts at page 1 with 50 per page and no known totals.
         */
        @NotNull
        public final PaginationInfo defaultInfo() {
            return new PaginationInfo(1, 50, 0, 0);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
