/*
 * A single shared callback passed to the user session's save trigger. It takes a Boolean result
 * and schedules a sync start only when that result is true, then returns Unit as a Kotlin function
 * type requires.
 */
package com.norretec.sortlypro.library.analytics;

import com.norretec.sortlypro.library.currency.AppHelpersKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SaveCallback
  extends Lambda
  implements Function1
{
  public static final SaveCallback instance = new SaveCallback();
  
  SaveCallback()
  {
    super(1);
  }
  
  @Override
  public Object invoke(Object paramObject)
  {
    // A null or non-Boolean argument would throw here, as a NullPointerException or a
    // ClassCastException.
    saveIfTrue(((Boolean)paramObject).booleanValue());
    return Unit.INSTANCE;
  }
  
  public final void saveIfTrue(boolean paramBoolean)
  {
    if (paramBoolean) {
      AppHelpersKt.scheduleSyncStart();
    }
  }
}
