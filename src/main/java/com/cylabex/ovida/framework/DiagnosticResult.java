package com.cylabex.ovida.framework;

import com.cylabex.ovida.util.Utilities;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This is more of a work in progress class, for holding a particular DNS result
 * from the CPE.
 *
 */
public class DiagnosticResult {
	/**
	 * The identifier ( an individual route, or TN entry, for example )
	 */
	private String identifier_; 
	/**
	 * The title of the results. For example, Source, Source Mask, and Destination
	 * Address.
	 */
	private String title_;
	
	private String[] results_;
	
	/**
	 * Never set by the constructor; null until setHeaders is called.
	 */
	private String[] headers_;
	
	/**
	 * Constructs a new DiagnosticResult object, using the specfied data. Takes
	 * care of parsing the identifier and title information, if available.
	 * @param data the resulting data from the CPE.
	 *
	 */
	public DiagnosticResult(String[] data) {
		// Lines not starting with "TN" contribute all their space-separated tokens, flattened into
		// one array in line order.
		ArrayList values = new ArrayList();
		for(int i = 0; i < data.length; i++) {
			String tempLine = data[i];
			
			// Runs of spaces count as one separator.
			StringTokenizer st = new StringTokenizer(tempLine, " ");
			
			if(tempLine.startsWith("TN")) {
				// A later "TN" line overwrites an earlier identifier and title. Example: "TN5
				// Source Mask" gives identifier "TN5" and title " Source Mask", keeping the
				// leading space.
				identifier_ = st.nextToken();
				title_ = 
					tempLine.substring(identifier_.length(), tempLine.length() );
			} else {
				while(st.hasMoreTokens()) {
					values.add(st.nextToken());
				}
			}
		}
		
		// With no data lines, results_ is an empty array; without a "TN" line, identifier and
		// title stay null.
		results_ = Utilities.castToStringArray(values.toArray());
	}

	/**
	 * Returns the identifier_
	 * @return String
	 */
	public String getIdentifier() {
		return identifier_;
	}

	/**
	 * Returns the results_
	 * @return String[]
	 */
	public String[] getResults() {
		return results_;
	}

	/**
	 * Returns the title_
	 * @return String
	 */
	public String getTitle() {
		return title_;
	}

	/**
	 * Sets the identifier_
	 * @param identifier The identifier_ to set
	 */
	public void setIdentifier(String identifier) {
		identifier_ = identifier;
	}

	/**
	 * Sets the results_
	 * @param results The results_ to set
	 */
	public void setResults(String[] results) {
		results_ = results;
	}

	/**
	 * Sets the title_
	 * @param title The title_ to set
	 */
	public void setTitle(String title) {
		title_ = title;
	}

	/**
	 * Returns the headers_.
	 * @return String[]
	 */
	public String[] getHeaders() {
		return headers_;
	}

	/**
	 * Sets the headers_.
	 * @param headers The headers_ to set
	 */
	public void setHeaders(String[] headers) {
		headers_ = headers;
	}

}
