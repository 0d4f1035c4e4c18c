/*
 * A single shared scheduler that periodically asks the user session to save the app's current
 * object layer. Companion.start replaces any existing Timer with a new one that runs an
 * AutoSaveTask every 30 seconds, starting after initialDelay. Each tick calls saveChanges, which
 * reads the object layer's status code and min time and triggers a save only when both are
 * positive. The save result is passed to SaveCallback. Companion.stop cancels the timer and clears
 * the running flag.
 */
package com.norretec.sortlypro.library.analytics;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.ObjectActivity;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.jvm.functions.Function1;

public final class AutoSaveScheduler
{
  public static final Companion Companion = new Companion();
  private static final AutoSaveScheduler instance = new AutoSaveScheduler();
  private long initialDelay;
  /**
   * Repeat interval in milliseconds: 30 × 1000 = 30,000 ms, so one save attempt every 30 seconds.
   */
  private final long period = 30L * 1000L;
  private boolean running;
  private Timer timer;
  
  public static final AutoSaveScheduler getInstance()
  {
    return instance;
  }
  
  // Static entry points that let other classes reach the private timer and save routines
  public static final void accessSaveChanges(AutoSaveScheduler scheduler)
  {
    scheduler.saveChanges();
  }
  
  public static final void accessStartTimer(AutoSaveScheduler scheduler)
  {
    scheduler.startTimer();
  }
  
  public static final void accessStopTimer(AutoSaveScheduler scheduler)
  {
    scheduler.stopTimer();
  }
  
  /**
   * Returns quietly when the object layer or its status code is null, or when either value is not
   * positive; status 3 with min time 0.0 saves nothing, while status 3 with 1.5 triggers a save
   * for 3 and 1.5.
   */
  private final void saveChanges()
  {
    ObjectActivity localObjectActivity = AppHelpersKt.getApp().getObjectLayer();
    if (localObjectActivity != null)
    {
      Integer localInteger = localObjectActivity.getStatusCode();
      if (localInteger != null)
      {
        int i = localInteger.intValue();
        if (i > 0)
        {
          double d = localObjectActivity.getMinTime();
          if (d <= 0.0D) {
            return;
          }
          AppHelpersKt.getUserSession().triggerSaveFor(i, d, (Function1)SaveCallback.instance);
        }
      }
    }
  }
  
  private final void startTimer()
  {
    // Cancelling first means repeated start calls never leave two timers firing at once.
    stopTimer();
    // The task holds only a weak reference, so the timer thread does not by itself keep this
    // scheduler reachable.
    WeakReference localWeakReference = new WeakReference(this);
    Timer localTimer1 = new Timer();
    this.timer = localTimer1;
    Timer localTimer2 = this.timer;
    if (localTimer2 != null) {
      localTimer2.scheduleAtFixedRate((TimerTask)new AutoSaveTask(localWeakReference), this.initialDelay, this.period);
    }
    this.running = true;
  }
  
  private final void stopTimer()
  {
    Timer localTimer = this.timer;
    if (localTimer != null) {
      // A cancelled Timer cannot schedule again, which is why startTimer always builds a fresh
      // one.
      localTimer.cancel();
    }
    this.timer = ((Timer)null);
    this.running = false;
  }
  
  public static final class Companion
  {
    private Companion() {}
    
    public final void start()
    {
      AutoSaveScheduler.getInstance().startTimer();
    }
    
    public final void stop()
    {
      AutoSaveScheduler.getInstance().stopTimer();
    }
  }
}
