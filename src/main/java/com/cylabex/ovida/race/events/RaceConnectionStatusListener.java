/*
 * Receives the non-blank connection status texts fired through RaceEventHandler.
 */
package com.cylabex.ovida.race.events;

import java.util.EventListener;

public interface RaceConnectionStatusListener
	extends EventListener
{
	public void statusChanged (RaceConnectionStatusEvent event);
}
