/*
 * Wraps a boolean for table editing. It reads "1", "0" or Boolean text, writes "1" or "0" through
 * toString, and writes "true" or "false" through getClipValue.
 */
package com.cylabex.ovida.ui.editors;

public class BooleanType implements Clipboardable {
    Boolean value_;

    public BooleanType(boolean value) {
        value_ = new Boolean(value);
    }

    public BooleanType(String value) {
        if (value.equals("1")) {
            value_ = new Boolean("true");
        } else if (value.equals("0")) {
            value_ = new Boolean("false");
        } else {
            // Other text follows Boolean's rule: "TRUE" in any case gives true, while anything
            // else, e.g. "yes", gives false.
            value_ = new Boolean(value);
        }
    }

    public String toString() {
        if (value_.booleanValue()) {
            return "1";
        }

        return "0";
    }

    public boolean booleanValue() {
        return value_.booleanValue();
    }

    public boolean equals(Object ref) {
        if (ref instanceof BooleanType) {
            if (((BooleanType)ref).booleanValue() == booleanValue()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public String getClipValue() {
        return value_.toString();
    }

    public void setClipValue(String value) {
        // This accepts only Boolean text, so "1" sets false here, unlike the String constructor.
        value_ = Boolean.valueOf(value);
    }

    public Clipboardable cloneWithValue(String value) {
        return new BooleanType(value);
    }
}
