/*
 * Static guards that either return normally or throw. The int checks compare currentValue against
 * a bound and throw IllegalStateException with a message built by formatIllegalStateExceptionText.
 * The null check throws NullPointerException carrying the caller's own message. Callers use them
 * as preconditions at the start of a method.
 */
package com.cylabex.ovida.util;

public class Assertions {

    public static void assertEquals(int currentValue, int expectedValue) throws IllegalStateException {
        if (currentValue != expectedValue) {
            throw new IllegalStateException(formatIllegalStateExceptionText("equal to", currentValue, expectedValue));
        }
    }

    /**
     * Passes only when currentValue is strictly below expectedValue: (3, 5) passes, while (5, 5)
     * and (6, 5) throw.
     */
    public static void assertLessThan(int currentValue, int expectedValue) throws IllegalStateException {
        if (expectedValue <= currentValue) {
            throw new IllegalStateException(formatIllegalStateExceptionText("=>", currentValue, expectedValue));
        }
    }

    /**
     * Throw an IllegalStateException if <code>currentValue</code> <= <code>expectedValue</code>.
     */
    public static void assertGreaterThan(int currentValue, int expectedValue) throws IllegalStateException {
        if (currentValue <= expectedValue) {
            throw new IllegalStateException(formatIllegalStateExceptionText(">", currentValue, expectedValue));
        }
    }

    /**
     * Throw an IllegalStateException if <code>currentValue</code> < <code>expectedValue</code>.
     */
    public static void assertGreaterThanEqualTo(int currentValue, int expectedValue) throws IllegalStateException {
        if (currentValue < expectedValue) {
            throw new IllegalStateException(formatIllegalStateExceptionText("<", currentValue, expectedValue));
        }
    }

    public static void assertNotNull(Object object, String message) throws NullPointerException {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * The comparison text is inserted verbatim after "was not", so assertEquals(3, 5) yields "The
     * currentValue (3) was not equal to the expectedValue (5)".
     */
    private static String formatIllegalStateExceptionText(String comparison, int currentValue, int expectedValue) {
        return new StringBuffer()
            .append("The currentValue (")
            .append(currentValue)
            .append(") was not ")
            .append(comparison)
            .append(" the expectedValue (")
            .append(expectedValue)
            .append(")")
            .toString();
    }

}
