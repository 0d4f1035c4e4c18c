package com.norretec.sortlypro.startup.signup;

import c.e.a.a_2;
import c.e.b.j;
import c.p;

import java.lang.ref.WeakReference;

/**
 * Attached to the first sign-up page.
 */
final class SecondPageCallback extends j implements a_2 {
   final WeakReference reference;

   SecondPageCallback(WeakReference reference) {
      super(0);
      this.reference = reference;
   }

   public final void runShowSecondPage() {
      SignUpActivity activity = (SignUpActivity)this.reference.get();
      // Null once the activity is collected; then no page is shown.
      if(activity != null) {
         SignUpActivity.showSecondPageFor(activity);
      }

   }

   @Override
   public Object n_() {
      this.runShowSecondPage();
      return p.a;
   }
}
