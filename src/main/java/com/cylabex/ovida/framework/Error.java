package com.cylabex.ovida.framework;

import com.cylabex.ovida.util.Utilities;

import java.awt.Window;
import java.text.MessageFormat;

/**
 * This class represents an error in the application; a more specified 
 * 'Exception' class wrapper. Instances of this class can be sent to code, for
 * example, the comms framework, and can then be set to an error handling 
 * framework ( The error handling framework would, for example, have to
 * know the action that was taking place, the severity of the error, and
 * possible suggeestions for recovery ). Some of these details can be defaulted
 * by the error handling framework ( for example the origin ), while others 
 * may need to be queried from the user ( for example, retrying the action ).
 *  
*/
public class Error 
{

	/**
	 * The detail_ of the error.
	 */
	private String detail_ = "Unknown application error";

    /**
     * When set, each formatDetail call starts from this template instead of the current detail.
     */
    private String detailTemplate_ = null;


	/**
	 * Specifies where the error originated in the application.
	 */
	private String origin_ = "Unknown origin"; 
	
	/**
	 * Specifies if the action that caused the exception can be recovered from. 
	 */	
	private boolean isRecoverable_ = false;

	/**
	 * The parent frame of the error, useful for positioning a dialog box
	 * to display the error. May be null.
	 */
	private Window parent_ = null;
	 
	/**
	 * Specifies if this error, when recovered, should result in the 
	 * restarting ( or somehow else restoring ) the tool as a
	 * whole ( for example set to a switch, as opposed to the underlying cpe ).
	 * Currently used in the usersession, to determine when to restart the tool
	 * after an error has been recovered.
	 */
	private boolean requiresReset_ = false;
	
	/**
	 * The suggestions_ the user can take when attempting to recover from this
	 * error. Only used if isRecoverable is true. 
	 */
	private String[] suggestions_ = new String[0];
	
	/**
	 * Any technical details related to the error that should be included.
	 */
	private String[] technicalDetails_ = new String[0];

	/**
	 * Constructs a new empty error with default values set. These
	 * default values can be changed via getter and setter calls on the
	 * instance. 
	 */
	public Error() { }
	
	/**
	 * Constructs a new application error. This error has a default origin
	 * set.
	 @param detail the detail_ of the error.
	 */
	public Error( String detail )
	{
    	// Origin, recoverability and suggestions keep their field defaults.
    	detail_ = detail;
	}

	/**
	 * Constructs a new application error. This error assumes the recovery
	 * of the action that caused the error is not possible.
	 @param origin the origin of the error in the application.
	 @param detail the detail_ of the error.
	 */
	public Error( String origin, String detail )
	{
		this( detail );
		origin_ = origin;
	}

	/**
	 * Constructs a new application error.
	 @param origin the origin of the error in the application.
	 @param detail the detail_ of the error.
	 @param isRecoverable specifies if the action that caused the exception can be 
	 recovered from. 
	 @param suggestions_ the recovery suggestions_ ( if available ) to take in order to
	 recover from the error. 
	 */
	public Error( String origin, String detail, boolean isRecoverable, 
						String[] suggestions_)
	{
		this( origin, detail );
		isRecoverable_ = isRecoverable;
		// Stored as given; a null array makes toString throw.
		this.suggestions_ = suggestions_;
	}

	/**
	 * Constructs a new application error.
	 @param parent the parent frame of the dialog box that displays this error.
	 @param origin the origin of the error in the application.
	 @param detail the detail_ of the error.
	 @param isRecoverable specifies if the action that caused the exception can be 
	 recovered from. 
	 @param suggestions the recovery suggestions_ ( if available ) to take in order to
	 recover from the error. 
	 */
	private Error( Window parent, String origin, String detail, 
					boolean isRecoverable, String[] suggestions)
	{
		// Reached only through the single-suggestion constructor below.
		this( origin, detail );
		parent_ = parent;
		isRecoverable_ = isRecoverable;
		this.suggestions_ = suggestions;
	}
	
	/**
	 * Cosntructs a new application error, which only has 1 recovery
	 * suggestion.
	 @param parent the parent frame of the dialog box that displays this error.
	 @param origin the origin of the error in the application.
	 @param detail the detail_ of the error.
	 @param isRecoverable specifies if the action that caused the exception can be 
	 recovered from. 
	 @param suggestion the recovery suggestion ( if available ) to take in order to
	 recover from the error. 
	 */
	public Error( Window parent, String origin, String detail, 
						boolean isRecoverable, String suggestion )
	{
		// A null suggestion becomes a one-element array holding null, which toString prints as
		// "null".
		this( parent, origin, detail, isRecoverable, new String[]{ suggestion });
	}
	
	/**
	 * Constructs a new applicaion error with 1 suggestion.
	 @param origin the origin of the error in the application.
	 @param detail the detail_ of the error.
	 @param isRecoverable specifies if the action that caused the exception can be 
	 recovered from. 
	 @param suggestion the suggestion for dealing with the error.
	 */
	public Error( String origin, String detail, boolean isRecoverable, String suggestion)
	{
		this( origin, detail, isRecoverable, new String[]{ suggestion } );
	}

	/**
	 * Returns the detail_ of the error.
	 * @return the detail_ of the error.
	 */
	public String getDetail() {
		return detail_;
	}

	/**
	 * Sets the detailed description of the error. This detail_ should be a short
	 * but understandable description of the error.
	 * @param detail_ the detail description of the error.
	 */
	public void setDetail(String detail_) {
		// Replaces any formatted text; when a template is set, the next formatDetail discards it.
		this.detail_ = detail_;
	}

    /**
     * Sets the detail template, which is treated as a {@link MessageFormat Message Format}
     *dynamic string.
	 @param detailTemplate the template value.
	 */
    public void setDetailTemplate( String detailTemplate )
    {
        detailTemplate_ = detailTemplate;
    }

    /**
     * Returns the {@link MessageFormat Message Format} detailTemplate, or null if none has been
     * specified.
	 @return the detailTemplate, or null.
	 */
    public String getDetailTemplate()
    {
        return detailTemplate_;
    }

    /**
     * Sets the detail_ of this error back to the template.
     */
    private void resetDetail()
    {
        // Leaves detail_ null if no template is set, so callers check for a template first.
        detail_ = detailTemplate_;
    }

	/**
	 * Returns the origin_ of the error.
	 * @return the origin_ of the error.
	 */
	public String getOrigin() {
		return origin_;
	}

	/**
	 * Sets the origin_ ( where in the tool ) the error occurred.
	 * @param origin_ where in the tool the error occurred.
	 */
	public void setOrigin(String origin_) {
		this.origin_ = origin_;
	}

	/**
	 * Returns true if the error is recoverable.
	 * @return true if the error is recoverable.
	 */
	public boolean isRecoverable() {
		return isRecoverable_;
	}

	public boolean requiresReset() {
		return requiresReset_;
	}

	/**
	 * Sets the requiresReset_ boolean, which specifies if the tool
	 * must be restarted ( ie switch tool ) upon recovery.
	 * @param requiresReset if the tool must be restarted ( ie switch tool ).
	 */
	public void setRequiresReset(boolean requiresReset) {
		requiresReset_ = requiresReset;
	}

	/**
	 * Sets the isRecoverable value.
	 * @param isRecoverable if the error is recoverable ( can resent action, for
	 * example ).
	 */
	public void setIsRecoverable(boolean isRecoverable) {
		isRecoverable_ = isRecoverable;
	}

	/**
	 * Returns the suggestions_ to use to recover from this error ( if recoverable ).
	 * This can be an empty array.
	 * @return the suggestions_ to use to recover from this error ( if recoverable ).
	 *  This can be an empty array.
	 */
	public String[] getSuggestions() {
		return suggestions_;
	}

	/**
	 * Sets the recovery suggestion to take for the error.
	 * @param suggestion how to recover from the error.
	 */
	public void setSuggestions(String suggestion)
	{
		// Replaces every existing suggestion.
		setSuggestions(new String[]{ suggestion } );
	}
	
	/**
	 * Sets the recovery suggestions_ to take for the error.
	 * @param suggestions how to recover from the error.
	 */
	public void setSuggestions(String[] suggestions)
	{
		suggestions_ = suggestions;
	}

	/**
	 * Returns the technicalDetails.
	 * @return String[]
	 */
	public String[] getTechnicalDetails() {
		return technicalDetails_;
	}

	/**
	 * Sets the technicalDetails.
	 * @param technicalDetails The technicalDetails to set
	 */
	public void setTechnicalDetails(String[] technicalDetails) {
		technicalDetails_ = technicalDetails;
	}

	/**
	 * Sets the technicalDetails_.
	 * @param technicalDetail a technical detail_ 
	 */
	public void setTechnicalDetails(String technicalDetail) {
		// Replaces the whole array with a single entry.
		technicalDetails_ = new String[]{ technicalDetail };
	}


	/**
	 * Returns the parent_ of the error.
	 * @return java.awt.Window
	 */
	public Window getParent() {
		return parent_;
	}

	/**
	 * Sets the parent_ of the error.
	 * @param parent The parent_ to set
	 */
	public void setParent(Window parent) {
		parent_ = parent;
	}

    /**
     * Returns the String representation, which is an arranged concatenation of
     * the actual data.
     @return the String representation.
     */
    public String toString() { 
		
		// suggestions_ and technicalDetails_ must not be null here, or this throws
		// NullPointerException.
		String suggestionList = "";
		
		// construct the suggestions list
		for (int i = 0; i < suggestions_.length; i++) { 
			suggestionList += suggestions_[i];
			if (i < suggestions_.length - 1) {
				suggestionList += "\n ";
			}
		} 

		// The technical details line is added only when that array is non-empty.
		return detail_ + "\n" + suggestionList +
				((technicalDetails_.length > 0)
	                ?  "\nTechnical details: "
	                    + Utilities.stringArrayToString( technicalDetails_ )
	                : "");
    }

    /**
     * Formats this Error's detail message. This is assumed to be a 
     *{@link MessageFormat MessageFormat} string. Each time this method
     * is called, the formatting will be applied to current message, which
     * upon the first call, will be that set to the setDetail() method.
	 @param arg the object to replace in the detail string.
	 @see MessageFormat
	 */
    public void formatDetail( Object arg )
    {
        if( detailTemplate_ != null )
        {
            resetDetail();
        }
        Object[] args = { arg };

        formatDetail( args );
    }

    /**
     * Performs the formatting of the detail string; the method
     * formatDetail( Object ) works identically, but building an
     * args array and then calling this method with the array is much
     * more readable and helpful.
	 @param objects the objects to replace in the detail string.
	 @see MessageFormat
	 */ 
    public void formatDetail( Object[] objects )
    {
        // With a template, each call formats the template afresh: "Port {0} down" with "3" and
        // then "4" gives "Port 4 down". Without a template, the current detail is formatted again,
        // so after the first call its placeholders are gone and later arguments are ignored.
        if( detailTemplate_ != null )
        {
            resetDetail();
        }

        // MessageFormat treats single quotes as quoting, so a detail such as "can't" loses its
        // apostrophe each time it is formatted.
        setDetail( format( getDetail(), objects ) );
    }

    /**
     * Formats the specified patternString using the specified object argument.
     * This is a convenience method for formatting a pattern with a single
     * object argument.
	 @param patternString the pattern to format.
	 @param arg the object argument to apply to the pattern.
	 @return the formatted pattern.
	 */
    public static String format( String patternString, Object arg )
    {
        Object[] args = { arg };
        return format( patternString, args );
    }

    /**
     * Formats the specified patternString using the specified objects.
	 @param patternString the pattern to format.
	 @param args the object arguments to apply to the pattern.
	 @return the formatted pattern.
	 */
    public static String format( String patternString, Object[] args )
    {
        // Pattern syntax errors surface here as IllegalArgumentException.
        return MessageFormat.format( patternString, args );
    }
}
