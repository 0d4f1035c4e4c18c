/*
 * Forwards a tap on a dashboard options row to that row's onSelect callback, together with the
 * position captured when the row was bound. If the row has no callback, the tap does nothing.
 */
package com.norretec.sortlypro.tabbar.dashboard.adapter;

import android.view.View;

import com.norretec.sortlypro.tabbar.dashboard.rows.DashboardRow;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class RowClickListener implements View.OnClickListener {
   final int index;
   final DashboardRow row;

   @Override
   public final void onClick(View it) {
      Function2<Integer, DashboardRow, Unit> onSelect = this.row.getOnSelect();
      if(onSelect != null) {
         onSelect.invoke(Integer.valueOf(this.index), this.row);
      }

   }

   RowClickListener(DashboardRow row, int index) {
      this.row = row;
      this.index = index;
   }
}
