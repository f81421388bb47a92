package com.cylabex.ovida.util;

import com.cylabex.ovida.logging.LogManager;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base class used to manage the creation and configuration of objects whose configuration comes
 * from a ResourceBundle.
 */

public abstract class LocalisationManager {

	/**
	 * Placeholder that generated configure code assigns when a key is missing.
	 */
	public static final String UNKNOWN = "<???>";

	/**
	 * Reason codes that tell a null bundle apart from a missing key.
	 */
	public static class LocalisationManagerException extends Exception {
		public static final int UNKNOWN = 0;

		public static final int NULL_POINTER_EXCEPTION = 1;

		public static final int MISSING_RESOURCE_EXCEPTION = 2;

		private int reason = LocalisationManagerException.UNKNOWN;

		public LocalisationManagerException(final String s) {
			super(s);
		}

		public int getReason() {
			return this.reason;
		}

		public void setReason(final int reason) {
			this.reason = reason;
		}

	}

	protected ResourceBundle bundle = null;

	/**
	 * Initialisation method.
	 * 
	 * @param b The ResourceBundle whence configuration properties will be retrieved.
	 */
	public void initialise(final ResourceBundle b) throws LocalisationManagerException {
		// Undergo a quick validation.
		LocalisationManagerException e = null;

		// A null bundle is rejected, and any bundle set earlier is kept.
		if (b != null) {
			bundle = b;
		}
		else {
			e = new LocalisationManagerException("LocalisationManager.initialise; the error bundle was null.");
			e.setReason(LocalisationManagerException.NULL_POINTER_EXCEPTION);
			throw e;
		}
	}

	/**
	 * Method used to extract configuration options from the ResourceBundle. This method must be
	 * implemented by objects extending LocalisationManager.
	 */
	public abstract void configure();

	/**
	 * initialise must run first. With bundle still null, getString throws NullPointerException,
	 * which is not wrapped.
	 */
	private String localise(final String key) throws LocalisationManagerException {
		LocalisationManagerException e = null;
		String str = null;

		try {
			str = bundle.getString(key);
		}
		catch (final MissingResourceException x) {
			e = new LocalisationManagerException("The " + Utilities.convertNull(key) + " could not be found.");
			e.setReason(LocalisationManagerException.MISSING_RESOURCE_EXCEPTION);
			throw e;
		}

		return str;
	}

	/**
	 * @return Returns the bundle from which this object loads its customisation data.
	 */
	public ResourceBundle getBundle() {
		return this.bundle;
	}

	/**
	 * A generic method to retrieve strings from property files.
	 * 
	 * @param key The key to use.
	 * @param bundle The ResourceBundle to use.
	 * @return The string mapped to the given key.
	 * @throws LocalisationManagerException If the key is missing from the bundle.
	 */
	protected static String localise(final String key, final ResourceBundle bundle) throws LocalisationManagerException {
		// Static form that takes the bundle as an argument. Only a missing key is turned into a
		// LocalisationManagerException.
		LocalisationManagerException e = null;
		String str = null;

		try {
			str = bundle.getString(key);
		}
		catch (final MissingResourceException x) {
			e = new LocalisationManagerException("The " + Utilities.convertNull(key) + " could not be found.");
			e.setReason(LocalisationManagerException.MISSING_RESOURCE_EXCEPTION);
			throw e;
		}

		return str;
	}

	/**
	 * The base implementation uses reflection to extract the field matching the parameter.
	 */
	public String lookup(final String s) throws LocalisationManagerException {
		LocalisationManagerException e = null;
		String strSelect = null;

		// Use reflection to get the String matching s.
		java.lang.Class cls = null;
		java.lang.reflect.Field f = null;

		// getDeclaredField sees only fields declared on the runtime class, not inherited ones. A
		// missing field, a null name, a non-String value or an access failure all become the same
		// exception, with no reason set.
		try {
			// Fetch the `Class' of the current instance.
			cls = getClass();

			// Fetch the field named s from this object.
			f = cls.getDeclaredField(s);

			// Extract the value from this object.
			strSelect = (String) f.get(this);
		}
		catch (final Throwable t) {
			e = new LocalisationManagerException("Lookup failed: " + t.toString());
			throw e;
		}

		return strSelect;
	}

	/**
	 * Logs a failure to find a string in the application's localisable strings.
	 */
	protected static void logLocalisationFailure(final String s, final Throwable t) {
		// The message names configure because generated configure methods are the ones that call
		// this.
		LogManager.error("LocalisationManager.configure; unable to load properties using the key " + s, t);
	}

}
