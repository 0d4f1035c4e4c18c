/*
 * Loads the app's medium font resource as a zero-argument function that Typography's medium
 * delegate calls on first use.
 */
package com.norretec.sortlypro.style;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MediumTypeFaceLoader extends Lambda implements Function0 {
   public static final MediumTypeFaceLoader INSTANCE = new MediumTypeFaceLoader();

   MediumTypeFaceLoader() {
      super(0);
   }

   public final Typeface load() {
      // The font is read through the Context from getApp, so load needs no caller context and the
      // shared INSTANCE can run without arguments.
      return ResourcesCompat.getFont((Context)AppHelpersKt.getApp(), R.font.helveticaneuemedium);
   }

   @Override
   public Object invoke() {
      return load();
   }
}
