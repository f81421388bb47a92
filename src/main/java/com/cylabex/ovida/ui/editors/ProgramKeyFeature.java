/*
 * Describes one programming-key option as loaded by ProgramKeysType: its code, the text toString
 * returns as its description, an optional extra field, a sort place and a length, alongside the
 * code prefixes and the separator that ProgramKeysType uses to split stored key strings and build
 * them again.
 */
package com.cylabex.ovida.ui.editors;

/**
 * A class for all the values in a Programming key
 */
 public class ProgramKeyFeature
{
  //Maximum values and constants
  public static final int GROUP_COUNT = 20;
  public static final int EXTENSION_COUNT = 65;
  public static final int LINE_COUNT = 16;

  public static final String GROUP = "G";
  public static final String EXTENSION = "E";
  public static final String LINE = "L";
  public static final String SIGNAL = "S";
  public static final String VOICE_CALL = "S33";
  public static final String IND_DIGITS = "D";
  public static final String OTHER = "O";
  public static final String IPTRUNK = "V";

  public static final String PROGRAM_KEY_SEPARATOR = "|";

  //Program Values
  private String key_ = null;
  private String value_ = null;
  private String regex_ = null;
  /**
   * Place and length stay -1 when the four-argument constructor is used; only the six-argument one
   * sets them.
   */
  private int place_ = -1;
  private boolean extraInfo_ = false;
  private int length_ = -1;
  private String listOfValues_ = null;


  //Constructors
  public ProgramKeyFeature(String key, String value,
                       boolean extraInfo, String regex)
  {
    key_ = key;
    value_ = value;
    extraInfo_ = extraInfo;
    regex_ = regex;
  }

  /**
   * The static loader in ProgramKeysType passes the fourth configuration field as regex.
   */
  public ProgramKeyFeature(int place, String key, String value,
    boolean extraInfo, String regex, int length)
  {
    place_ = place;
    key_ = key;
    value_ = value;
    extraInfo_ = extraInfo;
    regex_ = regex;
    length_ = length;
  }

  //Interface
  public String toString()
  {
    // ProgramKeysType shows this value as the key's description.
    return value_;
  }

  public boolean isExtraInfoAvailable()
  {
    return extraInfo_;
  }

  public String getKey()
  {
    return key_;
  }

  public String getRegex()
  {
    return regex_;
  }

  public String getListOfValues()
  {
    return listOfValues_;
  }

  public int getLength()
  {
    return length_;
  }
  public int getPlace()
  {
    return place_;
  }

} //class
