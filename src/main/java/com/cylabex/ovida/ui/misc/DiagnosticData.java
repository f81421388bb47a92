/*
 * Holds one diagnostic string together with four independent flags: exists, busy, header and
 * justify. A new instance starts existing, not busy, not a header and not justified, and the
 * setters change these afterwards with no checks or side effects.
 */
package com.cylabex.ovida.ui.misc;

public class DiagnosticData {
	private String value_;
	private boolean exists_;
	private boolean busy_;
	private boolean header_;
	
	private boolean justify = false;

	public DiagnosticData(String value) {
		value_ = value;
		exists_ = true;
		busy_ = false;
		header_ = false;
	}
	
	public boolean getJustification() {
		return justify;
	}

	public void setJustification(boolean justify_) {
		justify = justify_;
	}
	/**
	 * Returns the header.
	 * @return boolean
	 */
	public boolean isHeader() {
		return header_;
	}

	/**
	 * Sets the header.
	 * @param header The header to set
	 */
	public void setHeader(boolean header) {
		header_ = header;
	}

	public String getValue() {
		return value_;
	}

	public void setValue(String value) {
		value_ = value;
	}

	/**
	 * True from construction until setExist(false) is called.
	 */
	public boolean doesExist() {
		return exists_;
	}

	public void setExist(boolean exists) {
		exists_ = exists;
	}

 	public boolean isBusy() {
		return busy_;
	}

	public void setBusy(boolean busy) {
		busy_ = busy;
	}

}
