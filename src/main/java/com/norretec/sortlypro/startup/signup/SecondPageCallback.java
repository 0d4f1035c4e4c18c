/*
 * Zero-argument Kotlin function that moves a still-living sign-up activity on to its second page;
 * the weak reference lets a fragment hold it without keeping the activity alive.
 */
package com.norretec.sortlypro.startup.signup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.lang.ref.WeakReference;

final class SecondPageCallback extends Lambda implements Function0 {
   final WeakReference reference;

   SecondPageCallback(WeakReference reference) {
      super(0);
      this.reference = reference;
   }

   public final void runShowSecondPage() {
      SignUpActivity activity = (SignUpActivity)this.reference.get();
      if(activity != null) {
         SignUpActivity.showSecondPageFor(activity);
      }

   }

   @Override
   public Object invoke() {
      // Function0 must return a value, so Unit.INSTANCE stands for no result.
      this.runShowSecondPage();
      return Unit.INSTANCE;
   }
}
