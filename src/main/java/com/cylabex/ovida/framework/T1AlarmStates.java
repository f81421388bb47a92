package com.cylabex.ovida.framework;

/**
 * Plain holder. The no-argument constructor leaves all three alarms false.
 */
public class T1AlarmStates {
    
	/** public member for Local Red Alarm state */
	public boolean red = false;
	/** public member for Local Yellow Alarm state */
	public boolean yellow = false;
	/** public member for Local Blue Alarm state */
	public boolean blue = false;
	
	/**
	 * constructor
	 */
	public T1AlarmStates() {
	}
	
	/**
	 * constructor
	 */
	public T1AlarmStates(boolean red_, boolean yellow_, boolean blue_) {
		red = red_;
		yellow = yellow_;
		blue = blue_;
	}
    
}
