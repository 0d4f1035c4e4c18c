/*
 * Wraps a row and its position as a one-argument Kotlin function that receives a SortOption. It
 * ignores which option was picked and only reports the row and its position through the row's
 * onSelect callback.
 */
package com.norretec.sortlypro.tabbar.dashboard.adapter;

import com.norretec.sortlypro.tabbar.dashboard.rows.DashboardRow;
import com.norretec.sortlypro.tabbar.item.editor.ViewSettings.SortOption;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class SortSelectListener extends Lambda implements Function1 {
   final int index;
   final DashboardRow row;

   @Override
   public Object invoke(Object option) {
      // The untyped entry point casts its argument, so passing anything other than a SortOption
      // throws ClassCastException.
      onSortOptionSelected((SortOption)option);
      return Unit.INSTANCE;
   }

   public final void onSortOptionSelected(SortOption it) {
      Function2<Integer, DashboardRow, Unit> onSelect = this.row.getOnSelect();
      if(onSelect != null) {
         onSelect.invoke(Integer.valueOf(this.index), this.row);
      }

   }

   SortSelectListener(DashboardRow row, int index) {
      // Lambda needs the arity of the function, and invoke takes one parameter.
      super(1);
      this.row = row;
      this.index = index;
   }
}
