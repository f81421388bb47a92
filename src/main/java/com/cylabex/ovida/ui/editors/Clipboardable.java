package com.cylabex.ovida.ui.editors;

/**
 * A value that moves through the clipboard as plain text. cloneWithValue returns a new instance
 * carrying the given value and leaves the receiver as it was.
 */
public interface Clipboardable {
    /**
     * Gets an instance's clipboard value. The clipboard value is a 'moved concept, i.e. it's the
     * value alone without any headers describing its content. This function is used by classes that
     * implement this interface to shift their value into or out of the clipboard. A string type is
     * used as this will be the end result to entice comparison and assign operations within an
     * object's rep.
     * @return the value
     */
    String getClipValue();

    /**
     * Sets an instance's clipboard value. The value cannot be set directly into the clipboard as an
     * object type because the receiver must be able to cast it accordingly. Therefore we must pass
     * the string that an object is returning anyway for use in the clipboard.
     * @param value the value
     */
    void setClipValue(String value);

    /**
     * This method clones the object, but with a different value.
     * @param value a String value.
     * @return a new instance of the Clipboardable class
     */
    Clipboardable cloneWithValue(String value);
}
