package com.cylabex.ovida.comms;

/**
 * This interface defines the contract an object needs to satisfy
 * in order to be able to deliver audit reports.
 */
public interface AuditInterface {

	/**
	 * Report type whose value is the same text as its name.
	 */
	public static final String AUD_SITE_ENG = "AUD_SITE_ENG";
	
	/**
	 * Delivers an audit message.
	 * 
	 * @param aReportText the text detailing audited event
	 * @param aReportType the type of audit report to be sent
	 * @throws AuditException passes up any exception thrown by the audit layer
	 */
	public void audit (String aReportText, String aReportType) throws AuditException;	

}
