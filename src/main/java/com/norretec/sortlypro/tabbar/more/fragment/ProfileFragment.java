/*
 * Shows the signed-in company's profile as a read-only list of three rows: company name, email and
 * account plan name, each read from the company store. Once the layout is inflated, onViewCreated
 * calls setupToolbar, which fills the list and makes the toolbar's navigation button go back. View
 * lookups go through a per-fragment id cache that is emptied when the view is destroyed, so a new
 * view hierarchy never reuses stale views.
 */
package com.norretec.sortlypro.tabbar.more.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.analytics.SubscriptionKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.tabbar.base.fragment.BaseFragment;
import com.norretec.sortlypro.tabbar.more.fragment.adapter.ProfileAdapter;
import com.norretec.sortlypro.tabbar.more.fragment.model.IconType;
import com.norretec.sortlypro.tabbar.more.fragment.model.ItemLayout;
import com.norretec.sortlypro.tabbar.more.fragment.model.ListItem;

import java.util.ArrayList;
import java.util.HashMap;

public final class ProfileFragment extends BaseFragment {
   /**
    * Maps Integer view ids to the View found for them. It is created lazily in findView and may
    * hold null entries for ids the layout lacks.
    */
   private HashMap viewCache17;

   private final void setupToolbar() {
      // The list is filled before the toolbar lookup, and both need the fragment's view to exist.
      this.populateProfileItems();
      Toolbar toolbar = (Toolbar)this.findView(R.id.profileFragmentToolbar);
      if (toolbar != null) {
         toolbar.setNavigationOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               ProfileFragment.this.goBack();
            }
         }));
      }

   }

   private final void populateProfileItems() {
      ArrayList items = new ArrayList();
      Integer icon = Integer.valueOf(R.drawable.more_profile);
      String title = this.getString(R.string.company_name);
      String value = AppHelpersKt.getCompanyStore().getCompanyName();
      Object displayValue;
      // A missing company name shows the literal "UNKNOWN" rather than an empty row.
      if (value != null) {
         displayValue = value;
      } else {
         displayValue = "UNKNOWN";
      }

      ItemLayout layout = ItemLayout.Row;
      IconType iconType = IconType.TextView;
      items.add(new ListItem(icon, title, (String)displayValue, layout, iconType, null, null, null, null));
      icon = Integer.valueOf(R.drawable.more_mail);
      title = this.getString(R.string.email_text);
      // Unlike the other two rows, a null email is passed through as is, with no placeholder.
      value = AppHelpersKt.getCompanyStore().getEmail();
      layout = ItemLayout.Row;
      iconType = IconType.TextView;
      items.add(new ListItem(icon, title, value, layout, iconType, null, null, null, null));
      icon = Integer.valueOf(R.drawable.more_account);
      title = this.getString(R.string.account_type_text);
      // The plan name is only derived when a subscription exists; otherwise the null falls through
      // to the "UNKNOWN" placeholder below.
      String accountType = AppHelpersKt.getCompanyStore().getSubscription() != null ? SubscriptionKt.getPlanName(AppHelpersKt.getCompanyStore().getSubscription()) : null;
      if (accountType != null) {
         displayValue = accountType;
      } else {
         displayValue = "UNKNOWN";
      }

      layout = ItemLayout.Row;
      iconType = IconType.TextView;
      items.add(new ListItem(icon, title, (String)displayValue, layout, iconType, null, null, null, null));
      Context context = this.getContext();
      // A detached fragment has no context, in which case the rows are built but never attached to
      // the list.
      if (context != null) {
         Context ctx = context;
         RecyclerView recyclerView = (RecyclerView)this.findView(R.id.profileRecyclerView);
         ProfileAdapter adapter = new ProfileAdapter(ctx, items, null);
         if (recyclerView != null) {
            recyclerView.setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager(ctx)));
         }

         if (recyclerView != null) {
            recyclerView.setAdapter((RecyclerView.Adapter)adapter);
         }
      }

   }

   // Looks up a view by id, caching the result
   @Override
   public View findView(int id) {
      if (this.viewCache17 == null) {
         this.viewCache17 = new HashMap();
      }

      // A stored null is indistinguishable from a miss, so ids that are not in the layout are
      // looked up again on every call.
      View cached = (View)this.viewCache17.get(Integer.valueOf(id));
      View result = cached;
      if (cached == null) {
         cached = this.getView();
         // Before the view is created or after it is destroyed, this returns null without caching,
         // so a later call can still succeed.
         if (cached == null) {
            return null;
         }

         result = cached.findViewById(id);
         this.viewCache17.put(Integer.valueOf(id), result);
      }

      return result;
   }

   @Override
   public void clearViews() {
      HashMap cache = this.viewCache17;
      if (cache != null) {
         cache.clear();
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment framework adds the returned view to the
      // container itself.
      return inflater.inflate(R.layout.fragment_profile, container, false);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Runs after the view is torn down so that views from the old hierarchy are never served for
      // a recreated one.
      this.clearViews();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.setupToolbar();
   }
}
