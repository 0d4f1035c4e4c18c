/*
 * A screen that hosts a web view fragment. On creation it sets its layout and gives the launching
 * intent's extras to a new WebViewFragment as arguments. It then adds the fragment to the frame
 * layout without a back stack entry. Going back plays a slide-right transition, and findView
 * caches view lookups by id.
 */
package com.norretec.sortlypro.library.webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity;

import java.util.HashMap;

public final class WebViewActivity
  extends BaseActivity
{
  private HashMap viewCache3;
  
  private final void showFragment(Fragment parami)
  {
    com.norretec.sortlypro.utils.FragmentHelper.companion.addFragmentWithoutBackStack(this, R.id.webViewFrameLayout, parami);
  }
  
  @Override
  public View findView(int paramInt)
  {
    if (this.viewCache3 == null) {
      this.viewCache3 = new HashMap();
    }
    // A null result is stored too, but reads back as a miss, so missing ids are looked up again on
    // each call.
    Object localObject = (View)this.viewCache3.get(Integer.valueOf(paramInt));
    if (localObject == null)
    {
      localObject = findViewById(paramInt);
      this.viewCache3.put(Integer.valueOf(paramInt), localObject);
    }
    return (View)localObject;
  }
  
  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    // Runs after the default back handling so the slide-out animation replaces the default
    // transition.
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_web_view);
    WebViewFragment webViewFragment = new WebViewFragment();
    Intent localIntent = getIntent();
    webViewFragment.setArguments(localIntent.getExtras());
    showFragment(webViewFragment);
  }
}
