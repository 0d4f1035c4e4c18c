/*
 * Zero-argument Kotlin function handed to a sign-up page as its callback; invoking it sends the
 * sign-up activity home, but only while that activity is still reachable.
 */
package com.norretec.sortlypro.startup.signup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.lang.ref.WeakReference;

final class FirstPageCallback extends Lambda implements Function0 {
   final WeakReference reference;

   FirstPageCallback(WeakReference reference) {
      super(0);
      this.reference = reference;
   }

   public final void runOnActivity() {
      SignUpActivity activity = (SignUpActivity)this.reference.get();
      // The weak referent is null once the activity has been collected, and then the call does
      // nothing.
      if(activity != null) {
         activity.goToHome();
      }

   }

   @Override
   public Object invoke() {
      this.runOnActivity();
      return Unit.INSTANCE;
   }
}
