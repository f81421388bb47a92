/*
 * Declares one no-argument test whose implementations answer true or false when evaluated.
 */
package com.cylabex.ovida.fsm;

public interface Condition{
	public boolean evaluate();
}
