/*
 * Builds a stock row's location path off the UI thread and hands it back. bindStockItem queues
 * run() on the IO executor; it composes "All Items", optionally followed by " / " and the node's
 * full location name, then posts a second runnable that writes the text into the holder's pathView
 * on the UI thread.
 */
package com.norretec.sortlypro.tabbar.dashboard.adapter;

import android.widget.TextView;

import kotlin.jvm.internal.Ref;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.journal.NodeHelpersKt;
import com.norretec.sortlypro.objectlayer.model.Node;

final class ItemTitleUpdater implements Runnable {
   final Node node;
   final DashboardAdapter.StockItemViewHolder holder;

   ItemTitleUpdater(Node node, DashboardAdapter.StockItemViewHolder holder) {
      this.node = node;
      this.holder = holder;
   }

   public final void run() {
      final Ref.ObjectRef<String> title = new Ref.ObjectRef<>();
      title.element = "All Items";
      Node currentNode = this.node;
      // Only a node with a sortOrder above 0 gets the location suffix; a null node counts as 0 and
      // keeps the plain "All Items".
      if((currentNode != null?currentNode.getSortOrder():0) > 0) {
         StringBuilder pathBuilder = (new StringBuilder()).append((String)title.element).append(" / ");
         currentNode = this.node;
         CharSequence locationName;
         if(currentNode != null) {
            locationName = NodeHelpersKt.fullLocationName(currentNode, AppHelpersKt.getApp().getApplicationContext(), R.color.blue_grey);
         } else {
            locationName = null;
         }

         title.element = pathBuilder.append(locationName).toString();
      }

      AppHelpersKt.getDispatchOnUIThread().post((Runnable)(new Runnable() {
         public final void run() {
            TextView pathView = ItemTitleUpdater.this.holder.getPathView();
            if(pathView != null) {
               pathView.setText((CharSequence)((String)title.element));
            }

         }
      }));
   }
}
