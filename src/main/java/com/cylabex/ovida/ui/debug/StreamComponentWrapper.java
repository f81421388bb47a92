/*
 * Holds the name and display component for one stream and leaves append to subclasses; the name is
 * the key under which DebugView subscribes a StreamSubscriber on its message queue.
 */
package com.cylabex.ovida.ui.debug;

import javax.swing.JComponent;

/**
 * Pairs a stream name with the component its text is shown in.
 * 
 */
public abstract class StreamComponentWrapper {

	private String name_ = null;
	private JComponent component_ = null;

	public StreamComponentWrapper() {
		name_ = "DebugStreamComponentWrapper: name not set";
	}

	public StreamComponentWrapper(String name, JComponent component) {
		name_ = name;
		component_ = component;
	}

	public String getName() {
		return name_;
	}
	
	public void setName(String name) {
		name_ = name;
	}

	public JComponent getComponent() {
		return component_;
	}
	
	public void setComponent(JComponent component) {
		component_ = component;
	}

	public abstract void append(String text);

	/**
	 * Overloads rather than overrides Object.equals, so collections still compare by identity; a
	 * null argument throws NullPointerException.
	 */
	public boolean equals(String name) {
		return name.equals(name_);
	}	

	public String toString() {
		return "(" + getClass().getName() + ") ";
	}	
}
