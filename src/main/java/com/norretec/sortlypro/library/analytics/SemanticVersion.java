package com.norretec.sortlypro.library.analytics;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Semantic version parsed from a dotted "major.minor.patch" string.
 *
 * @property source version string.
 * @property major major version.
 * @property minor minor version.
 * @property patch patch version.
 */
public final class SemanticVersion {
    private final String source;
    private int major;
    private int minor;
    private int patch;

    /**
     * Only the first three dot-separated parts are read; missing or non-numeric ones become 0 and
     * any later parts are ignored. Example: "2.4.0.qa" gives 2.4.0, "2.5" gives 2.5.0.
     */
    public SemanticVersion(String string) {
        this.source = string;

        int index = 0;

        for (String value : StringsKt.split((CharSequence) source, new String[]{"."}
        , false, 0)) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            Integer num = null;

            switch (index) {
                default:
                    break;


                case 0:
                    num = StringsKt.toIntOrNull(value);
                    this.major = num != null ? num.intValue() : 0;
                    break;


                case 1:
                    num = StringsKt.toIntOrNull(value);
                    this.minor = num != null ? num.intValue() : 0;
                    break;


                case 2:
                    num = StringsKt.toIntOrNull(value);
                    this.patch = num != null ? num.intValue() : 0;
                    break;
            }

            index = nextIndex;
        }
    }

    /**
     * Ordered comparison: major first, then minor, then patch.
     */
    public final boolean isLessThan(SemanticVersion other) {
        int major = this.major;
        int otherMajor = other.major;
        if (major < otherMajor) return true;

        if (major == otherMajor && this.minor < other.minor) return true;

        return this.major == other.major && this.minor == other.minor && this.patch < other.patch;
    }

    /**
     * The reverse of isLessThan: true when this version is equal to or above other. Example: 2.5.5
     * against 2.4.0 is true.
     */
    public final boolean isAtLeast(SemanticVersion other) {
        return !isLessThan(other);
    }
}
