/*
 * Defines a single call for passing a UiEvent on to its receivers.
 */
package com.cylabex.ovida.ui;

public interface UiEventDistributor
{
   public void distributeUiEvent( UiEvent e );
}
