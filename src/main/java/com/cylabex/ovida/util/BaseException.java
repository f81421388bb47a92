/*
 * Checked exception base with an optional message, plus two prefix constants that callers can put
 * before their own text.
 */
package com.cylabex.ovida.util;

/**
 * Base exception.
 */
public class BaseException extends Exception {

    public static final String NULL_POINTER_EXCEPTION = "Null pointer; ";
    public static final String SECURITY_EXCEPTION = "Security exception; ";

    public BaseException() {
        super();
    }
    public BaseException(String msg) {
        super(msg);
    }
}
