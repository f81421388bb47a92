package com.cylabex.ovida.ui.misc;

/**
 * Checks whether one TableData cell holds an acceptable value.
 */
public interface Validation
{

    /**
     * Implemented by implementing classes. Determines whether data is valid for the object
     * it represents.
     * @param data The data to check.
     * @return True if this data is valid, or false if not.
     */
    boolean isValid(TableData data);

}
