/*
 * Reads a SICOFI text file, pulls out the register values written for one channel, and sends them
 * to a debug APE as one command string per register. The constructor builds the widgets and then
 * fills in the defaults. The Send button reads the channel number, and parseFile turns the file
 * into commands using REGISTER_MAP and the bank and type combos. sendCommands then sends those
 * commands one at a time until one fails. A failure in parsing or sending raises a single "SICOFI
 * Upload failed!" error.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.framework.DebugCommandHandler;
import com.cylabex.ovida.framework.DebugUiCommand;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.ExtensionFileFilter;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.ErrorManager;
import com.cylabex.ovida.util.Utilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A dialog used to select an SICOFI file and send it to a specified APE.
 *
 */
public class SicofiUploadDialog extends JDialog
{

    // Commands to send to the MISS to programme SICOFI
	// Each register can be a set of values to be programmed to, the value of commands
	// relates to the register from the SICOFI file itself. For PSTN channels the last
	// empty set refers to the spoiler register which is a pstn only register and isn't support
    private static final String REGISTER_MAP[][] = {
    											   {"03"},
    											   {"04"},
    											   {"06"},
    											   {"05"},
    											   {"08"},
    											   { "07","09","10"},// filter 1
    											   {"00"},
    											   {"01"},
    											   {"02"},
    											   {}};
    
    /**
     * Bank picked at startup. The combo holds the strings "1" to MAX_BANK, so this value is
     * selected by its string form "5" and must lie in that range.
     */
    private static final int BANK_DEFAULT = 5;

    private static final int MAX_BANK = 5;

    /**
     * Index into bankTypeCbo_. Extn is added first and Pstn second, so 1 selects Pstn, and
     * getBankType then yields "P".
     */
    private static final int BANK_TYPE_DEFAULT = 1;

    /**
     * Replaces the "0" that initComponents puts in the channel field.
     */
    private static final String CHANNEL_DEFAULT = "1";
    
    /**
     * These two strings are both the combo items and the keys getBankType compares against, so
     * renaming one changes both the display and the lookup.
     */
    private String bankTypeExtn_ = "Extn";
    private String bankTypePstn_ = "Pstn";

    private JLabel fileChooserLbl_;

    private javax.swing.JTextField fileChooserTxt_;

    private javax.swing.JButton fileChooserBtn_;

    private JLabel channelChooserLbl_;

    private javax.swing.JTextField channelChooserTxt_;

    private javax.swing.JButton UploadBtn_;

    private JLabel bankLbl_;
    private JLabel bankTypeLbl_;
    private JComboBox bankCbo_;
    private JComboBox bankTypeCbo_;
    private JButton closeBtn_;

    /** Creates new form SicofiUploadDialog */
    public SicofiUploadDialog(java.awt.Frame parent, boolean modal)
    {
        // initComponents must run first because initSicofiValues fills and disables widgets that
        // only exist once it has run.
        super(parent, modal);
        initComponents();
        initSicofiValues();
    }

    private void initSicofiValues()
    {
        // With MAX_BANK 5 the items are "1", "2", "3", "4", "5", stored as strings because getBank
        // casts the selection to String.
        for (int i = 1; i <= MAX_BANK; i++)
        {
            bankCbo_.addItem(Integer.toString(i));
        }
        bankCbo_.setSelectedItem(Integer.toString(BANK_DEFAULT));
        bankTypeCbo_.addItem(bankTypeExtn_);
        bankTypeCbo_.addItem(bankTypePstn_);
        bankTypeCbo_.setSelectedIndex(BANK_TYPE_DEFAULT);
        channelChooserTxt_.setText(CHANNEL_DEFAULT);
        // Both combos are disabled, so every command carries the defaults, type "P" and bank "5".
        bankTypeCbo_.setEnabled(false);
        bankCbo_.setEnabled(false);
    }

    /** This method is called from within the constructor to
     * initialise the form.
     */
    private void initComponents()
    {
        fileChooserLbl_ = new JLabel();
        fileChooserTxt_ = new JTextField();
        fileChooserBtn_ = new JButton();
        channelChooserLbl_ = new JLabel();
        channelChooserTxt_ = new JTextField();
        UploadBtn_ = new JButton();
        bankLbl_ = new JLabel();
        bankTypeLbl_ = new JLabel();
        bankCbo_ = new JComboBox();
        bankTypeCbo_ = new JComboBox();
        closeBtn_ = new JButton();
        GridBagConstraints gridBagConstraints;

        // Row 0 holds the labels and row 1 the controls. The columns are Type at 2, Bank at 3,
        // Channel at 4, Send at 5 and Close at 6; the file widgets use relative placement.
        getContentPane().setLayout(new GridBagLayout());

        setTitle("Select SICOFI file and channel to upload.");
        // Closing the window goes through closeDialog, just like the Close button.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        fileChooserLbl_.setText("File");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        getContentPane().add(fileChooserLbl_, gridBagConstraints);

        fileChooserTxt_.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        getContentPane().add(fileChooserTxt_, gridBagConstraints);

        fileChooserBtn_.setText("...");
        fileChooserBtn_.setMargin(new Insets(0, 0, 0, 0));
        fileChooserBtn_.setPreferredSize(new java.awt.Dimension(20, 20));
        fileChooserBtn_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                fileChooserBtn_ActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 1;
        getContentPane().add(fileChooserBtn_, gridBagConstraints);

        channelChooserLbl_.setText("Channel");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        getContentPane().add(channelChooserLbl_, gridBagConstraints);

        // Placeholder only; initSicofiValues overwrites it with CHANNEL_DEFAULT.
        channelChooserTxt_.setText("0");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        getContentPane().add(channelChooserTxt_, gridBagConstraints);

        UploadBtn_.setText("Send");
        UploadBtn_.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                uploadBtn_ActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        getContentPane().add(UploadBtn_, gridBagConstraints);

        bankLbl_.setText("Bank");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        getContentPane().add(bankLbl_, gridBagConstraints);

        bankTypeLbl_.setText("Type");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        getContentPane().add(bankTypeLbl_, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        getContentPane().add(bankCbo_, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        getContentPane().add(bankTypeCbo_, gridBagConstraints);

        closeBtn_.setText("Close");
        closeBtn_.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                closeBtn_ActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        getContentPane().add(closeBtn_, gridBagConstraints);

        // Sizes the dialog from the preferred sizes set above, such as the 200x20 file field.
        pack();
    }

    private void closeBtn_ActionPerformed(java.awt.event.ActionEvent evt)
    {
        closeDialog(null);
    }

    private void uploadBtn_ActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Empty or non-numeric channel text is reported as an error here, before the file is
        // opened.
        int channel;
        try
        {
            // Any integer is accepted, including negative ones. The channel only appears in the
            // marker text that parseFile searches for.
            channel = Integer.parseInt(channelChooserTxt_.getText());
        }
        catch (NumberFormatException nfe)
        {
            ErrorManager.sendError(new com.cylabex.ovida.framework.Error("SICOFI Upload failed!"));
            return;
        }

        // The whole file is parsed before anything is sent, so a parse failure sends nothing. A
        // send failure can leave earlier commands already applied.
        String commands[] = parseFile(fileChooserTxt_.getText(), channel);
        if (commands == null || (!sendCommands(commands)))
        {
            ErrorManager.sendError(new com.cylabex.ovida.framework.Error("SICOFI Upload failed!"));
        }
    }

    private void fileChooserBtn_ActionPerformed(java.awt.event.ActionEvent evt)
    {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Choose a SICOFI file.");
        String userDir = ConfigurationManager.getInstance().getProperty("user.dir");
        // The chooser opens in the directory that ConfigurationManager reports for "user.dir".
        fileChooser.setCurrentDirectory(new File(userDir));
        fileChooser.setApproveButtonText("Ok");
        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addExtension("suc");
        filter.setDescription("SICOFI files");
        fileChooser.setFileFilter(filter);

        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            // Only an approved choice updates the field; cancelling leaves the previous path in
            // place.
            fileChooserTxt_.setText(fileChooser.getSelectedFile().getPath());
        }
    }

    /** Closes the dialog */
    final void closeDialog(WindowEvent evt)
    {
        // The event is ignored, which is why the Close button can pass null.
        setVisible(false);
        dispose();
    }

    /** Main. FOR TESTING ONLY */
    public static void main(String args[])
    {
        // Opens the dialog modally on a new frame.
        new SicofiUploadDialog(new JFrame(), true).show();
    }

    /**
     * Parses a sicofi file that needs to be sent to a channel.
     * @param fileName The SICOFI file.
     * @param channel The channel to send it to.
     * @return An array of the MISS commands to send or null on error.
     */
    private String[] parseFile(String fileName, int channel)
    {
        String result[] = null;
        BufferedReader in = null;
        try
        {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
            // For channel 1 this is "; Programming of channel 1". The match uses endsWith on the
            // trimmed line, so any text before the marker is allowed.
            String testString = "; Programming of channel " + channel;
            // State 0 looks for the channel marker, 1 waits for the first "R " line, and 2
            // collects "W " lines. MAX_VALUE means the block ended normally and MIN_VALUE means
            // parsing was aborted.
            int state = 0;
            String line;
            String RValues;
            // Capacity 11 matches one full pass of REGISTER_MAP: five single registers, three for
            // the filter set, three more singles, and none for the empty last set.
            ArrayList resultBuffer = new ArrayList(11);
            int rCount = 0;
           
            // The loop stops at end of file or as soon as either sentinel state is reached, so
            // lines after the channel's block are never read.
            for (line = in.readLine(); line != null && state != Integer.MIN_VALUE && state != Integer.MAX_VALUE; line = in.readLine())
            {
                switch (state)
                {
                    case 0:
                        if (line.trim().endsWith(testString))
                        {
                            state = 1;
                        }
                        break;

                    case 1:
                        // Lines between the marker and the first "R " line are skipped.
                        if (line.startsWith("R "))
                        {
                            state = 2;
                        }
                        break;

                    case 2:
                        // End of the channel programmed values.
                        if (line.startsWith("R "))
                        {
                            // A second "R " line closes the write block. This is the only path
                            // that makes parseFile return commands.
                            state = Integer.MAX_VALUE;
                        }

                        // Starts with "W ", there are ten such sets. Parse each
                        // one and split it into 11 lines for the MISS but set
                        // the values to that of this set.
                        else if (line.startsWith("W "))
                        {
                            // Drops the first four characters of the trimmed line. The rest goes
                            // through the Utilities split on spaces and is rejoined with an empty
                            // separator, and that same value is sent to every register of this
                            // set.
                            RValues = Utilities.stringArrayToString(Utilities.stringToStringArray(line.trim().substring(4), " "), "");

                            // rCount picks the REGISTER_MAP entry for the Nth "W " line. The tenth
                            // line maps to the empty set, so it emits nothing but still advances
                            // rCount. An eleventh or later line is only logged.
                            if(rCount < REGISTER_MAP.length)
                            {
                                for (int rId = 0; rId < REGISTER_MAP[rCount].length; rId++)
                                {
                                    String register = REGISTER_MAP[rCount][rId];
                                    // With the defaults and a first "W " line, this builds
                                    // "aAs:P:5:03:" followed by RValues. The sixth line yields
                                    // three such commands, for registers 07, 09 and 10.
                                    resultBuffer.add(new StringBuffer()
                                            .append("aAs:")
                                            .append(getBankType())
                                                    .append(":")
                                                    .append(getBank())
                                                    .append(":")
                                                    .append(register)
                                                    .append(":")
                                                    .append(RValues)
                                                    .toString());
                                }
                                rCount++;
                            }
                            else
                            {
                                LogManager.warning(new StringBuffer().append("SICOFI Line skipped:").append(line).toString());
                            }
                        }
                        break;

                    default:
                        LogManager.error("Parsing error, aborting SICOFI processing!");
                        state = Integer.MIN_VALUE;
                }
            }

            // If the file ends in state 0, 1 or 2, result stays null and the caller reports the
            // upload as failed.
            if (state == Integer.MAX_VALUE)
            {
                result = Utilities.castToStringArray(resultBuffer.toArray());
            }
        }
        catch (FileNotFoundException fnfe)
        {
            // A missing file and a read error are both logged, and both leave result null.
            LogManager.warning("SICOFI File not found.", fnfe);
        }
        catch (IOException ioe)
        {
            LogManager.error("Error reading from SICOFI File.", ioe);
        }
        finally
        {
            // The reader is closed whether or not parsing succeeded; a failure to close is only
            // logged.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException ioe)
                {
                    LogManager.error("Unable to close SICOFI file.", ioe);
                }
            }
        }

        return result;
    }

    /**
     * Sends a set of commands to the MISS.
     * @param commands The commands to send.
     * @return true if sent successfully, false otherwise.
     */
    private boolean sendCommands(String[] commands)
    {
        // A new handler is made for each upload, bound to debug APE 0, with 20000 passed as given.
        DebugCommandHandler handler = new DebugCommandHandler(OvidaActionContainer.ovidaUi.getUsersession().getCommunicationsStack()
                .getDebugApe((byte)0), 20000);

        for (int i = 0; i < commands.length; i++)
        {
            String commandText = commands[i];
            DebugUiCommand command = new DebugUiCommand(commandText);
            LogManager.info(new StringBuffer().append("SICOFI Command: ").append(commandText).toString());
            
            // Stops at the first command that fails and returns false. An empty array sends
            // nothing and returns true.
            if (!handler.sendCommand(command))
            {
                return false;
            }
        }

        return true;
    }

    private String getBank()
    {
        // Returns the selected item as a string, "5" by default.
        return (String)bankCbo_.getSelectedItem();
    }

	// Type is "E" for extension and "P" for PSTN
    private String getBankType()
    {
        // Maps the combo text to a one-letter type. If the selection matches neither string, the
        // method returns null.
        if(bankTypeCbo_.getSelectedItem().equals(bankTypeExtn_))
        {
        	return "E";
        }
        else
        {
	        if(bankTypeCbo_.getSelectedItem().equals(bankTypePstn_))
	        {
	        	return "P";
	        }        
        }
        return null;	
    }    
}
