package com.cylabex.ovida.ui.editors;

/**
 * allowedValues_ and logicalValues_ are parallel arrays: allowedValues_[i] is the stored value for
 * logical name logicalValues_[i]. Most methods loop over allowedValues_ and throw
 * NullPointerException until both are set. logicalValues_ must be at least as long.
 */
public class ComboType implements Clipboardable {
    private String selectedValue_ = null;
    private String[] allowedValues_ = null;
    private String[] logicalValues_ = null;

    public ComboType(String value) {
        this.selectedValue_ = value;
    }

    /**
     * Depending upon the logical value passed in, determine which "selected" value must be "set"
     * from the list of allowed values.
     * @param logicalValue the logical value
     */
    public void setSelectedLogicalValue(String logicalValue) {

        // Does nothing until allowed values are set.
        if (allowedValues_ != null) {
            if (isAllowedLogicalValue(logicalValue)) {
                int i = 0;

                // Always ends on a match, because isAllowedLogicalValue just found one.
                while (!(logicalValue.equals(logicalValues_[i]))) {
                    i++; // search the list of logical values until a match is
                    // found

                    // once the match has been discovered, assign
                    // the allowed value that corresponds to the logical
                    // value that was searched for.

                }

                this.selectedValue_ = allowedValues_[i];

            } else if (logicalValue.equals("true") && isAllowedLogicalValue("1")) {
                selectedValue_ = getValue("1"); // set the default value to 1
                // ("true") for boolean type
            } else if (logicalValue.equals("false") && isAllowedLogicalValue("0")) {
                selectedValue_ = getValue("0"); // set the default value to 0
                // ("false") for boolean type
            } else {
                // Any other name selects the first allowed value. An empty array throws
                // ArrayIndexOutOfBoundsException.
                selectedValue_ = allowedValues_[0];
            }
        }

    }

    private boolean isAllowedLogicalValue(String logicalValue) {
        for (int i = 0; i < allowedValues_.length; i++) {
            if (logicalValue.equals(logicalValues_[i])) {
                return true;
            }
        }

        return false;
    }

    private boolean isAllowedValue(String value) {
        for (int i = 0; i < allowedValues_.length; i++) {
            if (value.equals(allowedValues_[i])) {
                return true;
            }
        }

        return false;
    }

    public void setAllowedValues(String[] allowedValues) {
        this.allowedValues_ = allowedValues; // populate the allowed values
        // object member
    }

    public void setLogicalValues(String[] logicalValues) {
        this.logicalValues_ = logicalValues; // populate the logical values
        // record member
    }

    public String[] getLogicalValues() {
        return logicalValues_; // return the logicalValues string
    }

    public String[] getAllowedValues() {
        return allowedValues_;
    }

    /**
     * Return the the selected value member
     * @return string representing the selected value
     */
    public String getSelectedValue() {
        return selectedValue_; // return the selected member of this instance
    }

    public String getLogicalValue() {
        for (int i = 0; i < allowedValues_.length; i++) {
            if (selectedValue_.equals(allowedValues_[i])) {
                return logicalValues_[i];
            }
        }

        // "" when the selected value is not among the allowed values, e.g. one given to the
        // constructor.
        return "";
    }

    public String getLogicalValue(String allowedValue) {
        for (int i = 0; i < allowedValues_.length; i++) {
            if (allowedValue.equals(allowedValues_[i])) {
                return logicalValues_[i];
            }
        }

        return "";
    }

    public String toString() {
        return getLogicalValue(); // return the logical value of the selected
        // member of this instance
    }

    /**
     * Compares only selected values, not the value lists. A null selected value throws
     * NullPointerException.
     */
    public boolean equals(Object ref) {
        if (ref instanceof ComboType) {
            if ((((ComboType)ref).getSelectedValue()).equals(getSelectedValue())) {
                return true;
            }

            return false;
        }

        return false;
    }

    public String getClipValue() {
        return getSelectedValue();
    }

    /**
     * This method sets the selected value for this instance of ComboType to a clipboard value that
     * was provided, provided that the clipboard value is one of the allowed values. Otherwise the
     * selected value is left unchanged.
     * @param value the value
     */
    public void setClipValue(String value) {

        boolean allowed = false;

        for (int i = 0; i < allowedValues_.length; i++) {
            if (value.equals(allowedValues_[i])) {
                allowed = true;
            }
        }

        if (allowed) {
            this.selectedValue_ = value;
        }
    }

    public Clipboardable cloneWithValue(String value) {
        ComboType v = new ComboType(value);
        // The arrays are shared with this instance, not copied. The constructor already stores
        // value, so the clone holds it even when setClipValue rejects it.
        v.logicalValues_ = this.logicalValues_;
        v.allowedValues_ = this.allowedValues_;

        v.setClipValue(value);
        return v;
    }

    /**
     * Reverse of getLogicalValue. Gives "" when the logical name is unknown.
     */
    public String getValue(String logicalValue) {
        for (int i = 0; i < logicalValues_.length; i++) {
            if (logicalValue.equals(logicalValues_[i])) {
                return allowedValues_[i];
            }
        }

        return "";

    }
}
