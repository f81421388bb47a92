package com.cylabex.ovida.comms;

/**
*
*   Callbacks for connection events reported by a CPE.
*/
public interface CpeSessionInterface
{

	/**
	 * Each callback receives its event payload as an untyped Object.
	 */
	public void connectionRequested(Object obj);

    public void connectionAcknowledged(Object obj);

    public void connectionRejected(Object obj);

    public void disconnectionRequested(Object obj);

    public void disconnectionAcknowledged(Object obj);


}
