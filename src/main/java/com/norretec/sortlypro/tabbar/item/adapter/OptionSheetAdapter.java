/*
 * Lists bottom-sheet options, each with a label and an icon, using one row layout for all of them.
 * onCreateViewHolder and onBindViewHolder forward to createHolder and bindHolder. Each bound row
 * gets an OptionClickListener, which passes the row position to the option's callback.
 */
package com.norretec.sortlypro.tabbar.item.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.style.TextStyle;
import com.norretec.sortlypro.style.ViewStyles;
import com.norretec.sortlypro.tabbar.item.OptionRowItem;

import java.util.List;

public final class OptionSheetAdapter extends RecyclerView.Adapter {
   /**
    * Set only in the constructor; nothing here replaces it, so its size is the row count.
    */
   private final List<OptionRowItem> options;

   public OptionSheetAdapter(List<OptionRowItem> optionList) {
      super();
      this.options = optionList;
   }

   public OptionSheetAdapter.OptionViewHolder createHolder(ViewGroup parent, int viewType) {
      // A single layout serves every row, so viewType is ignored.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_item_layout, parent, false);
      return new OptionSheetAdapter.OptionViewHolder(view);
   }

   public void bindHolder(final OptionSheetAdapter.OptionViewHolder holder, int position) {
      final OptionRowItem optionItem = this.options.get(position);
      String label = optionItem.getOptionName();
      Drawable drawable = optionItem.getIcon();
      // The text style is applied on every bind, so a recycled row always has it.
      ViewStyles.applyTextStyle(holder.getTextView(), TextStyle.TextStyle18);
      holder.getTextView().setText((CharSequence)label);
      holder.getImageView().setImageDrawable(drawable);
      // A new listener replaces the old one on each bind, so a recycled row reports the option and
      // position it was last bound to.
      holder.itemView.setOnClickListener((View.OnClickListener)(new OptionClickListener(optionItem, position)));
   }

   @Override
   public int getItemCount() {
      return this.options.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindHolder((OptionSheetAdapter.OptionViewHolder)holder, position);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return (RecyclerView.ViewHolder)this.createHolder(parent, viewType);
   }

   public static final class OptionViewHolder extends RecyclerView.ViewHolder {
      private final TextView textView;
      private final ImageView imageView;

      public final TextView getTextView() {
         return this.textView;
      }

      public final ImageView getImageView() {
         return this.imageView;
      }

      /**
       * bindHolder uses these views directly, so the row layout must contain both ids.
       */
      public OptionViewHolder(View view) {
         super(view);
         View child = view.findViewById(R.id.menuTextView);
         this.textView = (TextView)child;
         child = view.findViewById(R.id.menuImageView);
         this.imageView = (ImageView)child;
      }
   }
}
