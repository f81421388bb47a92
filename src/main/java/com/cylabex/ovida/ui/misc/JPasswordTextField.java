package com.cylabex.ovida.ui.misc;

import com.cylabex.ovida.framework.Validator;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * This extention to JTextField is intended to be used in the place of a regular JTextField
 * In the few cases where a query as to its validity is required.  It is in effect a very cheap
 * formatted text field.  A validator and length can be specified for the password.
 */
public class JPasswordTextField extends JTextField implements FocusListener 
{
	public static final Color INVALID_PASSWORD_COLOR = Color.red;
	public static final Color VALID_PASSWORD_COLOR = Color.black;

	private boolean wasValid_ = false;
	private String defaultPassword_= "";					// shown when the text is empty
	private String oldText_ = "";
	private Validator validator_ = null;
	private int length_ = 0;

	public void setValidator(Validator validator){
		validator_ = validator;
	}

	public Validator getValidator(){
		return validator_;
	}

    /**
     * The placeholder is length zeros; a length of 4 gives "0000".
     */
    public void setLength(int length){
	    length_ = length;
		defaultPassword_ = "";
		for (int i=0; i < length_; i++){
			defaultPassword_ += "0";
		}
    }

   public int getLength(){
      return length_;
   }


	/////////////////////////////////////////// focusListener
    public void focusGained(FocusEvent ge){
    }

	public boolean wasValid(){
		return wasValid_;
	}

	public void setWasValid(boolean valid){
		wasValid_ = valid;
	}

	public void focusLost(FocusEvent ge){
			String text = getText();
			// A validator must be set before focus is lost. Invalid text reverts to the last
			// accepted text.
			if (!validator_.isValid(text)){
				wasValid_ = false;
				super.setText(oldText_);
			} else {
				// update the old text
				oldText_ = text;
				wasValid_ = true;
				super.setText(text);
			}
	}

	/**
	 * This overrides Container.validate, so layout validation also runs this check and may revert
	 * the text.
	 */
	public void validate(){
		String text = getText();
			if (!validator_.isValid(text)){
				wasValid_ = false;
			    super.setText(oldText_);
			} else {
				// update the old text
				oldText_ = text;
				wasValid_ = true;
			    super.setText(text);
			}
	}

   public void setText(String text){
   
   // Empty text shows the placeholder and is marked invalid so it is not saved. Non-empty text is
   // accepted without validation and becomes the text to revert to.
   if(text.equalsIgnoreCase("")){
   		super.setText(defaultPassword_);
   		this.setWasValid(false);								/* set the was valid to false so dont try and save*/          
   }else{
    	oldText_ = text;
    	super.setText(text);
    	this.setWasValid(true);							/* ensure that valid is set to true*/      	
    }
  }
 
}
