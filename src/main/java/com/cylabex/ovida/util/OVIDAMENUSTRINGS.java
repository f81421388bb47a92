/*
 * Holds the menu strings. configure looks up one bundle key per field and, after logging any
 * failure, falls back to "<???>", so each later key is still tried.
 */
package com.cylabex.ovida.util;

public class OVIDAMENUSTRINGS extends LocalisationManager
{
    /**
     * Each field stays null until configure runs.
     */
    public String racev24connection = null;
    public String logging_level = null;
    public String logging_configuration_desc = null;
    public String logging_configuration = null;
    public String ovida_setup = null;

    public void configure()
    {
       try
      {
        // The key literal must match the bundle entry exactly, and the log call and fallback in
        // each block repeat the same key.
        racev24connection = localise("racev24connection", bundle);
      }
      catch (Throwable t)
      {
        logLocalisationFailure("racev24connection", t);
        racev24connection = "<???>";
      }
       try
      {
        logging_level = localise("logging_level", bundle);
      }
      catch (Throwable t)
      {
        logLocalisationFailure("logging_level", t);
        logging_level = "<???>";
      }
       try
      {
        logging_configuration_desc = localise("logging_configuration_desc", bundle);
      }
      catch (Throwable t)
      {
        logLocalisationFailure("logging_configuration_desc", t);
        logging_configuration_desc = "<???>";
      }
       try
      {
        logging_configuration = localise("logging_configuration", bundle);
      }
      catch (Throwable t)
      {
        logLocalisationFailure("logging_configuration", t);
        logging_configuration = "<???>";
      }
       try
      {
        // The last lookup; a failure here still leaves the four fields above as they were set.
        ovida_setup = localise("ovida_setup", bundle);
      }
      catch (Throwable t)
      {
        logLocalisationFailure("ovida_setup", t);
        ovida_setup = "<???>";
      }

    }
}
