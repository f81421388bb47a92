package com.cylabex.ovida.framework;

/**
 * One software-state entry, in the field order shown in the sample line.
 */
public class SoftwareState {

	// Logical Index : Directory Index : Prefix : State : PID
	// 1:5:APP:P:0
	
	private int logicalIndex_;
	private int directoryIndex_;
	private String state_;
	private String prefix;
	private String pid_;
	
	public SoftwareState(int index_, int dir_, String prefix_, String state_, String pid_){
		this.logicalIndex_ = index_;
		this.directoryIndex_ = dir_;
		this.prefix = prefix_;
		this.state_ = state_;
		this.pid_ = pid_;
	}
	
	/**
	 * @return Returns the logicalIndex_.
	 */
	public int getLogicalIndex_() {
		return logicalIndex_;
	}
	/**
	 * @param index_ The logicalIndex_ to set.
	 */
	public void setLogicalIndex_(int index_) {
		this.logicalIndex_ = index_;
	}
	
	
	/**
	 * @return Returns the directoryIndex_.
	 */
	public int getDirectoryIndex_() {
		return directoryIndex_;
	}
	/**
	 * @param directoryIndex_ The directoryIndex_ to set.
	 */
	public void setDirectoryIndex_(int directoryIndex_) {
		this.directoryIndex_ = directoryIndex_;
	}
	/**
	 * @return Returns the prefix.
	 */
	public String getPrefix() {
		return prefix;
	}
	/**
	 * @param prefix The prefix to set.
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	/**
	 * @return Returns the state_.
	 */
	public String getState_() {
		return state_;
	}
	/**
	 * @param state_ The state_ to set.
	 */
	public void setState_(String state_) {
		this.state_ = state_;
	}
	/**
	 * @return Returns the pid_.
	 */
	public String getPid_() {
		return pid_;
	}
	/**
	 * @param pid_ The pid_ to set.
	 */
	public void setPid_(String pid_) {
		this.pid_ = pid_;
	}
	
	public String toString() {
		// Omits the directory index. The sample "1:5:APP:P:0" prints as "APP 1 P 0".
		return prefix + " " + Integer.toString(logicalIndex_) + " " + state_ + " " + pid_;
	}
}
