/*
 * Defines the single callback through which an implementer receives a UiEvent.
 */
package com.cylabex.ovida.ui;

public interface UiEventListener
{
   public void eventOccurred( UiEvent e );
}
