package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Utilities;

import java.util.Enumeration;
import java.util.Properties;

/**
 * This class is the model for PSTN Configuration. It uses the
 * ConfigurationManager class to modify the PSTN properties and load the
 * current configuration.
 */
public class PSTNConfigurationModel {
  /**
   * The configuration manager instance is shared; the two Properties hold the PSTN settings and
   * the main configuration.
   */
  ConfigurationManager configManager_;
  Properties pstnProperties_;
  Properties configProperties_;

  /**
   * Key of the description entry in the PSTN properties.
   */
  public final String PSTN_DESCRIPTION = "description";

  /**
   * Each load failure is only logged and leaves that field null.
   */
  public PSTNConfigurationModel() {
    configManager_ = ConfigurationManager.getInstance();
    try {
      // The argument is the configuration key, not a file name. setModemType changes the value of
      // that key and reloads with the same argument.
      pstnProperties_ = configManager_.load("pstn.properties");
    } catch(Exception e) {
      LogManager.error("PSTNConfigurationModel() failed to load PSTN Properties",e);
    }
    try {
      configProperties_ = configManager_.getProperties();
    } catch(Exception e) {
      LogManager.error("PSTNConfigurationModel() failed to load Config Properties",e);
    }
  }

  /**
   * This method loads the choices for minimum modem speeds.
   *
   * @return    the string array of minimum modem speeds.
   */
  public String[] loadMinimumSpeedSettings() {
    String[] speeds = null;
    try {
      // A missing entry or a failure while splitting is logged, and null is returned.
      speeds = Utilities.stringToStringArray(pstnProperties_
                       .getProperty("minimum_modem_speed_choice"), ",");
    } catch(Exception e) {
      LogManager.error("Failed to load Minimum Speed settings", e);
    }
    return speeds;
  }

  /**
   * This method loads the choices for the maximum modem speeds.
   *
   * @return    the string array of maximum modem speeds.
   */
  public String[] loadMaximumSpeedSettings() {
    String[] speeds = null;
    try {
      speeds = Utilities.stringToStringArray(pstnProperties_
                       .getProperty("maximum_modem_speed_choice"), ",");
    } catch(Exception e) {
      LogManager.error("Failed to load Maximum Speed settings", e);
    }
    return speeds;
  }

  /**
   * This method interrogates the property file
   * and returns the speed setting currently selected for use with the Ovida
   * system. This is set by matching the currently selected maximum modem speed
   * with a modem_set_maximum_ setting in the property file.<p>
   *
   * If ambiguity arises, this method will return the first match.
   *
   */
  public String loadCurrentMaxSpeed() {
    // Reverse lookup: finds the modem_set_maximum_ entry whose value equals modem_maximum_speed
    // and returns its suffix. With modem_set_maximum_fast=X and modem_maximum_speed=X, the result
    // is "fast". It returns null when nothing matches or the speed is unset.
    String maxSpeedString = pstnProperties_.getProperty("modem_maximum_speed");
    String currentMaxSpeed = null;
    // Properties enumerates in hash order, so "first match" is not file order.
    Enumeration propertyNames = pstnProperties_.propertyNames();
    boolean found = false;
    String currentName;
    // search through all properties and find out which set maximum setting
    // matches the maximum speed setting.
    while(propertyNames.hasMoreElements() && !found) {
      currentName = (String)propertyNames.nextElement();
      if(currentName.startsWith("modem_set_maximum_") &&
         pstnProperties_.getProperty(currentName).equals(maxSpeedString)) {
        found = true;
        currentMaxSpeed = currentName.substring("modem_set_maximum_".length());
      }
    }
    return currentMaxSpeed;
  }

  /**
   * This method interrogates the property file
   * and returns the speed setting currently selected for use with the Ovida
   * system. This is set by matching the currently selected minimum modem speed
   * with a modem_set_minimum_ setting in the property file.<p>
   *
   * If ambiguity arises, this method will return the first match.
   */
  public String loadCurrentMinSpeed() {
    String minSpeedString = pstnProperties_.getProperty("modem_minimum_speed");
    String currentMinSpeed = null;
    Enumeration propertyNames = pstnProperties_.propertyNames();
    boolean found = false;
    String currentName;
    // search through all properties and find out which set minimum setting
    // matches the minimum speed setting.
    while(propertyNames.hasMoreElements() && !found) {
      currentName = (String)propertyNames.nextElement();
      if(currentName.startsWith("modem_set_minimum_") &&
         pstnProperties_.getProperty(currentName).equals(minSpeedString)) {
        found = true;
        currentMinSpeed = currentName.substring("modem_set_minimum_".length());
      }
    }
    return currentMinSpeed;

  }

  /**
   * This method sets the maximum modem speed value as specified,
   * ready to be used in the pstn.properties file.
   *
   */
  public void setMaximumModemSpeed(String speed) {
    // speed must name an existing modem_set_maximum_ entry. A null value makes
    // Properties.setProperty throw NullPointerException.
    String speedToSet = pstnProperties_.getProperty("modem_set_maximum_" + speed);
    pstnProperties_.setProperty("modem_maximum_speed", speedToSet);
    // get the pstn.properties file name
    String filename = configManager_.getProperty("pstn.properties");
    try {
        // The whole PSTN property set is written. On failure the change stays in memory only.
        configManager_.writeConfiguration(filename, pstnProperties_);
    } catch(Exception e) {
        LogManager.error("There was a problem writing the configuration",e);
    }
  }

  /*
   * This method sets the minimum modem speed value as specified,
   * ready to be used in the pstn.properties file.
   *
   */
  public void setMinimumModemSpeed(String speed) {
    // speed must name an existing modem_set_minimum_ entry, otherwise setProperty throws
    // NullPointerException.
    String speedToSet = pstnProperties_.getProperty("modem_set_minimum_"+ speed);
    pstnProperties_.setProperty("modem_minimum_speed", speedToSet);

    // get the pstn.properties file name
    String filename = configManager_.getProperty("pstn.properties");
    try {
        configManager_.writeConfiguration(filename, pstnProperties_);
    } catch(Exception e) {
        LogManager.error("There was a problem writing the configuration",e);
    }
  }

  /*
   *
   * Get the names of the available modem types that use PSTN communications.
   *
   * @return  an array of known modems.
   */
  public String[] getAvailableModemtypes() {
    // Comma-separated list; null is returned and logged when the entry is absent.
    String modemChoices = configProperties_.getProperty("pstn_choice");
    String[] modemChoicesStringArray = null;

    if (modemChoices!=null) {
        modemChoicesStringArray = Utilities.stringToStringArray(modemChoices,",");
    } else {
        LogManager.error("PSTNConfigurationModem::getAvailableModemtypes() Modem Choice is null ");
    }
    return modemChoicesStringArray;
  }


  /**
   * Sets the current modem type to be used with the given modem.
   */
  public void setModemType(String modemType) {
    // The file name is read as "<modem>_<rest>" and the part before the first underscore is
    // replaced. For example, "old_default.properties" with "new" becomes "new_default.properties".
    // With no underscore, indexOf gives -1, so the whole name is kept: "new_" plus the old name.
    String originalPSTN = configProperties_.getProperty("pstn.properties");

    String separator = "_";
    if (originalPSTN!=null) {
        // identifies default file present in original pstn choice.
        String defaultFilenameSetting = originalPSTN.substring(originalPSTN.indexOf(separator)+1,originalPSTN.length());
        // regenerate filename using custom name + default info
        String pstnFilename = modemType+separator+defaultFilenameSetting;
        // set property file name
        configProperties_.setProperty("pstn.properties",pstnFilename);
        // write the properties to file
        try {
            // The main configuration is written first, then the PSTN settings are reloaded under
            // the new name. This replaces every in-memory PSTN value. Nothing happens when the
            // entry is absent.
            configManager_.writeConfiguration(configManager_.getFilename(),configProperties_);
        } catch(Exception e) {
            LogManager.error ("PSTNConfiguationModel::setModemType() failed to write configuration.");
        }
        // Load the newly configured File.
        try {
            pstnProperties_ = configManager_.load("pstn.properties");
        } catch(Exception e) {
            LogManager.error("PSTNConfigurationModel()::setModemType() failed to load PSTN Properties",e);
        }
    }
  }


  /**
   * Gets the current modem type set for use by the system. Note that this will only work if the
   * modem type is set in the property file correctly.
   */
  public String getModemType() {
    String originalPSTN = configProperties_.getProperty("pstn.properties");
    String modemName = null;
    if (originalPSTN!=null) {
        // the modem name is the part before the first underscore.
        modemName = originalPSTN.substring(0,originalPSTN.indexOf("_"));
    } else {
        LogManager.error("PSTNConfiguationModel::getModemType() Failed to load configuration ");
    }
    return modemName;
  }


  /*
   *
   * Get the Available Speaker Volume Choices.
   *
   * @return  an array of Speaker Volume choices.
   */
  public String[] getSpeakerVolumeChoices() {
    String choices = pstnProperties_.getProperty("speaker_volume_choice");
    String[] speakerChoices = null;
    if (choices!=null) {
        speakerChoices = Utilities.stringToStringArray(choices,",");
    } else {
        LogManager.error("PSTNConfigurationModem::getSpeakerVolumeChoices() Volume Choice is null ");
    }
    return speakerChoices;
  }

  /*
   * Method to get DCD Usage.
   *
   */

  public boolean getDcdUsage() {
    String useDcdString = pstnProperties_.getProperty("use_dcd");
    boolean answer = false;
    if (useDcdString!=null) {
        // Boolean.valueOf is true only for "true" in any case; every other text gives false.
        answer = Boolean.valueOf(useDcdString).booleanValue();
    } else {
        LogManager.error("PSTNConfigurationModem::getDcdUsage() Use DCD is null");
    }
    return answer;
  }

  public void setDcdUsage(boolean needToUse) {
    // Stored as "true" or "false", which getDcdUsage reads back.
    pstnProperties_.setProperty("use_dcd",new Boolean(needToUse).toString());
    String filename = configManager_.getProperty("pstn.properties");
    try {
      configManager_.writeConfiguration(filename, pstnProperties_);
    } catch(Exception e) {
      LogManager.error("PstnCommsDeviceHandler::setDcdUsage() There was a problem writing the configuration",e);
    }
  }


  /**
   * This method sets the current speaker volume to the parameter passed in.
   * It assumes that the string passed in corresponds to a choice of speaker volumes.
   *
   * @param selectedItem  a string representing the name of the volume setting
   *
   */

   public void setSpeakerVolume(String selectedItem) {
       // selectedItem must match a set_speaker_volume_ entry, otherwise setProperty throws
       // NullPointerException.
       String speakerVolume = pstnProperties_.getProperty("set_speaker_volume_"+selectedItem);
       pstnProperties_.setProperty("speaker_volume",speakerVolume);
       String filename = configManager_.getProperty("pstn.properties");
       try {
           configManager_.writeConfiguration(filename, pstnProperties_);
       } catch(Exception e) {
           LogManager.error("PstnCommsDeviceHandler::setSpeakerVolume() There was a problem writing the configuration",e);
       }
   }

  /*
   *
   * Get the Available Speaker Operation Choices.
   *
   * @return  an array of Speaker Operation choices.
   */
  public String[] getSpeakerOperationChoices() {
    String choices = pstnProperties_.getProperty("speaker_operation_choice");
    String[] speakerChoices = null;
    if (choices!=null) {
        speakerChoices = Utilities.stringToStringArray(choices,",");
    } else {
        LogManager.error("PSTNConfigurationModem::getSpeakerOperationChoices() Operation Choice is null ");
    }
    return speakerChoices;
  }
  /**
   * This method sets the current speaker operation to the parameter passed in.
   * It assumes that the string passed in corresponds to a choice of speaker operations.
   *
   * @param selectedItem  a string representing the name of the operation setting
   *
   */

   public void setSpeakerOperation(String selectedItem) {
       // selectedItem must match a set_speaker_operation_ entry, otherwise setProperty throws
       // NullPointerException.
       String operationString = pstnProperties_.getProperty("set_speaker_operation_"+selectedItem);
       pstnProperties_.setProperty("speaker_operation",operationString);
       String filename = configManager_.getProperty("pstn.properties");
       try {
          configManager_.writeConfiguration(filename, pstnProperties_);
       } catch(Exception e) {
          LogManager.error("PstnCommsDeviceHandler::setSpeakerOperation() There was a problem writing the configuration",e);
       }
   }


  public String getCurrentSpeakerVolumeChoice() {
    // Reverse lookup of the set_speaker_volume_ suffix whose value equals speaker_volume. It
    // returns null when none matches, and the first match in hash order otherwise.
    String currentVolume = pstnProperties_.getProperty("speaker_volume");
    String volumeChoice = null;
    Enumeration propertyNames = pstnProperties_.propertyNames();
    boolean found = false;
    String currentName;
    // search through all properties and find out which set volume setting
    // matches the current speaker volume.
    while(propertyNames.hasMoreElements() && !found) {
      currentName = (String)propertyNames.nextElement();
      if(currentName.startsWith("set_speaker_volume_") &&
         pstnProperties_.getProperty(currentName).equals(currentVolume)) {
        found = true;
        volumeChoice = currentName.substring("set_speaker_volume_".length());
      }
    }
    return volumeChoice;
  }

  public String getCurrentSpeakerOperationChoice() {
    // Same reverse lookup as above, for set_speaker_operation_ against speaker_operation.
    String speakerOperationString = pstnProperties_.getProperty("speaker_operation");
    String operationChoice = null;
    Enumeration propertyNames = pstnProperties_.propertyNames();
    boolean found = false;
    String currentName;
    // search through all properties and find out which set operation setting
    // matches the current speaker operation.
    while(propertyNames.hasMoreElements() && !found) {
      currentName = (String)propertyNames.nextElement();
      if(currentName.startsWith("set_speaker_operation_") &&
         pstnProperties_.getProperty(currentName).equals(speakerOperationString)) {
        found = true;
        operationChoice = currentName.substring("set_speaker_operation_".length());
      }
    }
    return operationChoice;
  }

  public String getDialPrefix() {
    // Returns null when the entry is absent, unlike getDescription.
    return pstnProperties_.getProperty("dial_prefix");
  }

  public void setDialPrefix(String dialString) {
    // A null dialString makes setProperty throw NullPointerException. Like every setter here, it
    // rewrites the whole PSTN file.
    pstnProperties_.setProperty("dial_prefix",dialString);
    String filename = configManager_.getProperty("pstn.properties");
    try {
      configManager_.writeConfiguration(filename, pstnProperties_);
    } catch(Exception e) {
      LogManager.error("PstnCommsDeviceHandler::setDialPrefix() There was a problem writing the configuration",e);
    }
  }

  public String getDialSuffix() {
    return pstnProperties_.getProperty("dial_suffix");
  }

  public void setDialSuffix(String dialString) {
    pstnProperties_.setProperty("dial_suffix",dialString);
    String filename = configManager_.getProperty("pstn.properties");
    try {
      configManager_.writeConfiguration(filename, pstnProperties_);
    } catch(Exception e) {
      LogManager.error("PstnCommsDeviceHandler::setDialSuffix() There was a problem writing the configuration",e);
    }
  }

  public String getInitStrings() {
    // Returned as stored; null when the entry is absent.
    return pstnProperties_.getProperty("hayes_init_strings");
  }

  public void setInitStrings(String initString) {
    pstnProperties_.setProperty("hayes_init_strings",initString);
    String filename = configManager_.getProperty("pstn.properties");
    try {
      configManager_.writeConfiguration(filename, pstnProperties_);
    } catch(Exception e) {
      LogManager.error("PstnCommsDeviceHandler::setInitStrings() There was a problem writing the configuration",e);
    }
  }

  public String getDescription() {
    String description = pstnProperties_.getProperty(PSTN_DESCRIPTION);
    // A missing description is reported as an empty string rather than null.
    if (description==null) {
        description = "";
    }
    return description;
  }

  public void setDescription(String description) {
    pstnProperties_.setProperty(PSTN_DESCRIPTION,description);
    String filename = configManager_.getProperty("pstn.properties");
    try {
      configManager_.writeConfiguration(filename, pstnProperties_);
    } catch(Exception e) {
      LogManager.error("PstnCommsDeviceHandler::setDescription() There was a problem writing the configuration",e);
    }

  }


}
