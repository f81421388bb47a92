/*
 * Event object that carries a status text to RaceConnectionStatusListener.statusChanged;
 * getMessage returns the text given at construction.
 */
package com.cylabex.ovida.race.events;

import java.util.EventObject;

public class RaceConnectionStatusEvent extends EventObject

{
		private String message_ = null;
		public RaceConnectionStatusEvent(Object source, String newStatus)
		{
			super (source);
			message_ = newStatus;
		}

		public String getMessage()
		{
			return message_;
		}

}
