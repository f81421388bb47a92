/*
 * Callbacks that tell a requester whether its LCS service was granted, denied or later revoked.
 */
package com.cylabex.ovida.comms.lcs;

public interface LcsServiceListener extends LcsMessageListener
{
	public void serviceGranted(LogicalChannel channel);
	
	public void serviceDenied();
	
	public void serviceRevoked();
}
