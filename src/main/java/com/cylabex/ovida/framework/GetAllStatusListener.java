/*
 * Declares a callback, getAllComplete(), taking no arguments and returning nothing.
 */
package com.cylabex.ovida.framework;

public interface GetAllStatusListener {

	public void getAllComplete();
	
}
