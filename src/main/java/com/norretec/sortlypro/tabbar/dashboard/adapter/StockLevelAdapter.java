/*
 * Drives a RecyclerView of DashboardRow items that come in two kinds: one entry row with a
 * minimum/exact field, a maximum field and an exact-value switch, and options rows with an icon, a
 * title and two sort arrows. Typing in the entry row writes the parsed numbers straight into that
 * row's StockLevelFilter and reports whether the input is valid through onValidated. Taps and
 * switch changes go through the listener classes to the row's onSelect callback. A sort-arrow tap
 * changes the row filter and the shared filter instance, then rebinds every row so the tints
 * follow the new direction.
 */
package com.norretec.sortlypro.tabbar.dashboard.adapter;

import android.content.res.ColorStateList;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.image.StringUtilsKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.style.AppConfig;
import com.norretec.sortlypro.style.TextStyle;
import com.norretec.sortlypro.style.ThemeColors;
import com.norretec.sortlypro.style.ViewStyles;
import com.norretec.sortlypro.tabbar.dashboard.rows.DashboardRow;
import com.norretec.sortlypro.tabbar.dashboard.rows.RowKind;
import com.norretec.sortlypro.tabbar.dashboard.rows.StockLevelFilter;
import com.norretec.sortlypro.tabbar.item.editor.ViewSettings.Direction;
import com.norretec.sortlypro.tabbar.item.editor.ViewSettings.SortOption;

import java.lang.ref.WeakReference;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class StockLevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   /**
    * Receives the result of isEntryValid: once each time the entry row is bound, and again after
    * edits. If it is null, nobody is told.
    */
   private Function1<? super Boolean, Unit> onValidated;
   /**
    * Held by reference and indexed directly by position, so the list must not shrink between
    * getItemCount and a bind.
    */
   private List<DashboardRow> items;

   public StockLevelAdapter(List<DashboardRow> dataSource) {
      super();
      this.items = dataSource;
   }

   /**
    * The order matters. Old watchers and the switch listener are detached, the filter values are
    * written into the views, the mode-dependent labels are derived from the switch, and validity
    * is reported once. New watchers and the switch listener are attached last, so the setText and
    * setChecked calls made during binding fire none of them.
    */
   private final void bindEntryView(EntryViewHolder holder, DashboardRow clientOptions, int index) {
      TextView titleView = holder.getMinMaxTitle();
      if(titleView != null) {
         ViewStyles.applyTextStyle(titleView, TextStyle.TextStyle22);
      }

      titleView = holder.getSortByTitle();
      if(titleView != null) {
         ViewStyles.applyTextStyle(titleView, TextStyle.TextStyle22);
      }

      Switch exactValueSwitch = holder.getExactValueSwitch();
      if(exactValueSwitch != null) {
         ViewStyles.applyTextStyle((TextView)exactValueSwitch, TextStyle.TextStyle27);
      }

      EditText editText = holder.getMinQuantityEditText();
      if(editText != null) {
         // A recycled holder still carries the watcher from its previous bind, which holds that
         // earlier row. If it stayed attached, the setText below would write this row's text into
         // the other row's filter.
         editText.removeTextChangedListener(holder.minWatcher);
         ViewStyles.applyTextStyle((TextView)editText, TextStyle.TextStyle27);
      }

      editText = holder.getQuantityEditText();
      if(editText != null) {
         editText.removeTextChangedListener(holder.maxWatcher);
         ViewStyles.applyTextStyle((TextView)editText, TextStyle.TextStyle27);
      }

      editText = holder.getMinQuantityEditText();
      if(editText != null) {
         // Both fields are capped at the configured maximum numeric value before any text is
         // written into them.
         AppHelpersKt.restrictToMaxValue(editText, AppConfig.values.getMaxNumericValue());
      }

      editText = holder.getQuantityEditText();
      if(editText != null) {
         AppHelpersKt.restrictToMaxValue(editText, AppConfig.values.getMaxNumericValue());
      }

      editText = holder.getMinQuantityEditText();
      if(editText != null) {
         StockLevelFilter filter = clientOptions.getFilter();
         editText.setText((CharSequence)String.valueOf(filter != null?filter.getMinQuantity():null));
      }

      editText = holder.getMinQuantityEditText();
      if(editText != null) {
         // Puts the cursor after the restored text, so typing appends to it.
         editText.setSelection(StringUtilsKt.getTextValue(holder.getMinQuantityEditText()).length());
      }

      editText = holder.getQuantityEditText();
      if(editText != null) {
         StockLevelFilter filter = clientOptions.getFilter();
         editText.setText((CharSequence)String.valueOf(filter != null?filter.getMaxQuantity():null));
      }

      editText = holder.getQuantityEditText();
      if(editText != null) {
         editText.setSelection(StringUtilsKt.getTextValue(holder.getQuantityEditText()).length());
      }

      exactValueSwitch = holder.getExactValueSwitch();
      if(exactValueSwitch != null) {
         StockLevelFilter filter = clientOptions.getFilter();
         // Clears the previous listener before restoring the saved state. Otherwise setChecked
         // would fire an ExactSwitchListener and call onSelect in the middle of binding. A row
         // without a filter shows the switch off.
         exactValueSwitch.setOnCheckedChangeListener(null);
         exactValueSwitch.setChecked(filter != null?filter.isExactOnly():false);
      }

      LinearLayout maxQuantityContainer = holder.getMaxQuantityContainer();
      if(maxQuantityContainer != null) {
         Switch modeSwitch = holder.getExactValueSwitch();
         // Passes true only when the switch exists and is off, which is range mode. In exact mode
         // a single field is enough.
         ViewStyles.setVisibility((View)maxQuantityContainer, modeSwitch != null && !modeSwitch.isChecked(), false, 2, (Object)null);
      }

      TextInputLayout minQuantityLayout = holder.getMinQuantityLayout();
      if(minQuantityLayout != null) {
         Switch modeSwitch = holder.getExactValueSwitch();
         // These labels are read from the switch state that was just restored, not from the filter
         // directly.
         minQuantityLayout.setHint((CharSequence)(modeSwitch != null && modeSwitch.isChecked()?"Amount":"Minimum"));
      }

      titleView = holder.getMinMaxTitle();
      if(titleView != null) {
         Switch modeSwitch = holder.getExactValueSwitch();
         titleView.setText((CharSequence)(modeSwitch != null && modeSwitch.isChecked()?"Enter Quantity":"Enter min and max quantity"));
      }

      // In exact mode the minimum field shows the exact quantity instead.
      exactValueSwitch = holder.getExactValueSwitch();
      // Replaces the minimum written above, because in exact mode this field edits the exact
      // quantity.
      if(exactValueSwitch != null && exactValueSwitch.isChecked()) {
         editText = holder.getMinQuantityEditText();
         if(editText != null) {
            StockLevelFilter filter = clientOptions.getFilter();
            editText.setText((CharSequence)String.valueOf(filter != null?filter.getExactQuantity():null));
         }

         editText = holder.getMinQuantityEditText();
         if(editText != null) {
            editText.setSelection(StringUtilsKt.getTextValue(holder.getMinQuantityEditText()).length());
         }
      }

      // Reports the validity of the freshly bound text, so the owner's state matches the new row
      // without waiting for a keystroke.
      Function1<? super Boolean, Unit> callback = this.onValidated;
      if(callback != null) {
         StockLevelFilter filter = clientOptions.getFilter();
         callback.invoke(isEntryValid(holder, filter != null?Boolean.valueOf(filter.isExactOnly()):null));
      }

      editText = holder.getMinQuantityEditText();
      if(editText != null) {
         // The watcher is stored in the holder so the next bind can remove it. The weak reference
         // means edits are ignored once the adapter has been collected.
         editText.addTextChangedListener(holder.minWatcher = new TextWatcher() {
            private final WeakReference<StockLevelAdapter> adapterRef = new WeakReference<>(StockLevelAdapter.this);

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
               StockLevelAdapter adapter = this.adapterRef.get();
               if(adapter != null) {
                  Long quantity = null;
                  String text;
                  if(charSequence != null) {
                     text = charSequence.toString();
                  } else {
                     text = null;
                  }

                  StockLevelFilter filter = clientOptions.getFilter();
                  // Validity looks at both fields of the holder, not only this one. Invalid input
                  // leaves the filter untouched but still reports false.
                  boolean isValid = adapter.isEntryValid(holder, filter != null?Boolean.valueOf(filter.isExactOnly()):null);
                  if(isValid) {
                     if(text != null) {
                        // Text that does not parse as a Long, including empty text, stores null.
                        quantity = StringsKt.toLongOrNull(text);
                     }

                     filter = clientOptions.getFilter();
                     if(filter != null && filter.isExactOnly()) {
                        filter = clientOptions.getFilter();
                        if(filter != null) {
                           filter.setExactQuantity(quantity);
                        }
                     } else {
                        filter = clientOptions.getFilter();
                        if(filter != null) {
                           filter.setMinQuantity(quantity);
                        }
                     }

                     // In range mode, an edit to the minimum also copies the maximum field into
                     // the filter, so the filter holds both numbers after either field changes.
                     // Example: typing "3" while the maximum reads "10" passes validation (3 < 10)
                     // and stores minimum 3 and maximum 10, and the callback gets true.
                     if(filter == null || !filter.isExactOnly()) {
                        // In range mode, without a number in the maximum field the callback is
                        // not notified.
                        EditText maxEditText = holder.getQuantityEditText();
                        if(maxEditText == null) {
                           return;
                        }

                        String maxText = StringUtilsKt.getTextValue(maxEditText);
                        if(maxText == null) {
                           return;
                        }

                        Long maxQuantity = StringsKt.toLongOrNull(maxText);
                        if(maxQuantity == null) {
                           return;
                        }

                        long maxValue = maxQuantity.longValue();
                        filter = clientOptions.getFilter();
                        if(filter != null) {
                           filter.setMaxQuantity(Long.valueOf(maxValue));
                        }
                     }
                  }

                  Function1<Boolean, Unit> validatedCallback = adapter.getOnValidated();
                  if(validatedCallback != null) {
                     validatedCallback.invoke(Boolean.valueOf(isValid));
                  }
               }

            }
         });
      }

      editText = holder.getQuantityEditText();
      if(editText != null) {
         // Unlike the minimum watcher, this one reports validity before touching the filter, and
         // it always reaches the callback.
         editText.addTextChangedListener(holder.maxWatcher = new TextWatcher() {
            private final WeakReference<StockLevelAdapter> adapterRef = new WeakReference<>(StockLevelAdapter.this);

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
               StockLevelAdapter adapter = this.adapterRef.get();
               if(adapter != null) {
                  String text;
                  if(charSequence != null) {
                     text = charSequence.toString();
                  } else {
                     text = null;
                  }

                  StockLevelFilter filter = clientOptions.getFilter();
                  boolean isValid = adapter.isEntryValid(holder, filter != null?Boolean.valueOf(filter.isExactOnly()):null);
                  Function1<Boolean, Unit> validatedCallback = adapter.getOnValidated();
                  if(validatedCallback != null) {
                     validatedCallback.invoke(Boolean.valueOf(isValid));
                  }

                  if(isValid) {
                     filter = clientOptions.getFilter();
                     if(filter != null) {
                        // Stores the maximum in either mode, even though the maximum field is
                        // hidden in exact mode.
                        filter.setMaxQuantity(text != null?StringsKt.toLongOrNull(text):null);
                     }

                     // Re-reads the minimum field so both numbers are synced. The value goes to
                     // the exact or the minimum quantity depending on the mode, and an unparseable
                     // minimum leaves the filter's value as it was.
                     EditText minEditText = holder.getMinQuantityEditText();
                     if(minEditText != null) {
                        String minText = StringUtilsKt.getTextValue(minEditText);
                        if(minText != null) {
                           Long quantityLong = StringsKt.toLongOrNull(minText);
                           if(quantityLong != null) {
                              long quantity = quantityLong.longValue();
                              filter = clientOptions.getFilter();
                              if(filter != null && filter.isExactOnly()) {
                                 filter = clientOptions.getFilter();
                                 if(filter != null) {
                                    filter.setExactQuantity(Long.valueOf(quantity));
                                 }
                              } else {
                                 filter = clientOptions.getFilter();
                                 if(filter != null) {
                                    filter.setMinQuantity(Long.valueOf(quantity));
                                 }
                              }
                           }
                        }
                     }
                  }
               }

            }
         });
      }

      exactValueSwitch = holder.getExactValueSwitch();
      if(exactValueSwitch != null) {
         // Attached only after the setChecked call above, so restoring the state did not trigger
         // it.
         exactValueSwitch.setOnCheckedChangeListener(new ExactSwitchListener(clientOptions, index));
      }

   }

   /**
    * Each step that touches the view checks the holder for null and skips itself when the holder
    * is missing. A null selected or checked flag is treated as false.
    */
   private final void bindOptionsView(final DashboardRow clientOptions, final OptionsViewHolder holder, final int item) {
      Boolean selected = clientOptions.getSelected();
      Integer iconRes;
      // Comparing with true means a null selection picks the inactive icon.
      if(Intrinsics.areEqual(selected, Boolean.valueOf(true))) {
         iconRes = clientOptions.getActiveIconRes();
      } else {
         iconRes = clientOptions.getInactiveIconRes();
      }

      selected = clientOptions.getSelected();
      boolean isSelected;
      if(selected != null) {
         isSelected = selected.booleanValue();
      } else {
         isSelected = false;
      }

      TextStyle titleStyle;
      if(isSelected) {
         titleStyle = TextStyle.TextStyle24;
      } else {
         titleStyle = TextStyle.TextStyle23;
      }

      if(holder != null) {
         TextView titleView = holder.getTitleTextView();
         if(titleView != null) {
            ViewStyles.applyTextStyle(titleView, titleStyle);
         }
      }

      if(holder != null) {
         ImageView mainImageView = holder.getMainImageView();
         if(mainImageView != null) {
            int imageRes;
            if(iconRes != null) {
               imageRes = iconRes.intValue();
            } else {
               // When the row has no icon, resource id 0 is passed, so the image view shows no
               // drawable.
               imageRes = 0;
            }

            mainImageView.setImageResource(imageRes);
         }
      }

      if(holder != null) {
         TextView titleView = holder.getTitleTextView();
         if(titleView != null) {
            titleView.setText((CharSequence)clientOptions.getTitle());
         }
      }

      if(holder != null) {
         LinearLayout sortOptionsLayout = holder.getSortOptionsLayout();
         if(sortOptionsLayout != null) {
            // Hides the sort arrows first (8 is View.GONE), because a recycled holder may still
            // show them from an earlier checked row.
            sortOptionsLayout.setVisibility(8);
         }
      }

      if(holder != null) {
         RelativeLayout rootLayout = holder.getRootLayout();
         if(rootLayout != null) {
            rootLayout.setOnClickListener(new RowClickListener(clientOptions, item));
         }
      }

      // Only a row whose checked flag is true shows and wires the sort arrows.
      if(Intrinsics.areEqual(clientOptions.getChecked(), Boolean.valueOf(true))) {
         StockLevelFilter filter = clientOptions.getFilter();
         Direction sortDirection = filter != null?filter.getSortDirection():null;
         if(holder != null) {
            LinearLayout sortOptionsLayout = holder.getSortOptionsLayout();
            if(sortOptionsLayout != null) {
               sortOptionsLayout.setVisibility(0);
            }
         }

         boolean ascending;
         // Any value other than Ascending, including a null direction or a missing filter,
         // highlights the second arrow as descending.
         if(sortDirection == Direction.Ascending) {
            ascending = true;
         } else {
            ascending = false;
         }

         // Exactly one of the two arrows gets the active colour. The other gets the inactive
         // colour.
         int tint = ascending?ThemeColors.palette.getActiveColor():ThemeColors.palette.getInactiveColor();
         if(holder != null) {
            ImageView sortOneImageView = holder.getSortOneImageView();
            if(sortOneImageView != null) {
               sortOneImageView.setImageTintList(ColorStateList.valueOf(tint));
            }
         }

         tint = !ascending?ThemeColors.palette.getActiveColor():ThemeColors.palette.getInactiveColor();
         if(holder != null) {
            ImageView sortTwoImageView = holder.getSortTwoImageView();
            if(sortTwoImageView != null) {
               sortTwoImageView.setImageTintList(ColorStateList.valueOf(tint));
            }
         }

         if(holder != null) {
            // Wraps this row and its position, so a later invocation reports them through
            // onSelect.
            holder.setOnSortSelected((Function1)(new SortSelectListener(clientOptions, item)));
         }

         if(holder != null) {
            ImageView sortOneImageView = holder.getSortOneImageView();
            if(sortOneImageView != null) {
               sortOneImageView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public final void onClick(View it) {
                     // Each click handler keeps the row from this bind, so a tap changes the row
                     // that was shown at that moment.
                     StockLevelAdapter.this.applySortOrder(Direction.Ascending, clientOptions);
                  }
               });
            }
         }

         if(holder != null) {
            ImageView sortTwoImageView = holder.getSortTwoImageView();
            if(sortTwoImageView != null) {
               sortTwoImageView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public final void onClick(View it) {
                     StockLevelAdapter.this.applySortOrder(Direction.Descending, clientOptions);
                  }
               });
            }
         }
      }

   }

   /**
    * Sets the direction on the row's filter and writes it back, copies it to the shared filter
    * instance, then rebinds every row so both arrow tints update. A row without a filter changes
    * nothing and triggers no rebind.
    */
   private final void applySortOrder(Direction direction, DashboardRow row) {
      StockLevelFilter filter = row.getFilter();
      if(filter != null) {
         filter.setSortDirection(direction);
         row.setFilter(filter);
         StockLevelFilter.companion.getInstance().setSortDirection(direction);
         notifyDataSetChanged();
      }
   }

   /**
    * In exact mode only the minimum field counts: it must hold non-blank text. In range mode both
    * fields must be non-blank and the minimum must be strictly below the maximum. Example: "5" and
    * "10" pass, while "5" and "5" fail.
    */
   private final boolean isEntryValid(EntryViewHolder holder, Boolean exactOnly) {
      boolean isExact = Intrinsics.areEqual(exactOnly, Boolean.valueOf(true));
      String maxText = null;
      String quantityText;
      if(isExact) {
         EditText minEditText = holder.getMinQuantityEditText();
         quantityText = minEditText != null?StringUtilsKt.getTextValue(minEditText):maxText;
         CharSequence quantitySequence = quantityText;
         return quantitySequence != null && !StringsKt.isBlank(quantitySequence);
      } else {
         EditText minEditText = holder.getMinQuantityEditText();
         if(minEditText != null) {
            quantityText = StringUtilsKt.getTextValue(minEditText);
         } else {
            quantityText = null;
         }

         EditText maxEditText = holder.getQuantityEditText();
         if(maxEditText != null) {
            maxText = StringUtilsKt.getTextValue(maxEditText);
         }

         if(quantityText != null && !StringsKt.isBlank(quantityText)) {
            if(maxText != null && !StringsKt.isBlank(maxText)) {
               Long minQuantity = StringsKt.toLongOrNull(quantityText);
               // Text that does not parse counts as 0. So a minimum of "abc" with a maximum of "5"
               // passes (0 < 5), and "7" with "x" fails (7 < 0).
               long minQuantityValue = minQuantity != null?minQuantity.longValue():0L;
               Long maxQuantity = StringsKt.toLongOrNull(maxText);
               long maxQuantityValue = maxQuantity != null?maxQuantity.longValue():0L;
               return minQuantityValue < maxQuantityValue;
            }
         }

         return false;
      }
   }

   public final Function1<Boolean, Unit> getOnValidated() {
      return (Function1<Boolean, Unit>)this.onValidated;
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public int getItemViewType(int position) {
      // The view type is the RowKind value of the row. onCreateViewHolder compares it with
      // RowKind.EntryView.
      return this.items.get(position).getType().getValue();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      DashboardRow clientOptions = this.items.get(position);
      // Dispatches on the holder's class. A holder of any other class is left unbound.
      if(holder instanceof EntryViewHolder) {
         this.bindEntryView((EntryViewHolder)holder, clientOptions, position);
      } else if(holder instanceof OptionsViewHolder) {
         this.bindOptionsView(clientOptions, (OptionsViewHolder)holder, position);
      }

   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
      RecyclerView.ViewHolder viewHolder;
      // Any type other than the entry kind gets the options layout.
      if(type == RowKind.EntryView.getValue()) {
         View entryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_level_entry_view, parent, false);
         viewHolder = new EntryViewHolder(entryView);
      } else {
         View optionsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_options_row_view, parent, false);
         viewHolder = new OptionsViewHolder(optionsView);
      }

      return viewHolder;
   }

   /**
    * Only replaces the reference. The caller must notify the adapter of the change itself.
    */
   public final void setItems(List<DashboardRow> items) {
      this.items = items;
   }

   public final void setOnValidated(Function1<? super Boolean, Unit> onValidated) {
      this.onValidated = onValidated;
   }

   /**
    * Looks up its views once, when the holder is created. Any id that is missing from the layout
    * leaves a null getter, which bindOptionsView skips.
    */
   final class OptionsViewHolder extends RecyclerView.ViewHolder {
      private final View containerView;
      private final ImageView mainImageView;
      private Function1<? super SortOption, Unit> onSortSelected;
      private final RelativeLayout rootLayout;
      private final LinearLayout sortOptionsLayout;
      private final ImageView sortOneImageView;
      private final ImageView sortTwoImageView;
      private final TextView titleTextView;

      public OptionsViewHolder(View view) {
         super(view);
         this.containerView = view;
         this.mainImageView = (ImageView)this.containerView.findViewById(R.id.mainImageView);
         this.titleTextView = (TextView)this.containerView.findViewById(R.id.titleTextView);
         this.sortOptionsLayout = (LinearLayout)this.containerView.findViewById(R.id.sortOptionsLayout);
         this.sortOneImageView = (ImageView)this.containerView.findViewById(R.id.sortOneImageView);
         this.sortTwoImageView = (ImageView)this.containerView.findViewById(R.id.sortTwoImageView);
         this.rootLayout = (RelativeLayout)this.containerView.findViewById(R.id.rootView);
      }

      public final ImageView getMainImageView() {
         return this.mainImageView;
      }

      public final TextView getTitleTextView() {
         return this.titleTextView;
      }

      public final LinearLayout getSortOptionsLayout() {
         return this.sortOptionsLayout;
      }

      public final ImageView getSortOneImageView() {
         return this.sortOneImageView;
      }

      public final ImageView getSortTwoImageView() {
         return this.sortTwoImageView;
      }

      public final RelativeLayout getRootLayout() {
         return this.rootLayout;
      }

      public final void setOnSortSelected(Function1<? super SortOption, Unit> onSortSelected) {
         this.onSortSelected = onSortSelected;
      }
   }

   /**
    * The minimum field doubles as the exact-quantity field in exact mode, and quantityEditText is
    * the maximum field.
    */
   final class EntryViewHolder extends RecyclerView.ViewHolder {
      private final View containerView;
      private final Switch exactValueSwitch;
      private final LinearLayout maxQuantityContainer;
      private final TextInputLayout minQuantityLayout;
      private final EditText minQuantityEditText;
      private final TextView minMaxTitle;
      private final TextView sortByTitle;
      private final EditText quantityEditText;
      /**
       * The watchers attached at the last bind. bindEntryView reads these fields directly so it
       * can remove the watchers before writing new text.
       */
      private TextWatcher minWatcher;
      private TextWatcher maxWatcher;

      public EntryViewHolder(View view) {
         super(view);
         this.containerView = view;
         this.minQuantityEditText = (EditText)this.containerView.findViewById(R.id.minQuantityValueTitle);
         this.quantityEditText = (EditText)this.containerView.findViewById(R.id.quantityValueEditText);
         this.exactValueSwitch = (Switch)this.containerView.findViewById(R.id.exactValueSwitch);
         this.minQuantityLayout = (TextInputLayout)this.containerView.findViewById(R.id.minQuantity_InputLayout);
         this.maxQuantityContainer = (LinearLayout)this.containerView.findViewById(R.id.maxQuantityContainer);
         this.minMaxTitle = (TextView)this.containerView.findViewById(R.id.minMaxTitle);
         this.sortByTitle = (TextView)this.containerView.findViewById(R.id.sort_by_title);
      }

      public final Switch getExactValueSwitch() {
         return this.exactValueSwitch;
      }

      public final EditText getMinQuantityEditText() {
         return this.minQuantityEditText;
      }

      public final EditText getQuantityEditText() {
         return this.quantityEditText;
      }

      public final LinearLayout getMaxQuantityContainer() {
         return this.maxQuantityContainer;
      }

      public final TextInputLayout getMinQuantityLayout() {
         return this.minQuantityLayout;
      }

      public final TextView getMinMaxTitle() {
         return this.minMaxTitle;
      }

      public final TextView getSortByTitle() {
         return this.sortByTitle;
      }
   }
}
