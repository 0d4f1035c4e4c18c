/*
 * Time units for an alert interval, each with a plural lowercase raw string (days, weeks, months)
 * and a capitalized singular label.
 */
package com.norretec.sortlypro.objectlayer.journal;

import kotlin.NoWhenBranchMatchedException;

public enum IntervalUnit {
   Day {
      @Override
      public String getRawValue() {
         return "days";
      }
   },
   Week {
      @Override
      public String getRawValue() {
         return "weeks";
      }
   },
   Month {
      @Override
      public String getRawValue() {
         return "months";
      }
   };

   /**
    * The default branch is reached only if a constant has no case here.
    */
   public final String getDescription() {
      String description;
      switch(this) {
      case Day:
         description = "Day";
         break;
      case Week:
         description = "Week";
         break;
      case Month:
         description = "Month";
         break;
      default:
         throw new NoWhenBranchMatchedException();
      }

      return description;
   }

   public abstract String getRawValue();
}
