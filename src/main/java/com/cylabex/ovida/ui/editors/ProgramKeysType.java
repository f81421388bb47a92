/*
 * Parses a stored programming-key string into a code, a value and optional line extra text,
 * rebuilds that string, and turns it into display text for the user. A static block reads the
 * entries of keyconfig.properties once per class load into the shared keyOptions table, whose
 * ProgramKeyFeature text serves as the description of a code. init splits the string on
 * construction and on setClipValue, and getValue writes it back, undoing the line to IP-trunk
 * renumbering that init applies. getDisplayValue needs the static CpeEquipment, set through
 * setCpeEquipment, before it shows an extension or voice-call key.
 */
package com.cylabex.ovida.ui.editors;

import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class ProgramKeysType implements Clipboardable
{
  // MEMBERS
 private String keyCode_ = null;
 private String keyValue_ = null;
 private String keyDescription_ = null;
 /**
  * Shared by every instance and filled only by the static block; maps a configuration key, used as
  * a key code, to its ProgramKeyFeature.
  */
 private static Hashtable keyOptions = new Hashtable();
 private String lineExtraInfo_ = null;
 /**
  * Static, so the equipment given to the first instance serves every instance; see
  * setCpeEquipment.
  */
 private static CpeEquipment cpeEquipment_ = null;

 /**
  * Constructor
  */
  public ProgramKeysType(String keyCode)
  {
    init(keyCode);
  }

  /**
   * Each property value is split on ';' as description;place;extraInfo;link;length, e.g.
   * "DESC;3;true;R;2" gives place 3, extra info true, link "R" and length 2.
   */
  static
  {
    // we need to read from a properties file ...
      ConfigurationManager configManager = null;
      Properties configProperties = null;

      try
      {
        configManager = ConfigurationManager.getInstance();
      }
      catch (Throwable t)
      {
        t.printStackTrace(System.err);
      }

      // If getInstance failed, configManager is null and this load throws, which the catch logs,
      // leaving keyOptions empty.
      try
      {
        configProperties = configManager.load("keyconfig.properties");
      }
      catch (Exception e)
      {
        LogManager.error("ProgramKeysType.static();unable to load keyconfig.properties");
      }

      ResourceBundle localizedResourceBundle = Localiser.getBundle(Localiser.PROGRAMMING_KEYS_BUNDLE);


      if (configProperties != null)
      {
        Enumeration keys = configProperties.keys();
        // localize the menu items
        while (keys.hasMoreElements())
        {
          String key = (String)keys.nextElement();
          String keyConfig = (String)configProperties.get(key);
          String link = null;

          int place=0;
          StringTokenizer tokenizer = new StringTokenizer(keyConfig,";");
          String description=tokenizer.nextToken();

          try
          {
            // A non-numeric place is logged and left at 0.
            place =  Integer.parseInt(tokenizer.nextToken());
          }
          catch(NumberFormatException nfe)
          {
            LogManager.error("Number format exception in ordering program key options." );
            LogManager.error(nfe);
          }

          // falls back to the unlocalized description when the resource is missing
          try
          {
            // When the bundle has no entry, the unlocalized token stays as the description.
            description = localizedResourceBundle.getString(description);
          }
          catch (Exception e)
          {
            LogManager.error("Missing Resource on Programming Keys for key : " + description);
          }

          Boolean bool = null;
          String extraInfoText = tokenizer.nextToken();
          boolean extraInfo=false;
          if (extraInfoText != null)
          {
            // Boolean gives true only for the text "true" in any letter case; anything else means
            // no extra info.
            bool = new Boolean(extraInfoText);
            extraInfo = bool.booleanValue();
          }

          // Extra-info keys and keys whose localized description starts with "line" keep the
          // fourth field as their link; for the rest it is read and dropped so the length field
          // stays in position.
          if (extraInfo || (description!=null && description.toLowerCase().startsWith("line")))
          {
            link = tokenizer.nextToken();
          }
          else
          {
            try
            {
              tokenizer.nextToken();
            }
            catch (Exception ex)
            {
              LogManager.error("next Token failed for string " + keyConfig);
              ex.printStackTrace();
            }
          }

          int length = -1;
          if (extraInfo || (description!=null && description.toLowerCase().startsWith("line")))
          {
            try
            {
              // Any failure here is ignored and length stays -1.
              length = Integer.parseInt(tokenizer.nextToken());
            }
            catch (Exception e)
            {
            }
          }
          else
          {
            try
            {
              tokenizer.nextToken();
            }
            catch (NoSuchElementException e)
            {
              LogManager.error("next Token failed for string " + keyConfig);
              e.printStackTrace();
            }
          }
          ProgramKeyFeature feature =new ProgramKeyFeature(place,key,description,extraInfo,link,length);
          // The property key is the table key, so init finds a description by looking up the code
          // it extracts.
          keyOptions.put(key,feature);
        }
      }
  }

  /**
   * keyCode must be non-null; the prefix tests run in order, so any code starting with S,
   * including S33 voice-call codes, is split by this branch at the first '|', e.g. "S33|4" gives
   * code "S33" and value "4".
   */
  private void init(String keyCode)
  {
    if (keyCode.startsWith(ProgramKeyFeature.SIGNAL))
    {
     int ix = keyCode.indexOf(ProgramKeyFeature.PROGRAM_KEY_SEPARATOR);
     if (ix >=0 )
     {
       keyCode_ = keyCode.substring(0,ix);
       keyValue_ = keyCode.substring(ix+1);
     }
     else
     {
       keyCode_ = keyCode;
     }
    }
    else if (keyCode.startsWith(ProgramKeyFeature.GROUP))
    {
      // Group codes are one letter followed by the value, e.g. "G5" gives code "G" and value "5".
      keyCode_ = keyCode.substring(0,1);
      keyValue_ = keyCode.substring(1);
    }
    else if (keyCode.startsWith(ProgramKeyFeature.LINE))
    {
      keyCode_ = keyCode.substring(0,1);

      // "L3|x" gives value "3" and line extra info "x"; without '|' the whole remainder is the
      // value.
      int ix = keyCode.indexOf(ProgramKeyFeature.PROGRAM_KEY_SEPARATOR);
      if (ix >=0 )
      {
        keyValue_ = keyCode.substring(1,ix);
        lineExtraInfo_ = keyCode.substring(ix+1);
      }
      else
      {
       keyValue_ = keyCode.substring(1);
      }
      // The value must be numeric here or parseInt throws out of the constructor. Lines from
      // FIRST_VOIP_LINE up become IP-trunk keys counting from 1, so line FIRST_VOIP_LINE+2 becomes
      // code V with value 3.
      if (Integer.parseInt(keyValue_) >=
                    CpeEquipment.FIRST_VOIP_LINE)
      {
        keyValue_ = Integer.toString((Integer.parseInt(keyValue_)+1 - CpeEquipment.FIRST_VOIP_LINE));
        keyCode_ = ProgramKeyFeature.IPTRUNK;
      }
    }
    else if (keyCode.startsWith(ProgramKeyFeature.EXTENSION) ||
             keyCode.startsWith(ProgramKeyFeature.VOICE_CALL)
    )
    {
      keyCode_ = keyCode.substring(0,1);
      keyValue_ = keyCode.substring(1);
    }
    else if (keyCode.startsWith(ProgramKeyFeature.OTHER))
    {
      // Other, digits and unmatched codes keep everything before the first '|' as the code and the
      // rest as the value; with no '|' the value stays null.
      int ix = keyCode.indexOf(ProgramKeyFeature.PROGRAM_KEY_SEPARATOR);
      if (ix >=0 )
      {
        keyCode_ = keyCode.substring(0,ix);
        keyValue_ = keyCode.substring(ix+1);
      }
      else
      {
        keyCode_ = keyCode;
      }
    }
    else if (keyCode.startsWith(ProgramKeyFeature.IND_DIGITS))
    {
      int ix = keyCode.indexOf(ProgramKeyFeature.PROGRAM_KEY_SEPARATOR);
      if (ix >=0 )
      {
        keyCode_ = keyCode.substring(0,ix);
        keyValue_ = keyCode.substring(ix+1);
      }
      else
      {
        keyCode_ = keyCode;
      }
    }
    else
    {
      int ix = keyCode.indexOf(ProgramKeyFeature.PROGRAM_KEY_SEPARATOR);
      if (ix >=0 )
      {
        keyCode_ = keyCode.substring(0,ix);
        keyValue_ = keyCode.substring(ix+1);
      }
      else
      {
        keyCode_ = keyCode;
      }
    }
    // Unknown codes leave the description as it was, null for a new or just-reset object.
    if (keyCode_ != null && keyOptions.get(keyCode_) != null )
    {
      keyDescription_ = keyOptions.get(keyCode_).toString();
    }
  }

  /**
   * Returns a Hashtable containing Program Key options
   */
  public Hashtable getKeyOptions()
  {
    // Returns the shared static table itself, so changes to it are seen by every instance.
    return keyOptions;
  }

  /**
   * Sets the key code and value and updates the key description
   */
  public void setSelectedOption(String code, String value)
  {
    // Any non-blank code must be a key of keyOptions, since its description is looked up and
    // dereferenced; the value does not change the description, and a blank or null code clears it.
    keyCode_ = code;
    keyValue_ = value;

    // set the key description with something more user friendly
    if (code != null && code.trim().length()>0 && value != null && value.trim().length()>0)
      keyDescription_ = keyOptions.get(keyCode_).toString();
    else if (code != null && code.trim().length()>0)
      keyDescription_ = keyOptions.get(keyCode_).toString();
    else
      keyDescription_ = null;
  }

  /**
   * Get key code
   */
  public String getKeyCode()
  {
    return keyCode_;
  }

  /**
   * Get key value
   */
  public String getKeyValue()
  {
    return keyValue_;
  }


  public String getValue()
  {
    // With no code there is nothing to rebuild, so the result is empty.
    if (keyCode_ == null)
    {
      return new String("");
    }
    StringBuffer programKey = new StringBuffer("");
    programKey.append(keyCode_);

    // A null value gives just the code; codes matching none of the prefixes below also come back
    // without their value.
    if (keyValue_ != null)
    {
      // Digits, other, voice-call and signal codes were split at '|' by init, so the separator
      // goes back in, e.g. code "O7" with value "x" gives "O7|x".
      if (keyCode_.startsWith(ProgramKeyFeature.IND_DIGITS))
      {
        programKey.append(ProgramKeyFeature.PROGRAM_KEY_SEPARATOR);
        programKey.append(keyValue_);
      }
      if (keyCode_.startsWith(ProgramKeyFeature.OTHER))
      {
        programKey.append(ProgramKeyFeature.PROGRAM_KEY_SEPARATOR);
        programKey.append(keyValue_);
      }
      else if (keyCode_.startsWith(ProgramKeyFeature.VOICE_CALL))
      {
        programKey.append(ProgramKeyFeature.PROGRAM_KEY_SEPARATOR);
        programKey.append(keyValue_);
      }
      else if (keyCode_.startsWith(ProgramKeyFeature.SIGNAL))
      {
        programKey.append(ProgramKeyFeature.PROGRAM_KEY_SEPARATOR);
        programKey.append(keyValue_);
      }
      else if (keyCode_.startsWith(ProgramKeyFeature.LINE))
      {
        programKey.append(keyValue_);
        if (getLineExtraInfo() != null)
        {
          programKey.append(ProgramKeyFeature.PROGRAM_KEY_SEPARATOR);
          programKey.append(lineExtraInfo_);
        }
      }
      else if (keyCode_.startsWith(ProgramKeyFeature.IPTRUNK))
      {
        // Undoes the renumbering in init: value 3 becomes line FIRST_VOIP_LINE+2, written with the
        // L prefix in place of V.
        programKey.delete(0,programKey.length());
        programKey.append(ProgramKeyFeature.LINE);
        programKey.append(Integer.toString(CpeEquipment.FIRST_VOIP_LINE + Integer.parseInt(keyValue_)-1));
        if (getLineExtraInfo() != null)
        {
          programKey.append(ProgramKeyFeature.PROGRAM_KEY_SEPARATOR);
          programKey.append(lineExtraInfo_);
        }
      }
      else if (keyCode_.startsWith(ProgramKeyFeature.EXTENSION))
      {
        // Extension and group values follow the one-letter code directly, e.g. "E12".
        programKey.append(keyValue_);
      }
      else if (keyCode_.startsWith(ProgramKeyFeature.GROUP))
      {
        programKey.append(keyValue_);
      }
    }
    return programKey.toString();
  }

  public String toString()
  {
    return getValue();
  }

  public String getDescription()
  {
    return keyDescription_;
  }

  /**
   * We return a user friendly display based on this classes 'internal'
   * representation. getDisplayValue is intended to provide a
   * representation that does not require the caller to be aware of the
   * underlying string representation (e.g., keyvalue for adjunct extensions
   * requires some interpretation before it can be displayed to the user.
   *
   * This interpretation differs for logical vs. flexible switch ext.
   *
   * Note that we are returning a single string on a single line.
   */
  public String getDisplayValue()
  {
    // check keyvalue that always describes adj. ext.
    String keyValue = keyValue_;
    // Extension values count from 1 into the equipment's extension names, so value 2 shows
    // extArray[1]; values past the end or non-numeric values fall back to the first name.
    if (keyCode_ != null && keyCode_.startsWith(ProgramKeyFeature.EXTENSION)) {
      // get the cpe equipment's list
      // of account ext.
      String[] extArray = cpeEquipment_.nameAllExtensions();

      int extValue;

      try {
        extValue = Integer.parseInt(keyValue_);

        // Check to see if the specified extension
        // exists in our account's configuration
        if (extValue > extArray.length) {
          keyValue = extArray[0];
        } else {
          keyValue = extArray[extValue - 1];
        }
      } catch (NumberFormatException nfe) {
        LogManager.error("ProgramKeysType::getDisplayValue()" +
           " Extension code was invalid: " +
           "KeyCode: " + keyCode_ +
           " value: " + keyValue_, nfe);

        keyValue = extArray[0];
      }
    } else if (keyCode_ != null && keyCode_.startsWith(ProgramKeyFeature.VOICE_CALL)) {
      // get the cpe equipment's list of
      // account ext.
      String[] extArray = cpeEquipment_.nameAllExtensions();

      int dnSwitchValue;
      int dnLogValue;

      // Voice-call values are switch numbers, turned into a logical position before the same
      // lookup; an index outside the array is logged and shows an empty value.
      try {
        dnSwitchValue = Integer.parseInt(keyValue_);

        // translate switch value to log value
        dnLogValue = cpeEquipment_.translateFlexibleToLogical(dnSwitchValue);

        // Check to see if the specified extension
        // exists in our account's configuration
        if (dnLogValue > extArray.length) {
          keyValue = extArray[0];
        } else {
          keyValue = extArray[dnLogValue - 1];
        }
      } catch (NumberFormatException nfe) {
        LogManager.error("ProgramKeysType::getDisplayValue()" +
            " Voice Call code was invalid: " +
            "KeyCode: " + keyCode_ +
            " value: " + keyValue_, nfe);

        keyValue = extArray[0];
      } catch (ArrayIndexOutOfBoundsException aioobe) {
        // flexible switch case where old dn
        // is not present
        LogManager.error("ProgramKeysType::getDisplayValue()" +
            " Voice Call code was not present: " +
            "KeyCode: " + keyCode_ +
            " value: " + keyValue_, aioobe);
        keyValue = "";
      }
    }

    // Refreshes the stored description as a side effect, using an empty string for codes missing
    // from keyOptions.
    if (keyCode_ != null && keyOptions.get(keyCode_) != null) {
      keyDescription_ = keyOptions.get(keyCode_).toString();
    } else {
      keyDescription_ = "";
    }

    // Results are "description : value", the description alone when the value is blank,
    // "code|value" or the bare code when there is no description, or an empty string when there is
    // neither.
    if (keyDescription_ != null && keyDescription_.trim().length() > 0) {
      if (keyValue != null && keyValue.trim().length() > 0) {
          return keyDescription_ + " : " + keyValue;
      } else {
          return keyDescription_;
      }
    } else if (keyCode_ != null && keyCode_.trim().length() > 0) {
      if (keyValue != null) {
        return keyCode_ + ProgramKeyFeature.PROGRAM_KEY_SEPARATOR + keyValue;
      } else {
        return keyCode_;
      }
    }

    return new String("");
  }

  /**
   * Only the first equipment given to any instance is kept, since the field is static; later calls
   * are ignored.
   */
  public void setCpeEquipment(CpeEquipment cpeEquipment) {
    // only set if not already set
    if (cpeEquipment_ == null) {
      cpeEquipment_ = cpeEquipment;
    }
  }

  public CpeEquipment getCpeEquipment()
  {
    return cpeEquipment_;
  }

  public String getLineExtraInfo()
  {
  return lineExtraInfo_;
  }
  public void setLineExtraInfo(String lineExtraInfo)
  {
    this.lineExtraInfo_ = lineExtraInfo;
  }

  public String getClipValue()
  {
    return toString();
  }

  public void setClipValue(String value)
  {
    // Clears every parsed field first so parts absent from the new value, such as line extra info,
    // do not carry over.
    keyCode_ = null;
    keyDescription_ = null;
    keyValue_ = null;
    lineExtraInfo_ = null;

    init(value);
  } // public void setClipValue(String value)

  public Clipboardable cloneWithValue(String origValue)
  {
    ProgramKeysType pk = new ProgramKeysType(origValue);
    // The constructor has already parsed origValue; this call clears and parses it again.
    pk.setClipValue(origValue);
    return pk;
  }
}
