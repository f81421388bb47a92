package com.cylabex.ovida.ui.editors;

/**
 * Holds the date string unformatted. toString, getValue and the clip value return it as stored.
 * Only getDisplayValue adds separators.
 */
public class DateType implements Clipboardable {
    private String value_;

    public DateType(String value) {
        this.value_ = value;
    }

    /**
     * Return the string representation of the formatted date.
     * @return formatted date string
     */
    public String getDisplayValue() {
        // Expects compact digits, e.g. "311299" becomes "31/12/99". The second insert index counts
        // the first '/'. Fewer than 4 characters throws StringIndexOutOfBoundsException.
        StringBuffer value = new StringBuffer(value_);

        value.insert(2, '/');
        value.insert(5, '/');

        return value.toString(); // return the formatted date/time string to
        // the caller

    }

    public void setValue(String value) {
        this.value_ = value;
    }

    public String getValue() {
        return value_; // return the unformatted date/time string to the
        // caller
    }

    public String toString() {
        return value_; // return the unformatted date/time string to the
        // caller.
    }

    public boolean equals(Object ref) {
        if (ref instanceof DateType) {
            if (((DateType)ref).toString().equals(toString())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public String getClipValue() {
        return toString();
    }

    public void setClipValue(String value) {
        setValue(value);
    }

    public Clipboardable cloneWithValue(String value) {
        DateType v = new DateType(value);
        v.setClipValue(value);
        return v;
    }
}
