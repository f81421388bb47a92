/*
 * A Swing dialog with two tabs that copies the nodes in VM_NODE_IDS, plus the date node, between
 * the device and an XML file held by a CpeConfigModel. Backup starts one ReceiveCommand thread per
 * node. Each thread sends a get frame through a DbaseApe, collects the set replies, updates the
 * model, saves it to the file, and counts down through commandComplete. Restore loads a file into
 * the model, reads the device date, lets the user pick one of three dates, and then sends the date
 * command ahead of the commands built from the file. A bottom panel reads and writes the value of
 * VM_RESTRICT_ACCESS_NODE_; each write blocks for up to ten seconds while the value is read back.
 * The flags restoreDatabase_ and vmAccess_ are shared with eventOccurred, which decides on each
 * "EdgAck Received" event whether to re-enable the buttons.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.comms.AggDetectLinkDown;
import com.cylabex.ovida.comms.DbaseApe;
import com.cylabex.ovida.framework.CommandReceivedEventListener;
import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.NoDefaultSaveFileException;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.ExtensionFileFilter;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.UiEventListener;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.editors.DateType;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;
import com.cylabex.ovida.util.Utilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

import org.jdom.Element;

/**
 * Implements UiEventListener to receive the "EdgAck Received" events that end a backup or restore,
 * and ReceiveCommandCompleteListener so that each backup receive thread can report back through
 * commandComplete.
 */
public class VMManagerDialog extends javax.swing.JDialog
        implements UiEventListener, ReceiveCommandCompleteListener
{
    /** store currently selected date */
    DateType otherDate_;

    /** backup file date */
    DateType fileDate_;

    /** system date */
    DateType systemDate_;

    /** radio button group */
    ButtonGroup dateSource_;

    /** vm model */
    CpeConfigModel cpeConfigModel_ = null;

    /** vm enable/disable status flags */
    private final int VM_ENABLED = 1, VM_DISABLED = 0;

    /** vm send command status flags */
    private final int VM_COMMAND_ENABLED = 1, VM_COMMAND_DISABLED = 0;

    /** holds current vm status read from the cpe */
    private int currentVMStatus_ = VM_DISABLED;

    /** default vm node id */
    private final int VM_RESTRICT_ACCESS_NODE_ = 275;

    /** vm setting node */
    private final int VM_SETTINGS_NODE_ID = 256;

    /** vm greeting node */
    private final int VM_GREETINGS_NODE_ID = 262;

    /** vm message setting node */
    private final int VM_MESSAGE_SETTINGS_NODE_ID = 284;

    /** thread pointers */
    private Vector receiveThreads = null;

    /** vm access on or off */
    private boolean vmAccess_ = false;

    /**  flag to indicate whether a database restore is to be performed or not */
    private boolean restoreDatabase_ = false;

    /**
     * Every visible text is replaced from this bundle in initVMManagerDialog, so the keys used
     * there must exist in it; ResourceBundle.getString throws MissingResourceException for a
     * missing key, which would abort construction.
     */
    private ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
    private boolean saveOnReceive_ = true;
    
    /**
     * The nodes that make up the backed-up data. backupDatabase starts one ReceiveCommand per
     * entry, on top of the one for the date node, so with this single entry a backup runs two
     * receive threads. restoreDatabase builds and sends commands for each entry.
     */
    private final int[] VM_NODE_IDS = {NodeConstants.VOICE_BOX_SETTINGS_NODE};
    
    /**
     * The correct bundle for exception messages
     */
    ResourceBundle errorBundle_ = Localiser.getBundle(Localiser.ERROR_BUNDLE);

    /** Creates new form VMManagerDialog */
    public VMManagerDialog(Frame parent, boolean modal)
    {
        // Sets the owner frame and modality before any component exists.
        super(parent, modal);
        // Must run before initVMManagerDialog, which sets localised texts on the components
        // created here.
        initComponents();
        setTitle("VM Manager");
        setResizable(false);
        // Also creates the DateType fields and the radio button group that the restore date pane
        // relies on. Its bundle title replaces the literal title set just above.
        initVMManagerDialog();
        // Placed after pack has sized the dialog, so centring over the parent uses the real size.
        setLocationRelativeTo(parent);
        // The model must exist before the status read, because ReceiveCommand.run writes its
        // replies into dialog.cpeConfigModel_.
        initCpeModel();
        // Blocks the constructing thread for up to about ten seconds while the status node is read
        // from the device.
        initCpeDependents();
        // Registered last. Closing the dialog, by its Close button or its window, unregisters it.
        OvidaActionContainer.ovidaUi.registerUiEventListener(this);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        rootTab_ = new JTabbedPane();
        backPane_ = new JPanel();
        backupOptionsPane_ = new JPanel();
        backupLbl_ = new JLabel();
        backupFileName_ = new JTextField();
        saveAsBtn_ = new JButton();
        backupControlOptionPane_ = new JPanel();
        backupRestrictVMAccess_ = new JCheckBox();
        backupBtn_ = new JButton();
        restorePane_ = new JPanel();
        restoreOptionsPane_ = new JPanel();
        restoreLbl_ = new JLabel();
        restoreFileName_ = new JTextField();
        openBtn_ = new JButton();
        restoreControlOptionsPane_ = new JPanel();
        restoreRestrictVMAccess_ = new JCheckBox();
        restoreBtn_ = new JButton();
        restoreMiscPane_ = new JPanel();
        restoreDatePane_ = new JPanel();
        dateSetButton_ = new JButton();
        dateExplanationArea_ = new JTextArea();
        dateBackupRadio_ = new JRadioButton();
        dateBackupValue_ = new JLabel();
        dateOtherRadio_ = new JRadioButton();
        dateOtherValue_ = new JLabel();
        dateSelectTextLabel_ = new JLabel();
        dateSystemRadio_ = new JRadioButton();
        dateSystemValue_ = new JLabel();
        restoreWaitPane_ = new JPanel();
        restoreWaitLabel_ = new JLabel();
        jPanel1 = new JPanel();
        RestrictedAccessPanel_ = new JPanel();
        vmEnableBtn_ = new JButton();
        vmStatusHeaderLbl_ = new JLabel();
        vmStatusLbl_ = new JLabel();
        optionsPane_ = new JPanel();
        closeBtn_ = new JButton();
        // Closing from the window frame goes through closeDialog, so the dialog is unregistered as
        // a UI listener on this path as well as on the Close button.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                closeDialog(evt);
            }
        });
        backPane_.setLayout(new BorderLayout());
        backupOptionsPane_.setLayout(new GridBagLayout());
        backupOptionsPane_.setBorder(new EtchedBorder());
        backupLbl_.setText("Backup File");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        backupOptionsPane_.add(backupLbl_, gridBagConstraints1);
        // Twenty-three columns sets only the preferred width of the field; longer paths still fit
        // and scroll.
        backupFileName_.setColumns(23);
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        backupOptionsPane_.add(backupFileName_, gridBagConstraints2);
        saveAsBtn_.setText("Save As....");
        saveAsBtn_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                saveAsBtn_ActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints3.anchor = GridBagConstraints.EAST;
        backupOptionsPane_.add(saveAsBtn_, gridBagConstraints3);
        backupControlOptionPane_.setLayout(new GridBagLayout());
        // Placeholder text; initVMManagerDialog replaces it from the bundle and selects this box
        // by default.
        backupRestrictVMAccess_.setText("Disable VM Access");
        backupRestrictVMAccess_.setHorizontalTextPosition(SwingConstants.LEADING);
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints4.anchor = GridBagConstraints.EAST;
        gridBagConstraints4.weightx = 0.25;
        backupControlOptionPane_.add(backupRestrictVMAccess_, gridBagConstraints4);
        backupBtn_.setText("Backup VM Database");
        backupBtn_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                backupBtn_ActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 2;
        gridBagConstraints5.gridy = 0;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints5.anchor = GridBagConstraints.EAST;
        backupControlOptionPane_.add(backupBtn_, gridBagConstraints5);
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.gridwidth = 3;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        backupOptionsPane_.add(backupControlOptionPane_, gridBagConstraints6);
        backPane_.add(backupOptionsPane_, BorderLayout.CENTER);
        rootTab_.addTab("VM Backup Manager", backPane_);
        restorePane_.setLayout(new BorderLayout());
        restoreOptionsPane_.setLayout(new GridBagLayout());
        restoreOptionsPane_.setBorder(new EtchedBorder());
        restoreLbl_.setText("Restore File");
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.insets = new Insets(5, 5, 5, 5);
        restoreOptionsPane_.add(restoreLbl_, gridBagConstraints7);
        restoreFileName_.setColumns(23);
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.insets = new Insets(5, 5, 5, 5);
        restoreOptionsPane_.add(restoreFileName_, gridBagConstraints8);
        openBtn_.setText("Open...");
        openBtn_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                openBtn_ActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 2;
        gridBagConstraints9.gridy = 0;
        gridBagConstraints9.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints9.anchor = GridBagConstraints.EAST;
        restoreOptionsPane_.add(openBtn_, gridBagConstraints9);
        restoreControlOptionsPane_.setLayout(new GridBagLayout());
        // Placeholder text; the restore box starts unselected. Its state is read only when the
        // restore finishes, in eventOccurred.
        restoreRestrictVMAccess_.setText("Enable VM Access");
        restoreRestrictVMAccess_.setHorizontalTextPosition(SwingConstants.LEADING);
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.anchor = GridBagConstraints.EAST;
        gridBagConstraints10.weightx = 0.25;
        restoreControlOptionsPane_.add(restoreRestrictVMAccess_, gridBagConstraints10);
        restoreBtn_.setText("Restore VM Database");
        restoreBtn_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                restoreBtn_ActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.gridy = 0;
        gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.insets = new Insets(5, 5, 5, 5);
        restoreControlOptionsPane_.add(restoreBtn_, gridBagConstraints11);
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridwidth = 3;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        restoreOptionsPane_.add(restoreControlOptionsPane_, gridBagConstraints12);
        restorePane_.add(restoreOptionsPane_, BorderLayout.NORTH);
        // The restore area is a CardLayout with two cards, registered below under the names
        // "restoreDatePane_" and "restoreWaitPane_". setupDatePane switches between them by these
        // exact strings, so the names must stay in step.
        restoreMiscPane_.setLayout(new CardLayout());
        restoreDatePane_.setLayout(new GridBagLayout());
        restoreDatePane_.setBorder(new EtchedBorder());
        dateSetButton_.setText("...");
        // The zero margin and the fixed 16 by 16 size keep the "..." button small enough to sit
        // beside the custom date value.
        dateSetButton_.setMargin(new Insets(0, 0, 0, 0));
        dateSetButton_.setMaximumSize(new Dimension(16, 16));
        dateSetButton_.setMinimumSize(new Dimension(16, 16));
        dateSetButton_.setPreferredSize(new Dimension(16, 16));
        dateSetButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                dateSetButton_ActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 3;
        gridBagConstraints13.gridy = 2;
        gridBagConstraints13.anchor = GridBagConstraints.EAST;
        restoreDatePane_.add(dateSetButton_, gridBagConstraints13);
        dateExplanationArea_.setBackground(new java.awt.Color(204, 204, 204));
        dateExplanationArea_.setEditable(false);
        dateExplanationArea_.setLineWrap(true);
        dateExplanationArea_.setText("The system date must be set during a restore. If the date is wrong, then messages may be unexpectedly deleted.");
        dateExplanationArea_.setWrapStyleWord(true);
        dateExplanationArea_.setPreferredSize(new Dimension(260, 16));
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 0;
        gridBagConstraints14.gridy = 0;
        gridBagConstraints14.gridheight = 4;
        gridBagConstraints14.fill = GridBagConstraints.BOTH;
        gridBagConstraints14.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints14.anchor = GridBagConstraints.WEST;
        restoreDatePane_.add(dateExplanationArea_, gridBagConstraints14);
        dateBackupRadio_.setText("Backup date:");
        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 1;
        gridBagConstraints15.gridy = 1;
        gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints15.anchor = GridBagConstraints.EAST;
        restoreDatePane_.add(dateBackupRadio_, gridBagConstraints15);
        // This and the other "dd/mm/yy" labels are placeholders, overwritten with DateType display
        // values in initVMManagerDialog and again once setupDatePane has loaded a file.
        dateBackupValue_.setText("dd/mm/yy");
        GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.gridx = 2;
        gridBagConstraints16.gridy = 1;
        gridBagConstraints16.insets = new Insets(0, 5, 0, 5);
        gridBagConstraints16.anchor = GridBagConstraints.EAST;
        restoreDatePane_.add(dateBackupValue_, gridBagConstraints16);
        dateOtherRadio_.setText("Custom date:");
        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.gridx = 1;
        gridBagConstraints17.gridy = 2;
        gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints17.ipadx = 1;
        gridBagConstraints17.anchor = GridBagConstraints.EAST;
        restoreDatePane_.add(dateOtherRadio_, gridBagConstraints17);
        dateOtherValue_.setText("dd/mm/yy");
        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridx = 2;
        gridBagConstraints18.gridy = 2;
        gridBagConstraints18.insets = new Insets(0, 5, 0, 5);
        gridBagConstraints18.anchor = GridBagConstraints.EAST;
        restoreDatePane_.add(dateOtherValue_, gridBagConstraints18);
        dateSelectTextLabel_.setText("Select a date to send:");
        GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
        gridBagConstraints19.gridx = 1;
        gridBagConstraints19.gridy = 0;
        gridBagConstraints19.gridwidth = 3;
        gridBagConstraints19.fill = GridBagConstraints.HORIZONTAL;
        restoreDatePane_.add(dateSelectTextLabel_, gridBagConstraints19);
        dateSystemRadio_.setText("System Date:");
        GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.gridx = 1;
        gridBagConstraints20.gridy = 3;
        gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints20.anchor = GridBagConstraints.EAST;
        restoreDatePane_.add(dateSystemRadio_, gridBagConstraints20);
        dateSystemValue_.setText("dd/mm/yy");
        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 2;
        gridBagConstraints21.gridy = 3;
        gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints21.insets = new Insets(0, 5, 0, 5);
        gridBagConstraints21.anchor = GridBagConstraints.EAST;
        restoreDatePane_.add(dateSystemValue_, gridBagConstraints21);
        // The first card added; setupDatePane shows it by this name once the file and device dates
        // are known.
        restoreMiscPane_.add(restoreDatePane_, "restoreDatePane_");
        restoreWaitPane_.setLayout(new BorderLayout());
        restoreWaitPane_.setBorder(new EtchedBorder());
        restoreWaitLabel_.setHorizontalAlignment(SwingConstants.CENTER);
        restoreWaitLabel_.setText("Loading file...");
        restoreWaitPane_.add(restoreWaitLabel_, BorderLayout.CENTER);
        // Shown while a restore file is loading; it keeps the date choices out of reach until
        // loading finishes.
        restoreMiscPane_.add(restoreWaitPane_, "restoreWaitPane_");
        restorePane_.add(restoreMiscPane_, BorderLayout.CENTER);
        rootTab_.addTab("VM Restore Manager", restorePane_);
        getContentPane().add(rootTab_, BorderLayout.CENTER);
        jPanel1.setLayout(new BorderLayout());
        RestrictedAccessPanel_.setLayout(new FlowLayout(FlowLayout.LEFT));
        RestrictedAccessPanel_.setBorder(new EtchedBorder());
        vmEnableBtn_.setText("Enable VM");
        vmEnableBtn_.setHorizontalAlignment(SwingConstants.LEFT);
        vmEnableBtn_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                vmEnableBtn_ActionPerformed(evt);
            }
        });
        RestrictedAccessPanel_.add(vmEnableBtn_);
        vmStatusHeaderLbl_.setText("Current VM Status : ");
        RestrictedAccessPanel_.add(vmStatusHeaderLbl_);
        // Placeholder; setUIVMStatus sets the real text and colour from the bundle during
        // construction.
        vmStatusLbl_.setText("DISABLED");
        RestrictedAccessPanel_.add(vmStatusLbl_);
        jPanel1.add(RestrictedAccessPanel_, BorderLayout.NORTH);
        optionsPane_.setLayout(new FlowLayout(FlowLayout.RIGHT));
        optionsPane_.setBorder(new EtchedBorder());
        closeBtn_.setText("Close");
        closeBtn_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                closeBtn_ActionPerformed(evt);
            }
        });
        optionsPane_.add(closeBtn_);
        jPanel1.add(optionsPane_, BorderLayout.SOUTH);
        getContentPane().add(jPanel1, BorderLayout.SOUTH);
        // Sizes the dialog from the preferred sizes above; the dialog is not resizable after that.
        pack();
    }//GEN-END:initComponents

    /**
     * Opens a modal date picker seeded with the current custom date. Confirming it stores the
     * choice in otherDate_, shows it, and selects the custom radio button.
     */
    private void dateSetButton_ActionPerformed(ActionEvent evt)//GEN-FIRST:event_dateSetButton_ActionPerformed
    {
        // bring up the date dialog, which will then set the value of otherDate and save that date
        final JDialog dateDlg = new JDialog(this, "System Date");
        // otherDate_ holds its value as ddmmyy, the same layout that getCurrentDate builds and
        // that parseDate reads.
        String date = otherDate_.getValue();
        // Under a US default locale, the first two character pairs are swapped so that DatePanel
        // receives mmddyy. The null and blank checks keep substring from throwing on a value
        // shorter than six characters.
        if (Locale.getDefault().getCountry().equals("US") && date != null && date.trim().length() > 0)
        {
            date = date.substring(2, 4) + date.substring(0, 2) + date.substring(4);
        }
        final DatePanel dateDlgPanel = new DatePanel(date);
        dateDlgPanel.setLocale(Locale.getDefault());
        dateDlg.getContentPane().add(dateDlgPanel);
        // Modal, so show() at the end of this method blocks until one of the listeners below hides
        // the dialog.
        dateDlg.setModal(true);
        dateDlg.setSize(280, 250);
        dateDlg.setLocation(300, 200);
        dateDlg.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        dateDlg.setResizable(false);
        dateDlg.addWindowListener(new WindowAdapter()
        {
        });
        // register a listener for the dateDlg confirm button
        dateDlgPanel.registerConfirmActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ev)
                    {
                        // For the US locale, the picker's date is passed through DateType and its
                        // display value is split on '/'. The first token is padded to two digits
                        // and named day, the second is padded and named month, and the value is
                        // stored as the second token, then the first, then the third.
                        if (Locale.getDefault().getCountry().equals("US"))
                        {
                            String customDate = dateDlgPanel.getSelectedDate();
                            String value = new DateType(customDate).getDisplayValue();
                            StringTokenizer tk = new StringTokenizer(value, "/");
                            String day = tk.nextToken();
                            if (day.trim().length() == 1)
                            {
                                day = "0" + day;
                            }
                            String month = tk.nextToken();
                            if (month.trim().length() == 1)
                            {
                                month = "0" + month;
                            }
                            String year = tk.nextToken();
                            // The two-digit padding means that display tokens "3" and "12" produce
                            // "03" and "12", so the stored value always has the six-character
                            // layout that parseDate expects.
                            otherDate_.setValue(month + day + year);
                        }
                        else
                        {
                            // Outside the US locale, the picker's string is stored unchanged.
                            otherDate_.setValue(dateDlgPanel.getSelectedDate());
                        }
                        // Hiding the modal dialog lets show() in the enclosing method return.
                        dateDlg.hide();
                        dateOtherValue_.setText(otherDate_.getDisplayValue());
                        // Choosing a custom date also makes it the date that restoreDatabase
                        // sends.
                        dateSource_.setSelected(dateOtherRadio_.getModel(), true);
                    }
                }
        );
        // register a listener for the dateDlg cancel button
        dateDlgPanel.registerCancelActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ev)
                    {
                        // just hide the dlg
                        dateDlg.hide();
                    }
                }
        );
        dateDlg.show();
    }//GEN-LAST:event_dateSetButton_ActionPerformed

    /**
     * Toggles the restrict-access node. It writes the opposite of the last known value and updates
     * the button and label only when the read-back confirms the write. The read-back blocks this
     * event thread for up to ten seconds.
     */
    private void vmEnableBtn_ActionPerformed(ActionEvent evt)//GEN-FIRST:event_vmEnableBtn_ActionPerformed
    {
        // currentVMStatus_ changes only inside setVMStatus after a matching read-back, so a failed
        // write leaves the toggle direction unchanged for the next click.
        if (currentVMStatus_ == VM_ENABLED)
        {
            if (setVMStatus(VM_DISABLED))
            {
                // setUIVMStatus takes the opposite of the node value, as refreshVMUIStatus does. A
                // node now at VM_DISABLED (0) is shown with the texts chosen for VM_ENABLED.
                setUIVMStatus(VM_ENABLED);
            }
        }
        else
        {
            if (setVMStatus(VM_ENABLED))
            {
                setUIVMStatus(VM_DISABLED);
            }
        }
        // setVMStatus sets vmAccess_ to true, and eventOccurred uses that flag to skip re-enabling
        // the buttons once. Clearing it here after the blocking call means later "EdgAck Received"
        // events re-enable the buttons normally.
        vmAccess_ = false;
    }//GEN-LAST:event_vmEnableBtn_ActionPerformed

    private void closeBtn_ActionPerformed(ActionEvent evt)//GEN-FIRST:event_closeBtn_ActionPerformed
    {
        // Unregisters before disposing, so the UI stops delivering events to a dialog whose
        // components are gone.
        OvidaActionContainer.ovidaUi.unRegisterUiEventListener(this);
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeBtn_ActionPerformed

    private void restoreBtn_ActionPerformed(ActionEvent evt)//GEN-FIRST:event_restoreBtn_ActionPerformed
    {
        // The field is read-only and is filled only by the Open button, so a non-blank value means
        // a file was chosen.
        if (restoreFileName_.getText().trim().length() > 0)
        {
            // check for the date pane
            if (!restoreDatePane_.isVisible())
            {
                return;
            }


            // The restore runs on a new thread, so the event thread is free while commands are
            // built and sent. The "Sending" event is announced before restoreDatabase disables any
            // buttons.
            Thread thread = new Thread()
            {
                public void run()
                {
                    OvidaActionContainer.ovidaUi.distributeUiEvent(new UiEvent("Sending"));
                    restoreDatabase();
                }
            };
            thread.start();
        }
        else
        {
            // Reached when no restore file has been opened yet.
            JOptionPane.showMessageDialog(this, errorBundle_.getString("vm_restore_filename_validation"));
        }
    }//GEN-LAST:event_restoreBtn_ActionPerformed

    /**
     * Lets the user pick a restore file, starting in the directory from the "user.dir" property,
     * with the filter offering .xml files. Approving a file starts the background load in
     * setupDatePane; cancelling changes nothing.
     */
    private void openBtn_ActionPerformed(ActionEvent evt)//GEN-FIRST:event_openBtn_ActionPerformed
    {
        JFileChooser fileChooser = new JFileChooser();
        ExtensionFileFilter fileFilter = new ExtensionFileFilter();
        fileFilter.addExtension("xml");
        fileFilter.setDescription("xml files");
        fileChooser.setFileFilter(fileFilter);
        // start in the working directory
        String userDir = ConfigurationManager.getInstance().getProperty("user.dir");

        fileChooser.setCurrentDirectory(new File(userDir));
        int result = fileChooser.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION)
        {
            String filepath = fileChooser.getSelectedFile().getAbsolutePath();
            restoreFileName_.setText(filepath);
            setupDatePane();
        }
    }//GEN-LAST:event_openBtn_ActionPerformed

    /**
     * Checks and completes the backup path, saves the current model to it, and then calls
     * backupDatabase, which fills the file from the device. Everything, including the status write
     * and a one-second pause, runs on the event thread.
     */
    private void backupBtn_ActionPerformed(ActionEvent evt)//GEN-FIRST:event_backupBtn_ActionPerformed
    {
        // A blank or whitespace-only name is rejected before any file is touched.
        if (backupFileName_.getText().trim().length() <= 0)
        {
            JOptionPane.showMessageDialog(this, errorBundle_.getString("vm_backup_filename_validation"));
            return;
        }
        FileOutputStream fileOut = null;
        String filepath = backupFileName_.getText();
        try
        {
            // A name with no separator is placed in the working directory, so "vm" becomes the
            // user.dir path followed by the separator and "vm", before the extension step below.
            if (filepath.indexOf(File.separatorChar) == -1)
            {
                // no directory given, use the working directory
                String userDir = ConfigurationManager.getInstance().getProperty("user.dir");
                filepath = userDir + File.separatorChar + filepath;
            }
            // The test matches ".xml" anywhere in the path, not only at its end, so a name such as
            // "a.xml.old" is kept as typed.
            if (filepath.indexOf(".xml") == -1)
            {
                filepath += ".xml";
            }
            // The UI's own file-name check runs after the directory and extension have been added,
            // so it sees the final path.
            if (!OvidaActionContainer.ovidaUi.isSaveFileNameOk(filepath))
            {
                JOptionPane.showMessageDialog(this, errorBundle_.getString("vm_backup_filename_validation"));
                return;
            }
            // Opening the stream creates or truncates the file, proving that it can be written; a
            // FileNotFoundException here shows the same validation message as a bad name.
            fileOut = new FileOutputStream(filepath);
        }
        catch (FileNotFoundException fnfx)
        {
            JOptionPane.showMessageDialog(this, errorBundle_.getString("vm_backup_filename_validation"));
            LogManager.error(fnfx);
            return;
        }
        try
        {
            // The stream was only a write probe; the model does its own writing in save().
            fileOut.close();
        }
        catch (IOException ioe)
        {
            LogManager.error(ioe);
        }

        // The model's DOM is regenerated and pointed at the new path before saving. This first
        // save writes the model as it stands before any data has been received.
        cpeConfigModel_.generateDomInstance();
        cpeConfigModel_.setFilename(filepath);

        try
        {
            // If no save file is set, the backup stops here without contacting the device.
            cpeConfigModel_.save();
        }
        catch (NoDefaultSaveFileException ndsfe)
        {
            LogManager.error(ndsfe);
            return;
        }
        // The receive threads started here save the model again as each one finishes, because
        // backupBtn_ is disabled by then.
        backupDatabase();
    }//GEN-LAST:event_backupBtn_ActionPerformed

    /**
     * Picks a backup path with a save dialog that starts in user.dir. Unlike the Backup button, it
     * appends ".xml" only when the path does not already end with it.
     */
    private void saveAsBtn_ActionPerformed(ActionEvent evt)//GEN-FIRST:event_saveAsBtn_ActionPerformed
    {
        JFileChooser fileChooser = new JFileChooser();
        ExtensionFileFilter fileFilter = new ExtensionFileFilter();
        fileFilter.addExtension("xml");
        fileFilter.setDescription("xml files");
        fileChooser.setFileFilter(fileFilter);
        // start in the working directory
        String userDir = ConfigurationManager.getInstance().getProperty("user.dir");
        fileChooser.setCurrentDirectory(new File(userDir));
        int result = fileChooser.showSaveDialog(this);
        if (result == JFileChooser.APPROVE_OPTION)
        {
            String filepath = fileChooser.getSelectedFile().getAbsolutePath();
            if (!filepath.endsWith(".xml"))
            {
                filepath += ".xml";
            }
            backupFileName_.setText(filepath);
        }
    }//GEN-LAST:event_saveAsBtn_ActionPerformed

    /** Closes the dialog */
    final void closeDialog(WindowEvent ev)
    {
        // Shares the Close button's order: unregister, hide, then dispose.
        OvidaActionContainer.ovidaUi.unRegisterUiEventListener(this);
        setVisible(false);
        dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        // Needs OvidaActionContainer.ovidaUi and its user session to be set up already, because
        // the constructor reads the equipment and starts a status read.
        JFrame frame = new JFrame();
        VMManagerDialog dlg = new VMManagerDialog(frame, true);
        // Modal, so show() blocks until the dialog closes.
        dlg.show();
    }

    /**
     * Builds a fresh model bound to the session's equipment. Backup saves into it and restore
     * loads files into it.
     */
    private void initCpeModel()
    {
        cpeConfigModel_ = new CpeConfigModel();
        cpeConfigModel_.setCpeEquipment(OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment());
        // Loads the model definition named by the "basic_ol_model" property; findNode and
        // buildCommands later work against this model.
        cpeConfigModel_.loadModelFromProperty("basic_ol_model");
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTabbedPane rootTab_;
    private JPanel backPane_;
    private JPanel backupOptionsPane_;
    private JLabel backupLbl_;
    private JTextField backupFileName_;
    private JButton saveAsBtn_;
    private JPanel backupControlOptionPane_;
    private JCheckBox backupRestrictVMAccess_;
    private JButton backupBtn_;
    private JPanel restorePane_;
    private JPanel restoreOptionsPane_;
    private JLabel restoreLbl_;
    /**
     * Package-private, unlike most neighbours, so code in this package outside the form can read
     * the chosen file name.
     */
    JTextField restoreFileName_;
    private JButton openBtn_;
    private JPanel restoreControlOptionsPane_;
    private JCheckBox restoreRestrictVMAccess_;
    JButton restoreBtn_;
    /**
     * Hidden until a restore file is chosen; setupDatePane makes it visible and switches its
     * cards.
     */
    JPanel restoreMiscPane_;
    private JPanel restoreDatePane_;
    private JButton dateSetButton_;
    private JTextArea dateExplanationArea_;
    JRadioButton dateBackupRadio_;
    JLabel dateBackupValue_;
    JRadioButton dateOtherRadio_;
    private JLabel dateOtherValue_;
    private JLabel dateSelectTextLabel_;
    private JRadioButton dateSystemRadio_;
    JLabel dateSystemValue_;
    private JPanel restoreWaitPane_;
    private JLabel restoreWaitLabel_;
    private JPanel jPanel1;
    private JPanel RestrictedAccessPanel_;
    private JButton vmEnableBtn_;
    private JLabel vmStatusHeaderLbl_;
    private JLabel vmStatusLbl_;
    private JPanel optionsPane_;
    private JButton closeBtn_;
    // End of variables declaration//GEN-END:variables
    static class SendCommand extends Thread implements CommandReceivedEventListener
    {
        /**
         * Target node id sent in the set frame.
         */
        private int id;
        /**
         * -1 means "no index". run uses this value to choose between the indexed and the plain
         * ConfigUiCommand constructors.
         */
        private int index = -1;
        private String value;
        private DbaseApe ape;
        /**
         * Written by the ack and edg callbacks, which come from the ape's side, and polled by run,
         * so volatile makes each write visible to the polling loop.
         */
        private volatile boolean finished = false;
        /**
         * A single-byte frame holding the character 'E', sent after the set frame.
         */
        private final byte[] edgCommand = new byte[]{'E'};
        private final VMManagerDialog dialog;

        /**
         * Registers for replies before start(), so a reply that arrives quickly is not missed. The
         * object starts itself and must not be started again.
         */
        public SendCommand(VMManagerDialog dialog, int id, String value, DbaseApe ape)
        {
            this.dialog = dialog;
            this.id = id;
            this.value = value;
            this.ape = ape;
            ape.registerCommandReceivedEventListener(this);
            start();
        }

        /**
         * Same as the constructor above, but it fills in index, so run sends the indexed form of
         * the set command.
         */
        public SendCommand(VMManagerDialog dialog, int id, String value, DbaseApe ape, int index)
        {
            this.dialog = dialog;
            this.id = id;
            this.value = value;
            this.ape = ape;
            this.index = index;
            ape.registerCommandReceivedEventListener(this);
            start();
        }

        /**
         * Sends the set frame and then the 'E' frame, and waits in 20 ms steps until an ack or an
         * edg reply sets finished. There is no timeout in this loop, so it ends only through a
         * callback, setFinished, or a link-down exception.
         */
        public void run()
        {
            try
            {
                LogManager.debug("sendRouterNodeThread; sending to node id: " + id + ", string: " + value);
                // index != -1 selects the constructor that also carries the index.
                if (index != -1)
                {
                    ape.addInfoFrame((new ConfigUiCommand(
                            'S',
                            id,
                            index,
                            value,
                            value)).toByteArray(), true);
                }
                else
                {
                    ape.addInfoFrame((new ConfigUiCommand(
                            'S',
                            id,
                            value,
                            value)).toByteArray(), true);
                }

                ape.addInfoFrame(edgCommand, true);
                // An interrupt is logged and polling continues; it does not end the wait.
                while (!finished)
                {
                    try
                    {
                        sleep(20);
                    }
                    catch (InterruptedException ie)
                    {
                        LogManager.error("::SendThread::Run Thread interrupted");
                    }
                }
            }
            catch (AggDetectLinkDown ale)
            {
                LogManager.error("Link Down in VMManagerDialog::SendCommand.run()");
            }
        }

        public void swapCommandReceived(String node)
        {
            LogManager.debug(".sendRouterNodeThread; swap: " + node);
        }

        /**
         * Either an ack or an edg reply ends the send wait.
         */
        public void ackCommandReceived(String node)
        {
            finished = true;
            LogManager.debug(".sendRouterNodeThread; ack: " + node);
        }

        public void edgCommandReceived()
        {
            finished = true;
            LogManager.debug(".sendRouterNodeThread; edg: ");
        }

        public void setCommandReceived(String swapId, int[] nodes, String value)
        {
            LogManager.debug(".sendRouterNodeThread; set: " + swapId + Utilities.intArrayToString(nodes) + ", " + value);
        }

        public void unknownCommandReceived(String data)
        {
            LogManager.debug(".sendRouterNodeThread; ????: " + data);
        }

        public boolean isFinished()
        {
            return finished;
        }

        public void setFinished(boolean newFinished)
        {
            finished = newFinished;
        }
    }


    /**
     * Reads one node from the device. It queues a get frame, waits for the edg reply, replays the
     * set replies into the dialog's model, saves the model during a backup, and finally calls the
     * optional listener on this thread.
     */
    static class ReceiveCommand extends Thread implements CommandReceivedEventListener
    {
        private volatile boolean finished = false;
        /**
         * Stays null until the first set reply arrives; getResult returning null therefore means
         * nothing was received.
         */
        private HashMap result = null;
        private DbaseApe ape;
        private int nodeId = -1;
        /**
         * May be null, as in getCurrentVMStatus; otherwise it is called once at the end of run.
         */
        private ReceiveCommandCompleteListener listener_ = null;
        /**
         * Every set reply is kept here in arrival order and passed to the model as one array.
         */
        private ArrayList commands_ = null;
        private final VMManagerDialog dialog;

        /**
         * Registers for replies before start(), so a fast reply cannot arrive before the listener
         * is in place. Construction alone starts the read.
         */
        public ReceiveCommand(VMManagerDialog dialog, DbaseApe ape, int nodeId, ReceiveCommandCompleteListener listener_)
        {
            this.dialog = dialog;
            this.ape = ape;
            this.nodeId = nodeId;
            this.listener_ = listener_;
            commands_ = new ArrayList();
            ape.registerCommandReceivedEventListener(this);
            start();
        }

        public void run()
        {                                    
            
            // Nodes that the session's filter rejects are never requested. The thread logs the
            // request, marks itself finished, and still falls through to the listener call, with a
            // null result.
            if (OvidaActionContainer.ovidaUi.getUsersession().checkNodeFilter(nodeId))
            // user apparently has permission to send this node
            {
                try
                {
                    
                    // ConfigUiCommand(nodeId) builds the get frame; replies come back through
                    // setCommandReceived and edgCommandReceived.
                    ape.addInfoFrame((new ConfigUiCommand(nodeId)).toByteArray(), true);
                    
                    
                    // Only edgCommandReceived, or a timed-out status read, ends this wait. An
                    // interrupt is logged and polling goes on.
                    while (!finished)
                    {
                        try
                        {
                            sleep(20);
                        }
                        catch (InterruptedException ie)
                        {
                            LogManager.error("::ReceiveCommand::Run Thread interrupted");
                        }
                    }
                }
                catch (AggDetectLinkDown ale)
                {
                    // After a link-down, whatever replies were collected before it are still
                    // applied below.
                    LogManager.error("Link down in VMManagerDialog::ReceiveCommand.run()");
                    ape.unregisterCommandReceivedEventListener(this);
                }
            }
            else
            {
                LogManager.info("Filtered get: " + (new ConfigUiCommand(nodeId)).toString());
                finished = true;
                ape.unregisterCommandReceivedEventListener(this);
            }        
                        
            // update the instance model
            // if result not defined, then don't bother to update
            HashMap localResult = null;
            
            
            // Read once, after the wait, so the update below sees the replies received up to the
            // moment the loop ended.
            localResult = getResult();                

            try
            {
                // commands_ and result are filled together in setCommandReceived, so a non-null
                // result means there is at least one command to apply.
                if (localResult != null)
                {
                    System.out.println("Node id: " + nodeId);
                    // cast turns the Object[] from the list into the ConfigUiCommand[] that update
                    // takes.
                    dialog.cpeConfigModel_.update(ConfigUiCommand.cast(commands_.toArray()));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            try
            {
                // backupDatabase disables the Backup button before starting its threads, so only
                // reads made during a backup save the file; each of its threads saves once. Status
                // reads and the restore's date read happen while the button is enabled and do not
                // save.
                if (!dialog.backupBtn_.isEnabled())
                {
                    // only save instance model file at the end of backup procedure
                    dialog.cpeConfigModel_.save();
                }
            }
            catch (NoDefaultSaveFileException ndsfe) 
            { 
                LogManager.error("Failed saving instance file ", ndsfe);
                ndsfe.printStackTrace();                    
            }

            // Runs on this receive thread, not on the event thread; commandComplete and the
            // setupDatePane listener both rely on the model update above having finished.
            if (listener_ != null)
            {
                listener_.commandComplete();
            }
        }


        public void swapCommandReceived(String node)
        {
        }

        public void ackCommandReceived(String node)
        {
        }

        /**
         * The edg reply ends the wait in run, and unregistering stops this thread from collecting
         * replies meant for later requests.
         */
        public void edgCommandReceived()
        {
            finished = true;
            ape.unregisterCommandReceivedEventListener(this);
            LogManager.debug(".receive; edg. ");
        }

        /**
         * Turns each set reply into a ConfigUiCommand and records its value. Replies with one node
         * become a plain command; longer replies become an indexed one.
         */
        public void setCommandReceived(String swapId, int[] nodes, String value)
        {
            if (result == null)
            {
                result = new HashMap();
            }
            // For nodes {10, 3, 1}, the command targets node 10 with index {3, 1}, while result
            // stores the value under "3", the second element, not the node id.
            if (nodes.length > 1)
            {
                int[] remainingNodes = new int[nodes.length - 1];
                for (int ii = 1; ii < nodes.length; ii++)
                {
                    remainingNodes[ii - 1] = nodes[ii];
                }
                LogManager.debug("Adding data : " + nodes[0] + ":" + value + ":" + nodes);
                commands_.add(new ConfigUiCommand('S',
                        nodes[0],
                        remainingNodes,
                        value, value));
                // A later reply with the same key overwrites the earlier value in result, while
                // commands_ keeps both replies.
                result.put(String.valueOf(nodes[1]), value);
            }
            else
            {
                // A single-element reply is keyed by the node id itself; getCurrentVMStatus relies
                // on this when it looks up the string form of VM_RESTRICT_ACCESS_NODE_.
                commands_.add(new ConfigUiCommand('S',
                        nodes[0],
                        value, value));
                result.put(String.valueOf(nodes[0]), value);
            }
            LogManager.debug(".receive; set: " + swapId + Utilities.intArrayToString(nodes) + ", " + value);
        }

        public void unknownCommandReceived(String data)
        {
        }

        public HashMap getResult()
        {
            return result;
        }

        public boolean isFinished()
        {
            return finished;
        }

        public void setFinished(boolean newFinished)
        {
            finished = newFinished;
        }
    }


    /** handle an event */
    public void eventOccurred(UiEvent ev)
    {
        // Runs on whichever thread distributes the event; it is also reached from commandComplete
        // and restoreDatabase on worker threads.
        String message = ev.getDescription();
        // "Edg Received" is only printed; it changes no state.
        if (message.equals("Edg Received"))
        {
            System.out.println("Edg Received");
        }
        else if (message.equals("EdgAck Received"))
        {
            System.out.println("In Egd Ack ");
            // restoreDatabase sets this flag, so the first "EdgAck Received" after a restore
            // starts re-enables the buttons, clears the flag, and applies the restore check box.
            if (restoreDatabase_)
            {
                backupBtn_.setEnabled(true);
                restoreBtn_.setEnabled(true);
                closeBtn_.setEnabled(true);
                vmEnableBtn_.setEnabled(true);
                restoreDatabase_ = false;
                // A selected restore box writes VM_ENABLED (1) to the restrict-access node; an
                // unselected one writes VM_DISABLED (0). The label is then refreshed from the
                // read-back.
                Runnable runnable = new Runnable()
                        {
                            public void run()
                            {
                                if (restoreRestrictVMAccess_.isSelected())
                                {
                                    // disable vm acess
                                    if (!setVMStatus(VM_ENABLED))
                                    {
                                        LogManager.error("VMManagerDialog.restoreDatabase;Failed setting VM Restricted access to disabled mode");
                                    }
                                }
                                else
                                {
                                    // enable vm access
                                    if (!setVMStatus(VM_DISABLED))
                                    {
                                        LogManager.error("VMManagerDialog.restoreDatabase;Failed setting VM Restricted access to enabled mode");
                                    }
                                }
                                refreshVMUIStatus();
                            }
                        };
                // The write and its read-back run on their own thread, but the join makes the
                // event thread wait up to ten seconds for them. If the write is slower, the label
                // updates later from that thread.
                Thread acessThread = new Thread(runnable);
                acessThread.start();
                try
                {
                    acessThread.join(10000);
                }
                catch (Exception ex)
                {
                }

                // Returning here leaves vmAccess_ as setVMStatus set it, true. The next "EdgAck
                // Received" therefore only clears the flag and does not touch the buttons.
                return;
            }
            // When vmAccess_ is set, a status write is in progress or has just happened. The event
            // is consumed by clearing the flag once instead of re-enabling the buttons; a second
            // event then re-enables them.
            if (!vmAccess_)
            {
                backupBtn_.setEnabled(true);
                restoreBtn_.setEnabled(true);
                closeBtn_.setEnabled(true);
                vmEnableBtn_.setEnabled(true);
            }
            else
            {
                vmAccess_ = false;
            }

        }
    }

    /**
     * Called by each backup receive thread as it ends. Each call removes the calling thread from
     * receiveThreads; while any remain it returns and does nothing. The last one clears the list, announces "EdgAck
     * Received" and re-enables the buttons.
     */
    public void commandComplete()
    {
        System.out.println("In Command complete");
        // receiveThreads is null when no backup countdown is active; the call then goes straight
        // to announcing completion.
        if (receiveThreads != null)
        {
            boolean finished = true;
            // Removal and the emptiness test happen under the Vector's own lock, so two threads
            // finishing together cannot both see the list as empty.
            synchronized (receiveThreads)
            {
                // The listener is called from ReceiveCommand.run, so the current thread is the
                // ReceiveCommand object that backupDatabase stored in the list.
                receiveThreads.remove(Thread.currentThread());
                finished = receiveThreads.isEmpty();
            }
            if (finished)
            {
                // all receive threads have finished
                receiveThreads.removeAllElements();
            }
            else
            {
                return;
            }
        }

        // Goes to eventOccurred. After a backup, vmAccess_ is still true from the status write, so
        // that handler only clears the flag; the lines below re-enable the buttons.
        OvidaActionContainer.ovidaUi.distributeUiEvent(new UiEvent("EdgAck Received"));

        // Nulled so that any later call skips the countdown and completes immediately.
        receiveThreads = null;
        backupBtn_.setEnabled(true);
        restoreBtn_.setEnabled(true);
        closeBtn_.setEnabled(true);
        vmEnableBtn_.setEnabled(true);
    }

    private void initVMManagerDialog()
    {
        setTitle(bundle.getString("vm_manager_title"));
        backupBtn_.setText(bundle.getString("vm_backup_btn"));
        closeBtn_.setText(bundle.getString("vm_close_btn"));
        restoreBtn_.setText(bundle.getString("vm_restore_btn"));
        backupLbl_.setText(bundle.getString("vm_backup_filename_lbl"));
        restoreLbl_.setText(bundle.getString("vm_restore_filename_lbl"));
        // Tab 0 is the backup tab and tab 1 the restore tab, in the order they were added;
        // setActivePage uses the same indices.
        rootTab_.setTitleAt(0, bundle.getString("vm_backup_tab_title"));
        rootTab_.setTitleAt(1, bundle.getString("vm_restore_tab_title"));
        saveAsBtn_.setText(bundle.getString("vm_backup_save_btn"));
        openBtn_.setText(bundle.getString("vm_restore_open_btn"));
        // Both check boxes share one text key, but the box is selected by default only on the
        // backup tab.
        restoreRestrictVMAccess_.setText(bundle.getString("vm_backup_restore_checkbox"));
        backupRestrictVMAccess_.setText(bundle.getString("vm_backup_restore_checkbox"));
        vmStatusHeaderLbl_.setText(bundle.getString("vm_current_status"));
        backupRestrictVMAccess_.setSelected(true);
        restoreRestrictVMAccess_.setSelected(false);
        // Read-only, so the restore path can only come from the Open button, which also triggers
        // the file load.
        restoreFileName_.setEditable(false);
        // The whole date and wait area stays hidden until a restore file has been chosen.
        restoreMiscPane_.setVisible(false);

        dateBackupRadio_.setText(bundle.getString("vm_file_date"));
        dateOtherRadio_.setText(bundle.getString("vm_other_date"));
        dateSystemRadio_.setText(bundle.getString("vm_system_date"));
        dateSelectTextLabel_.setText(bundle.getString("vm_date_select_title"));
        dateExplanationArea_.setText(bundle.getString("vm_date_explanation"));
        restoreWaitLabel_.setText(bundle.getString("vm_loading"));

        // The custom date starts as today in ddmmyy form, so with no other choice parseDate
        // compares the backup date against today.
        otherDate_ = new DateType(getCurrentDate());
        dateOtherValue_.setText(otherDate_.getDisplayValue());
        // The file and system dates hold this value until setupDatePane reads the real ones from
        // the file and the device.
        fileDate_ = new DateType("000000");
        dateBackupValue_.setText(fileDate_.getDisplayValue());
        systemDate_ = new DateType("000000");
        dateSystemValue_.setText(systemDate_.getDisplayValue());

        // The group lets at most one date source be selected. Until setupDatePane or the date
        // picker selects one, none is selected and restoreDatabase falls back to systemDate_.
        dateSource_ = new ButtonGroup();
        dateSource_.add(dateBackupRadio_);
        dateSource_.add(dateOtherRadio_);
        dateSource_.add(dateSystemRadio_);
    }

    /**
     * Sets the active panel of the tabbed pane
     */
    public void setActivePage(int index)
    {
        // Index 0 shows the backup tab and 1 the restore tab; any other value makes JTabbedPane
        // throw IndexOutOfBoundsException.
        rootTab_.setSelectedIndex(index);
    }

    private void setUIVMStatus(int status)
    {
        // The argument picks a text set. VM_DISABLED gives the enable-button text and a red label
        // keyed vm_disable_label_status; anything else gives the disable-button text and a green
        // label keyed vm_enable_label_status. Callers pass the opposite of the node value.
        if (status == VM_DISABLED)
        {
            vmEnableBtn_.setText(bundle.getString("vm_enable_button_status"));
            vmStatusLbl_.setForeground(java.awt.Color.red);
            vmStatusLbl_.setText(bundle.getString("vm_disable_label_status"));
        }
        else
        {
            vmEnableBtn_.setText(bundle.getString("vm_disable_button_status"));
            vmStatusLbl_.setForeground(java.awt.Color.green);
            vmStatusLbl_.setText(bundle.getString("vm_enable_label_status"));
        }
    }

    private int getCurrentVMStatus()
    {
        // send command to sys 275
        ReceiveCommand vmReceive_ = new ReceiveCommand(this,
                OvidaActionContainer.ovidaUi.getUsersession().getCommunicationsStack().getDbaseApe((byte) 0),
                VM_RESTRICT_ACCESS_NODE_, null);
        // Waits up to ten seconds for the read thread; any exception from the join is ignored, and
        // the result is checked below.
        try
        {
            vmReceive_.join(10000);
        }
        catch (Exception ex)
        {
        }
        // On timeout, the thread is told to stop polling and is unregistered, so it ends soon
        // after. It may still apply what it collected to the model.
        if (!vmReceive_.isFinished())
        {
            vmReceive_.setFinished(true);
            vmReceive_.ape.unregisterCommandReceivedEventListener(vmReceive_);
        }
        // Null when no set reply arrived in time or the node was filtered.
        HashMap returnVMStatus = vmReceive_.getResult();
        // -1 means the status is unknown, because of no reply, a filtered node, a missing key, or
        // a non-numeric value. Callers treat it as a failed read.
        int vmStatus = -1;
        if (returnVMStatus != null)
        {
            LogManager.debug("Return Value : " + returnVMStatus.get(String.valueOf(VM_RESTRICT_ACCESS_NODE_)));
            try
            {
                // A reply that lacks this key returns null, and Integer.parseInt(null) throws
                // NumberFormatException, so that case also ends up at -1.
                vmStatus = Integer.parseInt((String) returnVMStatus.get(String.valueOf(VM_RESTRICT_ACCESS_NODE_)));
            }
            catch (NumberFormatException nfe)
            {
                LogManager.error("Invalid data format. Return VM Restricted Access Node value :" +
                        returnVMStatus.get(String.valueOf(VM_RESTRICT_ACCESS_NODE_)));
            }
        }
        return vmStatus;
    }

    private boolean setVMStatus(int status)
    {
        // Set before sending, so eventOccurred skips re-enabling the buttons for one "EdgAck
        // Received" event caused by this write. It stays set until that event or the Enable button
        // clears it.
        vmAccess_ = true;
        // A set command for the restrict-access node with no index; the value is sent as the text
        // "0" or "1".
        ConfigUiCommand cmd = new ConfigUiCommand('S',
                VM_RESTRICT_ACCESS_NODE_, null, String.valueOf(status), String.valueOf(status));
        OvidaActionContainer.ovidaUi.sendCommandsToUserSession(new ConfigUiCommand[]{cmd});
        // The read-back is the only success test: writing 1 and reading "1" returns true and
        // stores 1. A timeout reads -1, which returns false and leaves currentVMStatus_ unchanged.
        int currentStatus = getCurrentVMStatus();
        if (currentStatus == status)
        {
            // current status set successfully.
            currentVMStatus_ = currentStatus;
            return true;
        }
        return false;
    }

    private void refreshVMUIStatus()
    {
        // Values other than 0 and 1, such as an unexpected number read at start-up, leave the
        // button and label as they were.
        if (currentVMStatus_ == VM_ENABLED)
        {
            setUIVMStatus(VM_DISABLED);
        }
        else if (currentVMStatus_ == VM_DISABLED)
        {
            setUIVMStatus(VM_ENABLED);
        }
    }

    /**
     * Builds today's date as ddmmyy, each part padded to two digits, the layout that parseDate and
     * DateType values share here.
     */
    private String getCurrentDate()
    {
        GregorianCalendar currentDt = new GregorianCalendar();
        currentDt.setTime(new Date());
        // Calendar.DATE is the day of the month, so day 7 becomes "07".
        String date = "" + currentDt.get(java.util.Calendar.DATE);
        if (date.length() == 1)
        {
            date = "0" + date;
        }
        // Calendar months count from zero, hence the +1 before padding.
        String month = "" + (currentDt.get(java.util.Calendar.MONTH) + 1);
        if (month.length() == 1)
        {
            month = "0" + month;
        }
        // A four-digit year keeps only its last two digits, which parseDate later restores by
        // adding 2000.
        String year = "" + currentDt.get(java.util.Calendar.YEAR);
        if (year.length() == 1)
        {
            year = "0" + year;
        }
        else if (year.length() > 2)
        {
            year = year.substring(year.length() - 2, year.length());
        }
        return date + month + year;
    }

    private void initCpeDependents()
    {
        // Shows the texts for node value 1 first, so that this display stays if the read below
        // fails.
        setUIVMStatus(VM_DISABLED);
        // Blocks for up to ten seconds on the constructing thread.
        int vmStatus = getCurrentVMStatus();
        // A negative value means the read failed, and the default VM_DISABLED is kept.
        if (vmStatus >= 0)
        {
            currentVMStatus_ = vmStatus;
        }
        refreshVMUIStatus();
    }

    /**
     * Switches the restore area to its wait card and disables Restore, then loads the chosen file
     * on a new thread. That thread reads the file date, starts a device read of the date node, and
     * pre-selects a date source. When the device read completes, the date card is shown again and
     * Restore is re-enabled.
     */
    private void setupDatePane()
    {
        // bring up the date pane while a thread loads and parses the file, 
        // and retrieves the system date node value

        ((CardLayout) restoreMiscPane_.getLayout()).show(restoreMiscPane_, "restoreWaitPane_");
        // prevent user from doing anything until the load is complete
        restoreMiscPane_.setVisible(true);
        // Restore stays disabled until the device date has been read and the date card is shown.
        restoreBtn_.setEnabled(false);


        // Loading and parsing run off the event thread; the error dialogs below are shown from
        // this worker thread.
        Thread tempLoadThread = new Thread()
        {
            public void run()
            {
                try
                {
                    // A false return means the file could not be loaded into the model; the
                    // restore area is hidden again and nothing further happens.
                    if (!cpeConfigModel_.loadInstance(restoreFileName_.getText()))
                    {
                        JOptionPane.showMessageDialog(VMManagerDialog.this, errorBundle_.getString("vm_restore_load_instance_fail"));
                        LogManager.error("Failed loading instance file : " + restoreFileName_.getText());
                        restoreMiscPane_.setVisible(false);
                        return;
                    }
                    // Runs only after a successful load.
                    cpeConfigModel_.matchDomInstance();
                }
                catch (FileNotFoundException fnfe)
                {
                    JOptionPane.showMessageDialog(VMManagerDialog.this, errorBundle_.getString("vm_restore_load_instance_fail"));
                    LogManager.error("Failed loading instance file : " + restoreFileName_.getText(), fnfe);
                    restoreMiscPane_.setVisible(false);
                    return;
                }


                // set the file date
                try
                {
                    // Reads the date stored in the loaded file. If the node is missing, the
                    // resulting exception is logged and fileDate_ keeps its previous value.
                    Element fileDateE = cpeConfigModel_.findNode(NodeConstants.DATE_NODE);
                    fileDate_ = new DateType(fileDateE.getText());
                }
                catch (Exception ex)
                {
                    LogManager.error("Failed to get Backup File Date", ex);
                }
                // now retrieve PABX date setting
                new ReceiveCommand(VMManagerDialog.this,
                        OvidaActionContainer.ovidaUi.getUsersession().getCommunicationsStack().getDbaseApe((byte) 0),
                        NodeConstants.DATE_NODE,
                        new ReceiveCommandCompleteListener()
                        {
                            // Runs on the receive thread after the model update, so the model's
                            // date node now holds the device value.
                            public void commandComplete()
                            {
                                // set the system date
                                try
                                {
                                    // The device date becomes systemDate_, and then the node is
                                    // set back to the file date, so the model's date node again
                                    // holds the file's date.
                                    Element systemDateE = cpeConfigModel_.findNode(NodeConstants.DATE_NODE);
                                    systemDate_ = new DateType(systemDateE.getText());
                                    // reset the system date to the file date
                                    systemDateE.setText(fileDate_.toString());
                                }
                                catch (Exception ex)
                                {
                                    LogManager.error("Failed to get PABX Date", ex);
                                }
                                // The label, button, and card changes are handed to the event
                                // thread, since this listener runs on the receive thread.
                                SwingUtilities.invokeLater(
                                        new Runnable()
                                        {
                                            public void run()
                                            {
                                                // fill in values for dates
                                                dateBackupValue_.setText(fileDate_.getDisplayValue());
                                                dateSystemValue_.setText(systemDate_.getDisplayValue());
                                                // allow button to be clicked now
                                                restoreBtn_.setEnabled(true);
                                                // show the date pane now
                                                ((CardLayout) restoreMiscPane_.getLayout()).show(restoreMiscPane_, "restoreDatePane_");
                                            }
                                        }
                                );
                            }
                        });
                // set other date as default radio, unless file date is ahead of today, set to file date
                dateSource_.setSelected(dateOtherRadio_.getModel(), true);
                // Runs straight after starting the device read, without waiting for it, so it
                // compares only the file date with the custom date.
                Calendar backupDate = parseDate(fileDate_.toString());
                Calendar otherDate = parseDate(otherDate_.toString());
                // A backup date later than the custom date, which is today unless the user changed
                // it, selects the backup date.
                if (backupDate.after(otherDate))
                {
                    dateSource_.setSelected(dateBackupRadio_.getModel(), true);
                }
                else
                {
                    // check if backup date is more than 3 days old, if so then backup default
                    backupDate.add(Calendar.DATE, 3);
                    // A backup dated more than three days before the custom date also selects the
                    // backup date. For example, a backup five days old plus three days is still
                    // two days earlier, so the backup radio is chosen. A backup one day old plus
                    // three is later, so the custom radio stays selected.
                    if (backupDate.before(otherDate))
                    {
                        dateSource_.setSelected(dateBackupRadio_.getModel(), true);
                    }
                }
            }
        };
        tempLoadThread.start();
    }

    /** parses a ddmmyy string */
    final Calendar parseDate(String date)
    {
        // Expects six digits, ddmmyy: yy maps to 2000 plus yy, and mm becomes the zero-based
        // Calendar month. A shorter string throws StringIndexOutOfBoundsException and a non-digit
        // throws NumberFormatException.
        GregorianCalendar cal = new GregorianCalendar();
        Integer newYear = new Integer(Integer.parseInt(date.substring(4, 6)) + 2000);
        Integer newMonth = new Integer(Integer.parseInt(date.substring(2, 4)) - 1);
        Integer newDay = new Integer(Integer.parseInt(date.substring(0, 2)));
        // set changes only the year, month, and day, so the hour and minute fields keep the
        // current time.
        cal.set(newYear.intValue(), newMonth.intValue(), newDay.intValue());
        return cal;
    }

    final void restoreDatabase()
    {
        // Marks the restore as running, so the next "EdgAck Received" in eventOccurred finishes it
        // and applies the restore check box.
        restoreDatabase_ = true;
        // disable restore and close
        restoreBtn_.setEnabled(false);
        closeBtn_.setEnabled(false);
        vmEnableBtn_.setEnabled(false);

        // send the date node first
        String theDate = systemDate_.toString();
        // The backup radio sends the file date and the custom radio sends otherDate_. The system
        // radio, or no selection at all, sends the device date read in setupDatePane.
        if (dateBackupRadio_.isSelected())
        {
            theDate = fileDate_.toString();
        }
        else if (dateOtherRadio_.isSelected())
        {
            theDate = otherDate_.toString();
        }

        // The date command is sent with no index, and it is sent only as part of the first node's
        // command set.
        ConfigUiCommand send = new ConfigUiCommand('S', NodeConstants.DATE_NODE, null, theDate);

        int moduleId = -1;
        for (int i = 0; i < VM_NODE_IDS.length; i++)
        {
            moduleId = VM_NODE_IDS[i];
            LogManager.debug("Sending VM Node : " + moduleId);
            Element node = cpeConfigModel_.findNode(moduleId);
            // If a node id is missing from the model, that id is logged and nothing is sent for
            // it.
            if (node == null)
            {
                LogManager.error(".Restore Database); unable to locate element on model id : " + moduleId);
            }
            else
            {
                // An empty index array starts building from the top of the node.
                int[] index_ = {};
                ConfigUiCommand[] newSet = null;
                try
                {
                    // Builds the set commands for the node and everything under it from the file
                    // loaded into the model.
                    newSet = cpeConfigModel_.buildCommands(node, index_, true);
                }
                catch (Exception x)
                {
                    // On a build failure, the restore is undone: the flag is cleared, the buttons
                    // come back, and "EdgAck Received" is announced. Because the flag is already
                    // false, eventOccurred treats it as an ordinary acknowledgement.
                    LogManager.error("CpeConfigModel.traverseElement failed: ", x);
                    restoreDatabase_ = false;
                    restoreBtn_.setEnabled(true);
                    closeBtn_.setEnabled(true);
                    vmEnableBtn_.setEnabled(true);
                    OvidaActionContainer.ovidaUi.distributeUiEvent(new UiEvent("EdgAck Received"));
                    return;
                }

                // prepend the date command to the first set sent
                if (send != null)
                {
                    // The date goes first; 40 built commands become 41 with the date at position
                    // 0. Nulling send keeps it from being added to any later node's set.
                    ConfigUiCommand[] newSet2 = new ConfigUiCommand[newSet.length + 1];
                    newSet2[0] = send;
                    for (int j = 0; j < newSet.length; j++)
                    {
                        newSet2[j + 1] = newSet[j];
                    }
                    newSet = newSet2;
                    send = null;
                }

                // Completion is not awaited here; it arrives later as the "EdgAck Received" event
                // handled in eventOccurred.
                OvidaActionContainer.ovidaUi.sendCommandsToUserSession(newSet);
            }
        }
    }

    /**
     * Applies the backup check box to the restrict-access node and disables the buttons. It then
     * starts one receive thread for the date node and one per VM node, all reporting to
     * commandComplete. It runs on the event thread and returns once the threads have started.
     */
    private void backupDatabase()
    {
        // perform this method in a separate thread as it are blocking IO
        Runnable runnable = new Runnable()
                {
                    public void run()
                    {
                        // A selected box writes VM_ENABLED (1) and an unselected one writes
                        // VM_DISABLED (0); either way, the write is read back before the data is
                        // read.
                        if (backupRestrictVMAccess_.isSelected())
                        {
                            // disable vm acess
                            if (!setVMStatus(VM_ENABLED))
                            {
                                LogManager.error("VMManagerDialog.backupDatabase;Failed setting VM Restricted access to disabled mode");
                            }
                        }
                        else
                        {
                            // enable vm access
                            if (!setVMStatus(VM_DISABLED))
                            {
                                LogManager.error("VMManagerDialog.backupDatabase;Failed setting VM Restricted access to enabled mode");
                            }
                        }
                        refreshVMUIStatus();
                    }
                };
        Thread acessThread = new Thread(runnable);
        acessThread.start();
        try
        {
            // Waits up to ten seconds for the status write and its read-back before reading any
            // data; if the wait times out, the backup goes ahead anyway.
            acessThread.join(10000);
        }
        catch (Exception ex)
        {
        }
        // Disabling Backup before any thread starts is what makes each ReceiveCommand.run save the
        // model file when it ends.
        backupBtn_.setEnabled(false);
        closeBtn_.setEnabled(false);
        vmEnableBtn_.setEnabled(false);
        // The one-second pause also runs on the event thread, after the join above.
        try
        {
            // sleep for 1 sec
            Thread.sleep(1000);
        }
        catch (InterruptedException ie)
        {
            ie.printStackTrace();
        }
        // Announced before any receive thread starts.
        OvidaActionContainer.ovidaUi.distributeUiEvent(new UiEvent("Receiving"));

        ReceiveCommand receiveThread = null;
        // A new list for every backup; commandComplete removes each thread as it ends and
        // announces completion when the list is empty.
        receiveThreads = new Vector();

        // The date node is read along with the VM nodes, so the saved file also carries the device
        // date that a later restore reads back.
        receiveThread = new ReceiveCommand(this,
                OvidaActionContainer.ovidaUi.getUsersession().getCommunicationsStack().getDbaseApe((byte) 0),
                NodeConstants.DATE_NODE, this);
        receiveThreads.add(receiveThread);

        // The last of these threads to finish triggers completion through commandComplete.
        for (int i = 0; i < VM_NODE_IDS.length; i++)
        {
            int moduleId = VM_NODE_IDS[i];
            LogManager.debug("Retrieving VM Node : " + moduleId);
            receiveThread = new ReceiveCommand(this,
                    OvidaActionContainer.ovidaUi.getUsersession().getCommunicationsStack().getDbaseApe((byte) 0),
                    VM_NODE_IDS[i], this);
            receiveThreads.add(receiveThread);
        }
    }
}
