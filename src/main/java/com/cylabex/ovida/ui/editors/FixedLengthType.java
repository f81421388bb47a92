package com.cylabex.ovida.ui.editors;

import com.cylabex.ovida.framework.Validator;
import com.cylabex.ovida.logging.LogManager;

import java.awt.Color;

/**
 * Fixed-length text value with optional integer scaling. Multiplier and divider count as set only
 * when zero or more, and -1 means unset. The multiplier is used if both are set.
 */
public class FixedLengthType implements Clipboardable {

    public static final Color INVALID_PASSWORD_COLOR = Color.red;
    public static final Color VALID_PASSWORD_COLOR = Color.black;
    public static final String DEFAULT_PASSWORD_CHAR = "0";

    private String password_ = null;
    private Validator validator_ = null;
    private int multiplier_ = -1;
    private int divider_ = -1;
    private int length_ = 0; // fixed length of the password
    private boolean invalidSet_;

    /**
     * Leaves password_ and validator_ null, so equals, isValid and setMultiplierValue throw until
     * they are set.
     */
    public FixedLengthType() {
    }

    public FixedLengthType(String password, Validator validator) {

        this.password_ = password;
        this.validator_ = validator;
        this.invalidSet_ = false;
    }

    public void setValue(String password) {
        this.password_ = password;
    }

    public void setValidator(Validator validator) {
        this.validator_ = validator;
    }

    public String getPassword() {
        return password_;
    }

    public Validator getValidator() {
        return validator_;
    }

    /**
     * Set the fixed length of the password.
     * @param length the length
     */
    public void setLength(int length) {
        this.length_ = length;
    }

    public int getLength() {
        return this.length_;
    }

    /**
     * E.g. length 4 gives "0000", and length 0 gives "".
     */
    public String getDefaultPassword() {
        StringBuffer defaultPassword = new StringBuffer("");

        for (int i = 0; i < length_; i++) {
            defaultPassword = defaultPassword.append(DEFAULT_PASSWORD_CHAR);
        }

        return defaultPassword.toString();
    }

    public boolean equals(Object ref) {
        if (!(ref instanceof FixedLengthType)) {
            return false;
        }

        FixedLengthType v = (FixedLengthType)ref;

        // Compares only the stored text. Validator, scaling and the invalid flag are ignored.
        return password_.equals(v.getPassword());
    }

    public String toString() {

        return getInstanceValue();
    }

    /**
     * Return flag indicating if the password is valid or not. Can be set manually if there's some
     * reason to suggest the password is invalid; the password then stays invalid regardless of the
     * validator.
     * @return indicating if the password is valid.
     */
    public boolean isValid() {

        // Nothing here clears the flag, and cloneWithValue copies it.
        if (invalidSet_) {
            return false;
        } else {
            return validator_.isValid(password_);
        }
    }

    /**
     * Provides facility to set to invalid the validity of the password.
     */
    public void setToInvalid() {
        invalidSet_ = true;
    }

    /**
     * Determines if this password holds an integerType whose value must be multiplied by a
     * particular base. The result of this action will then be returned to the caller.
     * @return boolean indicating true if the multiplier has been initialised, otherwise false.
     */
    public boolean isMultiplierAvailable() {
        // Zero counts as available. The multiplier then shows every value as 0, and
        // setMultiplierValue throws ArithmeticException.
        if (multiplier_ < 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * This method returns the multiplier that is set on a particular instance of a fixed length
     * type
     * @return multiplier
     */
    public int getMultiplier() {
        return multiplier_;
    }

    public void setMultiplier(int multiplier) {
        this.multiplier_ = multiplier;
    }

    /**
     * This method returns the divisor that is used to change a number into the non-human readable
     * base version.
     * @return divider value
     */
    public int getDivider() {
        return divider_;
    }

    public void setDivider(int divider) {
        this.divider_ = divider;
    }

    /**
     * Zero counts as available, and getInstanceValue then throws ArithmeticException.
     */
    public boolean isDividerAvailable() {
        if (divider_ < 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stored text to display value. Stored "5" with multiplier 10 shows "50". Stored "10" with
     * divider 4 shows "2", because the remainder is dropped. Non-integer text is logged and shows
     * "0".
     */
    public String getInstanceValue() {
        if (isMultiplierAvailable()) {
            /*
             * Convert the displayed value such that it is multiplied by the multiplier to gain the
             * real value for setting
             */
            int result = 0;

            try {
                result = Integer.parseInt(password_);
                result = result * multiplier_;

            } catch (NumberFormatException nfe) {
                /*
                 * Catch exception if the value is not a valid integer
                 */
                LogManager.error("FixedLengthType.toString();" + "Invalid value :" + password_);
            }

            return String.valueOf(result);
        } else if (isDividerAvailable()) {
            int result = 0;

            try {
                result = Integer.parseInt(password_);

                result = result / divider_;

            } catch (NumberFormatException nfe) {
                LogManager.error("FixedLengthType.toString();" + "Invalid value :" + password_);
            }

            return String.valueOf(result);
        }

        return password_;
    }

    /**
     * This method sets the multiplier value into a String field.
     * @param value the value, which is divided by the multiplier
     */
    public void setMultiplierValue(String value) {

        // Reverse of the multiplier case. Entered "50" or "55" with multiplier 10 stores "5".
        // Negatives store "0". Non-integer input throws NumberFormatException.
        int result = Integer.parseInt(value);

        if (result >= 0) {
            password_ = String.valueOf(result / multiplier_); // divide the
            // value from
            // the user by
            // the
            // multiplier
        } else {
            password_ = "0";
        }
    }

    /**
     * This method sets the divider value into a String field.
     * @param value the value
     */
    public void setDividerValue(String value) {

        // Entered "2" with divider 4 stores "8", which getInstanceValue shows as "2" again.
        // Negatives store "0".
        int result = Integer.parseInt(value);

        if (result >= 0) {
            password_ = String.valueOf(result * divider_); // multiply the
            // value from the
            // user by the
            // divider
        } else {
            password_ = "0";
        }

    }

    public String getClipValue() {
        // Returns the scaled value from getInstanceValue, not the stored text.
        return toString();
    }

    public void setClipValue(String value) {
        setValue(value);
    }

    public Clipboardable cloneWithValue(String value) {
        // Copies every field, then replaces only the stored text with value.
        FixedLengthType v = new FixedLengthType();
        v.divider_ = this.divider_;
        v.invalidSet_ = this.invalidSet_;
        v.multiplier_ = this.multiplier_;
        v.password_ = this.password_;
        v.validator_ = this.validator_;
        v.length_ = this.length_;
        v.setValue(value);
        return v;
    }
}
