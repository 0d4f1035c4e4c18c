/*
 * Value holder that pairs a non-null Record with an optional display name and position, with
 * equality over all three fields.
 */
package com.norretec.sortlypro.tabbar.item.editor;

import com.norretec.sortlypro.objectlayer.model.Record;

import kotlin.jvm.internal.Intrinsics;

public final class DropdownOptionItem {
   private Record option;
   private String name;
   private Long position;

   public DropdownOptionItem(Record option, String name, Long position) {
      Intrinsics.checkParameterIsNotNull(option, "option");
      this.option = option;
      this.name = name;
      this.position = position;
   }

   public final Record getOption() {
      return this.option;
   }

   public final String getName() {
      return this.name;
   }

   public final Long getPosition() {
      return this.position;
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if (this == other) {
         result = true;
      } else {
         compare: {
            if (other instanceof DropdownOptionItem) {
               DropdownOptionItem item = (DropdownOptionItem)other;
               // Intrinsics.areEqual treats two nulls as equal, so two items with the same option
               // and both name and position null are equal.
               if (Intrinsics.areEqual(this.option, item.option) && Intrinsics.areEqual((Object)this.name, (Object)item.name) && Intrinsics.areEqual(this.position, item.position)) {
                  result = true;
                  break compare;
               }
            }

            result = false;
         }
      }

      return result;
   }

   @Override
   public int hashCode() {
      Record option = this.option;
      // Folds option, name and position in that order with the factor 31; a null field adds 0,
      // which keeps the hash consistent with equals.
      int result = (option != null ? option.hashCode() : 0) * 31;
      String name = this.name;
      result = (result + (name != null ? name.hashCode() : 0)) * 31;
      Long position = this.position;
      return result + (position != null ? position.hashCode() : 0);
   }

   @Override
   public String toString() {
      return "DropdownOptionItem(option=" + this.option + ", name=" + this.name + ", position=" + this.position + ")";
   }
}
