package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.race.SessionAuditException;
import com.cylabex.ovida.race.SessionAuditor;
import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * The system resets panel contains controls to allow the user to issue reset
 * commands to installed cpe equipment.
 */
public class SystemResetsPanel extends JPanel {

    private static final String UNKNOWN = "<UNKNOWN>";

    /**
     * A string secure resource bundle key representing the title on the warning dialog before 
     * any resets are issued.
     */
    private static String RESET_CPE_WARNING_TITLE_KEY =
            "cpe_reset_warning_title";
    /**
     * The warning dialog title read in from the misc resource bundle.
     */
    private static String resetCpeWarningTitle = UNKNOWN;

    /**
     * A string secure resource bundle key representing the warning message on the warning dialog before 
     * any warm resets are issued.
     */
    private static String CPE_WARM_RESET_WARNING_KEY =
            "cpe_warm_reset_warning";
    /**
     * The warm reset warning message read in from the misc resource bundle.
     */
    private static String cpeWarmResetWarning = UNKNOWN;

    /**
     * A string secure resource bundle key representing the warning message on the warning dialog before
     * the reset command cold reset is issued.
     */
    private static final String CPE_COLD_RESET_WARNING_KEY =
            "cpe_cold_reset_warning";
    private static String cpeColdResetWarning = UNKNOWN;

    /**
     * A string secure resource bundle key representing the warning message on the warning dialog before
     * the reset command first power up reset is issued.
     */
    private static final String CPE_FIRST_POWER_UP_WARNING_KEY =
            "cpe_first_power_up_warning";
    private static String cpeFirstPowerUpResetWarning = UNKNOWN;

    /**
     * A string secure resource bundle key representing the warning message on the warning dialog before
     * the router warm reset command is issued.
     */
    private static final String ROUTER_WARM_RESET_WARNING_KEY =
            "router_warm_reset_warning";
    private static String routerWarmResetWarning = UNKNOWN;

    /**
     * A string secure resource bundle key representing the warning message on the warning dialog before
     * the router cold reset command is issued.
     */
    private static final String ROUTER_COLD_RESET_WARNING_KEY =
            "router_cold_reset_warning";
    private static String routerColdResetWarning = UNKNOWN;

    /**
     * A string secure resource bundle key representing the name of this panel.
     */
    public static final String NAME_KEY = "system_resets_panel_name";

    /**
     * User properties properties file name.
     */
    private static final String OPTIONAL_PROPERTIES_KEY = "optional_properties";
    /**
     * Property key used to determine the version.
     */
    private static final String USER_VERSION_KEY = "user_version";
    /**
     * Used to determine whether the user version of Ovida is being used.
     */
    private static boolean user_version = true;

    private DiagnosticModel diagnosticModel_ = null;

    /**
     * Reference to the localisable strings.
     */
    private ResourceBundle miscBundle_ = null;
    /**
     * Reference to the ovida user interface.
     */
    private OvidaUi ovidaUi_;

    /**
     * The cpe equipment installed on the customer's site.  This is set via a call to
     * the {@link #setCpeEquipment(CpeEquipment)} method or by the user interface constructor.
     */
    private static CpeEquipment cpeEquipment_ = null;

    /**
     * Represents a reference to the router warm reset radio button.
     */
    private JRadioButton routerWarmResetRadioButton;
    /**
     * The button group that encapsulates the pabx and router options.
     */
    private ButtonGroup ResetOptionGroup;
    /**
     * Represents a reference to the panel containing the possible pabx reset options.
     */
    private JPanel pabxResetOptionsPanel;
    /**
     * Represents a reference to the pabx first power up reset radio button.
     */
    private JRadioButton pabxFirstPowerUpResetButton;
    /**
     * Represents a reference to the pabx warm reset radio button.
     */
    private JRadioButton pabxWarmResetRadioButton;
    /**
     * Represents a reference to the router cold reset radio button.
     */
    private JRadioButton routerColdResetRadioButton;
    /**
     * Represents a reference to the router option radio button.
     */
    private JRadioButton routerOptionRadioButton;
    /**
     * Represents a reference to the panel containing the reset command.
     */
    private JPanel issueResetPanel;
    /**
     * Represents a reference to the reset button.
     */
    private JButton resetButton;
    /**
     * Represents a reference to the pabx cold reset radio button.
     */
    private JRadioButton pabxColdResetButton;
    /**
     * Represents a reference to the pabx reset type button group.
     */
    private ButtonGroup PabxResetTypeButtonGroup;
    /**
     * Represents a reference to the pabx radio button.
     */
    private JRadioButton pabxOptionRadioButton;
    /**
     * Represents a reference to the jpanel1.
     */
    private JPanel jPanel1;
    /**
     * Represents a reference to the reset cpe module options panel.
     */
    private JPanel resetCpeModuleOptionsPanel;
    /**
     * Represents a reference to the router reset options panel.
     */
    private JPanel routerResetOptionsPanel;
    /**
     * Represents a reference to the router reset type button group.
     */
    private ButtonGroup RouterResetTypeButtonGroup;

    static {
        // Runs once, when the class loads. A null property value parses as false through
        // Boolean.valueOf, so only an exception keeps the default of true.
        try {
            user_version = Boolean.valueOf(ConfigurationManager.getInstance().load(OPTIONAL_PROPERTIES_KEY).getProperty(USER_VERSION_KEY)).booleanValue();
        } catch (Exception e) {
            // On any failure the safer setting is kept: the first power up reset button is taken
            // off the panel for every instance.
            LogManager.error("Unable to load the user version property; defaulting the " +
                    "user version to true -- first power up resets will be disallowed.");
            ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error("An error occurred while trying to locate an Ovida property."));
            user_version = true;
        }
    }

    /**
     * This constructor must not be used by clients.
     */
    private SystemResetsPanel() throws NullPointerException {
        // initComponents must run before the remove below, because the button and panel fields are
        // null until it creates them.
        super();
        initComponents();
        if (user_version) {
            // The button only leaves the panel. It stays in PabxResetTypeButtonGroup, so
            // setEnabledOnAllButtons still reaches it and code can still select it.
            pabxResetOptionsPanel.remove(pabxFirstPowerUpResetButton);
        }

        // Each getString below throws MissingResourceException for an absent key, so a partial
        // bundle fails construction.
        miscBundle_ = Localiser.getBundle(Localiser.MISC_BUNDLE);
        if (miscBundle_ == null) {
            throw new NullPointerException("SystemResetsPanel.constructor; the misc bundle was null.");
        }
        // These warning texts are static, so every new panel overwrites them for all instances.
        resetCpeWarningTitle =
                miscBundle_.getString(RESET_CPE_WARNING_TITLE_KEY);
        cpeWarmResetWarning =
                miscBundle_.getString(CPE_WARM_RESET_WARNING_KEY);
        cpeColdResetWarning = miscBundle_.getString(CPE_COLD_RESET_WARNING_KEY);
        cpeFirstPowerUpResetWarning = miscBundle_.getString(CPE_FIRST_POWER_UP_WARNING_KEY);
        routerWarmResetWarning = miscBundle_.getString(ROUTER_WARM_RESET_WARNING_KEY);
        routerColdResetWarning = miscBundle_.getString(ROUTER_COLD_RESET_WARNING_KEY);
    }

    /**
     * Constructs a fully configured SystemResetsPanel
     * @param diagnosticModel_ the diagnostic model used to issue the reset commands.
     */
    public SystemResetsPanel(DiagnosticModel diagnosticModel_)
            throws Exception, MissingResourceException {
        // this() must run first so that miscBundle_ is loaded before NAME_KEY is read. This
        // constructor never sets cpeEquipment_, so setCpeEquipment must already have been called
        // or configure throws.
        this();
        this.diagnosticModel_ = diagnosticModel_;
        super.setName(miscBundle_.getString(NAME_KEY));
        configure();
    }

    /**
     * Takes the equipment from the user session of the given interface rather than from the static
     * setter.
     */
    public SystemResetsPanel(DiagnosticModel diagnosticModel_, OvidaUi ovidaUi_)
            throws Exception, MissingResourceException, NullPointerException {
        this();
        this.diagnosticModel_ = diagnosticModel_;
        this.ovidaUi_ = ovidaUi_;
        String panelName = miscBundle_.getString(NAME_KEY);
        // This assigns the shared static field, so it replaces the equipment seen by every
        // instance and by getCpeEquipment. A null ovidaUi_ fails here with a NullPointerException.
        cpeEquipment_ = this.ovidaUi_.getUsersession().getCpeEquipment();
        if (cpeEquipment_ == null) {
            throw new NullPointerException("SystemResetsPanel.constructor; the reference to cpe equipment was null.");
        }
        super.setName(panelName);
        configure();
    }

    /**
     * @return the Ovida user interface for this panel.
     */
    public OvidaUi getOvidaUi() {
        return ovidaUi_;
    }

    /**
     * Sets the Ovida user interface.
     * @param ovidaUi_ the user interface used by this panel.
     */
    public void setOvidaUi(OvidaUi ovidaUi_) {
        this.ovidaUi_ = ovidaUi_;
    }

    /**
     * @return the diagnostic model used in this session.
     */
    public DiagnosticModel getDiagnosticModel() {
        return diagnosticModel_;
    }

    /**
     * Sets the diagnostic model used by this session.
     */
    public void setDiagnosticModel(DiagnosticModel diagnosticModel_) {
        this.diagnosticModel_ = diagnosticModel_;
    }

    /**
     * Enable or disable all buttons in the button group.
     */
    private void setEnabledOnAllButtons(ButtonGroup buttonGroup, boolean enabled) {
        // The cast below assumes the group holds only JRadioButtons. Any other button type gives a
        // ClassCastException.
        Enumeration enumeration = buttonGroup.getElements();

        Object button = null;

        while (enumeration.hasMoreElements()) {
            button = enumeration.nextElement();
            ((JRadioButton) button).setEnabled(enabled);
        }
    }

    /**
     * Downloads the pabx database and then saves it.
     */
    private void savePabxDatabase() throws Exception {
        // Uses the static OvidaActionContainer.ovidaUi, not this panel's ovidaUi_. saveAs is
        // reached only if the download does not throw.
        OvidaActionContainer.ovidaUi.downloadCpeDatabase((byte) 0);
        OvidaActionContainer.ovidaUi.saveAs();
    }

    /**
     * Downloads the router database and then saves it.
     */
    private void saveRouterDatabase() throws Exception {
        OvidaActionContainer.ovidaUi.downloadCpeDatabase((byte) 5);
        OvidaActionContainer.ovidaUi.saveAs();
    }

    /**
     * Ensures the user consents to going ahead with the currently selected reset command.
     * @return true if the user consents to issuing the current reset command.
     * @param message is the main process message which is displayed to the user.
     */
    private boolean sendResetCommand(String message) {
        // Only an explicit Yes returns true. No, or closing the dialog (CLOSED_OPTION), leaves the
        // reset unsent.
        if (JOptionPane.showConfirmDialog(this,
                message,
                resetCpeWarningTitle,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Invoked when the pabx option radio button is selected.
     */
    private void onPabxOptionRadioButtonSelected() {
        // Exactly one of the two reset type groups is enabled at a time. The selection inside the
        // disabled group is kept.
        setEnabledOnAllButtons(PabxResetTypeButtonGroup, true);
        setEnabledOnAllButtons(RouterResetTypeButtonGroup, false);
    }

    /**
     * Invoked when the router option radio button is selected.
     */
    private void onRouterOptionRadioButtonSelected() {
        setEnabledOnAllButtons(PabxResetTypeButtonGroup, false);
        setEnabledOnAllButtons(RouterResetTypeButtonGroup, true);
    }

    /**
     * Sets the session state to disconnected.
     */
    private void setStateToDisconnected() {
        // Listeners receive the Disconnected event before the comms medium is actually dropped.
        // This uses ovidaUi_, which only the two-argument constructor or setOvidaUi sets.
        ovidaUi_.distributeUiEvent(new UiEvent("Disconnected"));
        ovidaUi_.getUsersession().disonnectCommsMedium();
    }

    /**
     * Simply invokes the pabxWarmReset method of the {@link DiagnosticModel} instance, and
     * audits the reset.
     */
    private void pabxWarmReset() throws NullPointerException, SessionAuditException {
        // The reset is sent before the audit entry is written. A failed audit write throws after
        // the device has already been reset.
        if (diagnosticModel_ == null) {
            throw new NullPointerException("SystemResetsPanel.pabxWarmReset; the diagnostic model was null.");
        }
        diagnosticModel_.pabxWarmReset();
        if (SessionAuditor.isEstablished()) {
            SessionAuditor.write("Pabx warm reset sent.");
        }
    }

    /**
     * Simply invokes the pabxColdReset method of the {@link DiagnosticModel} instance.
     * @throws com.cylabex.ovida.race.SessionAuditException if any errors occur writing
     * to the session audit file.
     */
    public void pabxColdReset() throws SessionAuditException, NullPointerException {
        if (diagnosticModel_ == null) {
            throw new NullPointerException("SystemResetsPanel.pabxColdReset; the diagnostic model was null.");
        }
        diagnosticModel_.pabxColdReset();
        if (SessionAuditor.isEstablished()) {
            SessionAuditor.write("Pabx cold reset sent.");
        }
    }

    /**
     * Simply invokes the pabxFirstPowerUpReset method of the {@link DiagnosticModel} instance.
     */
    public void pabxFirstPowerUpReset() throws SessionAuditException, NullPointerException {
        if (diagnosticModel_ == null) {
            throw new NullPointerException("SystemResetsPanel.pabxFirstPowerUpReset; the diagnostic model was null.");
        }
        diagnosticModel_.pabxFirstPowerUpReset();
        if (SessionAuditor.isEstablished()) {
            SessionAuditor.write("Pabx first powerup reset sent.");
        }
    }

    /**
     * Simply invokes the routerWarmReset method of the {@link DiagnosticModel} instance, and
     * audits the reset.
     */
    private void routerWarmReset() throws SessionAuditException, NullPointerException {
        if (diagnosticModel_ == null) {
            throw new NullPointerException("SystemResetsPanel.routerWarmReset; the diagnostic model was null.");
        }
        diagnosticModel_.routerWarmReset();
        if (SessionAuditor.isEstablished()) {
            SessionAuditor.write("Router warm reset sent.");
        }
    }

    /**
     * Simply invokes the routerColdReset method of the {@link DiagnosticModel} instance.
     * @throws com.cylabex.ovida.race.SessionAuditException if any errors occur writing
     * to the session audit file.
     */
    public void routerColdReset() throws SessionAuditException, NullPointerException {
        if (diagnosticModel_ == null) {
            throw new NullPointerException("SystemResetsPanel.routerColdReset; the diagnostic model was null.");
        }
        diagnosticModel_.routerColdReset();
        if (SessionAuditor.isEstablished()) {
            SessionAuditor.write("Router cold reset sent.");
        }
    }

    /**
     * Invoked when the reset button is pressed.  Issues the selected reset once the
     * user has confirmed it.
     */
    private void onResetButtonPressed()
            throws NullPointerException, Exception {
        // Any state other than the pabx option being selected takes the router branch. Pabx resets
        // are followed by a disconnect; router resets are not.
        if (pabxOptionRadioButton.isSelected()) {
            if (pabxWarmResetRadioButton.isSelected()) {
                if (this.sendResetCommand(cpeWarmResetWarning)) {
                    // If the reset throws, setStateToDisconnected is skipped and the exception
                    // goes to the reset button listener, which logs it.
                    pabxWarmReset();
                    setStateToDisconnected();
                }
            } else if (pabxColdResetButton.isSelected()) {
                if (this.sendResetCommand(cpeColdResetWarning)) {
                    pabxColdReset();
                    setStateToDisconnected();
                }
            } else if (pabxFirstPowerUpResetButton.isSelected()) {
                if (this.sendResetCommand(cpeFirstPowerUpResetWarning)) {
                    pabxFirstPowerUpReset();
                    setStateToDisconnected();
                }
            } else {
                LogManager.error("SystemResetsPanel.onResetButtonPressed; no pabx button was selected when the reset button was pressed.");
            }
        } else {
            if (routerWarmResetRadioButton.isSelected()) {
                if (this.sendResetCommand(routerWarmResetWarning)) {
                    routerWarmReset();
                }
            } else if (routerColdResetRadioButton.isSelected()) {
                if (this.sendResetCommand(routerColdResetWarning)) {
                    routerColdReset();
                }
            } else {
                LogManager.error("SystemResetsPanel.onResetButtonPressed; no router button was selected when the reset button was pressed.");
            }
        }
    }

    /**
     * Defines the initial selection, the event handlers and the localised texts of the
     * components on this panel.
     */
    private void configure() throws Exception, NullPointerException {
        // The static equipment must be set before configure runs; it is read below to decide
        // whether the router option is enabled.
        if (cpeEquipment_ == null) {
            throw new NullPointerException("SystemResetsPanel.configure; the cpe equipment was null.");
        }
        LogManager.debug(new StringBuffer().append("SystemResetsPanel.configure; a router ").append(cpeEquipment_.SimpleRouterExists() ? "was " : "was not ").append("detected. ").toString());
        // setSelected fires no ActionEvent, and the listeners are only attached below, so the
        // group enable state is set by a direct call.
        pabxOptionRadioButton.setSelected(true);
        onPabxOptionRadioButtonSelected();
        resetButton.setEnabled(true);
        pabxWarmResetRadioButton.setSelected(true);
        pabxColdResetButton.setSelected(false);
        pabxFirstPowerUpResetButton.setSelected(false);
        // The router group defaults to warm reset but stays disabled until the router option is
        // chosen.
        routerWarmResetRadioButton.setSelected(true);
        routerColdResetRadioButton.setSelected(false);

        /*
         * the event handlers
         */
        pabxOptionRadioButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                onPabxOptionRadioButtonSelected();
            }
        });
        routerOptionRadioButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                onRouterOptionRadioButtonSelected();
            }
        });
        // Any exception from a reset or the disconnect is only logged; the user sees no error
        // dialog.
        resetButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    onResetButtonPressed();
                } catch (Exception exception) {
                    LogManager.error("SystemResetsPanel.configure; ", exception);
                }
            }
        });
        if (cpeEquipment_ == null) {
            throw new NullPointerException("SystemResetsPanel.configure; the reference to cpe equipment was null; this must be set before invoking the configure method.");
        }
        // Router resets are only offered for a simple router without an advanced router.
        routerOptionRadioButton.setEnabled(cpeEquipment_.SimpleRouterExists()
                && !cpeEquipment_.advancedRouterExists());
        // These localised texts replace the English labels set in initComponents. Pabx and router
        // buttons share the same keys.
        ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);

        pabxColdResetButton.setText(bundle.getString("cold_reset"));
        routerColdResetRadioButton.setText(bundle.getString("cold_reset"));

        pabxWarmResetRadioButton.setText(bundle.getString("warm_reset"));
        routerWarmResetRadioButton.setText(bundle.getString("warm_reset"));
    }

    /**
     * Static, so the value is shared by every panel instance.
     */
    public static CpeEquipment getCpeEquipment() {
        return cpeEquipment_;
    }

    /**
     * Accepts null. A null here makes a later single-argument construction fail in configure.
     */
    public static void setCpeEquipment(CpeEquipment cpeEquipment_) {
        SystemResetsPanel.cpeEquipment_ = cpeEquipment_;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        ResetOptionGroup = new ButtonGroup();
        PabxResetTypeButtonGroup = new ButtonGroup();
        RouterResetTypeButtonGroup = new ButtonGroup();
        resetCpeModuleOptionsPanel = new JPanel();
        pabxOptionRadioButton = new JRadioButton();
        routerOptionRadioButton = new JRadioButton();
        jPanel1 = new JPanel();
        pabxResetOptionsPanel = new JPanel();
        pabxWarmResetRadioButton = new JRadioButton();
        pabxColdResetButton = new JRadioButton();
        pabxFirstPowerUpResetButton = new JRadioButton();
        routerResetOptionsPanel = new JPanel();
        routerWarmResetRadioButton = new JRadioButton();
        routerColdResetRadioButton = new JRadioButton();
        issueResetPanel = new JPanel();
        resetButton = new JButton();
        // The labels set here are defaults. configure replaces the warm and cold texts; the others
        // stay as written.
        setLayout(new BorderLayout());
        setBorder(new EtchedBorder());

        resetCpeModuleOptionsPanel.setLayout(new GridBagLayout());
        resetCpeModuleOptionsPanel.setBorder(new EtchedBorder());

        pabxOptionRadioButton.setText("PABX");
        ResetOptionGroup.add(pabxOptionRadioButton);
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        // With weights 0.25 and 0.5, extra width splits 1:2. For example, 300 spare pixels give
        // the pabx cell 100 and the router cell 200.
        gridBagConstraints1.weightx = 0.25;
        resetCpeModuleOptionsPanel.add(pabxOptionRadioButton, gridBagConstraints1);

        routerOptionRadioButton.setText("Router");
        ResetOptionGroup.add(routerOptionRadioButton);
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.weightx = 0.5;
        resetCpeModuleOptionsPanel.add(routerOptionRadioButton, gridBagConstraints2);

        add(resetCpeModuleOptionsPanel, BorderLayout.NORTH);

        jPanel1.setLayout(new GridBagLayout());

        pabxResetOptionsPanel.setLayout(new AbsoluteLayout());
        pabxResetOptionsPanel.setBorder(new EtchedBorder());
        pabxWarmResetRadioButton.setText("Warm reset");
        PabxResetTypeButtonGroup.add(pabxWarmResetRadioButton);
        // A width and height of -1 keeps the button's preferred size. The buttons sit 30 pixels
        // apart vertically, at y 10, 40 and 70.
        pabxResetOptionsPanel.add(pabxWarmResetRadioButton, new AbsoluteConstraints(10, 10, -1, -1));

        pabxColdResetButton.setText("Cold reset");
        PabxResetTypeButtonGroup.add(pabxColdResetButton);
        pabxResetOptionsPanel.add(pabxColdResetButton, new AbsoluteConstraints(10, 40, -1, -1));

        pabxFirstPowerUpResetButton.setText("First power up reset");
        PabxResetTypeButtonGroup.add(pabxFirstPowerUpResetButton);
        pabxResetOptionsPanel.add(pabxFirstPowerUpResetButton, new AbsoluteConstraints(10, 70, -1, -1));

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        // Both option panels use equal weights, so they share the spare space evenly.
        gridBagConstraints3.weightx = 0.25;
        gridBagConstraints3.weighty = 0.25;
        jPanel1.add(pabxResetOptionsPanel, gridBagConstraints3);

        routerResetOptionsPanel.setLayout(new AbsoluteLayout());
        routerResetOptionsPanel.setBorder(new EtchedBorder());
        routerWarmResetRadioButton.setText("Warm reset");
        RouterResetTypeButtonGroup.add(routerWarmResetRadioButton);
        routerResetOptionsPanel.add(routerWarmResetRadioButton, new AbsoluteConstraints(10, 10, -1, -1));

        routerColdResetRadioButton.setText("Cold reset");
        RouterResetTypeButtonGroup.add(routerColdResetRadioButton);
        routerResetOptionsPanel.add(routerColdResetRadioButton, new AbsoluteConstraints(10, 40, -1, -1));

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.weightx = 0.25;
        gridBagConstraints4.weighty = 0.25;
        jPanel1.add(routerResetOptionsPanel, gridBagConstraints4);

        add(jPanel1, BorderLayout.CENTER);

        issueResetPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        resetButton.setText("Reset");
        issueResetPanel.add(resetButton);

        add(issueResetPanel, BorderLayout.SOUTH);
    }//GEN-END:initComponents
}
