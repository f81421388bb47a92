package com.cylabex.ovida.ui.editors;

import com.cylabex.ovida.framework.Validator;

import java.awt.Color;

/**
 * Class holds given password string and validator for the password.
 */
public class PasswordType
{

  // constants
  public static final Color INVALID_PASSWORD_COLOR = Color.red;
  public static final Color VALID_PASSWORD_COLOR = Color.black;
  public static final String DEFAULT_PASSWORD = "000";

  // data
  private String password_ = null;
  private Validator validator_ = null;
  /**
   * Stored for callers only; nothing here checks the password against it.
   */
  private int length_ = 0;	// takes default of zero
  /**
   * Once set by setToInvalid it is never cleared, so isValid stays false whatever the validator
   * says.
   */
  private boolean invalidSet_;

  /**
   * Class constructor.
   */
  public PasswordType()
  {}



  /**
   * Class constructor
   */
  public PasswordType(String password, Validator validator)
  {
    password_ = password;
    validator_ = validator;
    invalidSet_ = false;
  }



  /**
   * Sets password string.
   */
  public void setPassword(String password)
  {
    password_ = password;
  }



  /**
   * Sets password validator.
   */
  public void setValidator(Validator validator)
  {
    validator_ = validator;
  }



  /**
   * Returns password
   */
  public String getPassword()
  {
    return password_;
  }



  /**
   * Returns password validator.
   */
  public Validator getValidator()
  {
    return validator_;
  }



  /**
   * Sets the length of the password string [if defined].
   */
  public void setLength(int length)
  {
    length_ = length;
  }



  /**
   * @return length of the password string.
   */
  public int getLength()
  {
    return length_;
  }


  /**
   * Returns the human readable password string.
   */
  public String toString()
  {
    // Can be null when no password has been set.
    return password_;
  }



  /**
   * @return true if private password string is valid
   * in the eyes of the validator.
   */
  public boolean isValid()
  {
    if (invalidSet_) {
      return false;
    } else {
      // Needs a validator. The no-argument constructor leaves it null, so setValidator must be
      // called first.
      return validator_.isValid(password_);
    }
  }	// public boolean isValid()



  /**
   * Sets the private invalid field in order
   * to force isValid to return false (password is invalid)
   */
  public void setToInvalid()
  {
    invalidSet_ = true;
  }
}
