/*
 * Shows a login form and, when OK is pressed, tries to open a RACE database session through
 * RaceDbSessionFactory with the typed username and password. Each attempt first clears the outcome
 * flags. It then either stores the session and marks success, or records which error happened,
 * shows a message and counts bad username or bad password failures. The dialog hides after every
 * attempt, so the code that showed it reads success(), badUsername(), badPassword() and
 * limitReached() to decide whether to show it again, and calls getRaceDbSession() to take the
 * session. The Close Ovida button ends the whole application.
 */
package com.cylabex.ovida.race.dialogs;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.race.RaceBadPasswordException;
import com.cylabex.ovida.race.RaceBadUserException;
import com.cylabex.ovida.race.RaceConnectionException;
import com.cylabex.ovida.race.RaceDbSession;
import com.cylabex.ovida.race.RaceDbSessionFactory;
import com.cylabex.ovida.race.RaceInterfaceErrorException;
import com.cylabex.ovida.race.RaceUnknownReturnValueException;
import com.cylabex.ovida.util.Utilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Has no outcome of its own until OK is pressed or the dialog is closed; before that every flag is
 * false and the session is null.
 */
public class LoginDialog extends JDialog {

    /** Return status. */
    public static final int RET_OK = 1;
    
    /** Return status. */
    public static final int RET_CANCEL = 0;
    
    /**
     * Assigned only after the factory returns, so it stays null until an attempt succeeds, and a
     * later failed attempt leaves an earlier session in place.
     */
    private RaceDbSession raceSession_ = null;
    /**
     * The outcome of the attempt made to 
     *         connect to the RACE database.
     */
    private boolean success_          = false;
    /**
     * Flag set by the window to indicate whether or not 
     * the bad password error occurred.
     */
    private boolean bad_password      = false;
    /**
     * Flag set by the window to indicate whether or not 
     * the bad username error occurred.
     */
    private boolean bad_username      = false;
    /**
     * The number of attempts that have been made to 
     * login to RACE. 
     * On attempts above 2, a warning message suggesting
     * the contacting of the supervisor is given to the
     * user.
     */
    private int attempt_              = 0;
    /**
     * The maximum number of attempts the user is allowed
     * to make.
     */
    private final int limit_          = 3;

    // Warning messages
    private final String CONTACT_SUPERVISOR_WARNING = 
        "Please contact your supervisor for assistance.";

    /**
     * All components are created in initComponents and are null before it runs.
     */
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPasswordField password_;
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel userNameLbl_;
    private javax.swing.JLabel passwordLbl_;
    private javax.swing.JTextField userName_;
    private javax.swing.JPanel detailsPane_;
    /**
     * The return status of this dialog - one of RET_OK or RET_CANCEL.
     */
    private int returnStatus = RET_CANCEL;
    
    /** Creates new form LoginDialog */
    public LoginDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        pack();
        setLocationRelativeTo(parent);
        // Must run after initComponents, because okButton is created there. The button then has
        // two listeners: the one added in initComponents, which calls the empty
        // okButtonActionPerformed, and this one, which makes the login attempt.
        addActionListenerToOkButton();
    }
    
    /**
     * Add this action listener to the ok button.
     */
    private void addActionListenerToOkButton() {
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                
                // Cleared at the start of each attempt so that the flags describe only the latest
                // attempt and not an earlier one.
                bad_username = false;
                bad_password = false;
                success_     = false;
                
                try {
                    // The factory either returns a session or throws one of the RACE exceptions
                    // caught below, so success_ becomes true only when it returns normally.
                    raceSession_ =  RaceDbSessionFactory.createDbSession(
                            getUsername(), getPassword());
                    success_     = true;
                    
                    setVisible(false);
                    
                } catch (RaceConnectionException e) {
                    JOptionPane.showMessageDialog(
                            LoginDialog.this, "Race connection exception.");
                    
                } catch (RaceBadUserException e) {
                    bad_username = true;
                    // Only bad username and bad password failures add to the count; connection,
                    // interface and unknown-value errors leave attempt_ as it is. Example: the
                    // third bad password raises attempt_ from 2 to 3, limitReached() becomes true,
                    // and the message ends with the supervisor warning.
                    attempt_++;
                    JOptionPane.showMessageDialog(
                            LoginDialog.this, 
                            "Bad username. " + (limitReached() ? CONTACT_SUPERVISOR_WARNING : ""));
                    LogManager.error("RACE bad user name.", e);
                    
                } catch (RaceBadPasswordException e) {
                    bad_password = true;
                    attempt_++;
                    JOptionPane.showMessageDialog(
                            LoginDialog.this, 
                            "Bad password. " + (limitReached() ? CONTACT_SUPERVISOR_WARNING : ""));
                    LogManager.error("RACE bad password.", e);
                    
                } catch (RaceInterfaceErrorException e) {
                    JOptionPane.showMessageDialog(
                            LoginDialog.this, "RACE interface exception.");
                    
                } catch (RaceUnknownReturnValueException e) {
                    JOptionPane.showMessageDialog(
                            LoginDialog.this, "Unknown problem.");
                    
                } finally {
                    // Runs on every outcome, so the dialog hides after each attempt, whether it
                    // succeeded or not. For a modal dialog this hands control back to the caller,
                    // which must check the flags and show the dialog again if another try is
                    // wanted.
                    setVisible(false);
                }
            }
        });
    }
    
    /**
     * Changed only through doClose.
     */
    public int getReturnStatus() {
        return returnStatus;
    }
    
    public boolean success() {
        return success_;
    }
    
    /**
     * Returns true from the third counted failure on (attempt_ of 3 or more against limit_ of 3).
     * It does not stop further attempts; it only adds the warning to messages and informs the
     * caller.
     */
    public boolean limitReached() {
        return attempt_ >= limit_;
    }

    public boolean badPassword() {
        return bad_password;
    }

    public boolean badUsername() {
        return bad_username;
    }

    private String getUsername() {
        // Passed through Utilities.convertNull before it reaches the session factory, as is the
        // password.
        return Utilities.convertNull(userName_.getText());
    }

    private String getPassword() {
        return Utilities.convertNull(password_.getText());
    }

    private void initComponents() {
		detailsPane_ = new javax.swing.JPanel();
        userNameLbl_ = new javax.swing.JLabel();
        userName_ = new javax.swing.JTextField();
        passwordLbl_ = new javax.swing.JLabel();
        password_ = new javax.swing.JPasswordField();
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // Closing the window from its title bar goes through closeDialog, which cancels and
        // disposes the dialog but, unlike Close Ovida, does not exit.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        detailsPane_.setLayout(new GridBagLayout());

        detailsPane_.setBorder(new javax.swing.border.TitledBorder(null, "RACE User Login",
                javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
                javax.swing.border.TitledBorder.DEFAULT_POSITION,
                new java.awt.Font("Dialog", java.awt.Font.BOLD, 11)));

        userNameLbl_.setText("Username");
		// Each component gets fresh constraints. Labels go in column 0 and fields in column 1
		// while gridy stays RELATIVE, which pairs them into rows. Insets of 5 on every side leave
		// 10 pixels between neighbouring cells.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		detailsPane_.add(userNameLbl_, gridBagConstraints);

        userName_.setColumns(20);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		detailsPane_.add(userName_, gridBagConstraints);

        passwordLbl_.setText("Password");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		detailsPane_.add(passwordLbl_, gridBagConstraints);

        password_.setColumns(20);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		detailsPane_.add(password_, gridBagConstraints);

        getContentPane().add(detailsPane_, java.awt.BorderLayout.CENTER);

        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        buttonPanel.setBorder(new javax.swing.border.EtchedBorder());
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(okButton);

        // The label matches what its handler does: it exits the process.
        cancelButton.setText("Close Ovida");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        pack();
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        doClose(RET_CANCEL);
        // Ends the JVM after the dialog is disposed, so no code after the call that showed the
        // dialog runs on this path.
        System.exit(0);
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {

    }

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        doClose(RET_CANCEL);
    }

    private void doClose(int retStatus) {
        // Stored before the dialog is hidden, so a caller that is blocked on a modal show already
        // sees the new value when that call returns.
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }
    
    /**
     * Returns null until an attempt has succeeded.
     */
    public RaceDbSession getRaceDbSession() {
        return raceSession_;
    }

    public static void main(String[] args) {
        LoginDialog dialog = new LoginDialog(new JFrame(), true);
        // On a modal dialog, show() blocks until the dialog is hidden; that happens after the
        // first OK attempt or when the window is closed.
        dialog.show();
    }

}
