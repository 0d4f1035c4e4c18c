/*
 * Handles toggles of the exact-quantity switch on a stock-level entry row. It first writes the new
 * state into the row's filter, when the row has one, and then passes the row and its adapter
 * position to the row's onSelect callback, so that callback already sees the updated flag.
 */
package com.norretec.sortlypro.tabbar.dashboard.adapter;

import android.widget.CompoundButton;

import com.norretec.sortlypro.tabbar.dashboard.rows.DashboardRow;
import com.norretec.sortlypro.tabbar.dashboard.rows.StockLevelFilter;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class ExactSwitchListener implements CompoundButton.OnCheckedChangeListener {
   /**
    * The adapter position captured when the row was bound. It is not updated if the row later
    * moves.
    */
   final int index;
   final DashboardRow row;

   @Override
   public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      StockLevelFilter filter = this.row.getFilter();
      if(filter != null) {
         filter.setExactOnly(isChecked);
      }

      // Runs after the filter update above, so a handler that reads getFilter().isExactOnly() gets
      // the new value. A row without an onSelect callback only has its filter changed.
      Function2<Integer, DashboardRow, Unit> onSelect = this.row.getOnSelect();
      if(onSelect != null) {
         onSelect.invoke(Integer.valueOf(this.index), this.row);
      }

   }

   ExactSwitchListener(DashboardRow row, int index) {
      this.row = row;
      this.index = index;
   }
}
