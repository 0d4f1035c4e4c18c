/*
 * A timer task that, on each tick, resolves its weak reference to the scheduler and runs the save
 * step. If the scheduler has already been collected, the tick does nothing.
 */
package com.norretec.sortlypro.library.analytics;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

public final class AutoSaveTask
  extends TimerTask
{
  final WeakReference reference;
  
  public AutoSaveTask(WeakReference paramWeakReference)
  {
    this.reference = paramWeakReference;
  }
  
  @Override
  public void run()
  {
    AutoSaveScheduler localAutoSaveScheduler = (AutoSaveScheduler)this.reference.get();
    if (localAutoSaveScheduler != null) {
      AutoSaveScheduler.accessSaveChanges(localAutoSaveScheduler);
    }
  }
}
