/*
 * Callback receiving each decoded cross point connection, including the end-of-list marker.
 */
package com.cylabex.ovida.framework;

public interface CrossPointListener {

	void crossPointReceived(CrossPointConnection aConnection);
	
}
