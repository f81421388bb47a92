package com.cylabex.ovida.ui.dialogs;

/**
 * A ReceiveCommandCompleteListener is notified when a command has completed.
 */
interface ReceiveCommandCompleteListener
{
	/**
	 * Called when the command is complete
	 */
	void commandComplete();
}
