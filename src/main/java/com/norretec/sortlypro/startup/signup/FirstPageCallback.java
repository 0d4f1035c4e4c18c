package com.norretec.sortlypro.startup.signup;

import c.e.a.a_2;
import c.e.b.j;
import c.p;

import java.lang.ref.WeakReference;

/**
 * Attached to the second sign-up page.
 */
final class FirstPageCallback extends j implements a_2 {
   final WeakReference reference;

   FirstPageCallback(WeakReference reference) {
      super(0);
      this.reference = reference;
   }

   public final void runOnActivity() {
      SignUpActivity activity = (SignUpActivity)this.reference.get();
      // Null once the activity is collected; the call is then dropped.
      if(activity != null) {
         activity.goToHome();
      }

   }

   @Override
   public Object n_() {
      this.runOnActivity();
      return p.a;
   }
}
