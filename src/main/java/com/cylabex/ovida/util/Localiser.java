/*
 * Loads a fixed list of resource bundles for one locale and hands each to a static string-holder
 * object that copies its localised strings into fields. A caller runs initialise(), which takes
 * the locale either from the machine default or from the language and country configuration
 * properties, fills resourceBundles in the same order as bundleNames, and then has each holder
 * take its bundle by index constant and configure itself. getBundle gives other code direct access
 * to the loaded bundles by index. The holders' string fields are filled only after this sequence
 * has run.
 */
package com.cylabex.ovida.util;

import com.cylabex.ovida.logging.LogManager;

import java.util.Locale;
import java.util.ResourceBundle;

public class Localiser
{
    /**
     * These are created when the class loads, before any bundle exists; their strings are filled
     * in only by setupLocalisationManagerSubclasses.
     */
    public static final NODENAMES nodeNames = new NODENAMES();
    public static final DIAGNOSTICS diagnostics = new DIAGNOSTICS();
    public static final MISC misc = new MISC();
    public static final RACEDIALOGSTRINGS raceDialogStrings = new RACEDIALOGSTRINGS();
    public static final PROGRAMMINGKEYS programmingKeys = new PROGRAMMINGKEYS();
    public static final ROUTERERRORSTRINGS routerErrorStrings = new ROUTERERRORSTRINGS();
    public static final ROUTERDIAGNOSTICS routerDiagnostics = new ROUTERDIAGNOSTICS();
    public static final OVIDAMENUSTRINGS ovidaMenuStrings = new OVIDAMENUSTRINGS();
    public static final ROUTERTOOLTIPS routerToolTips = new ROUTERTOOLTIPS();
    public static final ROUTERSTATISTICS routerStatistics = new ROUTERSTATISTICS();
    public static final ABOUTSTRINGS aboutStrings = new ABOUTSTRINGS();

    /**
     * Gives each holder its bundle and then calls configure on it, in the order shown. All the
     * calls share one try block, so the first holder that throws stops every holder after it. The
     * failure is reported through ErrorManager and logged but not rethrown, so initialise still
     * returns normally.
     */
    private static void setupLocalisationManagerSubclasses() 
    {
        try
        {
            // The index constants select entries of resourceBundles; for example,
            // NODE_NAMES_BUNDLE is 0, which was loaded from "NodeNames".
            nodeNames.initialise(getBundle(Localiser.NODE_NAMES_BUNDLE));
            nodeNames.configure();

            diagnostics.initialise(getBundle(Localiser.DIAGNOSTICS_BUNDLE));
            diagnostics.configure();

            misc.initialise(getBundle(Localiser.MISC_BUNDLE));
            misc.configure();

            raceDialogStrings.initialise(getBundle(Localiser.RACE_STRINGS_BUNDLE));
            raceDialogStrings.configure();

            programmingKeys.initialise(getBundle(Localiser.PROGRAMMING_KEYS_BUNDLE));
            programmingKeys.configure();

            routerErrorStrings.initialise(getBundle(Localiser.ROUTER_ERROR_BUNDLE));
            routerErrorStrings.configure();

            routerDiagnostics.initialise(getBundle(Localiser.ROUTER_DIAGNOSTICS_BUNDLE));
            routerDiagnostics.configure();

            ovidaMenuStrings.initialise(getBundle(Localiser.OVIDA_MENU_BUNDLE));
            ovidaMenuStrings.configure();

            routerToolTips.initialise(getBundle(Localiser.ROUTER_TOOL_TIP_BUNDLE));
            routerToolTips.configure();

            routerStatistics.initialise(getBundle(Localiser.ROUTER_STATISTICS_BUNDLE));
            routerStatistics.configure();

            aboutStrings.initialise(getBundle(Localiser.ABOUT_BUNDLE));
            aboutStrings.configure();
        }
        catch(LocalisationManager.LocalisationManagerException lme)
        {
            com.cylabex.ovida.framework.Error err = ErrorManager.INITIALISATION_FAILED_ERROR;
            err.formatDetail("node names bundle");
            ErrorManager.sendError(err);

            LogManager.error(err.toString());
        }
        catch(Throwable e)
        {
            com.cylabex.ovida.framework.Error err = ErrorManager.INITIALISATION_FAILED_ERROR;
            err.formatDetail("node names bundle");
            ErrorManager.sendError(err);

            LogManager.error(err.toString());
        }
    }
    
    /**
     *
     * Enabling and disabling the retrieval of Locale values from the the
     * ConfigurationManager.
     * No matter what the value of this property, setupLocalisationManagerSubclasses()
     * is always called.
     *
     */
    public static final String USE_MACHINE_LOCALE_SETTINGS_KEY = "use_machine_locale_settings";
    private static final ConfigurationManager cfgMgr_ = ConfigurationManager.getInstance();
    /**
     * Read once when the class loads, so a later change to this property does not change which
     * branch initialise() takes.
     */
    private static final boolean use_machine_locale_settings_value = Utilities.convertBoolean(cfgMgr_.getProperty(USE_MACHINE_LOCALE_SETTINGS_KEY));


    public static final String LANGUAGE = "language";
    public static final String COUNTRY = "country";

    public static void initialise() throws LocaliserException
    {
        //
        // If the value for use_machine_locale_settings is false,
        // then get values from ConfigurationManager.
        //
        if (use_machine_locale_settings_value == false)
        {
            String language = cfgMgr_.getProperty(LANGUAGE);
            String country = cfgMgr_.getProperty(COUNTRY);
    
            // Both properties are required; if either is missing, LocaliserException is thrown
            // before any bundle is loaded.
            if (language == null || country == null)
            {
                String country_string = Utilities.convertNull(country);
                String language_string = Utilities.convertNull(language);
    
                throw new LocaliserException("Either the " + "country (" + country_string +
                             ") or the " + " language (" + language_string + ") " +
                             "string had a null value. ");
            }
    
            // The arguments go in country-then-language order to match that method's signature,
            // which swaps them back when it builds the Locale.
            initialise(country, language);
        }
        else
        {
            //
            // Use the default machine locale settings.
            //
            Locale locale = Locale.getDefault();
            // Locale.setDefault is not called on this branch because the machine default is
            // already the locale in use.
            LogManager.debug("(" + Localiser.class.getName() + ") locale: " + locale.toString());

            //
            // Load in the bundles using the machine settings.
            //
            resourceBundles  = new ResourceBundle[bundleNames.length];
            for (int i=0;i<bundleNames.length;i++)
            {
                // ResourceBundle.getBundle throws the unchecked MissingResourceException for an
                // absent bundle; nothing here catches it, so it leaves initialise before any
                // holder is configured.
                resourceBundles[i] = ResourceBundle.getBundle(bundleNames[i], locale);
            }
            
        }
        // Runs after either branch; on the configuration branch initialise(country, language) has
        // already run it once, so every holder is initialised and configured a second time.
        setupLocalisationManagerSubclasses();
    }

    /**
     * Public entry point for a caller-chosen locale, and also the path initialise() takes when
     * machine settings are off.
     */
    public static void initialise(String country, String language) throws LocaliserException
    {
        if(language==null || country==null)
        {
            // Shows null as the text "null" so the message makes clear which value was missing;
            // for example, country "GB" with no language gives "language (null)".
            String country_string = (country==null) ? "null" : country;
            String language_string = (language==null) ? "null" : language;

            LocaliserException le = new LocaliserException("Either the " + "country (" + country_string +
                ") or the " + " language (" + language_string + ") " +
                "string had a null value. ");
            LogManager.error(le);
            throw le;
        }

        Locale locale = new Locale(language, country);
        // Changes the JVM-wide default locale, which affects every other locale-sensitive call in
        // the process, not just these bundles.
        Locale.setDefault(locale);

        resourceBundles  = new ResourceBundle[bundleNames.length];
        for (int i=0;i<bundleNames.length;i++)
        {
            resourceBundles[i] = ResourceBundle.getBundle(bundleNames[i], locale);
        }
        setupLocalisationManagerSubclasses();
    }
    
    /**
     * Each constant is a position in both bundleNames and resourceBundles, so the constants and
     * the name list must stay in step; inserting a name shifts every later index.
     */
    public static final int NODE_NAMES_BUNDLE = 0;
    public static final int ROUTER_NAMES_BUNDLE = 1;
    public static final int MISC_BUNDLE = 2;
    public static final int ERROR_BUNDLE = 3;
    public static final int RACE_STRINGS_BUNDLE = 4;
    public static final int DIAGNOSTICS_BUNDLE = 5;
    public static final int PROGRAMMING_KEYS_BUNDLE = 6;
    public static final int ROUTER_ERROR_BUNDLE = 7;
    public static final int ROUTER_DIAGNOSTICS_BUNDLE = 8;
    public static final int OVIDA_MENU_BUNDLE = 9;
    public static final int ROUTER_TOOL_TIP_BUNDLE = 10;
    public static final int ROUTER_STATISTICS_BUNDLE = 11;
    public static final int ABOUT_BUNDLE = 12;

    /**
     * These are the base names passed to ResourceBundle.getBundle, which looks up the variant of
     * each one that best matches the chosen locale.
     */
    private static final String[] bundleNames =
    {
        "NodeNames",
        "RouterManagerNames",
        "misc",
        "errors",
        "RaceDialogStrings",
        "diagnostics",
        "ProgrammingKeys",
        "RouterErrorStrings",
        "RouterDiagnostics",
        "OvidaMenuStrings",
        "RouterToolTips",
        "RouterStatistics",
        "about"
    };

    /**
     * Filled by either initialise method and replaced with a new array on every call.
     */
    private static ResourceBundle[]resourceBundles;
    public static ResourceBundle getBundle(int index)
    {
        ResourceBundle rb = null;

        // An index at or past the end gives null rather than an exception, e.g. 13 with thirteen
        // names. resourceBundles must already have been set by initialise for this length check to
        // run.
        if(index<resourceBundles.length)
        {
            rb = resourceBundles[index];
        }

        return rb;
    }

    // Thrown when the locale settings cannot be used
    static public class LocaliserException extends java.lang.Exception
    {
        public LocaliserException()
        {
            super();
        }

        public LocaliserException(String s)
        {
            super(s);
        }
    }

    private static Locale locale = null;
}
