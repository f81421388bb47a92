package com.cylabex.ovida.ui.misc;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain document that lets you restrict the number of 
 * characters in a text component.
 */
public class FixedLengthPlainDocument extends PlainDocument {
    
    /**
     * The maximum length of the document.  
     */
    private int maxLength;
    
   /**
    * Constructor.
    * @param maxLength the maximum number of characters allowed
    */
    public FixedLengthPlainDocument(int maxLength) {
        super();
        this.maxLength = maxLength;
    }

   /**
    * Overrides {@link Document#insertString}, first checking length.  
    */
    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
    {
	//Check to see if the new string is too long, if it is, beep and don't allow the insert.
	if (getLength() + str.length() > maxLength)
	{
	    // An insert that would exceed maxLength is rejected whole, not truncated. With a maximum
	    // of 5 and 3 characters present, inserting "abc" adds nothing.
	    Toolkit.getDefaultToolkit().beep();
	    return;
	}

	//Call the insertString function on the super class
	super.insertString(offset, str, attr);
    } 
}
