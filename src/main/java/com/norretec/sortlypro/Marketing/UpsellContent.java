/*
 * Builds the text, icons, feature list and footer for upsell popups that promote higher
 * subscription plans. Each instance is tied to one UpsellStyle plus an entry count and a
 * used-entries count. getTitle, getDescription, getIconRes and getLearnMoreUrl switch on that
 * style. The entries-related builders, the footer and the feature list read the current
 * subscription's plan type and item limit from the company store on every call, so results follow
 * the store rather than any cached value. The Companion holds static plan checks, including an
 * asynchronous free-plan-with-one-custom-attribute check that hands PlanCheckRunnable to the I/O
 * executor. Feature pairs a drawable resource with a caption.
 */
package com.norretec.sortlypro.Marketing;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.analytics.PlanType;
import com.norretec.sortlypro.library.analytics.Subscription;
import com.norretec.sortlypro.library.analytics.SubscriptionKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.style.ThemeColors;
import com.norretec.sortlypro.style.Typography;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UpsellContent {
    public static final Companion Companion = new Companion(null);
    private final Context context;
    /**
     * style picks the branch every style-dependent getter takes and is set only by the
     * constructor; entryCount is the number shown in the entries title badge and compared against
     * the plan's item limit.
     */
    private UpsellStyle style;    private int entryCount;
    /**
     * Subtracted from the plan limit to give the entries-remaining count.
     */
    private int entriesUsed;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * No subscription gives a null plan type, which is not equal to free, so this returns
         * false.
         */
        public final boolean isFreePlan() {
            Subscription subscription = AppHelpersKt.getCompanyStore().getSubscription();
            return Intrinsics.areEqual(subscription != null ? SubscriptionKt.getPlanType(subscription) : null, PlanType.free);
        }

        /**
         * Returns true only when totalEntries is a milestone count for the current plan: 1, 10,
         * 50, 90, 95, 100 or 101 on free, and 2000 or 2001 on advanced. The item limit only gates
         * the check and is never compared with totalEntries. A missing subscription, a missing or
         * zero limit, or a missing plan type all give false. For example, on free with a limit of
         * 100, a totalEntries of 50 gives true and 60 gives false.
         */
        public final boolean isAllowedEntryLimit(int totalEntries) {
            Integer allowedTotalItems;
            PlanType planType;
            Subscription subscription = AppHelpersKt.getCompanyStore().getSubscription();
            if (subscription != null) {
                allowedTotalItems = SubscriptionKt.getAllowedTotalItems(subscription);
            } else {
                allowedTotalItems = null;
            }
            if (allowedTotalItems != null) {
                // A zero limit is treated exactly like no limit, so no milestone is reported.
                if (allowedTotalItems.intValue() == 0) {
                    allowedTotalItems = null;
                }
                if (allowedTotalItems != null && (planType = SubscriptionKt.getPlanType(subscription)) != null) {
                    if (planType == PlanType.free) {
                        // An unmatched count falls out of this switch. The advanced check below
                        // then fails for a free plan, so the method ends at return false.
                        switch (totalEntries) {
                            case 1:
                            case 10:
                            case 50:
                            case 90:
                            case 95:
                            case 100:
                            case 101:
                                return true;
                        }
                    }
                    if (planType == PlanType.advanced) {
                        switch (totalEntries) {
                            case 2000:
                            case 2001:
                                return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Performs the same free-plan check as isFreePlan.
         */
        public final boolean isFreePlanForEntries() {
            Subscription subscription = AppHelpersKt.getCompanyStore().getSubscription();
            return Intrinsics.areEqual(subscription != null ? SubscriptionKt.getPlanType(subscription) : null, PlanType.free);
        }

        public final boolean isFreePlanForAlerts() {
            Subscription subscription = AppHelpersKt.getCompanyStore().getSubscription();
            return Intrinsics.areEqual(subscription != null ? SubscriptionKt.getPlanType(subscription) : null, PlanType.free);
        }

        public final boolean isFreePlanForUsers() {
            Subscription subscription = AppHelpersKt.getCompanyStore().getSubscription();
            return Intrinsics.areEqual(subscription != null ? SubscriptionKt.getPlanType(subscription) : null, PlanType.free);
        }

        /**
         * Returns at once. The result arrives later on the main thread through completion, after
         * the executor has run the plan and attribute lookup.
         */
        public final void checkFreePlanWithSingleItemAsync(Function1<? super Boolean, Unit> completion) {
            Intrinsics.checkParameterIsNotNull(completion, "completion");
            AppHelpersKt.getIoExecutor().execute(new PlanCheckRunnable(completion));
        }
    }

    /**
     * Advanced plans get entries_limit_4. Free plans, any other plan type, and a missing
     * subscription or plan type all get entries_limit_1.
     */
    private final int entriesLimitIcon() {
        Subscription subscription = AppHelpersKt.getCompanyStore().getSubscription();
        PlanType planType = subscription != null ? SubscriptionKt.getPlanType(subscription) : null;
        // Defaulting a null plan to free keeps the enum switch below from receiving null, which
        // would throw a NullPointerException.
        if (planType == null) {
            planType = PlanType.free;
        }
        switch (planType) {
            case advanced:
                return R.drawable.entries_limit_4;
            default:
                return R.drawable.entries_limit_1;
        }
    }

    /**
     * Builds the bold entries title and then appends a highlighted " #N " badge. On free, entry 1,
     * 10 or 50 gives "Awesome!" and entry 90 or 95 gives "Great Going!". A missing limit is read
     * as Integer.MAX_VALUE, so every count counts as within the limit. Once entryCount exceeds the
     * limit, the result is "Limit Reached!" alone, with no details and no badge. No subscription
     * or plan type gives an empty string.
     */
    private final SpannableString buildEntriesLimitMessage() {
        Subscription subscription = AppHelpersKt.getCompanyStore().getSubscription();
        if (subscription != null) {
            PlanType planType = SubscriptionKt.getPlanType(subscription);
            if (planType != null) {
                int allowedItems;
                Integer allowedTotalItems = SubscriptionKt.getAllowedTotalItems(subscription);
                if (allowedTotalItems != null) {
                    allowedItems = allowedTotalItems.intValue();
                } else {
                    allowedItems = Integer.MAX_VALUE;
                }
                String title2 = "Limit Reached!";
                String detailsUnderTitle = "";
                if (this.entryCount <= allowedItems) {
                    // Counts that hit no milestone keep an empty title. For example, free with
                    // limit 100 and entry 20 gives "\nYou just added entry" followed by two spaces
                    // and the " #20 " badge.
                    String title = "";
                    if (planType == PlanType.free) {
                        switch (this.entryCount) {
                            case 1:
                            case 10:
                            case 50:
                                title = "Awesome!";
                                break;
                        }
                    }
                    if (planType == PlanType.free) {
                        switch (this.entryCount) {
                            case 90:
                            case 95:
                                title = "Great Going!";
                                break;
                        }
                    }
                    if (planType == PlanType.free && this.entryCount == 100) {
                        title = "Limit Reached!";
                    }
                    String details;
                    // At entry 101 on free, the details line is dropped, leaving only the title
                    // and the badge.
                    if (planType == PlanType.free && this.entryCount == 101) {
                        details = "";
                        title = "Limit Reached!";
                    } else {
                        details = "\nYou just added entry";
                    }
                    if (planType == PlanType.advanced && this.entryCount == 2000) {
                        title = "Limit Reached!";
                    }
                    // Past the advanced limit the plain "Limit Reached!" title without details is kept
                    if (planType != PlanType.advanced || this.entryCount != 2001) {
                        title2 = title;
                        detailsUnderTitle = details;
                    }
                }
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder((CharSequence) title2);
                spannableStringBuilder.append((CharSequence) detailsUnderTitle);
                // Bold is applied across the title and details text present at this point, before
                // the badge is appended.
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.length(), 0);
                if (this.entryCount <= allowedItems) {
                    spannableStringBuilder.append((CharSequence) "  ");
                    SpannableString styledEntryCount = new SpannableString(" #" + this.entryCount + ' ');
                    // 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE. The background colour covers the
                    // whole badge, including its padding spaces.
                    styledEntryCount.setSpan(new BackgroundColorSpan(ThemeColors.palette.getBackgroundColor()), 0, styledEntryCount.length(), 17);
                    spannableStringBuilder.append((CharSequence) styledEntryCount);
                }
                return new SpannableString(spannableStringBuilder);
            }
        }
        return new SpannableString((CharSequence) "");
    }

    /**
     * Produces the two-line upsell shown with the entries style. For example, free with limit 100
     * gives "Need more than 100 entries?\nTry our Advanced Plan". Advanced replaces the first line
     * with "Need Unlimited Entries?" and names Ultra. A null or zero limit, or a missing
     * subscription or plan type, gives an empty string.
     */
    private final SpannableString buildEntriesUpsellText() {
        String upgradeText = "";
        Subscription subscription = AppHelpersKt.getCompanyStore().getSubscription();
        if (subscription != null) {
            PlanType planType = SubscriptionKt.getPlanType(subscription);
            if (planType != null) {
                Integer allowedTotalItems = SubscriptionKt.getAllowedTotalItems(subscription);
                if (!(allowedTotalItems == null || allowedTotalItems.intValue() == 0)) {
                    String upgradeTitle = "Need more than " + allowedTotalItems + " entries?";
                    switch (planType) {
                        case free:
                            upgradeText = "Advanced";
                            break;
                        case advanced:
                            upgradeText = "Ultra";
                            upgradeTitle = "Need Unlimited Entries?";
                            break;
                    }
                    String fullText = upgradeTitle + "\nTry our " + upgradeText + " Plan";
                    SpannableString styledText = new SpannableString(fullText);
                    // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, applied over the full two-line text.
                    styledText.setSpan(new ForegroundColorSpan(ThemeColors.palette.getForegroundColor()), 0, fullText.length(), 33);
                    return styledText;
                }
            }
        }
        return new SpannableString((CharSequence) "");
    }

    /**
     * Uses the style passed in, not the instance's own style. Styles other than entries and
     * manageCustomFields get an empty builder.
     */
    public final SpannableStringBuilder buildRemainingText(UpsellStyle upsellStyle) {
        Intrinsics.checkParameterIsNotNull(upsellStyle, "style");
        switch (upsellStyle) {
            case entries:
                return buildEntriesRemainingText();
            case manageCustomFields:
                return buildCustomFieldsRemainingText();
            default:
                return new SpannableStringBuilder((CharSequence) "");
        }
    }

    /**
     * style cannot be null because the constructor rejects null. Only the entries icon depends on
     * the subscription plan.
     */
    public final int getIconRes() {
        switch (this.style) {
            case entries:
                return entriesLimitIcon();
            case quantityAlert:
                return R.drawable.alerts_stock;
            case dateAlert:
                return R.drawable.alerts_date;
            case qrLabel:
                return R.drawable.qr_labels;
            case manageUsers:
                return R.drawable.multi_user;
            case manageCustomFields:
                return R.drawable.custom_fields;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    private final String getQuantityAlertTitle() {
        return "Intiutively Stay on top\nof Stock Levels";
    }

    private final String getQuantityAlertDescription() {
        return "With Shelfwise you can easily set up alerts\nto notify you or\u00a0your team when stock/item\nquantities hit a\u00a0certain threshold\n(eg: Low stock alerts).\nAlerts can be set up on the desktop or mobile app.";
    }

    private final String getDateAlertTitle() {
        return "Never miss a deadline!";
    }

    private final String getDateAlertDescription() {
        return "With Shelfwise you can easily set up date-based reminders to alert you or your team of important dates related to your items (Eg: Expiry dates, item return dates, maintenance reminders etc)";
    }

    private final String getQrLabelTitle() {
        return "Bring beauty and zen to\u00a0inventory with custom Shelfwise QR code labels";
    }

    private final String getQrLabelDescription() {
        return "Create and print beautiful QR labels using off-the-shelf self-adhesive labels that are automatically linked to\u00a0items or folders.";
    }

    private final String getManageUsersTitle() {
        return "Give users access to specific folders of your inventory";
    }

    private final SpannableStringBuilder getManageUsersDescription() {
        // Plain body text first, then a bold "3 users included " span, then the Advanced pricing
        // line.
        SpannableStringBuilder sb = new SpannableStringBuilder((CharSequence) "Share your inventory with your team or customers. Assign roles and permission levels.\nKeep track of user activity.\nGenerate usage reports.\n\n");
        SpannableString freeText = new SpannableString((CharSequence) "3 users included ");
        // 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE, limited to the bold phrase.
        freeText.setSpan(new StyleSpan(Typeface.BOLD), 0, freeText.length(), 17);
        sb.append((CharSequence) freeText);
        sb.append((CharSequence) "(free) in Advanced Plan\nAdditional users ($3/mo)");
        return sb;
    }

    private final String getManageCustomFieldsTitle() {
        return "Oh.No!\n\nYou\u2019ve hit your custom field limit\nYou have 1 custom field added";
    }

    private final String getManageCustomFieldsDescription() {
        return "Need more custom fields?\nTry our Advanced Plan";
    }

    /**
     * The count is the fixed string "0" and the subscription is not consulted, in line with the
     * hard-coded custom field title.
     */
    private final SpannableStringBuilder buildCustomFieldsRemainingText() {
        SpannableStringBuilder sb = new SpannableStringBuilder((CharSequence) "0");
        sb.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(), 0);
        SpannableString quantityText = new SpannableString((CharSequence) " custom fields remaining");
        // The two spans from titleLight go on the label only, leaving the bold count styled on its
        // own.
        quantityText.setSpan(Typography.instance.titleLight().getFirstSpan(), 0, quantityText.length(), 0);
        quantityText.setSpan(Typography.instance.titleLight().getSecondSpan(), 0, quantityText.length(), 0);
        sb.append((CharSequence) quantityText);
        return sb;
    }

    /**
     * Shows the plan limit minus entriesUsed. No subscription, or a plan that allows unlimited
     * items, gives an empty builder. A limited plan with a null limit is read as 0, so it shows "0
     * entries remaining".
     */
    public final SpannableStringBuilder buildEntriesRemainingText() {
        int allowedTotalItems;
        Subscription subscription = AppHelpersKt.getCompanyStore().getSubscription();
        if (subscription == null || SubscriptionKt.isUnlimitedItemsAllowed(subscription)) {
            return new SpannableStringBuilder((CharSequence) "");
        }
        Integer allowedTotalItems2 = SubscriptionKt.getAllowedTotalItems(subscription);
        if (allowedTotalItems2 != null) {
            allowedTotalItems = allowedTotalItems2.intValue();
        } else {
            allowedTotalItems = 0;
        }
        // Flooring at 0 keeps usage above the limit from producing a negative count. For example,
        // limit 100 with 30 used gives 70, and with 120 used gives 0.
        int remainingEntries = Math.max(0, allowedTotalItems - this.entriesUsed);
        SpannableStringBuilder sb = new SpannableStringBuilder((CharSequence) String.valueOf(remainingEntries));
        sb.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(), 0);
        SpannableString quantityText = new SpannableString((CharSequence) " entries remaining");
        quantityText.setSpan(Typography.instance.titleLight().getFirstSpan(), 0, quantityText.length(), 0);
        quantityText.setSpan(Typography.instance.titleLight().getSecondSpan(), 0, quantityText.length(), 0);
        sb.append((CharSequence) quantityText);
        return sb;
    }

    /**
     * Only the entries style builds its title from the subscription and entryCount. Every other
     * style wraps a fixed string.
     */
    public final SpannableString getTitle() {
        switch (this.style) {
            case entries:
                return new SpannableString(buildEntriesLimitMessage());
            case quantityAlert:
                return new SpannableString(getQuantityAlertTitle());
            case dateAlert:
                return new SpannableString(getDateAlertTitle());
            case qrLabel:
                return new SpannableString(getQrLabelTitle());
            case manageUsers:
                return new SpannableString(getManageUsersTitle());
            case manageCustomFields:
                return new SpannableString(getManageCustomFieldsTitle());
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * The manageUsers builder is passed straight to getDescription's SpannableString, so its bold
     * span is copied into the result along with the text.
     */
    public final SpannableString getDescription() {
        switch (this.style) {
            case entries:
                return buildEntriesUpsellText();
            case quantityAlert:
                return new SpannableString(getQuantityAlertDescription());
            case dateAlert:
                return new SpannableString(getDateAlertDescription());
            case qrLabel:
                return new SpannableString(getQrLabelDescription());
            case manageUsers:
                return new SpannableString(getManageUsersDescription());
            case manageCustomFields:
                return new SpannableString(getManageCustomFieldsDescription());
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Free plans get the Advanced message, advanced plans keep the Ultra message, and any other
     * plan type gets an empty string. With no subscription or no plan type, the result is a single
     * space instead.
     */
    public final String getFooterText() {
        String ultraMessage = "Unlock our best features\nwith our Ultra Plan";
        String advancedMessage = "Get more done\nwith Shelfwise Advanced";
        Subscription subscription = AppHelpersKt.getCompanyStore().getSubscription();
        if (subscription != null) {
            PlanType planType = SubscriptionKt.getPlanType(subscription);
            if (planType != null) {
                switch (planType) {
                    case free:
                        ultraMessage = advancedMessage;
                        break;
                    case advanced:
                        break;
                    default:
                        ultraMessage = "";
                        break;
                }
                return ultraMessage;
            }
        }
        return " ";
    }

    /**
     * Returns six features for free users and six for advanced users. Any other plan type, or a
     * missing subscription or plan type, gives an empty array, so callers must cope with zero
     * entries.
     */
    public final Feature[] getFeatures() {
        Subscription subscription = AppHelpersKt.getCompanyStore().getSubscription();
        if (subscription != null) {
            PlanType planType = SubscriptionKt.getPlanType(subscription);
            if (planType != null) {
                switch (planType) {
                    case free:
                        return new Feature[]{new Feature(R.drawable.mark_2k, "Add up to\n2000\u00a0Entries"), new Feature(R.drawable.mark_users, "Invite your Team\nand\u00a0Customers"), new Feature(R.drawable.mark_qr_labels, "Generate Unlimited\nCustom QR Labels"), new Feature(R.drawable.mark_alerts, "Set up Stock\nAlerts &\u00a0Date Reminders"), new Feature(R.drawable.mark_devices, "Track\nUser Activity"), new Feature(R.drawable.mark_custom_fields, "Add up to 10\nCustom Fields")};
                    case advanced:
                        return new Feature[]{new Feature(R.drawable.mark_checkmark, "All Shelfwise Advanced\nFeatures"), new Feature(R.drawable.mark_unlimited, "Add Unlimited\nEntries"), new Feature(R.drawable.mark_custom_fields, "Add Unlimited\nCustom Fields "), new Feature(R.drawable.mark_attachments, "Add file attachments\nto\u00a0items or folders"), new Feature(R.drawable.mark_api, "Get API\naccess "), new Feature(R.drawable.mark_users, "5 (free) users\nincluded")};
                    default:
                        return new Feature[0];
                }
            }
        }
        return new Feature[0];
    }

    /**
     * Only qrLabel returns a link. Every other style returns null, so callers must handle null.
     */
    public final String getLearnMoreUrl() {
        switch (this.style) {
            case entries:
            case quantityAlert:
            case manageUsers:
            case manageCustomFields:
                return null;
            case dateAlert:
                return null;
            case qrLabel:
                return "https://www.youtube.com/watch?v=D-lEEYTMtyE";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * A null context or style fails immediately in the Kotlin parameter checks. The two counts are
     * stored as given, with no range check.
     */
    public UpsellContent(Context context, UpsellStyle upsellStyle, int entryCount, int entriesUsed) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(upsellStyle, "style");
        this.context = context;
        this.style = upsellStyle;
        this.entryCount = entryCount;
        this.entriesUsed = entriesUsed;
    }

    /**
     * Value type whose equality and hash depend on both the icon and the title.
     */
    public static final class Feature {
        private int icon;
        private String title;

        public Feature(int icon, String title) {
            Intrinsics.checkParameterIsNotNull(title, "title");
            this.icon = icon;
            this.title = title;
        }

        public final int getIcon() {
            return this.icon;
        }

        public final String getTitle() {
            return this.title;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Feature) {
                    Feature feature = (Feature) other;
                    if ((this.icon == feature.icon) && Intrinsics.areEqual(this.title, feature.title)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the two fields as icon * 31 plus the title's hash. For example, icon 2 with
            // title hash h gives 62 + h, so equal Features hash alike.
            int hash = this.icon * 31;
            String str = this.title;
            return hash + (str != null ? str.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Feature(icon=" + this.icon + ", title=" + this.title + ")";
        }
    }
}
