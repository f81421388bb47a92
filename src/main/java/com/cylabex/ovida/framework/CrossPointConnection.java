/*
 * Holds one decoded cross point link: the logical source and destination numbers, their display
 * texts and the source category, or, when built with no arguments and flagged, the end-of-list
 * marker that closes a map. toString renders the pair on one line for display.
 */
package com.cylabex.ovida.framework;

public class CrossPointConnection {
	
	private int logicalFrom_;
	private int logicalTo_;
	private String fromText_;
	private String toText_;
	private String category_;
	
	/**
	 * True only on the marker instance, whose numbers stay 0 and texts stay null.
	 */
	private boolean endOfList = false;
	
	public CrossPointConnection(int from, int to, String fromText, String toText, String category) {
		this.logicalFrom_ = from;
		this.logicalTo_ = to;
		this.fromText_ = fromText;
		this.toText_ = toText;	
		this.category_ = category;		
	}
	
	/*
	 * constructor for the end of list marker
	 */
	public CrossPointConnection() {
	}
	
	public void setEndOfList(boolean eol) {
		this.endOfList = eol;
	}
	
	public boolean isEndOfList() {
		return endOfList;
	}
	
	/**
	 * Each side shows its number in hex and decimal, then its text; from 26 "A" and to 255 "B"
	 * give "  [1Ah|26] A\t [FFh|255] B". The category is left out.
	 */
	public String toString() {
		StringBuffer from = new StringBuffer();
		StringBuffer to = new StringBuffer();
		StringBuffer output = new StringBuffer();
		
		from.append(Integer.toHexString(this.getLogicalFrom()).toUpperCase());
		to.append(Integer.toHexString(this.getLogicalTo()).toUpperCase());		
		
		from.append("h|" + this.getLogicalFrom());
		to.append("h|" + this.getLogicalTo());
		
		from = new StringBuffer("  [" + from + "] " + this.getFromText_());
		
		to = new StringBuffer(" [" + to + "] " + this.getToText_());
		
		output.append(from + "\t" + to);
		
		return new String(output);
		
	}
	
	public int getLogicalFrom() {
		return logicalFrom_;
	}
	public void setLogicalFrom(int logicalFrom_) {
		this.logicalFrom_ = logicalFrom_;
	}
	public int getLogicalTo() {
		return logicalTo_;
	}
	public void setLogicalTo(int logicalTo_) {
		this.logicalTo_ = logicalTo_;
	}
	public String getFromText_() {
		return fromText_;
	}
	public void setFromText_(String fromText_) {
		this.fromText_ = fromText_;
	}
	public String getToText_() {
		return toText_;
	}
	public void setToText(String toText_) {
		this.toText_ = toText_;
	}
	public String getCategory() {
		return category_;
	}
	public void setCategory(String category_) {
		this.category_ = category_;
	}
}
