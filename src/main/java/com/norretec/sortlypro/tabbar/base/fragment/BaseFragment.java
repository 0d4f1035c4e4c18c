/*
 * Caches views found in the fragment's root view by id, and empties the cache in onDestroyView so
 * that lookups after the view is recreated search the new view. goBack forwards to the host
 * activity's back handling and swallows any exception. getBaseActivity returns the host only when
 * it is a BaseActivity, otherwise null.
 */
package com.norretec.sortlypro.tabbar.base.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.norretec.sortlypro.tabbar.base.activity.BaseActivity;

import java.util.HashMap;

public class BaseFragment extends Fragment {

  private HashMap _$_findViewCache;

  public View findView(final int id) {
    if (_$_findViewCache == null) {
      _$_findViewCache = new HashMap();
    }
    View view = (View) _$_findViewCache.get(id);
    if (view == null) {
      View view_ = getView();
      if (view_ == null) {
        // With no root view yet or any longer, nothing is cached and null is returned.
        return null;
      }
      view = view_.findViewById(id);
      _$_findViewCache.put(id, view);
    }
    return view;
  }

  public void clearViews() {
    if (_$_findViewCache != null) {
      _$_findViewCache.clear();
    }
  }

  public final void goBack() {
    try {
      FragmentActivity activity = getActivity();
      if (activity != null) {
        activity.onBackPressed();
      }
    } catch (Exception ex) {
      // ignore
    }
  }

  public final BaseActivity getBaseActivity() {
    FragmentActivity activity = getActivity();
    return (BaseActivity) (activity instanceof BaseActivity ? activity : null);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    clearViews();
  }
}
