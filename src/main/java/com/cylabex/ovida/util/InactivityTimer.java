/*
 * Notifies registered listeners when a set delay passes without the timer being restarted. start
 * schedules a fresh one-shot task on a java.util.Timer, stop cancels it, and restart does both, so
 * each restart pushes the deadline back by delay milliseconds. pause toggles a flag that makes
 * start, stop and restart do nothing while it is set. When the task fires, it calls each
 * listener's timeout on the Timer's background thread while holding the listener list's lock.
 */
package com.cylabex.ovida.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class InactivityTimer
{
  private boolean paused = false;
  private boolean trackingInactivity = false;

  private Timer inactivityTimer;
  private InactivityTimeoutTask inactivityTimeout;
  private long delay;

  /**
   * Guarded by its own monitor, not the instance lock. The add methods and the firing task both
   * synchronize on it, so additions wait while listeners are being notified.
   */
  private final ArrayList timeoutListenerList;

  private static class InactivityTimeoutTask
      extends TimerTask
  {
    private final InactivityTimer timer;

    private InactivityTimeoutTask( InactivityTimer timer )
    {
      super();
      this.timer = timer;
    } // InactivityTimeoutTask( InactivityTimer )

    public void run()
    {
      synchronized( this.timer.timeoutListenerList )
      {
        for( Iterator iter = this.timer.timeoutListenerList.iterator(); iter.hasNext(); )
        {
          TimeoutListener listener = (TimeoutListener) iter.next();
          listener.timeout();
        } // for
      } // synchronized
    } // run()

  } // InactivityTimer.InactivityTimeoutTask

  public InactivityTimer()
  {
    paused = false;
    trackingInactivity = false;
    inactivityTimeout = new InactivityTimeoutTask( this );
    delay = 0;
    timeoutListenerList = new ArrayList();
    // Creating the Timer starts its background thread at construction.
    inactivityTimer = new Timer();
  } // InactivityTimer()

  public long getDelay()
  {
    return this.delay;
  } // getDelay()

  /**
   * Read only by start, so a new delay applies from the next start or restart. It is in
   * milliseconds, and a negative value makes Timer.schedule throw IllegalArgumentException.
   */
  public void setDelay( long newDelay )
  {
    this.delay = newDelay;
  } // setDelay( long )

  public void addTimeoutListener( TimeoutListener listener )
  {
    if( listener == null )
    {
      return;
    }
    //end if

    synchronized( timeoutListenerList )
    {
      timeoutListenerList.add( listener );
    } // synchronized
  } // addTimeoutListener( TimeoutListener )

  public void addTimeoutListener( TimeoutListener[] listeners )
  {
    if( listeners == null )
    {
      return;
    }
    //end if

    synchronized( timeoutListenerList )
    {
      for( int count = 0; count < listeners.length; count++ )
      {
        timeoutListenerList.add( listeners[count] );
      } // for
    } // synchronized
  } // addTimeoutListener( TimeoutListener[] )

  public synchronized void start()
  {
    if( !paused )
    {
      // A fresh task is made on each start because a TimerTask that has been scheduled cannot be
      // scheduled again.
      inactivityTimeout = new InactivityTimeoutTask( this );
      inactivityTimer.schedule( inactivityTimeout, delay );
    }
    //end if
  } // start()

  public synchronized boolean stop()
  {
    boolean cancelled = false;
    if( !paused && inactivityTimeout != null )
    {
      // cancel returns true only when the task had not yet run. Nulling the reference makes a
      // second stop return false.
      cancelled = inactivityTimeout.cancel();
      inactivityTimeout = null;
    }
    //end if
    
    return cancelled;
  } // stop()
  
  public synchronized void restart()
  {
    if( !paused )
    {
      stop();
      start();
    } // if
  } // restart()
  
  /**
   * Order matters: stop runs before the flag is set, and start runs after it is cleared, since
   * both do nothing while paused. Returns the new paused state; resuming begins the full delay
   * again.
   */
  public synchronized boolean pause()
  {
    if( !paused )
    {
      stop();
      paused = !paused;
    } // if
    else
    {
      paused = !paused;
      start();
    } //else
    return paused;
  } // pause()
  
  public boolean isPaused()
  {
    return paused;
  } // isPaused()

  public boolean isTrackingInactivity()
  {
    return trackingInactivity;
  } // isTrackingInactivity()

  public void setTrackingInactivity( boolean newTrackingState )
  {
    this.trackingInactivity = newTrackingState;
  } // setTrackingInactivity( boolean )
  
} // InactivityTimer
