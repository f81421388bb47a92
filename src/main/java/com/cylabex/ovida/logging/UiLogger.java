package com.cylabex.ovida.logging;

import java.awt.AWTEvent;
import java.awt.EventQueue;

/**
 * Once pushed onto the system queue, every AWT event is dropped, so no UI events are handled.
 */
public class UiLogger extends EventQueue {
	//events are swallowed, not dispatched
	protected void dispatchEvent(AWTEvent newEvent){
	}
}
