package com.cylabex.ovida.util;

import java.util.Calendar;

/**
Maintains a short-term cache of todays date/time to save repeatedly generating it.
*/
public class LazyDate
{
  /**
  The singleton instance of this class.
  */
  private static LazyDate lazyDate = null;

  /**
  Today's date/time in string format: d-M-yyyy-h-m(AM|PM), with a zero-based month.
  */
  private String today;

  /**
  The time the cached date was last generated; in milliseconds.
  */
  private long lastCheck = 0;

  /**
  The length of time to wait before regenerating the date.
  */
  private long cacheRefresh;

  /**
  Creates an instance that regenerates the date after the given number of milliseconds.
  */
  private LazyDate( long refresh )
  {
    this.cacheRefresh = refresh;

    update();
  }


  /**
   * Leaves cacheRefresh at 0 and today null. instance() never uses this constructor.
   */
  private LazyDate()
  {
  }


  /**
  Returns the singleton instance of this class.
  */
  public static synchronized LazyDate instance()
  {
    if ( lazyDate == null )
    {
      // Refreshes every 15000 ms, so the returned string can lag the clock by up to 15 seconds.
      lazyDate = new LazyDate( 15000 );
    } // if

    return lazyDate;
  } // instance


  /**
  Creates today's date as a string.
  */
  public String todaysDate()
  {
    // If the cache has elapsed, refresh the date.
    //
    if ( System.currentTimeMillis() - lastCheck > cacheRefresh )
    {
      update();
    } // if

    return today;
  } // todaysDate


  /**
  Updates the value of <tt>today</tt> and <tt>lastCheck</tt>
  */
  private void update()
  {
    lastCheck = System.currentTimeMillis();

    // The month comes from Calendar.MONTH, which is zero-based, and minutes are not zero-padded.
    // All fields come from a single read of the clock.
    Calendar now = Calendar.getInstance();
    String time = String.valueOf( now.get( Calendar.DATE ) ) + "-" +
                                  String.valueOf( now.get( Calendar.MONTH ) ) + "-" +
                                  String.valueOf( now.get( Calendar.YEAR ) );
    
    int hr = now.get( Calendar.HOUR_OF_DAY );
    int min = now.get( Calendar.MINUTE );

    // 13:05 gives "1-5PM", 12:30 gives "12-30AM" and 00:07 gives "0-7AM". Only hours above 12 are
    // shifted.
    if ( hr > 12 )
    {
      today = time + "-" + String.valueOf( hr - 12 ) + "-" + String.valueOf( min ) + "PM";
    }
    else
    {
      today = time + "-" + String.valueOf( hr ) + "-" + String.valueOf( min ) + "AM";
    }
  } // update

} // LazyDate
