/*
 * Shows a list of options in a RecyclerView with a search header and reports the picked Record
 * through the onOptionSelected callback. Callers build it with Companion.newInstance, which stores
 * the options and the current selection before any view exists. onViewCreated then binds the
 * toolbar views and hands those values to a SearchDropdownAdapter. Row taps reach the callback
 * through OptionSelectListener, and header taps reach search mode through SelectionListener; both
 * listeners hold the fragment weakly. The toolbar's cancel button leaves search mode when a filter
 * is active, and otherwise performs a back press on the host activity.
 */
package com.norretec.sortlypro.tabbar.item.editor;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.objectlayer.model.Record;
import com.norretec.sortlypro.tabbar.item.adapter.SearchDropdownAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class DropdownFragment extends Fragment {
   private TextView cancelView;
   private RecyclerView recyclerView;
   private SearchDropdownAdapter adapter;
   private ArrayList<DropdownOptionItem> options;
   private Record selectedOption;
   private TextView selectView;
   public static final Companion Companion = new Companion(null);
   private TextView titleView;
   private Function1<? super Record, Unit> onOptionSelected;
   private HashMap _$_findViewCache;

   public void clearViewCache() {
      HashMap cache = this._$_findViewCache;
      if (cache != null) {
         cache.clear();
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(inflater, "inflater");
      // attachToRoot is false because the fragment manager adds the returned view to container
      // itself.
      return inflater.inflate(R.layout.fragment_cadropdown, container, false);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(view, "view");
      super.onViewCreated(view, savedInstanceState);
      // Views must be bound first, because setUpRecyclerView reads recyclerView and the adapter
      // setup depends on it.
      this.bindViews(view);
      this.setUpRecyclerView();
   }

   private final void bindViews(View view) {
      this.cancelView = (TextView)view.findViewById(R.id.toolbarCancel);
      this.selectView = (TextView)view.findViewById(R.id.toolbarSelect);
      this.titleView = (TextView)view.findViewById(R.id.toolbarTitle);
      this.recyclerView = (RecyclerView)view.findViewById(R.id.caDropdownRecyclerView);
      TextView select = this.selectView;
      if (select != null) {
         // 4 is View.INVISIBLE, so the select button keeps its layout space but is not shown.
         select.setVisibility(4);
      }

      TextView title = this.titleView;
      if (title != null) {
         title.setText((CharSequence)"Options");
      }

      TextView cancel = this.cancelView;
      if (cancel != null) {
         cancel.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               DropdownFragment.access$handleBack(DropdownFragment.this);
            }
         }));
      }

   }

   private final void setUpRecyclerView() {
      Context context = this.getContext();
      // Without a context no adapter is created; handleBack then finds a null adapter and only
      // presses back.
      if (context != null) {
         this.adapter = new SearchDropdownAdapter(this.selectedOption);
         RecyclerView list = this.recyclerView;
         if (list != null) {
            list.setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager(context)));
         }

         list = this.recyclerView;
         if (list != null) {
            list.setAdapter((RecyclerView.Adapter)this.adapter);
         }

         SearchDropdownAdapter current = this.adapter;
         if (current != null) {
            // options come from newInstance; a fragment made with the no-arg constructor shows an
            // empty list.
            current.updateItems(this.options);
         }

         // One weak reference is shared by both listeners, so the adapter's callbacks do not keep
         // the fragment reachable on their own.
         WeakReference reference = new WeakReference(this);
         current = this.adapter;
         if (current != null) {
            current.setItemClickListener((Function1)(new OptionSelectListener(reference)));
         }

         current = this.adapter;
         if (current != null) {
            current.setHeaderClickListener((Function1)(new SelectionListener(reference)));
         }
      }

   }

   /**
    * The cancel label reads Cancel in both modes; only the title changes, to Search Options when
    * expanded and Options otherwise.
    */
   private final void updateLabels(boolean isExpanded) {
      if (isExpanded) {
         TextView label = this.cancelView;
         if (label != null) {
            label.setText((CharSequence)"Cancel");
         }

         label = this.titleView;
         if (label != null) {
            label.setText((CharSequence)"Search Options");
         }
      } else {
         TextView label = this.cancelView;
         if (label != null) {
            label.setText((CharSequence)"Cancel");
         }

         label = this.titleView;
         if (label != null) {
            label.setText((CharSequence)"Options");
         }
      }

   }

   /**
    * Opens the header's SearchView with onActionViewExpanded, then sets the text container to 8
    * (View.GONE) so it hides and gives up its space; a null holder does nothing.
    */
   private final void expandSearch(SearchDropdownAdapter.HeaderViewHolder holder) {
      if (holder != null) {
         SearchView searchView = holder.getSearchView();
         if (searchView != null) {
            searchView.onActionViewExpanded();
         }
      }

      if (holder != null) {
         LinearLayout container = holder.getTextContainer();
         if (container != null) {
            container.setVisibility(8);
         }
      }

   }

   /**
    * Reverses expandSearch: collapses the SearchView and sets the text container back to 0
    * (View.VISIBLE).
    */
   private final void collapseSearch(SearchDropdownAdapter.HeaderViewHolder holder) {
      if (holder != null) {
         SearchView searchView = holder.getSearchView();
         if (searchView != null) {
            searchView.onActionViewCollapsed();
         }
      }

      if (holder != null) {
         LinearLayout container = holder.getTextContainer();
         if (container != null) {
            container.setVisibility(0);
         }
      }

   }

   private final RecyclerView.ViewHolder getHeaderViewHolder() {
      RecyclerView list = this.recyclerView;
      // Position 0 is taken as the search header; the result is null when that position is not
      // laid out, for example when it has scrolled off-screen.
      return list != null ? list.findViewHolderForAdapterPosition(0) : null;
   }

   private final void handleBack() {
      SearchDropdownAdapter current = this.adapter;
      // While a filter is active, cancel closes the search instead of leaving. If the header
      // holder is missing or not a HeaderViewHolder, it becomes null, so only the labels reset.
      if (current != null && current.getFilterActive()) {
         RecyclerView.ViewHolder header = this.getHeaderViewHolder();
         SearchDropdownAdapter.HeaderViewHolder holder;
         if (!(header instanceof SearchDropdownAdapter.HeaderViewHolder)) {
            header = null;
         }

         holder = (SearchDropdownAdapter.HeaderViewHolder)header;
         this.collapseSearch(holder);
         this.updateLabels(false);
      } else {
         FragmentActivity activity = this.getActivity();
         if (activity != null) {
            activity.onBackPressed();
         }
      }

      // Runs after both branches, so the filter flag is cleared whether the search was closed or
      // the screen was left.
      current = this.adapter;
      if (current != null) {
         current.setFilterActive(false);
      }

   }

   /**
    * Null until a listener is set; in that case OptionSelectListener drops the selection.
    */
   public final Function1<Record, Unit> getOnOptionSelected() {
      return (Function1<Record, Unit>)this.onOptionSelected;
   }

   public final void setOnOptionSelected(Function1<? super Record, Unit> listener) {
      this.onOptionSelected = listener;
   }

   public DropdownFragment() {
      this.options = new ArrayList<>();
   }

   /**
    * Static bridges let Companion and the listener classes reach the private fields and methods;
    * access$setSearchMode forwards to updateLabels.
    */
   public static final void access$setOptions$p(DropdownFragment fragment, ArrayList options) {
      fragment.options = options;
   }

   public static final void access$setSelectedOption$p(DropdownFragment fragment, Record selectedOption) {
      fragment.selectedOption = selectedOption;
   }

   public static final void access$handleBack(DropdownFragment fragment) {
      fragment.handleBack();
   }

   public static final void access$expandSearch(DropdownFragment fragment, SearchDropdownAdapter.HeaderViewHolder holder) {
      fragment.expandSearch(holder);
   }

   public static final void access$setSearchMode(DropdownFragment fragment, boolean isExpanded) {
      fragment.updateLabels(isExpanded);
   }

   public static final class Companion {
      /**
       * dataList must be non-null, while selectedOption may be null and is passed to the adapter
       * as the preselected record. The list object itself is stored, not copied.
       */
      public final DropdownFragment newInstance(ArrayList<DropdownOptionItem> dataList, Record selectedOption) {
         Intrinsics.checkParameterIsNotNull(dataList, "dataList");
         DropdownFragment it = new DropdownFragment();
         DropdownFragment.access$setOptions$p(it, dataList);
         DropdownFragment.access$setSelectedOption$p(it, selectedOption);
         return it;
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
