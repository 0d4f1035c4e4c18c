/*
 * Forwards a tap on a bottom-sheet option row to that option's own selection callback, passing the
 * row's position.
 */
package com.norretec.sortlypro.tabbar.item.adapter;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.norretec.sortlypro.tabbar.item.OptionRowItem;

final class OptionClickListener implements View.OnClickListener {
   final OptionRowItem optionItem;
   final int position;

   OptionClickListener(OptionRowItem optionItem, int position) {
      this.optionItem = optionItem;
      this.position = position;
   }

   @Override
   public final void onClick(View it) {
      // If the option has no callback, the tap is ignored.
      Function1<Integer, Unit> onSelected = this.optionItem.getOnSelected();
      if(onSelected != null) {
         Integer boxedPosition = Integer.valueOf(this.position);
         onSelected.invoke(boxedPosition);
      }

   }
}
