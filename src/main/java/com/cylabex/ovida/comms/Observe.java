package com.cylabex.ovida.comms;

/**
 * This interface section allows objects to communicate with one another.
 */
interface Observe {
/**
 * Called with the object one side hands to the other.
 */
public void onObserve(Object o);
}
