/*
 * Declares one callback, execute, which receives an untyped correlation object from its caller.
 */
package com.cylabex.ovida.fsm;

public interface Action {
	public void execute(Object correlationData);
}
