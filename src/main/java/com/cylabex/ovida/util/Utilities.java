package com.cylabex.ovida.util;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * The Utilities class contains miscellaneous static methods that are used for
 * various functions such as
 * String manipulation, Class checking, node instance constants, etc.
 */
public class Utilities {

  /**
   * Cached after the first getHostname call; a failed lookup caches "localhost", so the lookup is
   * never retried.
   */
  private static String hostName = null;

  /**
   * Set on the first getNodeIdStringEquivalent call and reused by every later call.
   */
  static Class nodeConstantsClass;

  /**
   * Converts null values into the word "null". Otherwise, removes leading and
   * and trailing spaces
   * and trims possible whitespace characters ('\n', '\t', etc).
   *
   * Attempts to do this, rather than
   * printing potentially null values results in a 'java.lang.NullPointerException',
   * if the method called
   * is applied to the null reference.
   *
   * @param s
   *            String to convert null if null.
   * @return The converted String or the original in the case it was not null.
   */
  public static String convertNull(final Object s) {
    // Only this Object overload trims. A String argument with static type String picks the
    // overload below, which returns it untrimmed.
    return ((s == null) ? "null" : s.toString().trim());
  }

  public static String convertNull(final String s) {
    return ((s == null) ? "null" : s);
  }

  /**
   * Parses a text boolean as a Java boolean. The value is only true if <P>
   * value.equalsIgnoreCase("true");
   *
   * @param value
   *            The value to parse as a boolean.
   * @return The Java boolean value corresponding to the text boolean value.
   */
  public static boolean convertBoolean(final String value) {
    // Anything but a case-insensitive "true" gives false, including null, "yes", "1" and " true"
    // with surrounding spaces.
    boolean result = false;

    if (value != null) {
      if (value.equalsIgnoreCase("true")) {
        result = true;
      }
    }

    return result;
  }

  /**
   * Creates a String containing the text elements of a text String array.
   *
   * @param strings
   *            The text String array to convert to a String.
   * @return The text String represenation of the String array.
   */
  public static String stringArrayToString(final String[] strings) {
    return stringArrayToString(strings, ", ");
  }

  /**
   * Creates a String containing the elements of an Object array.
   *
   * @param objects
   *            The object array to convert to a String.
   * @return The String represenation of the Object array.
   */
  public static String objectArrayToString(final Object[] objects) {
    return objectArrayToString(objects, ", ");
  }

  /**
   * Creates a String containing the values of an Object array separated by the
   * given separator.
   *
   * @param objects
   *            The Object array to convert to a String.
   * @param separator
   *            The String separator between values.
   * @return The String represenation of the Object array.
   */
  public static String objectArrayToString(final Object[] objects, final String separator) {
    if (objects == null) {
      return "null";
    }

    // An empty array gives "" while a null array gives "null".
    String result = "";

    for (int i = 0; i < objects.length; i++) {
      // Object elements go through the trimming overload. Null elements print as "null", and the
      // separator goes only between elements, so {"a", null} gives "a, null".
      result = result + convertNull(objects[i])
          + ((i < (objects.length - 1)) ? separator : "");
    }

    return result;
  }

  /**
   * Creates a String containing the text elements of a text String array,
   * separated by the given
   * separator.
   *
   * @param strings
   *            The text String array to convert to a String.
   * @param separator
   *            The separator between the elements of the String. (ex, ", ");
   * @return The text String represenation of the String array separated by the
   *         given separator.
   */
  public static String stringArrayToString(final String[] strings, final String separator) {
    if (strings == null) {
      return "null";
    }

    String result = "";

    for (int i = 0; i < strings.length; i++) {
      // The conditional has type String, so the non-trimming overload is chosen and the trim here
      // does the work. For example, {" a ", null} gives "a, null".
      result = result + convertNull(strings[i] == null ? null : strings[i].trim())
          + ((i < (strings.length - 1)) ? separator : "");
    }

    return result;
  }

  public static String toString(final HashMap refs) {
    return "Not implemented";
  }

  /**
   * Converts a HashMap to an array of objects.
   *
   * @param refs
   *            The hash map to convert into an array.
   *
   * @return The object array from the hash map.
   */
  public static Object[] toArray(final HashMap refs) {
    // A null map gives null, not an empty array.
    if (refs == null) {
      return null;
    }

    final Object[] array = new Object[refs.size()];

    int i = 0;

    // Only values are copied and keys are dropped. The order is the HashMap's iteration order,
    // which is unspecified.
    for (final Map.Entry element : (Set<Map.Entry>) refs.entrySet()) {
      array[i++] = element.getValue();
    }

    return array;
  }

  /**
   * Creates a String containing the elements of an int array.
   *
   * @param values
   *            The <code>int</code> array to be be converted to a String.
   * @return The String represenation of the int array.
   */
  public static String intArrayToString(final int[] values) {
    if (values == null) {
      return "null";
    }

    String result = "";

    for (int i = 0; i < values.length; i++) {
      // {1, 2, 3} gives "1, 2, 3".
      result = result + values[i] + ((i < (values.length - 1)) ? ", " : "");
    }

    return result;
  }

  /**
   * Casts an Object array to a String array.
   *
   * @param elements
   *            The Object array to cast to a String array.
   * @throws ClassCastException
   *             If the Object array is not of type String.
   * @throws NullPointerException
   *             If an Object element is null.
   * @return The casted String array.
   */
  public static String[] castToStringArray(final Object[] elements) throws ClassCastException,
      NullPointerException {
    // A new array is returned. The first null or non-String element throws, so no partial result
    // is ever produced.
    final String[] returnedArray = new String[elements.length];

    for (int i = 0; i < elements.length; i++) {
      if (elements[i] == null) {
        throw new NullPointerException();
      }

      if ((elements[i] instanceof String) == false) {
        throw new ClassCastException();
      }

      returnedArray[i] = (String) elements[i];
    }

    return returnedArray;
  }

  /**
   * Creates a String array from the elements of a delimited String.
   *
   * @param string
   *            The String to use to create a String array.
   * @param delim
   *            The separation delimiter of the String. (e.g., ", ") Note that
   *            the Java
   *            StringTokenizer(String) constructor uses all of the delim chars
   *            (i.e. " ",",", and "."). One would not subsitute ", ", say
   *            rather, one would use ",", then all of the elements would be
   *            separated, by all of the white space contained therein, instead
   *            of only ",".
   * @return The String array created from the delimited String based upon the
   *         StringTokenizer parsing with a delimiter quality.
   */
  public static String[] stringToStringArray(final String string, final String delim) {
    // Each delimiter character splits on its own and empty tokens are skipped. For example, "a,,b"
    // with "," gives {"a", "b"}.
    final StringTokenizer tokens = new StringTokenizer(string, delim);
    final String[] result = new String[tokens.countTokens()];

    // The array was sized by countTokens on this same tokenizer, so the loop fills it exactly.
    for (int i = 0; tokens.hasMoreTokens(); i++) {
      result[i] = tokens.nextToken();
    }

    return result;
  }

  /**
   * Converts a byte value into a two digit value, adding a preceding zero if
   * the value is less
   * than ten.
   *
   * @param b
   * @return A two digit representation of b as a String.
   */
  public static String transformByte(final byte b) {
    // Only the value is padded: 7 gives "07", 42 gives "42", and 127 gives "127".
    final int value = b & 0xFF;
    return (value < 10) ? ("0" + value) : ("" + value);
  }

  /**
   * Create and return our local host name
   *
   * @return the host name, or "localhost" if there's an error
   */
  public static String getHostname() {
    if (hostName == null) {
      try {
        // Get the hostname of the computer we're on
        Utilities.hostName = InetAddress.getLocalHost().getHostName();
      } catch (final Exception e) {
        // Any failure, not only an unknown host, falls back to "localhost".
        Utilities.hostName = "localhost";
      }
    }
    return Utilities.hostName;
  }

  /**
   * Converts a delimited String into a String array.
   *
   * @param delimitedString
   *            The String to be converted to a String array.
   * @param separator
   *            The String separator character(s) to be used to delimit the
   *            String.
   * @param trimTokens
   *            Whether or not to trim the string tokens using .trim().
   * @return The String array contents of the delimited String.
   */
  public static String[] splitString(final String delimitedString, final String separator,
      final boolean trimTokens) {
    // This works like stringToStringArray: consecutive separators yield no empty tokens, but
    // trimming is optional here.
    final StringTokenizer stringTokenizer = new StringTokenizer(delimitedString, separator);
    final ArrayList<String> list = new ArrayList<>();

    while (stringTokenizer.hasMoreTokens()) {
      list.add(trimTokens ? stringTokenizer.nextToken().trim() :
        stringTokenizer.nextToken());
    }

    // Returns a typed String[]; input with no tokens gives a zero-length array.
    return (list.toArray(new String[0]));
  }

  /**
   * Deletes a file with the given filename.
   *
   * @param filename
   *            The path of the file.
   *
   * @throws IOException
   *             If the operation was not successful or the filename indicates a
   *             directory path.
   */
  public static void deleteFile(final String filename) throws IOException {
    deleteFile(new File(filename));
  }

  /**
   * Delete the specified file.
   *
   * @param file
   *            The file which should be deleted.
   * @exception IOException
   *                failed to delete the file
   */
  public static void deleteFile(final File file) throws IOException {
    // Checked first because File.delete would otherwise remove an empty directory.
    if (file.isDirectory()) {
      throw new IOException("Not allowed to delete directory. Aborted.");
    }

    // File.delete signals failure only by returning false, and a file that does not exist also
    // ends up here.
    if (!file.delete()) {
      throw new IOException("File " + file + " unable to be deleted.");
    }
  }

  /**
   * Gets the String equivalent for the given node id.
   *
   * @param nodeId
   *            The int of a node id from {@link NodeConstants NodeConstants}.
   * @return The name of the field by reflection whose value equals the given
   *         node id, or null if there is none.
   *
   * @throws Exception
   *             If anything was unsuccessful. This method is powered by
   *             reflection.
   *
   */
  public static String getNodeIdStringEquivalent(final int nodeId) throws Exception {
    // A missing class surfaces as NoClassDefFoundError from loadClass, not as a checked Exception.
    final Field[] fields = ((Utilities.nodeConstantsClass == null) ?
        (Utilities.nodeConstantsClass =
            loadClass("com.cylabex.ovida.util.NodeConstants")) :
              Utilities.nodeConstantsClass).getDeclaredFields();

    String result = null;

    for (int i = 0; i < fields.length; i++) {
      final Field field = fields[i];

      // getInt(null) reads static int fields. Any field it cannot read throws and ends the search.
      // If two constants share a value, which name is returned depends on getDeclaredFields order,
      // which is unspecified.
      if (field.getInt(null) == nodeId) {
        result = field.getName();
        break;
      }
    }

    return result;
  }

  /**
   * Loads a class with NoClassDefFoundError instead of ClassNotFoundException.
   *
   * @param className
   *            The full class path to load.
   * @return The loaded class.
   */
  static Class loadClass(final String className) {
    try {
      return Class.forName(className);
    } catch (final ClassNotFoundException e) {
      // The unchecked error lets callers skip handling ClassNotFoundException.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}

// end of class Utilities
