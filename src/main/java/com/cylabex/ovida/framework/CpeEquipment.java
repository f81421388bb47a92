/*
 * Holds the equipment picture of the connected telephone system and the numbering rules built on
 * it. Hardware state arrives as text replies to the avb, avn, ave, avv and avi debug commands.
 * configureFromCommands sends these through the assigned DebugCommandHandler and passes each reply
 * to its input...Info parser. The parsers fill the per-slot arrays, version strings and flags that
 * the has, is and list methods and the report builders read. The ports-module layout comes
 * separately from a JDOM element loaded by readDomFromFile, which slotOccupation and the
 * ports-module counters query. Numbering limits are statics read from the misc resource bundle and
 * shared by every instance; the translate and name methods convert between logical, directory and
 * flexible numbers on top of them.
 */
package com.cylabex.ovida.framework;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.models.FlexibleNumberingTableModel;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.ErrorManager;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;
import com.cylabex.ovida.util.Utilities;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class CpeEquipment implements ModelAccess, ModelInterface
{
    /**
     * Element named CpeEquipment whose PortsModule children carry moduleNumber and the two
     * NetworkCardSlot attributes. Only readDomFromFile sets it. A file must therefore be read
     * before calling listEquippedPortsModules, countEquippedPortsModules, writeDomToFile, or
     * slotOccupation and everything built on it, such as hasIsdn and listLineEquipment.
     */
    private Element jdomElement_;
    /**
     * Loaded during class initialisation before the static block below runs, which depends on it;
     * every localised label and every bundle-driven limit in this class is read from here.
     */
    private static ResourceBundle miscBundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
    
    // Unique properties
    private String OPTIONAL_PROPERTIES_KEY = "optional_properties";
    /**
     * Key into the properties that ConfigurationManager loads under OPTIONAL_PROPERTIES_KEY. Its
     * text decides whether getCcuBoardInfostring shows a hotel line and whether setHotelEnabled
     * rewrites the flag.
     */
    private String HOTEL_KEY = "hotel";
    
    // Default properties
    public static int MAX_WIRED_PHONE_COUNT = 33;
    /**
     * The literal defaults on these public statics are assigned before the static block further
     * down runs, so bundle values replace them; a block placed above these declarations would be
     * overwritten by the literals. loadDefaultProperty finds several of them by field name through
     * reflection, so a rename only shows up as a log line from loadOriginalDefaults.
     */
    public static int IP_PHONE_COUNT = 12;
    public static final int FIRST_IP_EXTN_DIR_NUM = 150;
    public static int UM_SERVICE = 1;
    public static int VDS_DPLX_MODE = 1;
    public static String WIRED_PHONE_PREFIX;
    public static String WIRED_LINE_PREFIX;
    public static String RING_GROUP_PREFIX = "Ring Group ";
    /**
     * Number of ports modules the system reports. initialise sets it to the maximum, and the
     * extension-card count in an avb or ave reply replaces it. isAnalogueExtEquipped and
     * isIsdnExtEquipped multiply it by eight to find the equipped range.
     */
    private int portsModuleCount_ = 0;
    private int maxPortsModuleCount_ = maxHardwareModuleSlots_;
    /**
     * Each entry holds a logical extension number; performPortMapping searches for a number and
     * returns its position plus one. initialise fills it with the identity map and
     * parsePortMapInfo replaces it.
     */
    private int[] physicalPorts_;   // Index zero contains the first logical wired extension, etc.

    /**
     * Position i holds, as a string, the extension paired with logical extension i + 1, or null;
     * getExtnPair reads it both forwards and backwards.
     */
    public ArrayList extnPairingRelationships_;
    /**
     * One character per IP resource, in resource order, taken from the first character of each avi
     * field: '0' marks a trunk, and '1' and '2' mark the two extension kinds tested by
     * ipResourceIsSIP and ipResourceIsIPCS. It stays null until inputAviInfo runs, and the tests
     * then fall back to fixed answers.
     */
    private char ipResourceAssignments_[];  
    private String flash1Build_;
    private String flash2Build_;
    private String rtrFlash1Build_;
    private String rtrFlash2Build_;
    private String rtrBooter_ = "";
    private String vdbInfo_ = "";
    /**
     * 1 or 2, naming the flash bank booted from; the report builders append boot text only for
     * those two values.
     */
    private int bootFlash_;
    /**
     * Sized from MAX_WIRED_PHONE_COUNT when the instance is created, which is after the static
     * block, so it follows the bundle value. setSystemPhone indexes it from 0 while
     * listSystemPhones reads it at logical number minus one.
     */
    private boolean[] systemPhoneIndicator_ = new boolean[MAX_WIRED_PHONE_COUNT];
    private int systemPhoneCount_ = 0;
    /**
     * Two network-card slots per ports module; initialise recomputes it because
     * maxHardwareModuleSlots_ can change after construction through loadOriginalDefaults.
     */
    private int maxModuleSlotCount_ = maxPortsModuleCount_*2;
    
    // Network card slot states
    public static final int NO_NETWORK_CARD_PRESENT = 0;
    public static final int BRI_MODULE_PRESENT = 1;
    /**
     * Evaluates to 2, one above BRI_MODULE_PRESENT.
     */
    public static final int BRI_B_CHANNEL = BRI_MODULE_PRESENT+1;
    public static final int PSTN_MODULE_PRESENT = 3;
    public static final int NO_MODULE_INFO = 4;
    
    // Ports module presence states
    public static final int NO_PORTS_MODULE_PRESENT = 3;
    /**
     * These two presence values share numbers with the network-card states above: 3 equals
     * PSTN_MODULE_PRESENT and 4 equals NO_MODULE_INFO. slotOccupation can return values from
     * either family, so a caller must know which method produced a value before comparing it.
     */
    public static final int PORTS_MODULE_PRESENT = 4;
    
    
    public static final int ZEROTH_OUTGOING_LINE_GROUP = 0;
    public static final int OUTGOING_LINE_GROUP_COUNT = 10;
    public static final int FIRST_OUTGOING_LINE_GROUP_LOGICAL_NUMBER = 760;
    
    public static int MAX_VM_BOXES_COUNT = 64;
    public static int MIN_VM_RING_GROUP = 34;
    public static int MAX_VM_GREETINGS_COUNT = 69;
    public static int MAX_VM_NAMES_COUNT = 70;
    public static String OVIDA_BUILD = "";
    
    /**
     * Indexed by 0-based network-card slot: hardware module i owns entries 2i and 2i+1, which the
     * FND parsers set together. inputAvnInfo resets every entry to NO_NETWORK_CARD_PRESENT before
     * parsing, so the NO_MODULE_INFO set by initialise lasts only until the first avn reply.
     */
    private int moduleSlots_[];         // The NC Module slot association. Each item indicates a module (BRI etc)
    private int[] hardwareModuleSlots_; // The module type found at each hardware position
    private String[] hardwareModuleRev_;// actual numerical hw board revision
    private String ccuVersion_;
    private String ccuAvbRevNo_;
    private String extCardVersion_;
    private String voiceModuleVersion_;
    private String voiceModulePorts_;
    private String priRevision_;
    private boolean priEquipped_;
    /**
     * Public so that loadDefaultProperty can reach it by the field name maxHardwareModuleSlots_;
     * the bundle key drops the trailing underscore. Its value sizes hardwareModuleSlots_,
     * hardwareModuleRev_ and, doubled, moduleSlots_ in initialise.
     */
    public static int maxHardwareModuleSlots_ = 8;
    private String[] extModuleType_ = new String[5];   // individual items indicate the ext module type, e.g., "O"ptions
    /**
     * Filled from the FND and RDY lines of the ave reply, one "0" or "1" per extension-module
     * position; getExtensionBoardPortinfo reads them at card number minus one.
     */
    private String[] extModuleFound_ = new String[5];
    private String[] extModuleReady_ = new String[5];
 
    private boolean optionsModule_;
    /**
     * 0-based extension-module position of a ready options module, or -1 when none is found;
     * inputAveInfo recomputes it on each call.
     */
    private int optionsModuleLocation_;
    private String[] portModuleRev_;
    
    public static String LINES_PREFIX = "Lines ";

    
    public static final String LINE_PREFIX = "Line ";
    public static final String ACCESS_PREFIX = "Access ";
    private static final int SLOTS_PER_MODULE = 2;   // Hardware modules always have two network slots
    public final static int FIRST_LOGICAL_WIRED_EXTENSION = 1;
    public static int FIRST_LOGICAL_ISDN_EXTENSION = 34;
    public static int LAST_LOGICAL_WIRED_EXTENSION = 33;
    public static int LAST_LOGICAL_ISDN_EXTENSION = 65;
    public static final int LOGICAL_LONG_LINE_EXTENSION = 33;
    private static final String ANCESTOR_NODE_NAME = "CpeEquipment";
    public static final int WIRED_EXTENSIONS_PER_PORTS_MODULE = 8;
    public static int WIRED_EXTENSION_COUNT = 33;
    public static final int ISDN_EXTENSIONS_PER_PORTS_MODULE = 8;
    public static int MAX_LINE_COUNT = 20;
    public static int MAX_BRI_ACCESS = 8;
    public static int MAX_CLI_ROUTES = 100;
    public final static int DOOR_PHONE_EXTENSIONS = 1;
    public final static int DOOR_PHONE_LOGICAL_POSITION = 4;
    public final static String DOOR_PHONE_PREFIX = "Door phone";
    private static final String CCU_NODE_NAME = "CCU";
    public final static int RING_GROUP_COUNT = 20;
    public static int FIRST_RING_GROUP_NUMBER = 66;
    public final static int FIRST_RING_GROUP_DIR_NUM = 180;
   
    private static final String NETWORK_CARD_SLOT_1_ATTRIBUTE = "NetworkCardSlot1";
    private static final String PORTS_MODULE_NAME = "PortsModule";
    private static final String PORT_MODULE_NUMBER_ATTRIBUTE = "moduleNumber";
    private static final String NETWORK_CARD_SLOT_2_ATTRIBUTE = "NetworkCardSlot2";
    private static final String NETWORK_CARD_NOT_EQUIPPED_VALUE = "NotEquipped";
    private static final String NETWORK_CARD_EQUIPPED_WITH_PSTN_VALUE = "Pstn";
    private static final String NETWORK_CARD_EQUIPPED_WITH_BRI_VALUE = "Bri";
    /**
     * Group 1 captures a single digit from 0 to 8. Both the avb and the ave parser pass it to
     * setPortsModuleCount.
     */
    private static final String EXTENSIONS_PATTERN = "No. of extension cards found = ([0-8])";
    private static String CALL_LOGGING_ON;
    private static String CALL_LOGGING_OFF;
    private static String CALL_LOGGING_RESTRICTED;
    private static String CALL_LOGGING_ADMIN;
    private static String EXT_LANGUAGES;
    private static String ENGLISH;
    private static String FRENCH;
    private static String DUTCH;
    private static String GERMAN;
    private static String SPANISH ;
    private static String IRISH;
    private static String US_ENGLISH;
    private static String US_FRENCH;
    private static String US_SPANISH;
    private static String SPANISH_ENGLISH;
    private static String SPANISH_SPANISH;
    private static String SWEDISH ;
    private static String ITALIAN;
    private static String ITALIAN_ENGLISH;
    private static String ITALIAN_ITALIAN;
    private static String SILENCE;
    private static String TONE;
    private static String EXTERNAL;
    private static String INTERNAL;
    private static final int LINES_PER_NETWORK_CARD_SLOT = 2;
    public static final String ROOT_ELEMENT_NAME = "Instance";
    private static final PatternCompiler compiler_ = new Perl5Compiler();
    /**
     * A single matcher shared by every instance. getMatch returns the result of the most recent
     * contains call, so the two calls must stay adjacent, as they are in the avb and ave parsers.
     */
    private static final PatternMatcher matcher_;
    private Pattern extensionsPattern_;
    public static final String ISDN_PATTERN = "BRI";
    public static final String PSTN_PATTERN = "PSTN";
    /**
     * -1 until one of the setPriMode overloads is called; each change is also pushed to
     * OvidaActionContainer.
     */
    private int priMode_ = -1;
    private static final String PRI_STRING = "PRI CARD :";
    /**
     * Text that must immediately follow PRI_STRING for the PRI card to count as ready; whatever
     * follows it on the line becomes priRevision_.
     */
    private static final String PRI_READY = " 1 1 ";
    private static final String PRI_SUPPORTED_STRING = "PRI FND:";
    private static final String PRI_REV_STRING = "PRI REV:";
    private static final String PRI_FITTED = "    1";
    private static final String FLASH_STRING = "flash";
    private static final String FLASH_1_BUILD_STRING = "CCU Flash1 build number : ";
    private static final String FLASH_2_BUILD_STRING = "CCU Flash2 build number : ";
    private static final String RTR_FLASH_1_BUILD_STRING = "Internet module Flash1 build number : ";
    private static final String RTR_FLASH_2_BUILD_STRING = "Internet module Flash2 build number : ";
    private static final String RTR_FLASH_BOOT_STRING = "Internet module Boot from flash";
    private static final String RTR_STRING = "Internet module:";
    private static final String BOOT_FROM_STRING = "CCU Boot from flash";
    private static final String CCU_HARDWARE_STRING = "CCU:";
    private static final String EXT_CARD_STRING = "008 Main CCU extension card:";
    private static final String CCU_HW_REV = "CCU HW Rev ";
    /**
     * Used alone as line prefixes in the ave reply, and after "PSTN " or "BRI " in the avn reply;
     * for example, PSTN_PATTERN + " " + FOUND_PATTERN gives "PSTN FND: ".
     */
    public static final String FOUND_PATTERN = "FND: ";
    public static final String READY_PATTERN = "RDY: ";
    public static final String TYPE_PATTERN = "TYP: ";
    private static final String REV_PATTERN = "REV: ";
    private static final String OPTIONS_MODULE_MARKER = "O";
    private static final String VOICE_MODULE_STRING = "VM:";
    private static final String NOT_FITTED_STRING = "Not Fitted";
    /**
     * Taken from the bundle by the static block; loadOriginalDefaults can reset it from
     * DEFAULT_LONG_LINE_PRESENT.
     */
    public static boolean LONG_LINE_PRESENT = true;
    
    private CpeConfigModel cpeModel_;
    private DebugCommandHandler debugHandler_;
    private String[] flexibleNode_;
    private String miscExtension_;
    private String featureCode_;
    

    // Router types
    public static final int ROUTER_NONE = 0;
    public static final int ROUTER_BASIC = 1;
    public static final int ROUTER_AIM= 2;
    /**
     * Router type and availability are static, so every CpeEquipment shares them, and both router
     * tests read them together.
     */
    private static int routerType_ = ROUTER_NONE;
    private static boolean routerAvailable_ = false;
    
    
    private int extPaPosition_;
    private int extProgPosition_;
    private int extMusicInPosition_ = 0;
    private boolean hotelEnabled;   
    private boolean doorPhone_;
    /**
     * Each letter is a role suffix added by phoneNameSuffix: programming, PA position, music-in
     * and door phone. translateDirectoryToLogical strips a trailing two-character suffix when its
     * last character is one of these.
     */
    private final String EXTN_SUFFIXES = "PLMD";
    private boolean commissioned_;
    
    public static int PRI_BACKUP_LINE_COUNT = 4;
    public static int PRI_MAX_EQUIPPED_LINE_COUNT = 30;
    public static int PRI_FIRST_BACKUP_LINE = 31;
    public static int FIRST_VOIP_LINE = 47;
    public static int VOIP_LINE_COUNT = 12;
    public static final int MAX_VOIP_LINES = 12;
    /**
     * Static and shared. setSystemSoftwareVersion overwrites it from the first four characters of
     * the booted flash build, and getSystemSoftwareVersion returns it without an instance.
     */
    private static int systemSoftwareVersion_  = 190;
    

    public final static int FIRST_ISDN_DIRNUM = 110;
    
    // Cached class object for reflective field access
    static Class classCpeEquipment; 
    
    public int getPaPosition()
    {
        return extPaPosition_;
    }

    public void setPaPosition(int extPaPosition)
    {
        extPaPosition_ = extPaPosition;
    }
    
    /**
     * A string that is not a whole number is logged and leaves the previous position in place; the
     * programming and music-in string setters below behave the same way.
     */
    public void setPaPosition(String stringPosition)
    {
        try
        {
            extPaPosition_ = Integer.parseInt(stringPosition);
        }
        catch (NumberFormatException err)
        {
            LogManager.error("CpeEquipment::setPaPosition(String) got an invalid parameter");
        }
    }

    public int getProgrammingPosition()
    {
        return extProgPosition_;
    }

    public void setProgrammingPosition(int extProgPosition)
    {
        extProgPosition_ = extProgPosition;
    }
    
    public void setProgrammingPosition(String stringPosition)
    {
        try
        {
            setProgrammingPosition(Integer.parseInt(stringPosition));
        }
        catch (NumberFormatException err)
        {
            LogManager.error("CpeEquipment::setProgrammingPosition(String) got an invalid parameter");
        }
    }
    
    public int getMusicInPosition()
    {
        return extMusicInPosition_;
    }

    public void setMusicInPosition(int extMusicInPosition)
    {
        extMusicInPosition_ = extMusicInPosition;
    }
    
    public void setMusicInPosition(String musicInString)
    {
        try
        {
        	setMusicInPosition(Integer.parseInt(musicInString));
        }
        catch (NumberFormatException err)
        {
            LogManager.error("CpeEquipment::setMusicInPosition(String) got an invalid parameter");
        }
    }

    public void setDoorPhone(boolean doorPhone)
    {
        doorPhone_ = doorPhone;
    }
    
    public void setCommissioned(boolean commissioned)
    {
        commissioned_ = commissioned;
    }
    
    public boolean getCommissioned()
    {
        return commissioned_;
    }
    
    public boolean getDoorPhone()
    {
        return doorPhone_;
    }



	/**
	 * Runs after the static field initialisers above, so each value read here replaces its literal
	 * default. All reads share one try block: the first missing key or unparsable number stops the
	 * block. Every value after that point keeps its literal default, while those already read keep
	 * the bundle value.
	 */
	static
	{
		try
		{
		    WIRED_PHONE_PREFIX = miscBundle.getString("extShortName") + " ";
		    WIRED_LINE_PREFIX = miscBundle.getString("line") + " ";
		    CALL_LOGGING_ON = miscBundle.getString("call_logging_on");
		    CALL_LOGGING_OFF = miscBundle.getString("call_logging_off");
		    CALL_LOGGING_RESTRICTED = miscBundle.getString("call_logging_restricted");
		    CALL_LOGGING_ADMIN = miscBundle.getString("call_logging_admin");
		    SILENCE = miscBundle.getString("silence");
		    TONE = miscBundle.getString("tone");
		    EXTERNAL = miscBundle.getString("external_source");
		    INTERNAL = miscBundle.getString("internal_source");
            EXT_LANGUAGES = miscBundle.getString("ext_languages");
            // A non-numeric bundle value raises NumberFormatException, which reaches the Throwable
            // handler below rather than the MissingResourceException one.
            MAX_WIRED_PHONE_COUNT = Integer.parseInt(miscBundle.getString("MAX_WIRED_PHONE_COUNT"));
            LAST_LOGICAL_WIRED_EXTENSION = Integer.parseInt(miscBundle.getString("LAST_LOGICAL_WIRED_EXTENSION"));
            FIRST_LOGICAL_ISDN_EXTENSION = Integer.parseInt(miscBundle.getString("FIRST_LOGICAL_ISDN_EXTENSION"));
            WIRED_EXTENSION_COUNT = Integer.parseInt(miscBundle.getString("WIRED_EXTENSION_COUNT"));
            maxHardwareModuleSlots_ = Integer.parseInt(miscBundle.getString("maxHardwareModuleSlots"));
            MAX_LINE_COUNT = Integer.parseInt(miscBundle.getString("MAX_LINE_COUNT"));
            FIRST_RING_GROUP_NUMBER = Integer.parseInt(miscBundle.getString("FIRST_RING_GROUP_NUMBER"));
            RING_GROUP_PREFIX = miscBundle.getString("RING_GROUP_PREFIX");
            LINES_PREFIX = miscBundle.getString("LINES_PREFIX");
            
            LAST_LOGICAL_ISDN_EXTENSION = Integer.parseInt(miscBundle.getString("LAST_LOGICAL_ISDN_EXTENSION"));
            MIN_VM_RING_GROUP = Integer.parseInt(miscBundle.getString("MIN_VM_RING_GROUP"));
            MAX_VM_BOXES_COUNT = Integer.parseInt(miscBundle.getString("MAX_VM_BOXES_COUNT"));
            MAX_VM_GREETINGS_COUNT = Integer.parseInt(miscBundle.getString("MAX_VM_GREETINGS_COUNT"));
            MAX_VM_NAMES_COUNT = Integer.parseInt(miscBundle.getString("MAX_VM_NAMES_COUNT"));
            LONG_LINE_PRESENT = Boolean.valueOf(miscBundle.getString("LONG_LINE_PRESENT")).booleanValue();
            
            PRI_MAX_EQUIPPED_LINE_COUNT = Integer.parseInt(miscBundle.getString("PRI_MAX_EQUIPPED_LINE_COUNT"));
            PRI_FIRST_BACKUP_LINE = Integer.parseInt(miscBundle.getString("PRI_FIRST_BACKUP_LINE"));            
            MAX_CLI_ROUTES = Integer.parseInt(miscBundle.getString("MAX_CLI_ROUTES"));
            VOIP_LINE_COUNT = Integer.parseInt(miscBundle.getString("VOIP_LINE_COUNT"));
            IP_PHONE_COUNT = Integer.parseInt(miscBundle.getString("IP_PHONE_COUNT"));
		}
		catch (MissingResourceException e)
		{
			LogManager.error("Static CpeEquipment : couldn't find a misc bundle entry:", e); 
		}
		catch (Throwable e)
		{
			LogManager.error("Static CpeEquipment couldn't load properties", e);
		}
	}
	
    /**
     * matcher_ is a final static, so class initialisation must assign it exactly once, and this
     * block does that.
     */
    static
    {
		matcher_ = new Perl5Matcher();
    }
    /**
     * Phantom extensions use logical numbers 200 to 209 and directory numbers 100 to 109; the
     * translate methods shift between the two ranges by 100.
     */
    public static int FIRST_PHANTOM_EXTENSION = 200;
    public static int LAST_PHANTOM_EXTENSION = 209; 
    public final static int FIRST_PHANTOM_DIR_NUM = 100;
    
    /**
     * Puts the bundle-driven limits back to their DEFAULT_ bundle values, or to the plain key when
     * there is no DEFAULT_ entry, and reports whether any of them changed. Unlike the static
     * block, each integer field is loaded independently, so one bad key skips only that field.
     */
    public static boolean loadOriginalDefaults()
    {
        boolean propsChanged = false;
        
        try
        {
            // Every call result is collected first and scanned afterwards, so each property is
            // loaded even after an earlier one has already reported a change; folding the calls
            // into a short-circuit OR would skip the later loads.
            List list = new ArrayList();
            
            // gather property change in a list for later use	
            list.add(Boolean.valueOf(loadDefaultProperty("MAX_WIRED_PHONE_COUNT", "MAX_WIRED_PHONE_COUNT")));
            list.add(Boolean.valueOf(loadDefaultProperty("LAST_LOGICAL_WIRED_EXTENSION", "LAST_LOGICAL_WIRED_EXTENSION")));
            list.add(Boolean.valueOf(loadDefaultProperty("FIRST_LOGICAL_ISDN_EXTENSION", "FIRST_LOGICAL_ISDN_EXTENSION")));
            list.add(Boolean.valueOf(loadDefaultProperty("WIRED_EXTENSION_COUNT", "WIRED_EXTENSION_COUNT")));
            list.add(Boolean.valueOf(loadDefaultProperty("maxHardwareModuleSlots_", "maxHardwareModuleSlots")));
            list.add(Boolean.valueOf(loadDefaultProperty("MAX_LINE_COUNT", "MAX_LINE_COUNT")));
            list.add(Boolean.valueOf(loadDefaultProperty("FIRST_RING_GROUP_NUMBER", "FIRST_RING_GROUP_NUMBER")));
            
            list.add(Boolean.valueOf(loadDefaultProperty("LAST_LOGICAL_ISDN_EXTENSION", "LAST_LOGICAL_ISDN_EXTENSION")));
            list.add(Boolean.valueOf(loadDefaultProperty("MIN_VM_RING_GROUP", "MIN_VM_RING_GROUP")));
            list.add(Boolean.valueOf(loadDefaultProperty("MAX_VM_BOXES_COUNT", "MAX_VM_BOXES_COUNT")));
            list.add(Boolean.valueOf(loadDefaultProperty("MAX_VM_GREETINGS_COUNT", "MAX_VM_GREETINGS_COUNT")));
            list.add(Boolean.valueOf(loadDefaultProperty("MAX_VM_NAMES_COUNT", "MAX_VM_NAMES_COUNT")));
            
            list.add(Boolean.valueOf(loadDefaultProperty("PRI_MAX_EQUIPPED_LINE_COUNT", "PRI_MAX_EQUIPPED_LINE_COUNT")));
            list.add(Boolean.valueOf(loadDefaultProperty("PRI_FIRST_BACKUP_LINE", "PRI_FIRST_BACKUP_LINE")));
            
            list.add(Boolean.valueOf(loadDefaultProperty("MAX_CLI_ROUTES", "MAX_CLI_ROUTES")));
   
            list.add(Boolean.valueOf(loadDefaultProperty("FIRST_VOIP_LINE", "FIRST_VOIP_LINE")));
            list.add(Boolean.valueOf(loadDefaultProperty("VOIP_LINE_COUNT", "VOIP_LINE_COUNT")));
            list.add(Boolean.valueOf(loadDefaultProperty("PRI_MAX_EQUIPPED_LINE_COUNT", "PRI_MAX_EQUIPPED_LINE_COUNT")));
            list.add(Boolean.valueOf(loadDefaultProperty("IP_PHONE_COUNT", "IP_PHONE_COUNT")));
            
            // One changed property is enough to make the whole result true.
            Iterator iter = list.iterator();
            
            // loop through the collected items and determine if any property changes were made
            while(iter.hasNext())
            	if (((Boolean)iter.next()).booleanValue())
            		propsChanged = true;
                           
            // LONG_LINE_PRESENT is a boolean, and loadDefaultProperty only parses integers, so it
            // is compared and reset here. If the plain LONG_LINE_PRESENT key is also missing, the
            // exception reaches the outer handler and the method returns what it has gathered so
            // far.
            boolean longLinePresent;
			try
			{
				longLinePresent = Boolean.valueOf(miscBundle.getString("DEFAULT_LONG_LINE_PRESENT")).booleanValue();
			}
			catch (MissingResourceException e)
			{
				longLinePresent = Boolean.valueOf(miscBundle.getString("LONG_LINE_PRESENT")).booleanValue();
			}
			if (longLinePresent != LONG_LINE_PRESENT)
			{
            	LONG_LINE_PRESENT = longLinePresent;
            	propsChanged = true;
			}					
        }
        catch (MissingResourceException e)
        {
            LogManager.error("Static CpeEquipment couldn't find extShortName translation", e); 
        }
        catch (Throwable e)
        {
            LogManager.error("Static CpeEquipment couldn't load properties", e);
        }
        
        return propsChanged;
    }
    
    /**
     * Sets the public static int field named fieldStr to the bundle value of DEFAULT_ + propStr,
     * falling back to propStr, and returns true only when the value differed. For example, if
     * WIRED_EXTENSION_COUNT is 24 and DEFAULT_WIRED_EXTENSION_COUNT is 33, the field becomes 33
     * and the result is true. A missing field, missing key or non-numeric value is logged and
     * reported as no change.
     */
    private static boolean loadDefaultProperty(final String fieldStr, final String propStr)
    {
        boolean propChanged = true;
        
        try
        {
            // The Class object is looked up once and cached in classCpeEquipment. getField only
            // sees public fields, which is why every field named in loadOriginalDefaults is
            // public.
            Field field = (classCpeEquipment == null ? (classCpeEquipment = classForName("com.cylabex.ovida.framework.CpeEquipment")) : classCpeEquipment).getField(fieldStr);
            
            String value = null;
            
            try
            {
                // A DEFAULT_ entry wins; the plain key is used only when it is missing.
                value = miscBundle.getString("DEFAULT_" + propStr);
            }
            catch(MissingResourceException err)
            {
                value = miscBundle.getString(propStr);
            }
    
            int defValue = Integer.parseInt(value);
            
            // Passing null as the target works only because the field is static.
            if (defValue == field.getInt(null))
            {
                propChanged = false;
            }
            else
            {
                field.setInt(null, defValue);  // static field
            }
        }
        catch(Exception err)
        {
            LogManager.error("CpeEquipment::loadDefaultProperty() problem loading key: " + propStr + " for field: " + fieldStr, err);
            propChanged = false;
        }
        
        return propChanged;
    }
    

    /**
     * Creates new CpeEquipment object
     */
    public CpeEquipment()
    {
        compilePatterns();
        initialise();
    }
    
    /**
     * Resets all hardware state to the values used before any debug reply arrives. It reads the
     * current static limits, so calling it after loadOriginalDefaults resizes the slot arrays. It
     * also clears the debug handler, so setDebugCommandHandler must be called again before
     * configureFromCommands.
     */
    public void initialise()
    {	
        debugHandler_ = null;
		maxPortsModuleCount_ = maxHardwareModuleSlots_;
        maxModuleSlotCount_ = maxPortsModuleCount_*2;
        // Until an extension-card count arrives, every possible ports module is assumed present,
        // so isAnalogueExtEquipped reports every wired extension up to maxHardwareModuleSlots_ *
        // 8.
        portsModuleCount_ = maxPortsModuleCount_;
        systemPhoneCount_ = 0;
        for(int i=0;i<systemPhoneIndicator_.length;i++)
            systemPhoneIndicator_[i] = false;
		
		// Identity map: position 0 holds logical extension 1, and so on up to
		// LAST_LOGICAL_WIRED_EXTENSION. The loop is bounded by that limit rather than by the array
		// length, so LAST_LOGICAL_WIRED_EXTENSION must not exceed MAX_WIRED_PHONE_COUNT.
		physicalPorts_ = new int[MAX_WIRED_PHONE_COUNT];
		int iter = FIRST_LOGICAL_WIRED_EXTENSION;
		for(int i=0;iter<=LAST_LOGICAL_WIRED_EXTENSION;i++)
		{
		    physicalPorts_[i] = iter++;
		}
		
		maxModuleSlotCount_ = maxPortsModuleCount_*2;
        moduleSlots_ = new int[maxModuleSlotCount_];
        hardwareModuleSlots_ = new int[maxHardwareModuleSlots_];
        hardwareModuleRev_ = new String[maxHardwareModuleSlots_];
        for(int i=0;i<maxHardwareModuleSlots_;i++)
        {
            hardwareModuleSlots_[i] = NO_MODULE_INFO;
            hardwareModuleRev_[i] = "00";
        }
        
        for(int i=0;i < extModuleType_.length;i++)
            extModuleType_[i] = "";
        
        ccuVersion_ = "0";
        ccuAvbRevNo_ = "00";
        extCardVersion_ = "0";
        voiceModuleVersion_ = NOT_FITTED_STRING;
        // The options module and PRI are assumed present until the avn reply clears them; the ave
        // reply sets the options module again when it finds a ready one.
        optionsModule_ = true;
        optionsModuleLocation_ = -1;
        
        for(int i=0;i<maxModuleSlotCount_;i++)
            moduleSlots_[i] = NO_MODULE_INFO;
		
        flash1Build_ = "NONE";
        flash2Build_ = "NONE";
        bootFlash_ = 1;
        priEquipped_ = true;
    }    
    
    /**
     * The result length comes from systemPhoneCount_, which setSystemPhone increments once per
     * newly set position, so the loop fills the array exactly. A flag set by setSystemPhone(p) is
     * reported as logical extension p + 1.
     */
    public int[] listSystemPhones()
    {
        int[] result = new int[systemPhoneCount_];
        int index = 0;
        
        for(int i = FIRST_LOGICAL_WIRED_EXTENSION;i <= LAST_LOGICAL_WIRED_EXTENSION;i++)
        {
            if(systemPhoneIndicator_[i-1])
            {
                result[index] = i;
                index++;
            }
        }
        
        return result;
    }    

    /**
     * Lists the non-IP wired extensions. With LAST_LOGICAL_WIRED_EXTENSION 33 and IP_PHONE_COUNT
     * 12 this gives 1 to 21, which translateLogicalToDirectory maps to directory numbers 20 to 40.
     */
    public int[] listLogicalABExtensions()
    {
        int index = 0;
        int numberSystemPhones = LAST_LOGICAL_WIRED_EXTENSION - IP_PHONE_COUNT;
        int[] result = new int[numberSystemPhones];

        for(int i=0;i<numberSystemPhones;i++)
            result[index++] = i+1;
			
        return result;
    }

    public String[] listDirectoryABExtensions()
    {
        return getCurrentExtensionNames(listLogicalABExtensions(), true);
    }

	
    /**
     * Numbers 1 up to MAX_LINE_COUNT, whatever is actually equipped.
     */
    public int[] listMaxLines()
    {
        int[] result = new int[MAX_LINE_COUNT];	

        for(int i=0;i<result.length;i++)
            result[i]=i+1;

        return result;
    }

    /**
     * Starts with every module absent and marks only those that have a PortsModule element. The
     * moduleNumber attribute is 1-based, so module 1 sets index 0. A number above
     * maxPortsModuleCount_ or a non-numeric attribute throws.
     */
    public int[] listEquippedPortsModules()
    {
        // Marks each ports module listed in the equipment tree as present
        List nodes = jdomElement_.getChildren(PORTS_MODULE_NAME);
        int[] equippedPortsModules = new int[maxPortsModuleCount_];
        
        for (int i = 0; i < maxPortsModuleCount_; i++)
        {
            equippedPortsModules[i] = NO_PORTS_MODULE_PRESENT;
        }

        Iterator iter = nodes.iterator();

        while (iter.hasNext())
        {
            int moduleIndex = Integer.parseInt(((Element)iter.next()).getAttributeValue(PORT_MODULE_NUMBER_ATTRIBUTE));

            equippedPortsModules[moduleIndex - 1] = PORTS_MODULE_PRESENT;
        }

        return equippedPortsModules;
    }

    
    // Returns the slot occupation for every line, two lines per network card slot
    public int[] listLineEquipment()
    {
        // Two entries per network-card slot, both holding that slot's occupation from
        // slotOccupation. With 16 slots the array has 32 entries, and entries 4 and 5 describe
        // slot 3.
        int[] equipment = new int[maxModuleSlotCount_ * LINES_PER_NETWORK_CARD_SLOT];
        for (int i = 1; i <= maxModuleSlotCount_; i++)
        {
            equipment[(i - 1) * LINES_PER_NETWORK_CARD_SLOT] = slotOccupation(i);
            equipment[(i - 1) * LINES_PER_NETWORK_CARD_SLOT + 1] = slotOccupation(i);
        }

        return equipment;
    }

    /**
     * Wired extensions 1 to countWiredExtensions() come first, then the ring groups from
     * FIRST_RING_GROUP_NUMBER. With the defaults, 33 + 20 gives 53 entries ending at 85.
     * translateLogicalToDirectoryName(String[]) depends on this order.
     */
    public int[] listMaxRoutableDestinations()
    {
        int count = countWiredExtensions();
        int[] result = new int[countMaxRoutableDestinations()];
        int arrayIndex = 0;
        
        for ( ; arrayIndex < count; arrayIndex++)
        {
            result[arrayIndex] = arrayIndex + 1;
        }
        
        for (int i = 0; i < RING_GROUP_COUNT; i++)
        {
            result[arrayIndex++] = FIRST_RING_GROUP_NUMBER + i;
        }
        
        return result;
    }	

    public int countMaxRoutableDestinations()
    {
        return countWiredExtensions()+ RING_GROUP_COUNT;
    }
    
    public String[] nameRoutableDestinations()
    {
        return getCurrentExtensionNames(listMaxRoutableDestinations(), true);
    }
    
    /**
     * Returns two inclusive ranges as {low, high, low, high}: extensions 1 to
     * LAST_LOGICAL_ISDN_EXTENSION, then the ring groups. With the defaults this is {1, 65, 66,
     * 85}.
     */
    public int[] getRoutableDestinationRange()
    {
        final int RING_GROUP_BASE = FIRST_RING_GROUP_NUMBER;
        return new int[]{1, LAST_LOGICAL_ISDN_EXTENSION, RING_GROUP_BASE, RING_GROUP_BASE + RING_GROUP_COUNT - 1};
    }
  
    /**
     * Maps a hardware position to its entry in hardwareModuleSlots_. Positions 0 and 1 index
     * directly. For higher positions, mainPosition is the 0-based extension module that owns the
     * position (card n uses positions 2n and 2n+1), and subPosition picks its first or second
     * slot. The index starts at 2 and gains 2 for each earlier module of type "P". Position 4
     * gives mainPosition 1 and subPosition 0; if module 0 is "P", the result is
     * hardwareModuleSlots_[4].
     */
    private int getModuleAtHardwarePosition(int hwPos)
    {
        int returnValue = NO_MODULE_INFO;
        
        if (hwPos < 2)
        {
            returnValue = hardwareModuleSlots_[hwPos];    // Positions 0 and 1 are the CCU network slots
        }
        else
        {
            int mainPosition = hwPos / 2 - 1;
            int subPosition = hwPos % 2;
            
            // Skip the network slots of each preceding ports module
            int extensionIndex = 2;
            for (int i = 0; i < mainPosition; i++)
            {
                if (extModuleType_[i].equals("P"))
                {
                    extensionIndex += 2;
                }
            }
            
            returnValue = hardwareModuleSlots_[extensionIndex + subPosition];
        }
        
        return returnValue;
    }

    /**
     * Walks the positions exactly as getModuleAtHardwarePosition does but reads
     * hardwareModuleRev_; the two must stay in step so that a module and its revision come from
     * the same index.
     */
    private String getModuleRevisionAtHardwarePosition(int hwPos)
    {
        String returnValue = "00";
        
        if (hwPos < 2)
        {
            returnValue = hardwareModuleRev_[hwPos];    // Positions 0 and 1 are the CCU network slots
        }
        else
        {
            int mainPosition = hwPos / 2 - 1;
            int subPosition = hwPos % 2;
            
            // Skip the network slots of each preceding ports module
            int extensionIndex = 2;
            for (int i = 0; i < mainPosition; i++)
            {
                if (extModuleType_[i].equals("P"))
                {
                    extensionIndex += 2;
                }
            }
            
            returnValue = hardwareModuleRev_[extensionIndex + subPosition];
        }
        
        return returnValue;
    }
    
    public boolean hasIsdn()
    {
        return isModuleTypePresent(BRI_MODULE_PRESENT);
    }

    public boolean hasPstn()
    {
        return isModuleTypePresent(PSTN_MODULE_PRESENT);
    }
    public boolean hasPri()
    {
	    return priEquipped_;
    }
    
    /**
     * Scans every network-card slot through slotOccupation, so the answer comes from the loaded
     * equipment element, not from the avn reply; hasIsdn and hasPstn both depend on jdomElement_.
     */
    private boolean isModuleTypePresent(final int linetype)
    {
        boolean returnValue = false;
        
        for (int i = 1; i <= maxModuleSlotCount_; i++)
        {
            if (slotOccupation(i) == linetype)
            {
                returnValue = true;
            }
        }
        
        return returnValue;
    }

    /**
     * Returns the 1-based position in physicalPorts_ that holds the logical number; with the
     * identity map from initialise, 7 maps to 7. A number absent from the map is logged and
     * returned unchanged.
     */
    private int performPortMapping(int logicalWiredPort)
    {
        int index = 0;
        
		if(physicalPorts_.length != 0)
		{
	        while (index < physicalPorts_.length)
	        {
	            if (logicalWiredPort == physicalPorts_[index])
	            {
	                break;
	            }
	            
	            index++;
	        }
    	    
	        if (index >= physicalPorts_.length)
	        {
	            LogManager.error("PhysicalPort Mapping does not contain " + logicalWiredPort);
	            return logicalWiredPort;
	        }
        }
        else
		    LogManager.error("PhysicalPort Mapping not initialised correctly");
        
        return 1 + index;
    }

   public int countEquippedPortsModules()
    {
        return jdomElement_.getChildren(PORTS_MODULE_NAME).size();
    }
    
	/**
	 * Takes a 1-based network-card slot; slots pair up per ports module. (slot + 1) / 2 gives the
	 * module number and 2 - slot % 2 gives the slot inside it, so slot 3 is module 2, internal
	 * slot 1, and slot 4 is module 2, internal slot 2. A module with no element gives
	 * NO_PORTS_MODULE_PRESENT; otherwise the attribute goes through xmlToIntValue.
	 */
	public int slotOccupation(int slot)
	{
		int portsModuleNumber;
		portsModuleNumber = (slot + 1) / SLOTS_PER_MODULE;
		int internalSlot = SLOTS_PER_MODULE - (slot % SLOTS_PER_MODULE);
		
        List list = jdomElement_.getChildren(PORTS_MODULE_NAME);
        Element moduleElement = null;
        
        Iterator iter = list.iterator();
        
        while (iter.hasNext())
        {
            Element test = (Element)iter.next();
            
            int moduleNumber = Integer.parseInt(test.getAttributeValue(PORT_MODULE_NUMBER_ATTRIBUTE));
            
            if (moduleNumber == portsModuleNumber)
            {
                moduleElement = test;
                break;
            }
        }
        
        int value;
        
        if (moduleElement == null)
        {
            value = NO_PORTS_MODULE_PRESENT;
        }
        else 
        {
            String number = null;
            
            switch (internalSlot)
            {
                case 1:
                {
                    number = moduleElement.getAttributeValue(NETWORK_CARD_SLOT_1_ATTRIBUTE);
                    break;
                }
                
                case 2:
                {
                    number = moduleElement.getAttributeValue(NETWORK_CARD_SLOT_2_ATTRIBUTE);
                    break;
                }
                
                default:
                {
                    break;
                }
            }
        
            // Attribute text other than the three known values becomes -1.
            value = xmlToIntValue(number);
        }

		return value;
    }
    
    /**
     * Any voice module version other than the exact Not Fitted text counts as equipped. After
     * initialise, only inputAvvInfo and configureFromCommands change that version.
     */
    public boolean isVoiceModuleEquipped()
    {
        return !voiceModuleVersion_.equals(NOT_FITTED_STRING);
    }
    
    public boolean isOptionsModuleEquipped()
    {
        return optionsModule_;
    }

    public String[] nameMaxLines()
    {	
        int numberLines = MAX_LINE_COUNT;
        String result[] = new String[numberLines];
        
        for(int i=0;i < numberLines;i++)
        {
                result[i] = LINE_PREFIX+(i+1);
        }
        
        return result;
    }
    
    /**
     * Names each system phone with the localised prefix and its directory number, so a phone
     * reported as logical 3 is named with directory number 22.
     */
    public String[] nameSystemPhones()
    {
        String[] phoneNames = new String[systemPhoneCount_];
        int[] phoneNumbers = listSystemPhones();
        for(int i=0;i < systemPhoneCount_;i++)
            phoneNames[i] = WIRED_PHONE_PREFIX + translateLogicalToDirectory(phoneNumbers[i]);

        return phoneNames;
    }
    
    public String[] nameAnalogueExtensions()
    {
        return nameAnalogueExtensions(true);
    }

    /**
     * changedExt chooses between default directory names and flexible-numbering names;
     * getCurrentExtensionNames does the choosing.
     */
    public String[] nameAnalogueExtensions(final boolean changedExt)
    {
        final int SIZE = LAST_LOGICAL_WIRED_EXTENSION - 1 + 1;
        String extensionNamesCollection[] = new String[SIZE];

        return getCurrentExtensionNames(listAnalogueExtensions(), changedExt);
    }
    
    /**
     * Puts the analogue names and then the ISDN names into an array sized by countWiredExtensions,
     * so the two lists together must not exceed that count. With the default limits the ISDN list
     * is empty and the 33 analogue names fill the array exactly.
     */
    public String[] nameAllExtensions()
    {
    	String extensionNamesCollection[] = new String[countWiredExtensions()];
    	
    	String[] analogueExtensions = getCurrentExtensionNames(listAnalogueExtensions(), true);
	    	
    	
    	for (int index = 0; index < analogueExtensions.length; index++)
    	{
    		extensionNamesCollection[index] = analogueExtensions[index];
    	}
    	int index = analogueExtensions.length;
    	
    	String[] isdnExtensions = getCurrentExtensionNames(listIsdnExtensions(), true);
    	
    	for(; index < analogueExtensions.length + isdnExtensions.length;index++)
    	    extensionNamesCollection[index] = isdnExtensions[index - analogueExtensions.length];
    	    
    	return extensionNamesCollection;
    }
    
	/**
	 * Gathers the equipment picture by sending avb, avn, ave and avv in that order and parsing
	 * each reply, then runs the avi query. The order matters: inputAvnInfo clears optionsModule_,
	 * and inputAveInfo sets it again only when it finds a ready options module. Running ave before
	 * avn would therefore leave the flag false. A missing reply is logged and its parser skipped,
	 * keeping the previous state; a failed avv, though, marks the voice module not fitted.
	 */
	public void configureFromCommands()
	{
		DebugUiCommand avb = null;
		DebugUiCommand avn = null;
		DebugUiCommand ave = null;
		DebugUiCommand avv = null;
		
		if(debugHandler_ != null)
		{
			avb = new DebugUiCommand("avb");
			avn = new DebugUiCommand("avn");
			ave = new DebugUiCommand("ave");
			avv = new DebugUiCommand("avv");

		    if(debugHandler_.sendCommand(avb))
		        inputAvbInfo(debugHandler_.getResults());
		    else
		        LogManager.error("GET_CPE_EQUIP: Got no result from an avb command.");
            if(debugHandler_.sendCommand(avn))
                inputAvnInfo(debugHandler_.getResults());
            else
                LogManager.error("GET_CPE_EQUIP: Got no result from an avn command.");
            if(debugHandler_.sendCommand(ave))
                inputAveInfo(debugHandler_.getResults());
            else
                LogManager.error("GET_CPE_EQUIP: Got no result from an ave command.");
            if(debugHandler_.sendCommand(avv))
                inputAvvInfo(debugHandler_.getResults());
            else
            {
                LogManager.error("GET_CPE_EQUIP: Got no result from an avv command.");
		        voiceModuleVersion_ = NOT_FITTED_STRING;
            }
				
            // The avi query is sent even when earlier commands failed; its reply decides how the
            // IP resources split between trunks and extensions.
            obtainAviInfo();
		}
		else
			LogManager.error("Attempted to configure cpeEquipment from debug without first assigning a debug handler");
	}
	
	/**
	 * When IP features are off, the command is not sent and a reply with twelve 0 fields is used,
	 * so every IP resource is treated as a trunk. A handler that returns null is handled the same
	 * way. When IP features are on, debugHandler_ must already be set.
	 */
	public void obtainAviInfo()
	{
		String[] aviInfo = null;
		DebugUiCommand avi = new DebugUiCommand("avi");
		
		if(CpeEquipment.supportIPFeatures())
		{
			debugHandler_.sendCommand(avi);		
			aviInfo = debugHandler_.getResults();
		}
		else
    		LogManager.error("GET_CPE_EQUIP: Got no result from an avi command for IP resource allocation, assuming all trunks!");
		
		if(aviInfo == null)
			aviInfo = new String[] {"avi:0:0:0:0:0:0:0:0:0:0:0:0:"};
		inputAviInfo(aviInfo);
	}
    
    /**
     * nameEquippedWiredExtensions
     * <P>Returns the current names of all supported wired extensions, using the prefix from the
     * language settings.
     * 
     * @return an array of the supported wired extension names.
     */
    public String[] nameEquippedWiredExtensions()
    {
        String extensionNamesCollection[] = new String[countWiredExtensions()];

        return getCurrentExtensionNames(listWiredExtensions(), true);
    }
    
    /**
     * Numbers 1 to countWiredExtensions(), whichever extensions are actually fitted;
     * listEquippedWiredExtensions returns the same list.
     */
    public int[] listWiredExtensions()
    {
    	int count = countWiredExtensions();
    	int[] result = new int[count];
        for (int index = 0; index < count; index++)
        {
            result[index] = index + 1;
        }
        
        return result;
    }
    
    public String[] listWiredExtensionsString()
    {
        int count = countWiredExtensions();
        String[] result = new String[count];
        
    	for (int index = 0; index < count; index++)
        {
            result[index] = Integer.toString(index + 1);
        }
       
        return result;
    }

    /**
     * A wired extension counts as equipped when it lies within the eight per fitted ports module,
     * for example 1 to 16 with two modules. The long-line extension 33 also counts whenever an
     * options module is present.
     */
    private boolean isAnalogueExtEquipped(int logicalWiredNumber)
    {
        boolean equipped = false;
        if (logicalWiredNumber <= portsModuleCount_ * WIRED_EXTENSIONS_PER_PORTS_MODULE)
        {
            equipped = true;
        }
        
        if ((logicalWiredNumber == LOGICAL_LONG_LINE_EXTENSION)
        && optionsModule_)
    	{
        	equipped = true;
    	}
        
        return equipped;
    }

    /**
     * Shifts the logical number into a 1-based IP resource number by subtracting the non-IP wired
     * count; with the defaults, logical 22 becomes resource 1 and 33 becomes 12. Resources beyond
     * VOIP_LINE_COUNT are never equipped; the rest are equipped when assigned as either extension
     * kind.
     */
    private boolean isIpExtEquipped(int logicalWiredNumber)
    {
        logicalWiredNumber -= (LAST_LOGICAL_WIRED_EXTENSION - IP_PHONE_COUNT);
       
        // check number of voip lines
        if (logicalWiredNumber > VOIP_LINE_COUNT)
            return false;
            
        return ipResourceIsExtn(logicalWiredNumber);
    }
    
    private boolean ipResourceIsExtn(final int resourceNumber)
    {
        return ipResourceIsSIP(resourceNumber) || ipResourceIsIPCS(resourceNumber);
    }    
    
    /**
     * Resource numbers are 1-based. With no avi data, or for a resource beyond the received
     * fields, this test answers true, so isIpExtEquipped treats such a resource as an extension.
     */
    private boolean ipResourceIsSIP(final int resourceNumber)
    {
        if (ipResourceAssignments_ == null)
		{
			return true;
		}
        
        if (resourceNumber > ipResourceAssignments_.length)
        { 
        	return true;
        }
        
        return ipResourceAssignments_[resourceNumber - 1] == '1';
    }
    
    /**
     * Unlike ipResourceIsSIP, this test answers false for a resource beyond the received fields;
     * with no avi data it still answers true.
     */
    private boolean ipResourceIsIPCS(final int resourceNumber)
    {
        if (ipResourceAssignments_ == null)
    	{
    		return true;
    	}
        
        if (resourceNumber > ipResourceAssignments_.length)
        {
        	return false;
        }
        
        return ipResourceAssignments_[resourceNumber - 1] == '2';
    }
   
    /**
     * With no avi data every resource is taken as a trunk; a resource beyond the received fields
     * is not one.
     */
    public boolean ipResourceIsTrunk(final int resourceNumber)
    {
    	if (ipResourceAssignments_ == null)
    	{
    		return true;
    	}
    	
    	if (resourceNumber > ipResourceAssignments_.length)
        {
        	return false;
        }
    	
    	return ipResourceAssignments_[resourceNumber - 1] == '0';
    } 

    /**
     * The equipped ISDN extensions are the first eight per ports module, counted from
     * FIRST_LOGICAL_ISDN_EXTENSION; with two modules and the default 34, logical 34 to 49 are
     * equipped. Only the upper bound is tested, so callers pass numbers already known to be ISDN
     * extensions, as isExtensionEquipped does.
     */
    private boolean isIsdnExtEquipped(int logicalWiredNumber)
    {
        boolean equipped = false;
        int boundary = portsModuleCount_ * ISDN_EXTENSIONS_PER_PORTS_MODULE;
        
        if (logicalWiredNumber <= FIRST_LOGICAL_ISDN_EXTENSION - 1 + boundary)
        {
            equipped = true;
        }
        
        return equipped;
    }
    
    /**
     * Maps the logical number through the physical port map, then dispatches on the range it falls
     * in: non-IP wired, IP or ISDN. With the defaults these are 1 to 21, 22 to 33 and 34 to 65. A
     * number outside all three is logged and reported as not equipped.
     */
    public boolean isExtensionEquipped(int logicalNumber)
    {
        boolean equipped = false;
        int portNumber = performPortMapping(logicalNumber);

        if ((FIRST_LOGICAL_WIRED_EXTENSION <= portNumber) && (portNumber <= LAST_LOGICAL_WIRED_EXTENSION - IP_PHONE_COUNT))
        {
		    equipped = isAnalogueExtEquipped(portNumber);
		}
        else if ((LAST_LOGICAL_WIRED_EXTENSION - IP_PHONE_COUNT < portNumber) && (portNumber <= LAST_LOGICAL_WIRED_EXTENSION))
        {
		    equipped = isIpExtEquipped(portNumber);
        }
        else if (FIRST_LOGICAL_ISDN_EXTENSION <= portNumber && portNumber <= LAST_LOGICAL_ISDN_EXTENSION)
        {
            equipped = isIsdnExtEquipped(portNumber);
        }
        else
        {
            LogManager.error("Bad logical Number picked up in CpeEquipment.isExtensionEquipped " + portNumber);
        }
    	
		return equipped;
    }

	/**
	 * Returns the network-card state stored at moduleSlots_ for a 1-based line number. The result
	 * is a state code such as BRI_MODULE_PRESENT, not a boolean.
	 */
	public int isLineEquipped(int lineNumber)
	{
		return moduleSlots_[lineNumber-1];
	}
	/**
	 * An access advances two entries at a time, so access 3 reads moduleSlots_[4].
	 */
	public int isAccessEquipped(int accessNumber)
	{   
		return moduleSlots_[(accessNumber-1)*LINES_PER_NETWORK_CARD_SLOT];
	}
	
	public int[] listAnalogueExtensions()
	{
        
		// Covers every wired extension from 1 to LAST_LOGICAL_WIRED_EXTENSION, IP extensions
		// included.
		int result[] = new int[LAST_LOGICAL_WIRED_EXTENSION - 1 + 1];

		int counter = 0;            
		for(int i = 1;i <= LAST_LOGICAL_WIRED_EXTENSION;i++)
		{
			result[counter] = i;
			counter++;
		}           
		
		return result;
	}
	
    /**
     * With the defaults this is 66 to 85.
     */
    public int[] listRingGroups()
    {
        int result[] = new int[RING_GROUP_COUNT];

        int counter = 0;            
        for(int i = FIRST_RING_GROUP_NUMBER; i < FIRST_RING_GROUP_NUMBER + RING_GROUP_COUNT;i++)
        {
            result[counter] = i;
            counter++;
        }           
        
        return result;
    }
    
	/**
	 * ISDN extensions are listed only when the wired range ends below WIRED_EXTENSION_COUNT. With
	 * the defaults both are 33, so the list is empty; a bundle that lowers
	 * LAST_LOGICAL_WIRED_EXTENSION yields FIRST_LOGICAL_ISDN_EXTENSION to
	 * LAST_LOGICAL_ISDN_EXTENSION.
	 */
	public int[] listIsdnExtensions()
	{
	    int result[];

		if (LAST_LOGICAL_WIRED_EXTENSION < WIRED_EXTENSION_COUNT)
		{
			result = new int[LAST_LOGICAL_ISDN_EXTENSION - FIRST_LOGICAL_ISDN_EXTENSION + 1];	

			int counter = 0;
			for(int i = FIRST_LOGICAL_ISDN_EXTENSION;i <= LAST_LOGICAL_ISDN_EXTENSION; i++)
			{
				result[counter] = i;
				counter++;
			}
		}
		else
		{
			result = new int[0];
		}
		return result;
	}
    

	/**
	 * Every logical extension from 1 to LAST_LOGICAL_ISDN_EXTENSION, wired and ISDN together.
	 */
	public int[] listExtensions()
	{
		int result[] = new int[LAST_LOGICAL_ISDN_EXTENSION - 1 + 1];
		int counter = 0;
		
			for(int i = 1;i <= LAST_LOGICAL_ISDN_EXTENSION;i++)
		{
			result[counter] = i;
			counter++;
		}
		return result;
	}

 	public int[] listEquippedWiredExtensions()
	{
		int count = countWiredExtensions();
		int[] result = new int[count];
        for (int index = 0; index < count; index++)
        {
            result[index] = index + 1;
        }
        
        return result;
	}

    /**
     * Comes straight from the bundle-driven static, not from the detected hardware.
     */
    public int countWiredExtensions()
    {
        return WIRED_EXTENSION_COUNT;
    }
    
    public String[] translateDirectoryToLogical(String[] directoryNumbers)
	{
		String logicalExtensions[] = new String[directoryNumbers.length];

		for(int i=0;i<directoryNumbers.length;i++)
			logicalExtensions[i] = translateDirectoryToLogical(directoryNumbers[i]) ;
				
		return logicalExtensions;
	}

	/**
	 * Takes a display name rather than a number. An optional "(...)" wrapper is unwrapped, a
	 * two-character role suffix such as "-P" is removed, and the wired-phone or ring-group prefix
	 * then decides the conversion. Text with neither prefix is logged and converts as directory 0,
	 * giving "-1". A non-numeric remainder gives an empty string.
	 */
	public String translateDirectoryToLogical(String directoryNumber)
	{	        
		String stringDir = directoryNumber;
        try
		{
			int intDir = 0;
			
			// Only the text between the opening parenthesis and the first ")" is kept, so a name
			// built by getCurrentExtensionName converts through the default name inside the
			// parentheses, not the flexible number after it.
			if (directoryNumber.startsWith("("))
			{
				stringDir = directoryNumber.substring(1, directoryNumber.indexOf(")"));
			}			
			
			int len = stringDir.length();
			
			// Strip a trailing role suffix such as "-P"
			if ((len >= 3) && (EXTN_SUFFIXES.indexOf(stringDir.charAt(len-1)) != -1))
				stringDir = stringDir.substring(0, len-2);	
						
			if (stringDir.startsWith(WIRED_PHONE_PREFIX))
			{
                stringDir = stringDir.substring(WIRED_PHONE_PREFIX.length());
				intDir = Integer.parseInt(stringDir);
			}
			else if (stringDir.startsWith(RING_GROUP_PREFIX))
			{
                stringDir = stringDir.substring(RING_GROUP_PREFIX.length());     

				// Ring group n becomes directory number n + 179, so ring group 1 lands on 180, the
				// first ring-group directory number. Ring group 3 gives 182, which the int
				// overload turns into 182 - 180 + FIRST_RING_GROUP_NUMBER, logical 68 with the
				// default 66.
				intDir = Integer.parseInt(stringDir) + 179;
			}
			else
			{
			    LogManager.info("CpeEquipment.translateDirectoryToLogical; there wasn't any extension type associated with the base extension number " + stringDir);
			}
			
			return "" + translateDirectoryToLogical(intDir);
		}
		catch (NumberFormatException err)
  		{
			LogManager.error("The given directory number " + stringDir + " was not a valid number", err);
			return "";
  		}
	}
	
	/**
	 * Maps a directory number back to a logical one by range; unmatched numbers give -1. With the
	 * defaults: 20 to 60 lose 19, so 20 becomes 1. IP numbers 150 to 161 become 22 to 33. The ISDN
	 * blocks 110 to 117, 120 to 127, 130 to 137 and 140 to 147 are shifted so the blocks close up,
	 * so 121 becomes 43. Phantoms 100 to 109 become 200 to 209, and ring groups 180 to 200 start
	 * at 66. Branches are tested in order.
	 */
	public int translateDirectoryToLogical(int directoryNumber)
	{
		int returnValue = -1;
		int modValue = 0;
		
		if(20 <= directoryNumber && directoryNumber <= 60)
		{
			returnValue = directoryNumber - 19;
		}
		else if (FIRST_IP_EXTN_DIR_NUM <= directoryNumber && directoryNumber < FIRST_IP_EXTN_DIR_NUM + IP_PHONE_COUNT)
		{
		    returnValue = directoryNumber - FIRST_IP_EXTN_DIR_NUM + (LAST_LOGICAL_WIRED_EXTENSION - IP_PHONE_COUNT) + 1;
		}
		else if (FIRST_ISDN_DIRNUM <= directoryNumber && directoryNumber <= 117)
		{
			// modValue is the distance between directory and logical numbers in the first block,
			// 110 - 34 = 76 with the defaults. Each later block adds 2 because the directory
			// numbers skip the last two of each ten.
			modValue = FIRST_ISDN_DIRNUM - FIRST_LOGICAL_ISDN_EXTENSION;
			returnValue = directoryNumber - modValue;  
		}	
		else if (120 <= directoryNumber && directoryNumber <= 127)
		{
			modValue = FIRST_ISDN_DIRNUM - FIRST_LOGICAL_ISDN_EXTENSION + 2;
			returnValue = directoryNumber - modValue;
		}	
		else if (130 <= directoryNumber && directoryNumber <= 137)
		{
			modValue = FIRST_ISDN_DIRNUM - FIRST_LOGICAL_ISDN_EXTENSION + 4;
			returnValue = directoryNumber - modValue; 
		}	
		else if (140 <= directoryNumber && directoryNumber <= 147)
		{			
			modValue = FIRST_ISDN_DIRNUM - FIRST_LOGICAL_ISDN_EXTENSION + 6;
			returnValue = directoryNumber - modValue; 			
		}	
		else if(FIRST_PHANTOM_DIR_NUM <= directoryNumber && directoryNumber <= 109)
		{
		    returnValue = directoryNumber + FIRST_PHANTOM_EXTENSION - FIRST_PHANTOM_DIR_NUM;
		}
		else if (FIRST_RING_GROUP_DIR_NUM <= directoryNumber && directoryNumber <= 200)
		{
		    returnValue = directoryNumber - FIRST_RING_GROUP_DIR_NUM + FIRST_RING_GROUP_NUMBER;
		}
		
		return returnValue;
	}
	
    /**
     * Inverse of the int translateDirectoryToLogical. Non-IP wired extensions add 19, so 1 becomes
     * 20, and IP extensions start at 150. ISDN extensions sit eight per ten directory numbers from
     * 110: logical 43 has diff 9, decade 1 and position 1, giving 121. Ring groups start at 180
     * and phantoms at 100; anything else gives -1. The method is static because it reads only
     * static limits.
     */
    public static int translateLogicalToDirectory(int logicalNumber)
    {
    	int returnValue = -1;
    	
        if (1 <= logicalNumber && logicalNumber <= LAST_LOGICAL_WIRED_EXTENSION - IP_PHONE_COUNT)
        {
            returnValue = logicalNumber + 19;
        }
        else if ((logicalNumber > LAST_LOGICAL_WIRED_EXTENSION - IP_PHONE_COUNT) && (logicalNumber <= LAST_LOGICAL_WIRED_EXTENSION))
        {
            returnValue = FIRST_IP_EXTN_DIR_NUM + logicalNumber - (LAST_LOGICAL_WIRED_EXTENSION - IP_PHONE_COUNT) - 1;
        }
        else if (FIRST_LOGICAL_ISDN_EXTENSION <= logicalNumber && logicalNumber <= LAST_LOGICAL_ISDN_EXTENSION)
        {
            int diff = logicalNumber - FIRST_LOGICAL_ISDN_EXTENSION;
            int decade = diff / 8;
            int decadePosition = diff % 8;
            
            returnValue = FIRST_ISDN_DIRNUM + decade * 10 + decadePosition;
        }
        else if (FIRST_RING_GROUP_NUMBER <= logicalNumber && logicalNumber < FIRST_RING_GROUP_NUMBER + RING_GROUP_COUNT )
        {
            returnValue = logicalNumber - FIRST_RING_GROUP_NUMBER + FIRST_RING_GROUP_DIR_NUM; 
        }
        else if (FIRST_PHANTOM_EXTENSION <= logicalNumber && logicalNumber <= LAST_PHANTOM_EXTENSION)
        {
            returnValue = logicalNumber + FIRST_PHANTOM_DIR_NUM - FIRST_PHANTOM_EXTENSION;
        }
         
        return returnValue;
    }

	public String translateLogicalToDirectory(String logicalNumber)
	{
 		try
		{		
			return "" + translateLogicalToDirectory(Integer.parseInt(logicalNumber));
		}
		catch (NumberFormatException err)
		{
			LogManager.error("The given logical number " + logicalNumber + " was not a valid number", err);
			return "";
		}
	}
    
    private String phoneNameSuffix(final int extension)
    {
        return phoneNameSuffix(Integer.toString(extension));
    }    
	
	/**
	 * Branches are tested in a fixed order, so when two roles share a position only the first
	 * suffix appears: programming beats door phone, which beats the PA position and then music-in.
	 * The door-phone suffix needs both logical position 4 and the door-phone flag.
	 */
	private String phoneNameSuffix(final String extension)
	{
		if (extension.equals(Integer.toString(extProgPosition_))) 
		{
			return "-P"; 
		}
		else if (extension.equals(Integer.toString(DOOR_PHONE_LOGICAL_POSITION)) && getDoorPhone())
		{
			return "-D"; 
		}
		else if (extension.equals(Integer.toString(extPaPosition_)))
		{
			return "-L";
		}
		else if (extension.equals(Integer.toString(extMusicInPosition_)))
		{
			return "-M";
		}
		
        return "";
	}
	
	
	/**
	 * Ring groups are named by their 1-based index with RING_GROUP_PREFIX, so logical 68 becomes
	 * ring group 3 under the default numbering; the test also accepts FIRST_RING_GROUP_NUMBER +
	 * RING_GROUP_COUNT itself. Every other number gets the wired-phone prefix and its directory
	 * number. A non-numeric argument throws NumberFormatException.
	 */
	public String translateLogicalToDirectoryName(String logical)
	{
		int directoryNumber = -1;
		String prefix = WIRED_PHONE_PREFIX;
        int intLogical = Integer.parseInt(logical);
        
        if (intLogical >= FIRST_RING_GROUP_NUMBER && intLogical <= FIRST_RING_GROUP_NUMBER + RING_GROUP_COUNT)
        {
            directoryNumber = intLogical - FIRST_RING_GROUP_NUMBER + 1;
            prefix = RING_GROUP_PREFIX;
            
            return prefix + directoryNumber;
        }

		return prefix + translateLogicalToDirectory(logical);
	}
	
    /**
     * Uses the localised line prefix with the same directory translation as extensions.
     */
    public String translateLogicalToLineName(String logicalNumber)
    {
        return WIRED_LINE_PREFIX + translateLogicalToDirectory(logicalNumber); 
    }
	
	public String[] translateLogicalToDirectory(String[] logicalNumbers)
	{
		String directoryNumbers[] = new String[logicalNumbers.length];

		for(int i=0;i<directoryNumbers.length;i++)
			directoryNumbers[i] = translateLogicalToDirectory(logicalNumbers[i]);	
			
		return directoryNumbers;
	}	

	public String[] translateLogicalToDirectoryName(int[] logicalNumbers)
    {
    	String[] stringLogicalNumbers = new String[logicalNumbers.length];

    	for (int index = 0; index < logicalNumbers.length; index++)
    	{
    	    stringLogicalNumbers[index] = ""+logicalNumbers[index];
    	}
    	
        return translateLogicalToDirectoryName(stringLogicalNumbers);
    }

	/**
	 * Names entries by position, not by value. The first countWiredExtensions entries get wired
	 * names, the next RING_GROUP_COUNT or fewer get ring-group names, and the next ten or fewer
	 * get wired names for phantoms. Input must therefore be laid out like
	 * listRoutableAndPhantomDestinations. A shorter array simply stops early, and entries beyond
	 * those three blocks stay null.
	 */
	public String[] translateLogicalToDirectoryName(String[] logicalNumbers)
	{
		int totalOfWiredExtensions = countWiredExtensions();
		
        String directoryNumbers[] = new String[logicalNumbers.length];

		for (int i = 0; i < logicalNumbers.length && i < totalOfWiredExtensions ; i++)
		{		
			directoryNumbers[i] = WIRED_PHONE_PREFIX + translateLogicalToDirectory(logicalNumbers[i]);
		}
		
		// The ring-group index is computed from each value, so logical 66 becomes ring group 1 at
		// whatever position it sits.
		for (int i = 0; i + totalOfWiredExtensions < logicalNumbers.length && i < RING_GROUP_COUNT; i++)
		{		
			directoryNumbers[i + totalOfWiredExtensions] = RING_GROUP_PREFIX + (Integer.parseInt(logicalNumbers[i+totalOfWiredExtensions])- FIRST_RING_GROUP_NUMBER + 1);
		}
		
		for (int i = 0; i + totalOfWiredExtensions + RING_GROUP_COUNT < logicalNumbers.length && i <= LAST_PHANTOM_EXTENSION - FIRST_PHANTOM_EXTENSION; i++)
		{		
			directoryNumbers[i + totalOfWiredExtensions+ RING_GROUP_COUNT] = WIRED_PHONE_PREFIX + translateLogicalToDirectory(logicalNumbers[i + totalOfWiredExtensions + RING_GROUP_COUNT]);
		}
		
		return directoryNumbers;
	}
	// Maps language names to the CPE language index
    public String[] translateLanguageIndex(String[] listOfLanguages)
    {
        // Maps each language name to the device's numeric index, and several regional names share
        // one: the Spanish-English and Italian-English variants map to 0 with English. A name that
        // matches none of them leaves null at that position.
        String[] listOfLanguageIndices = new String[listOfLanguages.length];
        for (int i=0 ; i < listOfLanguages.length ; i++)
        {
            String language = listOfLanguages[i];
            if (language.equals(ENGLISH)
                    || language.equals(SPANISH_ENGLISH)
                    || language.equals(ITALIAN_ENGLISH))
            {
                listOfLanguageIndices[i] = "0";
            }
            else if (language.equals(FRENCH))
            {
                listOfLanguageIndices[i] = "1";
            }
            else if (language.equals(DUTCH))
            {
                listOfLanguageIndices[i] = "2";
            }
            else if (language.equals(GERMAN))
            {
                listOfLanguageIndices[i] = "3";
            }
            else if (language.equals(SPANISH) || language.equals(SPANISH_SPANISH))
            {
                listOfLanguageIndices[i] = "4";
            }
            else if (language.equals(IRISH))
            {
                listOfLanguageIndices[i] = "5";
            }
            else if (language.equals(US_ENGLISH))
            {
                listOfLanguageIndices[i] = "6";
            }
            else if (language.equals(US_SPANISH))
            {
                listOfLanguageIndices[i] = "7";
            }
            else if (language.equals(US_FRENCH))
            {
                listOfLanguageIndices[i] = "8";
            }
            else if (language.equals(SWEDISH))
            {
                listOfLanguageIndices[i] = "9";
            }
            else if (language.equals(ITALIAN) || language.equals(ITALIAN_ITALIAN))
            {
                listOfLanguageIndices[i] = "10";
            }
        }
        
        return listOfLanguageIndices;
    }	

   /**
    * Without changedExt, or before a flexible numbering table has been received, the result is the
    * positional naming of translateLogicalToDirectoryName. Once flexibleNode_ holds data,
    * getCurrentExtensionName names each number on its own and adds its flexible number.
    */
   public String[] getCurrentExtensionNames(int[] extensionStringArray_,final boolean changedExt)
    {   
        String[] result = translateLogicalToDirectoryName(extensionStringArray_);
        
        if ( ! changedExt)
        {
            return result;
        }
        
        if(flexibleNode_ != null && flexibleNode_.length > 0)
        {
        	result = new String[extensionStringArray_.length];
            for(int i=0;i < extensionStringArray_.length;i++)
            {
              result[i] = getCurrentExtensionName(extensionStringArray_[i]);
            }

            
            return result;
        }
        else
        {               
                return result;
        }
     }

    /**
     * Starts from the default directory name. With a flexible table, a wired extension n becomes
     * the default name in parentheses, then the prefix and the flexible number stored at position
     * n - 1. ISDN and phantom extensions use miscExtension_ followed by the default name from its
     * sixth character on. Ring groups and other numbers keep the default name. The table must hold
     * an entry for every wired number asked for.
     */
    public String getCurrentExtensionName(final int extensionNumber)
    {
        String result = new String(translateLogicalToDirectoryName(Integer.toString(extensionNumber))) ;
		if(flexibleNode_ != null && flexibleNode_.length > 0)
		{
			if (extensionNumber <= LAST_LOGICAL_WIRED_EXTENSION)
			{
				result = new String("(" + result + ")" + " " + WIRED_PHONE_PREFIX + flexibleNode_[extensionNumber - 1]);
			}
			else if (extensionNumber <= LAST_LOGICAL_ISDN_EXTENSION)
			{
				result = new String ("(" + result + ")" + " " + WIRED_PHONE_PREFIX + miscExtension_ +  result.substring(5));
			}
			else if (extensionNumber >= FIRST_PHANTOM_EXTENSION && extensionNumber <= LAST_PHANTOM_EXTENSION)
			{
				result = "(" + result + ")" + " " + WIRED_PHONE_PREFIX + miscExtension_ + result.substring(5);
			}
		
			return result;
		}
		else
		{            		
				return result;
		}	
	}

    
	public void setPortsModuleCount( int portsModules )
	{
		portsModuleCount_ = portsModules;
	}
	
	public int getPortsModuleCount()
	{
		return portsModuleCount_;
	}	
	
	
	/**
	 * A pattern that fails to compile is logged and leaves extensionsPattern_ null.
	 */
	private void compilePatterns()
	{
		try
		{
			extensionsPattern_ = compiler_.compile(EXTENSIONS_PATTERN);
		}
		catch(MalformedPatternException e)
		{
			LogManager.error("Couldn't compile a pattern ", e);
		}
	}
	
	/**
	 * Parses the avn reply. All network-card slot states, the options-module flag and the PRI flag
	 * are cleared first, so only what this reply reports survives. Each input element may hold
	 * several lines: FND lines mark slots present, RDY lines build ready maps and REV lines store
	 * revisions. After each element, present slots flagged not ready are cleared and the PRI state
	 * is pushed to the UI container.
	 */
	public void inputAvnInfo(String[] input)
	{	
	    optionsModule_ = false;
	    priEquipped_ = false;
	    for(int i=0;i<moduleSlots_.length;i++)
	    {
	    	moduleSlots_[i] = NO_NETWORK_CARD_PRESENT;
	    }	    

	    for(int i=0;i < input.length;i++)
	    {
	        String current = input[i];
	        // Ready maps start afresh for each element, and the clearing loop at the end of an
	        // element sees only slots marked by then, so a RDY line must not arrive in an earlier
	        // element than its FND line.
	        StringTokenizer token = new StringTokenizer(current,"\n");
	        boolean[] pstnReady = null;
	        boolean[] isdnReady = null;
	        
	        while(token.hasMoreTokens())
	        {
	            String tokenString = token.nextToken();
				
				if(tokenString.startsWith(PSTN_PATTERN + " " + FOUND_PATTERN))
				    inputPstnModuleInfo(tokenString.substring((PSTN_PATTERN + " " + FOUND_PATTERN).length()));
				
				if(tokenString.startsWith(PSTN_PATTERN + " " + READY_PATTERN))
				    pstnReady = parseReadySlots(tokenString.substring((PSTN_PATTERN + " " + READY_PATTERN).length()),CpeEquipment.PSTN_MODULE_PRESENT);
				
				if(tokenString.startsWith(PSTN_PATTERN + " " + REV_PATTERN))
				    inputPstnRevisionInfo(tokenString.substring((PSTN_PATTERN + " " + REV_PATTERN).length()));
				
				if(tokenString.startsWith(ISDN_PATTERN + " " + FOUND_PATTERN))
					inputIsdnModuleInfo(tokenString.substring((ISDN_PATTERN + " " + FOUND_PATTERN).length()));
					
				if(tokenString.startsWith(ISDN_PATTERN + " " + READY_PATTERN))
				    isdnReady = parseReadySlots(tokenString.substring((ISDN_PATTERN + " " + READY_PATTERN).length()),CpeEquipment.BRI_MODULE_PRESENT);
	        
				if(tokenString.startsWith(ISDN_PATTERN + " " + REV_PATTERN))
				    inputIsdnRevisionInfo(tokenString.substring((ISDN_PATTERN + " " + REV_PATTERN).length()));
				
			    // PRI_READY must immediately follow the marker; any other state text leaves
			    // priEquipped_ as it was.
			    if (tokenString.startsWith(PRI_STRING))
			    {
			        String readyStateString = tokenString.substring(PRI_STRING.length());
			        if (readyStateString.startsWith(PRI_READY))
			        {
			            priEquipped_ = true;
				    	priRevision_ = readyStateString.substring(PRI_READY.length());
			        }
			    }
			    // A PRI FND line overrides earlier PRI state either way: the fitted marker sets
			    // the flag with an unknown revision, and any other text clears it.
			    if (tokenString.startsWith(PRI_SUPPORTED_STRING))
			    {
			    	if (tokenString.substring(PRI_SUPPORTED_STRING.length()).startsWith(PRI_FITTED))
			    	{
			    		priEquipped_ = true;
						priRevision_ = "Unknown";
			    	}
					else
					{
						priEquipped_ = false;
					}
			    }

			    // A revision containing "=" is treated as unknown; otherwise the trimmed text is
			    // kept.
			    if (tokenString.startsWith(PRI_REV_STRING))
			    {
					String revision = tokenString.substring(PRI_REV_STRING.length()).trim();
					if ( revision.indexOf("=") != -1 )
					{
						priRevision_ = "Unknown";
					}
					else
					{
						priRevision_ = revision ;   
					}
				}
	        }
			
	        OvidaActionContainer.getInstance().setPriState(priEquipped_);

	        // Clear slots whose modules were found but are not ready
	        for (int index = 0; index < moduleSlots_.length; index++)
		    {
	            // When no RDY line arrived for a type, its map is null and slots of that type stay
	            // present.
	            if ((moduleSlots_[index] == CpeEquipment.PSTN_MODULE_PRESENT)
		        && pstnReady != null && pstnReady[index] == false)
	            {
	                moduleSlots_[index] = NO_NETWORK_CARD_PRESENT;
	            }
	            if ((moduleSlots_[index] == CpeEquipment.BRI_MODULE_PRESENT)
		        && isdnReady != null && isdnReady[index] == false)
		            {
		                moduleSlots_[index] = NO_NETWORK_CARD_PRESENT;
		            }
	        }
	    }
	}
	
	
	/**
	 * Each "1" or "0" token covers one hardware module and its two network-card slots; "1 0" marks
	 * slots 0 and 1 ready and slots 2 and 3 not ready. A "0" also clears the hardware-module entry
	 * when it holds this module type, which removes it from the board report. Other tokens are
	 * skipped without advancing, and slots beyond the last token stay false.
	 */
	private boolean[] parseReadySlots(String toParse, int ModuleType)
	{
	    boolean[] returnValues = new boolean[moduleSlots_.length];
	    StringTokenizer tokens = new StringTokenizer(toParse);
	    int hardwareSlot = 0;
	    
	    while(tokens.hasMoreTokens())
	    {
	        String token = tokens.nextToken();
	        
	        if(token.equals("1"))
	        {	            
	        	for(int i=0;i<2;i++)
			    {
	        		returnValues[(hardwareSlot*2)+i] = true;
			    }
	            hardwareSlot++;
	        }
	        else if(token.equals("0"))
	        {
	        	if (hardwareModuleSlots_[hardwareSlot] == ModuleType)
	        	{
	        		hardwareModuleSlots_[hardwareSlot] = NO_NETWORK_CARD_PRESENT;
	        	}
				
	            for(int i=0;i<2;i++)
			    {
			        returnValues[(hardwareSlot*2)+i] = false;
			    }

	            hardwareSlot++;
	        }

	    }

		return returnValues;
	}

	/**
	 * A line starting with VM: sets the voice module version to its trimmed remainder and updates
	 * the UI state. The module counts as present when that text does not contain Not Fitted; with
	 * several such lines the last one wins.
	 */
	public void inputAvvInfo(String[] input)
	{
	    for(int j=0;j < input.length;j++)
	    {
	        String current = input[j];
	        StringTokenizer token = new StringTokenizer(current,"\n");
 
	        while(token.hasMoreTokens())
	        {
	            String tokenString = token.nextToken();
	            
	            if(tokenString.startsWith(VOICE_MODULE_STRING))
	            {
	               voiceModuleVersion_ = tokenString.substring(VOICE_MODULE_STRING.length()).trim();
	               voiceModulePorts_ = new String(voiceModuleVersion_);	               
	               OvidaActionContainer.getInstance().setVMModuleState(voiceModulePorts_.indexOf(NOT_FITTED_STRING) == -1);
	            }
	        }

	    }
	}	
    


    /**
     * Replaces the IP resource assignments from an element that starts with avi:, storing the
     * first character of each colon-separated field; "avi:0:1:2" gives '0', '1' and '2' for
     * resources 1 to 3. Other elements are ignored. The prefix is stripped by writing back into
     * the caller's array, so afterwards that array no longer holds the original text.
     */
    public void inputAviInfo(final String[] serialInputs)
    {
		for(int index =0;index < serialInputs.length;index++)
		{
		    if (serialInputs[index].startsWith("avi:"))
		    {

				serialInputs[index] = serialInputs[index].substring(4);
				StringTokenizer tokenizer = new StringTokenizer(serialInputs[index], ":");
				ipResourceAssignments_ = new char[tokenizer.countTokens()];

				int tokenIndex = 0;
				while(tokenizer.hasMoreTokens())
				{
				    String token = tokenizer.nextToken();
				    ipResourceAssignments_[tokenIndex++] = token.charAt(0);
				}
			}
		}
    }
    
	/**
	 * Parses the ave reply into the ports-module count, the CCU and extension-card versions, the
	 * per-position extension-module arrays and the router flash and boot strings. The
	 * options-module location becomes the last position that is both ready and of type O. When
	 * none is found, the location is -1 but optionsModule_ keeps its previous value, which
	 * inputAvnInfo has normally just cleared.
	 */
	public void inputAveInfo(String[] input)
	{
		boolean[] availableModules = new boolean[5];

		for(int i=0;i < availableModules.length;i++)
			availableModules[i] = false;

		vdbInfo_ = "";
		for(int i=0;i < input.length;i++)
		{
			String current = input[i];
			StringTokenizer token = new StringTokenizer(current,"\n");

			while(token.hasMoreTokens())
			{
				String tokenString = token.nextToken();
                
                // The extension-card count line is tested first, so a line matching the pattern is
                // never checked against the other prefixes.
                if (matcher_.contains(tokenString, extensionsPattern_)) 
                {
                    setPortsModuleCount(Integer.parseInt(matcher_.getMatch().group(1)));
                }
				else if(tokenString.startsWith(CCU_HARDWARE_STRING))
				{
					ccuVersion_ = tokenString.substring(CCU_HARDWARE_STRING.length()).trim();
				}
				else if(tokenString.startsWith(EXT_CARD_STRING))
				{
					extCardVersion_ = tokenString.substring(EXT_CARD_STRING.length());
					extCardVersion_ = extCardVersion_.trim();
				}
				else if(tokenString.startsWith(READY_PATTERN))	// RDY
				{
					availableModules = inputExtModuleStates(tokenString.substring(READY_PATTERN.length()));
				}
				else if (tokenString.startsWith(TYPE_PATTERN))	// TYP
				{
					extModuleType_ = inputExtModuleTypes(tokenString.substring(TYPE_PATTERN.length()));
				}
				else if(tokenString.startsWith(FOUND_PATTERN))	// FND
				{
					extModuleFound_ = inputExtModuleFound(tokenString.substring(FOUND_PATTERN.length()));
				}
				else if(tokenString.startsWith(REV_PATTERN))
				{
					portModuleRev_ = inputExtModuleRevs(tokenString.substring(REV_PATTERN.length()));
				}
				else if(tokenString.startsWith(RTR_STRING))
				{
					// nothing to record for this line
        		}
				else if(tokenString.startsWith(RTR_FLASH_1_BUILD_STRING))
				{
					rtrFlash1Build_ = tokenString.substring(RTR_FLASH_1_BUILD_STRING.length());
					rtrFlash1Build_ = rtrFlash1Build_.trim();
				}
				else if(tokenString.startsWith(RTR_FLASH_2_BUILD_STRING))
				{
					rtrFlash2Build_ = tokenString.substring(RTR_FLASH_2_BUILD_STRING.length());
					rtrFlash2Build_ = rtrFlash2Build_.trim();
				}
				else if(tokenString.startsWith(RTR_FLASH_BOOT_STRING))
				{
					rtrBooter_ = tokenString.substring(RTR_FLASH_BOOT_STRING.length());
					rtrBooter_ = rtrBooter_.trim();
				}
				else if(tokenString.startsWith("AIM Voip "))
				{
					vdbInfo_ = tokenString;
				}
			}
		}

		// availableModules stays all false when no RDY line arrived, and then no options module is
		// found.
		optionsModuleLocation_ = -1;
		for (int i = 0; i < availableModules.length; i++)
		{
			if ((availableModules[i] == true)
		&& ((extModuleType_)[i].equals(OPTIONS_MODULE_MARKER)))
			{
				optionsModule_ = true;
				optionsModuleLocation_ = i;
			}
			
		}	       
	}
	
	/**
	 * Feeds each element to the single-line parser and collects the elements it does not
	 * recognise. They are logged only when no element at all was recognised. ccuAvbRevNo_ is reset
	 * first, so a reply without the hardware revision line reports "00".
	 */
	public void inputAvbInfo(final String[] inputs)
	{
		ccuAvbRevNo_ = "00";
	    StringBuffer failureDescriptor = new StringBuffer();
	    
	    boolean parsed = false;
	    
        for (int j = 0; j < inputs.length; j++)
        {
        	try
        	{
                inputAvbInfo(inputs[j]);
                parsed = true;
        	}
        	catch (UnParsableDebugInputException e)
        	{
        	    failureDescriptor.append(inputs[j]).append("\n");
        	}
        }
        
        if (!parsed)
        {
            LogManager.error("could not parse string " + failureDescriptor);
        }
        
	}

    /**
     * Accepts only a map with exactly MAX_WIRED_PHONE_COUNT numbers separated by "|"; any other
     * count is logged and the current map is kept. Position i receives the logical number for the
     * i-th port, and performPortMapping later searches these values.
     */
    public void parsePortMapInfo(String mapInfo)
    {
        StringTokenizer mapTokens = new StringTokenizer(mapInfo, "|");
        
        if (mapTokens.countTokens() == MAX_WIRED_PHONE_COUNT)
        {
            int index = 0;

            while (mapTokens.hasMoreTokens())
            {
                try
                {
		            // The index is incremented before parseInt runs, so a bad token is logged and
		            // leaves the previous value at its position, while later tokens still land in
		            // their own positions.
		            physicalPorts_[index++] = Integer.parseInt(mapTokens.nextToken());
                }
		        catch (Exception e)
	        	{
	        		LogManager.error("error parsing portmapping",e);
	        	}
            }
        }
        else
        {
            LogManager.error("The port map data received was invalid");
        }
    }
	

    /**
     * Parses one avb line, trying in turn the extension-card count, both flash build strings, the
     * boot bank and the CCU hardware revision. Anything else throws UnParsableDebugInputException.
     */
    public void inputAvbInfo(final String input) throws UnParsableDebugInputException
    {
        if (matcher_.contains(input, extensionsPattern_))
        {
            setPortsModuleCount(Integer.parseInt(matcher_.getMatch().group(1)));
        }
        else if (input.startsWith(FLASH_1_BUILD_STRING)) 
        {
            flash1Build_ = input.substring(FLASH_1_BUILD_STRING.length());
            flash1Build_ = flash1Build_.trim();
        }
        else if (input.startsWith(FLASH_2_BUILD_STRING)) 
        {
            flash2Build_ = input.substring(FLASH_2_BUILD_STRING.length());
            flash2Build_ = flash2Build_.trim();
        }
        else if (input.startsWith(BOOT_FROM_STRING))
        {
            String fromWhere = input.substring(BOOT_FROM_STRING.length());
            
            if (fromWhere.startsWith("1"))
            {
            	bootFlash_ = 1;
            	try
            	{
            		// The software version is the first four characters of the booted bank's build
            		// string, trimmed: a build string beginning "0190" gives 190. The build line
            		// must be parsed first; the initial "NONE" or a string too short to cut fails
            		// and is ignored, leaving the version unchanged.
            		setSystemSoftwareVersion(Integer.parseInt(flash1Build_.substring(0,4).trim()));
            	}
            	catch (Exception e)
            	{
            	}        
            }
            else if (fromWhere.startsWith("2"))
            {
            	bootFlash_ = 2;
            	try
            	{
            		setSystemSoftwareVersion(Integer.parseInt(flash2Build_.substring(0,4).trim()));
            	}
            	catch (Exception e)
            	{
            	}
            }
        }
        else if (input.startsWith(CCU_HW_REV)) 
        {
            ccuAvbRevNo_ = input.substring(CCU_HW_REV.length()).trim();
        }
        else
        {
            throw new UnParsableDebugInputException(input);
        }
    }
	
	/**
	 * Reads the RDY values, counting only "0" and "1" tokens; each is stored in extModuleReady_
	 * and returned as a flag, so "1 0 1 0 0" marks positions 0 and 2 ready. Five values are
	 * expected, and any other count is logged.
	 */
	public boolean[] inputExtModuleStates(String inputLine)
	{
		boolean[] modulesFound;
		
		modulesFound = new boolean[5];
		
		StringTokenizer token = new StringTokenizer(inputLine);
		int index = 0;
		while (token.hasMoreTokens())
		{
			String foundModule = token.nextToken();
			if(foundModule.equals("1"))
			{
				extModuleReady_[index] = foundModule;
				modulesFound[index] = true;
				index++;
			}
			else if(foundModule.equals("0"))
			{
				extModuleReady_[index] = foundModule;
				modulesFound[index] = false;
				index++;
			}
		}
		
		if(index != 5)
			LogManager.error("ave command did not return correct status information");
		
		return modulesFound;
	}
	
	/**
	 * Keeps "0" and "1" tokens in order and drops anything else; positions without a token stay
	 * null.
	 */
	public String[] inputExtModuleFound(String inputLine)
	{
		String[] foundTypes;
		
		foundTypes = new String[5];
		
		StringTokenizer token = new StringTokenizer(inputLine);
		int index = 0;
		while (token.hasMoreTokens())
		{
			String foundType = token.nextToken();

			if(foundType.equals("0") || foundType.equals("1"))
			{
				foundTypes[index] = foundType;
				index++;
			}
		}
		return foundTypes;		
	}

	/**
	 * The result replaces extModuleType_, so positions without a marker become null.
	 */
	public String[] inputExtModuleTypes(String inputLine)
	{
		String[] foundTypes;

		foundTypes = new String[5];

		StringTokenizer token = new StringTokenizer(inputLine);
		int index = 0;
		while (token.hasMoreTokens())
		{
			String foundType = token.nextToken();

			// keep only the module type markers
			if(foundType.equals("R") || foundType.equals("P") || foundType.equals("O") || foundType.equals("="))
			{
				foundTypes[index] = foundType;
				index++;
			}
		}
		return foundTypes;
	}

	/**
	 * Keeps every token as a revision, in order; the reply must carry five tokens or fewer, one
	 * per extension-module position.
	 */
	public String[] inputExtModuleRevs(String inputLine)
	{
		String[] foundRevs;

		foundRevs = new String[5];

		StringTokenizer token = new StringTokenizer(inputLine);
		int index = 0;
		while (token.hasMoreTokens())
		{
			String foundRev = token.nextToken();

			foundRevs[index] = foundRev;
			index++;
		}
		return foundRevs;
	}

	/**
	 * Each token stands for one hardware module. "1" marks the module BRI along with both of its
	 * network-card slots, "0" skips its two slots, and any other token advances only the hardware
	 * index. For "1 0 1", modules 0 and 2 become BRI with slots 0, 1, 4 and 5. Slots are set here
	 * but never cleared, which is why inputAvnInfo resets them first.
	 */
	public void inputIsdnModuleInfo(String data)
	{	
		StringTokenizer tokens = new StringTokenizer(data);
		int networkCardIndex = 0;
		int hardwareModuleIndex = 0;		
		
		while(tokens.hasMoreTokens())
		{
			String token = tokens.nextToken();
			if(token.equals("1"))
			{
				hardwareModuleSlots_[hardwareModuleIndex] = BRI_MODULE_PRESENT;
				
				for(int i=0;i<2;i++)
				{
					moduleSlots_[networkCardIndex] = BRI_MODULE_PRESENT;
					networkCardIndex++;
				}
			}
			else if(token.equals("0"))
			{
			    networkCardIndex += 2;
			}
			
			hardwareModuleIndex++;
		}		
	}
	
	/**
	 * Same walk as inputIsdnModuleInfo, but marks PSTN; when both replies mark the same slot,
	 * whichever line is parsed later wins.
	 */
	public void inputPstnModuleInfo(String data)
	{	
		StringTokenizer tokens = new StringTokenizer(data);
		int networkCardIndex = 0;
		int hardwareModuleIndex = 0;		
		
		while(tokens.hasMoreTokens())
		{
			String token = tokens.nextToken();
			if(token.equals("1"))
			{
				hardwareModuleSlots_[hardwareModuleIndex] = PSTN_MODULE_PRESENT;
				
				for(int i=0;i<2;i++)
				{
					moduleSlots_[networkCardIndex] = PSTN_MODULE_PRESENT;
					networkCardIndex++;
				}
			}
			else if(token.equals("0"))
			{
			    networkCardIndex += 2;
			}
			
			hardwareModuleIndex++;
		}
	}
	
	/**
	 * A revision is stored only where the module is already marked PSTN, so the FND line must be
	 * parsed before the REV line; positions of other types keep their revision.
	 */
	public void inputPstnRevisionInfo(String data)
	{		
		StringTokenizer tokens = new StringTokenizer(data);
		int hardwareIndex = 0;	
		
		while(tokens.hasMoreTokens())
		{
			String revisionNo = tokens.nextToken();
			if(hardwareModuleSlots_[hardwareIndex] == PSTN_MODULE_PRESENT)
				hardwareModuleRev_[hardwareIndex] =  revisionNo;
			hardwareIndex++;
		}
	}
	
	/**
	 * Same rule as inputPstnRevisionInfo, applied to BRI modules.
	 */
	public void inputIsdnRevisionInfo(String data)
	{		
		StringTokenizer tokens = new StringTokenizer(data);
		int hardwareIndex = 0;	
		
		while(tokens.hasMoreTokens())
		{
			String revisionNo = tokens.nextToken();
			if(hardwareModuleSlots_[hardwareIndex] == BRI_MODULE_PRESENT)
				hardwareModuleRev_[hardwareIndex] =  revisionNo;
			hardwareIndex++;
		}			
	}
	
    /**
     * A position already set is not counted again, which keeps systemPhoneCount_ equal to the
     * number of true flags, as listSystemPhones requires. The position is 0-based.
     */
    public void setSystemPhone(final int extensionPosition)
    {
        if (!systemPhoneIndicator_[extensionPosition])
        {
            systemPhoneIndicator_[extensionPosition] = true;
            systemPhoneCount_++;
        }
    }

	/**
	 * getMaxAnalogExtensionRange
	 * <P>Get the maximum range of analog extensions.
	 * 
	 * @return int[] -  range of analog extensions.
	 */
	public int[] getMaxAnalogExtensionRange()
	{
		int[] range = new int[2];
		range[0] = 1;
		range[1] = LAST_LOGICAL_WIRED_EXTENSION;

		return range;
	}
	
    public String addWiredPhonePrefix(final String extension)
    {
        return WIRED_PHONE_PREFIX + extension;
    }

    public String[] addWiredPhonePrefix(final String[] extension)
    {
        String[] result = new String[extension.length];
        
        for(int i=0;i < extension.length;i++)
        {
            result[i] = addWiredPhonePrefix(extension[i]);
        }
        
        return result;
    }

	/**
	 * Builds a CpeEquipment element with an empty CCU child and one PortsModule child for each
	 * possible module, taking slot states from moduleSlots_.
	 */
	private Element makeDomTree()
	{
	    Element moduleTree = new Element( ANCESTOR_NODE_NAME );
        moduleTree.addContent( makeCcuTree() );
        
		for(int i=1;i <= maxPortsModuleCount_;i++)
		{
		   moduleTree.addContent( makePortsTree(i) );
		}
		
		return( moduleTree );
	}
	
	/**
	 * Maps a network-card state to its attribute text; any state other than the three listed gives
	 * null.
	 */
	private String intToXmlValue(final int value)
	{
	    String number = null;
		
	    switch (value)
	    {
            case NO_NETWORK_CARD_PRESENT:
            {
                number = NETWORK_CARD_NOT_EQUIPPED_VALUE;
                break;
            }

            case BRI_MODULE_PRESENT:
            {
                number = NETWORK_CARD_EQUIPPED_WITH_BRI_VALUE;
                break;
            }

            case PSTN_MODULE_PRESENT:
            {
                number = NETWORK_CARD_EQUIPPED_WITH_PSTN_VALUE;
                break;
            }

            default:
            {
                break;
            }
	    }
	    
	    return number;
	}
    
    /**
     * Inverse of intToXmlValue; unknown text gives -1.
     */
    private int xmlToIntValue(final String value)
    {
        int number = -1;
        
        if (value.equals(NETWORK_CARD_NOT_EQUIPPED_VALUE))
        {
            number = NO_NETWORK_CARD_PRESENT;
        }
        else if (value.equals(NETWORK_CARD_EQUIPPED_WITH_PSTN_VALUE))
        {
            number = PSTN_MODULE_PRESENT;
        }
        else if (value.equals(NETWORK_CARD_EQUIPPED_WITH_BRI_VALUE))
        {
            number = BRI_MODULE_PRESENT;
        }
        
        return number;
    }
	
	private Element makeCcuTree()
	{
	    return( new Element( CCU_NODE_NAME ));
	}
	
	/**
	 * Module n takes its two slot states from moduleSlots_ entries 2n - 2 and 2n - 1, the same
	 * pairing slotOccupation uses when reading the element back.
	 */
	private Element makePortsTree(final int number)
	{
		final String PORTS_MODULE_NUMBER = Integer.toString(number);
        final String NETWORK_CARD_SLOT_1 = 
            intToXmlValue(moduleSlots_[(number-1)*2]);   // First network card of a ports module
        final String NETWORK_CARD_SLOT_2 = 
            intToXmlValue(moduleSlots_[(number-1)*2 + 1]);   // Second
        Element moduleTree =  new Element( PORTS_MODULE_NAME );
        moduleTree.setAttribute(PORT_MODULE_NUMBER_ATTRIBUTE, PORTS_MODULE_NUMBER);
        moduleTree.setAttribute(NETWORK_CARD_SLOT_1_ATTRIBUTE, NETWORK_CARD_SLOT_1);
        moduleTree.setAttribute(NETWORK_CARD_SLOT_2_ATTRIBUTE, NETWORK_CARD_SLOT_2);
        
		return( moduleTree );
	}    
    
	/**
	 * writeDomToFile
	 * <P>Write the dom tree off to a file with the specified name
	 * 
	 * @param filename The name of the file to be written.
	 */
	public void writeDomToFile( String filename )
	{
		FileWriter outFile = null;     
        Element root = new Element(ROOT_ELEMENT_NAME);
        // The element is cloned because JDOM will not add an element that already has a parent,
        // and the clone leaves the live element untouched.
        root.addContent((Element)jdomElement_.clone());
        Document doc = new Document(root);
        // Two-space indentation with newlines; text normalisation collapses runs of whitespace in
        // text content.
        XMLOutputter printer = new XMLOutputter("  ", true);	    
        printer.setNewlines(true);
        printer.setTextNormalize(true);

		try
		{
			File newFile = new File(filename);
			outFile = new FileWriter(newFile);
		}
		catch (NullPointerException npe)
		{
			LogManager.error(npe,npe);
		}
		catch (IOException e)
		{
			LogManager.error(e,e);
		}
		
		// A file that could not be opened has already been logged, and nothing is written.
		if (outFile == null)
		{
		    return;
		}
		
		try
		{
		    printer.output(doc, outFile);
		}
		catch (IOException e)
		{
		    LogManager.error(e,e);
		}
		finally
		{
		    try
		    {
		        outFile.close();
		    }
		    catch (IOException e)
		    {
		        LogManager.error(e,e);
		    }
		}
	}
	/**
	 * readDomFromFile
	 * <P>Read the equipment element from the file with the specified name
	 * 
	 * @param filename The name of the file to be read.
	 */
    public void readDomFromFile( final String filename )
    {
		// External general and parameter entities are switched off before parsing, so entity
		// references in the file are not fetched from outside it.
		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		Document doc = null;
		
		try
		{
			doc = builder.build(new File(filename));
		}
		catch(Exception e)
		{
		    LogManager.error("Couldn't load a CPE Equipment file", e);
		    return;
		}
		// The file's root must have a CpeEquipment child; without one, jdomElement_ becomes null.
		// A file that fails to parse leaves the previous element in place.
		jdomElement_ = doc.getRootElement().getChild(ANCESTOR_NODE_NAME);

    }
	
	
	/**
	 * Builds the multi-line CCU report from the last parsed replies. It covers both flash builds
	 * and the boot bank, the CCU and extension-card hardware versions, an optional hotel line, the
	 * voice module and PRI, the two CCU network slots, and router details when a router exists.
	 * Labels come from the misc bundle. The hotel line appears only when the optional properties
	 * hold "true" for hotel.
	 */
	public String getCcuBoardInfostring()
	{
		StringBuffer result = new StringBuffer();
		String flash = miscBundle.getString("flash");
		String softwareVersion = miscBundle.getString("softwareVersion");
		String bootedFrom = miscBundle.getString("bootedFrom");
		String hotel = miscBundle.getString("hotel");
		String enabled = miscBundle.getString("enabled");
		String disabled = miscBundle.getString("disabled");
		String networkInfo = miscBundle.getString("NetworkSlot");
		String bri = miscBundle.getString("BRI");
		String pstn = miscBundle.getString("PSTN");
		String pri = miscBundle.getString("PRI");
		String noModuleFitted = miscBundle.getString("noModuleFitted");
		String notFitted = miscBundle.getString("notFitted");
		String revision = miscBundle.getString("revision");
		String hardware = miscBundle.getString("hardware");
		String ccu = miscBundle.getString("ccu");
		String voiceModule = miscBundle.getString("voiceModule");
		String voicePorts = miscBundle.getString("voiceports");
		String card = miscBundle.getString("008");
		String fitted = miscBundle.getString("fitted");
		String Router = miscBundle.getString("Router");
	
		ConfigurationManager configurationManager = ConfigurationManager.getInstance();
		Properties properties = null;
		
		try { properties = configurationManager.load(OPTIONAL_PROPERTIES_KEY); }
		catch (Exception e) { LogManager.error("failed to load optional props file"); }
		
		final String hotelProperty = properties.getProperty(HOTEL_KEY);
		
		result.append(flash + " " + 1 + " " + softwareVersion + flash1Build_);
		result.append("\n"); 
		result.append(flash + " " + 2 + " " + softwareVersion + flash2Build_);
		result.append("\n");
		result.append(bootedFrom);
		
		if (bootFlash_ == 1)
		{
			result.append(" flash 1");
		}
		else if (bootFlash_ == 2)
		{
			result.append(" flash 2");
		}
        
		result.append("\n");
		result.append(ccu).append(" ");
		result.append(hardware).append(" ");
		result.append(revision).append(" ");
		result.append(ccuVersion_).append("\n");
		result.append(card).append(" ");
		result.append(hardware).append(" ");
		result.append(extCardVersion_);
		
		if ("true".equals(hotelProperty))
		{
			result.append("\n");
			result.append(hotel).append(" ");
			if (hotelEnabled)
			{
				result.append(enabled);
			}
			else
			{
				result.append(disabled);
			}
		}
		
		result.append("\n").append(voiceModule).append(" ");
		if (voiceModuleVersion_.startsWith(NOT_FITTED_STRING))
			result.append(notFitted);
		else
		{
			result.append(fitted);
			result.append(": ").append(voiceModulePorts_).append(" ");
			result.append(voicePorts);
		}

		result.append("\n").append(pri).append(" ");
		if(priEquipped_){
			result.append(revision +" ").append(priRevision_);
		}
		else{
			result.append(notFitted );
		}
		
		// Hardware positions 0 and 1 are the CCU's own network slots, shown as slots 1 and 2.
		for(int i=0;i <= 1;i++)
		{
		    
			result.append("\n");
			
			result.append(networkInfo).append(" ");
			result.append(i + 1).append(" ");
            
			if(getModuleAtHardwarePosition(i) == BRI_MODULE_PRESENT)        
			{
				result.append(bri).append(" ");
				result.append(revision).append(" ");
				result.append(getModuleRevisionAtHardwarePosition(i));
			}
			else if(getModuleAtHardwarePosition(i) == PSTN_MODULE_PRESENT)
			{
				result.append(pstn).append(" ");
				result.append(revision).append(" ");
				result.append(getModuleRevisionAtHardwarePosition(i));
			}
			else
			{
				result.append(noModuleFitted);
			}
		}
	
		if (SimpleRouterExists())
		{
		    
		    result.append("\n");
			result.append(Router).append(" ").append(fitted).append("\n");
			result.append(Router).append(" ").append(flash).append(" 1 ");
			result.append(softwareVersion);
			result.append(rtrFlash1Build_).append("\n");
			
			result.append(Router).append(" ").append(flash).append(" 2 ");
			result.append(softwareVersion);
			result.append(rtrFlash2Build_).append("\n");
			result.append(bootedFrom).append(" ");
			result.append(rtrBooter_ + "\n");
			result.append(vdbInfo_);
		}        
		
		return result.toString();
	}
	
    /**
     * cardNumber is 1-based over the five extension-module positions. A router position shows its
     * backplane state and, when ready, the router flash details; the position recorded as the
     * options module shows its revision. A ports module also lists its two network slots, at
     * hardware positions 2 * cardNumber and the one after, so card 1 uses positions 2 and 3. Any
     * other type reports no module fitted.
     */
    public String getExtensionBoardPortinfo(int cardNumber)
	{
		String Router = miscBundle.getString("Router");
		String bootedFrom = miscBundle.getString("bootedFrom");
		String networkInfo = miscBundle.getString("NetworkSlot");
		String bri = miscBundle.getString("BRI");
		String pstn = miscBundle.getString("PSTN");
		String noModuleFitted = miscBundle.getString("noModuleFitted");
		String revision = miscBundle.getString("revision");
		String portsModule = miscBundle.getString("portsModule");
		String optionsModule = miscBundle.getString("optionsModule");
		String router = miscBundle.getString("routerModule");	
		String hardware = miscBundle.getString("hardware");	
		String backplane = miscBundle.getString("backplane");
		String communicating = miscBundle.getString("communicating");
		String notComm = miscBundle.getString("notcommunicating");
		String flash = miscBundle.getString("flash");
		String softwareVersion = miscBundle.getString("softwareVersion");
		
    	StringBuffer result = new StringBuffer("");
       
		if(extModuleType_[cardNumber - 1].equals("R"))
		{
			result.append(router).append("\n");
		    if(extModuleFound_[cardNumber - 1].equals("1"))
		    {
		        result.append(backplane);
			    result.append(" - ");
			    if(extModuleReady_[cardNumber - 1].equals("0"))
			        result.append(notComm);
		        else
		            result.append(communicating);
			    result.append("\n");
		    }
		    result.append(hardware).append(" ");
	    	result.append(revision).append(" ");	    	
			if(extModuleReady_[cardNumber - 1].equals("1"))
			{
				result.append(portModuleRev_[cardNumber - 1]).append("\n");
				result.append(Router).append(" ").append(flash).append(" 1 ");
				result.append(softwareVersion);
				result.append(rtrFlash1Build_).append("\n");
				result.append(Router).append(" ").append(flash).append(" 2 ");
				result.append(softwareVersion);
				result.append(rtrFlash2Build_).append("\n");
				result.append(bootedFrom).append(" ");
				result.append(rtrBooter_ + "\n");
				result.append(vdbInfo_);
			}
			else
			{
				result.append("?\n").append(Router).append(flash).append("?").append("\n");
				result.append(Router).append(softwareVersion).append("?");
				result.append(bootedFrom).append(" ?");
			}
		}
		else if(optionsModuleLocation_ == cardNumber - 1)
		{
		    result.append(optionsModule).append("\n");
		    if(extModuleFound_[cardNumber - 1].equals("1"))
		    {
		        result.append(backplane);
			    result.append(" - ");
			    if(extModuleReady_[cardNumber - 1].equals("0"))
			        result.append(notComm);
		        else
		            result.append(communicating);
			    result.append("\n");
		    }
			result.append(hardware).append(" ");
	    	result.append(revision).append(" ");	    	
			if(extModuleReady_[cardNumber - 1].equals("1"))
			    result.append(portModuleRev_[cardNumber - 1]);
			else
			    result.append("?");
		}
		else if(extModuleType_[cardNumber - 1].equals("P"))
		{
			result.append(portsModule).append("\n");
			if(extModuleFound_[cardNumber - 1].equals("1"))
		    {
		        result.append(backplane);
			    result.append(" - ");
			    if(extModuleReady_[cardNumber - 1].equals("0"))
			        result.append(notComm);
		        else
		            result.append(communicating);
			    result.append("\n");
		    }
			result.append(hardware).append(" ");
	    	result.append(revision).append(" ");	    	
			if(extModuleReady_[cardNumber - 1].equals("1"))
			    result.append(portModuleRev_[cardNumber - 1]);
			else
			    result.append("?");
			
			// A network slot whose module entry is NO_NETWORK_CARD_PRESENT, such as one cleared by
			// a not-ready RDY flag, is shown as not communicating; NO_MODULE_INFO falls through to
			// no module fitted.
			int firstNetworkSlot = (cardNumber) * 2;
			for (int i = firstNetworkSlot; i <= firstNetworkSlot + 1; i++)
			{
			    result.append("\n");
				result.append(networkInfo).append(" ");
				result.append((i - firstNetworkSlot) + 1).append(" ");
				if(getModuleAtHardwarePosition(i) == BRI_MODULE_PRESENT)
	    		{
					result.append(bri).append(" ");
					result.append(revision).append(" ");
					result.append(getModuleRevisionAtHardwarePosition(i));
					result.append(" ").append(communicating).append("\n");
	    		}
				else if(getModuleAtHardwarePosition(i) == PSTN_MODULE_PRESENT)
	    		{
					result.append(pstn).append(" ");
					result.append(revision).append(" ");
					result.append(getModuleRevisionAtHardwarePosition(i));
					result.append(" ").append(communicating).append("\n");
	    		}
				else if(getModuleAtHardwarePosition(i) == NO_NETWORK_CARD_PRESENT)
				{
					result.append(notComm);
				}
	    		else
	    		{
					result.append(noModuleFitted);
	    		}
			}
		}
		else
		{
	    	result.append(noModuleFitted);
		}
		
		return result.toString();
	}
	    
	/**
	 * Each card fills two slot entries, so the slot counts are halved; integer division rounds an
	 * odd count down.
	 */
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		String moduleCount = miscBundle.getString("moduleCountBlurb");
		String isdnCount = miscBundle.getString("isdnCardBlurb");
		String pstnCount = miscBundle.getString("pstnCardBlurb");
		String options = miscBundle.getString("optionsCardBlurb");
		String voice = miscBundle.getString("voiceCardBlurb");
		String isEquipped = miscBundle.getString("isEquipped");
		String isNotEquipped = miscBundle.getString("isNotEquipped");
		String flash = miscBundle.getString("flash");
		String softwareVersion = miscBundle.getString("softwareVersion");
		String bootedFrom = miscBundle.getString("bootedFrom");
		
    	result.append(moduleCount).append(portsModuleCount_).append("\n\n");
    	
    	int isdnCards = 0;
    	int pstnCards = 0;
    	for(int i=0;i<moduleSlots_.length;i++)
    	{
    	    if(moduleSlots_[i] == BRI_MODULE_PRESENT)
    	        isdnCards++;
    	    else if(moduleSlots_[i] == PSTN_MODULE_PRESENT)
    	        pstnCards++;
    	}
    	
    	// each card occupies two slots
    	isdnCards /= 2;
    	pstnCards /= 2;
    	result.append(isdnCount + isdnCards + "\n");
    	result.append(pstnCount + pstnCards + "\n\n");
		
		result.append(flash + " " + 1 + " " + softwareVersion + flash1Build_);
		result.append("\n"); 
		result.append(flash + " " + 2 + " " + softwareVersion + flash2Build_);
		result.append("\n");
		result.append(bootedFrom);
		
		if (bootFlash_ == 1)
		{
			result.append(" flash 1");
		}
		else if (bootFlash_ == 2)
		{
			result.append(" flash 2");
		}

    	result.append("\n\n");
    	result.append(options);
    	if(isOptionsModuleEquipped())
    	    result.append(isEquipped);
    	else
    	    result.append(isNotEquipped);
    	result.append("\n");
    	result.append(voice);
    	if(isVoiceModuleEquipped())
    	    result.append(isEquipped);
    	else
    	    result.append(isNotEquipped);

    	result.append("\n\n");

		return result.toString();
	}	
	
	/**
	 * Any router type other than none counts, provided the router is also available;
	 * advancedRouterExists additionally requires ROUTER_AIM.
	 */
	public boolean SimpleRouterExists()
	{
	    return routerType_ != CpeEquipment.ROUTER_NONE && routerAvailable_;
	}
	
	public boolean advancedRouterExists()
	{
	    return routerType_ == CpeEquipment.ROUTER_AIM && routerAvailable_;
	}
	public int getRouterType()
	{
		return routerType_;
	}

	/**
	 * The router setters store into shared static state and push the new value to the UI
	 * container, so the UI follows every change.
	 */
	public void setRouterType(int routerType)
	{
	    routerType_ = routerType;
	    OvidaActionContainer.getInstance().setRouterType(routerType_);
	}

	public boolean getRouterAvailable()
	{
		return routerAvailable_;
	}

	public void setRouterAvailable(boolean routerAvailable)
	{
	    routerAvailable_ = routerAvailable;
	    OvidaActionContainer.getInstance().setRouterAvailable(routerAvailable_);
	}
    
        
	public boolean isHotelEnabled()
	{
	    return hotelEnabled;
	}
	
	/**
	 * Records the hotel state and updates the UI from the flag stored in the optional properties.
	 * When hotel is switched on and the stored flag reads "false", the flag is rewritten as
	 * "true"; unless the call comes from connecting, a message is then shown. Switching hotel off
	 * leaves the stored flag unchanged.
	 */
	public void setHotelEnabled(final boolean hotel, final boolean settingFromConnect)
	{
	OvidaActionContainer.getInstance().setHotelState(hotel);
    hotelEnabled = hotel;
	
	ConfigurationManager configurationManager = ConfigurationManager.getInstance();
	Properties properties = null;
	
	try 
	{
		properties = configurationManager.load(OPTIONAL_PROPERTIES_KEY); 
	}
	catch (Exception e) 
	{ 
		LogManager.error("failed to load optional props file");
	}
	
	// The UI is set from the stored flag as read before any rewrite, not from the hotel argument.
	final String hotelEnabledFlag = properties.getProperty(HOTEL_KEY);
	
	// Update the UI from the stored hotel flag
	OvidaActionContainer.ovidaUi.setHotelEnabled(Boolean.valueOf(hotelEnabledFlag));
	
	if(hotel) 
	{
		try
		{
			if(hotelEnabledFlag.equals("false")) //hotel flag not enabled
			{		
		        properties.setProperty(HOTEL_KEY, "true");	        
	           	try
		        {
		        	configurationManager.writeConfiguration(configurationManager.getProperty(OPTIONAL_PROPERTIES_KEY), properties);
		        }
		        catch(Exception e)
		        {
		            LogManager.error(ErrorManager.ERROR_SAVING_HOTEL_SETTING_ERROR.getDetail(), e);
		        }
				
				if(!settingFromConnect)
				{
				    displayHotelEnabledMessage();
				}				
			}
		}
		catch(Exception e)
		{
		    LogManager.error("Error in hotel enabled", e);	
		}
	}
	}
	
	/**
	 * Falls back to built-in English text when a bundle entry is missing; a message read before
	 * the title lookup fails is kept.
	 */
	public void displayHotelEnabledMessage()
	{
	    String message = null;
        String title = null;

		try 
	    {
	    	message = miscBundle.getString("hotelEnabledMessage");
	        title = miscBundle.getString("hotel");      	    
	    }
	    catch (MissingResourceException e) 
	    {
	        if (message == null)
	            message = "hotel has been enabled on this system\nRestart ovida to load the hotel menu";
	        if (title == null)
	            title = "hotel";
	    }   
			    
		JOptionPane.showMessageDialog(OvidaActionContainer.ovidaUi, message, title, JOptionPane.PLAIN_MESSAGE);	
	}
	 
	/**
	 * Both branches return three options; the third is admin when hotel is enabled and restricted
	 * otherwise. convertCallLoggingToCpe turns the chosen text into the device code.
	 */
	public String[] listCallLoggingOptions()
	{
	    String[] result;
	    
	    if (hotelEnabled)
	    {
		    result = new String[3];
			result[0] = CALL_LOGGING_ON;
			result[1] = CALL_LOGGING_OFF;
			result[2] = CALL_LOGGING_ADMIN;
	    }
	    else
	    {
		    result = new String[3];
			result[0] = CALL_LOGGING_ON;
			result[1] = CALL_LOGGING_OFF;
			result[2] = CALL_LOGGING_RESTRICTED;
	    }   	
		   
	    return result;	
	}

	public String[] listExtLanguage()
	{
	    return Utilities.stringToStringArray(EXT_LANGUAGES, ",");
	}
	
	/**
	 * Builds one comma-joined string and splits it into MAX_LINE_COUNT PSTN entries,
	 * MAX_BRI_ACCESS BRI entries and one PRI entry, 29 names with the default limits.
	 */
	public String[] listNWInterfaces()
	{
		String result = "";
		
		for(int i = 0; i < MAX_LINE_COUNT; i++)
		{
			result += (miscBundle.getString("PSTN") + " " + (i + 1) + ",");
		}
		for(int i = 0; i < MAX_BRI_ACCESS; i++)
		{
			result += (miscBundle.getString("BRI") + " " + (i + 1) + ",");
		}
	    result += miscBundle.getString("PRI");
		
		return Utilities.stringToStringArray(result, ",");
	}

	/**
	 * Turns an interface name from listNWInterfaces into the device code. The PSTN label, a space
	 * and 3 becomes L3; the BRI label, a space and 2 becomes A2; the PRI label becomes P1.
	 * Unmatched names give an empty string.
	 */
	public String[] translateNWInterfaces(String[] data)
	{
		String[] result = new String[data.length];
		String link, psTnStr = miscBundle.getString("PSTN");
		String briStr = miscBundle.getString("BRI");
		String pRiStr = miscBundle.getString("PRI");
		
		for(int i = 0; i < data.length; i++)
		{
			link = "";
			String interf = data[i];
			
			if(interf.startsWith(psTnStr))
			{
					link = "L" + interf.substring(psTnStr.length() + 1);
			}
			else if(interf.startsWith(briStr))
			{
					link = "A" + interf.substring(briStr.length()+ 1);
			}
            else if(interf.startsWith(pRiStr))
	        {
            	link = "P1";
	        }
			
			result[i] = link;
		}
		
		return result;
	}

    /**
     * The external source is offered only when an options module is fitted;
     * convertMusicOnHoldOptions gives it code 2.
     */
    public String[] listMusicOnHoldOptions()
	{
	    
		String[] result = null;
		
		if (optionsModule_)
		{
			result = new String[4];
			result[0] = SILENCE;
			result[1] = TONE;
			result[2] = EXTERNAL;
			result[3] = INTERNAL;
		}
		else
		{
		    result = new String[3];
			result[0] = SILENCE;
			result[1] = TONE;
			result[2] = INTERNAL;		
		}
		
		return result;
	}
	
	/**
	 * Text matching none of the four options leaves null in the result.
	 */
	public String[] convertCallLoggingToCpe(String[] callLoggingValue)
	{
		String[] internalRepresentations = new String[callLoggingValue.length];
		
		for( int i = 0; i < callLoggingValue.length; i++ )
		{
			String option = callLoggingValue[i];
			
			if (option.equals(CALL_LOGGING_OFF))
			{
				internalRepresentations[i] = "0";
			}
			else if (option.equals(CALL_LOGGING_ON))
			{
				internalRepresentations[i] = "1";
			}
			else if (option.equals(CALL_LOGGING_ADMIN))
			{
				internalRepresentations[i] = "2";
			}
			else if (option.equals(CALL_LOGGING_RESTRICTED))
			{
				internalRepresentations[i] = "3";
			}
			
		}

		return internalRepresentations;		
	}
	
	/**
	 * Silence gives 0, tone 1, external 2 and internal 3; unmatched text leaves null.
	 */
	public String[] convertMusicOnHoldOptions(String[] musicOnHoldValue)
	{
		String[] internalRepresentations = new String[musicOnHoldValue.length];
		
		for( int i = 0; i < musicOnHoldValue.length; i++ )
		{
			String option = musicOnHoldValue[i];
			
			if (option.equals(SILENCE))
			{
				internalRepresentations[i] = "0";
			}
			else if (option.equals(TONE))
			{
				internalRepresentations[i] = "1";
			}
			else if (option.equals(EXTERNAL))
			{
				internalRepresentations[i] = "2";
			}
			else if (option.equals(INTERNAL))
			{
				internalRepresentations[i] = "3";
			}			
		}
		
		return internalRepresentations;		
	}    	
	
	public static int getSystemSoftwareVersion()
	{
		return systemSoftwareVersion_;
	}
	
	/**
	 * The version is static, so setting it through any instance changes it for all.
	 */
	public void setSystemSoftwareVersion(final int version)
	{
		systemSoftwareVersion_ = version;
	}
	
	public CpeConfigModel getCpeModel()
	{
	    return cpeModel_;
	}
	
	public void setDebugCommandHandler(final DebugCommandHandler handler)
	{
	    debugHandler_ = handler;
	}
	
	public void setCpeModel(final CpeConfigModel cpeModel)
	{
	    cpeModel_ = cpeModel;
	}

    /**
     * Both checks answer false for every value and field.
     */
    public boolean isChanged(int logicalValue, int field)
    {
        return false;
    }
    
    public boolean isComplete(int logicalValue, int field)
    {
        return false;
    }
    
    /**
     * The flexible numbering node refreshes the flexible table, misc extension and feature code,
     * which the name and flexible-translation methods read. The two PRI nodes overwrite the shared
     * static line limits. Other commands are ignored, and a non-numeric PRI value throws
     * NumberFormatException.
     */
    public void onDataReceivedFromCpe(final int command, final int[] data, final String dataString)
    {
        if(command == NodeConstants.FLEXIBLE_NUMBERING_NODE)
        {
            flexibleNode_ = FlexibleNumberingTableModel.getFlexibleExtensionNumbers(dataString);   
            miscExtension_ = FlexibleNumberingTableModel.getMiscExtension(dataString);
            featureCode_ = FlexibleNumberingTableModel.getFeatureCode(dataString);
        }
        else if (command == NodeConstants.PRI_B_CHANNEL_COUNT_NODE)
        {
            PRI_MAX_EQUIPPED_LINE_COUNT = Integer.parseInt(dataString);
        }
        else if (command == NodeConstants.PRI_FIRST_BACKUP_LINE_NODE)
        {
            PRI_FIRST_BACKUP_LINE = Integer.parseInt(dataString);
        }
    }
    
    /**
     * Each command acts on this object; the array overload applies them in order.
     */
    public void update(final UiCommand command)
    {
        command.execute(this);
    }
    
    public void update(final UiCommand[] commands)
    {
        for (int i = 0; i < commands.length; i++)
        {
            update(commands[i]);
        }
    }
    
    public String getMiscExtension_() 
    {
    	return miscExtension_;
    }	
    
    public String getFeatureCode() 
    {
		return featureCode_;
    }	
	
    /**
     * Uses the flexible table entry at position logical - 1 when the table is long enough,
     * otherwise the default directory number. With an entry "25" for logical 5, 5 maps to 25; with
     * no table it maps to 24.
     */
    public int translateLogicalToFlexible(final int logical_)
    {
        int flexible = -1;
        
        if(flexibleNode_ != null && flexibleNode_.length > logical_ - 1)
        {
            flexible = Integer.parseInt(flexibleNode_[logical_ - 1]);
        }
        else
        {
            flexible = translateLogicalToDirectory(logical_);
        }
            
        return flexible;
    }

    
    /**
     * Searches the flexible table for the first entry equal to the number and returns its 1-based
     * position. When nothing matches, or no table has arrived, the number is treated as a default
     * directory number. Every entry must be numeric, or parseInt throws.
     */
    public int translateFlexibleToLogical(final int flexible)
    {
        int logical = -1;
        
        if(flexibleNode_ != null)
        {
            for(int i=0;i < flexibleNode_.length;i++)
            {
                if(Integer.parseInt(flexibleNode_[i]) == flexible)
                {
                    logical = i + 1;
                    break;
                }
            }
        }
        
        // Fall back to the default numbering when no flexible entry matches
        if (logical == -1)
        {
            logical = translateDirectoryToLogical(flexible);
        }
            
        return logical;
    }    

    public static String getLinesPrefix()
    {
        return LINES_PREFIX;
    }

    public String getRingGroupsPrefix()
    {
        return RING_GROUP_PREFIX;
    }
    
	public DebugCommandHandler getDebugCommandHandler()
	{
		return debugHandler_;
	}
	
	
	public String getFlash1Build()
	{
		return flash1Build_;
	}
	
	public String getFlash2Build()
	{
		return flash2Build_;
	}
	
	public int getBootFlash()
	{
	    return bootFlash_;
	}

    /**
     * Unlike the int[] overload, this always names each extension individually, so flexible names
     * appear whenever a table is loaded; every element must be a decimal number.
     */
    public String[] getCurrentExtensionNames(String[] extensionStringArray_)
    {
        String result[] = new String[extensionStringArray_.length];

            for(int i=0;i < extensionStringArray_.length;i++)
            {
                String extension = extensionStringArray_[i];
                result[i] = getCurrentExtensionName(Integer.parseInt(extension));
            }
            
        return result;
    }

	public String getRtrFlash1Build()
	{
		return rtrFlash1Build_;
	}

	public String getRtrFlash2Build()
	{
		return rtrFlash2Build_;
	}

	public String getRtrBooter()
	{
		return rtrBooter_;
	}
	
    public String[] nameV24BaudRates()
    {
        return new String[]{"115200", "38400", "19200", "9600", "4800"};
    }
    
    /**
     * Maps a baud rate to the device code, from 1200 as 0 up to 115200 as 6; unmatched text leaves
     * null. nameV24BaudRates offers only five of the seven rates.
     */
    public String[] translateV24BaudRates(String[] data)
    {
        String[] result = new String[data.length];
        
        for(int i=0;i < result.length;i++)
    	{
    	    if(data[i].equals("1200"))
    	        result[i] = "0";
    	    else if(data[i].equals("2400"))
    	        result[i] = "1";
    	    else if(data[i].equals("4800"))
    	        result[i] = "2";
    	    else if(data[i].equals("9600"))
    	        result[i] = "3";
    	    else if(data[i].equals("19200"))
    	        result[i] = "4";
    	    else if(data[i].equals("38400"))
    	        result[i] = "5";
    	    else if(data[i].equals("115200"))
    	        result[i] = "6";
    	}
        
        return result;
    }

    /**
     * Default directory numbers for every wired extension: 20 to 40 for the non-IP range and 150
     * to 161 for IP with the default limits.
     */
    public String[] listDefaultAnalogueDirectoryExtensionRange()
    {
        final int[] priorResult = listAnalogueExtensions();
        final String[] result = new String[priorResult.length];
        
        for (int i = 0; i  < priorResult.length; i++)
        {
            result[i] = Integer.toString(translateLogicalToDirectory(priorResult[i]));
        }
        
        return result;
    }
    
    public String[] listDefaultAnalogueLogicalExtensionRange()
    {
        final int[] priorResult = listAnalogueExtensions();
        final String[] result = new String[priorResult.length];
        
        for (int i = 0; i  < priorResult.length; i++)
        {
            result[i] = Integer.toString(priorResult[i]);
        }
        
        return result;
    }
    
    /**
     * Returns one "low,high" string, "22,33" with the defaults. With no IP phones it gives
     * LAST_LOGICAL_WIRED_EXTENSION + 1 twice, a range just past the wired extensions.
     */
    public String[] getIpExtensionRange()
    {
        String[] range = null;
        
        if (IP_PHONE_COUNT > 0)
        {
        String lowLimit = Integer.toString(LAST_LOGICAL_WIRED_EXTENSION - IP_PHONE_COUNT + 1);  
        String hiLimit = Integer.toString(LAST_LOGICAL_WIRED_EXTENSION);     
        range = new String[]{lowLimit + "," + hiLimit};
        }
        else
        {
            int blank = LAST_LOGICAL_WIRED_EXTENSION + 1;
            String blankString = Integer.toString(blank);                         
            range = new String[]{blankString + "," + blankString};                
        }  
        
        return range;
    }
    
	/**
	 * Reads any public field by name, static or not, and returns its text form; an unknown name or
	 * a null value is logged at debug level and gives null.
	 */
	public String getField(final String fieldStr)
	{
        Field field = null;       
        String value = null;
        
        try
        {
            field = (classCpeEquipment == null ? (classCpeEquipment = classForName("com.cylabex.ovida.framework.CpeEquipment")) : classCpeEquipment).getField(fieldStr);        
            value = field.get(this).toString();
        }
        catch(Exception err)
        {
            LogManager.debug("CpeEquipment::getField() unable to access field: |" + fieldStr + "|" , err);
        }
        
        return value;
	}
	
	/**
	 * Math.max keeps the length at zero if the two limits are ever reversed.
	 */
	public int[] listPhantomExtensions()
	{
	        int[] phantomExtensions = new int[Math.max(LAST_PHANTOM_EXTENSION + 1 - FIRST_PHANTOM_EXTENSION, 0)];
		for(int i=0;i<phantomExtensions.length;i++)
		{
		    phantomExtensions[i] = FIRST_PHANTOM_EXTENSION + i;
		}
	
	    return phantomExtensions;
	}

	/**
	 * Routable destinations come first and phantoms after them, the layout
	 * translateLogicalToDirectoryName(String[]) expects.
	 */
	public int[] listRoutableAndPhantomDestinations()
	{
	    int[] phantomDestinations = listPhantomExtensions();
	    int[] realDestinations = listMaxRoutableDestinations();
	    int[] allDestinations = new int[realDestinations.length + phantomDestinations.length];
	    
	    for(int i=0;i<realDestinations.length;i++)
	    {
	        allDestinations[i] = realDestinations[i];
	    }
	    for(int i=0;i<phantomDestinations.length;i++)
	    {
	        allDestinations[realDestinations.length + i] = phantomDestinations[i];
	    }
	    
	    return allDestinations;
	}
	
	public String[] nameRoutableAndPhantomDestinations()
	{
	    return getCurrentExtensionNames(listRoutableAndPhantomDestinations(), true);
	}
	
	public String getCcuAvbRevNo()
	{
	    return ccuAvbRevNo_;
	}
	
    
    /**
     * Returns the raw bundle text for the key, or null after a debug log when the key is missing.
     */
    public String getFieldMarketDefault(final String fieldStr)
    {
        String value = null;
                
        try
        {
            value = miscBundle.getString(fieldStr);
        }
        catch(Exception err)
        {
            LogManager.debug("CpeEquipment::getFieldMarketDefault() unable to access field: |" + fieldStr + "|" , err);
        }
        
        return value;
    }	
	
	/**
	 * Backup lines start at PRI_FIRST_BACKUP_LINE only while a session is connected and PRI is
	 * present; otherwise numbering starts at 1.
	 */
	public int getFirstBackupLine()
	{
		return usePriLineNumbering() ? PRI_FIRST_BACKUP_LINE : 1;
	}

	public boolean usePriLineNumbering()
	{
	    return OvidaActionContainer.ovidaUi.getUsersession().isConnected() && hasPri();
	}
	
	public int getPriMode()
	{
	    return priMode_;
	}
	
	/**
	 * A non-numeric string throws NumberFormatException before the stored mode changes.
	 */
	public void setPriMode(final String priMode)
	{
	    priMode_ = Integer.parseInt(priMode);
        OvidaActionContainer.getInstance().setPriMode(priMode_);
	}
	
    public void setPriMode(int mode)
    {
        priMode_ = mode;
        OvidaActionContainer.getInstance().setPriMode(priMode_);
    }
	
    public String[] nameLineGainOptions()
    {
        return new String[]{"Low", "Medium", "High"};
    }
    
    /**
     * Low gives 3, Medium 2 and High 1, the reverse of the order nameLineGainOptions lists them
     * in; unmatched text leaves null.
     */
    public String[] translateLineGainOptions(String[] options)
    {
        String[] translatedOptions = new String[options.length];
        
        for(int i=0;i < translatedOptions.length;i++)
        {
            if(options[i].equals("Low"))
                translatedOptions[i] = "3";
            else if(options[i].equals("Medium"))
                translatedOptions[i] = "2";
            else if(options[i].equals("High"))
                translatedOptions[i] = "1";
        }

        return translatedOptions;
    }    
    
    /**
     * Accepts "5", or a name containing "Ext" whose first four characters are then dropped, so
     * "Ext 5" gives "5". It first returns the pair stored for that extension. Failing that, it
     * finds an extension whose pair is this one and returns that extension's number: if position 2
     * holds "5", extension 5 gets "3". With no pairing data it returns "", and null when no pair
     * is found.
     */
    public String getExtnPair(String logicalExtension)
    {
        if (logicalExtension.indexOf("Ext") != -1)
        {
             logicalExtension = logicalExtension.substring(4);
        }

        if (extnPairingRelationships_ == null)
        {
            return "";
        }
        String result = (String) extnPairingRelationships_.get(Integer.parseInt(logicalExtension) - 1);
        
        if (result != null)
        {
        	return result;
        }
        
        // otherwise look for the extension as the pair of another entry
        int num = extnPairingRelationships_.indexOf(logicalExtension);
        
        if (num != -1)
        {
			return "" + (1 + num);
        }
        
        return null;
    }

	/**
	 * With the defaults, 33 - 12 = 21, the same count as the non-IP wired range.
	 */
	public static int getNumSysPhones()
	{
		return MAX_WIRED_PHONE_COUNT - IP_PHONE_COUNT;
	}
	/**
	 * Also decides whether obtainAviInfo queries the device at all.
	 */
	public static boolean supportIPFeatures()
	{
		return IP_PHONE_COUNT > 0 ;
	}
	public static boolean supportUnifiedMessaging()
	{
		return UM_SERVICE > 0;
	} 
	public static boolean supportConfDplxVDS()
	{
		return VDS_DPLX_MODE > 0;
	}

	/**
	 * Turns a missing class into an Error, so the reflective lookups need not declare a checked
	 * exception.
	 */
	static Class classForName(String nm) 
    {
        try 
        {
            return Class.forName(nm);
            
        }
        catch (ClassNotFoundException e) 
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
