/*
 * Rows of a plan comparison table, each with a display label and, per plan, either a check mark or
 * a text cell. For the free, advanced and ultra plans, value returns null in exactly the cases
 * where showsCheckMark returns true. The caller can therefore show the check mark or the text but
 * never needs both. The free plan never gets a check mark. The two limit rows always show text:
 * counts or "Unlimited".
 */
package com.norretec.sortlypro.tabbar.more.fragment;

import kotlin.jvm.internal.Intrinsics;

import com.norretec.sortlypro.library.analytics.PlanType;

public enum PlanFeature {
  /**
   * Each constant passes its title-column label to the constructor.
   */
  entriesLimit("Entries limit"), customFieldsLimit("Custom fields limit"), customQRLabels("Custom QR labels"), multiUserAccess("Multi-user access"), stockAlerts("Stock alerts & reminders"), reporting("Reporting"), customLogoAndColors("Custom logo & colors"), fileAttachments("File attachments"), apiAccess("API access"), trainingSession("Training session");

  /**
   * Label shown in the row's title column.
   */
  private final String rawValue;

  public final String getRawValue() {
    return this.rawValue;
  }

  /**
   * Checked pair by pair. The entries and custom field limits are false for every plan because
   * they show counts. The remaining rows are false on free. fileAttachments, apiAccess and
   * trainingSession are also false on advanced and true only on ultra.
   */
  public final boolean showsCheckMark(final PlanType plan) {
    Intrinsics.checkParameterIsNotNull((Object)plan, "plan");
    final PlanFeature feature = this;
    if (feature == PlanFeature.entriesLimit && plan == PlanType.free) {
      return false;
    }
    if (feature == PlanFeature.entriesLimit && plan == PlanType.advanced) {
      return false;
    }
    if (feature == PlanFeature.entriesLimit && plan == PlanType.ultra) {
      return false;
    }
    if (feature == PlanFeature.customFieldsLimit && plan == PlanType.free) {
      return false;
    }
    if (feature == PlanFeature.customFieldsLimit && plan == PlanType.advanced) {
      return false;
    }
    if (feature == PlanFeature.customFieldsLimit && plan == PlanType.ultra) {
      return false;
    }
    if (feature == PlanFeature.customQRLabels && plan == PlanType.free) {
      return false;
    }
    if (feature == PlanFeature.customQRLabels && plan == PlanType.advanced) {
      return true;
    }
    if (feature == PlanFeature.customQRLabels && plan == PlanType.ultra) {
      return true;
    }
    if (feature == PlanFeature.multiUserAccess && plan == PlanType.free) {
      return false;
    }
    if (feature == PlanFeature.multiUserAccess && plan == PlanType.advanced) {
      return true;
    }
    if (feature == PlanFeature.multiUserAccess && plan == PlanType.ultra) {
      return true;
    }
    if (feature == PlanFeature.stockAlerts && plan == PlanType.free) {
      return false;
    }
    if (feature == PlanFeature.stockAlerts && plan == PlanType.advanced) {
      return true;
    }
    if (feature == PlanFeature.stockAlerts && plan == PlanType.ultra) {
      return true;
    }
    if (feature == PlanFeature.reporting && plan == PlanType.free) {
      return false;
    }
    if (feature == PlanFeature.reporting && plan == PlanType.advanced) {
      return true;
    }
    if (feature == PlanFeature.reporting && plan == PlanType.ultra) {
      return true;
    }
    if (feature == PlanFeature.customLogoAndColors && plan == PlanType.free) {
      return false;
    }
    if (feature == PlanFeature.customLogoAndColors && plan == PlanType.advanced) {
      return true;
    }
    if (feature == PlanFeature.customLogoAndColors && plan == PlanType.ultra) {
      return true;
    }
    if (feature == PlanFeature.fileAttachments && plan == PlanType.free) {
      return false;
    }
    if (feature == PlanFeature.fileAttachments && plan == PlanType.advanced) {
      return false;
    }
    if (feature == PlanFeature.fileAttachments && plan == PlanType.ultra) {
      return true;
    }
    if (feature == PlanFeature.apiAccess && plan == PlanType.free) {
      return false;
    }
    if (feature == PlanFeature.apiAccess && plan == PlanType.advanced) {
      return false;
    }
    if (feature == PlanFeature.apiAccess && plan == PlanType.ultra) {
      return true;
    }
    if (feature == PlanFeature.trainingSession && plan == PlanType.free) {
      return false;
    }
    if (feature == PlanFeature.trainingSession && plan == PlanType.advanced) {
      return false;
    }
    // Last pair. Any plan other than the three listed also ends here and gets false.
    return feature == PlanFeature.trainingSession && plan == PlanType.ultra;
  }

  /**
   * Cell text for this feature under the given plan. It is a count, "Unlimited", a dash for a
   * feature not included, or null where a check mark is shown instead. For example, entriesLimit
   * gives "100", "2000" and "Unlimited" for free, advanced and ultra.
   */
  public final String value(final PlanType plan) {
    Intrinsics.checkParameterIsNotNull((Object)plan, "plan");
    final PlanFeature feature = this;
    if (feature == PlanFeature.entriesLimit && plan == PlanType.free) {
      return "100";
    }
    if (feature == PlanFeature.entriesLimit && plan == PlanType.advanced) {
      return "2000";
    }
    if (feature == PlanFeature.entriesLimit && plan == PlanType.ultra) {
      return "Unlimited";
    }
    if (feature == PlanFeature.customFieldsLimit && plan == PlanType.free) {
      return "1";
    }
    if (feature == PlanFeature.customFieldsLimit && plan == PlanType.advanced) {
      return "10";
    }
    if (feature == PlanFeature.customFieldsLimit && plan == PlanType.ultra) {
      return "Unlimited";
    }
    if (feature == PlanFeature.customQRLabels && plan == PlanType.free) {
      // A dash marks a feature the plan does not include.
      return "–";
    }
    if (feature == PlanFeature.customQRLabels && plan == PlanType.advanced) {
      // Null pairs with showsCheckMark returning true, so the adapter hides this label and shows
      // the check mark.
      return null;
    }
    if (feature == PlanFeature.customQRLabels && plan == PlanType.ultra) {
      return null;
    }
    if (feature == PlanFeature.multiUserAccess && plan == PlanType.free) {
      return "–";
    }
    if (feature == PlanFeature.multiUserAccess && plan == PlanType.advanced) {
      return null;
    }
    if (feature == PlanFeature.multiUserAccess && plan == PlanType.ultra) {
      return null;
    }
    if (feature == PlanFeature.stockAlerts && plan == PlanType.free) {
      return "–";
    }
    if (feature == PlanFeature.stockAlerts && plan == PlanType.advanced) {
      return null;
    }
    if (feature == PlanFeature.stockAlerts && plan == PlanType.ultra) {
      return null;
    }
    if (feature == PlanFeature.reporting && plan == PlanType.free) {
      return "–";
    }
    if (feature == PlanFeature.reporting && plan == PlanType.advanced) {
      return null;
    }
    if (feature == PlanFeature.reporting && plan == PlanType.ultra) {
      return null;
    }
    if (feature == PlanFeature.customLogoAndColors && plan == PlanType.free) {
      return "–";
    }
    if (feature == PlanFeature.customLogoAndColors && plan == PlanType.advanced) {
      return null;
    }
    if (feature == PlanFeature.customLogoAndColors && plan == PlanType.ultra) {
      return null;
    }
    // The three ultra-only rows show a dash on both free and advanced.
    if (feature == PlanFeature.fileAttachments && plan == PlanType.free) {
      return "–";
    }
    if (feature == PlanFeature.fileAttachments && plan == PlanType.advanced) {
      return "–";
    }
    if (feature == PlanFeature.fileAttachments && plan == PlanType.ultra) {
      return null;
    }
    if (feature == PlanFeature.apiAccess && plan == PlanType.free) {
      return "–";
    }
    if (feature == PlanFeature.apiAccess && plan == PlanType.advanced) {
      return "–";
    }
    if (feature == PlanFeature.apiAccess && plan == PlanType.ultra) {
      return null;
    }
    if (feature == PlanFeature.trainingSession && plan == PlanType.free) {
      return "–";
    }
    if (feature == PlanFeature.trainingSession && plan == PlanType.advanced) {
      return "–";
    }
    if (feature == PlanFeature.trainingSession && plan == PlanType.ultra) {
      return null;
    }
    // Reached only for a plan outside the three checked above.
    return null;
  }

  /**
   * Stores the label read by getRawValue.
   */
  private PlanFeature(final String rawValue) {
    this.rawValue = rawValue;
  }
}
