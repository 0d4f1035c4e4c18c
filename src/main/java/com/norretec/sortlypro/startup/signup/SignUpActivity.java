/*
 * Sign-up screen that shows two fragment pages in one frame layout. onCreate shows the first page,
 * whose callback shows the second page, whose callback calls goToHome. Each callback holds the
 * activity only weakly, so a callback that fires after the activity is gone does nothing. Back
 * presses are swallowed, so the user cannot step out of the flow.
 */
package com.norretec.sortlypro.startup.signup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import kotlin.jvm.functions.Function0;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.startup.signup.pages.FirstPageFragment;
import com.norretec.sortlypro.startup.signup.pages.SecondPageFragment;
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity;
import com.norretec.sortlypro.utils.FragmentHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class SignUpActivity extends BaseActivity {
   private HashMap viewCache8;

   /**
    * Builds the second page and wires its callback to go home; it is reached only through
    * showSecondPageFor.
    */
   private final void disableAutofill() {
      WeakReference reference = new WeakReference(this);
      SecondPageFragment secondPageFragment = new SecondPageFragment();
      secondPageFragment.setCallback((Function0)(new FirstPageCallback(reference)));
      this.showFragment((Fragment)secondPageFragment);
   }

   private final void scheduleRatePrompt() {
      WeakReference reference = new WeakReference(this);
      FirstPageFragment firstPageFragment = new FirstPageFragment();
      firstPageFragment.setCallback((Function0)(new SecondPageCallback(reference)));
      this.showFragment((Fragment)firstPageFragment);
   }

   private final void showFragment(Fragment fragment) {
      // Swaps the fragment held in signupFrameLayout, passing four slide animations.
      FragmentHelper.companion.replaceFragmentWithAnimations((AppCompatActivity)this, R.id.signupFrameLayout, fragment, R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
   }

   /**
    * Static entry point so SecondPageCallback, a separate class, can reach the private method.
    */
   public static final void showSecondPageFor(SignUpActivity activity) {
      activity.disableAutofill();
   }

   @Override
   public View findView(int id) {
      // The cache is created lazily on the first lookup.
      if(this.viewCache8 == null) {
         this.viewCache8 = new HashMap();
      }

      View view = (View)this.viewCache8.get(id);
      // A null result is stored too, so a missing id is looked up again on every call.
      if(view == null) {
         view = this.findViewById(id);
         this.viewCache8.put(id, view);
      }

      return view;
   }

   // Back navigation is disabled during sign-up.
   @Override
   public void onBackPressed() {
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Orientation and content view must be set before the first page is placed, because
      // showFragment needs signupFrameLayout from activity_sign_up.
      this.setRequestedOrientation(AppHelpersKt.getScreenOrientation());
      this.setContentView(R.layout.activity_sign_up);
      this.scheduleRatePrompt();
   }
}
