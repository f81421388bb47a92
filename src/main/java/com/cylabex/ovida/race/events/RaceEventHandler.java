/*
 * Keeps one static, process-wide registry of connection-status and input time-out listeners, so
 * any caller can register, unregister and fire without holding an instance. Entries are keyed by
 * each interface's Class object, which is resolved by name on first use and cached in a static
 * field. Status texts are delivered asynchronously on the Swing event thread, one queued task per
 * listener. Time-outs are delivered synchronously on the caller's thread.
 */
package com.cylabex.ovida.race.events;

import java.util.EventListener;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

public class RaceEventHandler 
{
			// Shared registry of connection status and input time-out listeners.
			private static EventListenerList listenerList = new EventListenerList();

      public static void addRaceConnectionStatusListener (RaceConnectionStatusListener l)
      {

        // The ternary resolves and caches the interface's Class on first use; EventListenerList
        // keys entries by that Class, so add, remove and fire must all pass the same one.
        listenerList.add (raceConnectionStatusListenerClass == null ?
				raceConnectionStatusListenerClass = classForName ("com.cylabex.ovida.race.events.RaceConnectionStatusListener"):

				raceConnectionStatusListenerClass , l);

      }

      public static void removeRaceConnectionStatusListener (RaceConnectionStatusListener l)
      {

        // Removes only an entry with the same Class and the same listener instance; a listener
        // that was never registered leaves the list unchanged.
        listenerList.remove (raceConnectionStatusListenerClass == null ?
	      raceConnectionStatusListenerClass = classForName ("com.cylabex.ovida.race.events.RaceConnectionStatusListener"):
        raceConnectionStatusListenerClass, l);

      }

      public static void addRaceInputTimeOutListener (RaceInputTimeOutListener l)
      {

        listenerList.add (raceInputTimeOutListenerClass == null ?
				raceInputTimeOutListenerClass = classForName ("com.cylabex.ovida.race.events.RaceInputTimeOutListener"):

				raceInputTimeOutListenerClass , l);
      }

      public static void removeRaceInputTimeOutListener (RaceInputTimeOutListener l)
      {
        listenerList.remove (raceInputTimeOutListenerClass == null ?
	      raceInputTimeOutListenerClass = classForName ("com.cylabex.ovida.race.events.RaceInputTimeOutListener"):
        raceInputTimeOutListenerClass, l);
      }

      public static void fireRaceConnectionStatusListeners (String desc)
      {
         // getListeners returns a fresh array, so listeners added or removed while this loop runs
         // don't affect it.
         EventListener[] listeners = listenerList.getListeners (raceConnectionStatusListenerClass == null ?
 		      raceConnectionStatusListenerClass = classForName ("com.cylabex.ovida.race.events.RaceConnectionStatusListener"):
         raceConnectionStatusListenerClass);

         // Walks from the last registered listener to the first, so with A registered before B,
         // B's task is queued before A's.
         for (int i = listeners.length - 1;i >=0;i--)
         {
              // A null or whitespace-only text notifies no one; "  " trims to length 0 and is
              // skipped, and the check is repeated for each listener.
              if ((desc != null)  && (desc.trim().length() > 0) )
              {
								// The event's source is the listener being notified, not whoever
								// called this method.
								final RaceConnectionStatusEvent event = new RaceConnectionStatusEvent(listeners[i], desc);
								final RaceConnectionStatusListener listener = ((RaceConnectionStatusListener)listeners[i]);

								Runnable notifyStatusListeners = new Runnable()
                {
                      public void run ()
                      {
								          listener.statusChanged(event);
                      }
                };

								try
								{
										// invokeLater returns at once and runs statusChanged later
										// on the Swing event thread, so this method never waits
										// for listeners to finish.
										SwingUtilities.invokeLater (notifyStatusListeners);
								}
								catch (Exception e)
								{}
          }

        }
     }

      public static void fireRaceInputTimeOutListeners ()
      {
         EventListener[] listeners = listenerList.getListeners(raceInputTimeOutListenerClass == null?
		       raceInputTimeOutListenerClass = classForName ("com.cylabex.ovida.race.events.RaceInputTimeOutListener"):
         raceInputTimeOutListenerClass);

           // Time-outs run synchronously, latest-registered first; an exception thrown by one
           // listener leaves the loop and skips the listeners not yet called.
           for (int i = listeners.length - 1;i >=0;i--)
           {
                  ((RaceInputTimeOutListener)listeners[i]).inputTimeOut();
           }
      }

	/**
	 * Lazily filled caches of the two interfaces' Class objects, shared by every static method;
	 * each stays null until first needed.
	 */
	static  Class raceConnectionStatusListenerClass;
	static  Class raceInputTimeOutListenerClass;

	// Loads a class by name, turning a missing class into a NoClassDefFoundError.
	static Class classForName (String className)
	{
			try
			{
	         return Class.forName (className);
			}
			catch (ClassNotFoundException e)
			{
	   		 // Rethrowing as an Error spares callers checked-exception handling; it happens only
	   		 // if the hard-coded interface name does not resolve.
	   		 throw new NoClassDefFoundError (e.getMessage());
			}
	}

}
