package com.cylabex.ovida.race.events;

import java.util.EventListener;

public interface RaceInputTimeOutListener
	extends EventListener
{
	/**
	 * Runs on whichever thread calls fireRaceInputTimeOutListeners.
	 */
	public void inputTimeOut();
}
