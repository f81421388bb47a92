/*
 * Builds the application's Error objects from a resource bundle and passes them to ErrorHandler.
 * initialise stores the bundle in static state. It then uses reflection over this class's own
 * public static fields to pair each String constant named X_KEY with the Error field named
 * X_ERROR, and fills that field from the bundle entries <value>_detail and <value>_suggestions.
 * createError and configure do the same lookup for a single key on demand. The sendError overloads
 * build or take an Error, may format its detail or set a parent window, and then call
 * ErrorHandler.errorOccurred. Every key-based call needs initialise to have run first; until then
 * it fails with reason NULL_POINTER_EXCEPTION.
 */
package com.cylabex.ovida.util;

import com.cylabex.ovida.framework.Error;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.logging.LogManager;

import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Holds only static members, and the private constructor prevents instances. Shared state lives in
 * errorBundle and in the public Error fields declared at the end.
 */
public final class ErrorManager
{

	private ErrorManager()
	{
	}

	/**
	 * Must run before any key-based lookup. A null bundle is rejected before anything is stored,
	 * so an earlier bundle stays in place. Otherwise the bundle is replaced and the paired Error
	 * fields are rebuilt, so calling this again with a new bundle refreshes them.
	 */
	public static void initialise( ResourceBundle errorBundle )
		throws ErrorManagerException
	{
		if ( errorBundle == null )
		{
			ErrorManagerException e = new ErrorManagerException("ErrorManager.initialise; the error bundle was null.");
			e.setReason( ErrorManagerException.NULL_POINTER_EXCEPTION );
			throw e;
		}
		//parse the errorBundle
		ErrorManager.errorBundle = errorBundle;
		// Runs after the assignment because createError reads errorBundle. In the other order
		// every lookup would fail with the null-bundle reason, and each paired field would get
		// UNKNOWN_ERROR.
		createAllErrors();

	} // initialise(...)

	//unbelievably ugly, but right
	static Class errorManagerClass;

	/**
	 * Resolves a class by name and turns the checked ClassNotFoundException into an unchecked
	 * NoClassDefFoundError, so createAllErrors needs no handler for it.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private static void createAllErrors()
	{
		// The Class is looked up once and cached in errorManagerClass; later calls reuse it.
		if (errorManagerClass == null)
			errorManagerClass = loadClass("com.cylabex.ovida.util.ErrorManager");
		Field[] fields = null;
		try
		{
			// getDeclaredFields returns the fields declared in this class of any visibility, but
			// not inherited ones; the loop below filters them.
			fields = errorManagerClass.getDeclaredFields();
		}
		catch (SecurityException e)
		{
			// If reflection is refused, no Error field is assigned, so each keeps whatever it held
			// before (null on a first run).
			LogManager.fatal("Could not access ErrorManager fields - should not happen", e);
			return;
		}

		// keyHash and errorHash map field names to Field objects. keyList holds each KEY field's
		// name minus the KEY suffix, which is the stem used to find its partner.
		Hashtable keyHash,errorHash;
		keyHash	= new Hashtable();
		errorHash = new Hashtable();
		Vector keyList = new Vector();
		for( int i =0; i < fields.length; i++)
		{
			int modifiers = fields[i].getModifiers();
			if ( !(Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers))  )
				continue; //only interested in public static fields
			Class type = fields[i].getType();
			String name = fields[i].getName();
			// isInstance tests whether the field's declared type can hold a String, so String
			// fields qualify; a KEY field must also be final.
			if (  type.isInstance(new String(""))
	           && Modifier.isFinal(modifiers)
	           && (name.endsWith(ErrorManager.KEYSTRING))
               )
			{
				// Strips the suffix: BAD_PASSWORD_KEY has 16 characters and KEYSTRING has 3, so
				// substring(0, 13) gives BAD_PASSWORD_.
				String key = name.substring(0,name.length() - ErrorManager.KEYSTRING.length());
				keyList.add(key);
				keyHash.put(name, fields[i]);
			}
			// Error fields are collected whether or not they are final, independently of the KEY
			// test. UNKNOWN_ERROR is gathered here too, but it has no UNKNOWN_KEY partner, so the
			// loop below does not reassign it.
			if (  type.isInstance(new Error(""))
		       && (name.endsWith(ErrorManager.ERRORSTRING))
		       )
			{
				errorHash.put(name, fields[i]);
			}
		}

		// Each stem is tried on its own. The catch clauses at the end of the body log and move on,
		// so one bad pair does not stop the rest.
		for (ListIterator iter = keyList.listIterator(); iter.hasNext();  )
		{
			try
			{
				String key = (String) iter.next();
				// For the stem BAD_PASSWORD_ this builds BAD_PASSWORD_ERROR and BAD_PASSWORD_KEY,
				// the names under which the two hashes stored the fields.
				String errorStringKey = key + ErrorManager.ERRORSTRING;
				String keyStringKey = key + ErrorManager.KEYSTRING;
				Field errorFld = (Field)errorHash.get(errorStringKey);
				Field keyStringFld = (Field)keyHash.get(keyStringKey);
				// A KEY constant with no matching Error field is logged and skipped, and nothing
				// is assigned for it.
				if( errorFld == null || keyStringFld == null )
				{
					LogManager.warning("key value or error missing for " + key + "key" );
					continue;
				}
				try
				{
					// Static fields are read and written with a null target. The lookup uses the
					// constant's value, not its field name, so BAD_PASSWORD_KEY leads to
					// bad_password_detail and bad_password_suggestions.
					String keyString = (String) keyStringFld.get(null);
					errorFld.set(null, createError(keyString));
				} //Should only throw missing key
				catch(ErrorManagerException e)
				{
					// A missing bundle entry does not leave the field null: it is logged, and the
					// field is set to the shared UNKNOWN_ERROR instance.
					logCreateErrorFailure((String)keyStringFld.get(null), e);
					errorFld.set(null, ErrorManager.UNKNOWN_ERROR);
				}

			}
			catch (RuntimeException e)
			{
				LogManager.error("an error occured while dymanically creating Errors", e);
			}
			catch (IllegalAccessException e)
			{
				LogManager.error("A field could not be accessed for read or write. Should  not occur", e);

			}
		}

	}

	/**
	 * Logs the bundle key that could not be resolved, which is the constant's value, together with
	 * the cause.
	 */
	private static void logCreateErrorFailure(String s, Throwable t)
	{
		LogManager.error(
			"ErrorManager.createAllErrors; unable to load properties using the key "
			+ s
			, t);
	}

	/**
	 * Turns a MissingResourceException into an ErrorManagerException with reason
	 * MISSING_RESOURCE_EXCEPTION, so callers handle one checked type. Both callers check that
	 * errorBundle is set before calling this.
	 */
	private static String lookup(String key)
		throws ErrorManagerException
	{
		String value = null;
		try
		{
			value = errorBundle.getString(key);
		}
		catch ( MissingResourceException e )
		{
			ErrorManagerException ex = new ErrorManagerException("The " + Utilities.convertNull(key) + " could not be found.");
			ex.setReason( ErrorManagerException.MISSING_RESOURCE_EXCEPTION );
			throw ex;
		}
		return value;
	} // lookup(...)

	/**
	 * Builds a new Error from the entries key_detail and key_suggestions; for example,
	 * value_missing reads value_missing_detail and value_missing_suggestions. The detail text is
	 * also stored as the detail template, and the suggestions become a one-element array. Throws,
	 * returning nothing, when the bundle is unset or either entry is missing.
	 */
	public static Error createError(String key)
		throws ErrorManagerException
	{
		if ( errorBundle == null )
		{
			ErrorManagerException e = new ErrorManagerException("The error bundle was null.");
			e.setReason( ErrorManagerException.NULL_POINTER_EXCEPTION );
			throw e;
		}
		String detailKey		= key + ErrorManager.DETAIL;
		String suggestionsKey	= key + ErrorManager.SUGGESTIONS;
		String detail			= null;
		String suggestions		= null;

		//	look up the key values
		detail		= lookup( detailKey );
	    // Reached only if the detail entry was found; a missing detail throws first, and
	    // suggestions are never looked up.
	    suggestions	= lookup( suggestionsKey );

	    //	configure the error
	    Error error = new Error();
	    error.setDetail(detail);
	    error.setDetailTemplate(detail);
	    error.setSuggestions(new String[]{suggestions});
	    return error;
	} // createError(...)

	/**
	 * Fills an existing Error in place. Before initialise, the null bundle is reported with reason
	 * NULL_POINTER_EXCEPTION and the error is left untouched.
	 */
	public static void configure(Error error,String key)
		throws ErrorManagerException
	{
		if ( errorBundle == null )
		{
			ErrorManagerException e = new ErrorManagerException("The error bundle was null.");
			e.setReason( ErrorManagerException.NULL_POINTER_EXCEPTION );
			throw e;
		}
		String detailKey		= key + ErrorManager.DETAIL;
		String suggestionsKey	= key + ErrorManager.SUGGESTIONS;
		String detail			= null;
		String suggestions		= null;

		//	look up the key values
		detail		= lookup( detailKey );
	    // Both lookups finish before any setter runs, so a missing entry throws with the error
	    // still unchanged. Unlike createError, this does not set a detail template.
	    suggestions	= lookup( suggestionsKey );

	    //	configure the error
	    error.setDetail(detail);
	    error.setSuggestions(new String[]{suggestions});
	} // configure(...)

	/**
	 * Wraps the single value in a one-element array; a null value becomes an array holding null
	 * rather than a null array.
	 */
	public static void sendError(String key,Object value)
	{
		sendError( key, new Object[]{value} );
	} // sendError(...)

	/**
	 * A configuration failure is logged but not rethrown. The blank Error is still formatted and
	 * passed to ErrorHandler, so a report goes out even for an unknown key or before initialise.
	 */
	public static void sendError(String key,Object [] values)
	{
		Error error = new Error( "" );
		try
		{
			configure( error, key );
		}
	  	catch ( ErrorManagerException e1 )
		{
	    		LogManager.error(
	    				"OvidaUi.sendError; configuring the error using the key " +
	      				key +
	      				" failed."
	      				, e1 );
		 } // try

	  error.formatDetail( values );
	  ErrorHandler.errorOccurred( error );
	  return;

	} // sendError(...)

	/**
	 * Same as the values overload but without formatDetail, so the detail text is sent as read
	 * from the bundle.
	 */
	public static void sendError( String key )
	{
		Error error = new Error( "" );
	  try
	  {
	    configure( error, key );
	  } // try
	  catch ( ErrorManagerException e1 )
	  {
	    LogManager.error(
	        "OvidaUi.sendError; configuring the error using the key " +
	        key +
	        " failed."
	        , e1 );
	  } // try
	  ErrorHandler.errorOccurred( error );
	  return;

	} // sendError(...)

	/**
	 * Sets the parent window even when configuration failed, then dispatches.
	 */
	public static void sendError( String key, Window parent )
	{
		Error error = new Error( "" );
		try
		{
			configure( error, key );
		}
		catch ( ErrorManagerException e1 )
		{
	    		LogManager.error(
	    				"OvidaUi.sendError; configuring the error using the key " +
	      				key +
	      				" failed."
	      				, e1 );
		} // try

	    error.setParent( parent );
	    ErrorHandler.errorOccurred( error );
	    return;

	} // sendError(...)

	/**
	 * Makes no new instance: the parent is set on the very Error passed in, which may be one of
	 * the shared static Errors below.
	 */
	public static void sendError( Error error, Window parent )
	{
		error.setParent( parent );
		ErrorHandler.errorOccurred( error );
		return;
		 
	} // sendError(...)

	/**
	 * Dispatches the Error as given, without reading the bundle.
	 */
	public static void sendError( Error error )
	{
		ErrorHandler.errorOccurred( error );
		return;  
	} // sendError(...)

	/**
	 * Same wrapping as the String-key variant; a null value still yields a one-element array.
	 */
	public static void sendError( Error erro, Object value)
	{
		sendError( erro, new Object[]{value} );
	} // sendError(...)
	/**
	 * formatDetail is called on the caller's own Error before dispatch; no copy is made here.
	 */
	public static void sendError( Error error, Object [] values)
	{
	    error.formatDetail( values );
		ErrorHandler.errorOccurred( error );
	    return;         
	} // sendError(...)

	//	error format and tag extensions
	  public static final String DETAIL = "_detail";
	  /**
	   * Appended to a key's value to form its two bundle entry names; bad_password becomes
	   * bad_password_detail and bad_password_suggestions.
	   */
	  public static final String SUGGESTIONS = "_suggestions";
	//used to detect keys and their associated Errors
	  public static final String KEYSTRING = "KEY";
	  /**
	   * Field-name suffixes matched by createAllErrors: a String field ending in KEY pairs with
	   * the Error field whose name has ERROR in place of KEY.
	   */
	  public static final String ERRORSTRING = "ERROR";
	  /**
	   * Fallback assigned to any paired Error field whose bundle entries are missing. It is final
	   * and has no KEY partner, so it is not filled from the bundle.
	   */
	  public static final com.cylabex.ovida.framework.Error UNKNOWN_ERROR                      	  	= new Error("Unknown error.");

	/**
	 * Set only by initialise. While it is null, createError and configure throw with reason
	 * NULL_POINTER_EXCEPTION.
	 */
	private static ResourceBundle errorBundle = null;

	/**
	 * Checked exception for bundle problems; the integer reason gives the cause, using the
	 * constants below.
	 */
	public static class ErrorManagerException
		extends Exception
	{

		/**
		 * Reason codes: UNKNOWN is the default, NULL_POINTER_EXCEPTION marks a missing bundle, and
		 * MISSING_RESOURCE_EXCEPTION a missing bundle entry.
		 */
		public static final int UNKNOWN                 = 0;
		public static final int NULL_POINTER_EXCEPTION  = 1;
		public static final int MISSING_RESOURCE_EXCEPTION = 2;

		public int getReason()
		{
			return this.reason;
		} // getReason()

		public void setReason( int reason )
		{
			this.reason = reason;
		} // setReason(...)

		public ErrorManagerException( String message )
		{
			super( message );
		} // ErrorManagerException(...)

		/**
		 * Stays UNKNOWN unless setReason is called; each throw site in ErrorManager calls it.
		 */
		private int reason = UNKNOWN;

	}//ErrorManagerException

	/*
	 * Keys and Errors for direct reference
	 */

  public static final String BAD_PASSWORD_KEY                     	= "bad_password";
  /**
   * Each value is a bundle key stem, not the field name; createError appends _detail and
   * _suggestions to it.
   */
  public static final String RACE_BAD_PASSWORD_KEY                	= "race_bad_password";
  public static final String RACE_INTERFACE_ERROR_KEY             	= "race_interface_error";
  public static final String RACE_UNKNOWN_RETURN_VALUE_KEY            = "race_unknown_return_value";
  public static final String RACE_CONNECTION_EXCEPTION_KEY        	= "race_connection_exception";
  public static final String RACE_NULL_POINTER_EXCEPTION_KEY      	= "race_null_pointer_exception";
  public static final String RACE_NO_CHALLENGE_STRING_KEY         	= "race_no_challenge_string";
  public static final String RACE_CHALLENGE_FAILURE_KEY           	= "race_challenge_failure_exception";
  public static final String COMMS_SERVER_NOT_REACHABLE_KEY       	= "comms_server_not_reachable";
  public static final String FLASH_FILE_FORMAT_KEY				= "flash_file_format_exception";
  public static final String FILE_NOT_FOUND_KEY					= "file_not_found_exception";
  public static final String SESSION_AUDIT_EXCEPTION_KEY			= "session_audit_exception";
  public static final String FLASH_DOWNLOAD_EXCEPTION_KEY			= "flash_download_exception";
  public static final String SESSION_AUDITING_FAILED_ON_WRITE_KEY	= "session_auditing_failed_on_write";
  public static final String ROUTER_IS_UNREACHABLE_KEY              = "router_is_unreachable";
  public static final String ROUTER_RESUMED_COMMS_KEY               = "router_resumed_comms";
  public static final String VALUE_WRONG_KEY                		= "value_wrong";
  public static final String VALUE_MISSING_KEY                      = "value_missing";
  public static final String VALUE_TOO_LONG_KEY                     = "value_too_long";
  public static final String VALUE_TOO_SHORT_KEY                    = "value_too_short";
  public static final String INDEX_OUT_OF_RANGE_KEY                 = "index_out_of_range";
  public static final String EDGACK_PROTOCOL_FAILURE_KEY            = "edgack_protocol_failure";
  public static final String CANT_CONTAIN_VALUE_KEY                 = "cant_contain_value";
  public static final String NO_CLI_STORES_KEY                      = "no_cli_stores";
  public static final String INVALID_DATA_KEY                       = "invalid_data";
  public static final String SESSION_EXISTS_KEY                     = "session_exists";
  public static final String FAILED_TO_SET_VALUE_KEY                = "failed_to_set_value";
  public static final String INCOMPLETE_DATA_KEY                   	= "incomplete_data";
  public static final String MANAGER_LINK_DOWN_KEY                   = "manager_link_down";
  public static final String FLASH_ERASE_FAIL_KEY                    = "flash_erase_fail";
  public static final String FLASH_BURN_FAIL_KEY                     = "flash_burn_fail";
  public static final String FLASH_NO_REPLY_KEY                      = "flash_no_reply";
  public static final String FLASH_UNEXPECTED_MESSAGE_KEY            = "flash_unexpected_message";
  public static final String FLASH_RESET_UNACKNOWLEDGED_KEY          = "flash_reset_unacknowledged";
  public static final String FILE_NOT_CONFIGURED_CORRECTLY_KEY       = "file_not_configured_correctly";
  public static final String UNPARSE_GET_COMMAND_KEY                 = "unparse_get_command";
  public static final String ERROR_SAVING_HOTEL_SETTING_KEY          = "error_saving_hotel_setting";
  /**
   * Stems need not match field names: this one reads pa_prog_pos_conflict_detail and
   * pa_prog_pos_conflict_suggestions.
   */
  public static final String PA_PROGRAMMING_POSITION_CONFLICT_KEY    = "pa_prog_pos_conflict";
  public static final String PROG_OR_PA_CONFLICT_WITH_DOORPHN_KEY    = "prog_or_pa_door_conflict";
  public static final String DND_PROG_POSITION_CONFLICT_KEY		   	= "dnd_prog_position_conflict";
  public static final String INITIALISATION_FAILED_KEY               = "initialisation_failed";
  public static final String BAD_ROUTER_FILE_KEY					   	= "bad_router_file";
  public static final String BAD_PBX_FILE_KEY					   	= "bad_pbx_file";
  public static final String UPDATE_PSTN_SETTINGS_KEY                  = "failed_to_update_PSTN_settings";
  public static final String DEFERRED_RESET_WARNING_KEY                = "deferred_reset_warning";
  public static final String CENTRAL_BELL_KEY                          = "central_bell_error";
  public static final String AGG_PROTOCOL_FAILURE_KEY               = "agg_protocol_failure";
  public static final String NO_ISDN_CALL_LOG_KEY                      = "no_isdn_call_log";
  public static final String LOAD_ALL_AND_SEND_PBX_FAIL_KEY			   = "load_all_and_send_pbx_fail";
  public static final String LOAD_ALL_AND_SEND_ROUTER_FAIL_KEY	   = "load_all_and_send_router_fail";
  /**
   * Not final, so createAllErrors can assign them. Each is null until initialise runs, then holds
   * either a bundle-built Error or UNKNOWN_ERROR. A new field is picked up only if its name is its
   * KEY partner's name with ERROR in place of KEY.
   */
  public static Error BAD_PASSWORD_ERROR;
  public static Error RACE_BAD_PASSWORD_ERROR;
  public static Error RACE_INTERFACE_ERROR_ERROR;
  public static Error RACE_UNKNOWN_RETURN_VALUE_ERROR;
  public static Error RACE_CONNECTION_EXCEPTION_ERROR;
  public static Error RACE_NULL_POINTER_EXCEPTION_ERROR;
  public static Error RACE_NO_CHALLENGE_STRING_ERROR;
  public static Error RACE_CHALLENGE_FAILURE_ERROR;
  public static Error COMMS_SERVER_NOT_REACHABLE_ERROR;
  public static Error FLASH_FILE_FORMAT_ERROR;
  public static Error FILE_NOT_FOUND_ERROR;
  public static Error SESSION_AUDIT_EXCEPTION_ERROR;
  public static Error FLASH_DOWNLOAD_EXCEPTION_ERROR;
  public static Error SESSION_AUDITING_FAILED_ON_WRITE_ERROR;
  public static Error ROUTER_IS_UNREACHABLE_ERROR;
  public static Error ROUTER_RESUMED_COMMS_ERROR;
  public static Error VALUE_WRONG_ERROR;
  public static Error VALUE_MISSING_ERROR;
  public static Error VALUE_TOO_LONG_ERROR;
  public static Error VALUE_TOO_SHORT_ERROR;
  public static Error INDEX_OUT_OF_RANGE_ERROR;
  public static Error EDGACK_PROTOCOL_FAILURE_ERROR;
  public static Error CANT_CONTAIN_VALUE_ERROR;
  public static Error NO_CLI_STORES_ERROR;
  public static Error INVALID_DATA_ERROR;
  public static Error SESSION_EXISTS_ERROR;
  public static Error FAILED_TO_SET_VALUE_ERROR;
  public static Error INCOMPLETE_DATA_ERROR;
  public static Error MANAGER_LINK_DOWN_ERROR;
  public static Error FLASH_ERASE_FAIL_ERROR;
  public static Error FLASH_BURN_FAIL_ERROR;
  public static Error FLASH_NO_REPLY_ERROR;
  public static Error FLASH_UNEXPECTED_MESSAGE_ERROR;
  public static Error FLASH_RESET_UNACKNOWLEDGED_ERROR;
  public static Error UNPARSE_GET_COMMAND_ERROR;
  public static Error ERROR_SAVING_HOTEL_SETTING_ERROR;
  public static Error FILE_NOT_CONFIGURED_CORRECTLY_ERROR;
  public static Error PA_PROGRAMMING_POSITION_CONFLICT_ERROR;
  public static Error PROG_OR_PA_CONFLICT_WITH_DOORPHN_ERROR;
  public static Error DND_PROG_POSITION_CONFLICT_ERROR;
  public static Error INITIALISATION_FAILED_ERROR;
  public static Error BAD_ROUTER_FILE_ERROR;
  public static Error BAD_PBX_FILE_ERROR;
  public static Error UPDATE_PSTN_SETTINGS_ERROR;
  public static Error DEFERRED_RESET_WARNING_ERROR;
  public static Error CENTRAL_BELL_ERROR;
  public static Error AGG_PROTOCOL_FAILURE_ERROR;
  public static Error NO_ISDN_CALL_LOG_ERROR;
  public static Error LOAD_ALL_AND_SEND_PBX_FAIL_ERROR;
  public static Error LOAD_ALL_AND_SEND_ROUTER_FAIL_ERROR;
}
