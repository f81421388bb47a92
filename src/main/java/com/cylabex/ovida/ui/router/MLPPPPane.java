/*
 * Edits MLPPP settings through a white form with three mutually exclusive radio buttons and four
 * text fields, laid out in a GridBagLayout panel in the centre of the pane. The constructor builds
 * the widgets and registers the pane for error events. It then fills the captions from the router
 * names bundle and only after that binds the command map. setCommands gives each RouterUiCommand
 * its text field through setObject and shows the command's value, or its default when the value is
 * blank. initMLPPPOptions then does the same for the radio group under the "enabled" key, and
 * getCommands hands the same map back.
 */
package com.cylabex.ovida.ui.router;

import com.cylabex.ovida.framework.ErrorEventListener;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.framework.RouterUiCommand;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Helper class to edit the MLPPP configuration.
 *
 */
public class MLPPPPane extends RouterPane implements IRouterPaneAction,ErrorEventListener{
    /**
     * Built in initComponents. The add/drop widget names do not match their command keys;
     * setCommands holds the mapping.
     */
    private JLabel lblAddTimer_;
    private JLabel lblDropTimer_;
    private JTextField dropTimer_;
    private JLabel lblAddThreshold_;
    private JRadioButton optAlwaysUse_;
    private JLabel lblDropThreshold_;
    private JTextField addTimer_;
    private JTextField dropThreshold_;
    private JRadioButton optDynamic_;
    private JPanel jPanel1;
    private JRadioButton optNeverUse_;
    private JTextField addThreshold_;

    /**
     * Supplies the parent container that cancel disposes of.
     */
    private IRouterManager manager_ = null;
    /**
     * A new group is made on each initMLPPPOptions call and handed to the "enabled" command, which
     * reaches the chosen radio button through it.
     */
    private ButtonGroup buttonGroup_ = null;
    /**
     * Keyed by command name. It must hold RouterUiCommands under "enabled", "bacp_open_threshold",
     * "close_threshold", "open_delay" and "close_delay", because setCommands and initMLPPPOptions
     * cast and use each lookup directly.
     */
    private HashMap commandMap_ = null;

    /**
     * Creates new form MLPPPPane
     */
    public MLPPPPane(IRouterManager manager,HashMap commandMap) {
        // Both fields must be set before initMLPPPPane runs, since it reads commandMap_ through
        // setCommands.
        manager_ = manager;
        commandMap_ = commandMap;
        // The widgets must exist before initMLPPPPane sets their captions and values.
        initComponents();
        // Errors reported through ErrorHandler arrive at errorOccurred, which only logs them.
        ErrorHandler.registerErrorEventListener(this);
        initMLPPPPane();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        optNeverUse_ = new JRadioButton();
        optAlwaysUse_ = new JRadioButton();
        optDynamic_ = new JRadioButton();
        lblAddThreshold_ = new JLabel();
        addThreshold_ = new JTextField();
        lblAddTimer_ = new JLabel();
        addTimer_ = new JTextField();
        lblDropThreshold_ = new JLabel();
        dropThreshold_ = new JTextField();
        lblDropTimer_ = new JLabel();
        dropTimer_ = new JTextField();

        setLayout(new java.awt.BorderLayout());

        // The radio buttons leave gridy relative, so each one stacks below the previous entry in
        // column 0, filling the rows above row 3.
        jPanel1.setLayout(new GridBagLayout());

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        optNeverUse_.setBackground(new java.awt.Color(255, 255, 255));
        // The text sits before the button, and the east anchor right-aligns the three buttons in
        // column 0.
        optNeverUse_.setHorizontalTextPosition(SwingConstants.LEADING);
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(optNeverUse_, gridBagConstraints1);

        optAlwaysUse_.setBackground(new java.awt.Color(255, 255, 255));
        optAlwaysUse_.setHorizontalTextPosition(SwingConstants.LEADING);
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.anchor = GridBagConstraints.EAST;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(optAlwaysUse_, gridBagConstraints2);

        optDynamic_.setBackground(new java.awt.Color(255, 255, 255));
        optDynamic_.setHorizontalTextPosition(SwingConstants.LEADING);
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.anchor = GridBagConstraints.EAST;
        gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(optDynamic_, gridBagConstraints3);

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        // Row 3 is set here so the first label/field pair starts below the radios. Later pairs
        // leave gridy relative and fall below the previous entry in their own column, so each
        // label stays level with its field.
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(lblAddThreshold_, gridBagConstraints4);

        // Twenty columns sets the preferred width of the field; the other three fields use the
        // same size.
        addThreshold_.setColumns(20);
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 3;
        gridBagConstraints5.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(addThreshold_, gridBagConstraints5);

        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.anchor = GridBagConstraints.WEST;
        gridBagConstraints6.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(lblAddTimer_, gridBagConstraints6);

        addTimer_.setColumns(20);
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(addTimer_, gridBagConstraints7);

        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.anchor = GridBagConstraints.WEST;
        gridBagConstraints8.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(lblDropThreshold_, gridBagConstraints8);

        dropThreshold_.setColumns(20);
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(dropThreshold_, gridBagConstraints9);

        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.anchor = GridBagConstraints.WEST;
        gridBagConstraints10.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(lblDropTimer_, gridBagConstraints10);

        dropTimer_.setColumns(20);
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(dropTimer_, gridBagConstraints11);

        add(jPanel1, java.awt.BorderLayout.CENTER);

    }

    /**
     * Groups the three radios so only one can be on, and tags them with action commands "0" (never
     * use), "1" (always use) and "2" (dynamic). It then binds the group to the "enabled" command
     * and selects the button that matches its value.
     */
    private void initMLPPPOptions() {
        buttonGroup_ = new ButtonGroup();
        buttonGroup_.add(optNeverUse_);
        buttonGroup_.add(optAlwaysUse_);
        buttonGroup_.add(optDynamic_);

        optNeverUse_.setActionCommand("0");
        optAlwaysUse_.setActionCommand("1");
        optDynamic_.setActionCommand("2");

        // setObject receives the whole group, so the chosen mode is carried by the action command
        // of the selected button.
        RouterUiCommand command = (RouterUiCommand)commandMap_.get("enabled");
        command.setObject(buttonGroup_);

        // The stored value replaces the default only when it has non-blank text. For example, a
        // value of "  " with default "2" selects the dynamic button. A value other than 0, 1 or 2
        // selects no button.
        String value = command.getDefaultValue();
        String tmp = command.getValue();
        if(tmp != null && tmp.trim().length() > 0)
            value = tmp;

        // now set the command
        if(value.equals("0"))
            optNeverUse_.setSelected(true);
        else if(value.equals("1"))
            optAlwaysUse_.setSelected(true);
        else if(value.equals("2"))
            optDynamic_.setSelected(true);
    }

    /**
     * Sets every radio and label caption from the router names bundle before binding the commands,
     * so setCommands only deals with values.
     */
    private void initMLPPPPane() {
        // show the labels
        ResourceBundle bundle = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
        optNeverUse_.setText(bundle.getString("mlppp_never_use"));
        optAlwaysUse_.setText(bundle.getString("mlppp_always_use"));
        optDynamic_.setText(bundle.getString("mlppp_dynamic"));

        lblAddThreshold_.setText(bundle.getString("mlppp_add_threshold"));
        lblAddTimer_.setText(bundle.getString("mlppp_add_timer"));
        lblDropThreshold_.setText(bundle.getString("mlppp_drop_threshold"));
        lblDropTimer_.setText(bundle.getString("mlppp_drop_timer"));

        setCommands(commandMap_);
    }

    /********************************************
     * Interface methods
     ********************************************/
    /**
     * cancel occured do any operations needed.
     */
    public void cancel() {
        // Only a JDialog parent is disposed; any other parent is left as it is.
        if(manager_.getRouterManagerParent() instanceof JDialog){
            JDialog dlgParent = (JDialog)manager_.getRouterManagerParent();
            dlgParent.dispose();
        }
    }

    /**
     * Gets the configuration data that this dlg has created
     *
     * @return HashMap of the property commands
     */
    public HashMap getCommands() {
        // Returns the map itself. Its commands hold the text fields and button group attached in
        // setCommands; no field text is copied into the commands here.
        return commandMap_;
    }

    /**
     * Gets the id of the Pane's title. The title where relates to the
     * entry in the messageBundle whose key will match the returned Id
     *
     * @return int Id of the pane's title
     */
    public int getNodeId() {
        return IRouterManager.MLPPP_NODE_ID;
    }

    /**
     * Gets the title that should appear when this pane is shown within the UI
     *
     * @return String title of the panel
     */
    public String getTitle() {
        // Looks the bundle up on each call instead of caching it, unlike the constructor path.
        return Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE).getString("mlppp");

    }

    /**
     * Refresh this panel
     */
    public void refresh() {
    }

    /**
     * Empty, so saving does nothing in this pane.
     */
    public void save() {
    }

    /**
     * Empty, so sending does nothing in this pane.
     */
    public void send() {
    }

    public void errorOccurred(com.cylabex.ovida.framework.Error error){
        // Only logs the error detail with this class's prefix; the form is not changed.
        LogManager.error(new StringBuffer().append("MLPPPPane.errorOccurred();").append(error.getDetail()).toString());
    }

    /**
     * Replaces the map and binds every widget to the new commands, so it can be called again with
     * a different map to reload the form.
     */
    public void setCommands(HashMap cmds) {
        commandMap_ = cmds;

        // bacp_open_threshold feeds the add-threshold field. The later pairs are close_threshold
        // to drop threshold, open_delay to add timer and close_delay to drop timer.
        RouterUiCommand command = (RouterUiCommand)commandMap_.get("bacp_open_threshold");
        command.setObject(addThreshold_);
        // now set the current value
        String value = command.getValue();
        // A null or whitespace-only value falls back to the command default. For example, a value
        // of "" with default "5" shows 5.
        if(value != null && value.trim().length() > 0)
            addThreshold_.setText(value);

        else
            addThreshold_.setText(command.getDefaultValue());


        command = (RouterUiCommand)commandMap_.get("close_threshold");
        command.setObject(dropThreshold_);
        // now set the current value
        value = command.getValue();
        if(value != null && value.trim().length() > 0)
            dropThreshold_.setText(value);
        else
            dropThreshold_.setText(command.getDefaultValue());


        command = (RouterUiCommand)commandMap_.get("open_delay");
        command.setObject(addTimer_);
        // now set the current value
        value = command.getValue();
        if(value != null && value.trim().length() > 0)
            addTimer_.setText(value);
        else
            addTimer_.setText(command.getDefaultValue());


        command = (RouterUiCommand)commandMap_.get("close_delay");
        command.setObject(dropTimer_);
        // now set the current value
        value = command.getValue();
        if(value != null && value.trim().length() > 0)
            dropTimer_.setText(value);
        else
            dropTimer_.setText(command.getDefaultValue());

        // The radio buttons are bound last, after all four text fields.
        initMLPPPOptions();
    }
}
