package com.cylabex.ovida.util;

public class ABOUTSTRINGS extends LocalisationManager {

	public String copyright = null;
	public String title = null;
	public String product_info = null;
	public String market = null;
	public String ovida_software_build = null;
	public String pabx_system_software = null;
	public String router_software_build = null;

	public void configure() {
		// Catching Throwable rather than Exception means even errors raised by the lookup fall
		// back to the placeholder instead of escaping configure.
		try {
			copyright = localise( "copyright", bundle );
		} catch ( Throwable t ) {
			super.logLocalisationFailure("copyright", t);
			copyright = "<???>";
		}
		try {
			title = localise( "title", bundle );
		} catch ( Throwable t ) {
			super.logLocalisationFailure("title", t);
			title = "<???>";
		}
		try {
			product_info = localise( "product_info", bundle );
		} catch ( Throwable t ) {
			super.logLocalisationFailure("product_info", t);
			product_info = "<???>";
		}
		try {
			market = localise( "market", bundle );
		} catch ( Throwable t ) {
			super.logLocalisationFailure("market", t);
			market = "<???>";
		}
		try {
			ovida_software_build = localise( "ovida_software_build", bundle );
		} catch ( Throwable t ) {
			super.logLocalisationFailure("ovida_software_build", t);
			ovida_software_build = "<???>";
		}
		try {
			pabx_system_software = localise( "pabx_system_software", bundle );
		} catch ( Throwable t ) {
			super.logLocalisationFailure("pabx_system_software", t);
			pabx_system_software = "<???>";
		}
		try {
			router_software_build = localise( "router_software_build", bundle );
		} catch ( Throwable t ) {
			super.logLocalisationFailure("router_software_build", t);
			router_software_build = "<???>";
		}
	}

}
