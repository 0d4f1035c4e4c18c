/*
 * Three sync outcomes, each with a display label and a theme text colour chosen by
 * getPreferredTextColor.
 */
package com.norretec.sortlypro.objectlayer.journal;

import com.norretec.sortlypro.style.ThemeColors;

import kotlin.NoWhenBranchMatchedException;

public enum SyncStatus {
   inProgress("In Progress"),
   success("Sync Success"),
   failure("Sync Failure");

   private final String rawValue;

   public final String getDescription() {
      return this.rawValue;
   }

   public final int getPreferredTextColor() {
      int color;
      switch(this) {
      case inProgress:
         color = ThemeColors.ColorPalette.getInProgressColor();
         break;
      case success:
         color = ThemeColors.ColorPalette.getSuccessColor();
         break;
      case failure:
         color = ThemeColors.ColorPalette.getFailureColor();
         break;
      default:
         // Unreachable while only these three constants exist; a constant added without a case
         // would throw here.
         throw new NoWhenBranchMatchedException();
      }

      return color;
   }

   /**
    * Returns the same label as getDescription.
    */
   public final String getRawValue() {
      return this.rawValue;
   }

   private SyncStatus(String rawValue) {
      this.rawValue = rawValue;
   }
}
