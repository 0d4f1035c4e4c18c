/*
 * Compares two dotted version strings by parsing each into a SemanticVersion, which reads only the
 * first three parts and treats non-numeric parts as 0.
 */
package com.norretec.sortlypro.library.analytics;

public final class VersionComparisonKt {
    public static final boolean isLessThanVersion(final String $this$isLessThanVersion, final String other) {
        return new SemanticVersion($this$isLessThanVersion).isLessThan(new SemanticVersion(other));
    }

    public static final boolean isAtLeastVersion(final String $this$isAtLeastVersion, final String other) {
        return new SemanticVersion($this$isAtLeastVersion).isAtLeast(new SemanticVersion(other));
    }
}
