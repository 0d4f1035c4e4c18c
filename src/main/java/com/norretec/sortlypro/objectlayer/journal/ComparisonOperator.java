/*
 * Comparison operators for alert thresholds. Each constant has a raw string from getRawValue and a
 * separate display label from getDescription. The four quantity operators use raw values with a
 * quantity_ prefix, while Before and After use bare words.
 */
package com.norretec.sortlypro.objectlayer.journal;

import kotlin.NoWhenBranchMatchedException;

public enum ComparisonOperator {
   GreaterThan {
      @Override
      public String getRawValue() {
         return "quantity_greater_than";
      }
   },
   LessThan {
      @Override
      public String getRawValue() {
         return "quantity_less_than";
      }
   },
   GreaterThanOrEqual {
      @Override
      public String getRawValue() {
         return "quantity_greater_than_equal_to";
      }
   },
   LessThanOrEqual {
      @Override
      public String getRawValue() {
         return "quantity_less_than_equal_to";
      }
   },
   Before {
      @Override
      public String getRawValue() {
         return "before";
      }
   },
   After {
      @Override
      public String getRawValue() {
         return "after";
      }
   };

   /**
    * The switch covers every constant; the default branch can run only if a constant is added
    * without a case here.
    */
   public final String getDescription() {
      String description;
      switch(this) {
      case GreaterThan:
         description = "Greater Than";
         break;
      case LessThan:
         description = "Less Than";
         break;
      case GreaterThanOrEqual:
         description = "Greater Than Or Equal";
         break;
      case LessThanOrEqual:
         description = "Less Than Or Equal";
         break;
      case Before:
         description = "Before";
         break;
      case After:
         description = "After";
         break;
      default:
         throw new NoWhenBranchMatchedException();
      }

      return description;
   }

   /**
    * Raw strings are fixed per constant and differ from the labels. For example, LessThanOrEqual
    * has the raw value quantity_less_than_equal_to but is shown as Less Than Or Equal.
    */
   public abstract String getRawValue();
}
