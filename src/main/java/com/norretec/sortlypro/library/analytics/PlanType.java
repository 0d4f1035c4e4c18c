/*
 * Lists the plan tiers by their raw string and maps each tier to theme colours, a text style and a
 * display name. The Companion's fromRawValue turns a raw string back into a tier.
 */
package com.norretec.sortlypro.library.analytics;

import com.norretec.sortlypro.style.TextStyle;
import com.norretec.sortlypro.style.ThemeColors;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum PlanType {
    legacy("legacy"),
    free("free"),
    advanced("advanced"),
    ultra("ultra");
    /**
     * Static holder for fromRawValue, built through the marker constructor, so callers use
     * PlanType.Companion.fromRawValue(...).
     */
    public static final PlanType.PlanTypeCompanion Companion = new PlanType.PlanTypeCompanion((DefaultConstructorMarker)null);
    private final String rawValue;

    private PlanType(String rawValue) {
        this.rawValue = rawValue;
    }

    public final String getRawValue() {
        return this.rawValue;
    }

    public final int getTextColor() {
        int color;
        switch(this) {
            case free:
                color = ThemeColors.palette.getFreeTextColor();
                break;
            case advanced:
                color = ThemeColors.palette.getAdvancedTextColor();
                break;
            case ultra:
                color = ThemeColors.palette.getUltraTextColor();
                break;
            case legacy:
                color = ThemeColors.palette.getLegacyTextColor();
                break;
            // Unreachable for the four current tiers. A tier added without its own case would land
            // in default and throw at runtime, so each switch below needs a case for any new
            // constant.
            default:
                throw new NoWhenBranchMatchedException();
        }

        return color;
    }

    public final int getBackgroundColor() {
        int color;
        switch(this) {
            // Legacy has no background colour of its own and shares free's, though getTextColor
            // gives it a separate text colour.
            case free:
            case legacy:
                color = ThemeColors.palette.getFreeBackgroundColor();
                break;
            case advanced:
                color = ThemeColors.palette.getAdvancedBackgroundColor();
                break;
            case ultra:
                color = ThemeColors.palette.getUltraBackgroundColor();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return color;
    }

    public final TextStyle getTextStyle() {
        TextStyle style;
        switch(this) {
            case free:
                style = TextStyle.TextStyle88;
                break;
            case advanced:
                style = TextStyle.TextStyle89;
                break;
            case ultra:
                style = TextStyle.TextStyle91;
                break;
            case legacy:
                style = TextStyle.TextStyle;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return style;
    }

    /**
     * Display names are capitalised and differ from rawValue, which is lower case; pass
     * getRawValue, not this name, to fromRawValue.
     */
    public final String getNamePlanType() {
        String name;
        switch(this) {
            case free:
                name = "Free";
                break;
            case advanced:
                name = "Advanced";
                break;
            case ultra:
                name = "Ultra";
                break;
            case legacy:
                name = "Legacy";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return name;
    }

    public static final class PlanTypeCompanion {
        private PlanTypeCompanion() {
        }

        /**
         * Only the marker constructor is public; it delegates to the private one and takes no
         * data.
         */
        public PlanTypeCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Scans values() in declaration order and returns the first tier whose raw value equals
         * the input exactly, case included. Intrinsics.areEqual is null-safe, so null or unknown
         * input returns null: "free" gives free, while "Free" gives null.
         */
        public PlanType fromRawValue(String value) {
            PlanType[] planTypes = PlanType.values();
            int length = planTypes.length;

            for(int i = 0; i < length; ++i) {
                PlanType planType = planTypes[i];
                if (Intrinsics.areEqual(planType.getRawValue(), value)) {
                    return planType;
                }
            }

            return null;
        }
    }
}
