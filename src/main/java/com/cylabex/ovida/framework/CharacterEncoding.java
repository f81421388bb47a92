/*
 * Two-way character translation between ASCII and the PBX's set, held in two static tables indexed
 * by character code. addCharacterConversion fills both directions at once. The convert methods
 * replace each character that has a mapping and leave all others, including codes of 256 and
 * above, unchanged.
 */
package com.cylabex.ovida.framework;

import com.cylabex.ovida.logging.LogManager;

public class CharacterEncoding
{
  private static int CHARACTER_SET_SIZE;

  private static char[] asciiToPbxTable;

  private static char[] pbxToAsciiTable;

  static
  {
    // Lets get the character sets reinitialised.
    reinitialise();

    // Use a fixed character set size for both conversion tables.
    CHARACTER_SET_SIZE = 256;
    // Each table has 256 slots, and a slot holding '\0' means no mapping, so a character cannot
    // usefully be mapped to '\0'.
    asciiToPbxTable = new char[CHARACTER_SET_SIZE];
    pbxToAsciiTable = new char[CHARACTER_SET_SIZE];
  }

  public static String convertPbxToAscii( String aString )
  {
    char[] chars = aString.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      char theCharacter = chars[i];

      if (theCharacter < pbxToAsciiTable.length && pbxToAsciiTable[theCharacter] != '\0')
      {
        chars[i] = pbxToAsciiTable[theCharacter];
      }
    }
    return new String(chars);
  }

  public static String convertUnicodetoPbx( String aString )
  {
    char[] chars = aString.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      char theCharacter = chars[i];
      if (theCharacter < asciiToPbxTable.length && asciiToPbxTable[theCharacter] != '\0')
      {
        chars[i] = asciiToPbxTable[theCharacter];
      }
    }
    return new String(chars);
  }

  public static void addCharacterConversion( char anAsciiCharacter, char aPbxCharacter )
  {
    if (anAsciiCharacter >= CHARACTER_SET_SIZE || aPbxCharacter >= CHARACTER_SET_SIZE)
    {
      LogManager.error("CharacterEncoding::addCharacterConversion() Characters are outside the maximum character range. "
          + "ascii: " + anAsciiCharacter + " pbx: " + aPbxCharacter);
      return;
    }

    // Later pairs overwrite a slot, so if two ASCII characters are mapped to one PBX character,
    // both still convert forward, but the PBX one converts back only to the last.
    pbxToAsciiTable[aPbxCharacter] = anAsciiCharacter;
    asciiToPbxTable[anAsciiCharacter] = aPbxCharacter;
  }

  // Clears all character conversions.
  public static void reinitialise()
  {
    asciiToPbxTable = new char[CHARACTER_SET_SIZE];
    pbxToAsciiTable = new char[CHARACTER_SET_SIZE];
  }
}
