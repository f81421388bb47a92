/*
 * Prints to standard output each value from 0 to 255 in hex next to the char with that code; the
 * work runs in the constructor, which main calls.
 */
package com.cylabex.ovida.util;

public class CharMapPrinter {
    public CharMapPrinter() {
        char charToPrint = '\0';
        for (int i=0; i < 256; i++) {
            System.out.println(Integer.toHexString(i) + " : " + charToPrint);
            charToPrint++;
        }
    }

    public static void main(String[] args) {
        new CharMapPrinter();
    }
}
