/*
 * Builds the application's Swing menu bar from one shared set of on/off properties. A static block
 * loads those properties once for the class, and the constructor then calls one builder per menu
 * in a fixed order. Each builder adds items for Actions held by the OvidaUi's action container.
 * Every optional item is gated by Boolean.valueOf on a property, so only the text "true", in any
 * letter case, shows it, and a missing key hides it. The File menu's Exit item also stores its
 * event in exitEvent_, which OvidaUi reads through getMenu to end its continual-mode loop.
 */
package com.cylabex.ovida.ui;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * A JMenuBar whose menus appear left to right in the order the constructor builds them, so moving
 * a builder call moves that menu on screen. Visible titles come from the MISC and OVIDA_MENU
 * resource bundles, while the names given with setName are fixed strings that do not change with
 * locale.
 */
public class OvidaMenu extends JMenuBar {

    //optional properties -- properties that can be either on or off
    public static final String OPTIONAL_PROPERTIES_KEY = "optional_properties";
    /**
     * Each key names an entry in the optional properties file. Boolean.valueOf treats a missing
     * entry or any value other than "true" (case ignored) as false, so the menu or item it guards
     * is left out.
     */
    public static final String HOTEL_KEY = "hotel";
    public static final String DEBUG_KEY = "debug";
    public static final String FLASH_KEY = "flash";
    public static final String CONFIG_TRANSFER_KEY = "config_transfer";
    public static final String SYSTEM_SETTINGS_KEY = "system_settings";
    public static final String EXTENSION_SETTINGS_KEY = "extension_settings";
    public static final String LINE_SETTINGS_KEY = "line_settings";
    public static final String DIAGNOSTICS_KEY = "diagnostics";
    public static final String ROUTER_KEY = "router";
    public static final String ALARM_SETTINGS_KEY = "alarm_settings";
    public static final String TECHNICAL_TIMERS_KEY = "technical_timers";
    public static final String CALLER_ID_KEY = "caller_id";
    public static final String PHONE_STATUS_KEY = "phone_status";
    public static final String CROSSPOINT_KEY = "crosspoint";
    public static final String SOFTWARE_STATES_KEY = "software_states";
    public static final String RAM_CONTENTS_KEY = "ram_contents";
    public static final String CPE_STATE_KEY = "cpe_state";
    public static final String SYSPHONE_HEALTH_KEY = "sysphone_health";
    public static final String DIAGNOSTIC_TEST_KEY = "diagnostic_tests";
    public static final String RESET_HISTORY_KEY = "reset_history";
    public static final String SYSTEM_RESET_KEY = "system_resets";
    public static final String FLASH_OPTIONS_KEY = "flash_options";
    /**
     * The property text differs from the constant's name, so entries in the properties file must
     * use the string shown here.
     */
    public static final String PASSWORD_OVERRIDE_KEY = "race_password_override_enabled";
    public static final String DSS_EXTENSION_SETTING_KEY = "dss_extension_setting";
    public static final String DSS_KEY_PROGRAMMING_KEY = "dss_key_programming";
    public static final String PROGRAM_KEYS_KEY = "program_keys";
    public static final String DDI_ROUTING_KEY = "ddi_routing";
    public static final String DIFF_KEY = "diff";
    public static final String OVIDA_COMMAND_LINE_KEY = "ovida_command_line";
    public static final String FLEX_NUMS_ENABLE_KEY = "flex_nums_enabled";
    public static final String PORT_SWAP_ENABLE_KEY = "port_swap_enabled";
    public static final String MAN_SEC_ENABLE_KEY = "man_sec_enabled";
    public static final String MSN_IGNORE_ENABLE_KEY = "msn_ignore_enabled";
    public static final String EXECUTE_SCRIPT_KEY = "execute_script";
    public static final String DDI_PROG_ENABLE_KEY = "ddi_prog_enabled";
    public static final String ISDN_PROG_ENABLE_KEY = "isdn_prog_enabled";
    public static final String LOCAL_CODES_ENABLE_KEY = "local_codes_enabled";
    public static final String VM_MANAGER_ENABLE_KEY = "vm_manager_enabled";
    public static final String VOICEMAIL_FIXEDGAIN_KEY = "voicemail_fixedgain";
    public static final String ISDN_CALL_LOG_KEY = "isdn_call_log";
    public static final String DIRECTORY_SERVICE_KEY = "directory_service";
    public static final String MULTI_LEVEL_AA_KEY = "multi_level_aa_enabled";
    public static final String PRI_KEY = "pri_enabled";
    public static final String PRI_LINES_KEY = "pri_lines_enabled";
    public static final String PRI_CAS_LINES_KEY = "pri_cas_lines_enabled";
    public static final String PRI_OUTGOING_RESTRICT_KEY = "pri_outgoing_restrictions_enabled";
    public static final String MORE_CLI_ROUTING_KEY = "more_cli_routing_enabled";
    public static final String T1_SUBMENU_KEY = "t1_submenu_enabled";
    public static final String PRI_CAS_CALL_HANDLING_KEY = "pri_cas_call_handling_enabled";
    public static final String T1_LINE_INTERFACE_KEY = "t1_line_interface_enabled";
    public static final String T1_DIAGNOSTICS_KEY = "t1_diagnostics_enabled";
    public static final String GRIFFIN_SF_ENABLE_KEY = "griffin_enabled";
    public static final String T1_TIMERS_KEY = "t1_timers_enabled";
    public static final String PIN_CODES_KEY = "pin_codes_enabled";
    public static final String OUTGOING_LINE_GROUP_KEY = "outgoing_line_group_enabled";
    public static final String ADVANCED_ROUTER_KEY = "advanced_router_enabled";
    /**
     * Lacks the _KEY suffix but works like the other keys: in diagnosticsMenu it gates the
     * advanced router command line item.
     */
    public static final String ADVANCED_ROUTER_CLI = "advanced_router_cli";
    /**
     * One key gates three places: the Router menu's configuration item, the Diagnostics router
     * submenu and the router flash upload item.
     */
    public static final String MOTOROLA_ROUTER_KEY = "motorola_router_enabled";
    public static final String REMOTE_NOTIFICATION_KEY = "remote_notification_enabled";
    public static final String PRI_RESET_KEY = "pri_reset_enabled";
    public static final String D_CHANNEL_SIGNALLING_KEY = "d_channel_signalling_enabled";
    public static final String OUTGOING_CALLED_NUMBER_KEY = "outgoing_called_number_enabled";

    /**
     * Written in camel case, unlike most keys, so the file entry must match that spelling exactly.
     * It is read only inside the T1 diagnostics submenu, to add the CAS states item.
     */
    public static final String CAS_ENABLED_KEY = "priCasEnabled";
    
    /**
     * Gates the hunt group status item, which sits between ring groups and CLI routing in the
     * System menu.
     */
    public static final String HG_STATUS_KEY = "hg_status_enabled";

    /**
     * Also camel case; it gates the SMS item at the end of the Extensions menu.
     */
    public static final String SMS_KEY = "smsEnabled";

    // The properties which control which menus and menu items are active.
    private static Properties optProps_ = null;

    // The configuration manager
    private static final ConfigurationManager cfgMgr_ = ConfigurationManager
        .getInstance();

    static {
        // Runs once when the class is initialised, so every OvidaMenu instance reads the same
        // optProps_ object. On any exception the failure is logged without the exception itself
        // and optProps_ keeps its initial null.
        try {
            // Load the optional properties (menu item) file.
            optProps_ = cfgMgr_.load(OPTIONAL_PROPERTIES_KEY);
        } catch (Exception e) {
            // Couldn't load the optional properties file.
            LogManager.error("OvidaMenu.static; failed to load the "
                + "optional_properties configuration file."       
                );

        }
    }

    /**
     * Despite lacking a _KEY suffix, this is read from optProps_ and gates the RACE V24
     * configuration item in the setup menu.
     */
    private static final String RACE_V24_SWITCH = "race_v24_switch";

    /**
     * Read from optProps_. The PSTN configuration item also needs COMMS_SERVER_ENABLED to be
     * anything other than true.
     */
    public static final String PSTN_ENABLED = "pstn_connection_enabled";

    /**
     * Unlike the keys above, this is read from the ConfigurationManager's own properties through
     * cfgMgr_.getProperty, not from optProps_.
     */
    public static final String COMMS_SERVER_ENABLED = "use_comms_server";

    /**
     * Each menu field is assigned only by its builder, so a menu whose gating property is off
     * leaves its field null.
     */
    private OvidaJMenu systemSettingsMenu_;

    private OvidaJMenu debugMenu_;

    private OvidaJMenu extensionSettingsMenu_;

    private OvidaJMenu lineSettingsMenu_;

    private OvidaJMenu diagnosticsMenu_;

    /**
     * Both are built by the constructor. The flash menu is gated by FLASH_KEY, while the help menu
     * is always built.
     */
    private OvidaJMenu helpMenu_, flashMenu_;

    /**
     * A plain JMenu, not an OvidaJMenu, assigned only by configTransferMenu.
     */
    private JMenu configTransferMenu_;

    private OvidaJMenu fileMenu_;

    /**
     * Never added to the bar directly; it appears only as a submenu inside the Applications menu.
     */
    private OvidaJMenu hotelMenu_;

    private OvidaJMenu applicationsMenu_;

    private OvidaJMenu routerMenu_;

    private OvidaJMenu ovidaSetupMenu_;

    /** A reference to the OvidaUi */
    private OvidaUi ovidaUi_;

    /**
     * The Exit item's event, set once the user chooses Exit; a non-null value ends OvidaUi's
     * continual-mode loop. Written on the event thread and read by the loop's thread.
     */
    volatile ActionEvent exitEvent_ = null;

    /**
     * Assigned at the start of the constructor rather than here, but before any builder reads it.
     */
    private ResourceBundle misc_;

    /**
     * Java runs field initialisers before the constructor body, so this bundle is ready when
     * ovidaSetupMenu takes its title from it.
     */
    private ResourceBundle menuBundle_ = Localiser
        .getBundle(Localiser.OVIDA_MENU_BUNDLE);

    //  Constructor
    public OvidaMenu(OvidaUi ui) {
        // Both misc_ and ovidaUi_ must be set before fileMenu and the other builders run. Every
        // builder reads Actions from ovidaUi_.ovidaActionContainer_, and all but ovidaSetupMenu
        // take their titles from misc_.
        misc_ = Localiser.getBundle(Localiser.MISC_BUNDLE);
        // Save the OvidaUi
        ovidaUi_ = ui;

        // Create the file menu
        fileMenu();

        // Create all submenus required.
        if (Boolean.valueOf(optProps_.getProperty(SYSTEM_SETTINGS_KEY))
            .booleanValue()) {
            // Example: a value of "TRUE" builds the System menu, while "yes", "1" or a missing key
            // skip it.
            systemSettings();
        }

        if (Boolean.valueOf(optProps_.getProperty(EXTENSION_SETTINGS_KEY))
            .booleanValue()) {
            extensionSettingsMenu();
        }

        if (Boolean.valueOf(optProps_.getProperty(LINE_SETTINGS_KEY))
            .booleanValue()) {
            lineSettingsMenu();
        }

        // Checked before the hotel key, so Router lands to the left of Applications when both are
        // on.
        if (Boolean.valueOf(optProps_.getProperty(ROUTER_KEY)).booleanValue()) {
            routerMenu();
        }

        if (Boolean.valueOf(optProps_.getProperty(HOTEL_KEY)).booleanValue()) {
            // hotelMenu only fills the Hotel menu, and applicationsMenu nests it and adds
            // Applications to the bar. The two calls must stay in this order so that hotelMenu_ is
            // set before it is nested.
            hotelMenu();
            applicationsMenu();
        }

        if (Boolean.valueOf(optProps_.getProperty(DIAGNOSTICS_KEY))
            .booleanValue()) {
            diagnosticsMenu();
        }

        if (Boolean.valueOf(optProps_.getProperty(FLASH_KEY)).booleanValue()) {
            flashMenu();
        }

        if (Boolean.valueOf(optProps_.getProperty(DEBUG_KEY)).booleanValue()) {
            debugMenu();
        }

        // Setup and Help are built whatever the properties say, so they are always the last two
        // menus on the bar.
        ovidaSetupMenu();

        helpMenu();
    }

    /**
     * Builds Debug: a check box for the debug window first, then up to three further items, each
     * behind its own key.
     */
    private void debugMenu() {
        debugMenu_ = new OvidaJMenu(misc_.getString("Debug"));
        // allow the user to show the debug window
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(
            ovidaUi_.ovidaActionContainer_.debugWindowtAction_);
        // The check box is built directly rather than through getMenuItem, so the tooltip the
        // Action supplies is cleared here by hand to match the other items.
        item.setToolTipText(null);
        debugMenu_.add(item);
        // if the ovida command line has been enabled do this
        if (Boolean.valueOf(optProps_.getProperty(OVIDA_COMMAND_LINE_KEY))
            .booleanValue()) {
            debugMenu_
                .add(getMenuItem(ovidaUi_.ovidaActionContainer_.commandLineConfigAction_));
        }
        // if a script can be executed do this
        if (Boolean.valueOf(optProps_.getProperty(EXECUTE_SCRIPT_KEY))
            .booleanValue()) {
            debugMenu_
                .add(getMenuItem(ovidaUi_.ovidaActionContainer_.executeScriptAction_));
        }
        // This key is written as a literal rather than as one of the constants above.
        if (Boolean.valueOf(
            optProps_.getProperty("sicofi_upload_enabled"))
            .booleanValue()) {
            debugMenu_
                .add(getMenuItem(ovidaUi_.ovidaActionContainer_.sicofiUploadAction_));
        }
        this.add(debugMenu_);
    }

    /**
     * Adds the four hotel items but leaves the menu off the bar; applicationsMenu makes it
     * reachable.
     */
    private void hotelMenu() {
        hotelMenu_ = new OvidaJMenu(misc_.getString("Hotel"));
        hotelMenu_.add(getMenuItem(ovidaUi_.ovidaActionContainer_.hotelSettingsAction_));
        hotelMenu_.add(getMenuItem(ovidaUi_.ovidaActionContainer_.guestExtensionSettingsAction_));
        hotelMenu_.add(getMenuItem(ovidaUi_.ovidaActionContainer_.callChargesAction_));
        hotelMenu_.add(getMenuItem(ovidaUi_.ovidaActionContainer_.chargeBandsAction_));
    }

    private void applicationsMenu() {
        applicationsMenu_ = new OvidaJMenu(misc_.getString("Applications"));
        // Depends on hotelMenu having run first, since it nests hotelMenu_ as the first entry of
        // Applications.
        applicationsMenu_.add(hotelMenu_);
        // The softphone settings item follows the hotel submenu only when the griffin key is true.
        if (Boolean.valueOf(optProps_.getProperty(GRIFFIN_SF_ENABLE_KEY))
            .booleanValue()) {
            applicationsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.softphoneSettingsAction_));
        }
        this.add(applicationsMenu_);
    }

    /**
     * Builds the setup menu with its logging item always first, then items that depend on both
     * optional and main configuration properties.
     */
    private void ovidaSetupMenu() {
        ovidaSetupMenu_ = 
            new OvidaJMenu(menuBundle_.getString("ovida_setup"));
        ovidaSetupMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.loggingConfigurationAction_));
        // If reading a property throws, the error is logged and the checks after that point are
        // skipped, but the menu, already holding the logging item, is still added below.
        try {
            // Example: pstn_connection_enabled "true" with use_comms_server missing shows the PSTN
            // item, while "true" with use_comms_server "true" hides it.
            if (Boolean.valueOf(optProps_.getProperty(PSTN_ENABLED))
                .booleanValue()
                && !Boolean.valueOf(cfgMgr_.getProperty(COMMS_SERVER_ENABLED))
                    .booleanValue()) {
                ovidaSetupMenu_.add(getMenuItem(
                    ovidaUi_.ovidaActionContainer_.pstnConfigurationAction_));
            }
            if (Boolean.valueOf(optProps_.getProperty(RACE_V24_SWITCH))
                .booleanValue()) {
                ovidaSetupMenu_.add(getMenuItem(
                    ovidaUi_.ovidaActionContainer_.raceV24ConfigAction_));
            }
        } catch (Exception e) {
            LogManager.error(
                "OvidaMenu::ovidaSetupMenu() There was a problem loading properties", 
                e);
        }
        this.add(ovidaSetupMenu_);
    }

    /**
     * The Router menu is added to the bar even when neither key is on, and then it has no items.
     */
    private void routerMenu() {
        routerMenu_ = new OvidaJMenu(misc_.getString("Router"));
        if (Boolean.valueOf(optProps_.getProperty(MOTOROLA_ROUTER_KEY))
            .booleanValue()) {
            routerMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.routerConfigurationAction_));
        }
        // The advanced router key gates all four of its items together, so they always appear or
        // vanish as a group.
        if (Boolean.valueOf(optProps_.getProperty(ADVANCED_ROUTER_KEY))
            .booleanValue()) {
            routerMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.advancedRouterAction_));
            routerMenu_.add(
                    getMenuItem(ovidaUi_.ovidaActionContainer_.advRtrvoipLineAction_));
            routerMenu_.add(
                    getMenuItem(ovidaUi_.ovidaActionContainer_.advRtrvoipIncRingAction_));
            routerMenu_.add(
                    getMenuItem(ovidaUi_.ovidaActionContainer_.advRtrvoipAccsRestictAction_));
        }


        this.add(routerMenu_);
    }

    /**
     * Nine items always appear. The rest each depend on one key, and the remote notification key
     * adds two items at once.
     */
    private void systemSettings() {
        systemSettingsMenu_ = new OvidaJMenu(misc_.getString("System"));
        systemSettingsMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.systemDateTimeAction_));
        systemSettingsMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.systemSpeedDialsAction_));
        systemSettingsMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.systemSettingsAction_));
        systemSettingsMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.userTimersAction_));
        systemSettingsMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.classOfServiceAction_));
        systemSettingsMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.ringGroupsAction_));
        // Items appear in the order the checks run, so this optional item falls between ring
        // groups and CLI routing.
        if (Boolean.valueOf(optProps_.getProperty(HG_STATUS_KEY)).booleanValue()) {
            systemSettingsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.huntgroupStatusAction_));
        }

        systemSettingsMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.cliRoutingAction_));
        systemSettingsMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.alternateRoutingAction_));
        systemSettingsMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.doorPhoneSettingsAction_));
        if (Boolean.valueOf(optProps_.getProperty(MSN_IGNORE_ENABLE_KEY))
            .booleanValue()) {
            systemSettingsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.msnToIgnoreAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(MAN_SEC_ENABLE_KEY))
            .booleanValue()) {
            systemSettingsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.managerSecretaryAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(LOCAL_CODES_ENABLE_KEY))
            .booleanValue()) {
            systemSettingsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.localCodesAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(VM_MANAGER_ENABLE_KEY))
            .booleanValue()) {
            systemSettingsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.vmConfigurationAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(DIRECTORY_SERVICE_KEY))
            .booleanValue()) {
            systemSettingsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.directoryServiceAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(PIN_CODES_KEY)).booleanValue()) {
            systemSettingsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.pinCodesAction_));
        }
        // One key adds both the voice box and the system notification items, in that order.
        if (Boolean.valueOf(optProps_.getProperty(REMOTE_NOTIFICATION_KEY))
            .booleanValue()) {
            systemSettingsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.remoteNotificationVBSettingsAction_));
            systemSettingsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.remoteNotificationSystemSettingsAction_));
        }

        this.add(systemSettingsMenu_);
    }

    /**
     * Creates the general menu items and adds them to this JMenuBar.
     */
    public void fileMenu() {
        // Builds File with load, save and save-as items, then a separator and the Exit item that
        // also records its event.
        fileMenu_ = new OvidaJMenu(misc_.getString("File"));
        // setName gives the component a fixed name that does not depend on the localised title
        // shown.
        fileMenu_.setName("File Menu");
        fileMenu_.add(getMenuItem(ovidaUi_.ovidaActionContainer_.loadAction_));
        fileMenu_.add(getMenuItem(ovidaUi_.ovidaActionContainer_.saveAction_));
        fileMenu_.add(getMenuItem(ovidaUi_.ovidaActionContainer_.saveAsAction_));
        fileMenu_.addSeparator();
        // Kept in a variable, unlike the other items, so that a second listener can be attached
        // before the item is added.
        JMenuItem exitItem = getMenuItem(ovidaUi_.ovidaActionContainer_.exitAction_);
        // Listeners added later are told first, so the exit is recorded before the exit action
        // asks about unsaved data.
        exitItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Storing the event is the only work done here. The Action given to getMenuItem
                // also listens on the item, so its own handling still runs.
                exitEvent_ = e;
            }
        });
        fileMenu_.add(exitItem);
        this.add(fileMenu_);
    }

    /**
     * Builds Extensions with five fixed items first, optional items next, and phantom voice boxes
     * always present near the end.
     */
    public void extensionSettingsMenu() {
        extensionSettingsMenu_ = 
            new OvidaJMenu(misc_.getString("Extensions"));
        extensionSettingsMenu_.setName("Extensions Menu");
        extensionSettingsMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.extensionSettingsAction_));
        extensionSettingsMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.analogueFeaturesAction_));
        extensionSettingsMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.extensionClassOfServiceAction_));
        extensionSettingsMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.personalSpeedDialAction_));
        extensionSettingsMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.callHandlingAction_));
        if (Boolean.valueOf(optProps_.getProperty(PROGRAM_KEYS_KEY))
            .booleanValue()) {
            extensionSettingsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.programKeysAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(DSS_EXTENSION_SETTING_KEY))
            .booleanValue()) {
            extensionSettingsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.dssExtensionSettingsAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(DSS_KEY_PROGRAMMING_KEY))
            .booleanValue()) {
            extensionSettingsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.dssKeyProgrammingAction_));
        }
        // The port swap key is tested twice, so the physical port and pairing items always appear
        // or vanish together, in that order.
        if (Boolean.valueOf(optProps_.getProperty(PORT_SWAP_ENABLE_KEY))
            .booleanValue()) {
            extensionSettingsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.physicalPortAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(PORT_SWAP_ENABLE_KEY))
            .booleanValue()) {
            extensionSettingsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.extnPairingAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(FLEX_NUMS_ENABLE_KEY))
            .booleanValue()) {
            extensionSettingsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.flexibleNumberingAction_));
        }
        // Always present, and placed after the optional flexible numbering item, so its position
        // shifts with the keys above.
        extensionSettingsMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.phantomVoiceBoxesAction_));
        if (Boolean.valueOf(optProps_.getProperty(SMS_KEY))
            .booleanValue()) {
            extensionSettingsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.smsExtnAction_));
        }
        this.add(extensionSettingsMenu_);
    }

    /**
     * Builds Lines with fixed and optional line items, then places the PRI/T1 items either in a
     * submenu or directly in the menu.
     */
    public void lineSettingsMenu() {
        lineSettingsMenu_ = new OvidaJMenu(misc_.getString("Lines"));
        lineSettingsMenu_.setName("Lines Menu");
        lineSettingsMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.outgoingGroupPropertiesAction_));
        lineSettingsMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.lineSettingsAction_));
        if (Boolean.valueOf(optProps_.getProperty(OUTGOING_LINE_GROUP_KEY))
            .booleanValue()) {
            lineSettingsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.outgoingLineGroupAction_));
        }
        lineSettingsMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.incomingRingingAction_));
        lineSettingsMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.pstnSettingsAction_));
        if (Boolean.valueOf(optProps_.getProperty(ISDN_PROG_ENABLE_KEY))
            .booleanValue()) {
            lineSettingsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.accessSettingsAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(DDI_PROG_ENABLE_KEY))
            .booleanValue()) {
            lineSettingsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.msnRoutingAction_));
        }

        lineSettingsMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.lineAccessRestrictionsAction_));

        if (Boolean.valueOf(optProps_.getProperty(MULTI_LEVEL_AA_KEY))
            .booleanValue()) {
            lineSettingsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.multiLevelAAAction_));
        }

        // When true, the PRI/T1 items go into a nested submenu, which is added even if none of its
        // items are enabled. Otherwise they are appended straight to the Lines menu after the
        // multi-level item.
        if (Boolean.valueOf(optProps_.getProperty(T1_SUBMENU_KEY))
            .booleanValue()) {
            OvidaJMenu t1Menu = 
                new OvidaJMenu(misc_.getString("t1_submenu_name"));
            addPriMenuItems(t1Menu);
            lineSettingsMenu_.add(t1Menu);
        } else {
            addPriMenuItems(lineSettingsMenu_);
        }

        this.add(lineSettingsMenu_);
    }

    /**
     * Takes the target menu as a parameter, so the same checks serve both the T1 submenu and the
     * flat Lines layout. Each of the seven keys adds at most one item, independently of the
     * others.
     */
    private void addPriMenuItems(JMenu menu) {

        if (Boolean
            .valueOf(optProps_.getProperty(T1_LINE_INTERFACE_KEY))
            .booleanValue()) {
            menu.add(getMenuItem(ovidaUi_.ovidaActionContainer_.t1LineInterfaceAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(PRI_KEY)).booleanValue()) {
            menu.add(getMenuItem(ovidaUi_.ovidaActionContainer_.priAction_));
        }
        if (Boolean
            .valueOf(optProps_.getProperty(OUTGOING_CALLED_NUMBER_KEY))
            .booleanValue()) {
            menu.add(getMenuItem(ovidaUi_.ovidaActionContainer_.outgoingCalledPartyNumberAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(PRI_LINES_KEY))
            .booleanValue()) {
            menu.add(getMenuItem(ovidaUi_.ovidaActionContainer_.priLinesAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(PRI_CAS_LINES_KEY))
            .booleanValue()) {
            menu.add(getMenuItem(ovidaUi_.ovidaActionContainer_.priCasLinesAction_));
        }
        if (Boolean
            .valueOf(optProps_.getProperty(PRI_CAS_CALL_HANDLING_KEY))
            .booleanValue()) {
            menu.add(getMenuItem(ovidaUi_.ovidaActionContainer_.priCasCallHandlingAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(PRI_OUTGOING_RESTRICT_KEY))
            .booleanValue()) {
            menu.add(getMenuItem(ovidaUi_.ovidaActionContainer_.priLineAccessRestrictionsAction_));
        }
    }

    /**
     * Builds Diagnostics from optional items, two always-present items, and optional router and T1
     * submenus.
     */
    public void diagnosticsMenu() {
        diagnosticsMenu_ = new OvidaJMenu(misc_.getString("Diagnostics"));
        diagnosticsMenu_.setName("Diagnostics Menu");
        if (Boolean.valueOf(optProps_.getProperty(ALARM_SETTINGS_KEY))
            .booleanValue()) {
            diagnosticsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.alarmSettingsAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(TECHNICAL_TIMERS_KEY))
            .booleanValue()) {
            diagnosticsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.technicalTimersAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(T1_TIMERS_KEY)).booleanValue()) {
            diagnosticsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.t1TimersAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(CALLER_ID_KEY)).booleanValue()) {
            diagnosticsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.cliAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(PHONE_STATUS_KEY))
            .booleanValue()) {
            diagnosticsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.phoneStatusAction_));
        }

        if (Boolean.valueOf(optProps_.getProperty(CROSSPOINT_KEY))
            .booleanValue()) {
            diagnosticsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.crossPointAction_));
        }

        if (Boolean.valueOf(optProps_.getProperty(SOFTWARE_STATES_KEY))
            .booleanValue()) {
            diagnosticsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.softwareStatesAction_));
        }

        if (Boolean.valueOf(optProps_.getProperty(DIFF_KEY)).booleanValue()) {
            diagnosticsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.diffAction_));
        }

        if (Boolean.valueOf(optProps_.getProperty(RAM_CONTENTS_KEY))
            .booleanValue()) {
            diagnosticsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.memoryViewAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(CPE_STATE_KEY)).booleanValue()) {
            diagnosticsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.cpeStateAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(DIAGNOSTIC_TEST_KEY))
            .booleanValue()) {
            diagnosticsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.diagnosticTestsAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(SYSPHONE_HEALTH_KEY))
            .booleanValue()) {
            diagnosticsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.systemPhoneHealthAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(RESET_HISTORY_KEY))
            .booleanValue()) {
            diagnosticsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.resetHistoryAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(SYSTEM_RESET_KEY))
            .booleanValue()) {
            diagnosticsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.systemResetsAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(PASSWORD_OVERRIDE_KEY))
            .booleanValue()) {
            diagnosticsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.passwordOverrideAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(FLASH_OPTIONS_KEY))
            .booleanValue()) {
            diagnosticsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.flashOptionsAction_));
        }
        if (Boolean.valueOf(optProps_.getProperty(ADVANCED_ROUTER_CLI))
            .booleanValue()) {
            diagnosticsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.advancedRouterCommandLineAction_));
        }
        // The router submenu is built only with the Motorola key. Its module test item is added
        // straight from the Action with JMenu.add, not through getMenuItem, so getMenuItem's
        // tooltip clearing is not applied to it.
        if (Boolean.valueOf(optProps_.getProperty(MOTOROLA_ROUTER_KEY))
            .booleanValue()) {
            JMenu routerSubMenu = new JMenu(misc_.getString("Router"));

            routerSubMenu
                .add(ovidaUi_.ovidaActionContainer_.routerModuleTestAction_);

            // The ISDN call log item needs both the Motorola key and ISDN_CALL_LOG_KEY.
            if (Boolean.valueOf(optProps_.getProperty(ISDN_CALL_LOG_KEY))
                .booleanValue()) {
                routerSubMenu
                    .add(getMenuItem(ovidaUi_.ovidaActionContainer_.routerISDNCallLogAction_));
            }
            diagnosticsMenu_.add(routerSubMenu);
        }
        if (Boolean.valueOf(optProps_.getProperty(VOICEMAIL_FIXEDGAIN_KEY))
            .booleanValue()) {
            diagnosticsMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.voicemailFixedGainAction_));
        }

        // The call stats and voicemail capacity items are always present, whatever the keys say.
        diagnosticsMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.callStatsAction));

        diagnosticsMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.voicemailCapacityAction_));

        // The "false" default gives the same result a missing key would give with the one-argument
        // getProperty, since Boolean.valueOf(null) is false.
        boolean isT1DiagsEnabled = Boolean.valueOf(
            optProps_.getProperty(T1_DIAGNOSTICS_KEY, "false")).booleanValue();

        boolean isT1ResetEnabled = Boolean.valueOf(
            optProps_.getProperty(PRI_RESET_KEY, "false")).booleanValue();

        boolean isT1DChanLoggingEnabled = Boolean.valueOf(
            optProps_.getProperty(D_CHANNEL_SIGNALLING_KEY, "false"))
            .booleanValue();

        // The T1 submenu is created only if at least one of the three flags is on. For example,
        // only pri_reset_enabled true gives a submenu holding just the reset item.
        if (isT1DiagsEnabled || isT1ResetEnabled || isT1DChanLoggingEnabled) {

            JMenu t1Menu = 
                new JMenu(misc_.getString("t1_diagnostics_menu"));

            // These checks read the keys again rather than reusing the booleans above, and the
            // outcome is the same.
            if (Boolean.valueOf(optProps_.getProperty(T1_DIAGNOSTICS_KEY))
                .booleanValue()) {

                t1Menu
                    .add(getMenuItem(ovidaUi_.ovidaActionContainer_.t1StatusAction_));

                t1Menu
                    .add(getMenuItem(ovidaUi_.ovidaActionContainer_.t1ErrorReportsAction_));

                // The CAS states item needs priCasEnabled in addition to the T1 diagnostics key,
                // and it sits between error reports and loopback.
                if (Boolean.valueOf(optProps_.getProperty(CAS_ENABLED_KEY))
                    .booleanValue()) {
                    t1Menu
                        .add(getMenuItem(ovidaUi_.ovidaActionContainer_.t1CasStatesAction_));
                }

                t1Menu
                    .add(getMenuItem(ovidaUi_.ovidaActionContainer_.t1LoopBackAction_));
            }

            if (Boolean.valueOf(optProps_.getProperty(D_CHANNEL_SIGNALLING_KEY))
                .booleanValue()) {
                t1Menu.add(getMenuItem(
                    ovidaUi_.ovidaActionContainer_.dChannelSignallingAction_));
            }
            if (Boolean.valueOf(optProps_.getProperty(PRI_RESET_KEY))
                .booleanValue()) {
                t1Menu.add(getMenuItem(
                    ovidaUi_.ovidaActionContainer_.resetPriAction_));
            }
            diagnosticsMenu_.add(t1Menu);
        }
        this.add(diagnosticsMenu_);
    }

    /**
     * Builds the flash upload menu with the PBX upload always first and up to two further upload
     * items.
     */
    public void flashMenu() {
        flashMenu_ = new OvidaJMenu(misc_.getString("FlashUpload"));
        flashMenu_.setName("Flash Upload Menu");
        flashMenu_.add(getMenuItem(
            ovidaUi_.ovidaActionContainer_.pbxSystemUpload_));

        // Uses the same key as the Router menu's configuration item, so the router upload appears
        // exactly when that item does.
        if (Boolean.valueOf(optProps_.getProperty(MOTOROLA_ROUTER_KEY))
            .booleanValue()) {
            flashMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.routerSystemUpload_));
        }

        // Uses the same key as the advanced router items, so the AIM upload appears together with
        // them.
        if (Boolean.valueOf(optProps_.getProperty(ADVANCED_ROUTER_KEY))
            .booleanValue()) {
            flashMenu_.add(getMenuItem(
                ovidaUi_.ovidaActionContainer_.aimSystemUpload_));
        }

        this.add(flashMenu_);
    }

    /**
     * Builds a plain JMenu holding the two whole-configuration transfer items and appends it to
     * the bar wherever it stands when called.
     */
    public void configTransferMenu() {
        configTransferMenu_ = new JMenu(misc_.getString("configTransfer"));
        configTransferMenu_.setName("Config Transfer menu");
        configTransferMenu_.add(getMenuItem
            (ovidaUi_.ovidaActionContainer_.getAllAndSaveAction_));
        configTransferMenu_.add(getMenuItem
            (ovidaUi_.ovidaActionContainer_.loadAndSendAllAction_));
        this.add(configTransferMenu_);
    }

    /**
     * Called last by the constructor, so Help sits at the far end of the bar.
     */
    public void helpMenu() {
        helpMenu_ = new OvidaJMenu(misc_.getString("Help"));
        helpMenu_.setName("Help Menu");
        helpMenu_.add(getMenuItem
                (ovidaUi_.ovidaActionContainer_.colorLegendsAction_));
        helpMenu_.add(getMenuItem
            (ovidaUi_.ovidaActionContainer_.ovidaManualAction_));
        helpMenu_.add(getMenuItem
                (ovidaUi_.ovidaActionContainer_.aboutAction_));
        this.add(helpMenu_);
    }

    /**
     * Gives OvidaUi's continual-mode loop the menu bar that records the exit request.
     */
    public OvidaMenu getMenu() {
        return this;
    }

    /**
     * JMenuItem(Action) takes its text, icon, enabled state and tooltip from the Action and keeps
     * listening to it, so enabling or disabling the Action updates the item. The tooltip is then
     * cleared so that menu items show none.
     */
    private JMenuItem getMenuItem(Action action) {
        JMenuItem menuItem = new JMenuItem(action);
        menuItem.setToolTipText(null);
        return menuItem;
    }

}
