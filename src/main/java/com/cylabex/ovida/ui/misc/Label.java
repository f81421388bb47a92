package com.cylabex.ovida.ui.misc;

import com.cylabex.ovida.framework.Validator;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * Used to display customer text on the UI.
 */
public class Label
   extends JLabel implements Validation {

   //* Variables
   private String oldText_ = "";

   private boolean wasValid_ = false;

   // Constants
   public final static Color INVALID_PASSWORD_COLOR = Color.red;
   public final static Color VALID_PASSWORD_COLOR = Color.black;

   private String defaultPassword_ = "";

   private int length_ = 0;

   private Validator validator_ = null;

   /**
    * Default constructor.
    */
   public Label () {
   } // End default constructor

   public Label (Validator validator) {
      this.validator_ = validator;
   } // End validator constructor

   public void setValidator (Validator validator) {
      this.validator_ = validator;
   }

   public Validator getValidator () {
      return validator_;
   }

   /**
    * Sets the expected length of the password.
    */
   public void setLength (int length) {
      // Builds a placeholder of length zeros, so 4 gives "0000". Zero or a negative length gives
      // an empty placeholder.
      length_ = length;
      // Build a default password of zeros with the given length
      defaultPassword_ = "";
      for (int i = 0; i < length_; i++) {
         defaultPassword_ += "0";
      }
   } // End setLength method

   public int getLength () {
      return length_;
   }

   /**
    * Sets the text on the label.
    * @param text
    *       The text to display in the label.
    */
   public void setText (String text) {
      // If text is empty
      if (text.equalsIgnoreCase ("")) {
         // Set the text to the default password
         super.setText (defaultPassword_);
         // Empty text shows the zero placeholder and marks the label not valid. oldText_ keeps the
         // last non-empty text. Text must not be null, since equalsIgnoreCase is called on it.
         setWasValid (false);
      }
      else {
         // Save the old text
         oldText_ = text;
         super.setText (text);
         setWasValid (true);
      }
   } // End setText method

   public void setWasValid (boolean b) {
      wasValid_ = b;
   } // End setWasValid method

   public boolean wasValid () {
      return wasValid_;
   } // End wasValid method

   /**
    * Not implemented.
    * @param data
    *       The data to check.
    * @return Never returns; always throws UnsupportedOperationException.
    */
   public boolean isValid (TableData data) {
      // Passing a Label as a Validation to code that calls isValid, such as SmartList.subList,
      // throws.
      throw new UnsupportedOperationException ("Method isValid() not yet implemented.");
   } // End isValid method

} // End class Label
